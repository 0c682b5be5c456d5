/*
 * Only records calls; no session or event reaches InMobi.
 */
package com.inmobi.analytics;

import android.content.Context;

import standin.Calls;

/** Stand-in for the InMobi analytics class: keeps what it was told in standin.Calls. */
public class InMobiAnalytics {

	public static void startSessionManually(Context context) {
		Calls.add("InMobiAnalytics.startSessionManually", context);
	}

	public static void endSessionManually() {
		Calls.add("InMobiAnalytics.endSessionManually");
	}

	public static void tagEvent(String eventName) {
		Calls.add("InMobiAnalytics.tagEvent", eventName);
	}
}
