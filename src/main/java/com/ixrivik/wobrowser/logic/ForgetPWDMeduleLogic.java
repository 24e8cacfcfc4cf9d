/*
 * Sends a password-retrieval request and reports its outcome with short toasts. Callers set the
 * user name, type and user type through the setters, then call forgetPWD, which sends them with
 * request flag 56 and this object as the callback. The reply is handled in handleForgetPWDRequest.
 */
package com.ixrivik.wobrowser.logic;

import android.content.Context;
import android.widget.Toast;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.bean.ActivationResponse;

public class ForgetPWDMeduleLogic implements IAndroidQuery {

	public ForgetPWDMeduleLogic(Context con) {
		mContext = con;
	}

	private String userName;
	private int type = 0;

	private int userType;
	private Context mContext;
	

	@Override
	public void callback(AbstractHttpResponse response) {
		if (response != null)
			handleForgetPWDRequest(response);
	}

	/**
	 * 找回密码
	 * @param response
	 */
	private void handleForgetPWDRequest(AbstractHttpResponse response) {
		// Only result 0 (a toast that the new password was sent) and result 1 (a toast of the
		// server description) show anything; other results, or a payload of another type, show
		// nothing. A failed request shows its error code.
		if (response.getResponseCode() == 1) {

			if (response.getRetObj() instanceof ActivationResponse) {
				ActivationResponse data = (ActivationResponse) response.getRetObj();
				if (data.getResult() == 0) {
					Toast.makeText(mContext, "新密码已发送", Toast.LENGTH_SHORT).show();
				}
				if (data.getResult() == 1) {
					Toast.makeText(mContext, data.getDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(mContext, "错误" + response.getResponseCode(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 找回密码请求
	 */
	public void forgetPWD() {
		// Values are sent as they stand at call time: type and userType default to 0, and userName
		// is null unless it was set first.
		ShareModuleLogic.requestRetrievePassword(
				56, type, userType, userName,
				this);
	}
	// get 和set 方法

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
