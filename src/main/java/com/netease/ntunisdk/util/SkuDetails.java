/*
 * Parses one product-details JSON string into SKU, type, display price, price in micros, currency
 * code, title and description. Absent fields give empty strings or 0, so only malformed JSON makes
 * the constructor throw.
 */
package com.netease.ntunisdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as the billing service reports them. */
public class SkuDetails {
	private String mSku;
	private String mType;
	private String mPrice;
	private long mPriceAmountMicros;
	private String mPriceCurrencyCode;
	private String mTitle;
	private String mDescription;

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		JSONObject o = new JSONObject(jsonSkuDetails);
		mSku = o.optString("productId");
		// The type in the JSON wins; itemType is used only when that field is absent.
		mType = o.optString("type", itemType);
		mPrice = o.optString("price");
		// Micros are millionths of the currency unit, so 990000 is 0.99.
		mPriceAmountMicros = o.optLong("price_amount_micros");
		mPriceCurrencyCode = o.optString("price_currency_code");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
	}

	public String getSku() {
		return mSku;
	}

	public String getType() {
		return mType;
	}

	public String getPrice() {
		return mPrice;
	}

	public long getPrice_amount_micros() {
		return mPriceAmountMicros;
	}

	public String getPrice_currency_code() {
		return mPriceCurrencyCode;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}
}
