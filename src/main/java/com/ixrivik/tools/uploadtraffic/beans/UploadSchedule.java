/*
 * Mutable holder for an upload frequency and a policy string. The frequency starts at
 * DEFAULT_FREQUENCY (12) and the policy at "1", each with a plain getter and setter.
 */
package com.ixrivik.tools.uploadtraffic.beans;

public class UploadSchedule {
	
	private int frequency = DEFAULT_FREQUENCY;
	
	private String policy = "1";
	
	public static final int DEFAULT_FREQUENCY = 12;
	

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

}
