package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class FlowResponse {
	private String result;
	private String imfUrl;
	private String imfdesc;
	private String imfName;
	private String usedGPRS;
	private String unusedGPRS;

	public String getResult() {
		return result;
	}

	@FieldMapping(sourceFieldName = "result")
	public void setResult(String result) {
		this.result = result;
	}

	public String getImfUrl() {
		return imfUrl;
	}

	@FieldMapping(sourceFieldName = "imfUrl")
	public void setImfUrl(String imfUrl) {
		this.imfUrl = imfUrl;
	}

	public String getImfdesc() {
		return imfdesc;
	}

	@FieldMapping(sourceFieldName = "imfdesc")
	public void setImfdesc(String imfdesc) {
		this.imfdesc = imfdesc;
	}

	public String getImfName() {
		return imfName;
	}

	@FieldMapping(sourceFieldName = "imfName")
	public void setImfName(String imfName) {
		this.imfName = imfName;
	}

	public String getUsedGPRS() {
		return usedGPRS;
	}

	@FieldMapping(sourceFieldName = "usedGPRS")
	public void setUsedGPRS(String usedGPRS) {
		this.usedGPRS = usedGPRS;
	}

	public String getUnusedGPRS() {
		return unusedGPRS;
	}

	@FieldMapping(sourceFieldName = "unusedGPRS")
	public void setUnusedGPRS(String unusedGPRS) {
		this.unusedGPRS = unusedGPRS;
	}
}
