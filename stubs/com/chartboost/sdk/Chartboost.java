/*
 * Each method only records its call in Calls; unlike the Chartboost SDK, no ad is cached or shown.
 */
package com.chartboost.sdk;

import android.app.Activity;

import standin.Calls;

/** Stand-in for the Chartboost SDK, the members AdvertMgr calls: keeps what it was told in standin.Calls. */
public class Chartboost {

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Calls.add("Chartboost.startWithAppId", activity, appId, appSignature);
	}

	public static void onCreate(Activity activity) {
		Calls.add("Chartboost.onCreate", activity);
	}

	public static void onStart(Activity activity) {
		Calls.add("Chartboost.onStart", activity);
	}

	public static void onStop(Activity activity) {
		Calls.add("Chartboost.onStop", activity);
	}

	public static void onPause(Activity activity) {
		Calls.add("Chartboost.onPause", activity);
	}

	public static void onResume(Activity activity) {
		Calls.add("Chartboost.onResume", activity);
	}

	public static void onDestroy(Activity activity) {
		Calls.add("Chartboost.onDestroy", activity);
	}

	public static void onBackPressed() {
		Calls.add("Chartboost.onBackPressed");
	}
}
