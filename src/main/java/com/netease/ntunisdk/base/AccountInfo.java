/*
 * Mutable holder of one account id, handed to friend and rank callbacks inside lists.
 */
package com.netease.ntunisdk.base;

public class AccountInfo {
	private String accountId;

	public AccountInfo(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
