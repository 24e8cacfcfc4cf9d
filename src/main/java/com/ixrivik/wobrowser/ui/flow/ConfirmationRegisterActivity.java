/*
 * Registers an account from a phone number, an SMS verification code and a password through the
 * Unipay account SDK's silent API, then sends the user on to another screen. The code button calls
 * getCode, which asks the SDK to send an SMS and starts a countdown thread. SmsObserver watches
 * the SMS store and fills the code field from a matching message. The confirm button checks the
 * fields and calls submit, which registers the account, runs a second countdown and, on success,
 * stores the user in MyApplication and ShareProferencesUtil before finish() picks the next screen.
 * The countdown threads and the SDK callbacks share the volatile codeRunning and confirmRunning
 * flags and report to the UI only through mHandler.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.ui.LoginActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.ixrivik.wobrowser.ui.flowmanager.FlowManagerLogic;
import com.unipay.account.AccountAPI;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfirmationRegisterActivity extends Activity {
	private Context mContext;
	private EditText mPhoneEt;
	private EditText mCodeEt;
	private EditText mPwdEt;
	private Button mCodeBtn;
	private Button mConfirmBtn;
	private Button mCancleBtn;
	private SmsObserver mSObserver;
	/**
	 * Content URI that is both watched for changes and queried for the incoming code; set in
	 * onCreate before initViews registers the observer.
	 */
	private Uri SMS_INBOX;
	/**
	 * Runs on the main thread. Message 0 and 2 are countdown ticks carrying the remaining seconds
	 * in arg1, while 1 and 3 reset the code and confirm buttons.
	 */
	private Handler mHandler;
	/**
	 * Holds whichever countdown thread was started last, from getCode or submit.
	 */
	private Thread mThread;
	/**
	 * Phone number used by the last code request or submit; the code-countdown reset (message 1)
	 * sets it back to null.
	 */
	private String userName;
	private int type = 1;
	private int userType = 0;
	/**
	 * 0 makes finish() open FlowReportActivity after a successful registration; any other value
	 * returns to ConfirmationLoginActivity. FLAG_FLOW forces it to 1.
	 */
	private int openType = 0;
	public static final int OPEN_TYPE_WEB = 2;
	/**
	 * Set by getCode and cleared by the SDK callback or by a failed retry; the countdown thread
	 * polls it, so it must be visible across threads.
	 */
	public volatile boolean codeRunning = false;
	/**
	 * Same role as codeRunning, for the submit countdown.
	 */
	public volatile boolean confirmRunning = false;
	private boolean isLoginSuccess = false;
	private int flag;
	private String filePath;// apk路径
	/**
	 * Set only after the SDK reports a successful registration; finish() reads it to decide
	 * whether to open another screen.
	 */
	private boolean is2Login = false; // 是否登陆成功进入另一个界面
	private boolean flowMode = false;//当前要办理流量包而跳转到登陆的

	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmation_register_layout);
		setFinishOnTouchOutside(false);
		mContext = this;
		SMS_INBOX = Uri.parse("content://sms/");
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// The seconds value sits inside HTML so that it can be drawn in a different colour
				// from the label.
				case 0:
					String str = " <font color=#000000>获取验证码：</font>(<font color=#FF7200>"
							+ msg.arg1 + "</font>)";
					mCodeBtn.setText(Html.fromHtml(str));
					break;
				// The countdown has ended or the SDK has answered: re-enable the button that was
				// disabled on click.
				case 1:
					codeRunning = false;
					mCodeBtn.setClickable(true);
					userName = null;
					mCodeBtn.setText("获取验证码");
					break;
				case 2:
					String confirmText = "验证中：(" + msg.arg1 + ")";
					mConfirmBtn.setText(confirmText);
					break;
				case 3:
					confirmRunning = false;
					mConfirmBtn.setClickable(true);
					mConfirmBtn.setText("确定");
					break;
				default:

					break;
				}
			}
		};

		mProgressDialog = WostoreUtils.getLoadingDialog(this);
		openType = getIntent().getIntExtra("openType", 0);
		// Defaults to FLAG_PHONE when the starting intent carries no flag.
		flag = getIntent().getIntExtra("flag", ConfirmationLoginActivity.FLAG_PHONE);
		filePath = getIntent().getStringExtra("filePath");
		flowMode = getIntent().getBooleanExtra("flowMode", false);
		initViews();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1,this,null);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the observer that initViews registered; otherwise it would keep running
		// queries after the activity is gone.
		getContentResolver().unregisterContentObserver(mSObserver);
		super.onDestroy();
	}

	private void initViews() {
		TextView mTitleText = (TextView) findViewById(R.id.confirmation_title_txt);
		TextView mTitleDescText = (TextView) findViewById(R.id.confirmation_desc_txt);
		switch (flag) {
		case ConfirmationLoginActivity.FLAG_PHONE:
			mTitleText.setText(getResources().getString(R.string.title_phone));
			mTitleDescText.setText(getResources().getString(R.string.title_phone_desc));
			break;
		case ConfirmationLoginActivity.FLAG_FLOW:
			mTitleText.setText(getResources().getString(R.string.title_flow));
			mTitleDescText.setText(getResources().getString(R.string.title_flow_desc));
			// Overrides the openType extra, so a flow-mode registration always returns to the
			// login confirmation screen.
			openType = 1;
			break;
		default:
			break;
		}

		mPhoneEt = (EditText) findViewById(R.id.confirmation_phone_et);
		mCodeEt = (EditText) findViewById(R.id.confirmation_identifying_code_et);
		mPwdEt = (EditText) findViewById(R.id.confirmation_pwd_et);
		mCodeBtn = (Button) findViewById(R.id.confirmation_identifying_code_btn);
		mCodeBtn.setClickable(true);
		mConfirmBtn = (Button) findViewById(R.id.confirmation_confirm_btn);
		mCancleBtn = (Button) findViewById(R.id.confirmation_cancel_btn);

		TelephonyManager manager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// May be empty when the SIM does not expose its number, and then the field stays blank. A
		// leading "+86" is removed, so "+8613012345678" is shown as "13012345678".
		String phone = manager.getLine1Number();
		if (!TextUtils.isEmpty(phone)) {
			if (phone.startsWith("+86")) {
				phone = phone.substring(3);
			}
			mPhoneEt.setText(phone);
		}
		mSObserver = new SmsObserver(this, mHandler);
		this.getContentResolver().registerContentObserver(SMS_INBOX, true,
				mSObserver);
	}

	private void setListener() {
		mCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = mPhoneEt.getText().toString();
				if (TextUtils.isEmpty(str)) {
					Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT)
							.show();
				} else {
					userName = str;
					// The button stays disabled until message 1 re-enables it.
					mCodeBtn.setClickable(false);
					// If the SDK call throws, the platform is initialised and the request is
					// retried once. If initialisation fails, the button is reset instead.
					try {
						getCode(userName);
					} catch (Exception e) {
						WostoreUtils.initUnipayAccountPlatform(
								ConfirmationRegisterActivity.this,
								new AccountAPI.OnInitResultListener() {

									@Override
									public void onResult(int code, String msg) {
										if (code == 0) {
											getCode(userName);
										} else {
											codeRunning = false;
											mHandler.sendEmptyMessage(1);
										}
									}
								});
					}
				}
			}

		});

		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final String phoneString = mPhoneEt.getText().toString();
				// 用户名、密码、验证码验证
				if (TextUtils.isEmpty(phoneString)) {
					Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				final String pwdString = mPwdEt.getText().toString();
				// The length rule belongs to LoginActivity, so this screen accepts the same
				// passwords as the login screen.
				if (FrameworkUtils.isStringEmpty(pwdString)
						|| !LoginActivity.isValidPasswordLength(pwdString)) {
					Toast.makeText(mContext, "密码输入不符合规范",
							Toast.LENGTH_SHORT).show();
					return;
				}

				final String verifyCode = mCodeEt.getText().toString();
				if (TextUtils.isEmpty(verifyCode)) {
					Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// The dialog is dismissed by the submit callback, or by the failure branch of the
				// retry below.
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
				userName = phoneString;
				mConfirmBtn.setClickable(false);
				// Same retry pattern as the code button: initialise the platform once and
				// resubmit; on failure reset the confirm button and close the dialog.
				try {
					submit(phoneString, pwdString, verifyCode);
				} catch (Exception e) {
					WostoreUtils.initUnipayAccountPlatform(
							ConfirmationRegisterActivity.this,
							new AccountAPI.OnInitResultListener() {

								@Override
								public void onResult(int code, String msg) {
									if (code == 0) {
										submit(phoneString, pwdString,
												verifyCode);
									} else {
										confirmRunning = false;
										mHandler.sendEmptyMessage(3);
										if (mContext != null && !isFinishing()) {
											mProgressDialog.dismiss();
										}
									}
								}
							});
				}
			}
		});

		mCancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Calls the SDK register method and immediately starts a countdown on the confirm button. The
	 * countdown keeps running until the SDK callback clears confirmRunning.
	 */
	private void submit(String phoneString, String pwdString, String verifyCode) {
		confirmRunning = true;
		UnipayAccountPlatform.getSilentAPI().accountRegister(phoneString,
				pwdString, verifyCode,
				new AccountSilentAPI.OnAccountRegisterResultListener() {

					@Override
					public void onResult(int code, String message) {
						// Clearing the flag stops the countdown thread on its next check, and that
						// thread then sends message 3 to restore the button.
						confirmRunning = false;
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						// -10 is the only result with its own message (the invalid_sim string);
						// any other non-zero result shows the SDK message.
						if (code == -10) {
							Toast.makeText(
									ConfirmationRegisterActivity.this,
									getResources().getString(
											R.string.invalid_sim), Toast.LENGTH_SHORT)
									.show();
						} else if (code == 0) {
							// 保存用户信息操作
							try {
								// If reading the user info throws, the error is only logged. The
								// success toast and the navigation below still run, but no user is
								// stored.
								String phone = UnipayAccountPlatform
										.getSilentAPI().getCurrentUserInfo()
										.getAccount();
								String userID = UnipayAccountPlatform
										.getSilentAPI().getCurrentUserInfo()
										.getUserId();
								ActivationResponse activationResponse = new ActivationResponse();
								activationResponse.setResult(code);
								activationResponse.setDesc(message);
								activationResponse.setPhoneNumber(phone);
								MyApplication.getInstance()
										.setUserName(phone);
								MyApplication.getInstance()
										.setUserId(userID);
								ShareProferencesUtil.setUserName(phone);
								ShareProferencesUtil.setUserID(userID);
								MyApplication.getInstance()
										.setLoginResponse(activationResponse);
							} catch (Exception e) {
								Log.e("sysout", "账户SDK个人信息为空");
								
							}
							Toast.makeText(ConfirmationRegisterActivity.this,
									"注册登录成功", Toast.LENGTH_SHORT).show();
							// The IMSI is saved only when one can be read.
							if (!TextUtils.isEmpty(OdpTools.getImsiCode(mContext))) {
								ShareProferencesUtil.setIMSI(OdpTools.getImsiCode(mContext));
							}
							is2Login = true;
							// A pending APK path takes priority; otherwise a stored flow H5
							// download request is resumed by asking for credits.
							if (flowMode) {//办理流量包未登陆之后到达此界面
								if (filePath != null) {
									WostoreUtils.installApk(filePath, false);
								}else if (MyApplication.getInstance().getFlowH5DownlodInfo()!=null) {
									FlowManagerLogic.getInstance().requestCredits(MyApplication.getInstance().getFlowH5DownlodInfo());
									isLoginSuccess = true;
								}
							}
							finish();
						} else {
							Toast.makeText(ConfirmationRegisterActivity.this,
									"" + message, Toast.LENGTH_SHORT).show();
						}
					}
				});
		// Counts from 60 down to 0 at one tick per second, so at most 61 ticks. It stops early
		// once confirmRunning is false and always ends by sending message 3.
		mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				int i = 60;
				try {
					while (i >= 0) {
						if (confirmRunning) {
							Message msg = new Message();
							msg.what = 2;
							msg.arg1 = i--;
							mHandler.sendMessage(msg);
							Thread.sleep(1000);
						} else {
							break;
						}
					}
				} catch (Exception e) {
					confirmRunning = false;
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(3);
			}
		});
		mThread.start();
	}

	/**
	 * Requests a registration SMS for the number and runs the same countdown pattern as submit,
	 * using messages 0 and 1 on the code button.
	 */
	private void getCode(String userName) {
		codeRunning = true;
		UnipayAccountPlatform.getSilentAPI().getSMSCodeForRegister(userName,
				new AccountSilentAPI.OnGetSMSCodeResultListener() {

					@Override
					public void onResult(int result, String errmsg) {
						// Any SDK answer, success or failure, ends the countdown, so the button
						// becomes clickable again right after the result.
						codeRunning = false;
						if (result == -10) {
							Toast.makeText(
									ConfirmationRegisterActivity.this,
									getResources().getString(
											R.string.invalid_sim), Toast.LENGTH_SHORT)
									.show();
						} else if (result == 0) {
							Toast.makeText(mContext, "验证码发送成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "" + errmsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				int i = 60;
				try {
					while (i >= 0) {
						if (codeRunning) {
							Message msg = new Message();
							msg.what = 0;
							msg.arg1 = i--;
							mHandler.sendMessage(msg);
							Thread.sleep(1000);
						} else {
							break;
						}
					}
				} catch (Exception e) {
					codeRunning = false;
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(1);
			}
		});
		mThread.start();
	}

	/**
	 * Returns true only for a number that passes isUnicomPhoneNumber; an empty or rejected number
	 * shows the same toast and returns false.
	 */
	private boolean isUnicom(String phoneString) {
		boolean flag = false;
		if (TextUtils.isEmpty(phoneString)) {
			Toast.makeText(mContext, "请输入联通手机号码", Toast.LENGTH_SHORT).show();
			flag = false;
		} else {
			if (isUnicomPhoneNumber(phoneString)) {
				flag = true;
			} else {
				flag = false;
				Toast.makeText(mContext, "请输入联通手机号码", Toast.LENGTH_SHORT)
						.show();
			}
		}
		return flag;
	}

	/**
	 * 判断字符串是否为联通手机号码
	 * 
	 * @param str
	 *            用户输入字符串
	 * @return true 是联通号码 ； false 不是。
	 */
	public static boolean isUnicomPhoneNumber(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		} else {
			// Matches exactly 11 digits: "13012345678" passes, while "13312345678" fails because
			// its third digit is 3.
			String unicom = "^[1]{1}(([3]{1}[0-2]{1})|([5]{1}[56]{1})|([8]{1}[56]{1}))[0-9]{8}$"; // 首位为1，第1位为3、5、8,
																							// 第1位为3时，2位为0、1、2;第1位为5时，2位为5、6;第1位为8时，2位为5、6。
			Pattern p = Pattern.compile(unicom);
			Matcher m = p.matcher(str);
			return m.matches();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// A cancelled or failed registration leaves is2Login false, so the screen simply closes.
		if (is2Login) {//别的界面跳转到注册界面成功之后返回需要相应的跳转
			if (openType==0) {//打开流量报告界面
				Intent intent = new Intent(this,FlowReportActivity.class);
				startActivity(intent);
			}else {//返回登录确认界面
				Intent intent = new Intent(mContext,ConfirmationLoginActivity.class);
				intent.putExtra("openType", openType);
				intent.putExtra("flag", flag);
				((Activity)mContext).startActivity(intent);
			}
		}
		super.finish();
	}

	/**
	 * Reacts to any change in the SMS store by looking for a code in recent messages and copying
	 * it into mCodeEt.
	 */
	private class SmsObserver extends ContentObserver {

		private Cursor cursor = null;

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Any exception from the query is discarded, so a failed read just leaves the code
			// field as it was.
			try {
				getSmsFromPhone();
			} catch (Exception e) {

			}
		}

		// 读取短信中的验证码并填入输入框
		private void getSmsFromPhone() {
			ContentResolver cr = getContentResolver();
			String[] projection = new String[] { "body" };

			// Limits the search to messages from one fixed sender received in the last 60 seconds,
			// measured at the time of the change.
			String where = " address = '10655198881' " + "AND date >  "
					+ (System.currentTimeMillis() - 60 * 1000);
			Cursor cur = cr.query(SMS_INBOX, projection, where, null,
					"date desc");
			if (null == cur) {
				return;
			}
			try {
			// Only the newest matching message is examined: the loop always breaks after the first
			// row.
			while (cur.moveToNext()) {
				String body = cur.getString(cur.getColumnIndex("body"));
				// The pattern is a full-width colon followed by six digits. substring(1, 7) drops
				// the colon, so "：123456" becomes "123456".
				Pattern pattern = Pattern.compile("：[0-9]{6}");
				Matcher matcher = pattern.matcher(body);
				if (matcher.find()) {
					String res = matcher.group().substring(1, 7);
					mCodeEt.setText(res);
				}
				break;
			}
			} finally {
				cur.close();
			}
		}
	}

}
