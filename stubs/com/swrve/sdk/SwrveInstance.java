/*
 * Nothing reaches a Swrve server; resources change only through updateResources, which replaces
 * each arriving resource's whole attribute map and then tells the listener on the caller's thread.
 */
package com.swrve.sdk;

import android.app.Activity;

import java.util.Map;

import standin.Calls;

/**
 * Stand-in for the Swrve analytics SDK: no Swrve server; it keeps what it was told in
 * standin.Calls, and the host plays the server's part with updateResources.
 */
public class SwrveInstance {
	private static final SwrveInstance instance = new SwrveInstance();
	private final SwrveResourceManager resourceManager = new SwrveResourceManager();
	private ISwrveResourcesListener resourcesListener;

	public static SwrveInstance getInstance() {
		return instance;
	}

	public void onCreate(Activity activity, int appId, String apiKey) {
		Calls.add("Swrve.onCreate", activity, appId, apiKey);
	}

	public void setResourcesListener(ISwrveResourcesListener listener) {
		resourcesListener = listener;
	}

	public SwrveResourceManager getResourceManager() {
		return resourceManager;
	}

	/** New resources arrive, as from the Swrve server: kept, then the listener is told. */
	public void updateResources(Map<String, Map<String, String>> resources) {
		resourceManager.resources.putAll(resources);
		if (resourcesListener != null) {
			resourcesListener.onResourcesUpdated();
		}
	}

	public void onPause() {
		Calls.add("Swrve.onPause");
	}

	public void onResume(Activity activity) {
		Calls.add("Swrve.onResume", activity);
	}

	public void onDestroy(Activity activity) {
		Calls.add("Swrve.onDestroy", activity);
	}

	public void onLowMemory() {
		Calls.add("Swrve.onLowMemory");
	}

	public void event(String name) {
		Calls.add("Swrve.event", name);
	}

	public void event(String name, Map<String, String> payload) {
		Calls.add("Swrve.event", name, payload);
	}

	public void purchase(String item, String currency, int cost, int quantity) {
		Calls.add("Swrve.purchase", item, currency, cost, quantity);
	}

	public void currencyGiven(String givenCurrency, double givenAmount) {
		Calls.add("Swrve.currencyGiven", givenCurrency, givenAmount);
	}

	public void iap(int quantity, String productId, double productPrice, String currency) {
		Calls.add("Swrve.iap", quantity, productId, productPrice, currency);
	}

	public void iap(int quantity, String productId, double productPrice, String currency, SwrveIAPRewards rewards) {
		Calls.add("Swrve.iap", quantity, productId, productPrice, currency, rewards);
	}

	public void userUpdate(Map<String, String> attributes) {
		Calls.add("Swrve.userUpdate", attributes);
	}
}
