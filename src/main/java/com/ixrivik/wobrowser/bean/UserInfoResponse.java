package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class UserInfoResponse {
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
}
