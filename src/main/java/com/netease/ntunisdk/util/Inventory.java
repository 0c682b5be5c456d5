/*
 * Keeps owned purchases keyed by SKU in insertion order; a later purchase with the same SKU
 * replaces the earlier one, and getAllPurchases returns a new list.
 */
package com.netease.ntunisdk.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The purchases that the billing service says the user owns. */
public class Inventory {
	private Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}
}
