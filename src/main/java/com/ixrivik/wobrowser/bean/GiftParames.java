package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class GiftParames {
	private String channel;
	private String flowCoin;
	private String getgiftid;
	private String page;
	private String prizetype;
	private String productIndex;

	public String getChannel() {
		return channel;
	}

	@FieldMapping(sourceFieldName = "channel")
	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getFlowCoin() {
		return flowCoin;
	}

	@FieldMapping(sourceFieldName = "flowCoin")
	public void setFlowCoin(String flowCoin) {
		this.flowCoin = flowCoin;
	}

	public String getGetgiftid() {
		return getgiftid;
	}

	@FieldMapping(sourceFieldName = "getgiftid")
	public void setGetgiftid(String getgiftid) {
		this.getgiftid = getgiftid;
	}

	public String getPage() {
		return page;
	}

	@FieldMapping(sourceFieldName = "page")
	public void setPage(String page) {
		this.page = page;
	}

	public String getPrizetype() {
		return prizetype;
	}

	@FieldMapping(sourceFieldName = "prizetype")
	public void setPrizetype(String prizetype) {
		this.prizetype = prizetype;
	}

	public String getProductIndex() {
		return productIndex;
	}

	@FieldMapping(sourceFieldName = "productIndex")
	public void setProductIndex(String productIndex) {
		this.productIndex = productIndex;
	}
}
