/*
 * Sales live only in memory: products and owned purchases sit in two maps of this object, and no
 * request leaves the process.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.netease.ntunisdk.util.IabHelper;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Store's billing service: sells the products added to it and keeps what the
 * user owns until it is consumed. It answers unpaid: the buy screen comes back cancelled unless a
 * test's own call to setPaid(true) pays. The host hands it to bindService and, in place of the
 * buy screen, hands closeBuyScreen's result to the game's onActivityResult.
 */
public class PlayStoreService extends IInAppBillingService.Stub {
	private final Context ctx;
	private final Map<String, String> products = new LinkedHashMap<String, String>();
	/** purchase token -> {purchase JSON, signature} */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private String[] buyScreen; // package, sku, payload
	private boolean paid;

	public PlayStoreService(Context ctx) {
		this.ctx = ctx;
	}

	public synchronized void addProduct(String sku, String title, long priceMicros, String currency)
			throws JSONException {
		JSONObject o = new JSONObject().put("productId", sku).put("type", IabHelper.ITEM_TYPE_INAPP)
				.put("price", currency + " " + priceMicros / 1000000.0).put("price_amount_micros", priceMicros)
				.put("price_currency_code", currency).put("title", title).put("description", title);
		products.put(sku, o.toString());
	}

	public synchronized void setPaid(boolean paid) {
		this.paid = paid;
	}

	@Override
	public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && IabHelper.ITEM_TYPE_INAPP.equals(type) ? 0 : 3;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList(IabHelper.GET_SKU_DETAILS_ITEM_LIST)) {
			if (products.containsKey(sku))
				details.add(products.get(sku));
		}
		Bundle b = new Bundle();
		b.putInt(IabHelper.RESPONSE_CODE, 0);
		b.putStringArrayList(IabHelper.RESPONSE_GET_SKU_DETAILS_LIST, details);
		return b;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle b = new Bundle();
		if (!products.containsKey(sku)) {
			b.putInt(IabHelper.RESPONSE_CODE, 4); // item unavailable
			return b;
		}
		// Ownership is not checked, so an unconsumed product can be bought again, where the Play
		// Store answers 7, item already owned.
		buyScreen = new String[] { packageName, sku, developerPayload };
		b.putInt(IabHelper.RESPONSE_CODE, 0);
		b.putParcelable(IabHelper.RESPONSE_BUY_INTENT, PendingIntent.getActivity(ctx, 0,
				new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	/** Closes the open buy screen: fills the data it returns and answers its Activity result code. */
	public synchronized int closeBuyScreen(Intent data) throws Exception {
		if (buyScreen == null || !paid) {
			data.putExtra(IabHelper.RESPONSE_CODE, 1); // user cancelled
			buyScreen = null;
			return Activity.RESULT_CANCELED;
		}
		String token = UUID.randomUUID().toString();
		String json = new JSONObject().put("orderId", "GPA." + token.substring(0, 8))
				.put("packageName", buyScreen[0]).put("productId", buyScreen[1])
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", buyScreen[2]).put("purchaseToken", token).toString();
		// A base64 SHA-256 digest of the JSON, not the RSA signature the Play Store makes with the
		// app's key.
		String signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")),
				Base64.NO_WRAP);
		owned.put(token, new String[] { json, signature });
		buyScreen = null;
		data.putExtra(IabHelper.RESPONSE_CODE, 0);
		data.putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, json);
		data.putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, signature);
		return Activity.RESULT_OK;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] purchase : owned.values()) {
			data.add(purchase[0]);
			signatures.add(purchase[1]);
		}
		Bundle b = new Bundle();
		b.putInt(IabHelper.RESPONSE_CODE, 0);
		b.putStringArrayList(IabHelper.RESPONSE_INAPP_PURCHASE_DATA_LIST, data);
		b.putStringArrayList(IabHelper.RESPONSE_INAPP_SIGNATURE_LIST, signatures);
		return b;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? 0 : 8; // 8: item not owned
	}
}
