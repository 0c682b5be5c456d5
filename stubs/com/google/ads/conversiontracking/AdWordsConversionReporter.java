/*
 * Only records the call; no conversion reaches Google.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

import standin.Calls;

/** Stand-in for the AdWords conversion tracking SDK: keeps what it was told in standin.Calls. */
public class AdWordsConversionReporter {

	public static void reportWithConversionId(Context context, String conversionId, String label, String value,
			boolean isRepeatable) {
		Calls.add("AdWordsConversionReporter.reportWithConversionId", context, conversionId, label, value, isRepeatable);
	}
}
