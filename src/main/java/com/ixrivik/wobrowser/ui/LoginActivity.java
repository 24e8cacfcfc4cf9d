/*
 * Phone-number and password login screen. The login tap checks both fields and shows error icons
 * for the ones that fail, then shows a loading dialog and calls the account SDK. If the call
 * throws, it initializes the SDK and retries once. On success the callback saves the account and
 * user id, sets AccountManager's register-login flag, requests order info and closes. Screens that
 * check that flag in onResume close in turn, and this screen does the same. Other taps open the
 * forgot-password dialog, open registration with the typed number, clear a field or toggle the
 * auto-login check image.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.base.BaseActivity;
import com.ixrivik.wobrowser.dialog.ForgetPasswordDialog;
import com.ixrivik.wobrowser.logic.UnipayAccountPlatformLogic;
import com.ixrivik.wobrowser.manager.AccountManager;
import com.ixrivik.wobrowser.utils.AccountSdkHelper;
import com.ixrivik.wobrowser.utils.CommonUtils;
import com.ixrivik.wobrowser.utils.PreferenceStore;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity {

	static final int LOAD = 0x0000;
	static final int LOAD_ADD = 0x0001;
	private View view;
	private ImageView backButton;

	private TextView fogetPwdButton;
	private TextView mLogin2AutoLogin;
	private TextView registerButton;

	private Context mContext;

	private EditText phoneNuberEdtiText;
	private EditText pwdEditText;
	private RelativeLayout autoImageView;
	private ImageView clearImageView;
	private ImageView clearPwdImageView;
	private ImageView accoutErrorImageView;
	private ImageView pwdErrorImageView;
	private ImageView autoSelImageView;
	private Dialog mProgressDialog;
	private TextView loginButton;
	
	/**
	 * Flipped by each tap on autoImageView, which also swaps the check image so the image matches
	 * the value.
	 */
	private Boolean isAutoLogin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = LoginActivity.this;
	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.login_layout;
	}
	
	@Override
	protected void setUpData() {
		// registerListener dereferences every view bound in setUpView, so those views must be
		// found before this runs.
		this.registerListener();
	}
	
	@Override
	protected void setUpView() {
		this.view = this.findViewById(R.id.more_load_layout1);
		this.backButton = (ImageView) view.findViewById(R.id.back_button);
		backButton.setVisibility(View.VISIBLE);
		this.mProgressDialog = CommonUtils.createLoadingDialog(this);
		this.fogetPwdButton = (TextView) this.findViewById(R.id.foget_pwd);
		this.registerButton = (TextView) this.findViewById(R.id.register);
		this.phoneNuberEdtiText = (EditText) this.findViewById(R.id.load_phone);
		this.pwdEditText = (EditText) this.findViewById(R.id.load_pwd);
		this.autoImageView = (RelativeLayout) findViewById(R.id.more_auto_laod_view);
		this.autoSelImageView = (ImageView) findViewById(R.id.check_clicked);
		this.loginButton = (TextView) this.findViewById(R.id.more_load_button);
		this.accoutErrorImageView = (ImageView) findViewById(R.id.account_error);
		this.pwdErrorImageView = (ImageView) findViewById(R.id.pwd_error);
		this.clearImageView = (ImageView) this.findViewById(R.id.more_clear);
		this.clearPwdImageView = (ImageView) this
				.findViewById(R.id.more_clear_pwd);
		this.mLogin2AutoLogin = (TextView) this
				.findViewById(R.id.login_2_autoLogin);

		ViewGroup.LayoutParams lp;
		lp = view.getLayoutParams();
		// The panel takes one third of the screen height in integer pixels, e.g. 1920 gives 640.
		lp.height = MyApplication.getInstance().getScreenHeight() * 1 / 3;
		view.setLayoutParams(lp);
	}

	/**
	 * 提交请求
	 */
	private void submit(String userName, String userPassword) {

		// The result arrives through the listener. Every path starts by dismissing the loading
		// dialog that the login tap showed.
		UnipayAccountPlatform.getSilentAPI().accountLogin(userName,
				userPassword, new AccountSilentAPI.OnAccountLoginResultListener() {

					@Override
					public void onResult(int code, String errmsg) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// Code -10 gets the invalid-SIM string resource instead of the SDK's
						// message.
						if (code == -10) {
							Toast.makeText(LoginActivity.this,
									LoginActivity.this.getResources().getString(R.string.invalid_sim), Toast.LENGTH_SHORT).show();
						} else {
							if (code == 0) {
								// 存储用户信息
								try {
									// If reading the current user info, or any later step in this
									// block, throws, the catch logs the error, shows a failure
									// toast and returns. That return comes before the
									// register-login flag, the order request and finish, so the
									// screen stays open.
									String phone = UnipayAccountPlatform
											.getSilentAPI().getCurrentUserInfo()
											.getAccount();
									String userID = UnipayAccountPlatform
											.getSilentAPI().getCurrentUserInfo()
											.getUserId();
									AccountManager.getInstance().setLoggedIn(true);
									PreferenceStore.setLoginName(phone);
									PreferenceStore.setLoginUserId(userID);
									UnipayAccountPlatformLogic.setUserInfo();
								} catch (Exception e) {
									Log.e("sysout", "账户SDK个人信息为空");
									Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
									return;
								}
								// This flag makes onResume in this screen and in
								// AutoRegisterActivity close those screens. AutoRegisterActivity
								// is the one that clears it.
								AccountManager.getInstance().setRegisterLogin(
										true);

								// 获取用户订购信息
								AccountManager.getInstance()
										.sendRequestForUserOrderInfo();
								
								Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
								finish();
							} else if (1124 == code) {
								Toast.makeText(LoginActivity.this,
										"帐号被锁定，请找回密码", Toast.LENGTH_SHORT)
										.show();
							} else {
								// Any other non-zero code shows the SDK's own error text.
								Toast.makeText(LoginActivity.this,
										errmsg, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});


	}

	private void registerListener() {
		this.loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String userName = LoginActivity.this.phoneNuberEdtiText
						.getText().toString();
				final String userPassword = LoginActivity.this.pwdEditText
						.getText().toString();
				boolean isCanSubmit = true;
				// The two fields are checked independently, so an empty account and a short
				// password both show their icons on the same tap. An empty field gets the null
				// icon, and a non-empty field that fails its check gets the error icon.
				if (null == userName || "".equals(userName)) {
					LoginActivity.this.accoutErrorImageView
							.setImageResource(R.mipmap.rigister_account_null);
					LoginActivity.this.accoutErrorImageView
							.setVisibility(View.VISIBLE);
					isCanSubmit = false;
				} else if (!isPhoneNumber(userName)) {
					LoginActivity.this.accoutErrorImageView
							.setImageResource(R.mipmap.rigister_account_error);
					LoginActivity.this.accoutErrorImageView
							.setVisibility(View.VISIBLE);
					isCanSubmit = false;
				}

				if (null == userPassword || "".equals(userPassword)) {
					LoginActivity.this.pwdErrorImageView
							.setImageResource(R.mipmap.rigister_password_null);
					LoginActivity.this.pwdErrorImageView
							.setVisibility(View.VISIBLE);
					isCanSubmit = false;
				} else if (!isValidPasswordLength(userPassword)) {
					LoginActivity.this.pwdErrorImageView
							.setImageResource(R.mipmap.rigister_password_error);
					LoginActivity.this.pwdErrorImageView
							.setVisibility(View.VISIBLE);
					isCanSubmit = false;
				}

				if (isCanSubmit) {
					// The show is guarded, so repeated taps do not show the dialog again while it
					// is up.
					if (!mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}
					try {
						LoginActivity.this.submit(userName, userPassword);
					} catch (Exception e) {
						// The retry runs only after the helper reports success, and it happens
						// once. If the retried submit throws, nothing catches it here.
						AccountSdkHelper.init(LoginActivity.this, new AccountSdkHelper.InitCallback() {
							
							@Override
							public void onSuccess() {
								LoginActivity.this.submit(userName, userPassword);
							}
							
							// On init error or busy, the dialog is closed and no message is shown.
							@Override
							public void onError(int code, String message) {
								if (mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
							}
							
							@Override
							public void onBusyException() {
								if (mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
							}
						});
						
					}
				}
			}
		});
		// 忘记密码
		this.fogetPwdButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pre-fills the dialog with whatever is typed in the phone field, even if it is
				// empty or invalid.
				ForgetPasswordDialog dialog = new ForgetPasswordDialog(
						LoginActivity.this, R.style.MyDialog);
				dialog.setPhoneNumber(LoginActivity.this.phoneNuberEdtiText
						.getText().toString());
				dialog.show();
			}
		});
		
		this.mLogin2AutoLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});

		// 注册
		this.registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentRegister = new Intent();
				intentRegister.setClass(getApplicationContext(),
						RegisterActivity.class);
				// The typed phone text is passed under the "name" extra so the registration screen
				// can start with it.
				intentRegister.putExtra("name", LoginActivity.this.phoneNuberEdtiText
						.getText().toString());
				startActivity(intentRegister);
			}
		});

		// 点击返回
		this.backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		this.clearImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity.this.phoneNuberEdtiText.setText("");
			}
		});

		this.clearPwdImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity.this.pwdEditText.setText("");
			}
		});

		this.autoImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginActivity.this.isAutoLogin) {
					LoginActivity.this.isAutoLogin = false;
					LoginActivity.this.autoSelImageView
							.setBackgroundResource(R.mipmap.more_auto_load_checkbox);
				} else {
					LoginActivity.this.isAutoLogin = true;
					LoginActivity.this.autoSelImageView
							.setBackgroundResource(R.mipmap.box_slected);
				}
			}
		});

		this.phoneNuberEdtiText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit hides the account error icon, so a stale validation icon goes away once
				// the user types. The clear button shows only while the field has text.
				if ("".equals(LoginActivity.this.phoneNuberEdtiText.getText()
						.toString())) {
					LoginActivity.this.clearImageView.setVisibility(View.GONE);
					LoginActivity.this.accoutErrorImageView
							.setVisibility(View.GONE);
				} else {
					LoginActivity.this.clearImageView
							.setVisibility(View.VISIBLE);
					LoginActivity.this.accoutErrorImageView
							.setVisibility(View.GONE);
				}
			}
		});

		this.pwdEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the phone watcher: the clear button follows whether the field is empty,
				// and the error icon is always hidden.
				if ("".equals(LoginActivity.this.pwdEditText.getText()
						.toString())) {
					LoginActivity.this.clearPwdImageView
							.setVisibility(View.GONE);
					LoginActivity.this.pwdErrorImageView
							.setVisibility(View.GONE);
				} else {
					LoginActivity.this.clearPwdImageView
							.setVisibility(View.VISIBLE);
					LoginActivity.this.pwdErrorImageView
							.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 密码长度验证（6到18位）
	 */
	public static boolean isValidPasswordLength(String str) {
		boolean flag = false;
		// The bounds are inclusive: 5 characters gives false, 6 and 18 give true, and 19 gives
		// false. str must not be null, since length() is called on it directly.
		if (str.length() >= 6 && str.length() <= 18) {
			flag = true;
		}

		return flag;

	}

	/**
	 * 验证电子邮件格式
	 */
	public static boolean isNameAdressFormat(String email) {
		Pattern pattern = Pattern
				.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z_-]+([a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
		Matcher mc = pattern.matcher(email);
		return mc.matches();
	}

	/**
	 * 验证手机号码
	 */
	public static boolean isPhoneNumber(String str) {
		boolean isPhone = false;
		if (str != null) {
			// The string must be exactly eleven digits starting with 1. For example, "13800000000"
			// passes, while a ten-digit string or one starting with 2 fails. Null returns false
			// without matching.
			String regex = "^(1)\\d{10}$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(str);
			if (m.matches()) {
				isPhone = true;
			}
			return isPhone;
		} else {
			return isPhone;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is left set here so a screen underneath, such as AutoRegisterActivity, can
		// still act on it when it resumes.
		if (AccountManager.getInstance().isRegisterLogin()) {
			finish();
		}
	}

}
