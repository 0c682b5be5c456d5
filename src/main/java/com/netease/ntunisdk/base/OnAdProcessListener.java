/*
 * Declares a single callback that receives ad events packed in a Bundle. Alongside it are twelve
 * int codes numbered 1 to 12 and five string key constants.
 */
package com.netease.ntunisdk.base;

import android.os.Bundle;

public interface OnAdProcessListener {
	public static final int TYPE_AD_RECEIVE_SUCC = 1;
	public static final int TYPE_AD_RECEIVE_FAIL = 2;
	public static final int TYPE_AD_DISPLAYED = 3;
	public static final int TYPE_AD_HIDDEN = 4;
	public static final int TYPE_VIDEO_BEGAN = 5;
	public static final int TYPE_VIDEO_END = 6;
	public static final int TYPE_AD_CLICKED = 7;
	
	/**
	 * These codes continue the numbering after 7, so all twelve codes stay distinct.
	 */
	public static final int TYPE_USR_REWARDED_VERIFIED = 8;
	public static final int TYPE_USR_OVER_QUOTA = 9;
	public static final int TYPE_USR_REWARDED_REJECTED = 10;
	public static final int TYPE_VALIDATION_REQ_FAIL = 11;
	public static final int TYPE_USR_DECLINED = 12;
	
	public static final String KEY_TYPE = "AD_CALLBACL_TYPE";
	public static final String KEY_ERR_CODE = "AD_CALLBACL_ERR_CODE";
	public static final String KEY_VIEWED_PERCENT = "AD_CALLBACL_VIEWED_PERCENT";
	public static final String KEY_VIEWED_WHOLE = "AD_CALLBACL_VIEWED_WHOLE";
	public static final String KEY_PARAM_MAP = "AD_CALLBACL_PARAM_MAP";
	
	/**
	 * Each event arrives as one Bundle, so implementations read the fields they need with the key
	 * constants above.
	 */
	public abstract void onHandleAd(Bundle data);
}
