/*
 * Only records calls in Calls; no event reaches Facebook.
 */
package com.facebook;

import android.content.Context;
import android.os.Bundle;

import standin.Calls;

/** Stand-in for the Facebook SDK's app events logger: keeps what it was told in standin.Calls. */
public class AppEventsLogger {

	public static AppEventsLogger newLogger(Context context) {
		Calls.add("AppEventsLogger.newLogger", context);
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, Double valueToSum, Bundle parameters) {
		Calls.add("AppEventsLogger.logEvent", eventName, valueToSum, parameters);
	}

	public static void activateApp(Context context) {
		Calls.add("AppEventsLogger.activateApp", context);
	}

	public static void deactivateApp(Context context) {
		Calls.add("AppEventsLogger.deactivateApp", context);
	}
}
