/*
 * Lets the signed-in user change the account password: tapping the save button checks three
 * fields, and if all pass, a spinner is shown and the old and new passwords go to the Unipay
 * silent API's changePasswd. registerListener, called from setUpData, relies on the views that
 * setUpView has already assigned. The spinner view mProgressView doubles as the busy flag: the
 * submit path shows it, the SDK and init callbacks hide it, and both back paths hide it before
 * they close the screen. On success the screen toasts and finishes; on failure it shows the SDK's
 * message and stays open.
 */
package com.ixrivik.wobrowser.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.base.BaseActivity;
import com.ixrivik.wobrowser.utils.AccountSdkHelper;
import com.ixrivik.wobrowser.utils.CommonUtils;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

/**
 * Screen for changing the account password through the Unipay silent API; the old and new
 * passwords must be 6 to 18 characters long (per LoginActivity.isValidPasswordLength), and the
 * new one must be entered twice.
 */
public class PWDChangeActivity extends BaseActivity {
	private View view;
	private ImageView backButton;
	private TextView titleTxt;
	private ImageView searchButton;

	private EditText edtOldPsw;
	private EditText edtNewPsw;
	private EditText edtNewPswAgain;
	private TextView pwdChangeButton;
	/**
	 * Progress overlay whose visibility is read by both back handlers as the in-flight state.
	 */
	private View mProgressView;
	private ImageView pwdOldClear;
	private ImageView pwdNewClear;
	private ImageView pwdNewAgainClear;

	/**
	 * Error icons beside each field; their image switches between the empty-field and
	 * invalid-password drawables, and any edit in the matching field hides them again.
	 */
	private ImageView accoutErrorImageView;
	private ImageView pwdErrorImageView;
	private ImageView pwdErrorAgainImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.pwd_change;
	}

	@Override
	protected void setUpData() {
		super.setUpData();
		registerListener();
	}

	@Override
	protected void setUpView() {
		// Back, title and search are looked up inside the title-bar container, so the lookup is
		// limited to that subtree.
		view = findViewById(R.id.more_account_layout1);
		backButton = (ImageView) view.findViewById(R.id.back_button);
		titleTxt = (TextView) view.findViewById(R.id.category_sort_title);
		searchButton = (ImageView) view.findViewById(R.id.search_button);
		backButton.setVisibility(View.VISIBLE);
		titleTxt.setText("密码管理");
		titleTxt.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.INVISIBLE);
		pwdChangeButton = (TextView) findViewById(R.id.more_change_pwd_save);
		edtOldPsw = (EditText) findViewById(R.id.more_change_oldpwd);
		edtNewPsw = (EditText) findViewById(R.id.more_change_newpwd);
		edtNewPswAgain = (EditText) findViewById(R.id.more_change_newpwd_2);
		accoutErrorImageView = (ImageView) findViewById(R.id.change_old_error);
		pwdErrorImageView = (ImageView) findViewById(R.id.change_new_error);
		pwdErrorAgainImageView = (ImageView) findViewById(R.id.change_new_error_2);
		pwdOldClear = (ImageView) findViewById(R.id.pwd_old_clear);
		pwdNewClear = (ImageView) findViewById(R.id.pwd_new_clear);
		pwdNewAgainClear = (ImageView) findViewById(R.id.pwd_new_clear_2);

		// 刚进入界面时，清楚图片隐藏
		pwdOldClear.setVisibility(View.GONE);
		pwdNewClear.setVisibility(View.GONE);
		pwdNewAgainClear.setVisibility(View.GONE);

		// The spinner starts hidden, so the first back press closes the screen.
		mProgressView = findViewById(R.id.pw_change_progress);
		mProgressView.setVisibility(View.GONE);
	}

	private void registerListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While a request is in flight, the first back tap only hides the spinner; it does
				// not cancel changePasswd, whose result callback can still toast and finish the
				// screen.
				if(mProgressView.getVisibility() == View.VISIBLE) {
					mProgressView.setVisibility(View.GONE);
				}
				else {
					PWDChangeActivity.this.finish();
				}
			}
		});

		pwdChangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String userOldPassword = edtOldPsw.getText().toString();
				final String userNewPassword = edtNewPsw.getText().toString();
				final String userNewPasswordAagin = edtNewPswAgain.getText().toString();
				
				// Each empty field gets its own icon, so several can show at once; isSubmit
				// collects the verdict.
				boolean isSubmit = true;
				if("".equals(userOldPassword)) {
					accoutErrorImageView.setImageResource(R.mipmap.rigister_password_null);
					accoutErrorImageView.setVisibility(View.VISIBLE);
					isSubmit = false;
				}
				if("".equals(userNewPassword)) {
					pwdErrorImageView.setImageResource(R.mipmap.rigister_password_null);
					pwdErrorImageView.setVisibility(View.VISIBLE);
					isSubmit = false;
				}
				// The length and match checks are chained to this test with else-if, so they run
				// only when the confirmation field is non-empty, and at most one of them reports.
				// Example: if all three fields are filled and isValidPasswordLength rejects the
				// old password, the old field shows the error icon and neither later check runs.
				if("".equals(userNewPasswordAagin)) {
					pwdErrorAgainImageView.setImageResource(R.mipmap.rigister_password_null);
					pwdErrorAgainImageView.setVisibility(View.VISIBLE);
					isSubmit = false;
				}
				else if(!LoginActivity.isValidPasswordLength(userOldPassword)) {
					accoutErrorImageView.setImageResource(R.mipmap.rigister_password_error);
					accoutErrorImageView.setVisibility(View.VISIBLE);
					isSubmit = false;
				}
				else if(!LoginActivity.isValidPasswordLength(userNewPassword)) {
					pwdErrorImageView.setImageResource(R.mipmap.rigister_password_error);
					pwdErrorImageView.setVisibility(View.VISIBLE);
					isSubmit = false;
				}
				else if(!userNewPassword.equals(userNewPasswordAagin)) {
					// Two entries that both pass the length check but differ, such as secret12 and
					// secret13, fail here, and this failure is reported by toast rather than by an
					// icon.
					isSubmit = false;
					Toast.makeText(PWDChangeActivity.this, "2次密码输入不一致", Toast.LENGTH_SHORT).show();
				}
				
				if(isSubmit) {
					// Shown before the request; the SDK result and the init busy and error
					// callbacks each hide it again.
					mProgressView.setVisibility(View.VISIBLE);
					// If submit throws, the SDK is initialised through AccountSdkHelper.init and
					// the same passwords are resubmitted from onSuccess; the final locals keep the
					// values as typed at tap time.
					try {
						submit(userOldPassword, userNewPassword);
					}
					catch(Exception e) {
						AccountSdkHelper.init(PWDChangeActivity.this, new AccountSdkHelper.InitCallback() {
							@Override
							public void onBusyException() {

								mProgressView.setVisibility(View.GONE);
							}
							@Override
							public void onError(int code,
												 String errmsg) {

								mProgressView.setVisibility(View.GONE);
							}
							@Override
							public void onSuccess() {
								submit(userOldPassword, userNewPassword);
							}
						});
					}
				}
			}
		});
		
		edtOldPsw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit hides this field's error icon; the eye icon shows only while the field
				// has text, and the two watchers below follow the same rule.
				if("".equals(edtOldPsw.getText().toString())) {
					accoutErrorImageView.setVisibility(View.GONE);
					pwdOldClear.setVisibility(View.GONE);
				}
				else {
					accoutErrorImageView.setVisibility(View.GONE);
					pwdOldClear.setVisibility(View.VISIBLE);
				}
			}
		});
		
		edtNewPsw.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
		
			@Override
			public void afterTextChanged(Editable s) {
				if("".equals(edtNewPsw.getText().toString())) {
					pwdErrorImageView.setVisibility(View.GONE);
					pwdNewClear.setVisibility(View.GONE);
				}
				else {
					pwdErrorImageView.setVisibility(View.GONE);
					pwdNewClear.setVisibility(View.VISIBLE);
				}
			}
		});
		
		edtNewPswAgain.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
		
			@Override
			public void afterTextChanged(Editable s) {
				if("".equals(edtNewPswAgain.getText().toString())) {
					pwdErrorAgainImageView.setVisibility(View.GONE);
					pwdNewAgainClear.setVisibility(View.GONE);
				}
				else {
					pwdErrorAgainImageView.setVisibility(View.GONE);
					pwdNewAgainClear.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Despite the field name, the icon toggles whether the old password is shown in plain text
		// rather than clearing it; the two icons below do the same for their fields.
		pwdOldClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.togglePasswordVisibility(edtOldPsw);
			}
		});
		
		pwdNewClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.togglePasswordVisibility(edtNewPsw);
			}
		});
		
		pwdNewAgainClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.togglePasswordVisibility(edtNewPswAgain);
			}
		});
		
	}
	
	/**
	 * Sends the change request; onResult code 0 means success, which toasts and closes the screen,
	 * while any other code leaves the form filled and shows errmsg as given.
	 */
	private void submit(String userOldPassword, String userNewPassword) {
		UnipayAccountPlatform.getSilentAPI().changePasswd(userOldPassword, userNewPassword, new AccountSilentAPI.OnChangePasswdResultListener() {
			@Override
			public void onResult(int code, String errmsg) {
				// Hidden before branching, so the screen is not left busy after any reply.
				mProgressView.setVisibility(View.GONE);
				if(code == 0){
					Toast.makeText(PWDChangeActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
					finish();
				}
				else {
					Toast.makeText(PWDChangeActivity.this, errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same rule as the title-bar back button: hide a visible spinner first, otherwise close.
		// The event is passed to super only when no spinner was hidden.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mProgressView.getVisibility() == View.VISIBLE) {
				mProgressView.setVisibility(View.GONE);
				return true;
			}
			else {
				PWDChangeActivity.this.finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
