/*
 * Holds only string constants shared by the advert layer: event names that select which
 * ad-platform action to run, and keys for reading the settings of each platform. Most event values
 * equal the part of the constant name after AD_SDK_, and every setting key equals its own constant
 * name.
 */
package com.netease.advertSdk.base;

public interface AdvertConstProp {
	//广告平台事件执行定义
	public static final String AD_SDK_INSTALL = "INSTALL";
	public static final String AD_SDK_INIT = "INIT";
	public static final String AD_SDK_LAUNCH = "LAUNCH";
    public static final String AD_SDK_LEVEL = "LEVEL";
    /**
     * Lifecycle events that mirror the activity callbacks, so the host can forward them by name.
     */
    public static final String AD_SDK_ON_DESTROY = "ON_DESTROY";
    public static final String AD_SDK_ON_PAUSE = "ON_PAUSE";
    public static final String AD_SDK_ON_BACKPRESSED = "ON_BACKPRESSED";
    public static final String AD_SDK_ON_RESUME = "ON_RESUME";
    public static final String AD_SDK_ON_START = "ON_START";
    public static final String AD_SDK_ON_STOP = "ON_STOP";
    public static final String AD_SDK_PURCHASE = "PURCHASE";
    public static final String AD_SDK_REGISTRATION = "REGISTRATION";
    public static final String AD_SDK_OPEN_SESSION = "OPEN_SESSION";
    public static final String AD_SDK_END_SESSION = "END_SESSION";
    /**
     * Unlike the other event names, this value keeps the AD_SDK_ prefix, so code matching on the
     * string must use the full text.
     */
    public static final String AD_SDK_CUSTOM_USERID = "AD_SDK_CUSTOM_USERID";
    public static final String AD_SDK_CREATEROLE = "CREATEROLE";
   

    //广告平台公共的设置参数定义
	public static final String ADVERTISER_APPID = "ADVERTISER_APPID";
	// AF相关
	public static final String APPSFLYER_DEV_KEY = "APPSFLYER_DEV_KEY";
	/**
	 * Setting keys follow one rule: each value is spelled the same as its constant name.
	 */
	public static final String APPSFLYER_CURRENCY_CODE = "APPSFLYER_CURRENCY_CODE";
	// Facebook相关
	public static final String FACEBOOK_APPID = "FACEBOOK_APPID";
	// 品友相关
	public static final String PINYOU_CONVERSION_TYPE = "PINYOU_CONVERSION_TYPE";
	public static final String PINYOU_PARAM_A = "PINYOU_PARAM_A";
	//Chartboost相关
	public static final String CHARTBOOST_APPID = "CHARTBOOST_APPID";
	public static final String CHARTBOOST_APP_SIGNATURE = "CHARTBOOST_APP_SIGNATURE";
	
	//inmobi 广告
	public static final String INMOBI_PROPERTY_ID = "INMOBI_PROPERTY_ID";

	// 卓易赢相关
	public static final String ZYZ_SID = "ZYZ_SID";
}
