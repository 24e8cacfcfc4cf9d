/*
 * Second step of replacing the bound phone number: the user types a new number, requests an SMS
 * code for it, and submits that code together with the old code carried in the launching Intent.
 * Both requests go through the Unipay silent account API, and when a call throws, the platform is
 * initialized through WostoreUtils and the call is retried once if initialization returns 0.
 * getCode starts a background countdown thread that posts one message per second to mHandler,
 * which redraws the code button on the main thread and re-enables it when the loop ends. The
 * volatile codeRunning flag is shared by that thread, the handler and the API callbacks, and
 * clearing it stops the countdown early. A ContentObserver on the SMS provider, registered in
 * setListener and unregistered in onDestroy, fills the code box from a matching recent message.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.wobrowser.R;
import com.unipay.account.AccountAPI;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 更换手机号码第二步
 */
public class ChangePhoneSecondActivity extends Activity{
	/**
	 * Holds the countdown thread most recently started by getCode; each call to getCode replaces
	 * it.
	 */
	private Thread mThread; //获取验证码线程
	
	private EditText mCodeEdit;//验证码输入框
	private EditText mPhoneEdit; //手机号码输入框
	private Button mGetCodeBtn; //获取验证码button
	private Button mSubmitBtn; //提交button
	private ImageButton mBackImgBtn;
	/**
	 * Written by the countdown thread, the main-thread handler and the API callbacks, hence
	 * volatile; setting it to false makes the countdown loop exit at its next check.
	 */
	public volatile boolean codeRunning = false; //记录验证码线程在运行
	private TextView mTitleText; //顶部导航
	private ImageView mClearPhoneImg; //清除按钮
	private ImageView mClearCodeImg; //清除按钮
	private String mOldPhoneNum; //旧手机号码
	/**
	 * Code verified in the first step; submit passes it to boundNewPhone alongside the new number
	 * and the new code.
	 */
	private String mOldCodeNum; //旧验证码
	private Dialog mDialog;
	/**
	 * Last six-digit code extracted from an SMS by SmsObserver.
	 */
	private String mRes = null; //短信验证码
	/**
	 * Kept so onDestroy unregisters the same observer instance that setListener registered.
	 */
	private SmsObserver mSmsObserver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_phone_second_main);
		
		// initView must run first, because initData writes the title view and setListener attaches
		// listeners to the views it looks up.
		initView();
		initData();
		setListener();
	}
	
	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(mSmsObserver);
		super.onDestroy();
	}
	
	//监听短信
	private Uri SMS_INBOX = Uri.parse("content://sms/"); 
	private void setListener(){
		// The Handler is created on the main thread, so onChange is delivered there and
		// getSmsFromPhone can set the EditText directly.
		SmsObserver mSObserver = new SmsObserver(this,new Handler());   
		getContentResolver().registerContentObserver(SMS_INBOX, true, mSObserver);  
		
		mSmsObserver = mSObserver;
		//提交
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String phoneNum = mPhoneEdit.getText().toString();
				// Only the code is trimmed; the phone number is checked exactly as typed.
				final String verifyCode = mCodeEdit.getText().toString().trim();
				// Checks run in order (empty number, empty code, number format, code format), and
				// only the first failure shows its toast.
				if(!TextUtils.isEmpty(phoneNum)){
					if(!TextUtils.isEmpty(verifyCode)){
						if(LoginActivity.isPhoneNumber(phoneNum)){
							//判断验证码是否符合规范
							if(WostoreUtils.isCodeNum(verifyCode)){
								if(!mDialog.isShowing()){
									mDialog.show();
								}
								// Submit stays disabled while the request is in flight; it is
								// re-enabled in submit's onResult or when platform initialization
								// fails.
								mSubmitBtn.setClickable(false);
								try {
									submit(phoneNum, verifyCode);
								} catch (Exception e) {
									WostoreUtils.initUnipayAccountPlatform(ChangePhoneSecondActivity.this,
											new AccountAPI.OnInitResultListener(){
										@Override
										public void onResult(int i, String s) {
											if(i == 0){
												submit(phoneNum, verifyCode);
											}else{
												// Any exception from dismiss is swallowed so that
												// the button is still re-enabled.
												try{
													mDialog.dismiss();
												}catch (Exception e1) {}
												mSubmitBtn.setClickable(true);
											}
										}
									});
								}
							}else{
								Toast.makeText(ChangePhoneSecondActivity.this,
										"您输入的验证码有误", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(ChangePhoneSecondActivity.this,
									"您输入的手机号码有误", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(ChangePhoneSecondActivity.this,
								"请输入验证码", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ChangePhoneSecondActivity.this,
							"请输入手机号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//获取验证码
		mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String phoneNum = mPhoneEdit.getText().toString();
				// Only emptiness is checked here; the number format is validated only on submit.
				if(!TextUtils.isEmpty(phoneNum)){
					// The button stays disabled until the countdown sends message 1 or the
					// platform initialization fails.
					mGetCodeBtn.setClickable(false);
					try {
						getCode(phoneNum);
					} catch (Exception e) {
						//初始化沃支付
						WostoreUtils.initUnipayAccountPlatform(ChangePhoneSecondActivity.this,
								new AccountAPI.OnInitResultListener(){
							@Override
							public void onResult(int i, String s) {
								if(i == 0){
									//沃支付初始化成功后继续获取验证码
									getCode(phoneNum);
								}else{
									codeRunning = false;
									mGetCodeBtn.setClickable(true);
								}
							}
						});
					}
				}else{
					Toast.makeText(ChangePhoneSecondActivity.this,
							"请输入手机号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//返回
		mBackImgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//监听验证码输入框信息变化
		mCodeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the field is non-empty.
				if("".equals(mCodeEdit.getText().toString())){
					mClearCodeImg.setVisibility(View.GONE);
				}else{
					mClearCodeImg.setVisibility(View.VISIBLE);
				}
			}
		});
		
		//监听手机号输入框信息变化
		mPhoneEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if("".equals(mPhoneEdit.getText().toString())){
					mClearPhoneImg.setVisibility(View.GONE);
				}else{
					mClearPhoneImg.setVisibility(View.VISIBLE);
				}
			}
		});
		
		//清除短信验证码输入框
		mClearCodeImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text also fires the code watcher, which hides the icon as well.
				mCodeEdit.setText("");
				mClearCodeImg.setVisibility(View.GONE);
			}
		});
		
		//清除手机号输入框
		mClearPhoneImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPhoneEdit.setText("");
				mClearPhoneImg.setVisibility(View.GONE);
			}
		});
	}
	
	private void initData(){
		// The dialog is created here, before setListener runs, because the submit handler shows
		// it.
		mDialog = WostoreUtils.getLoadingDialog(this);
		//从上个页面获取到旧手机号码、 旧验证码
		mOldPhoneNum = getIntent().getStringExtra("phoneNum");
		mOldCodeNum = getIntent().getStringExtra("code");
		
		mTitleText.setText("更换手机号");
	}
	
	private void initView(){
		mBackImgBtn = (ImageButton) findViewById(R.id.back_button);
		//隐藏搜索按钮
		findViewById(R.id.search_button).setVisibility(View.INVISIBLE);
		
		// The views reuse ids from the registration layout: the code box is the password field,
		// the phone box is the number/mail field, and the get-code button is show_pwd.
		mCodeEdit = (EditText) findViewById(R.id.rigister_edittext_password);
		mPhoneEdit = (EditText) findViewById(R.id.rigister_edittext_number_mail);
		
		mClearPhoneImg = (ImageView) findViewById(R.id.register_account_clear); //清除手机号码
		mClearCodeImg = (ImageView) findViewById(R.id.register_pwd_clear); //清除验证码
		mGetCodeBtn = (Button) findViewById(R.id.show_pwd);
		mSubmitBtn = (Button) findViewById(R.id.rigister_button);
		mTitleText = (TextView) findViewById(R.id.category_sort_title);
	}
	
	//提交
	private void submit(final String newPhoneNum, final String newCode){
		// The arguments are the new number, the code from step one, the new SMS code, and null for
		// the fourth parameter.
		UnipayAccountPlatform.getSilentAPI().boundNewPhone(newPhoneNum, mOldCodeNum,
				newCode, null, new AccountSilentAPI.OnBoundPhoneResultListener(){
			
			@Override
			public void onStateChanged(int arg0) {
				
			}
			
			@Override
			public void onResult(int code, String msg, int arg2) {
				try{
					mDialog.dismiss();
				}catch (Exception e) {}
				
				// Any submit result also clears codeRunning, so a running countdown ends and
				// message 1 resets the get-code button.
				codeRunning = false;
				mSubmitBtn.setClickable(true);
				// -10 shows the invalid-SIM string, 0 is success, and any other code shows the
				// returned message ("" + msg prints "null" when msg is null).
				if(code == -10){
					Toast.makeText(ChangePhoneSecondActivity.this,
							getResources().getString(R.string.invalid_sim),
							Toast.LENGTH_SHORT).show();
				}else if(code == 0){
					Toast.makeText(ChangePhoneSecondActivity.this,
							"更改手机号成功", Toast.LENGTH_SHORT).show();
					// The caller receives result code 200, which is not RESULT_OK (-1).
					setResult(200);
					finish();
				}else{
					Toast.makeText(ChangePhoneSecondActivity.this,
							"" + msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//获取验证码
	private void getCode(final String newPhoneNum){
		// The flag is set before the request, and the countdown thread starts without waiting for
		// the send result; a failure callback clears the flag, which ends the loop and lets
		// message 1 restore the button.
		codeRunning = true;
		UnipayAccountPlatform.getSilentAPI().getSMSCodeForBoundPhone(newPhoneNum,
				new AccountSilentAPI.OnGetSMSCodeResultListener(){

					@Override
					public void onResult(int code, String msg) {
						if(code == -10){
							codeRunning = false;
							Toast.makeText(ChangePhoneSecondActivity.this,
									getResources().getString(R.string.invalid_sim),
									Toast.LENGTH_SHORT).show();
						}else if(code == 0){
							Toast.makeText(ChangePhoneSecondActivity.this,
									"验证码发送成功", Toast.LENGTH_SHORT).show();
						}else{
							codeRunning = false;
							Toast.makeText(ChangePhoneSecondActivity.this,
									"" + msg, Toast.LENGTH_SHORT).show();
						}
					}
			
		});
		
		mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// i runs from 60 down to 0, giving 61 ticks one second apart ("60s" first, "0s"
				// last); after the final sleep the loop exits, so message 1 arrives about 61 s
				// after the tap.
				int i = 60;
				try {
					while(i >= 0 && codeRunning){
						Message msg = new Message();
						msg.what = 0;
						msg.arg1 = i;
						mHandler.sendMessage(msg);
						i--;
						Thread.sleep(1000);
					}
				} catch (Exception e) {
					// If the sleep is interrupted, the flag is cleared and execution still falls
					// through to send message 1.
					codeRunning = false;
					e.printStackTrace();
				}
				// This is sent however the loop ended (count exhausted, flag cleared, or
				// exception), and it is the only path that re-enables the get-code button.
				mHandler.sendEmptyMessage(1);
			}
		});
		mThread.start();
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. 0 shows a grey "Ns" countdown label, 1 resets the button to
			// blue and clickable.
			switch (msg.what) {
			case 0:
				mGetCodeBtn.setText(msg.arg1 + "s后重新获取");
				mGetCodeBtn.setBackgroundResource(R.drawable.biankuang_yuanjiao_grayline);
				mGetCodeBtn.setTextColor(0xFF8C8C8C);
				break;
			case 1:
				// Clearing the flag again here means the next tap starts a fresh countdown.
				codeRunning = false;
				mGetCodeBtn.setClickable(true);
				mGetCodeBtn.setText("获取验证码");
				mGetCodeBtn.setBackgroundResource(R.drawable.biankuang_yuanjiao_blueline);
				mGetCodeBtn.setTextColor(0xFF0091EA);
				break;
			}
		}
	};
	
	//监听短信
	private class SmsObserver extends ContentObserver {
		private Cursor cursor = null;
	    public SmsObserver(Context context, Handler handler) {   
	            super(handler);  
	    }   
	            @Override  
	            public void onChange(boolean selfChange) {   
	            	// Exceptions from the query or parsing are swallowed, so a bad SMS read leaves
	            	// the form unchanged.
	            	super.onChange(selfChange);
	            	try {
	            		getSmsFromPhone();
					} catch (Exception e) {
					}
	            
	            }  
	            
	        private void getSmsFromPhone() {
	        	ContentResolver cr = getContentResolver();
	        	String[] projection = {"body"};
	        	// Only messages from one fixed sender address whose date falls within the last 60
	        	// 000 ms are considered, sorted newest first.
	        	String where = " address = '10658080901'"
	        			+ " AND date >  "+(System.currentTimeMillis()-60*1000);
	        	Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
	        	if (null == cur)
	        		return;
	        	try {
	        	// Only the newest matching row is examined.
	        	if(cur.moveToNext()) {
	        		String body=cur.getString(cur.getColumnIndex("body"));
	        		// The pattern is a full-width colon followed by six digits; for a body
	        		// containing "：123456", group() is "：123456" and substring(1, 7) keeps
	        		// "123456".
	        		Pattern pattern = Pattern.compile("："+"[0-9]{6}");
	        		Matcher matcher = pattern.matcher(body);
	        		if (matcher.find()){
	        			//截取验证码
	        			mRes = matcher.group().substring(1, 7);
	        			// This setText fires the code watcher, which shows the clear icon.
	        			mCodeEdit.setText(mRes);
	        		}
	        	}
	        	} finally {
	        		// The cursor is closed in finally, even when reading or matching throws.
	        		cur.close();
	        	}
	        }
	        	
	} 
}
