/*
 * Starts, stops and configures a screen recording service through static CCRecordManager calls,
 * all bound to the Activity given at construction. show and hide post their calls onto that
 * Activity's UI thread; silentLogin and showFPSSetting run on the caller's thread.
 */
package com.netease.h28na;

import android.app.Activity;

import com.netease.cc.CCRecordManager;

public class CCRecorder {
	private Activity m_context;
	public CCRecorder(Activity context) {
		m_context = context;
	}
	
	public void hide() {
		m_context.runOnUiThread(new Runnable () {
			@Override
			public void run() {
				CCRecordManager.stopService(m_context);
			}
		});
	}
	
	public void show(String game_id) {
		// If game_id is null or not an integer, parsing fails, the trace is printed and 0 is
		// passed on instead.
		int gid = 0;
		try {
			gid = Integer.parseInt(game_id);
		} catch(Exception e) {
			e.printStackTrace();
		}		
		// The anonymous Runnable can only capture a final local, so the parsed value is copied
		// here.
		final int f_gid = gid;
		m_context.runOnUiThread(new Runnable () {
			@Override
			public void run() {
				CCRecordManager.startService(m_context, f_gid);
			}
		});
	}
	
	public void silentLogin(String account, String password) {
		CCRecordManager.login(m_context, account, password);
	}
	
	public void showFPSSetting(boolean show) {
		CCRecordManager.setVideoFPS(m_context, show, 10);
	}
}
