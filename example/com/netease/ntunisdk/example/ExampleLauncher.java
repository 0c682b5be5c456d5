package com.netease.ntunisdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreService;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import standin.SignInServer;

/**
 * The host's part for the example, under Robolectric: the sign-in server on a free port, the store
 * handed to bindService, the game started, and the store's buy screen closed when the game opens it.
 * Run: mvn -q test -Dtest=ExampleLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

	@Test
	public void run() throws Exception {
		SignInServer server = new SignInServer(0);
		Application app = RuntimeEnvironment.getApplication();
		PlayStoreService store = new PlayStoreService(app);
		store.addProduct("gem_10", "10 gems", 990000, "USD");
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), store);

		Intent start = new Intent(app, ExampleGame.class).putExtra("UNISDK_SERVER_URL", server.getUrl());
		ExampleGame game = Robolectric.buildActivity(ExampleGame.class, start).setup().get();
		Set<String> detected = new TreeSet<String>(); // AdvertMgr logs each network it calls
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdvertMgr")) {
			if (item.msg.startsWith("className=")) {
				detected.add(item.msg.substring("className=".length()));
			}
		}
		System.out.println("ad SDKs detected: " + detected);

		long end = System.currentTimeMillis() + 30000;
		while (!game.orderDone && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.IntentSenderRequest buyScreen = shadowOf(game).getLastIntentSenderRequest();
			if (buyScreen != null) {
				Intent data = new Intent();
				int resultCode = store.closeBuyScreen(data);
				shadowOf(game).callOnActivityResult(buyScreen.requestCode, resultCode, data);
			}
			Thread.sleep(20);
		}
		server.stop();
	}
}
