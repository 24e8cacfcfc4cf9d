package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class ActivityEntranceTipResponse {
	private String currentPage;
	private String linkPage;
	private String type;
	private String productIndex;
	private String sid;
	private String videoType;
	private String videoResource;
	private String iconURL1;
	private String iconURL2;
	private boolean gift;
	private String tipContent;
	private String tipstime;

	public String getCurrentPage() {
		return currentPage;
	}

	@FieldMapping(sourceFieldName = "currentPage")
	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getLinkPage() {
		return linkPage;
	}

	@FieldMapping(sourceFieldName = "linkPage")
	public void setLinkPage(String linkPage) {
		this.linkPage = linkPage;
	}

	public String getType() {
		return type;
	}

	@FieldMapping(sourceFieldName = "type")
	public void setType(String type) {
		this.type = type;
	}

	public String getProductIndex() {
		return productIndex;
	}

	@FieldMapping(sourceFieldName = "productIndex")
	public void setProductIndex(String productIndex) {
		this.productIndex = productIndex;
	}

	public String getSid() {
		return sid;
	}

	@FieldMapping(sourceFieldName = "sid")
	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getVideoType() {
		return videoType;
	}

	@FieldMapping(sourceFieldName = "videoType")
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getVideoResource() {
		return videoResource;
	}

	@FieldMapping(sourceFieldName = "videoResource")
	public void setVideoResource(String videoResource) {
		this.videoResource = videoResource;
	}

	public String getIconURL1() {
		return iconURL1;
	}

	@FieldMapping(sourceFieldName = "iconURL1")
	public void setIconURL1(String iconURL1) {
		this.iconURL1 = iconURL1;
	}

	public String getIconURL2() {
		return iconURL2;
	}

	@FieldMapping(sourceFieldName = "iconURL2")
	public void setIconURL2(String iconURL2) {
		this.iconURL2 = iconURL2;
	}

	public boolean isGift() {
		return gift;
	}

	@FieldMapping(sourceFieldName = "gift")
	public void setGift(boolean gift) {
		this.gift = gift;
	}

	public String getTipContent() {
		return tipContent;
	}

	@FieldMapping(sourceFieldName = "tipContent")
	public void setTipContent(String tipContent) {
		this.tipContent = tipContent;
	}

	public String getTipstime() {
		return tipstime;
	}

	@FieldMapping(sourceFieldName = "tipstime")
	public void setTipstime(String tipstime) {
		this.tipstime = tipstime;
	}
}
