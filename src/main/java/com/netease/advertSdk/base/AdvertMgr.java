/*
 * Finds which advertising and attribution SDKs are bundled in the app's own APK by listing the
 * class names in its dex file, records each one under a short key in adSdkMap, loads that SDK's
 * JSON config asset into propDict, and sends it an INIT action. Later events from activateApp,
 * completedRegistration and trackEvent are routed by reflection: the map key is the name of a
 * public four-argument handler method of this class, and that handler calls the SDK's own static
 * methods by reflection. init must run first, because it sets myCtx and fills adSdkMap, and every
 * reader and handler depends on both. Checked reflection and JSON failures are caught and printed
 * rather than passed to the caller.
 */
package com.netease.advertSdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.DexFile;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *
 * 管理广告SDK事件上报的类
 */
public class AdvertMgr {

	/**
	 * Eager singleton behind a private constructor, so every caller of getInst shares the same
	 * myCtx, propDict and adSdkMap.
	 */
	private static final AdvertMgr inst = new AdvertMgr();
	private static final String TAG = "AdvertMgr";
	/**
	 * Analytics class loaded separately from the detected InMobi class, each time a session or tag
	 * event needs it; if it is absent, the ClassNotFoundException is caught and printed.
	 */
	private static final String InMobiAnalytics = "com.inmobi.analytics.InMobiAnalytics";
	/**
	 * Set only by init; readConfig uses it for assets and every handler passes it to an SDK, and
	 * chartboost casts it to Activity.
	 */
	protected Context myCtx;
	/**
	 * Config values from the SDK asset files, keyed by the names listed in readConfig; shared by
	 * all SDKs, so one key read from any file is visible to every handler.
	 */
	private Hashtable<String, String> propDict = new Hashtable<String, String>();
	private String channel;

	/**
	 * Key is the SDK's short name, which must equal the name of one of this class's public
	 * (String, String, String, Bundle) handler methods; value is the class name found in the APK.
	 * Filled only by checkCurrentPlatform.
	 */
	private Map<String, String> adSdkMap = new HashMap<String, String>();

	private AdvertMgr() {
	};

	public static AdvertMgr getInst() {
		return inst;
	}

	/**
	 * The context is stored before scanning because the scan reads assets and calls handlers
	 * through myCtx. Calling init again rescans and resends INIT, but config values from the first
	 * run stay, since doConfigVal never overwrites an existing key.
	 */
	public void init(Context context) {
		this.myCtx = context;
		checkCurrentPlatform(myCtx);
	}

	/**
	 * 读单条配置
	 * 
	 * @param json
	 * @param key
	 */
	protected void doConfigVal(JSONObject json, String key) {
		// Copies one value from the JSON into propDict only when the key is present, readable as a
		// string, and not already stored, so the first value wins. Example: if two SDK files both
		// define LAUNCH, the file read for whichever class the dex scan meets first decides the
		// value.
		String val = null;
		if (json.has(key)) {
			try {
				val = json.getString(key);
			} catch (JSONException e) {
				Log.d(TAG, "no tag:"+ key);
			}
			if (val != null && getPropStr(key) == null) {
				Log.d(TAG, "doConfigVal:" + key);
				setPropStr(key, val);
			}
		}
	}
	/**
	 * 读配置
	 * 
	 * @param confFile
	 */
	protected void readConfig(String confFile) {
		InputStream fconf = null;
		String content = null;
		byte buff[];
		try {
			// The whole asset is read into a buffer sized by available().
			fconf = myCtx.getAssets().open(confFile, AssetManager.ACCESS_BUFFER);
			int iSize = fconf.available();
			buff = new byte[iSize];
			fconf.read(buff);
			// Only content whose first two bytes are an opening brace and a double quote is
			// treated as JSON. An empty file, leading whitespace or any other first bytes leave
			// content null, so nothing is parsed and propDict is unchanged.
			if(buff.length > 1 && buff[0] == '{' && buff[1] == '"') {
				content = new String(buff, "UTF-8");
			}
		} catch (IOException e) {
			// A missing asset is expected for an SDK that ships no config; it is only logged at
			// info level.
			Log.i(TAG, confFile + " config not found");
		} finally {
			if (fconf != null) {
				try {
					fconf.close();
				} catch (IOException e) {
				}
			}
		}

		if (content != null) {
			JSONTokener parser = new JSONTokener(content);
			Object o;
			try {
				o = parser.nextValue();
				// Because content starts with an opening brace, nextValue either returns a
				// JSONObject or throws JSONException, so this cast holds.
				JSONObject json = (JSONObject) o;
				// The same fixed key list is applied to every SDK's file, so a key from another
				// SDK found in this file is still stored; keys not in the list are ignored.
				doConfigVal(json, "PINYOU_PARAM_A");
				doConfigVal(json, "PINYOU_CONVERSION_TYPE");
				doConfigVal(json, "ZYZ_SID");
				doConfigVal(json, "FACEBOOK_APPID");
				doConfigVal(json, "CHARTBOOST_APPID");
				doConfigVal(json, "CHARTBOOST_APP_SIGNATURE");
				doConfigVal(json, "APPSFLYER_DEV_KEY");
				doConfigVal(json, "APPSFLYER_CURRENCY_CODE");
				doConfigVal(json, "INMOBI_PROPERTY_ID");
				doConfigVal(json, "ADVERTISER_APPID");

				doConfigVal(json, "OPEN_SESSION");
				doConfigVal(json, "INSTALL");
				doConfigVal(json, "REGISTRATION");
				doConfigVal(json, "LAUNCH");
			} catch (JSONException e) {
				Log.i(TAG, confFile + " config parse to json error");
			}
		}
	}

	/**
	 * Returns null for a missing key. inmobi and advertiser treat null and empty alike through
	 * TextUtils.isEmpty, while the other handlers pass a null value straight to the SDK.
	 */
	public String getPropStr(String key) {
		if (propDict.containsKey(key))
			return propDict.get(key);
		return null;
	}

	/**
	 * A null value removes the key instead of storing it, because Hashtable rejects null values.
	 */
	public void setPropStr(String key, String val) {
		if (val == null)
			propDict.remove(key);
		else
			propDict.put(key, val);
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * 扫描APK中的类，找到已集成的广告SDK并初始化
	 */
	private void checkCurrentPlatform(Context context) {
		// Any failure while looking up the package or opening the APK as a DexFile is printed and
		// the scan returns, leaving adSdkMap empty; every later dispatch then logs that no SDK
		// info was read and does nothing.
		PackageManager pm = context.getPackageManager();
		Enumeration<String> apkClass = null;
		try {
			ApplicationInfo appInfo = pm.getPackageInfo(
					context.getPackageName(), 0).applicationInfo;
			DexFile dx = new DexFile(appInfo.sourceDir);
			apkClass = dx.entries();
			try {
				dx.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return;
		}
		// Each class name is compared case-insensitively with nine fixed names. On a match the key
		// is recorded, that SDK's asset config is read, and then INIT is sent; config must come
		// first because the INIT branches read their IDs from propDict.
		while (apkClass != null && apkClass.hasMoreElements()) {
			String className = apkClass.nextElement();
			if ("com.ipinyou.sdk.ad.factories.AdConversionFactory"
					.equalsIgnoreCase(className)) {
				// pinyou is recorded and configured but gets no INIT call here, so its
				// createAdConversion path runs only when INIT is dispatched to it through
				// trackEvent.
				adSdkMap.put("pinyou", className);
				readConfig("pinyou_data");
			}
			if ("com.optaim.receiver.AppInstallReceiver".equalsIgnoreCase(className)) {
				adSdkMap.put("zyz", className);
				readConfig("zyz_data");
				zyz(className, "INIT", "", null);
			}
			if ("com.netease.advertSdk.SdkFacebook"
					.equalsIgnoreCase(className)) {
				adSdkMap.put("facebook", className);
				readConfig("facebook_data");
				facebook(className, "INIT", "", null);
			}
			if ("com.appsflyer.AppsFlyerLib"
					.equalsIgnoreCase(className)) {
				adSdkMap.put("appsflyer", className);
				readConfig("appsflyer_data");
				appsflyer(className, "INIT", "", null);
			}
			if ("com.adjust.sdk.Adjust".equalsIgnoreCase(className)) {
				adSdkMap.put("adjust", className);
				readConfig("adjust_data");
				adjust(className, "INIT", "", null);
			}
			if ("com.chartboost.sdk.Chartboost"
					.equalsIgnoreCase(className)) {
				adSdkMap.put("chartboost", className);
				readConfig("chartboost_data");
				chartboost(className, "INIT", "", null);
			}
			// Recorded under the key admob; its INIT branch does nothing, and only CREATEROLE
			// reaches the SDK.
			if ("com.google.ads.conversiontracking.AdWordsConversionReporter".equalsIgnoreCase(className)) {
				adSdkMap.put("admob", className);
				readConfig("admob_data");
				admob(className, "INIT", "", null);
			}
			if ("com.inmobi.commons.InMobi".equalsIgnoreCase(className)) {
				adSdkMap.put("inmobi", className);
				readConfig("inmobi_data");
				inmobi(className, "INIT", "", null);
			}
			// Recorded under the key advertiser, which matches the advertiser handler below.
			if("com.mobvista.Tracker".equalsIgnoreCase(className)){
				adSdkMap.put("advertiser", className);
				readConfig("advertiser_data");
				advertiser(className, "INIT", "", null);
			}
		}
	}

	/**
	 * Handles pinyou; only INIT does work. It calls the static createAdConversion with the
	 * application context and the two pinyou config values, then calls noticeToPinyou on the
	 * object it returns.
	 */
	public void pinyou(String className, String action, String param,
			Bundle para) {
		Log.d(TAG, "pinyou");
		Log.d(TAG, "className=" + className);
		Log.d(TAG, "event=" + action);
		Log.d(TAG, "param=" + param);
		if (para != null)
			Log.d(TAG, "bundle=" + para.toString());
		else
			Log.d(TAG, "bundle=null");
		try {
			// Loading the class first makes a missing SDK fail at once with ClassNotFoundException
			// for every action, including the no-op ones.
			Class.forName(className);
			if ("INIT".equals(action)) {
				Class<?> cls = Class.forName(className);
				Method createAdConversionMethod = cls.getMethod("createAdConversion",
						Context.class, String.class, String.class);
				String param_a = getPropStr("PINYOU_PARAM_A");
				String conversionType = getPropStr("PINYOU_CONVERSION_TYPE");
				Object adConversion = createAdConversionMethod.invoke(null,
						myCtx.getApplicationContext(), param_a, conversionType);

				Log.i(TAG, "calling pinyou noticeToPinyou, param_a:" + param_a
						+ ";conversionType:" + conversionType);
				Method noticeToPinyouMethod = adConversion.getClass().getMethod(
						"noticeToPinyou");
				noticeToPinyouMethod.invoke(adConversion);
			} else if ("OPEN_SESSION".equals(action)) {
			} else if ("REGISTRATION".equals(action)) {
			} else if ("INSTALL".equals(action)) {
			} else if ("LAUNCH".equals(action)) {
			} else {
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles zyz without calling SDK methods: the class lookup only checks that the SDK is
	 * present, and INIT sends a broadcast carrying ZYZ_SID from config.
	 */
	public void zyz(String className, String action, String param,
			Bundle para) {
		Log.d(TAG, "zyz");
		Log.d(TAG, "className=" + className);
		Log.d(TAG, "event=" + action);
		Log.d(TAG, "param=" + param);
		if (para != null)
			Log.d(TAG, "bundle=" + para.toString());
		else
			Log.d(TAG, "bundle=null");
		try {
			Class.forName(className);

			if ("INIT".equals(action)) {
				Log.i(TAG, "calling zyz interface, SID:" + getPropStr("ZYZ_SID"));
				Intent intent = new Intent("com.optaim.zyzservice.SETUP");
				intent.putExtra("com.optaim.zyzservice.SID", getPropStr("ZYZ_SID"));
				myCtx.sendBroadcast(intent);
				
			} else if ("OPEN_SESSION".equals(action)) {
			} else if ("REGISTRATION".equals(action)) {
			} else if ("INSTALL".equals(action)) {
			} else if ("LAUNCH".equals(action)) {
			} else {
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles AppsFlyer. INIT sets the dev key and then a currency code; OPEN_SESSION sends plain
	 * tracking; REGISTRATION, PURCHASE and LEVEL send a named event; AD_SDK_CUSTOM_USERID sets the
	 * user id; INSTALL, LAUNCH and unknown actions do nothing.
	 */
	public void appsflyer(String className, String action, String param,
			Bundle para) {
		Log.d(TAG, "appsflyer");
		Log.d(TAG, "className=" + className);
		Log.d(TAG, "event=" + action);
		Log.d(TAG, "param=" + param);
		if (para != null)
			Log.d(TAG, "bundle=" + para.toString());
		else
			Log.d(TAG, "bundle=null");
		try {
			Class<?> cls = Class.forName(className);

			if ("INIT".equals(action)) {
				Method setAFKeyMethod = cls.getMethod("setAppsFlyerKey",
						String.class);
				String devkey = getPropStr("APPSFLYER_DEV_KEY");
				setAFKeyMethod.invoke(null, devkey);

				// Currency comes from param when it is non-empty, otherwise from config; if both
				// are empty, setCurrencyCode is skipped. Example: the INIT sent during the scan
				// passes an empty param, so the config value is used.
				if (TextUtils.isEmpty(param)) {
					// 如果param为空, 从APPSFLYER_CURRENCY_CODE字段读取货币代码
					param = getPropStr("APPSFLYER_CURRENCY_CODE");
				}
				if (!TextUtils.isEmpty(param)) {
					setAFKeyMethod = cls.getMethod("setCurrencyCode",
							String.class);
					setAFKeyMethod.invoke(null, param);
				}
			} else if ("INSTALL".equals(action)
					|| "LAUNCH".equals(action)) {
			} else if ("OPEN_SESSION".equals(action)) {
				Method trackingMethod = cls.getMethod("sendTracking",
						Context.class);
				trackingMethod.invoke(null, myCtx.getApplicationContext());
			} else if ("REGISTRATION".equals(action)) {
				// REGISTRATION always sends an empty value and ignores param; PURCHASE and LEVEL
				// below pass param as the value.
				Method trackingEventMethod = cls.getMethod(
						"sendTrackingWithEvent", Context.class, String.class,
						String.class);
				trackingEventMethod.invoke(null, myCtx.getApplicationContext(),
						action, "");

			} else if ("PURCHASE".equals(action)) {
				Method trackingEventMethod = cls.getMethod(
						"sendTrackingWithEvent", Context.class, String.class,
						String.class);
				trackingEventMethod.invoke(null, myCtx.getApplicationContext(),
						action, param);

			} else if ("LEVEL".equals(action)) {
				Method trackingEventMethod = cls.getMethod(
						"sendTrackingWithEvent", Context.class, String.class,
						String.class);
				trackingEventMethod.invoke(null, myCtx.getApplicationContext(),
						action, param);
			} else if ("AD_SDK_CUSTOM_USERID".equals(action)) {
				Method m = cls.getMethod("setAppUserId", String.class);
				m.invoke(null, param);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards lifecycle events to Chartboost; the context must be an Activity.
	 * 
	 * @param className
	 *            : Class name of Chartboost.
	 * @param action
	 *            : Event which we want to occur.
	 */
	public void chartboost(String className, String action, String param,
			Bundle para) {
		// Every Activity cast throws ClassCastException when myCtx is not an Activity; through
		// invokeEventAll it is wrapped in InvocationTargetException and printed, but from the
		// scan's direct INIT call it leaves init.
		Log.d(TAG, "chartboost");
		Log.d(TAG, "className=" + className);
		Log.d(TAG, "event=" + action);
		Log.d(TAG, "param=" + param);
		try {
			Class<?> cls = Class.forName(className);
			if ("INIT".equals(action)) {
				// startWithAppId runs before onCreate, with app id and signature from config.
				Method startWithAppIdMethod = cls.getMethod("startWithAppId",
						Activity.class, String.class, String.class);
				String appId = getPropStr("CHARTBOOST_APPID");
				String appSignature = getPropStr("CHARTBOOST_APP_SIGNATURE");
				startWithAppIdMethod.invoke(null, (Activity) myCtx, appId,
						appSignature);
				Method createMethod = cls
						.getMethod("onCreate", Activity.class);
				createMethod.invoke(null, (Activity) myCtx);

			} else if ("ON_START".equals(action)) {
				Method m = cls.getMethod("onStart", Activity.class);
				m.invoke(null, (Activity) myCtx);
			} else if ("ON_STOP".equals(action)) {
				Method m = cls.getMethod("onStop", Activity.class);
				m.invoke(null, (Activity) myCtx);
			} else if ("ON_PAUSE".equals(action)) {
				Method m = cls.getMethod("onPause", Activity.class);
				m.invoke(null, (Activity) myCtx);
			} else if ("ON_RESUME".equals(action)) {
				Method m = cls.getMethod("onResume", Activity.class);
				m.invoke(null, (Activity) myCtx);
			} else if ("ON_DESTROY".equals(action)) {
				Method m = cls.getMethod("onDestroy", Activity.class);
				m.invoke(null, (Activity) myCtx);
			} else if ("ON_BACKPRESSED".equals(action)) {
				// onBackPressed is the one lifecycle call here that takes no Activity argument.
				Method m = cls.getMethod("onBackPressed");
				m.invoke(null);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles Adjust: REGISTRATION, LAUNCH, PURCHASE and LEVEL all call trackEvent with param as
	 * the event token, so activateApp and completedRegistration send an empty token; INIT, INSTALL
	 * and OPEN_SESSION do nothing.
	 */
	public void adjust(String className, String action, String param,
			Bundle para) {
		Log.d(TAG, "adjust");
		Log.d(TAG, "className=" + className);
		Log.d(TAG, "event=" + action);
		Log.d(TAG, "param=" + param);
		try {
			Class<?> cls = Class.forName(className);
			if ("INIT".equals(action) || "INSTALL".equals(action)) {
			} else if ("REGISTRATION".equals(action)) {
				Method trackEventMethod = cls.getMethod("trackEvent",
						String.class);
				trackEventMethod.invoke(null, param);
			} else if ("OPEN_SESSION".equals(action)) {
			} else if ("LAUNCH".equals(action)) {
				Method trackEventMethod = cls.getMethod("trackEvent",
						String.class);
				trackEventMethod.invoke(null, param);
			} else if ("ON_PAUSE".equals(action)) {
				// onPause takes no argument while onResume takes the context.
				Method onPauseMethod = cls.getMethod("onPause");
				onPauseMethod.invoke(null);
			} else if ("ON_RESUME".equals(action)) {
				Method onResumeMethod = cls.getMethod("onResume",
						Context.class);
				onResumeMethod.invoke(null, myCtx);
			} else if ("PURCHASE".equals(action)) {
				Method trackEventMethod = cls.getMethod("trackEvent",
						String.class);
				trackEventMethod.invoke(null, param);

			} else if ("LEVEL".equals(action)) {
				Method trackEventMethod = cls.getMethod("trackEvent",
						String.class);
				trackEventMethod.invoke(null, param);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the SdkFacebook class. Named events parse param as a double, with 0 when parsing
	 * fails; for example "9.99" gives 9.99 and "" gives 0. The value is autoboxed to match the
	 * Double parameter of logEvent and handlePurchase, and para is passed through unchanged.
	 */
	public void facebook(String className, String action, String param,
			Bundle para) {
		Log.d(TAG, "facebook");
		Log.d(TAG, "className=" + className);
		Log.d(TAG, "event=" + action);
		Log.d(TAG, "param=" + param);
		try {
			Class<?> cls = Class.forName(className);

			if ("INIT".equals(action)) {
				Method initMethod = cls.getMethod("init", Context.class);
				initMethod.invoke(null, myCtx);
			} else if ("OPEN_SESSION".equals(action)) {
				double value = 0;
				try {
					value = Double.parseDouble(param);
				} catch (NumberFormatException e) {
				}
				Method logEventMethod = cls.getMethod("logEvent", String.class,
						Double.class, Bundle.class);
				logEventMethod.invoke(null, action, value, para);

			} else if ("INSTALL".equals(action)) {
				double value = 0;
				try {
					value = Double.parseDouble(param);
				} catch (NumberFormatException e) {
				}
				Method logEventMethod = cls.getMethod("logEvent", String.class,
						Double.class, Bundle.class);
				logEventMethod.invoke(null, action, value, para);
			} else if ("LAUNCH".equals(action)) {
				double value = 0;
				try {
					value = Double.parseDouble(param);
				} catch (NumberFormatException e) {
				}
				Method logEventMethod = cls.getMethod("logEvent", String.class,
						Double.class, Bundle.class);
				logEventMethod.invoke(null, action, value, para);

			} else if ("REGISTRATION".equals(action)) {
				// Registration passes only the Bundle; completedRegistration supplies a null one.
				Method logRegistrationMethod = cls.getMethod(
						"handleRegistration", Bundle.class);
				logRegistrationMethod.invoke(null, para);
			} else if ("ON_PAUSE".equals(action)) {
				Method onPauseMethod = cls.getMethod("onPause");
				onPauseMethod.invoke(null);
			} else if ("ON_RESUME".equals(action)) {
				Method onResumeMethod = cls.getMethod("onResume");
				onResumeMethod.invoke(null);
			} else if ("PURCHASE".equals(action)) {
				double value = 0;
				try {
					value = Double.parseDouble(param);
				} catch (NumberFormatException e) {
				}
				Method logPurchaseMethod = cls.getMethod("handlePurchase",
						Double.class, Bundle.class);
				logPurchaseMethod.invoke(null, value, para);
			} else if (null != action) {
				double value = 0;
				try {
					value = Double.parseDouble(param);
				} catch (NumberFormatException e) {
				}
				Method logEventMethod = cls.getMethod("logEvent", String.class,
						Double.class, Bundle.class);
				logEventMethod.invoke(null, action, value, para);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles AdWords conversion reporting; every action except CREATEROLE does nothing.
	 */
	public void admob(String className, String action, String param,
			Bundle para) {
		Log.d(TAG, "admob");
		Log.d(TAG, "className=" + className);
		Log.d(TAG, "event=" + action);
		Log.d(TAG, "param=" + param);
		try {
			Class<?> cls = Class.forName(className);

			if ("INIT".equals(action)) {
			} else if ("OPEN_SESSION".equals(action)) {
			} else if ("INSTALL".equals(action)) {
			} else if ("LAUNCH".equals(action)) {
			} else if ("REGISTRATION".equals(action)) {
			} else if ("ON_PAUSE".equals(action)) {
			} else if ("ON_RESUME".equals(action)) {
			} else if ("PURCHASE".equals(action)) {
			} else if("CREATEROLE".equals(action)){
				String conversionId;
				String label;
				String value;
				boolean isRepeatable;
				try {
					// param must be a JSON object with string fields conversionId, label and value
					// and a boolean isRepeatable; a missing or mistyped field logs an error and
					// returns before any SDK call.
					JSONObject paramJson = new JSONObject(param);
					conversionId = paramJson.getString("conversionId");
					label = paramJson.getString("label");
					value = paramJson.getString("value");
					isRepeatable = paramJson.getBoolean("isRepeatable");
				} catch (JSONException e1) {
					Log.e(TAG, "json parse error");
					e1.printStackTrace();
					return;
				}
				// The last parameter is looked up as primitive boolean, and invoke unboxes
				// isRepeatable to match it.
				Method createRole = cls.getMethod("reportWithConversionId",
						Context.class, String.class, String.class,
						String.class, boolean.class);
				createRole.invoke(null, myCtx.getApplicationContext(),
						conversionId, label, value, isRepeatable);

			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles InMobi: INIT initializes with the property id, OPEN_SESSION and END_SESSION start
	 * and end a manual analytics session, and CREATEROLE tags an event named by the action itself,
	 * ignoring param.
	 */
	public void inmobi(String className, String action, String param,
			Bundle para) {
		Log.d(TAG, "inmobi");
		Log.d(TAG, "className=" + className);
		Log.d(TAG, "event=" + action);
		Log.d(TAG, "param=" + param);
		try {
			Class<?> cls = Class.forName(className);

			if ("INIT".equals(action)) {
				String propertyId = getPropStr("INMOBI_PROPERTY_ID");
				// INIT stops with an error log when the property id is missing or empty, so
				// initialize is never called with an empty id.
				if(TextUtils.isEmpty(propertyId)){
					Log.e(TAG, "PROPERTY_ID为空");
					return;
				}
				
				Method initializeMethod = cls.getMethod("initialize",
						Context.class, String.class);
				initializeMethod.invoke(null, myCtx, propertyId);
			} else if ("OPEN_SESSION".equals(action)) {
				Class<?> inmobi_cls = Class.forName(InMobiAnalytics);
				Method startSessionManuallyMethod = inmobi_cls.getMethod(
						"startSessionManually", Context.class);
				startSessionManuallyMethod.invoke(null, myCtx);
			} else if ("END_SESSION".equals(action)) {
				Class<?> inmobi_cls = Class.forName(InMobiAnalytics);
				Method endSessionManuallyMethod = inmobi_cls
						.getMethod("endSessionManually");
				endSessionManuallyMethod.invoke(null);
			} else if ("INSTALL".equals(action)) {
			} else if ("LAUNCH".equals(action)) {
			} else if ("REGISTRATION".equals(action)) {
			} else if ("ON_PAUSE".equals(action)) {
			} else if ("ON_RESUME".equals(action)) {
			} else if ("PURCHASE".equals(action)) {
			} else if("CREATEROLE".equals(action)){
				Class<?> inmobi_cls = Class.forName(InMobiAnalytics);
				Method tagEvent = inmobi_cls.getMethod("tagEvent", String.class);
				tagEvent.invoke(null, action);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the advertiser key: INIT and ON_RESUME make the same conversionTrack call, so a
	 * conversion is sent on every resume as well as at start.
	 */
	public void advertiser(String className, String action, String param, Bundle para) {
		Log.d(TAG, "advertiser");
		Log.d(TAG, "className=" + className);
		Log.d(TAG, "event=" + action);
		Log.d(TAG, "param=" + param);
		try {
			Class<?> cls = Class.forName(className);

			if ("INIT".equals(action)) {
				String appId = getPropStr("ADVERTISER_APPID");
				if(TextUtils.isEmpty(appId)){
					Log.e(TAG, "ADVERTISER_APPID为空");
					return;
				}
				
				Method m = cls.getMethod("conversionTrack", Context.class, String.class);
				m.invoke(null, myCtx, appId);
				
			} else if("ON_RESUME".equals(action)){
				String appId = getPropStr("ADVERTISER_APPID");
				if(TextUtils.isEmpty(appId)){
					Log.e(TAG, "ADVERTISER_APPID为空");
					return;
				}
				
				Method m = cls.getMethod("conversionTrack", Context.class, String.class);
				m.invoke(null, myCtx, appId);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends one event to every detected SDK. The handler is found by name and the (String, String,
	 * String, Bundle) signature and receives the stored class name. HashMap iteration order is
	 * unspecified, so SDKs receive events in no fixed order. Unchecked exceptions thrown inside a
	 * handler arrive wrapped in InvocationTargetException and are printed, so one SDK's failure
	 * does not stop the rest.
	 */
	private void invokeEventAll(String event, String param, Bundle para) {

		if (adSdkMap == null || adSdkMap.size() < 1) {
			Log.e(TAG, "没有读取到广告SDK信息");
			return;
		}
		Class<AdvertMgr> clazz = AdvertMgr.class;

		for (String sdkName : adSdkMap.keySet()) {
			try {
				// params -> className, event, param and bundle
				Method method = clazz.getMethod(sdkName, String.class,
						String.class, String.class, Bundle.class);
				method.invoke(this, adSdkMap.get(sdkName), event, param, para);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * OPEN_SESSION with an empty param: AppsFlyer sends tracking, InMobi starts a session,
	 * Facebook logs it with value 0, and the other SDKs do nothing.
	 */
	public void activateApp() {
		invokeEventAll("OPEN_SESSION", "", null);
	}

	/**
	 * REGISTRATION with an empty param and no Bundle reaches AppsFlyer, Adjust and Facebook, the
	 * only handlers that act on it.
	 */
	public void completedRegistration() {
		invokeEventAll("REGISTRATION", "", null);
	}

	/**
	 * 各渠道参数不同时调用此方法
	 * @param eventName 事件名
	 * @param map  key:渠道名，value：渠道参数
	 */
	public void trackEvent(String eventName, Map<String, String> map) {
		// Each map key is an SDK key and its value is the param for that SDK only. Example:
		// eventName PURCHASE with facebook mapped to "9.99" sends Facebook a purchase of 9.99 and
		// nothing to the other SDKs. A null or empty map does nothing.
		if (map == null || map.size() <= 0) {
			return;
		}
		
		for (String key : map.keySet()) {
			invokeEvent(eventName, key, map.get(key), null);
		}
	}

	/**
	 * Same as the two-argument form, but the one Bundle is passed to every SDK named in the map.
	 */
	public void trackEvent(String eventName, Map<String, String> map, Bundle para) {
		if (map == null || map.size() <= 0) {
			return;
		}

		for (String key : map.keySet()) {
			invokeEvent(eventName, key, map.get(key), para);
		}
	}

	/**
	 * 此sdk参数需要单独传递给某一sdk，需要指定sdk
	 * @param event
	 * @param sdk  渠道名
	 * @param param
	 */
	private void invokeEvent(String event, String sdk, String param, Bundle para) {
		// Sends one event to one named SDK. An sdk name with no handler method raises
		// NoSuchMethodException, which is printed. A handler name whose SDK was not detected gets
		// a null class name, and the handler's Class.forName then throws NullPointerException,
		// which reaches here wrapped and is printed.
		if (adSdkMap == null || adSdkMap.size() < 1) {
			Log.e(TAG, "没有读取到广告SDK信息");
			return;
		}

		// An empty or null event is rejected here before any handler is looked up.
		if (TextUtils.isEmpty(event)) {
			Log.e(TAG, "事件为空");
			return;
		}

		Class<AdvertMgr> clazz = AdvertMgr.class;

		try {
			// params -> className, event, param and bundle
			Method method = clazz.getMethod(sdk, String.class, String.class, String.class, Bundle.class);
			method.invoke(this, adSdkMap.get(sdk), event, param, para);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
