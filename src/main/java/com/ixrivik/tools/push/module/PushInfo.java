/*
 * Mutable record of how the current page was opened from a push: the opening string, app, push and
 * area ids, referrer, detail type, a pushed-back flag, an area channel number and a URL. The
 * string fields start as empty strings, and clearPushInfo returns them to that state, while url
 * starts as null.
 */
package com.ixrivik.tools.push.module;

public class PushInfo{
	private String openString = "";// 标记是哪个页面打开的串
	private String appid = "";
	private String pushid = "";
	private String areaid = "";
	private String refer = "";
	private String appdetailType = "";
	private boolean isPushedBack;
	private int areaChannel;
	private String url;

	public int getAreaChannel() {
		return areaChannel;
	}

	public void setAreaChannel(int areaChannel) {
		this.areaChannel = areaChannel;
	}

	/**
	 * Resets the six string fields to empty strings and the flag to false in one chained
	 * assignment; areaChannel and url keep their current values, so a caller that needs those
	 * reset must set them separately.
	 */
	public void clearPushInfo() {
		openString = appid = pushid = areaid = refer = appdetailType = "";
		isPushedBack = false;
	}

	public String getOpenString() {
		return openString;
	}

	public void setOpenString(String openString) {
		this.openString = openString;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPushid() {
		return pushid;
	}

	public void setPushid(String pushid) {
		this.pushid = pushid;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getRefer() {
		return refer;
	}

	public void setRefer(String refer) {
		this.refer = refer;
	}

	public boolean isPushedBack() {
		return isPushedBack;
	}

	public void setPushedBack(boolean isPushedBack) {
		this.isPushedBack = isPushedBack;
	}

	public String getAppdetailType() {
		return appdetailType;
	}

	public void setAppdetailType(String appdetailType) {
		this.appdetailType = appdetailType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
