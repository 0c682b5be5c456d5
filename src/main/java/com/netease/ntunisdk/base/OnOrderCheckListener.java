/*
 * Callback that SdkBase.checkOrderDone invokes with the order that was checked.
 */
package com.netease.ntunisdk.base;

public interface OnOrderCheckListener {
	public abstract void orderCheckDone(OrderInfo order);
}
