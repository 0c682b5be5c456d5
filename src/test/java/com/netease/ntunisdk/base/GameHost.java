/*
 * Builds a fresh Activity, sign-in server and store before each test and stops the server after
 * it; startSdk and startAndInit start SdkMgr against them, and await drives the main looper until
 * a listener line shows up in got.
 */
package com.netease.ntunisdk.base;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Calls;
import standin.SignInServer;

/**
 * The host's part for the tests and the example: a game Activity, the sign-in server on a free port and the store
 * handed to bindService; the game's listeners write what comes back into {@code got}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
	protected Activity activity;
	protected PlayStoreService store;
	protected SignInServer server;
	/**
	 * Listeners may add from other threads; await holds the list's lock while it walks it, as a
	 * synchronized list needs for iteration.
	 */
	protected final List<String> got = Collections.synchronizedList(new ArrayList<String>());
	/** whether the store answers bindService; without it Robolectric connects a null binder */
	protected boolean storeOnline = true;
	/** what the game's init listener got from the last startAndInit */
	protected String initResult;
	protected final List<OrderInfo> orders = Collections.synchronizedList(new ArrayList<OrderInfo>());

	@Before
	public void startHost() throws Exception {
		Calls.log.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		server = new SignInServer(0);
		store = new PlayStoreService(activity);
		// The price is in micros: 990000 is 0.99 USD.
		store.addProduct("gem_10", "10 gems", 990000, "USD");
	}

	protected void offerStore() {
		// The store is registered for this action and package, so a bindService with that intent
		// is handed the store.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), store);
	}

	protected static SdkBase channel(String name) {
		return SdkMgr.getInst().loginSdkInstMap.get(name);
	}

	protected static void dropSubSdks() {
		SdkMgr.getInst().sdkInstMap.clear();
	}

	protected static SdkBase sub(String name) {
		return SdkMgr.getInst().sdkInstMap.get(name);
	}

	@After
	public void stopHost() {
		// Each test starts its own server, so each must stop it here.
		server.stop();
	}

	/** The game's start: SdkMgr.init, the server's URL, the listeners on the main instance. */
	protected SdkBase startSdk() {
		// Offered before SdkMgr.init so that a bind made during init already finds the store.
		if (storeOnline)
			offerStore();
		SdkMgr.init(activity);
		SdkBase sdk = SdkMgr.getInst();
		// Set after SdkMgr.init, so it replaces any value init stored.
		sdk.setPropStr("UNISDK_SERVER_URL", server.getUrl());
		sdk.setLoginListener(new OnLoginDoneListener() {
			public void loginDone(int code) {
				got.add("login " + code);
			}
		}, 1);
		sdk.setLogoutListener(new OnLogoutDoneListener() {
			public void logoutDone(int code) {
				got.add("logout " + code);
			}
		}, 1);
		sdk.setOrderListener(new OnOrderCheckListener() {
			public void orderCheckDone(OrderInfo order) {
				orders.add(order);
				got.add("order " + order.getOrderStatus() + " " + order.getOrderId());
			}
		}, 1);
		sdk.setQuerySkuDetailsListener(new OnQuerySkuDetailsListener() {
			public void querySkuDetailsFinished(List<SkuDetailsInfo> skuDetails) {
				got.add("skus " + skuDetails);
			}
		}, 1);
		return sdk;
	}

	protected SdkBase startAndInit() {
		SdkBase sdk = startSdk();
		sdk.ntInit(new OnFinishInitListener() {
			public void finishInit(int code) {
				got.add("init " + code);
			}
		});
		// The trailing space matches only lines of the form "init <code>".
		initResult = await("init ");
		return sdk;
	}

	/** Runs the main looper until the game got a line starting with {@code prefix}; that line. */
	protected String await(String prefix) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Listener calls posted to the main looper run only when it is idled here; the sleep
			// between rounds lets work on other threads go on.
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (got) {
				for (String line : got) {
					if (line.startsWith(prefix)) {
						// The matched line is removed, so awaiting the same prefix again needs a
						// new line.
						got.remove(line);
						return line;
					}
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		// After 10 seconds with no match the test fails, listing what did arrive; fail throws, so
		// the return is never reached.
		fail("no '" + prefix + "' in " + got);
		return null;
	}

	/**
	 * Does not wait for the result; it arrives as a "login <code>" line that the caller can await.
	 */
	protected SdkBase login(String loginType) {
		SdkBase sdk = startAndInit();
		sdk.setPropStr("LOGIN_TYPE", loginType);
		sdk.login();
		return sdk;
	}
}
