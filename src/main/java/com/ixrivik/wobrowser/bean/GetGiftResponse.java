package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class GetGiftResponse {
	private String resultCode;
	private String prizeCode;

	public String getResultCode() {
		return resultCode;
	}

	@FieldMapping(sourceFieldName = "resultCode")
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getPrizeCode() {
		return prizeCode;
	}

	@FieldMapping(sourceFieldName = "prizeCode")
	public void setPrizeCode(String prizeCode) {
		this.prizeCode = prizeCode;
	}
}
