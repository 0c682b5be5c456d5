/*
 * Runnable that shows the protocol dialog for the callback's uid on the manager's context, passing
 * along whether acceptance is forced.
 */
package com.netease.ntunisdk.base.protocol;

import com.netease.ntunisdk.base.protocol.view.ProtocolDialog;

class ProtocolDialogTask implements Runnable {
    final ProtocolManagerCallback callback;
    final String text;

     ProtocolDialogTask(final ProtocolManagerCallback callback, final String protocolText) {
        this.callback = callback;
        this.text = protocolText;
    }

    @Override
    public void run() {
        final ProtocolDialog dialog = new ProtocolDialog(this.callback.manager.getContext(), this.callback.uid);
        dialog.show(this.text, this.callback.force);
    }
}
