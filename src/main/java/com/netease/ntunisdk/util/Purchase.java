/*
 * Parses one purchase JSON string into order id, SKU, developer payload and token, and keeps the
 * raw JSON and the signature beside them. Missing fields become empty strings, so only malformed
 * JSON makes the constructor throw.
 */
package com.netease.ntunisdk.util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app purchase as the billing service reports it. */
public class Purchase implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mItemType;
	private String mOrderId;
	private String mSku;
	private String mDeveloperPayload;
	private String mToken;
	private String mOriginalJson;
	private String mSignature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		// Prefers the "token" field and falls back to "purchaseToken"; with neither, the token is
		// an empty string.
		mToken = o.optString("token", o.optString("purchaseToken"));
		mSignature = signature;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		// Prints the raw JSON, not the parsed fields.
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
