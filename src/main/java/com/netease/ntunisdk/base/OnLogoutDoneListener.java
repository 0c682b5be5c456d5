/*
 * Callback that SdkBase.logoutDone invokes with the sign-out result code.
 */
package com.netease.ntunisdk.base;

public interface OnLogoutDoneListener {
	public abstract void logoutDone(int code);
}
