/*
 * Holds the result of exchanging points for a flow gift: remaining flow coins, the gift's icon
 * URL, description and ID, and a separate claim ID. Every field is a String, set through a
 * FieldMapping-annotated setter whose source key is the same as the field name.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * 流量专区-积分兑换,积分兑换流量结果
 */
public class CommonFlowResponse {
	
	/**
	 * Kept as text, so any arithmetic on the balance needs parsing first.
	 */
	private String flowCoin;			// 剩余流量币
	
	private String gifticonurl;			// 礼品的图标URL
	
	private String giftdesc;			// 礼品的文字描述
	
	private String getgiftid;			// 领取id
	
	private String giftid;				// 礼品id

	public String getFlowCoin() {
		return flowCoin;
	}

	@FieldMapping(sourceFieldName = "flowCoin")
	public void setFlowCoin(String flowCoin) {
		this.flowCoin = flowCoin;
	}

	public String getGifticonurl() {
		return gifticonurl;
	}

	@FieldMapping(sourceFieldName = "gifticonurl")
	public void setGifticonurl(String gifticonurl) {
		this.gifticonurl = gifticonurl;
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
	
	
}
