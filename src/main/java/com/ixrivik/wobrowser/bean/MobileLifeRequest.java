package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class MobileLifeRequest {
	private String IMSI;
	private String IMEI;
	private String userName;
	private String networkType;
	private String gender;
	private String age;
	private String preference;
	private String vocation;
	private String active;
	private String category;
	private String consumption;
	private String province;

	public String getIMSI() {
		return IMSI;
	}

	@FieldMapping(sourceFieldName = "IMSI")
	public void setIMSI(String IMSI) {
		this.IMSI = IMSI;
	}

	public String getIMEI() {
		return IMEI;
	}

	@FieldMapping(sourceFieldName = "IMEI")
	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public String getUserName() {
		return userName;
	}

	@FieldMapping(sourceFieldName = "userName")
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNetworkType() {
		return networkType;
	}

	@FieldMapping(sourceFieldName = "networkType")
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getGender() {
		return gender;
	}

	@FieldMapping(sourceFieldName = "gender")
	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	@FieldMapping(sourceFieldName = "age")
	public void setAge(String age) {
		this.age = age;
	}

	public String getPreference() {
		return preference;
	}

	@FieldMapping(sourceFieldName = "preference")
	public void setPreference(String preference) {
		this.preference = preference;
	}

	public String getVocation() {
		return vocation;
	}

	@FieldMapping(sourceFieldName = "vocation")
	public void setVocation(String vocation) {
		this.vocation = vocation;
	}

	public String getActive() {
		return active;
	}

	@FieldMapping(sourceFieldName = "active")
	public void setActive(String active) {
		this.active = active;
	}

	public String getCategory() {
		return category;
	}

	@FieldMapping(sourceFieldName = "category")
	public void setCategory(String category) {
		this.category = category;
	}

	public String getConsumption() {
		return consumption;
	}

	@FieldMapping(sourceFieldName = "consumption")
	public void setConsumption(String consumption) {
		this.consumption = consumption;
	}

	public String getProvince() {
		return province;
	}

	@FieldMapping(sourceFieldName = "province")
	public void setProvince(String province) {
		this.province = province;
	}
}
