package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class ModifyUserInfoRequest {
	private String nickname;
	private String gender;
	private String age;

	public String getNickname() {
		return nickname;
	}

	@FieldMapping(sourceFieldName = "nickname")
	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	/** The fields as a JSON object string; null if building it fails. */
	public String toJSONObjectString() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("nickname", nickname);
			jo.put("gender", gender);
			jo.put("age", age);
			return jo.toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
