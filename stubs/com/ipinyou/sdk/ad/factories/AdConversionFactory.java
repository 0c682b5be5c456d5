/*
 * The Context is ignored, and noticeToPinyou only records the two strings; nothing is sent.
 */
package com.ipinyou.sdk.ad.factories;

import android.content.Context;

import standin.Calls;

/** Stand-in for the iPinYou conversion SDK: keeps what it was told in standin.Calls. */
public class AdConversionFactory {

	public static AdConversion createAdConversion(Context context, String paramA, String conversionType) {
		return new AdConversion(paramA, conversionType);
	}

	public static class AdConversion {
		private final String paramA;
		private final String conversionType;

		AdConversion(String paramA, String conversionType) {
			this.paramA = paramA;
			this.conversionType = conversionType;
		}

		public void noticeToPinyou() {
			Calls.add("AdConversion.noticeToPinyou", paramA, conversionType);
		}
	}
}
