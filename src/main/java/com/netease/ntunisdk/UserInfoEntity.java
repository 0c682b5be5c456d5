/*
 * Plain Serializable holder of three strings with getters and setters. A field that was never set
 * stays null.
 */
package com.netease.ntunisdk;

import java.io.Serializable;

/** What the guest channel remembers between sessions. */
public class UserInfoEntity implements Serializable {
	/**
	 * Kept fixed, so stored copies still read back after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String loginChannel;
	private String deviceId;
	private String deviceKey;

	public String getLoginChannel() {
		return loginChannel;
	}

	public void setLoginChannel(String loginChannel) {
		this.loginChannel = loginChannel;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceKey() {
		return deviceKey;
	}

	public void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}
}
