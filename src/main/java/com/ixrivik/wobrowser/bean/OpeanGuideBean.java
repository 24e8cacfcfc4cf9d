package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class OpeanGuideBean {
	private String result;
	private String desc;

	public String getResult() {
		return result;
	}

	@FieldMapping(sourceFieldName = "result")
	public void setResult(String result) {
		this.result = result;
	}

	public String getDesc() {
		return desc;
	}

	@FieldMapping(sourceFieldName = "desc")
	public void setDesc(String desc) {
		this.desc = desc;
	}

	private int linktype;
	private String linkUrl;

	public int getLinktype() {
		return linktype;
	}

	@FieldMapping(sourceFieldName = "linktype")
	public void setLinktype(int linktype) {
		this.linktype = linktype;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	@FieldMapping(sourceFieldName = "linkUrl")
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
