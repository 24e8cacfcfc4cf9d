package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class UserProfileRequest {
	private String IMSI;
	private String IMEI;
	private String userName;
	private String networkType;

	public String getIMSI() {
		return IMSI;
	}

	@FieldMapping(sourceFieldName = "IMSI")
	public void setIMSI(String IMSI) {
		this.IMSI = IMSI;
	}

	public String getIMEI() {
		return IMEI;
	}

	@FieldMapping(sourceFieldName = "IMEI")
	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public String getUserName() {
		return userName;
	}

	@FieldMapping(sourceFieldName = "userName")
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		setNetworkType(String.valueOf(networkType));
	}

	@FieldMapping(sourceFieldName = "networkType")
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
}
