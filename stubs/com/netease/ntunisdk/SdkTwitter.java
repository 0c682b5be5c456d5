package com.netease.ntunisdk;

import android.content.Context;

/** Stand-in for the twitter sign-in channel (see SdkSignInChannel). */
public class SdkTwitter extends SdkSignInChannel {

	public SdkTwitter(Context ctx) {
		super(ctx);
	}

	@Override
	public String getChannel() {
		return "twitter";
	}
}
