/*
 * Static adapter that forwards game and lifecycle events to the Facebook AppEventsLogger. init
 * must run before any other method, because each one reads the shared context or logger that init
 * stores. The handle methods send fixed standard event names with a value and an optional Bundle
 * of parameters, while logEvent passes a caller-chosen name through as is.
 */
package com.netease.advertSdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AppEventsLogger;

/**
 * Facebook反馈SDK接口适配层
 * 
 */
public class SdkFacebook {
	private static final String TAG = "AdvertFacebook";

	private static Context s_ctx;
	/**
	 * Shared by every event method and null until init runs, so calling a handle method first
	 * fails on this field.
	 */
	private static AppEventsLogger s_logger;

	/*
	 * Android SDK 初始化,一定要调用
	 */
	public static void init(Context ctx) {
		Log.d(TAG, "init");
		s_ctx = ctx;
		s_logger = AppEventsLogger.newLogger(s_ctx);
	}
	
	public static void logEvent(String eventName, Double valueToSum, Bundle param){
		Log.d(TAG, "logEvent");
		Log.d(TAG, "eventName:" + eventName);
		Log.d(TAG, "valueToSum:" + valueToSum);
		if (param != null) {
			Log.d(TAG, "bundle:" + param.toString());
		}
		// The name, value and Bundle go through unchanged; a null param is skipped only in the log
		// line above, not in the call.
		s_logger.logEvent(eventName, valueToSum, param);
	}

	/*
	 * 角色等级升级事件
	 */
	public static void handleLevel(String level) {
		Log.d(TAG, "handleLevel:" + level);
		Bundle params = new Bundle();
		params.putString("fb_level", level);
		// The level travels as the string parameter fb_level, and the summed value is fixed at
		// 0.0.
		s_logger.logEvent("fb_mobile_level_achieved", 0.0,
				params);
	}

	/*
	 * SDK激活事件，不在这里做重复过滤
	 */
	public static void handleActivate() {
		Log.d(TAG, "handleActivate");
		// Sends no parameters, and repeated calls each log a new activation, since nothing here
		// filters duplicates.
		s_logger.logEvent("fb_mobile_activate_app", 0.0,
				null);
	}

	/*
	 * 注册事件
	 */
	public static void handleRegistration(Bundle bd) {
		Log.d(TAG, "handleRegistration");
		s_logger.logEvent("fb_mobile_complete_registration",
				0.0, bd);
	}

	/*
	 * 充值事件
	 */
	public static void handlePurchase(Double amount, Bundle bd) {
		Log.d(TAG, "handlePurchase");
		s_logger.logEvent("fb_mobile_purchase", amount, bd);
	}
	
	/*
	 * 当app在前台时调用，记录新安装和新启动
	 */
	public static void onResume() {
		Log.d(TAG, "onResume");
		// Uses the context stored by init rather than the logger, so init must still have run
		// first.
		AppEventsLogger.activateApp(s_ctx);
	}
	
	/*
	 * 当app进入后台时调用,本接口对游戏生命周期不产生影响
	 */
	public static void onPause() {
		Log.d(TAG, "onPause");
		AppEventsLogger.deactivateApp(s_ctx);
	}
}
