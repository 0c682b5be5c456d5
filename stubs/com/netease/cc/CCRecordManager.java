package com.netease.cc;

import android.app.Activity;

import standin.Calls;

/** Stand-in for the CC screen recorder SDK: keeps what it was told in standin.Calls. */
public class CCRecordManager {

	public static void startService(Activity activity, int gameId) {
		Calls.add("CCRecordManager.startService", activity, gameId);
	}

	public static void stopService(Activity activity) {
		Calls.add("CCRecordManager.stopService", activity);
	}

	public static void login(Activity activity, String account, String password) {
		Calls.add("CCRecordManager.login", activity, account, password);
	}

	public static void setVideoFPS(Activity activity, boolean show, int fps) {
		Calls.add("CCRecordManager.setVideoFPS", activity, show, fps);
	}
}
