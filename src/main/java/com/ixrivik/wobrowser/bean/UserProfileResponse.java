package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class UserProfileResponse {
	private String gender;
	private String age;
	private String preference;
	private String vocation;
	private String active;
	private String category;
	private String consumption;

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

	private String province;

	public String getProvince() {
		return province;
	}

	@FieldMapping(sourceFieldName = "province")
	public void setProvince(String province) {
		this.province = province;
	}
}
