/*
 * Runs the SDK end to end from one Activity. onCreate builds the channels, then chains init, guest
 * sign-in and an order check through callbacks, with each callback starting the next step.
 * orderDone is the only state shared with the outside: it turns true once the order callback has
 * printed its result. Buy-screen results reach the channels through onActivityResult.
 */
package com.netease.ntunisdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.advertSdk.base.AdvertMgr;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * A game's part: start the SDK, sign in as guest, buy one product, report ad events; print what
 * comes back. The sign-in server's URL may come in the start Intent (UNISDK_SERVER_URL).
 */
public class ExampleGame extends Activity {
	/**
	 * Written only inside the order callback; ExampleLauncher polls it to learn that the whole
	 * chain has finished.
	 */
	public boolean orderDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before getInst(), which gives null when none of SdkMgr's channel classes could
		// be created.
		SdkMgr.init(this);
		final SdkBase sdk = SdkMgr.getInst();
		String serverUrl = getIntent().getStringExtra("UNISDK_SERVER_URL");
		if (serverUrl != null) {
			sdk.setPropStr("UNISDK_SERVER_URL", serverUrl);
		}
		// Both listeners are set before ntInit, because init's callback starts login and login's
		// callback starts the order check. On the main instance, a result that arrives with no
		// listener set is dropped rather than forwarded.
		sdk.setLoginListener(new OnLoginDoneListener() {
			public void loginDone(int code) {
				System.out.println("login: " + code + ", UIN " + sdk.getLoginUid());
				// Product id and order id are fixed, so every run checks the same order.
				OrderInfo order = new OrderInfo("gem_10");
				order.setOrderId("example-order-1");
				sdk.checkOrder(order);
			}
		}, 1);
		sdk.setOrderListener(new OnOrderCheckListener() {
			public void orderCheckDone(OrderInfo order) {
				System.out.println("order " + order.getOrderId() + ": status " + order.getOrderStatus()
						+ (order.getOrderErrReason() != null ? ", " + order.getOrderErrReason() : ""));
				orderDone = true;
			}
		}, 1);
		sdk.ntInit(new OnFinishInitListener() {
			public void finishInit(int code) {
				System.out.println("init: " + code);
				sdk.setPropStr("LOGIN_TYPE", "guest");
				sdk.login();
			}
		});

		// The ad manager is started apart from the init/login/order chain and does not wait for
		// any of its callbacks.
		AdvertMgr.getInst().init(this);
		AdvertMgr.getInst().activateApp();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SdkBase's own version hands the result to each sub-SDK in sdkInstMap, which is how a buy
		// screen's result reaches the channel that opened it.
		SdkMgr.getInst().sdkOnActivityResult(requestCode, resultCode, data);
	}
}
