/*
 * Callback that receives the init result code when a channel finishes starting.
 */
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
	public abstract void finishInit(int code);
}
