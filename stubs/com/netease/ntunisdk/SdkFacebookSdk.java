package com.netease.ntunisdk;

import android.content.Context;

/** Stand-in for the facebook_sdk sign-in channel (see SdkSignInChannel). */
public class SdkFacebookSdk extends SdkSignInChannel {

	public SdkFacebookSdk(Context ctx) {
		super(ctx);
	}

	@Override
	public String getChannel() {
		return "facebook_sdk";
	}
}
