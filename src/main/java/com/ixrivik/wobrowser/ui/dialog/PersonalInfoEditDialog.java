/*
 * Dialog for editing personal details, filled in from the public fields of a PersonalInfoActivity.
 * Only the nickname is sent on save: the text is trimmed and must be non-empty, the activity's
 * progress view is shown, and the account platform's silent API is asked to change the nickname.
 * If that first call throws, the account SDK is initialized and the change is retried only when
 * initialization succeeds. A successful result copies the returned nickname into the activity and
 * the module logic and closes the dialog. The nickname, name and email fields each have a clear
 * button that is shown only while its field holds text.
 */
package com.ixrivik.wobrowser.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.PersonalInfoModuleLogic;
import com.ixrivik.wobrowser.ui.PersonalInfoActivity;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.unipay.account.AccountAPI;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

/** 个人资料编辑框 */
public class PersonalInfoEditDialog extends Dialog {

	// 昵称
	private String nickName;
	// 真实姓名
	private String realName;
	// 出生日期
	private String birthDate;
	// 邮箱地址
	private String emailAdd;
	// 手机号
	private String phoneNum;
	/**
	 * Serves as the dialog's context, the source of the initial field values, the owner of the
	 * progress view, and the place where the new nickname is written back.
	 */
	private PersonalInfoActivity activity;
	/**
	 * Told the new nickname through refreshNickName after a successful change.
	 */
	private PersonalInfoModuleLogic moduleLogic;
	private EditText nickEdit, realNameEdit, birthDateEdit, emailEdit,phoneNumEdit;
	private ImageView nickClearButton, realNameClearButton, emailClearButton;
	private Button saveButton, cancelButton;
	private View rootView;
	private View progressView;
	/**
	 * Only stores collaborators; the views are not built until onCreate, so the view fields stay
	 * null before the dialog is first shown.
	 */
	public PersonalInfoEditDialog(PersonalInfoActivity context, int theme, PersonalInfoModuleLogic personalInfoModuleLogic) {
		super(context, theme);
		this.activity = context;
		this.moduleLogic = personalInfoModuleLogic;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getEmailAdd() {
		return emailAdd;
	}

	public void setEmailAdd(String emailAdd) {
		this.emailAdd = emailAdd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(activity).inflate(R.layout.more_account_manage_personal_change, null);
		setContentView(rootView);
		// initViews must run first because setListeners attaches to the views it looks up.
		initViews();
		setListeners();
	}
	
	private void initViews() {
		saveButton = (Button) rootView.findViewById(R.id.more_change_save);
		cancelButton = (Button) rootView.findViewById(R.id.more_change_cancle);
		nickEdit = (EditText) rootView.findViewById(R.id.more_change_nick);
		realNameEdit = (EditText) rootView.findViewById(R.id.more_change_name);
		birthDateEdit = (EditText) rootView.findViewById(R.id.more_change_birth);
		emailEdit = (EditText) rootView.findViewById(R.id.more_change_email);
		phoneNumEdit = (EditText) rootView.findViewById(R.id.more_change_phonenum);
		// Birth date, email and phone number are only displayed here; the save path sends the
		// nickname alone.
		nickEdit.setText(activity.nickName);
		realNameEdit.setText(activity.realName);
		birthDateEdit.setText(activity.birthDate);
		emailEdit.setText(activity.emailAdd);
		phoneNumEdit.setText(activity.phoneNumAdd);
		// Puts the cursor after the prefilled nickname.
		nickEdit.setSelection(nickEdit.getText().length());
		nickClearButton = (ImageView) rootView.findViewById(R.id.more_change_nick_clear);
		// The text watchers are added after these fields are prefilled, so a prefilled field keeps
		// its clear button hidden until the user edits it.
		nickClearButton.setVisibility(View.GONE);
		realNameClearButton = (ImageView) rootView.findViewById(R.id.more_change_name_clear);
		realNameClearButton.setVisibility(View.GONE);
		emailClearButton = (ImageView) rootView.findViewById(R.id.more_change_email_clear);
		emailClearButton.setVisibility(View.GONE);
	}
	
	private void setListeners() {
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means input such as "  " counts as empty and only shows the toast.
				if (UiHelper.isNotEmpty(nickEdit.getText().toString().trim()))
				{
					// Looked up in the activity's layout on each click; it is made visible only
					// when it is GONE, so an INVISIBLE view stays hidden.
					progressView = activity.findViewById(R.id.perinfo_progress);
					if(progressView.getVisibility() == View.GONE){
						progressView.setVisibility(View.VISIBLE);
					}
	
					// Any exception from the first attempt leads to SDK initialization instead of
					// an error message.
					try {
						changeNickname(nickEdit.getText().toString().trim());
					} catch (Exception e) {
						UiHelper.initAccountSdk(activity,
								new AccountAPI.OnInitResultListener() {
									@Override
									public void onResult(int returnCode, String msg) {
										if(returnCode == 0){
											// Reads the edit text again when the callback runs, so
											// text changed in the meantime is what gets sent; an
											// exception thrown by this retry is not caught here.
											changeNickname(nickEdit.getText().toString().trim());
										}else {
											// A non-zero code from initialization ends the attempt
											// with the platform's message.
											progressView.setVisibility(View.GONE);
											Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
										}
									}
								});
					}
				}else {
					Toast.makeText(activity, "昵称不能为空", Toast.LENGTH_SHORT).show();
				}
			}
			
			// On success the callback copies the returned nickname into the activity and the logic
			// object, hides progress and closes the dialog; on failure it hides progress and shows msg.
			private void changeNickname(String trim) {
				// The caller has already trimmed the text, so it is passed on unchanged.
				UnipayAccountPlatform.getSilentAPI().changeNickname(trim,
						new AccountSilentAPI.OnChangeNicknameResultListener() {
							@Override
							public void onResult(int returnCode, String msg,
									String nickName) {
								if (returnCode != 0) {
									progressView.setVisibility(View.GONE);
									Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
									return;
								}
								// The nickname stored is the one returned by the platform, not the
								// typed text.
								activity.nickName = nickName;
								moduleLogic.refreshNickName(nickName);
								progressView.setVisibility(View.GONE);
								dismiss();
							}
						});
			}
		});
		
		// Closes without saving anything, and without sending anything to the platform.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		nickEdit.addTextChangedListener(new TextWatcher() {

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
				// Compares the untrimmed text, so a field holding only spaces still shows its
				// clear button.
				if("".equals(nickEdit.getText().toString())){
					nickClearButton.setVisibility(View.GONE);
				}else {
					nickClearButton.setVisibility(View.VISIBLE);
				}
			}
		});
		
		realNameEdit.addTextChangedListener(new TextWatcher() {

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
				// Same rule as the nickname field: the clear button is visible exactly when the
				// text is non-empty.
				if("".equals(realNameEdit.getText().toString())){
					realNameClearButton.setVisibility(View.GONE);
				}else {
					realNameClearButton.setVisibility(View.VISIBLE);
				}
			}
		});

		emailEdit.addTextChangedListener(new TextWatcher() {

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
				// Same rule again, applied to the email field and its clear button.
				if("".equals(emailEdit.getText().toString())){
					emailClearButton.setVisibility(View.GONE);
				}else {
					emailClearButton.setVisibility(View.VISIBLE);
				}
			}
		});
		
		nickClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text also fires afterTextChanged, which hides the button too; the
				// explicit hide below has the same effect.
				nickEdit.setText("");
				nickClearButton.setVisibility(View.GONE);
			}
		});

		realNameClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				realNameEdit.setText("");
				realNameClearButton.setVisibility(View.GONE);
			}
		});

		emailClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emailEdit.setText("");
				emailClearButton.setVisibility(View.GONE);
			}
		});
	}
}
