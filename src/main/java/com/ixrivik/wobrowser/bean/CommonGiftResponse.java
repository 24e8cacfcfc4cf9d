/*
 * Describes one gift shown on the flow area's home page, with icon URL, button label, weight,
 * description, gift ID, claim ID, remaining flow coins and prize type. All eight fields are
 * Strings, each filled by a setter whose FieldMapping key matches the field name, and the getters
 * return them unchanged.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * 流量专区首页的礼品
 */
public class CommonGiftResponse {
	
	private String gifticonurl;			// 礼品的图标URL
	
	private String giftbuttonname;		// 按钮名称
	
	/**
	 * Stored as a String, so comparing or sorting gifts by weight needs a numeric parse first.
	 */
	private String giftweight;			// 礼品权重
	
	private String giftdesc;			// 礼品的文字描述
	
	/**
	 * Separate from getgiftid: one identifies the gift and the other the claim, and each maps from
	 * its own source key.
	 */
	private String giftid;				// 礼品id
	
	private String getgiftid;			// 领取id
	
	private String flowCoin;			// 剩余流量币
	
	private String prizetype;			// 奖品类型
	
	public String getGifticonurl() {
		return gifticonurl;
	}

	@FieldMapping(sourceFieldName = "gifticonurl")
	public void setGifticonurl(String gifticonurl) {
		this.gifticonurl = gifticonurl;
	}

	public String getGiftbuttonname() {
		return giftbuttonname;
	}

	@FieldMapping(sourceFieldName = "giftbuttonname")
	public void setGiftbuttonname(String giftbuttonname) {
		this.giftbuttonname = giftbuttonname;
	}

	public String getGiftweight() {
		return giftweight;
	}

	@FieldMapping(sourceFieldName = "giftweight")
	public void setGiftweight(String giftweight) {
		this.giftweight = giftweight;
	}

	public String getGiftdesc() {
		return giftdesc;
	}

	@FieldMapping(sourceFieldName = "giftdesc")
	public void setGiftdesc(String giftdesc) {
		this.giftdesc = giftdesc;
	}

	public String getGiftid() {
		return giftid;
	}

	@FieldMapping(sourceFieldName = "giftid")
	public void setGiftid(String giftid) {
		this.giftid = giftid;
	}

	public String getGetgiftid() {
		return getgiftid;
	}

	@FieldMapping(sourceFieldName = "getgiftid")
	public void setGetgiftid(String getgiftid) {
		this.getgiftid = getgiftid;
	}

	public String getFlowCoin() {
		return flowCoin;
	}

	@FieldMapping(sourceFieldName = "flowCoin")
	public void setFlowCoin(String flowCoin) {
		this.flowCoin = flowCoin;
	}

	
	public String getPrizetype() {
		return prizetype;
	}

	@FieldMapping(sourceFieldName = "prizetype")
	public void setPrizetype(String prizetype) {
		this.prizetype = prizetype;
	}

	
	
}
