package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class OrderFlowStateResponse {
	private String ID;
	private int status;

	public String getID() {
		return ID;
	}

	@FieldMapping(sourceFieldName = "ID")
	public void setID(String ID) {
		this.ID = ID;
	}

	public int getStatus() {
		return status;
	}

	@FieldMapping(sourceFieldName = "status")
	public void setStatus(int status) {
		this.status = status;
	}
}
