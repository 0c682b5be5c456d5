/*
 * Checks the swrve sub-SDK end to end: each SwrveInstance call leaves a line in Calls.log, so the
 * tests act on the main instance and read that log, while resources fed to SwrveInstance are read
 * back from the main instance's SWRVE_RESOURCE.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.ntunisdk.base.GameHost;
import com.netease.ntunisdk.base.SdkBase;
import com.swrve.sdk.SwrveInstance;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import standin.Calls;

public class SwrveTest extends GameHost {

	@Test
	public void initCreatesSdkAndTakesArrivingResources() throws Exception {
		SdkBase sdk = startAndInit();
		// After ntInit, swrve reports FEATURE_HAS_SWRVE as 1, and onCreate got app id 1234 and the
		// same key that swrve holds as APP_KEY.
		assertEquals(1, sub("swrve").getPropInt("FEATURE_HAS_SWRVE", 0));
		assertTrue(Calls.log.contains("Swrve.onCreate Activity 1234 ntunisdk_demo_key"));

		// Resources are flattened to resource+attribute keys; only colour arrives for hero, so
		// hero+colour becomes blue while hero+size keeps 10.
		sdk.setPropStr("SWRVE_RESOURCE", "{\"hero+colour\":\"red\",\"hero+size\":\"10\"}");
		Map<String, String> hero = Collections.singletonMap("colour", "blue");
		SwrveInstance.getInstance().updateResources(Collections.singletonMap("hero", hero));
		JSONObject resource = new JSONObject(sdk.getPropStr("SWRVE_RESOURCE"));
		assertEquals("blue", resource.getString("hero+colour"));
		assertEquals("10", resource.getString("hero+size"));
	}

	/**
	 * Props must come as name/value pairs. The log is cleared first, so the result is the last
	 * line this upload logged, or empty when it reached no Swrve method; the properties stay set
	 * for later calls.
	 */
	private String upload(SdkBase sdk, String func, String... props) {
		sdk.setPropStr("SWRVE_FUNC", func);
		for (int i = 0; i < props.length; i += 2) {
			sdk.setPropStr(props[i], props[i + 1]);
		}
		Calls.log.clear();
		sdk.ntUpLoadUserInfo();
		return Calls.log.isEmpty() ? "" : Calls.log.get(Calls.log.size() - 1);
	}

	@Test
	public void eachUploadFunctionReachesSdk() {
		SdkBase sdk = startAndInit();
		// Later calls reuse earlier properties: the payload call still sends level_up, and the
		// rewards call reuses the plain IAP call's quantity, product, price and currency.
		assertEquals("Swrve.event level_up", upload(sdk, "SWRVE_FUNC_EVENT", "SWRVE_EVENT_NAME", "level_up"));
		assertEquals("Swrve.event level_up {level=3}",
				upload(sdk, "SWRVE_FUNC_EVENT", "SWRVE_EVENT_PAYLOAD", "{\"level\":\"3\"}"));
		assertEquals("Swrve.purchase sword gold 50 2", upload(sdk, "SWRVE_FUNC_PURCHASE", "SWRVE_PURCHASE_ITEM",
				"sword", "SWRVE_PURCHASE_CURRENCY", "gold", "SWRVE_PURCHASE_COST", "50", "SWRVE_PURCHASE_QUANTITY", "2"));
		assertEquals("Swrve.currencyGiven gold 7.5", upload(sdk, "SWRVE_FUNC_CURRENCYGIVEN",
				"SWRVE_CURRENCYGIVEN_CURRENCY", "gold", "SWRVE_CURRENCYGIVEN_AMOUNT", "7.5"));
		assertEquals("Swrve.iap 1 gem_10 0.99 USD", upload(sdk, "SWRVE_FUNC_IAP", "SWRVE_IAP_QUANTITY", "1",
				"SWRVE_IAP_PRODUCTID", "gem_10", "SWRVE_IAP_PRODUCTPRICE", "0.99", "SWRVE_IAP_CURRENCY", "USD"));
		assertEquals("Swrve.iap 1 gem_10 0.99 USD currencies{goldCurrency=100} items{sword=1}", upload(sdk,
				"SWRVE_FUNC_IAP", "SWRVE_IAP_REWARDS", "{\"goldCurrency\":\"100\",\"sword\":\"1\"}"));
		assertEquals("Swrve.userUpdate {vip=2}",
				upload(sdk, "SWRVE_FUNC_USERUPDATE", "SWRVE_USERUPDATE_ATTRIBUTES", "{\"vip\":\"2\"}"));
		assertEquals("", upload(sdk, "SWRVE_FUNC_NONE"));
	}

	@Test
	public void lifecycleHooksOnMainReachSdk() {
		SdkBase sdk = startAndInit();
		sdk.sdkOnPause();
		sdk.sdkOnResume();
		sdk.sdkOnLowMemory();
		sdk.sdkOnDestroy();
		assertEquals("[Swrve.onPause, Swrve.onResume Activity, Swrve.onLowMemory, Swrve.onDestroy Activity]",
				Calls.log.subList(Calls.log.size() - 4, Calls.log.size()).toString());
	}
}
