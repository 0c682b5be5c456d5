/*
 * Tests the google_play billing sub-SDK on top of GameHost, which provides the activity, store,
 * orders, got and await used here. buy mirrors a purchase: checkOrder runs, then the store closes
 * its buy screen with a code and purchase data that go back through sdkOnActivityResult.
 * Consumption finishes later, so awaitConsumed polls the store until nothing is owned.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.netease.ntunisdk.base.GameHost;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GoogleplayTest extends GameHost {
	private static final int RC_REQUEST = 1000001;

	/** The game's checkOrder for order {@code id}, then the buy screen closes and the game hands its result on. */
	private String buy(SdkBase sdk, OrderInfo order, String id) throws Exception {
		order.setOrderId(id);
		sdk.checkOrder(order);
		Intent data = new Intent();
		int resultCode = store.closeBuyScreen(data);
		sdk.sdkOnActivityResult(RC_REQUEST, resultCode, data);
		// Results read "order <status> <orderId>": "order 2 o1" for a paid o1 and "order 3 o1" for
		// an unpaid one.
		return await("order ");
	}

	private int owned() throws Exception {
		// Queries the store at billing API version 3 for the in-app type with no continuation
		// token, and counts the owned items.
		return store.getPurchases(3, activity.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
	}

	private void awaitConsumed() throws Exception {
		// Runs at most 500 rounds 10 ms apart, about five seconds, idling the main looper so
		// posted callbacks run; the assert fails if anything is still owned.
		for (int i = 0; i < 500 && owned() > 0; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(0, owned());
	}

	@Test
	public void setupSetsFeatures() {
		startAndInit();
		assertEquals(1, sub("google_play").getPropInt("FEATURE_HAS_QUERYSKUDETAILS", 0));
		assertEquals(1, sub("google_play").getPropInt("FEATURE_HAS_QUERYORDER", 0));
	}

	@Test
	public void withoutBillingServiceOrdersOnlyShowToast() throws Exception {
		// Set before startAndInit so billing setup finds no service.
		storeOnline = false;
		SdkBase sdk = startAndInit();
		sdk.checkOrder(new OrderInfo("gem_10"));
		assertEquals(activity.getString(R_notSupported()), ShadowToast.getTextOfLatestToast());
		sdk.sdkOnActivityResult(RC_REQUEST, Activity.RESULT_OK, new Intent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(orders.isEmpty());
	}

	private int R_notSupported() {
		return AndroidResUitls.getResourceId(activity, "not_support_google_iap", "string");
	}

	@Test
	public void paidPurchaseIsReportedSavedAndConsumed() throws Exception {
		SdkBase sdk = startAndInit();
		store.setPaid(true);
		OrderInfo order = new OrderInfo("gem_pack");
		// Maps product gem_pack to the store SKU gem_10 for this channel, so the purchase JSON
		// carries gem_10.
		order.getSdkPids().put("google_play", "gem_10");
		assertEquals("order 2 o1", buy(sdk, order, "o1"));
		JSONObject purchase = new JSONObject(order.getOrderEtc());
		assertEquals("gem_10", purchase.getString("productId"));
		assertEquals("o1", purchase.getString("developerPayload"));
		assertTrue(order.getSignature().length() > 0);
		assertTrue(new File(activity.getFilesDir(), "SdkGoogleplayPurchaseOrder").exists());
		awaitConsumed();
	}

	@Test
	public void unpaidPurchaseFailsWithReason() throws Exception {
		SdkBase sdk = startAndInit();
		OrderInfo order = new OrderInfo("gem_10"); // no pay code: the product id
		assertEquals("order 3 o1", buy(sdk, order, "o1"));
		// Without setPaid the store cancels, so the status is 3 and the reason starts with the
		// store's message.
		assertTrue(order.getOrderErrReason(), order.getOrderErrReason().startsWith("User canceled."));
	}

	@Test
	public void skuDetailsComeFromStore() {
		SdkBase sdk = startAndInit();
		sdk.querySkuDetails("inapp", Arrays.asList("gem_10", "unknown"));
		// The unknown SKU is left out; each known one lists SKU, type, price, micros, currency,
		// title and description.
		assertEquals("skus [SkuDetailsInfo:gem_10,inapp,USD 0.99,990000,USD,10 gems,10 gems]", await("skus"));
	}

	@Test
	public void inventoryConsumesOwnedAndReportsStored() throws Exception {
		SdkBase sdk = startAndInit();
		store.setPaid(true);
		OrderInfo order = new OrderInfo("gem_10");
		order.setOrderId("lost");
		sdk.checkOrder(order);
		// The result is never handed back, so the purchase stays owned until queryInventory
		// reports it with status 10.
		store.closeBuyScreen(new Intent()); // the game never got the result
		sdk.queryInventory();
		assertEquals("order 10 lost", await("order "));
		assertEquals("google_play", orders.get(0).getOrderChannel());
		awaitConsumed();
	}

	@Test
	public void consumedOrderIsNotReportedByNewSession() throws Exception {
		SdkBase sdk = startAndInit();
		store.setPaid(true);
		buy(sdk, new OrderInfo("gem_10"), "o1");
		buy(sdk, new OrderInfo("gem_10"), "o2");
		OrderInfo done = new OrderInfo("gem_10");
		done.setOrderId("o1");
		// Because the game consumes o1, a new session's inventory reports only o2.
		sdk.consume(done);

		sdk = startAndInit();
		sdk.queryInventory();
		assertEquals("order 10 o2", await("order "));
		assertTrue(got.isEmpty());
	}

	@Test
	public void resumeSetsBillingUpAgainAndSavesPaidOrder() throws Exception {
		storeOnline = false;
		SdkBase sdk = startAndInit();
		// offerStore makes the service available and sdkOnResume sets billing up again; idling
		// lets that finish before buying.
		offerStore();
		sdk.sdkOnResume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		store.setPaid(true);
		assertEquals("order 2 o1", buy(sdk, new OrderInfo("gem_10"), "o1"));
		assertTrue(new File(activity.getFilesDir(), "SdkGoogleplayPurchaseOrder").exists());
	}

	@Test
	public void exitDisposesAndLoginIsFixed() {
		SdkBase sdk = startAndInit();
		SdkBase play = sub("google_play");
		play.login();
		assertEquals("login 0", await("login"));
		// This channel's login gives fixed uid and session values.
		assertEquals("GoogleplayUid", play.getLoginUid());
		assertEquals("GoogleplaySession", play.getLoginSession());
		sdk.exit();
		assertFalse(play.hasLogin());
		// exit unbinds the billing connection and clears the login and the UIN property.
		assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
		assertNull(play.getPropStr("UIN"));
	}
}
