/*
 * Fetches the floating list for the sliding menu and drives automatic login for the hosting
 * activity. Server replies arrive in callback, which dispatches on the request flag each
 * ShareModuleLogic call was given: 86 for the float list, 50 for the stored-credential login and
 * 51 for the IMSI/IMEI login. autoLogin chooses between a saved name-and-password login and a
 * device-identifier login followed by the unipay account SDK's silent login chain. Login outcomes
 * are written into MyApplication and ShareProferencesUtil, and unipay outcomes are also reported
 * through the optional AutoLoginCallBack.
 */
package com.ixrivik.wobrowser.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.bean.CreditsResponse;
import com.ixrivik.wobrowser.bean.FloatListResponse;
import com.ixrivik.wobrowser.bean.ProbeResponse;
import com.ixrivik.wobrowser.ui.HomeActivity;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.MenuFrameLeftFragment;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.vpn.AutoLoginCallBack;
import com.unipay.account.AccountAPI;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

/**
 * 主要类 1、请求浮窗信息 2、处理自动登录逻辑
 */
public class MainModuleLogic implements IAndroidQuery {

	/**
	 * The hosting screen; the handlers cast it to MainActivity or HomeActivity to push results
	 * back, so any other context type receives no screen updates.
	 */
	private Context mContext;

	/**
	 * Holds the first successful float list; once set it is never replaced, and it also stops
	 * onResume from requesting again.
	 */
	private FloatListResponse data;

	private MenuFrameLeftFragment leftFragment;

	public AutoLoginCallBack getmAutoLoginCallBack() {
		return mAutoLoginCallBack;
	}

	public void setmAutoLoginCallBack(AutoLoginCallBack mAutoLoginCallBack) {
		this.mAutoLoginCallBack = mAutoLoginCallBack;
	}

	/**
	 * Optional listener told the outcome of the unipay path: result 0 after setLoginData succeeds,
	 * 1 on failure; it may be null, so every use is null-checked.
	 */
	private AutoLoginCallBack mAutoLoginCallBack;

	public MainModuleLogic(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Requests the float list on each resume until a reply has filled data, so a failed fetch is
	 * retried the next time the screen resumes.
	 */
	public void onResume() {
		if (data == null) {
			ShareModuleLogic.requestFloatDetail(86, 0, this);
		}
	}

	@Override
	public void callback(AbstractHttpResponse response) {
		// Replies to every request started with this object as listener come here; the flag
		// selects the handler, and unknown flags are ignored.
		switch (response.getRequestFlag()) {
		case 50:
			handlerAutoLogin(response);
			break;
		case 51:
			handleAutoLoginRequest(response);
			break;
		case 65:
			if (response.getRetObj() instanceof ProbeResponse) {
				ProbeResponse data = (ProbeResponse) response.getRetObj();
				// Kept for getGiftUrl; a reply of any other type leaves the previous URL in place.
				tmpURL = data.getSearchLinkURL();
			}
			break;
		case 86:
			// Only the first good reply is stored; later replies, even successful ones, are
			// dropped while data is set.
			if (response.getResponseCode() == 1 && response.getRetObj() instanceof FloatListResponse && data == null) {
				data = (FloatListResponse) response.getRetObj();
			}
			// The activity is updated even when the request failed, in which case it gets the
			// earlier list, or null if none has arrived yet.
			if (mContext instanceof MainActivity) {
				((MainActivity) mContext).setSldingListData(data);
			}
			if (mContext instanceof HomeActivity) {
				((HomeActivity) mContext).setSldingListData(data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 沃商店自动登录处理
	 * 
	 * @param response
	 */
	private void handlerAutoLogin(AbstractHttpResponse response) {
		// A reply with another code or object type is ignored, leaving the login state untouched.
		if (response.getResponseCode() == 1 && response.getRetObj() instanceof ActivationResponse) {
			ActivationResponse data = (ActivationResponse) response.getRetObj();
			// Result 0 is treated as success and 1 as a rejected password; any other value does
			// nothing.
			if (data.getResult() == 0) {
				// 自动登录成功
				MyApplication.getInstance().setLoginResponse(data);
				LoginModuleLogic mLogic = new LoginModuleLogic(mContext);

				mLogic.requestUserProfile();

				if (mContext instanceof MainActivity) {
					((MainActivity) mContext).setLogin(false);
				}

			} else if (data.getResult() == 1) {
				// 自动登录失败，清除密码后重新登录
				ShareProferencesUtil.setUserPwd("");
				// With the password now empty, the stored-credential check in autoLogin fails, so
				// this retry always takes the IMSI/IMEI and unipay branch and cannot send flag 50
				// again.
				autoLogin();
			}
		}
	}

	/**
	 * 自动登录请求
	 */
	public void autoLogin() {
		// The saved name and password are reused only when the saved IMSI equals the current one;
		// for example an empty or different saved IMSI falls through to the device-identifier
		// branch.
		if (!TextUtils.isEmpty(ShareProferencesUtil.getIMSI())
				&& ShareProferencesUtil.getIMSI().equals(OdpTools.getImsiCode(mContext))
				&& !TextUtils.isEmpty(ShareProferencesUtil.getUserName())
				&& !TextUtils.isEmpty(ShareProferencesUtil.getUserPwd())) {
			ShareModuleLogic.requestLogin(50,
					ShareProferencesUtil.getUserType(), 
					ShareProferencesUtil.getUserName(),
					ShareProferencesUtil.getUserPwd(),
					this);
		}else{
			//获取Imsi可以使用IMSI登录
			if(!TextUtils.isEmpty(OdpTools.getImsiCode(mContext))) {
				// IMSI is preferred; the IMEI is used only when no IMSI can be read, and neither
				// request is sent if both are empty. Both replies arrive under flag 51.
				ShareModuleLogic.requestIMSILogin(51,
						OdpTools.getImsiCode(mContext),
						"",
						this);
			}else if(!TextUtils.isEmpty(OdpTools.getImeiCode(mContext))){
				//获取CDMA能获取的IMEI
				ShareModuleLogic.requestIMSILogin(51,
						OdpTools.getImeiCode(mContext),
						"",
						this);
			}
			// The unipay chain runs whether or not an identifier request was sent. If it throws,
			// the platform is initialised and the chain retried on init code 0; any other init
			// code is reported as result 1 with the SDK's message.
			try {
				unipayAutoLogin();
			} catch (Exception e) {
				WostoreUtils.initUnipayAccountPlatform(mContext, new AccountAPI.OnInitResultListener() {
					
					@Override
					public void onResult(int code, String errmsg) {
						if(code == 0){
							unipayAutoLogin();
						}else{
							if(mAutoLoginCallBack != null){
								mAutoLoginCallBack.result(1, errmsg);
							}
						}
					}
				});
			}

		}
	}

	/**
	 * Tries three silent logins in order, each started only from the previous one's failure
	 * callback: last account, then external account, then IMSI. The first code 0 goes to
	 * setLoginData; failure of all three reports 1 and clears the application's active flag.
	 */
	private void unipayAutoLogin(){
		// 首先调用自动登录最后一次记录 账号SDK
		UnipayAccountPlatform.getSilentAPI()
				.loginLastAccount(
						new AccountSilentAPI.OnLoginLastAccountResultListener() {

							@Override
							public void onResult(int code,
												 String errmsg) {
								// An exception thrown here is caught and ends this attempt without
								// any result reaching mAutoLoginCallBack.
								try {
									if (code == 0) {
										//登陆成功
										setLoginData(code, errmsg);
									} else {
										// 如果没有上次最后一次登录结果 ，调用外部登录
										// 账号SDK
										UnipayAccountPlatform
												.getSilentAPI()
												.externalAccountLogin(
														new AccountSilentAPI.OnExternalAccountLoginResultListener() {

															@Override
															public void onResult(
																	int code,
																	String errmsg) {
																try {
																	if (code == 0) {
																		setLoginData(
																				code,
																				errmsg);
																	} else {
																		// 如果没有登录外部结果 ，调用imsi登录
																		UnipayAccountPlatform
																				.getSilentAPI()
																				.imsiLogin(
																						new AccountSilentAPI.OnImsiLoginResultListener() {

																							@Override
																							public void onResult(
																									int code,
																									String errmsg) {
																								if (code == 0) {
																									setLoginData(
																											code,
																											errmsg);
																								} else {
																									if(mAutoLoginCallBack != null){
																										mAutoLoginCallBack.result(1, errmsg);
																									}
																									MyApplication.getInstance().setActive(
																											false);
																								}

																							}
																						});
																	}
																} catch (Exception e) {
																}

															}
														});

									}
								} catch (Exception e) {
								}

							}
						});
	}

	/**
	 * 在调用unipay自动登录成功之后，把相关信息填充的本地
	 * 
	 * @param code
	 * @param errmsg
	 */
	private void setLoginData(int code, String errmsg) {
		// The user info is read before anything is stored; if reading it throws, no name or ID is
		// saved and the listener gets 1 instead of 0.
		try {
			// 获取登录手机号
			String phone = UnipayAccountPlatform.getSilentAPI()
					.getCurrentUserInfo().getAccount();
			// 获得登录的userid
			String userID = UnipayAccountPlatform.getSilentAPI()
					.getCurrentUserInfo().getUserId();

			// Builds the same ActivationResponse type the server login stores; its result is 0
			// here because every caller reaches this method only on code 0.
			ActivationResponse activationResponse = new ActivationResponse();
			activationResponse.setResult(code);
			activationResponse.setDesc(errmsg);
			activationResponse.setPhoneNumber(phone);
			MyApplication.getInstance().setUserName(phone);
			MyApplication.getInstance().setUserId(userID);

			ShareProferencesUtil.setUserName(phone);
			ShareProferencesUtil.setUserID(userID);

			MyApplication.getInstance().setLoginResponse(activationResponse);
			if(mAutoLoginCallBack != null){
				mAutoLoginCallBack.result(0, errmsg);
			}
		} catch (Exception e) {
			// 如果没有取得电话号码就为空
			Log.e("sysout", "账户SDK个人信息为空");
			if(mAutoLoginCallBack != null){
				mAutoLoginCallBack.result(1, errmsg);
			}
		}
		// Runs after both the success and failure branches, so the current IMSI is saved whenever
		// one can be read, which the next autoLogin compares against.
		if (!TextUtils.isEmpty(OdpTools.getImsiCode(mContext))) {
			ShareProferencesUtil.setIMSI(OdpTools.getImsiCode(mContext));
		}
		// 把登录状态值IMSI保存
		if (!TextUtils.isEmpty(OdpTools.getImsiCode(mContext))) {
			ShareProferencesUtil.setIMSI(OdpTools.getImsiCode(mContext));
		}
		// Only MainActivity is told the login finished and has the active flag cleared;
		// HomeActivity is not updated here.
		if (mContext instanceof MainActivity) {
			((MainActivity) mContext).setLogin(false);
			if (MyApplication.getInstance().isActive()) {
				MyApplication.getInstance().setActive(false);
			}
		}

	}

	/**
	 * 免流量提醒
	 * @param phoneNum
	 * @param type
	 * @param productIndex
	 * @param actID
	 * @param taskID
	 */
	public void requestCredits(String phoneNum, String type, String productIndex, String actID, String taskID) {
		// The request is sent only when WostoreUtils.isFlowPopTodayHasShow returns true; otherwise
		// nothing happens.
		if(WostoreUtils.isFlowPopTodayHasShow()){
			ShareModuleLogic.requestCredits(96, phoneNum, type, productIndex, actID, taskID, new IAndroidQuery() {

				@Override
				public void callback(com.ixrivik.framework.query.http.AbstractHttpResponse response) {
					// A toast appears only for flag 96, response code 1, a CreditsResponse and
					// result string "0"; any other reply is ignored without feedback.
					if(response != null && response.getRequestFlag() == 96 && response.getResponseCode() == 1){
						if(response.getRetObj() instanceof CreditsResponse){
							CreditsResponse resp = (CreditsResponse)response.getRetObj();
							if(TextUtils.equals(resp.getResult(), "0")){
								Toast.makeText(mContext, resp.getTipDesc(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});
		}
	}

	private void handleAutoLoginRequest(AbstractHttpResponse response) {
		// Any response code other than 1 is logged as a network failure; a code-1 reply of another
		// type is ignored.
		if (response.getResponseCode() == 1) {
			if (response.getRetObj() instanceof ActivationResponse) {
				ActivationResponse activation = (ActivationResponse) response
						.getRetObj();
				if (activation.getResult() == 0) {
					// 根据是否返回手机号码设置用户类型
					if (!TextUtils.isEmpty(activation.getPhoneNumber())) {
						ShareProferencesUtil.setUserType(0);
					} else {
						ShareProferencesUtil.setUserType(3);
					}
					
					LoginModuleLogic mLogic = new LoginModuleLogic(mContext);
					mLogic.requestUserProfile();
					
					//如果IMEI不为空，把IMEI保存
					if(!TextUtils.isEmpty(OdpTools.getImeiCode(mContext))){
						ShareProferencesUtil.setIMEI(OdpTools.getImeiCode(mContext));
					}
				} else {
					// 自动登录失败
					NewLog.info(getClass().getName(), "Login Fail");
				}
			}
		} else {
			// 网络出现异常
			NewLog.info(getClass().getName(), "network Fail");
		}
	}

	/**
	 * Set by the flag 65 reply or by setGiftUrl; null until one of them runs.
	 */
	private String tmpURL;

	public String getGiftUrl() {
		return tmpURL;
	}

	public void setGiftUrl(String url) {
		tmpURL = url;
	}
}
