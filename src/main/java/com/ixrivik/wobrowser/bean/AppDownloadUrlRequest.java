package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class AppDownloadUrlRequest {
	private int usertype;
	private String productIndex;
	private String orderType;
	private int update;
	private String areaID;
	private int channel;
	private String isWhiteList;

	public int getUsertype() {
		return usertype;
	}

	@FieldMapping(sourceFieldName = "usertype")
	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public String getProductIndex() {
		return productIndex;
	}

	@FieldMapping(sourceFieldName = "productIndex")
	public void setProductIndex(String productIndex) {
		this.productIndex = productIndex;
	}

	public String getOrderType() {
		return orderType;
	}

	@FieldMapping(sourceFieldName = "orderType")
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public int getUpdate() {
		return update;
	}

	@FieldMapping(sourceFieldName = "update")
	public void setUpdate(int update) {
		this.update = update;
	}

	public String getAreaID() {
		return areaID;
	}

	@FieldMapping(sourceFieldName = "areaID")
	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}

	public int getChannel() {
		return channel;
	}

	@FieldMapping(sourceFieldName = "channel")
	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getIsWhiteList() {
		return isWhiteList;
	}

	@FieldMapping(sourceFieldName = "isWhiteList")
	public void setIsWhiteList(String isWhiteList) {
		this.isWhiteList = isWhiteList;
	}
}
