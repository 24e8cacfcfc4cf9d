/*
 * Collects an SMS verification code and registers the account held in userName and userPassword
 * through the account platform's silent API. Between onStart and onStop a content observer watches
 * the SMS provider and, on each change, copies a six-digit code from a recent message into the
 * input field. Tapping send checks that the field is not empty and calls registerAccount; if that
 * call throws, the platform is initialized and registration is tried once more from the init
 * callback. Success saves the new user's identity and finishes the hosting activity, and other
 * results report an error and close the dialog.
 */
package com.ixrivik.wobrowser.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.AppPreferences;
import com.ixrivik.tools.sysinfo.SysInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.unipay.account.AccountAPI;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发送手机验证码注册
 */
public class RegisterConfirmationDialog extends Dialog {

	private View titleBar;
	private ImageView backButton;
	private TextView titleView;
	private ImageView searchButton;
	/**
	 * These defaults are what gets registered unless setUserName or setUserPassword is called
	 * first; the fields are read when send is tapped, not when the dialog is built.
	 */
	private String userName = "11111111111";
	private String userPassword = "111111";
	private EditText codeEditText;
	private ImageView sendButton;
	private ImageView errorIcon;
	private Context context;
	/**
	 * Created in initViews during onCreate, which runs before onStart, so onStart has an observer
	 * to register; onStop removes it again so the provider stops calling back once the dialog is
	 * hidden.
	 */
	private SmsObserver mSObserver;
	/** 短信uri */
	private Uri smsUri = Uri.parse("content://sms/");

	public RegisterConfirmationDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zrigister_confirmation);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Descendants are watched, so inserts under sub-paths of the SMS uri also fire onChange.
		context.getContentResolver().registerContentObserver(smsUri, true,
				mSObserver);
	}

	@Override
	protected void onStop() {
		context.getContentResolver().unregisterContentObserver(mSObserver);
		super.onStop();
	}

	private void initViews() {
		titleBar = findViewById(R.id.send_message_title);
		backButton = (ImageView) titleBar.findViewById(R.id.back_button);
		titleView = (TextView) titleBar.findViewById(R.id.category_sort_title);
		searchButton = (ImageView) titleBar.findViewById(R.id.search_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		titleView.setText("发送手机验证码");
		titleView.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.GONE);
		codeEditText = (EditText) findViewById(R.id.rigister_confirmation_edittext_number);
		errorIcon = (ImageView) findViewById(R.id.send_phone_number_error);
		sendButton = (ImageView) findViewById(R.id.rigister_confirmation_edittext_button);
		sendButton
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final String verificationCode = codeEditText.getText()
								.toString();

						// An empty field only shows the error icon; the focus listener below hides
						// it again when the field gains focus.
						if (TextUtils.isEmpty(verificationCode)) {
							errorIcon
									.setImageResource(R.drawable.rigister_account_number_error);
							errorIcon.setVisibility(View.VISIBLE);
						} else {
							// verificationCode is final so the init callback can retry with the
							// same code; if initialization fails, its message is shown and the
							// dialog closes without registering.
							try {
								registerAccount(userName, userPassword,
										verificationCode);
							} catch (Exception e) {
								// 账户SDK未就绪时先初始化再重试注册
								UiHelper.initAccountPlatform(context,
										new AccountAPI.OnInitResultListener() {

											@Override
											public void onResult(int errorCode,
													String errorMessage) {
												if (errorCode == 0) {
													registerAccount(userName,
															userPassword,
															verificationCode);
												} else {
													Toast.makeText(context,
															errorMessage,
															Toast.LENGTH_SHORT)
															.show();
													dismiss();
												}

											}
										});
							}
						}
					}
				});
		codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					errorIcon.setVisibility(View.GONE);

			}
		});
		// The Handler binds to the thread running onCreate, so the code is written into the field
		// on that thread.
		mSObserver = new SmsObserver(context, new Handler());
	}

	/**
	 * @param verificationCode 验证码
	 */
	private void registerAccount(String name, String pwd,
			String verificationCode) {
		UnipayAccountPlatform
				.getSilentAPI()
				.accountRegister(name, pwd, verificationCode,
						new AccountSilentAPI.OnAccountRegisterResultListener() {

							@Override
							public void onResult(int code, String errmsg) {
								// Result code -10 shows the invalid_sim string and closes the
								// dialog without finishing the activity.
								if (code == -10) {
									Toast.makeText(
											context,
											context.getResources().getString(
													R.string.invalid_sim),
											Toast.LENGTH_SHORT).show();
									RegisterConfirmationDialog.this.dismiss();
								} else if (code == 0) {

									// Reading the current user can throw, for example when the SDK
									// returns no user info; that is only logged, and the success
									// toast, IMSI save and finish below still run.
									try {
										String PhoneNumber = UnipayAccountPlatform
												.getSilentAPI()
												.getCurrentUserInfo()
												.getAccount();
										String userid = UnipayAccountPlatform
												.getSilentAPI()
												.getCurrentUserInfo()
												.getUserId();
										ActivationResponse response = new ActivationResponse();
										response.setResult(code);
										response.setDesc(errmsg);
										response.setPhoneNumber(PhoneNumber);
										MyApplication.getInstance()
												.setUserName(PhoneNumber);
										MyApplication.getInstance().setUserId(
												userid);
										AppPreferences.setLoginName(PhoneNumber);
										AppPreferences
												.setLoginUserId(userid);
										MyApplication.getInstance()
												.setActivationResponse(
														response);
										MyApplication.getInstance()
												.setRegisterLogin(true);
									} catch (Exception e) {
										Log.e("sysout", "账户SDK个人信息为空");
									}
									Toast.makeText(context, "注册成功",
											Toast.LENGTH_SHORT).show();
									// The IMSI is stored only when non-empty, so an empty reading
									// never replaces a saved value.
									if (!TextUtils.isEmpty(SysInfo
											.getImsi(context)))
										AppPreferences.setDbImsi(SysInfo
												.getImsi(context));
									((Activity) context).finish();
									// The hosting activity is finished just above, which requires
									// the context to be an Activity; the dialog is then dismissed
									// as well.
									RegisterConfirmationDialog.this.dismiss();
								} else {

									// Any other result code shows errmsg in a ReminderDialog
									// before this dialog closes.
									Dialog reminderDialog = new ReminderDialog(context,
											R.style.MyDialog, errmsg);
									reminderDialog.show();
									RegisterConfirmationDialog.this.dismiss();
								}
							}
						});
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

	/** 观察短信变化 */
	private class SmsObserver extends ContentObserver {
		private Cursor cursor = null;

		public SmsObserver(Context context, Handler handler) {
			super(handler);

		}

		@Override
		public void onChange(boolean selfChange) {
			// Every change under the SMS uri reruns the lookup, and any exception from it is
			// swallowed, so a refused query or odd row just leaves the field as it is.
			super.onChange(selfChange);
			try {
				readVerificationCode();
			} catch (Exception e) {

			}
		}

		// 查看短信
		private void readVerificationCode() {

			// 读取指定号码最近一分钟内的短信
			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[] { "body" };
			// Only messages from the fixed address whose date, in milliseconds, is later than now
			// minus 60000 qualify; at now = 1,000,000 the cutoff is date > 940000.
			String where = " address = '10600000000' AND date >  "
					+ (System.currentTimeMillis() - 60 * 1000);

			// Sorting by date descending puts the newest qualifying message first, and only that
			// one is examined.
			Cursor cur = cr.query(smsUri, projection, where, null, "date desc");
			if (null == cur) {
				return;
			}
			try {
			if (cur.moveToNext()) {
				String number = cur.getString(cur.getColumnIndex("body"));

				// 全角冒号后的六位验证码
				Pattern pt = Pattern.compile("：[0-9]{6}");
				Matcher mc = pt.matcher(number);

				if (mc.find()) {
					// For a body containing "：482913", group() returns those seven characters and
					// substring(1, 7) drops the colon to give 482913; "：1234567" yields 123456,
					// and a match overwrites whatever was typed.
					codeEditText.setText(mc.group().substring(1, 7));
				}
			}
			} finally {
				cur.close();
			}

		}
	}
}
