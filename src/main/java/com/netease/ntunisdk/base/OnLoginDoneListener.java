/*
 * Callback that SdkBase.loginDone invokes with the sign-in result code.
 */
package com.netease.ntunisdk.base;

public interface OnLoginDoneListener {
	public abstract void loginDone(int code);
}
