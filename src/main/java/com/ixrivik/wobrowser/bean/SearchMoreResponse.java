package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class SearchMoreResponse {
	private String isResult;

	public String getIsResult() {
		return isResult;
	}

	@FieldMapping(sourceFieldName = "isResult")
	public void setIsResult(String isResult) {
		this.isResult = isResult;
	}

	private String name;

	public String getName() {
		return name;
	}

	@FieldMapping(sourceFieldName = "name")
	public void setName(String name) {
		this.name = name;
	}
}
