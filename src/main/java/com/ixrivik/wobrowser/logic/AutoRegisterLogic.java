/*
 * Signs the user in through the Unipay account SDK, falling back to automatic registration, while
 * a caller-supplied dialog is shown. submit shows the dialog and starts autoRegister; if that
 * throws, the SDK is initialized and the flow is tried again on success. autoRegister fires a
 * last-account login whose result is ignored, then an IMSI login whose result code picks an
 * invalid-SIM message, saving the session through setLogin, or an auto-register call. setLogin
 * stores the account profile, marks the user logged in, requests order info and notifies the
 * AutoRegister callback.
 */
package com.ixrivik.wobrowser.logic;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.manager.AccountManager;
import com.ixrivik.wobrowser.utils.AccountSdkHelper;
import com.ixrivik.wobrowser.utils.DeviceUtils2;
import com.ixrivik.wobrowser.utils.PreferenceStore;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

public class AutoRegisterLogic {
	
	private Context mContext;
	private Dialog mDialog;
	private AutoRegister autoRegister;
	
	public AutoRegisterLogic(Context mContext, Dialog dialog, AutoRegister autoRegister) {
		super();
		this.mContext = mContext;
		this.autoRegister = autoRegister;
		this.mDialog = dialog;
	}

	/**
	 * The dialog may be null, and every show and dismiss in this class checks for that.
	 */
	public void submit() {
		if(mDialog != null)
			mDialog.show();
		try {
			autoRegister();
		} catch (Exception e) {
			// account SDK not ready: initialize it, then retry
			AccountSdkHelper.init(mContext, new AccountSdkHelper.InitCallback() {
				
				@Override
				public void onSuccess() {
					autoRegister();
				}
				
				@Override
				public void onError(int resultCode, String errmsg) {
					try {
						if(mDialog != null)
							mDialog.dismiss();
						// Closes the dialog and clears the stored login name; an exception from
						// either is only printed.
						PreferenceStore.setLoginName("");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onBusyException() {
					try {
						if(mDialog != null)
							mDialog.dismiss();
						// Handled the same way as onError.
						PreferenceStore.setLoginName("");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	private void autoRegister(){
		// The last-account login's result is discarded, and the IMSI login below is started right
		// after it without waiting for it.
		UnipayAccountPlatform.getSilentAPI().loginLastAccount(
				new AccountSilentAPI.OnLoginLastAccountResultListener() {
			
					@Override
					public void onResult(int retCode, String msg) {
					}
				});
		UnipayAccountPlatform.getSilentAPI().imsiLogin(
	    		new AccountSilentAPI.OnImsiLoginResultListener() {
	    			
	                    @Override
	                    public void onResult(int retCode, String msg) {
	                        // A result code of -10 shows the invalid_sim message and closes the
	                        // dialog without trying registration.
	                        if(retCode==-10){
							Toast.makeText(mContext,mContext.getResources().getString(R.string.invalid_sim), Toast.LENGTH_SHORT).show();
							try {
								if(mDialog != null)
									mDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
	                        }else if(retCode==0) {
	                        	// Code 0 goes to setLogin, which saves the profile and closes the
	                        	// dialog itself.
	                        	setLogin(retCode, msg);
	                        }else{
	                        	// IMSI login failed: register automatically
	                        	UnipayAccountPlatform.getSilentAPI().autoRegister(
                                        new AccountSilentAPI.OnAutoRegisterResultListener() {
                                			@Override
                                			public void onResult(int retCode, String msg) {
                                        			// Success saves the session through setLogin; any
                                        			// other code shows the SDK's message text as a
                                        			// toast.
                                        			if(retCode==0){
                                        				setLogin(retCode, msg);
                                        			}else{
                                        				Toast.makeText(mContext, msg,Toast.LENGTH_SHORT).show();
                                        			}
                                        		try {
                                        			// isShowing guards this dismiss because setLogin may
                                        			// already have closed the dialog on success.
                                        			if(mDialog != null && mDialog.isShowing())
                                        				mDialog.dismiss();
                                        		} catch (Exception e) {
                                        			e.printStackTrace();
                                        		}
                                			}

                                        });
	                        }
	                    }
	            });
	}
	
	/**
	 * retCode and msg are not read. Profile fields are saved inside the try; missing user info
	 * logs, dismisses the dialog and ends the flow.
	 */
	private void setLogin(int retCode, String msg) {
		// Each getter call asks the SDK for the current user info again; a null user info throws
		// here and lands in the catch below.
		try {
			String phone = UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getAccount();
	    	String userID = UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getUserId();
	    	AccountManager.getInstance().setLoggedIn(true);
	    	PreferenceStore.setLoginName(phone);
	    	// Account, user id, IMSI and IMEI go to preferences, then setUserInfo copies the full
	    	// profile.
	    	PreferenceStore.setLoginUserId(userID);
			PreferenceStore.setDbImsi(DeviceUtils2.getImsi());
			PreferenceStore.setDbImei(DeviceUtils2.getImei());
			UnipayAccountPlatformLogic.setUserInfo();
		} catch (Exception e) {
			Log.e("sysout", "账户SDK个人信息为空");
			if(mDialog != null)
				mDialog.dismiss();
			return;
		}
    	
		// The flag, order request, toast, dismiss and callback run only when the profile step
		// above succeeded.
		AccountManager.getInstance().setRegisterLogin(true);
		// 成功后，获取用户付费权限
		AccountManager.getInstance().sendRequestForUserOrderInfo();
		Toast.makeText(mContext, "注册登录成功", Toast.LENGTH_SHORT).show();
		if(mDialog != null)
			mDialog.dismiss();
		
		if(autoRegister != null)
			autoRegister.onResult();
	}
	
	/**
	 * Called only after setLogin gets through every step; failures end without calling it.
	 */
	public interface AutoRegister{
		public void onResult();
	}
}
