/*
 * Immutable description of one store product, filled entirely through the constructor, with no
 * setters. querySkuDetailsDone hands a list of these to the game.
 */
package com.netease.ntunisdk.base;

public class SkuDetailsInfo {
	private String sku;
	private String type;
	private String price;
	private long priceAmountMicros;
	private String priceCurrencyCode;
	private String title;
	private String description;

	public SkuDetailsInfo(String sku, String type, String price, long priceAmountMicros,
			String priceCurrencyCode, String title, String description) {
		this.sku = sku;
		this.type = type;
		this.price = price;
		this.priceAmountMicros = priceAmountMicros;
		this.priceCurrencyCode = priceCurrencyCode;
		this.title = title;
		this.description = description;
	}

	public String getSku() {
		return sku;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		// Joins all seven fields with commas in constructor order; a null field prints as "null".
		return "SkuDetailsInfo:" + sku + "," + type + "," + price + "," + priceAmountMicros + ","
				+ priceCurrencyCode + "," + title + "," + description;
	}
}
