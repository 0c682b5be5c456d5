/*
 * Only records the call; no conversion is reported.
 */
package com.mobvista;

import android.content.Context;

import standin.Calls;

/** Stand-in for the Mobvista conversion tracker: keeps what it was told in standin.Calls. */
public class Tracker {

	public static void conversionTrack(Context context, String appId) {
		Calls.add("Tracker.conversionTrack", context, appId);
	}
}
