package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class ActivationResponse {
	private int result;
	private String desc;
	private String phoneNumber;
	private String downURL;

	public int getResult() {
		return result;
	}

	@FieldMapping(sourceFieldName = "result")
	public void setResult(int result) {
		this.result = result;
	}

	public String getDesc() {
		return desc;
	}

	@FieldMapping(sourceFieldName = "desc")
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	@FieldMapping(sourceFieldName = "phoneNumber")
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getDownURL() {
		return downURL;
	}

	@FieldMapping(sourceFieldName = "downURL")
	public void setDownURL(String downURL) {
		this.downURL = downURL;
	}
}
