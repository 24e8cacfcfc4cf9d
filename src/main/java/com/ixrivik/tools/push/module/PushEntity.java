/*
 * Plain mutable holder of seven string fields that describe a push: its id, the product and area
 * it refers to, the app and subject types, and two download-related types. Each getter returns the
 * field as stored, and each setter overwrites it without checks, so any field is null until it is
 * set.
 */
package com.ixrivik.tools.push.module;

public class PushEntity {
	private String appType;
	private String areaId;
	private String downloadType;
	/**
	 * Separate from downloadType; each has its own getter and setter, and neither is derived from
	 * the other.
	 */
	private String downloadingType;
	private String productId;
	private String pushId;
	private String subjectType;
	
	public String getDownloadingType() {
		return downloadingType;
	}
	public void setDownloadingType(String downloadingType) {
		this.downloadingType = downloadingType;
	}
	public String getPushId() {
		return pushId;
	}
	public void setPushId(String pushId) {
		this.pushId = pushId;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public String getDownloadType() {
		return downloadType;
	}
	public void setDownloadType(String downloadType) {
		this.downloadType = downloadType;
	}
	public String getSubjectType() {
		return subjectType;
	}
	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}
	
	
	
}
