package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import java.io.Serializable;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class ShareResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String taskId;
	private String actId;
	private int type;
	private String flowData;
	private String shareTitle;
	private String shareDesc;
	private String iconUrl;
	private String linkUrl;
	private String lastFlow;
	private String percent;

	public String getTaskId() {
		return taskId;
	}

	@FieldMapping(sourceFieldName = "taskId")
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getActId() {
		return actId;
	}

	@FieldMapping(sourceFieldName = "actId")
	public void setActId(String actId) {
		this.actId = actId;
	}

	public int getType() {
		return type;
	}

	@FieldMapping(sourceFieldName = "type")
	public void setType(int type) {
		this.type = type;
	}

	public String getFlowData() {
		return flowData;
	}

	@FieldMapping(sourceFieldName = "flowData")
	public void setFlowData(String flowData) {
		this.flowData = flowData;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	@FieldMapping(sourceFieldName = "shareTitle")
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	@FieldMapping(sourceFieldName = "shareDesc")
	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	@FieldMapping(sourceFieldName = "iconUrl")
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	@FieldMapping(sourceFieldName = "linkUrl")
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getLastFlow() {
		return lastFlow;
	}

	@FieldMapping(sourceFieldName = "lastFlow")
	public void setLastFlow(String lastFlow) {
		this.lastFlow = lastFlow;
	}

	public String getPercent() {
		return percent;
	}

	@FieldMapping(sourceFieldName = "percent")
	public void setPercent(String percent) {
		this.percent = percent;
	}
}
