/*
 * Logs a user in and then fetches the profile. login stores the user name in MyApplication, sends
 * it with the MD5 of the password under flag 40, and shows the shared progress view. callback
 * sends flag 40 to handleLoginRequest, which on result 0 stores the response, saves the account,
 * requests the profile under flag 53 and closes LoginActivity; the flag 53 reply is stored in
 * MyApplication. setProgress must be called before login, since the static progress view is used
 * without a null check.
 */
package com.ixrivik.wobrowser.logic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.bean.UserProfileRequest;
import com.ixrivik.wobrowser.bean.UserProfileResponse;
import com.ixrivik.wobrowser.ui.LoginActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;

/**
 * 登陆模块Logic
 * 
 */
public class LoginModuleLogic implements IAndroidQuery {
	/**
	 * These defaults are sent unless the setters replace them first. They are saved to preferences
	 * only after a successful login.
	 */
	private String userName = "16811111111";
	private String userPassword = "111111";
	private int userType = 0;;
	private Context mContext;
	/**
	 * Static, so it is shared by all instances and the last setProgress call wins.
	 */
	private static View mProgressDialog;

	public LoginModuleLogic(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void callback(AbstractHttpResponse response) {
		if (response != null) {
			int requestId = response.getRequestFlag();
			switch (requestId) {
			// 登录
			case 40:
				handleLoginRequest(response);
				break;
			case 53:
				handlerUserProfile(response);
				break;

			}
		}

	}

	private void handlerUserProfile(AbstractHttpResponse response) {
		// A failed reply or an unexpected result type is dropped without notice.
		if (response.getResponseCode() == 1) {
			if (response.getRetObj() instanceof UserProfileResponse) {
				UserProfileResponse data = (UserProfileResponse) response
						.getRetObj();
				MyApplication.getInstance().setUserProfileResponse(data);
			}

		}
	}

	private void handleLoginRequest(AbstractHttpResponse response) {
		// Hidden on every login reply, including codes other than 1, where nothing else happens.
		mProgressDialog.setVisibility(View.GONE);
		if (response.getResponseCode() == 1) {
			if (response.getRetObj() instanceof ActivationResponse) {
				ActivationResponse data = (ActivationResponse) response.getRetObj();
				if (data.getResult() == 0) {
					Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
					MyApplication.getInstance().setLoginResponse(data);
					//保存登录账号信息
					ShareProferencesUtil.setUserName(userName);
					ShareProferencesUtil.setUserPwd(userPassword);
					ShareProferencesUtil.setUserType(userType);
					//获取个人信息
					requestUserProfile();					
					mProgressDialog.setVisibility(View.GONE);
					if (mContext instanceof LoginActivity) {
						((LoginActivity) mContext).finish();
					}
				} else {
					if (!TextUtils.isEmpty(data.getDesc())) {
						Toast.makeText(mContext, data.getDesc(),
								Toast.LENGTH_SHORT).show();
					}
					mProgressDialog.setVisibility(View.GONE);
				}

			}
		}

	}

	public void login() {
		// Stored before the request so requestUserProfile can read it once the login succeeds.
		MyApplication.getInstance().setUserName(userName);
		ShareModuleLogic.requestLogin(40, userType,
				userName, FrameworkUtils.getMD5ofStr(userPassword), this);
		mProgressDialog.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取用户信息，登陆成功后调用
	 */
	public void requestUserProfile() {
		UserProfileRequest requestParameter = new UserProfileRequest();
		// The profile request carries the device IMEI and IMSI, the user name from MyApplication
		// and the current network type.
		requestParameter.setIMEI(OdpTools.getImeiCode(mContext));
		requestParameter.setIMSI(OdpTools.getImsiCode(mContext));
		requestParameter.setUserName( MyApplication.getInstance().getUserName());
		requestParameter.setNetworkType(WostoreUtils.getNetWorkType());
		ShareModuleLogic.requestUserProfile(53,
				requestParameter, this);

	}

	public void setUserName(String name) {
		userName = name;
	}

	public void setPassword(String pwd) {
		userPassword = pwd;
	}

	public void setUserType(int type) {
		userType = type;
	}

	public static void setProgress(View dialog) {
		mProgressDialog = dialog;

	}

}
