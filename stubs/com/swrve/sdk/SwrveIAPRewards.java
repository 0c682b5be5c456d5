package com.swrve.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Swrve SDK's in-app purchase rewards: the currencies and items added. */
public class SwrveIAPRewards {
	private final Map<String, Long> currencies = new LinkedHashMap<String, Long>();
	private final Map<String, Long> items = new LinkedHashMap<String, Long>();

	public void addCurrency(String name, long amount) {
		currencies.put(name, amount);
	}

	public void addItem(String name, long quantity) {
		items.put(name, quantity);
	}

	@Override
	public String toString() {
		return "currencies" + currencies + " items" + items;
	}
}
