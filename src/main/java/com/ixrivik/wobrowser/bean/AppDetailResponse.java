package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class AppDetailResponse {
	private String appID;
	private String name;
	private String packageName;
	private String iconURL;
	private String size;
	private String catagory;
	private String des;
	private int rate;
	private String versioncode;
	private String screenshots1;
	private String screenshots2;
	private String screenshots3;
	private String screenshots4;
	private String flowpart;
	private String giftpart;
	private String yiyuanpart;
	private String flowPartTitle;
	private String giftPartTitle;
	private String yiyuanbaoParttitle;

	public String getAppID() {
		return appID;
	}

	@FieldMapping(sourceFieldName = "appID")
	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getName() {
		return name;
	}

	@FieldMapping(sourceFieldName = "name")
	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	@FieldMapping(sourceFieldName = "packageName")
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIconURL() {
		return iconURL;
	}

	@FieldMapping(sourceFieldName = "iconURL")
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getSize() {
		return size;
	}

	@FieldMapping(sourceFieldName = "size")
	public void setSize(String size) {
		this.size = size;
	}

	public String getCatagory() {
		return catagory;
	}

	@FieldMapping(sourceFieldName = "catagory")
	public void setCatagory(String catagory) {
		this.catagory = catagory;
	}

	public String getDes() {
		return des;
	}

	@FieldMapping(sourceFieldName = "des")
	public void setDes(String des) {
		this.des = des;
	}

	public int getRate() {
		return rate;
	}

	@FieldMapping(sourceFieldName = "rate")
	public void setRate(int rate) {
		this.rate = rate;
	}

	public String getVersioncode() {
		return versioncode;
	}

	@FieldMapping(sourceFieldName = "versioncode")
	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	public String getScreenshots1() {
		return screenshots1;
	}

	@FieldMapping(sourceFieldName = "screenshots1")
	public void setScreenshots1(String screenshots1) {
		this.screenshots1 = screenshots1;
	}

	public String getScreenshots2() {
		return screenshots2;
	}

	@FieldMapping(sourceFieldName = "screenshots2")
	public void setScreenshots2(String screenshots2) {
		this.screenshots2 = screenshots2;
	}

	public String getScreenshots3() {
		return screenshots3;
	}

	@FieldMapping(sourceFieldName = "screenshots3")
	public void setScreenshots3(String screenshots3) {
		this.screenshots3 = screenshots3;
	}

	public String getScreenshots4() {
		return screenshots4;
	}

	@FieldMapping(sourceFieldName = "screenshots4")
	public void setScreenshots4(String screenshots4) {
		this.screenshots4 = screenshots4;
	}

	public String getFlowpart() {
		return flowpart;
	}

	@FieldMapping(sourceFieldName = "flowpart")
	public void setFlowpart(String flowpart) {
		this.flowpart = flowpart;
	}

	public String getGiftpart() {
		return giftpart;
	}

	@FieldMapping(sourceFieldName = "giftpart")
	public void setGiftpart(String giftpart) {
		this.giftpart = giftpart;
	}

	public String getYiyuanpart() {
		return yiyuanpart;
	}

	@FieldMapping(sourceFieldName = "yiyuanpart")
	public void setYiyuanpart(String yiyuanpart) {
		this.yiyuanpart = yiyuanpart;
	}

	public String getFlowPartTitle() {
		return flowPartTitle;
	}

	@FieldMapping(sourceFieldName = "flowPartTitle")
	public void setFlowPartTitle(String flowPartTitle) {
		this.flowPartTitle = flowPartTitle;
	}

	public String getGiftPartTitle() {
		return giftPartTitle;
	}

	@FieldMapping(sourceFieldName = "giftPartTitle")
	public void setGiftPartTitle(String giftPartTitle) {
		this.giftPartTitle = giftPartTitle;
	}

	public String getYiyuanbaoParttitle() {
		return yiyuanbaoParttitle;
	}

	@FieldMapping(sourceFieldName = "yiyuanbaoParttitle")
	public void setYiyuanbaoParttitle(String yiyuanbaoParttitle) {
		this.yiyuanbaoParttitle = yiyuanbaoParttitle;
	}
}
