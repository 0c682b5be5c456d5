/*
 * Receives the response body from NetUtil, or "" on failure, on the thread that made the request.
 */
package com.netease.ntunisdk.base.utils;

public interface WgetDoneCallback {
	public abstract void ProcessResult(String result);
}
