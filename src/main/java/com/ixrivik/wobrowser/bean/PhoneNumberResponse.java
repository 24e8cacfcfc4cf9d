package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class PhoneNumberResponse {
	private String phoneNum;

	public String getPhoneNum() {
		return phoneNum;
	}

	@FieldMapping(sourceFieldName = "phoneNum")
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
