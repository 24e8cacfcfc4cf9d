/*
 * Resets an account password through the Unipay silent account API using an SMS code. The get-code
 * button starts a 60-second countdown on countdownHandler, and its first tick calls
 * requestSmsCode. A 1104 reply there switches smsType to the registration path, which decides
 * whether confirm calls resetPasswd or accountRegister. While the dialog is started, SmsObserver
 * watches the SMS provider and copies a six-digit code from a recent message by a fixed sender
 * into the code field. Failures call resetCountdown, which stops the ticks and re-enables the
 * button.
 */
package com.ixrivik.wobrowser.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.LoginActivity;
import com.ixrivik.wobrowser.utils.AccountSdkHelper;
import com.ixrivik.wobrowser.utils.CommonUtils;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordDialog extends Dialog {
	
	private View rootView;
	private EditText accountEdit;
	private EditText passwordEdit;
	private EditText codeEdit;
	private Button confirmButton;
	private Button cancelButton;
	private TextView getCodeButton;
	private ImageView accountErrorIcon;
	private ImageView passwordErrorIcon;

	/**
	 * Seconds left in the current countdown. The value 60 marks a countdown that has not yet
	 * ticked, and that is what triggers the code request.
	 */
	private int countdownSeconds = 60;
	private Uri smsUri = Uri.parse("content://sms/");
	/**
	 * Created in initViews, so it exists before onStart registers it.
	 */
	private SmsObserver mSObserver;

	private Context context;
	private String phoneNumber;
	/**
	 * resetCountdown sets this so that any tick still queued does nothing; a new countdown clears
	 * it.
	 */
	private boolean countdownStopped = false;
	
	/**
	 * 0 sends confirm to resetPasswd and 1 sends it to accountRegister. As an int field it starts
	 * at 0, so without a 1104 reply confirm resets the password.
	 */
	private int smsType;
	
	/**
	 * Must be called before the dialog is first created, since onCreate copies the number into the
	 * account field only once.
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public ForgetPasswordDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(context).inflate(R.layout.forget_password_layout, null);
		setContentView(rootView);
		initViews();
		initListeners();
		// Moves the cursor to the end of the prefilled number.
		accountEdit.setText(phoneNumber);
		accountEdit.setSelection(accountEdit.getText().length());

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The observer is registered only between onStart and onStop, so codes are read only while
		// the dialog is started.
		context.getContentResolver().registerContentObserver(smsUri, true, mSObserver);
	}

	@Override
	protected void onStop() {
		context.getContentResolver().unregisterContentObserver(mSObserver);
		super.onStop();
	}

	private void initViews() {
		accountEdit = (EditText) rootView.findViewById(R.id.getpassword_number);
		passwordEdit = (EditText) rootView.findViewById(R.id.getpassword_pwd);
		codeEdit = (EditText) rootView.findViewById(R.id.getpassword_code);
		confirmButton = (Button) rootView.findViewById(R.id.password_ob);
		cancelButton = (Button) rootView.findViewById(R.id.passcancel);
		accountErrorIcon = (ImageView) rootView.findViewById(R.id.forget_account_error);
		passwordErrorIcon = (ImageView) rootView.findViewById(R.id.forget_account_error_2);
		getCodeButton = (TextView) rootView.findViewById(R.id.forget_account_get_code);
		mSObserver = new SmsObserver(context, new Handler());
	}


	private void requestSmsCode() {
        	// Sends the reset code; run at once when the SDK is ready, else after its init.
        	AccountSdkHelper.InitCallback send = new AccountSdkHelper.InitCallback() {
				
				@Override
				public void onSuccess() {
					UnipayAccountPlatform.getSilentAPI().getSMSCodeForResetPasswd(accountEdit.getText().toString(), new AccountSilentAPI.OnGetSMSCodeResultListener() {
				            @Override
				            public void onResult(int i, String errmsg) {
							// Each failing branch calls resetCountdown so the user can ask again
							// without waiting out the 60 seconds; -10 shows the invalid_sim
							// string.
							if (i == -10){
								Toast.makeText(context, context.getResources().getString(R.string.invalid_sim), Toast.LENGTH_SHORT).show();
								resetCountdown();
							}else if (i == AccountSdkHelper.ErrorCodes.SUCCESS) {
								smsType = 0;
								Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
							}else if (i == 1104) {
								// smsType is set before the second request is sent, so confirm
								// takes the registration path even if that request later fails.
								smsType = 1;
								//未注册需要 再调用注册接口获取验证码
								UnipayAccountPlatform.getSilentAPI().getSMSCodeForRegister(accountEdit.getText().toString(), new AccountSilentAPI.OnGetSMSCodeResultListener() {		
									@Override
									public void onResult(int i, String errmsg) {
										if (i == AccountSdkHelper.ErrorCodes.SUCCESS) {
											Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
											resetCountdown();
										}
									}
								});
							}else {
								Toast.makeText(context, ""+errmsg, Toast.LENGTH_SHORT).show();
								resetCountdown();
							}
				            }
					});
				}
				
				@Override
				public void onError(int resultCode, String errmsg) {
					Toast.makeText(context, ""+errmsg, Toast.LENGTH_SHORT).show();
					resetCountdown();
				}

				@Override
				public void onBusyException() {
					resetCountdown();
				}
			};
        // With no silent API, the SDK is initialised first and the request runs from onSuccess.
        // Init errors and a busy SDK also reset the countdown.
        if (UnipayAccountPlatform.getSilentAPI() == null) {
        	AccountSdkHelper.init(context, send);
        } else {
        	send.onSuccess();
        }
	}

	private void initListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the account, password and code for blanks, in that order. It then checks
				// that the account is a phone number with a password of valid length. The first
				// failure shows its icon or toast and stops.
				String userName = accountEdit.getText().toString();
				String pwd = passwordEdit.getText().toString();
				String code = codeEdit.getText().toString();
				if (CommonUtils.isBlank(userName)) {
					accountErrorIcon.setImageResource(R.mipmap.rigister_account_null);
					accountErrorIcon.setVisibility(View.VISIBLE);
					return;
				}
				if (CommonUtils.isBlank(pwd)) {
					passwordErrorIcon.setImageResource(R.mipmap.rigister_password_null);
					passwordErrorIcon.setVisibility(View.VISIBLE);
					return;
				}
				if (CommonUtils.isBlank(code)) {
					Toast.makeText(context, "验证码不为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!LoginActivity.isNameAdressFormat(userName)) {
					if (!LoginActivity.isPhoneNumber(userName)) {
						accountErrorIcon.setImageResource(R.mipmap.rigister_account_error);
						accountErrorIcon.setVisibility(View.VISIBLE);
						return;
					} else {
						// 验证密码格式是否有误
						if (!LoginActivity.isValidPasswordLength(pwd )) {
							passwordErrorIcon.setImageResource(R.mipmap.rigister_password_error);
							passwordErrorIcon.setVisibility(View.VISIBLE);
							return;
						}
					}
					// If the SDK is not ready, it is initialised and performClick re-runs this
					// whole handler, validation included. On a busy SDK nothing happens and the
					// user must tap again.
					if (UnipayAccountPlatform.getSilentAPI() == null) {
						AccountSdkHelper.init(context, new AccountSdkHelper.InitCallback() {
							@Override
							public void onSuccess() {
								confirmButton.performClick();
							}

							@Override
							public void onError(int resultCode, String errmsg) {
								Toast.makeText(context, ""+errmsg, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onBusyException() {
							}
						});
						return;
					}
					// Uses the path chosen by the last code request. Both paths show the same
					// success toast and close the dialog only on SUCCESS.
					switch (smsType){
					case 0:
						UnipayAccountPlatform.getSilentAPI().resetPasswd(userName, pwd, code, new AccountSilentAPI.OnResetPasswdResultListener() {
							   @Override
							   public void onResult(int i, String  errmsg) {
								if (i == -10){
									Toast.makeText(context, context.getResources().getString(R.string.invalid_sim), Toast.LENGTH_SHORT).show();
								}else if (i == AccountSdkHelper.ErrorCodes.SUCCESS) {
									Toast.makeText(context, "密码重置成功", Toast.LENGTH_SHORT).show();
									dismiss();
								}else {
									Toast.makeText(context, ""+errmsg, Toast.LENGTH_SHORT).show();
								}
							   } 
						   }) ;
						break;
					case 1:
						UnipayAccountPlatform.getSilentAPI().accountRegister(userName, pwd, code, new AccountSilentAPI.OnAccountRegisterResultListener() {
							@Override
							public void onResult(int i,String errmsg) {
								if (i == -10){
									Toast.makeText(context, context.getResources().getString(R.string.invalid_sim), Toast.LENGTH_SHORT).show();
								}else if (i == AccountSdkHelper.ErrorCodes.SUCCESS) {
									Toast.makeText(context, "密码重置成功", Toast.LENGTH_SHORT).show();
									dismiss();
								}else {
									Toast.makeText(context, ""+errmsg, Toast.LENGTH_SHORT).show();
								}
							}
						});
						break;
					default:break;
					}				
				}				
			}
		});

		// Only a non-blank phone number starts the countdown; the first tick sends the request,
		// not this click.
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = accountEdit.getText().toString();
				if (CommonUtils.isBlank(userName)) {
					accountErrorIcon.setImageResource(R.mipmap.rigister_account_null);
					accountErrorIcon.setVisibility(View.VISIBLE);
					return;
				} else {
					if (!LoginActivity.isPhoneNumber(userName)) {
						accountErrorIcon.setImageResource(R.mipmap.rigister_account_error);
						accountErrorIcon.setVisibility(View.VISIBLE);
						return;
					}
				}
				// The stop flag must be cleared before queueing tick 0, or a countdown reset
				// earlier would make the new tick do nothing.
				countdownStopped = false;
				getCodeButton.setEnabled(false);
				countdownHandler.sendEmptyMessage(0);
			}
		});

		accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					accountErrorIcon.setVisibility(View.GONE);
				}
			}
		});
		accountEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				accountErrorIcon.setVisibility(View.GONE);
			}
		});
		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					passwordErrorIcon.setVisibility(View.GONE);
				}
			}
		});
		passwordEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordErrorIcon.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Each tick with what 0 decrements the counter and re-posts itself a second later until the
	 * counter reaches zero. Example: the first tick sees 60, requests the code and shows 59. Then
	 * 59 more ticks a second apart bring it to 0, where resetCountdown ends the countdown.
	 */
	@SuppressLint("HandlerLeak")
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!countdownStopped) {
					/*
					 * 发送短信代码要放在秒数刚开始的时候
					 * */
					if (countdownSeconds == 60){
						requestSmsCode();
					}
					countdownSeconds--;
					getCodeButton.setText(countdownSeconds + "秒后重新获取");
					if (countdownSeconds <= 0) {
						resetCountdown();
					} else {
						countdownHandler.sendEmptyMessageDelayed(0, 1000);
					}
				}
				break;
			}
		}
	};

	/**
	 * Restores 60 so the next countdown's first tick requests a new code. It also sets
	 * countdownStopped so a tick already queued does nothing.
	 */
	private void resetCountdown() {
		countdownSeconds = 60;
		getCodeButton.setEnabled(true);
		getCodeButton.setText("重新获取");
		countdownStopped = true;
	}

	/**
	 * Registered with notifyForDescendants true, so a change anywhere under the SMS URI triggers a
	 * read.
	 */
	private class SmsObserver extends ContentObserver {
		private Cursor cursor = null;
		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Any exception from reading is swallowed, so a failed read only leaves the code field
			// unchanged.
			try {
				readVerificationCode();
			} catch (Exception e) {
			}
		}

		/**
		 * 短信读取
		 */
		private void readVerificationCode() {
			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[] { "body" };// 读取短信内容
			// Only messages from the fixed sender received within the last 60 seconds qualify,
			// newest first, so an older code is not picked up.
			String where = " address = '10655198881' AND date >  " + (System.currentTimeMillis() - 60 * 1000);
			Cursor cur = cr.query(smsUri, projection, where, null, "date desc");
			if (null == cur)
				return;
			try {
			// Only the newest matching message is read.
			if (cur.moveToNext()) {
				String body = cur.getString(cur.getColumnIndex("body"));// 这里是获取短信内容
				// Expects a full-width colon followed by six digits. substring(1, 7) drops the
				// colon, so a body containing "：123456" fills the field with "123456". Only the
				// first match in the body is used.
				String regex = "：[0-9]{6}";
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(body);
				if (m.find()) {
					String res = m.group().substring(1, 7);
					codeEdit.setText(res);
				}
			}
			} finally {
				// Closes the cursor on every path once the query has returned one.
				cur.close();
			}
		}
	}
}
