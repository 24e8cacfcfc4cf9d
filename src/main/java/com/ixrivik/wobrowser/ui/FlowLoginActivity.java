/*
 * Shows a login dialog with three choices: install the APK whose path arrives in the intent, log
 * in silently, or move to ConfirmationLoginActivity with the same openType and flag extras. Silent
 * login tries three account-API methods in turn, and each one starts only when the one before it
 * returns a non-zero code. The first zero code goes to setLoginData, which stores the current
 * user's account and user ID in the application and in preferences, then closes the screen.
 * onCreate fetches the silent API once and keeps it in the api field, which all later attempts
 * share.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.ixrivik.wobrowser.ui.flow.ConfirmationLoginActivity;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

public class FlowLoginActivity extends Activity {
	private Context mContext;

	private Button mInstallBtn;

	private Button mAutoLoginBtn;

	private TextView m2LoginText;

	private AccountSilentAPI api;

	private String filePath;

	private boolean is2Login = false;

	/**
	 * onCreate always overwrites this start value with the intent extra, which is 0 when the extra
	 * is absent.
	 */
	private int openType = 1;

	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_login_layout);
		this.setFinishOnTouchOutside(false);
		mContext = this;
		filePath = getIntent().getStringExtra("filePath");
		openType = getIntent().getIntExtra("openType", 0);
		flag = getIntent().getIntExtra("flag", 0);
		api = UnipayAccountPlatform.getSilentAPI();
		// If the platform has not yet produced a silent API, it is initialised with this context
		// and the lookup is repeated.
		if (api == null) {
			WostoreUtils.initUnipayAccountPlatform(mContext);
			api = UnipayAccountPlatform.getSilentAPI();
		}
		initViews();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On every resume, this screen is reported to the floating window manager as page -1 with
		// no extra view.
		FloatWindowManager.setCurrentPage(-1, this, null);
	}

	private void initViews() {
		mInstallBtn = (Button) findViewById(R.id.install_btn);
		mAutoLoginBtn = (Button) findViewById(R.id.auto_login_btn);
		m2LoginText = (TextView) findViewById(R.id.auto_login_2_login);
	}

	private void setListener() {

		mInstallBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The path comes straight from the intent extra; the dialog closes right after the
				// install call returns.
				WostoreUtils.installApk(filePath, false);
				FlowLoginActivity.this.finish();
			}
		});

		// Try last account, then external account, then IMSI login
		mAutoLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the button stops repeated taps from starting parallel login chains; it
				// is enabled again only in setLoginData or after the last attempt fails.
				mAutoLoginBtn.setEnabled(false);
				api.loginLastAccount(new AccountSilentAPI.OnLoginLastAccountResultListener() {

					@Override
					public void onResult(int code, String errmsg) {
						// Code 0 counts as success; any other code moves on to the next login
						// method, so the order is last account, external account, then IMSI.
						if (code == 0) {
							setLoginData(code, errmsg);
						} else {
							api.externalAccountLogin(new AccountSilentAPI.OnExternalAccountLoginResultListener() {

								@Override
								public void onResult(int code, String errmsg) {
									if (code == 0) {
										setLoginData(code, errmsg);
									} else {
										api.imsiLogin(new AccountSilentAPI.OnImsiLoginResultListener() {

											@Override
											public void onResult(int code,
													String errmsg) {
												if (code == 0) {
													setLoginData(code, errmsg);
												} else {
													// Only the error message from the final IMSI attempt
													// reaches the user; the earlier failures are not
													// shown.
													Toast.makeText(
															FlowLoginActivity.this,
															errmsg,
															Toast.LENGTH_SHORT)
															.show();
													mAutoLoginBtn
															.setEnabled(true);
												}
											}
										});
									}
								}
							});
						}
					}
				});

			}
		});

		m2LoginText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ConfirmationLoginActivity.class);
				// The confirmation screen gets the same openType and flag this screen received, so
				// it continues the same flow.
				intent.putExtra("openType", openType);
				intent.putExtra("flag", flag);
				((Activity) mContext).startActivity(intent);
				is2Login = true;
				finish();
			}
		});
	}

	/**
	 * Stores the current account as the logged-in user in the application and in preferences. If
	 * reading the user info throws, nothing is stored, the button is re-enabled and the screen
	 * stays open.
	 */
	private void setLoginData(int code, String desc) {
		// User info is read again from the platform instead of the api field; any exception, such
		// as a missing user, lands in the catch before anything is stored.
		try {
			String phone = UnipayAccountPlatform.getSilentAPI()
					.getCurrentUserInfo().getAccount();

			String userID = UnipayAccountPlatform.getSilentAPI()
					.getCurrentUserInfo().getUserId();

			ActivationResponse loginResponse = new ActivationResponse();
			loginResponse.setResult(code);
			loginResponse.setDesc(desc);
			loginResponse.setPhoneNumber(phone);
			// The same name and ID go both to the in-memory application object and to preferences,
			// so they persist after a restart.
			MyApplication.getInstance().setUserName(phone);
			MyApplication.getInstance().setUserId(userID);
			ShareProferencesUtil.setUserName(phone);
			ShareProferencesUtil.setUserID(userID);
			MyApplication.getInstance().setLoginResponse(loginResponse);

		} catch (Exception e) {
			Log.e("sysout", "账户SDK个人信息为空");
			mAutoLoginBtn.setEnabled(true);
			return;
		}
		// On success the button is re-enabled, a toast confirms, toRemainderFlow runs, and then
		// the dialog finishes.
		mAutoLoginBtn.setEnabled(true);

		Toast.makeText(FlowLoginActivity.this, "验证成功", Toast.LENGTH_SHORT)
				.show();

		// 验证成功，进入后续流程
		toRemainderFlow();
		finish();
	}

	private void toRemainderFlow() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
