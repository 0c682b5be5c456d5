/*
 * Checks for a newer APK over Wi-Fi and offers to install it. startCheck writes the app identity
 * and URLs into ApkUpdater's preferences, then starts the update thread, whose result returns
 * through sUpdateCallback to dealWithResult. Result codes 1 and 2 open an install dialog for the
 * file named by the apk_name preference under external storage, and code 2 makes that dialog
 * mandatory.
 */
package com.netease.ntunisdk.base.update.apk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.update.common.UpdateCallback;

import java.io.File;
import java.lang.ref.WeakReference;

public class ApkLoader {
	/**
	 * Prevents a second update thread from starting. It is set once a thread starts and cleared by
	 * dealWithResult whatever the result code.
	 */
	private static boolean sHasTaskRunning = false ;
	private static final File PARENT_PATH = Environment.getExternalStorageDirectory();
	private static final String TAG = "ApkLoader" ;
	/**
	 * Held weakly so a pending check does not keep the Context alive. If the Context has been
	 * collected when the result arrives, no dialog is shown.
	 */
	private static WeakReference<Context> sCtxRef ;

	private static UpdateCallback sUpdateCallback = new UpdateCallback() {
		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {
			dealWithResult(resultCode);
		}

	};

	private static void dealWithResult(int resultCode) {

		switch (resultCode) {

		case 1:
		case 2:
			// got the real latest
			Log.d(TAG, "the latest is downloaded to local");
			if (sCtxRef.get() != null) {
				installAppDialog(sCtxRef.get(), resultCode == 2);
			}
			break;
		default:
			Log.d(TAG, "need not to download");
			break;
		}
		sHasTaskRunning = false;
	}

	private static void installAppDialog(final Context context, final boolean must) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(must ? "你有一个重要的版本需要更新" : "你有一个版本需要更新");
		builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				File apkFile = new File(PARENT_PATH, ApkUpdater
						.getSpString("apk_name", ""));
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		// A mandatory update offers only the install button and cannot be dismissed by back
		// presses or outside touches.
		if (must) {
			builder.setCancelable(false);
		} else {
			builder.setNegativeButton("取消", null);
		}

		
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	public static void startCheck(Context context, String checkUrl,
			String downloadUrl) {
		
		ApkUpdater.initSp(context);
		final String packageName = UniSdkUtils
				.getAppPackageName(context);
		// Stays 0 if the package lookup fails, in which case the stored app_ver is 0.
		int versionCode = 0 ;
		try {
			versionCode = UniSdkUtils.getAppVersionCode(context);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, ""+ e);
		}
		
		ApkUpdater.setSpString("package_name",
				packageName, false);
		ApkUpdater.setSpInt("app_ver", versionCode,
				false);
		ApkUpdater.setSpString("check_url", checkUrl,
				false);
		ApkUpdater.setSpInt("cont", 1, false);
		ApkUpdater.setSpString("download_url",
				downloadUrl, true);
		// start thread
		if (!UniSdkUtils.isWifiConnect(context)) {
			Log.w(TAG, "apk loader only available under wifi connection.");
		} else {
			// A call made while a check is running still refreshes the preferences, but it neither
			// starts another thread nor replaces the stored context.
			if (!sHasTaskRunning) {
				sCtxRef = new WeakReference<Context>(context);
				ApkUpdateThread.startDexThread(PARENT_PATH.getPath(),
						sUpdateCallback);
				sHasTaskRunning = true;
			}
		}
	}
}
