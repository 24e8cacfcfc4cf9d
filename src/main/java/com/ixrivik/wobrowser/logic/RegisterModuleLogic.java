/*
 * Builds registration, SMS-code and one-key login requests from the fields held here, sends them
 * through ShareModuleLogic with itself as the callback, and handles the replies. Each request
 * method shows the progress view. Once any non-null reply arrives, callback hides it and routes by
 * request flag to a handler that shows a toast or a dialog. The progress view must be supplied
 * with setmProgressDialog before any request or reply, because every request method and callback
 * use it directly. Callers set the user fields through the setters first; fields left unset keep
 * the defaults declared here.
 */
package com.ixrivik.wobrowser.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.bean.RegisterRequest;
import com.ixrivik.wobrowser.ui.dialog.EmailDialog;
import com.ixrivik.wobrowser.ui.dialog.SendMessageDialog;

public class RegisterModuleLogic implements IAndroidQuery{
    private String userName = "11111111111";// 注册用户名
    private String userPassword = "111111";// 注册密码
    private int userType=0;// 注册类型
    /**
     * Sent only by getRegisterMessage and has no setter, so it always stays 1.
     */
    private int type=1;
	private String verifyCode="0101";// 验证码
	private Context mContext;
	/**
	 * Shared by all three request methods and callback, so it shows at most one pending state at a
	 * time.
	 */
	private View mProgressDialog;
	public RegisterModuleLogic(Activity activity){
		this.mContext=activity;
	}
	public RegisterModuleLogic(Context activity){
		this.mContext=activity;
	}
	@Override
	public void callback(AbstractHttpResponse response) {
		if (response != null) {
			mProgressDialog.setVisibility(View.GONE);
			if (response.getResponseCode() == 1) {
				if (response.getRequestFlag() == 54) {
					handleRegisterRequest(response);						
				} else if (response.getRequestFlag() == 56) {
					handleRegisterMessageRequest(response);
				}else if(response.getRequestFlag()==64){
					handleRegisterOneRequest(response);
				}
			} else {
				Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Result 0 stores the phone number returned in the ActivationResponse into shared preferences.
	 * Any other result toasts the server's description.
	 */
	private void handleRegisterOneRequest(AbstractHttpResponse response){
		if (response.getResponseCode() == 1&& response.getRetObj() instanceof ActivationResponse) {
			ActivationResponse data = (ActivationResponse) response.getRetObj();
			if(data.getResult()==0){
				Toast.makeText(mContext, "短信发送成功", Toast.LENGTH_SHORT).show();
				ShareProferencesUtil.setPhoneNumber(data.getPhoneNumber());
			}else{
				 Toast.makeText(mContext, "错误："
							+ data.getDesc().toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Result 0 toasts and opens SendMessageDialog; any other result shows the server's
	 * description.
	 */
	private void handleRegisterMessageRequest(AbstractHttpResponse response){
		if (response.getResponseCode() == 1
				&& response.getRetObj() instanceof ActivationResponse) {
			ActivationResponse data = (ActivationResponse) response
					.getRetObj();
		    if(data.getResult()==0){
		    	Toast.makeText(mContext, "短信已发送", Toast.LENGTH_SHORT).show();
			 Dialog dialog= new SendMessageDialog(mContext,
						R.style.MyDialog);
			 dialog.show();
		    }else{
		    	Toast.makeText(mContext, data.getDesc().toString(), Toast.LENGTH_SHORT).show();
		    }
		}
	}
	/**
	 * Opens EmailDialog with the description whatever the result value is. A return object that is
	 * not an ActivationResponse is dropped silently after the progress view was already hidden.
	 */
	private void handleRegisterRequest(AbstractHttpResponse response){
		if (response.getResponseCode() == 1
				&& response.getRetObj() instanceof ActivationResponse) {
			final ActivationResponse data = (ActivationResponse) response
					.getRetObj();
			Dialog dialog = new EmailDialog(mContext,R.style.MyDialog,data.getDesc().toString());
			dialog.show();
		}
	}
	/**
	 * The same password fills both login and confirm fields, so they always match. Unlike
	 * registerOneKey, the password is sent unhashed.
	 */
	public void register() {
		RegisterRequest requestParameter = new RegisterRequest();
		requestParameter.setUserName(userName);
		requestParameter.setLoginPass(userPassword);
		requestParameter.setConfirmPass(userPassword);
		requestParameter.setUserType(userType);
		requestParameter.setVerifyCode(verifyCode);
		mProgressDialog.setVisibility(View.VISIBLE);
		ShareModuleLogic
				.requestRegister(
						54,
						requestParameter, this);
	}
	/**
	 * Sent through requestRetrievePassword with flag 56, so the reply is handled by
	 * handleRegisterMessageRequest.
	 */
	public void getRegisterMessage(){
		mProgressDialog.setVisibility(View.VISIBLE);
		ShareModuleLogic.requestRetrievePassword(56, type,userType, userName, this);
	}
	/**
	 * The password is hashed with FrameworkUtils.getMD5ofStr unless it is null. In that case null
	 * is passed on unhashed, so the hash function never receives null.
	 */
	public void registerOneKey(){
		mProgressDialog.setVisibility(View.VISIBLE);
		if(userPassword==null){
			ShareModuleLogic.requestIMSILogin(64, userName, userPassword, this);
		}else{
			ShareModuleLogic.requestIMSILogin(64, userName,FrameworkUtils.getMD5ofStr(userPassword), this);
		}
		
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	public View getmProgressDialog() {
		return mProgressDialog;
	}
	public void setmProgressDialog(View mProgressDialog) {
		this.mProgressDialog = mProgressDialog;
	}
	

}
