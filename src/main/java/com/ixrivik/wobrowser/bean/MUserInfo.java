package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class MUserInfo {
	private String account;
	private String point;
	private String level;
	private String nickname;
	private String userId;
	private String userName;

	public String getAccount() {
		return account;
	}

	@FieldMapping(sourceFieldName = "account")
	public void setAccount(String account) {
		this.account = account;
	}

	public String getPoint() {
		return point;
	}

	@FieldMapping(sourceFieldName = "point")
	public void setPoint(String point) {
		this.point = point;
	}

	public String getLevel() {
		return level;
	}

	@FieldMapping(sourceFieldName = "level")
	public void setLevel(String level) {
		this.level = level;
	}

	public String getNickname() {
		return nickname;
	}

	@FieldMapping(sourceFieldName = "nickname")
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserId() {
		return userId;
	}

	@FieldMapping(sourceFieldName = "userId")
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	@FieldMapping(sourceFieldName = "userName")
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
