/*
 * Callback that SdkBase.querySkuDetailsDone invokes with the product details list.
 */
package com.netease.ntunisdk.base;

import java.util.List;

public interface OnQuerySkuDetailsListener {
	public abstract void querySkuDetailsFinished(List<SkuDetailsInfo> skuDetails);
}
