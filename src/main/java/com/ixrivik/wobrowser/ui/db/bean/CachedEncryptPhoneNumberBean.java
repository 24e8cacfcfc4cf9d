/*
 * Serializable record that ties a user id and account to an encrypted phone number and a
 * last-update time, with plain getters and setters and a toString that prints every field.
 */
package com.ixrivik.wobrowser.ui.db.bean;

import java.io.Serializable;

public class CachedEncryptPhoneNumberBean implements Serializable{
	/**
	 * Fixed serialization version; previously serialized instances can still be read back only
	 * while this value stays 1.
	 */
	private static final long serialVersionUID = 1L;
	
	private int id;
	private String userId;
	private String account;
	private String encryptPhoneNumber;
	/**
	 * Stored as a raw long; nothing in this class checks or converts its unit.
	 */
	private long lastUpdateTime;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getEncryptPhoneNumber() {
		return encryptPhoneNumber;
	}
	public void setEncryptPhoneNumber(String encryptPhoneNumber) {
		this.encryptPhoneNumber = encryptPhoneNumber;
	}
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public String toString() {
		// Prints id as well, although no accessor exposes it, and prints the encrypted number in
		// full.
		return "CachedEncryptPhoneNumberBean [id=" + id + ", userId=" + userId
				+ ", account=" + account + ", encryptPhoneNumber="
				+ encryptPhoneNumber + ", lastUpdateTime=" + lastUpdateTime
				+ "]";
	}
}
