package com.netease.ntunisdk;

import android.content.Context;

/** Stand-in for the google sign-in channel (see SdkSignInChannel). */
public class SdkGoogle extends SdkSignInChannel {

	public SdkGoogle(Context ctx) {
		super(ctx);
	}

	@Override
	public String getChannel() {
		return "google";
	}
}
