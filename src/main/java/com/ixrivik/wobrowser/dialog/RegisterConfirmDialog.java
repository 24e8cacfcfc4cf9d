/*
 * Takes an SMS verification code and completes registration through the account SDK's silent API,
 * using the user name and password set through the setters. Between onStart and onStop, a content
 * observer watches the SMS provider and fills the input with a six-digit code from the newest
 * matching message of the last minute. On success, the phone number and user ID are stored, the
 * account is marked logged in, and the hosting activity is finished. Any other result shows a
 * message and dismisses.
 */
package com.ixrivik.wobrowser.dialog;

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

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.UnipayAccountPlatformLogic;
import com.ixrivik.wobrowser.manager.AccountManager;
import com.ixrivik.wobrowser.utils.AccountSdkHelper;
import com.ixrivik.wobrowser.utils.PreferenceStore;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册验证码确认界面
 */
public class RegisterConfirmDialog extends Dialog {

	private View sendTitleView;

	private ImageView backButton;
	private TextView titleView;
	private ImageView searchButton;
	private Context context;
	private EditText codeEdit;
	private ImageView confirmButton;
	private ImageView errorIcon;

	/**
	 * Callers replace these through setUserName and setUserPassword; whatever values are here when
	 * confirm is tapped go to accountRegister.
	 */
	private String userName = "11111111111";
	private String userPassword = "111111";
	/**
	 * Registered with notifyForDescendants true, so a change anywhere under this URI triggers
	 * onChange.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	private SmsObserver mSObserver;

	
	public RegisterConfirmDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zrigister_confirmation);
		
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// mSObserver is created in initViews, called from onCreate, which Dialog runs before
		// onStart, so it is set here.
		context.getContentResolver().registerContentObserver(SMS_INBOX, true, mSObserver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unregistering pairs with onStart, so no code is read in while the dialog is not visible.
		context.getContentResolver().unregisterContentObserver(mSObserver);
	}

	private void initViews() {
		sendTitleView = findViewById(R.id.send_message_title);
		backButton = (ImageView) sendTitleView.findViewById(R.id.back_button);
		titleView = (TextView) sendTitleView
				.findViewById(R.id.category_sort_title);
		searchButton = (ImageView) sendTitleView
				.findViewById(R.id.search_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		titleView.setText("发送手机验证码");
		titleView.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.GONE);

		codeEdit = (EditText) findViewById(R.id.rigister_confirmation_edittext_number);
		errorIcon = (ImageView) findViewById(R.id.send_phone_number_error);
		confirmButton = (ImageView) findViewById(R.id.rigister_confirmation_edittext_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
					final String smsCode = codeEdit.getText().toString();
					// Empty input shows the error icon and skips the SDK; focusing the field hides
					// the icon again.
					if (TextUtils.isEmpty(smsCode)) {
						errorIcon
								.setImageResource(R.mipmap.rigister_account_number_error);
						errorIcon.setVisibility(View.VISIBLE);
					} else {
						try {
							// If the SDK call throws, it is initialised and register is retried;
							// init errors show the SDK message and close the dialog, while a busy
							// state closes it silently.
							register(userName, userPassword, smsCode);
						} catch (Exception e) {
							AccountSdkHelper.init(context,
									new AccountSdkHelper.InitCallback() {
										@Override
										public void onSuccess() {
											register(userName, userPassword, smsCode);
										}

										@Override
										public void onError(int errCode, String errDesc) {
											Toast.makeText(context, errDesc, Toast.LENGTH_SHORT).show();
											dismiss();
										}

										@Override
										public void onBusyException() {
											dismiss();
										}

									});
						}
					}
			}
		});

		codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					errorIcon.setVisibility(View.GONE);
				}

			}
		});
		mSObserver = new SmsObserver(context, new Handler());
	}

	private void register(String userName, String userPassword, String smsCode) {
		UnipayAccountPlatform.getSilentAPI().
		accountRegister(userName, userPassword,smsCode, 
				new AccountSilentAPI.OnAccountRegisterResultListener() {
					@Override
					public void onResult(int statusCode, String errMsg) {
						// Status -10 shows the invalid_sim string and closes the dialog without
						// registering a login.
						if (statusCode==-10) {
							Toast.makeText(context, context.getResources().getString(R.string.invalid_sim), Toast.LENGTH_SHORT).show();
							dismiss();
						} else if (statusCode==AccountSdkHelper.ErrorCodes.SUCCESS){
							// If reading user info throws, it is only logged; the success toast,
							// finish and dismiss still run, and the login flags may be set only in
							// part.
							try {
								String phone=UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getAccount();
								String userID=UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getUserId();
								AccountManager.getInstance().setLoggedIn(true);
								AccountManager.getInstance().setRegisterLogin(true);//自有账号注册登录成功
								PreferenceStore.setLoginName(phone);
								PreferenceStore.setLoginUserId(userID);
								UnipayAccountPlatformLogic.setUserInfo();
								
							} catch (Exception e) {
								Log.e("sysout", "账户SDK个人信息为空");
							}
							Toast.makeText(context, "注册成功",Toast.LENGTH_SHORT).show();
							((Activity) context).finish();
							dismiss();
						} else {
							// Any other status shows the SDK's errMsg in a ReminderDialog and
							// closes this dialog.
							ReminderDialog rd = new ReminderDialog(context,R.style.MyDialog, errMsg);
							rd.show();
							RegisterConfirmDialog.this.dismiss();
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

	/**
	 * Built with a Handler created on the thread running onCreate, so onChange is delivered there
	 * and can set the EditText directly.
	 */
	private class SmsObserver extends ContentObserver {
		private Cursor cursor = null;

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Any failure, such as a SecurityException when SMS read access is missing, is
			// swallowed, so the code is simply not filled in.
			try {
				readVerificationCode();
			} catch (Exception e) {
			}
		}

		// 读取最近一分钟内收到的验证码短信并填入输入框
		private void readVerificationCode() {
			ContentResolver cr = context.getContentResolver();
			final String[] projection = new String[] { "body" };
			// The window is 60,000 ms; at a current time of 1,000,000,000 ms, only messages dated
			// after 999,940,000 ms match.
			final String where = " address = '10655198881' AND date >  "
					+ (System.currentTimeMillis() - 1000 * 60);
			Cursor cur = cr.query(SMS_INBOX, projection, where, null,
					"date desc");
			if (null == cur) {
				return;
			}
			try {
			// With date desc ordering, only the newest matching message is examined.
			if (cur.moveToNext()) {
				String number = "";

				// 对方短信正文
				String body = cur.getString(cur.getColumnIndex("body"));

				// Matches a full-width colon followed by six digits; for a body containing
				// "：123456", the group is "：123456" and substring(1, 7) yields "123456".
				Pattern p = Pattern.compile("：[0-9]{6}");
				Matcher m = p.matcher(body);
				if (m.find()) {
					String res = m.group();

					number = res.substring(1, 7);
					codeEdit.setText(number);
				}
			}
			} finally {
				// Closing in finally releases the cursor even when reading the body or matching
				// throws.
				cur.close();
			}
		}
	}

}
