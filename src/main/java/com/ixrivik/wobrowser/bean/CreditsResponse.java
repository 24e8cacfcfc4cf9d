/*
 * Holds the outcome of a credits exchange as three Strings: a result, a response code and a tip
 * text. Each is filled by a FieldMapping-annotated setter.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

public class CreditsResponse {
	private String result;				// 兑换结果

	/**
	 * Kept as text, so checks against it compare strings rather than numbers.
	 */
	private String respCode;

	private String tipDesc;

	public String getResult() {
		return result;
	}

	@FieldMapping(sourceFieldName = "result")
	public void setResult(String result) {
		this.result = result;
	}

	public String getRespCode() {
		return respCode;
	}

	@FieldMapping(sourceFieldName = "respCode")
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getTipDesc() {
		return tipDesc;
	}

	@FieldMapping(sourceFieldName = "tipDesc")
	public void setTipDesc(String tipDesc) {
		this.tipDesc = tipDesc;
	}

	

}
