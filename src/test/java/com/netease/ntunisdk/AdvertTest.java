/*
 * Drives AdvertMgr under Robolectric: setUp gives it property pairs and calls init on a real
 * activity, and each test then checks the entries found in Calls.log. Calls.log is shared static
 * state, so tests clear it before the step they check, and assertCalled clears it after each
 * check. trackEvent takes a map from each network key to that network's own parameter.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.advertSdk.SdkFacebook;
import com.netease.advertSdk.base.AdvertMgr;
import com.netease.h28na.CCRecorder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Calls;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest {
	private Activity activity;
	private AdvertMgr mgr = AdvertMgr.getInst();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Read two at a time: even indices are property names and odd ones are their values.
		String[] config = { "APPSFLYER_DEV_KEY", "af_key", "APPSFLYER_CURRENCY_CODE", "EUR", "CHARTBOOST_APPID", "cb_id",
				"CHARTBOOST_APP_SIGNATURE", "cb_sig", "INMOBI_PROPERTY_ID", "im_id", "ADVERTISER_APPID", "mv_id",
				"ZYZ_SID", "zyz_sid", "PINYOU_PARAM_A", "py_a", "PINYOU_CONVERSION_TYPE", "py_type" };
		for (int i = 0; i < config.length; i += 2) {
			mgr.setPropStr(config[i], config[i + 1]);
		}
		// init comes after every property is set; missingIdsSkipInit shows it skips a network
		// whose id is null.
		mgr.init(activity);
	}

	/**
	 * Each entry need only be present, in any order; clearing afterwards makes the next check see
	 * only newer calls.
	 */
	private void assertCalled(String... calls) {
		for (String call : calls) {
			assertTrue(call + " in " + Calls.log, Calls.log.contains(call));
		}
		Calls.log.clear();
	}

	private void track(String event, String... sdkParams) {
		Map<String, String> map = new HashMap<String, String>();
		// Pairs become the map, e.g. ("LEVEL", "adjust", "tok_level") sends {adjust=tok_level}; an
		// odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < sdkParams.length; i += 2) {
			map.put(sdkParams[i], sdkParams[i + 1]);
		}
		mgr.trackEvent(event, map);
	}

	@Test
	public void initDetectsEachNetworkAndSendsInit() {
		assertCalled("AppEventsLogger.newLogger Activity", "AppsFlyerLib.setAppsFlyerKey af_key",
				"AppsFlyerLib.setCurrencyCode EUR", "Chartboost.startWithAppId Activity cb_id cb_sig",
				"Chartboost.onCreate Activity", "InMobi.initialize Activity im_id", "Tracker.conversionTrack Activity mv_id");
		List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
		// The SID goes out as the application's last broadcast, not through Calls.log.
		assertEquals("zyz_sid", broadcasts.get(broadcasts.size() - 1).getStringExtra("com.optaim.zyzservice.SID"));

		// This conversion is sent on the INIT event, with the PINYOU_ values from setUp.
		track("INIT", "pinyou", "");
		assertCalled("AdConversion.noticeToPinyou py_a py_type");
	}

	@Test
	public void missingIdsSkipInit() {
		mgr.setPropStr("INMOBI_PROPERTY_ID", null);
		mgr.setPropStr("ADVERTISER_APPID", null);
		// Drops setUp's entries so only this init's calls are checked.
		Calls.log.clear();
		mgr.init(activity);
		assertFalse(Calls.log.toString().contains("InMobi.initialize"));
		assertFalse(Calls.log.toString().contains("Tracker.conversionTrack"));
		assertTrue(Calls.log.contains("AppsFlyerLib.setAppsFlyerKey af_key"));
	}

	@Test
	public void sessionAndRegistrationReachEveryNetwork() {
		Calls.log.clear();
		mgr.activateApp();
		assertCalled("AppEventsLogger.logEvent OPEN_SESSION 0.0 null", "AppsFlyerLib.sendTracking Application",
				"InMobiAnalytics.startSessionManually Activity");
		mgr.completedRegistration();
		assertCalled("AppEventsLogger.logEvent fb_mobile_complete_registration 0.0 null",
				"AppsFlyerLib.sendTrackingWithEvent Application REGISTRATION ", "Adjust.trackEvent ");
	}

	@Test
	public void trackEventGivesEachNetworkItsParam() {
		Calls.log.clear();
		track("PURCHASE", "facebook", "9.99", "appsflyer", "9.99");
		assertCalled("AppEventsLogger.logEvent fb_mobile_purchase 9.99 null",
				"AppsFlyerLib.sendTrackingWithEvent Application PURCHASE 9.99");
		// A non-numeric facebook value is logged as 0.0 instead of failing.
		track("PURCHASE", "facebook", "free");
		assertCalled("AppEventsLogger.logEvent fb_mobile_purchase 0.0 null");
		// The admob JSON fields become the conversion call's arguments; the inmobi value is
		// dropped and only the event name is tagged.
		track("CREATEROLE", "admob", "{\"conversionId\":\"c1\",\"label\":\"l\",\"value\":\"1\",\"isRepeatable\":true}",
				"inmobi", "ignored");
		assertCalled("AdWordsConversionReporter.reportWithConversionId Application c1 l 1 true",
				"InMobiAnalytics.tagEvent CREATEROLE");
		// Malformed admob JSON only has to not throw; anything it logs is cleared unchecked by the
		// next assertCalled.
		track("CREATEROLE", "admob", "{broken");
		track("LEVEL", "adjust", "tok_level", "appsflyer", "12");
		assertCalled("Adjust.trackEvent tok_level", "AppsFlyerLib.sendTrackingWithEvent Application LEVEL 12");
		track("ON_PAUSE", "chartboost", "");
		track("END_SESSION", "inmobi", "");
		assertCalled("Chartboost.onPause Activity", "InMobiAnalytics.endSessionManually");
		// An empty event name reaches no network.
		track("", "facebook", "1");
		assertTrue(Calls.log.isEmpty());

		Bundle bundle = new Bundle();
		bundle.putString("role", "mage");
		// The Bundle overload hands the bundle to the logger, where it shows as
		// Bundle[{role=mage}].
		mgr.trackEvent("REGISTRATION", Collections.singletonMap("facebook", ""), bundle);
		assertCalled("AppEventsLogger.logEvent fb_mobile_complete_registration 0.0 Bundle[{role=mage}]");
	}

	@Test
	public void facebookAdapterReachesLogger() {
		SdkFacebook.init(activity);
		// The level goes into a bundle under fb_level; purchase and custom events pass null
		// parameters through.
		SdkFacebook.handleLevel("5");
		SdkFacebook.handleActivate();
		SdkFacebook.handlePurchase(1.5, null);
		SdkFacebook.logEvent("custom", null, null);
		SdkFacebook.onResume();
		SdkFacebook.onPause();
		assertCalled("AppEventsLogger.logEvent fb_mobile_level_achieved 0.0 Bundle[{fb_level=5}]",
				"AppEventsLogger.logEvent fb_mobile_activate_app 0.0 null", "AppEventsLogger.logEvent fb_mobile_purchase 1.5 null",
				"AppEventsLogger.logEvent custom null null", "AppEventsLogger.activateApp Activity",
				"AppEventsLogger.deactivateApp Activity");
	}

	@Test
	public void recorderReachesCcService() {
		// Constructed before clearing, so anything the constructor logs is not checked.
		CCRecorder recorder = new CCRecorder(activity);
		Calls.log.clear();
		recorder.show("42");
		// A non-numeric value starts the service with 0.
		recorder.show("not a number");
		recorder.hide();
		recorder.silentLogin("player", "secret");
		recorder.showFPSSetting(true);
		// Compared as one string, so both the order and the absence of extra calls count here.
		assertEquals("[CCRecordManager.startService Activity 42, CCRecordManager.startService Activity 0, "
				+ "CCRecordManager.stopService Activity, CCRecordManager.login Activity player secret, "
				+ "CCRecordManager.setVideoFPS Activity true 10]", Calls.log.toString());
	}
}
