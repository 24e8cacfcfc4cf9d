/*
 * Holds a reply's frequency, policy, return code and return code description as plain strings;
 * nothing here parses or checks them, and each stays null until its setter runs.
 */
package com.ixrivik.tools.uploadtraffic.beans;

//返回信息
public class GetMessageRsp {

	private String frequency; // 控制频度
	private String policy;// 用户设备策略
	private String hRet;// 返回码
	private String desc;// 返回码描述

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public String getHRet() {
		return hRet;
	}

	public void setHRet(String hRet) {
		this.hRet = hRet;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
