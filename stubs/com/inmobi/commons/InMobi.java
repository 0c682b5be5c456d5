/*
 * Only records the call; nothing is initialized.
 */
package com.inmobi.commons;

import android.content.Context;

import standin.Calls;

/** Stand-in for the InMobi SDK's entry class: keeps what it was told in standin.Calls. */
public class InMobi {

	public static void initialize(Context context, String propertyId) {
		Calls.add("InMobi.initialize", context, propertyId);
	}
}
