/*
 * Serializable holder of eight string values, each with a plain getter and setter that does no
 * checking, so any value may be null. Being Serializable lets it travel in intent extras or
 * bundles.
 */
package com.ixrivik.wobrowser.ui;

import java.io.Serializable;

public class FlowDetailData implements Serializable {
	/**
	 * Set explicitly, so Java serialization uses this value instead of one computed from the class
	 * structure.
	 */
	private static final long serialVersionUID = 1L;
	private String flowNum;
	private String flowTitle;
	private String flowDesc;
	private String flowGift;
	private String tipDesc;
	private String productIndex;
	private String actID;
	private String taskID;

	public String getFlowNum() {
		return flowNum;
	}

	public void setFlowNum(String flowNum) {
		this.flowNum = flowNum;
	}

	public String getFlowTitle() {
		return flowTitle;
	}

	public void setFlowTitle(String flowTitle) {
		this.flowTitle = flowTitle;
	}

	public String getFlowDesc() {
		return flowDesc;
	}

	public void setFlowDesc(String flowDesc) {
		this.flowDesc = flowDesc;
	}

	public String getFlowGift() {
		return flowGift;
	}

	public void setFlowGift(String flowGift) {
		this.flowGift = flowGift;
	}

	public String getTipDesc() {
		return tipDesc;
	}

	public void setTipDesc(String tipDesc) {
		this.tipDesc = tipDesc;
	}

	public String getProductIndex() {
		return productIndex;
	}

	public void setProductIndex(String productIndex) {
		this.productIndex = productIndex;
	}

	public String getActID() {
		return actID;
	}

	public void setActID(String actID) {
		this.actID = actID;
	}

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}
}
