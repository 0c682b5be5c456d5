/*
 * Builds the SDK objects once per init call by reflection. Each listed class is loaded and
 * constructed with the Context, its <channel>_data asset is read into its properties, and the
 * objects are wired up as the main instance, its sub-SDKs and its sign-in channels. The static
 * inst is the single shared entry point. init clears it first, so getInst() is null while init
 * runs and stays null if no channel class loads.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the channels built into the app: the first one found is the main instance, the others
 * its sub-SDKs; the sign-in channels found go to the main instance's loginSdkInstMap.
 */
public class SdkMgr {
	private static final String TAG = "UniSDK SdkMgr";

	/**
	 * Order matters because the first class that loads becomes the main instance. If the first
	 * class is absent and the second loads, the second becomes main.
	 */
	private static final String[] CHANNEL_CLASSES = {
		"com.netease.ntunisdk.SdkUniSDKGuest",
		"com.netease.ntunisdk.SdkGoogleplay",
		"com.netease.ntunisdk.SdkSwrve",
	};

	/**
	 * Read only after a main instance exists; classes that are absent are skipped without a log.
	 */
	private static final String[] LOGIN_CHANNEL_CLASSES = {
		"com.netease.ntunisdk.SdkGoogle",
		"com.netease.ntunisdk.SdkFacebookSdk",
		"com.netease.ntunisdk.SdkTwitter",
	};

	private static SdkBase inst;

	public static SdkBase getInst() {
		return inst;
	}

	public static void init(Context ctx) {
		// Cleared first, so a re-init that finds no channel leaves getInst() null instead of the
		// previous instance. Callbacks that fire during construction also see null.
		inst = null;
		SdkBase main = null;
		for (String className : CHANNEL_CLASSES) {
			SdkBase sdk = create(ctx, className);
			if (sdk == null)
				continue;
			if (main == null)
				main = sdk;
			else
				main.sdkInstMap.put(sdk.getChannel(), sdk);
		}
		if (main == null) {
			Log.e(TAG, "no channel found");
			return;
		}
		for (String className : LOGIN_CHANNEL_CLASSES) {
			SdkBase sdk = create(ctx, className);
			if (sdk != null)
				main.loginSdkInstMap.put(sdk.getChannel(), sdk);
		}
		inst = main;
	}

	private static SdkBase create(Context ctx, String className) {
		SdkBase sdk;
		try {
			// The class needs a public constructor that takes a Context. ClassNotFoundException is
			// the normal case for a class absent from the build and is silent; any other failure
			// is logged, and that class is skipped.
			sdk = (SdkBase) Class.forName(className).getConstructor(Context.class).newInstance(ctx);
		} catch (ClassNotFoundException e) {
			return null;
		} catch (Exception e) {
			Log.e(TAG, className + " not created: " + e);
			return null;
		}
		// The config is read after construction, so getChannel() must already work when the
		// constructor returns. A property from the asset overwrites one the constructor set under
		// the same key.
		readConfig(ctx, sdk);
		return sdk;
	}

	/** the channel's properties from its asset <channel>_data, a JSON object */
	private static void readConfig(Context ctx, SdkBase sdk) {
		// Named after the channel, not the class; for example, channel "abc" reads the asset
		// "abc_data".
		String confFile = sdk.getChannel() + "_data";
		try {
			InputStream fconf = ctx.getAssets().open(confFile, AssetManager.ACCESS_BUFFER);
			// The buffer is sized from available() and filled by a single read.
			byte[] buff = new byte[fconf.available()];
			fconf.read(buff);
			fconf.close();
			// A parse error is thrown here, before any key is set, so a bad file leaves the
			// properties as they were; a missing asset fails earlier with IOException.
			JSONObject json = new JSONObject(new String(buff, "UTF-8"));
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				sdk.setPropStr(key, json.getString(key));
			}
		} catch (IOException e) {
			Log.i(TAG, confFile + " config not found");
		} catch (JSONException e) {
			Log.i(TAG, confFile + " config parse to json error");
		}
	}
}
