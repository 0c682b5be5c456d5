/*
 * Each method only records its call in Calls; unlike AppsFlyer's SDK, nothing is tracked or sent.
 */
package com.appsflyer;

import android.content.Context;

import standin.Calls;

/** Stand-in for the AppsFlyer SDK, the members AdvertMgr calls: keeps what it was told in standin.Calls. */
public class AppsFlyerLib {

	public static void setAppsFlyerKey(String key) {
		Calls.add("AppsFlyerLib.setAppsFlyerKey", key);
	}

	public static void setCurrencyCode(String currencyCode) {
		Calls.add("AppsFlyerLib.setCurrencyCode", currencyCode);
	}

	public static void setAppUserId(String userId) {
		Calls.add("AppsFlyerLib.setAppUserId", userId);
	}

	public static void sendTracking(Context context) {
		Calls.add("AppsFlyerLib.sendTracking", context);
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Calls.add("AppsFlyerLib.sendTrackingWithEvent", context, eventName, eventValue);
	}
}
