/*
 * Holds flow-coin figures as raw strings: current, register, last, remaining, total and used flow,
 * plus a last date. Each setter is annotated with @FieldMapping naming a source field spelled the
 * same as its Java field. No parsing or arithmetic happens here, so callers convert the values
 * themselves, and any field never set stays null.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

public class FlowCoinResponse {
	private String currentFlow;
	private String registerFlow;
	private String lastFlow;
	private String remainFlow;
	private String totalFlow;
	private String usedFlow;
	/**
	 * Kept as text with no format check, so parsing the date and handling its errors is left to
	 * the caller.
	 */
	private String lastDate;

	public String getCurrentFlow() {
		return currentFlow;
	}

	@FieldMapping(sourceFieldName = "currentFlow")
	public void setCurrentFlow(String currentFlow) {
		this.currentFlow = currentFlow;
	}

	public String getRegisterFlow() {
		return registerFlow;
	}

	@FieldMapping(sourceFieldName = "registerFlow")
	public void setRegisterFlow(String registerFlow) {
		this.registerFlow = registerFlow;
	}

	public String getLastFlow() {
		return lastFlow;
	}

	@FieldMapping(sourceFieldName = "lastFlow")
	public void setLastFlow(String lastFlow) {
		this.lastFlow = lastFlow;
	}

	public String getRemainFlow() {
		return remainFlow;
	}

	@FieldMapping(sourceFieldName = "remainFlow")
	public void setRemainFlow(String remainFlow) {
		this.remainFlow = remainFlow;
	}

	public String getTotalFlow() {
		return totalFlow;
	}

	@FieldMapping(sourceFieldName = "totalFlow")
	public void setTotalFlow(String totalFlow) {
		this.totalFlow = totalFlow;
	}

	public String getUsedFlow() {
		return usedFlow;
	}

	@FieldMapping(sourceFieldName = "usedFlow")
	public void setUsedFlow(String usedFlow) {
		this.usedFlow = usedFlow;
	}

	public String getLastDate() {
		return lastDate;
	}

	@FieldMapping(sourceFieldName = "lastDate")
	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

}
