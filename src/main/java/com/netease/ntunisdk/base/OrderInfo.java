/*
 * Mutable record of one purchase. The product id is fixed at construction; order id, status, error
 * reason, extra data, signature and channel are set through setters as the order passes through a
 * channel. The order then returns to the game in OnOrderCheckListener's callback.
 */
package com.netease.ntunisdk.base;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {
	private String productId;
	private String orderId;
	/**
	 * Stays 0 until setOrderStatus is called.
	 */
	private int orderStatus;
	private String orderErrReason;
	private String orderEtc;
	private String signature;
	private String orderChannel;
	/** channel name -> the channel's own pay code for this product */
	private Map<String, String> sdkPids = new HashMap<String, String>();

	public OrderInfo(String productId) {
		this.productId = productId;
	}

	/**
	 * Copies every top-level key with getString, which turns non-string values into their text.
	 * For example, {"a":1,"b":true} gives a→"1" and b→"true". The input JSONObject is left
	 * unchanged.
	 */
	public static Map<String, String> jsonToMap(JSONObject json) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, json.getString(key));
		}
		return map;
	}

	/**
	 * Returns the live map, so the caller's edits change this order's entries.
	 */
	public Map<String, String> getSdkPids() {
		return sdkPids;
	}

	public String getProductId() {
		return productId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderErrReason() {
		return orderErrReason;
	}

	public void setOrderErrReason(String orderErrReason) {
		this.orderErrReason = orderErrReason;
	}

	public String getOrderEtc() {
		return orderEtc;
	}

	public void setOrderEtc(String orderEtc) {
		this.orderEtc = orderEtc;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getOrderChannel() {
		return orderChannel;
	}

	public void setOrderChannel(String orderChannel) {
		this.orderChannel = orderChannel;
	}
}
