package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class ReserveQueryResponse {
	private String result;
	private String status;

	public String getResult() {
		return result;
	}

	@FieldMapping(sourceFieldName = "result")
	public void setResult(String result) {
		this.result = result;
	}

	public String getStatus() {
		return status;
	}

	@FieldMapping(sourceFieldName = "status")
	public void setStatus(String status) {
		this.status = status;
	}
}
