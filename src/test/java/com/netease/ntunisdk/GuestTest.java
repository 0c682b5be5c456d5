package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;

import com.netease.ntunisdk.base.SdkBase;

import org.junit.Test;

public class GuestTest extends GameHost {

	@Test
	public void guestLoginGetsUinAndSessionFromServer() {
		SdkBase sdk = startAndInit();
		sdk.setPropStr("LOGIN_TYPE", "guest");
		sdk.login();
		assertEquals("login 0", await("login"));
		assertEquals(2, sdk.getAuthType());
		assertEquals("guest", sdk.getAuthTypeName());
	}
}
