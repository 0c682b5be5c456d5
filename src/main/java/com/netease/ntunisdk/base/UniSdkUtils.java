/*
 * Static helpers over Android APIs: d and w pass straight to Log, and the rest read the package
 * name, the device model and the OS release. getMacAddress returns null when the Wi-Fi service or
 * its connection info is unavailable.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

public class UniSdkUtils {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static String getAppPackageName(Context ctx) {
		return ctx.getPackageName();
	}

	public static String getMobileModel() {
		return Build.MODEL;
	}

	public static String getMobileVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getMacAddress(Context ctx) {
		// Looked up from the application context, not the Context passed in.
		WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}
}
