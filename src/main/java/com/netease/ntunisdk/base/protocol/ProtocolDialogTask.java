package com.netease.ntunisdk.base.protocol;

import com.netease.ntunisdk.base.protocol.view.ProtocolDialog;

class ProtocolDialogTask implements Runnable {
    final ProtocolManagerCallback outer;
    final String text;

     ProtocolDialogTask(final ProtocolManagerCallback callback, final String protocolText) {
        this.outer = callback;
        this.text = protocolText;
    }

    @Override
    public void run() {
        final ProtocolDialog dialog = new ProtocolDialog(this.outer.manager.getContext(), this.outer.uid);
        dialog.show(this.text, this.outer.force);
    }
}
