/*
 * Checks what SdkMgr builds from its config: which main, sub and channel instances exist and in
 * what order, that ntInit finishes only after the others have inited, and how results, hooks and
 * property values pass between them.
 */
package com.netease.ntunisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.ntunisdk.SdkUniSDKGuest;

import java.util.Arrays;

import org.junit.Test;

import standin.Calls;

public class FrameworkTest extends GameHost {

	@Test
	public void initPicksMainAndSubSdksInOrderWithTheirConfig() {
		SdkBase sdk = startSdk();
		assertTrue(sdk instanceof SdkUniSDKGuest);
		assertEquals(Arrays.asList("google_play", "swrve"), Arrays.asList(sdk.sdkInstMap.keySet().toArray()));
		assertEquals(Arrays.asList("google", "facebook_sdk", "twitter"),
				Arrays.asList(sdk.loginSdkInstMap.keySet().toArray()));
		assertEquals("ntunisdk_demo", sdk.getPropStr("APPID")); // unisdk_data
		assertEquals("ntunisdk_demo_key", sub("swrve").getPropStr("APP_KEY")); // swrve_data
		assertNull(sub("google_play").getPropStr("APPID")); // no google_play_data
	}

	@Test
	public void ntInitInitsChannelsAndSubSdksBeforeMain() {
		SdkBase sdk = startSdk();
		sdk.setPropStr("UNISDK_SERVER_URL", null); // the guest answers at once
		// The features are read inside the callback, so the line shows whether swrve and the
		// google channel had already inited when the main instance finished.
		sdk.ntInit(code -> got.add("init " + code + " swrve " + sub("swrve").getPropInt("FEATURE_HAS_SWRVE", 0)
				+ " google " + channel("google").getPropInt("FEATURE_HAS_LOGOUT", 0)));
		assertEquals("init 1 swrve 1 google 1", await("init"));
	}

	@Test
	public void subSdkResultReachesMainListener() {
		startSdk();
		OrderInfo order = new OrderInfo("gem_10");
		order.setOrderId("o1");
		// The sub-SDK reports the order, yet status 0 and o1 arrive at the order listener set on
		// the main instance.
		sub("swrve").checkOrderDone(order);
		assertEquals("order 0 o1", await("order"));
	}

	@Test
	public void hooksOnMainReachSubSdks() {
		SdkBase sdk = startAndInit();
		sdk.sdkOnResume();
		assertTrue(Calls.log.contains("Swrve.onResume Activity"));
		sdk.setLoginStat(1);
		sub("swrve").setLoginStat(1);
		// One exit on the main instance logs out both it and the sub-SDK.
		sdk.exit();
		assertFalse(sdk.hasLogin());
		assertFalse(sub("swrve").hasLogin());
	}

	@Test
	public void propertyRules() {
		SdkBase sdk = startSdk();
		// Setting null removes the value; text that is not a number gives the default; setFeature
		// true then reads as 1.
		sdk.setPropStr("KEY", "v");
		sdk.setPropStr("KEY", null);
		assertNull(sdk.getPropStr("KEY"));
		assertEquals(7, sdk.getPropInt("KEY", 7));
		sdk.setPropStr("KEY", "seven");
		assertEquals(7, sdk.getPropInt("KEY", 7));
		sdk.setFeature("KEY", true);
		assertEquals(1, sdk.getPropInt("KEY", 7));
	}
}
