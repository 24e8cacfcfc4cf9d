package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class FlowGiveResponse {
	private String actName;
	private String actDesc;
	private String taskDesc;
	private String iconURL;
	private String linkURL;
	private String color;

	public String getActName() {
		return actName;
	}

	@FieldMapping(sourceFieldName = "actName")
	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getActDesc() {
		return actDesc;
	}

	@FieldMapping(sourceFieldName = "actDesc")
	public void setActDesc(String actDesc) {
		this.actDesc = actDesc;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	@FieldMapping(sourceFieldName = "taskDesc")
	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public String getIconURL() {
		return iconURL;
	}

	@FieldMapping(sourceFieldName = "iconURL")
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getLinkURL() {
		return linkURL;
	}

	@FieldMapping(sourceFieldName = "linkURL")
	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}

	public String getColor() {
		return color;
	}

	@FieldMapping(sourceFieldName = "color")
	public void setColor(String color) {
		this.color = color;
	}
}
