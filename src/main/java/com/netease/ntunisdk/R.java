package com.netease.ntunisdk;

public final class R {

	public static final class style
	{
		public static final int SwrveDialogTheme = 2131099684;
	}

	public static final class attr
	{
	}
}
