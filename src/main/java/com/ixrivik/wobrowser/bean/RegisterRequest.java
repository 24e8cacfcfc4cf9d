package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class RegisterRequest {
	private String userName;
	private String loginPass;
	private String confirmPass;
	private String userType;
	private String verifyCode;

	public String getUserName() {
		return userName;
	}

	@FieldMapping(sourceFieldName = "userName")
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginPass() {
		return loginPass;
	}

	@FieldMapping(sourceFieldName = "loginPass")
	public void setLoginPass(String loginPass) {
		this.loginPass = loginPass;
	}

	public String getConfirmPass() {
		return confirmPass;
	}

	@FieldMapping(sourceFieldName = "confirmPass")
	public void setConfirmPass(String confirmPass) {
		this.confirmPass = confirmPass;
	}

	public String getUserType() {
		return userType;
	}

	@FieldMapping(sourceFieldName = "userType")
	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	@FieldMapping(sourceFieldName = "verifyCode")
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
