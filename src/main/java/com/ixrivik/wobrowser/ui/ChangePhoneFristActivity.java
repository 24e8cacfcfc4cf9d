/*
 * First step of changing the bound phone number: it shows the current account from the account
 * SDK, has a verification code sent by SMS, and passes the number and entered code to
 * ChangePhoneSecondActivity. The get-code click disables the button and calls getCode, which
 * starts a background thread that posts one countdown tick per second to mHandler and ends with a
 * reset message. The volatile codeRunning flag is shared by the SDK callback, that thread and the
 * handler, so any of them can stop the countdown. An SMS content observer, registered in
 * setListener and unregistered in onDestroy, fills the code field from a recent message.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

public class ChangePhoneFristActivity extends Activity{
	private ImageButton mBackImgBtn;
	private EditText mCodeEdit;
	private TextView mTitleText;
	private Button mGetCodeBtn;
	private Button mNextStepBtn;
	private TextView mPhoneText;
	private String mPhoneNum;
	private Thread mThread;
	/**
	 * Set true when a request starts; cleared by a failed SDK result, a thread exception or the
	 * reset message, and checked by the countdown loop before each tick.
	 */
	public volatile boolean codeRunning = false;
	private SmsObserver mSObserver;
	private ImageView mClearImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_phone_frist_main);
		initView();
		initData();
		setListener();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the second step; a result of 200 from it ends the whole flow, so this
		// screen closes too.
		if(requestCode==1 && resultCode == 200){
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mSObserver != null) {
			getContentResolver().unregisterContentObserver(mSObserver);
		}
		super.onDestroy();
	}
	
	private void setListener() {
		// The handler is created on the main thread, so onChange runs there and may touch
		// mCodeEdit; descendant notifications are on, so changes under any path of the SMS store
		// count.
		mSObserver = new SmsObserver(this, new Handler());
		getContentResolver().registerContentObserver(SMS_INBOX, true,mSObserver);
		mNextStepBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String verifyCode = mCodeEdit.getText().toString().trim();
				// Empty input shows one toast, input failing WostoreUtils.isCodeNum shows another,
				// and only a valid code opens the second step with request code 1.
				if (!TextUtils.isEmpty(verifyCode)) {
					if (WostoreUtils.isCodeNum(verifyCode)) {
						Intent intent = new Intent(ChangePhoneFristActivity.this, ChangePhoneSecondActivity.class);
						intent.putExtra("phoneNum", mPhoneNum);
						intent.putExtra("code", verifyCode);
						startActivityForResult(intent, 1);
					} else {
						Toast.makeText(ChangePhoneFristActivity.this, "您输入的验证码有误", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ChangePhoneFristActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mGetCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button becomes clickable again only through message 1 to mHandler.
				mGetCodeBtn.setClickable(false);
				try {
					getCode();
				} catch (Exception e) {
					// If getCode throws, the SDK is initialised and getCode retried once on result
					// 0; any other result sends message 1 to restore the button.
					WostoreUtils.initUnipayAccountPlatform(ChangePhoneFristActivity.this, new AccountAPI.OnInitResultListener() {
						@Override
						public void onResult(int resultCode, String errorMessage) {
							if (resultCode == 0) {
								getCode();
							} else {
								mHandler.sendEmptyMessage(1);
							}
						}
					});
				}
			}
		});
		
		mBackImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangePhoneFristActivity.this.finish();
			}
		});
		
		mCodeEdit.addTextChangedListener(new TextWatcher() {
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
				// The clear icon is visible only while the field holds text.
				if("".equals(mCodeEdit.getText().toString())){
					mClearImg.setVisibility(View.GONE);
				}else {
					mClearImg.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mClearImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCodeEdit.setText("");
			}
		});
	}
	
	
	private void initData() {
		try {
			// Any exception while reading the account leaves an empty number, shown blank and
			// passed on as phoneNum.
			mPhoneNum =  UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getAccount();
		} catch (Exception e) {
			mPhoneNum = "";
			Log.e("sysout", "账户SDK个人信息为空");	
		}
		mPhoneText.setText(mPhoneNum);
		mTitleText.setText("更换手机号");
	}

	private void initView() {
		mBackImgBtn = (ImageButton) findViewById(R.id.back_button);
		findViewById(R.id.search_button).setVisibility(View.INVISIBLE);
		mPhoneText = (TextView) findViewById(R.id.rigister_edittext_number_mail);
		mCodeEdit = (EditText)findViewById(R.id.rigister_edittext_password);
		mClearImg = (ImageView)findViewById(R.id.register_pwd_clear);
		mGetCodeBtn = (Button)findViewById(R.id.get_pwd);
		mNextStepBtn = (Button)findViewById(R.id.rigister_button);
		mTitleText = (TextView) findViewById(R.id.category_sort_title);
	}
	
	private void getCode() {
		// Raised before the SDK call and the thread start so the loop runs; result -10 or any
		// other nonzero result clears it, stopping the countdown at the next tick.
		codeRunning = true;
		UnipayAccountPlatform.getSilentAPI().getOldSMSCodeForBoundNewPhone(new AccountSilentAPI.OnGetSMSCodeResultListener() {

			@Override
			public void onResult(int result, String errmsg) {
				if (result == -10) {
					codeRunning = false;
					Toast.makeText(ChangePhoneFristActivity.this, getResources().getString(R.string.invalid_sim), Toast.LENGTH_SHORT).show();
				} else if (result == 0) {
					Toast.makeText(ChangePhoneFristActivity.this,  "验证码发送成功", Toast.LENGTH_SHORT).show();
				} else {
					codeRunning = false;
					Toast.makeText(ChangePhoneFristActivity.this,  ""+errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		//启动验证码定时器
		mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Counts from 60 down to 0, so up to 61 ticks about a second apart; if the SDK
					// call fails after 3 ticks, the loop exits at its next check.
					for (int i = 60; i >= 0 && codeRunning; i--) {
						Message msg = new Message();
						msg.what = 0;
						msg.arg1 = i;
						mHandler.sendMessage(msg);
						Thread.sleep(1000);
					}
				} catch (Exception e) {
					codeRunning = false;
					e.printStackTrace();
				}
				// Sent whether the loop finished, was stopped or threw, so the button is always
				// reset.
				mHandler.sendEmptyMessage(1);

			}
		});
		mThread.start();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// In message 0, arg1 is the seconds remaining shown on the button.
			switch (msg.what) {
			case 0:
				mGetCodeBtn.setText(msg.arg1 + "s后重新获取");
				mGetCodeBtn.setBackgroundResource(R.drawable.biankuang_yuanjiao_grayline);
				mGetCodeBtn.setTextColor(-7566196);
				break;
			case 1:
				codeRunning = false;
				mGetCodeBtn.setClickable(true);
				mGetCodeBtn.setText("获取验证码");
				mGetCodeBtn.setBackgroundResource(R.drawable.biankuang_yuanjiao_blueline);
				mGetCodeBtn.setTextColor(-16739862);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Field initialisers run at construction, before onCreate, so this is set when setListener
	 * registers the observer.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	private class SmsObserver extends ContentObserver{
		private Cursor cursor = null;
        
     public SmsObserver(Context context,Handler handler) {
        super(handler);
    }
        //当监听到短信数据库数据变化时，调用获取短信方法
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Failures while querying or parsing are swallowed, leaving the field unchanged.
        try {
			getSmsFromPhone();
		} catch (Exception e) {
		}
    }
    private void getSmsFromPhone(){
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "body" };
		// Selects only the body of messages from this sender newer than 60 000 ms before now,
		// newest first.
		String where = " address = '10658080901' AND date >  " + (System.currentTimeMillis()-60*1000);
		Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
		try {
			// Only the newest matching message is examined.
			if (cur != null &&cur.moveToNext()) {  
				String body = cur.getString(cur.getColumnIndex("body"));
				// A full-width colon followed by six digits; the match is 7 characters, so
				// substring(1,7) drops the colon, turning "：123456" into "123456".
				String regEx = "：[0-9]{6}";
				Pattern pattern = Pattern.compile(regEx);
				Matcher matcher = pattern.matcher(body);
				if (matcher.find()){
				String res = matcher.group().substring(1,7);
				// Setting the text fires the TextWatcher, which shows the clear icon.
				mCodeEdit.setText(res);
				}
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
    }
}

}
