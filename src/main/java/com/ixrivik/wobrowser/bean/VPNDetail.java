package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class VPNDetail {
	private String firstDesc;
	private String secondDesc;

	public String getFirstDesc() {
		return firstDesc;
	}

	@FieldMapping(sourceFieldName = "firstDesc")
	public void setFirstDesc(String firstDesc) {
		this.firstDesc = firstDesc;
	}

	public String getSecondDesc() {
		return secondDesc;
	}

	@FieldMapping(sourceFieldName = "secondDesc")
	public void setSecondDesc(String secondDesc) {
		this.secondDesc = secondDesc;
	}
}
