/*
 * Registration form: the user enters a phone number or email address and a password, and for a
 * valid phone number with a password of accepted length the screen asks the Unipay silent API for
 * a registration SMS code. A successful request hands the name and password to
 * RegisterConfirmDialog, which carries the flow on, while failures toast. mProgressDialog is shown
 * before the request and dismissed in each callback. The name field can be prefilled from the
 * launching intent's "name" extra.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.base.BaseActivity;
import com.ixrivik.wobrowser.dialog.RegisterConfirmDialog;
import com.ixrivik.wobrowser.utils.AccountSdkHelper;
import com.ixrivik.wobrowser.utils.CommonUtils;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

public class RegisterActivity extends BaseActivity {
	private View view;
	private ImageView backButton;
	private TextView titleTxt;
	private ImageView searchButton;

	private Button btnQuickRegister;
	private Button btnRegister;
	private Button btnRegisterTreaty;

	private EditText edtUserName;
	private EditText edtUserPassword;

	private ImageView accoutErrorImageView;
	private ImageView pwdErrorImageView;

	private ImageView accoutClear;
	private ImageView pwdClear;
	/**
	 * Loading dialog built in setUpView; show and dismiss are guarded with isShowing, so repeated
	 * taps or callbacks do not show or dismiss it twice.
	 */
	private Dialog mProgressDialog;

	private Button showPwdBtn;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.zrigister_main;
	}

	@Override
	protected void setUpData() {
		// Relies on setUpView having already assigned edtUserName; setSelection then puts the
		// cursor after the last character of the prefilled text.
		String phone = getIntent().getStringExtra("name");
		edtUserName.setText(phone);
		edtUserName.setSelection(edtUserName.getText().length());

		registerListener();
	}

	@Override
	protected void setUpView() {
		view = findViewById(R.id.more_rigister_layout1);
		backButton = (ImageView) view.findViewById(R.id.back_button);
		titleTxt = (TextView) view.findViewById(R.id.category_sort_title);
		searchButton = (ImageView) view.findViewById(R.id.search_button);
		backButton.setVisibility(View.VISIBLE);
		titleTxt.setText("注册");
		titleTxt.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.GONE);

		btnQuickRegister = (Button) findViewById(R.id.rigister_one_click);
		btnRegister = (Button) findViewById(R.id.rigister_button);
		btnRegisterTreaty = (Button) findViewById(R.id.rigister_treaty);
		edtUserName = (EditText) findViewById(R.id.rigister_edittext_number_mail);
		edtUserPassword = (EditText) findViewById(R.id.rigister_edittext_password);

		accoutErrorImageView = (ImageView) findViewById(R.id.rigister_edittext_number_mail_rule);
		pwdErrorImageView = (ImageView) findViewById(R.id.rigister_edittext_password_rule);

		accoutClear = (ImageView) findViewById(R.id.register_account_clear);
		pwdClear = (ImageView) findViewById(R.id.register_pwd_clear);
		
		mProgressDialog = CommonUtils.createLoadingDialog(this);
	}

	private void submit(final String userName, final String userPassword) {

		// Requests the SMS code for userName only; the password is not sent here but kept for the
		// confirm dialog.
		UnipayAccountPlatform.getSilentAPI().getSMSCodeForRegister(userName, new AccountSilentAPI.OnGetSMSCodeResultListener() {
			@Override
			public void onResult(int code, String errmsg) {
				if(mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// -10 maps to the invalid_sim string resource, 0 opens the confirm dialog, and any
				// other code shows errmsg, where ""+errmsg turns a null message into the text
				// "null".
				if (code == -10) {
					Toast.makeText(RegisterActivity.this, getResources().getString(R.string.invalid_sim), 
							Toast.LENGTH_SHORT).show();
				} else {
					if (code == 0) {  // 0为请求验证码成功
						RegisterConfirmDialog dialog = new RegisterConfirmDialog(RegisterActivity.this, R.style.MyDialog);
						dialog.setUserName(userName);
						dialog.setUserPassword(userPassword);
						dialog.show();
					} else {
						Toast.makeText(RegisterActivity.this, ""+errmsg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void registerListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String userName = edtUserName.getText().toString();
				final String userPassword = edtUserPassword.getText().toString();

				// An empty name only shows its icon; checking goes on, so the same tap can also
				// flag the password field.
				if (userName == null || "".equals(userName)) {// 请输入手机号码/邮箱帐号
					accoutErrorImageView.setImageResource(R.mipmap.rigister_account_null);
					accoutErrorImageView.setVisibility(View.VISIBLE);
				}

				if (userPassword == null || "".equals(userPassword)) {// 请输入密码
					pwdErrorImageView.setImageResource(R.mipmap.rigister_password_null);
					pwdErrorImageView.setVisibility(View.VISIBLE);
				}else {
					// 判断账户/邮箱
					if (!LoginActivity.isNameAdressFormat(userName)) {// 不是邮箱帐号格式
						// 判断手机号码
						if (!LoginActivity.isPhoneNumber(userName)){
							// A name that is neither an email address nor a phone number stops
							// here with the account error icon.
							accoutErrorImageView.setImageResource(R.mipmap.rigister_account_error);
							accoutErrorImageView.setVisibility(View.VISIBLE);
						} else {
							// 是否输入的密码纯数字
							if (!LoginActivity.isValidPasswordLength(userPassword)) {
								pwdErrorImageView.setImageResource(R.mipmap.rigister_password_error);
								pwdErrorImageView.setVisibility(View.VISIBLE);
							} else {
								// Only the phone-number path with a password of valid length
								// reaches this point and sends a request.
								if(!mProgressDialog.isShowing()) {
									mProgressDialog.show();
								}
								
								// If submit throws, the SDK is initialised through
								// AccountSdkHelper.init and submit is retried from onSuccess; busy
								// or error results just dismiss the loading dialog.
								try {
									submit(userName, userPassword);
								}
								catch(Exception e) {
									
									AccountSdkHelper.init(RegisterActivity.this, new AccountSdkHelper.InitCallback() {
										@Override
										public void onBusyException() {

											if(mProgressDialog.isShowing()) {
												mProgressDialog.dismiss();
											}
										}
										@Override
										public void onError(int code,
															String errmsg) {

											if(mProgressDialog.isShowing()) {
												mProgressDialog.dismiss();
											}
										}
										@Override
										public void onSuccess() {
											submit(userName, userPassword);
										}
									});
								}
							}
						}
					} else {// 输入邮箱地址
						// For an address accepted by isNameAdressFormat, only the password length
						// is checked, and this branch starts no request.
						if(!LoginActivity.isValidPasswordLength(userPassword)) {
							pwdErrorImageView.setImageResource(R.mipmap.rigister_password_error);
							pwdErrorImageView.setVisibility(View.VISIBLE);
						}

					}
				}
			}
		});

		// 一键注册
		btnQuickRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 注册条款
		btnRegisterTreaty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentRegisterTreaty = new Intent();
				intentRegisterTreaty.setClass(RegisterActivity.this, ZRigisterTreaty.class);
				startActivity(intentRegisterTreaty);
			}
		});

		edtUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit hides the name's error icon; the clear icon shows only while the field
				// has text, and the password watcher below follows the same rule.
				if("".equals(edtUserName.getText().toString())) {
					accoutErrorImageView.setVisibility(View.GONE);
					accoutClear.setVisibility(View.GONE);
				}
				else {
					accoutErrorImageView.setVisibility(View.GONE);
					accoutClear.setVisibility(View.VISIBLE);
				}
			}
		});

		edtUserPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if("".equals(edtUserPassword.getText().toString())) {
					pwdErrorImageView.setVisibility(View.GONE);
					pwdClear.setVisibility(View.GONE);
				}
				else {
					pwdErrorImageView.setVisibility(View.GONE);
					pwdClear.setVisibility(View.VISIBLE);
				}
			}
		});
		
		accoutClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the field; setText("") also fires the watcher, which hides the error icon
				// and this icon as well.
				edtUserName.setText("");
				accoutClear.setVisibility(View.GONE);
			}
		});
		
		pwdClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtUserPassword.setText("");
				pwdClear.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
