/*
 * Runs ExampleGame as a JUnit test under Robolectric and plays the user's part. It starts the
 * Activity with the test server's URL, lists the ad classes named in the AdvertMgr log, then pumps
 * the main looper until the game reports its order or 30 seconds pass. Whenever the game has
 * opened a buy screen, the test closes it through store and passes the result back to the game.
 */
package com.netease.ntunisdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.netease.ntunisdk.base.GameHost;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part for the example, under Robolectric: the tests' host (GameHost) starts the sign-in
 * server on a free port and hands the store to bindService; this starts the game and closes the
 * store's buy screen when the game opens it.
 * Run: mvn -q test -Dtest=ExampleLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
public class ExampleLauncher extends GameHost {

	@Test
	public void run() throws Exception {
		// Called before the Activity is built, so its effect is already in place while onCreate
		// runs.
		offerStore();
		Intent start = new Intent(activity, ExampleGame.class).putExtra("UNISDK_SERVER_URL", server.getUrl());
		// setup() drives the Activity through onCreate and onResume, so the init/login chain
		// starts on this line.
		ExampleGame game = Robolectric.buildActivity(ExampleGame.class, start).setup().get();
		// The TreeSet sorts the names and drops repeats when a network is logged more than once.
		Set<String> detected = new TreeSet<String>(); // AdvertMgr logs each network it calls
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdvertMgr")) {
			if (item.msg.startsWith("className=")) {
				detected.add(item.msg.substring("className=".length()));
			}
		}
		System.out.println("ad SDKs detected: " + detected);

		// The deadline stops a stuck flow from hanging the test; reaching it ends the loop without
		// failing the test.
		long end = System.currentTimeMillis() + 30000;
		while (!game.orderDone && System.currentTimeMillis() < end) {
			// Tasks posted to the main looper, such as IabHelper's Handler posts, run only when
			// the looper is idled here.
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.IntentSenderRequest buyScreen = shadowOf(game).getLastIntentSenderRequest();
			if (buyScreen != null) {
				Intent data = new Intent();
				int resultCode = store.closeBuyScreen(data);
				// Reuses the request code the game opened the screen with, so
				// IabHelper.handleActivityResult matches it against mRequestCode.
				shadowOf(game).callOnActivityResult(buyScreen.requestCode, resultCode, data);
			}
			// The pause gives background threads, such as the inventory and consume workers, time
			// to post before the next idle.
			Thread.sleep(20);
		}
	}
}
