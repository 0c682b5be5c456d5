/*
 * Only records each call in Calls; unlike the Adjust SDK, nothing is sent to Adjust's servers.
 */
package com.adjust.sdk;

import android.content.Context;

import standin.Calls;

/** Stand-in for the Adjust SDK, the members AdvertMgr calls: keeps what it was told in standin.Calls. */
public class Adjust {

	public static void trackEvent(String eventToken) {
		Calls.add("Adjust.trackEvent", eventToken);
	}

	public static void onPause() {
		Calls.add("Adjust.onPause");
	}

	public static void onResume(Context context) {
		Calls.add("Adjust.onResume", context);
	}
}
