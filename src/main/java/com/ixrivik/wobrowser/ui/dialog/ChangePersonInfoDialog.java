/*
 * Shows an editable copy of the personal info held by the PersonalInfoActivity that owns it, and
 * saves only the nickname, through the Unipay silent account API. onCreate inflates the layout,
 * fills the fields from the activity's public fields and then wires the listeners. A save click
 * shows the activity's progress view and submits the trimmed nickname. If that call throws, the
 * platform is re-initialized and the submit is tried once more from the init callback. On success
 * the returned nickname is written to the activity and to the logic object, and the dialog closes.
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
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.unipay.account.AccountAPI;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

public class ChangePersonInfoDialog extends Dialog {
	private Button btnOK;
	private Button btnCancel;
	private EditText edtNickName;
	private EditText edtRealName;
	private EditText edtBirthDay;
	private EditText edtEmail;
	private EditText edtPhoneNum;
	private View view;
	/**
	 * Typed as the activity, not a plain Context: initView reads its public fields, the progress
	 * view is looked up in its layout, and the save result writes nickName back to it.
	 */
	private PersonalInfoActivity mContext;
	private PersonalInfoModuleLogic logic;
	/**
	 * The click handlers declare local nickName variables that shadow this field, so saving never
	 * writes it; it is reached only through the accessors below.
	 */
	private String nickName;
	private String realName;
	private String birthDate;
	private String emailAdd;
	private String phoneNumAdd;
	/**
	 * Assigned on the first save click; the result and retry callbacks hide it later, so they
	 * depend on that assignment having happened first.
	 */
	private View progress;
	private ImageView imgNickNameClear;
	private ImageView imgRealNameClear;
	private ImageView imgEmailClear;

	public ChangePersonInfoDialog(PersonalInfoActivity context,
			int theme,
			PersonalInfoModuleLogic personalInfoModuleLogic) {
		super(context, theme);
		this.mContext = context;
		this.logic = personalInfoModuleLogic;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(mContext).inflate(
				R.layout.more_account_manage_personal_change, null);
		setContentView(view);
		// initView must run first because every listener in registerListener dereferences views
		// bound there.
		initView();
		registerListener();
	}

	private void initView() {
		btnOK = (Button) view.findViewById(R.id.more_change_save);
		btnCancel = (Button) view.findViewById(R.id.more_change_cancle);
		edtNickName = (EditText) view.findViewById(R.id.more_change_nick);
		edtRealName = (EditText) view.findViewById(R.id.more_change_name);
		edtBirthDay = (EditText) view.findViewById(R.id.more_change_birth);
		edtEmail = (EditText) view.findViewById(R.id.more_change_email);
		edtPhoneNum = (EditText) view.findViewById(R.id.more_change_phonenum);
		// The text is set before any TextWatcher is registered, so prefilling fires no watcher and
		// each clear icon stays hidden until the user first edits its field.
		edtNickName.setText(mContext.nickName);
		edtRealName.setText(mContext.realName);
		edtBirthDay.setText(mContext.birthDate);
		edtEmail.setText(mContext.emailAdd);
		edtPhoneNum.setText(mContext.phoneNumAdd);
		// Puts the cursor after the existing nickname, for example at position 3 for "abc".
		edtNickName.setSelection(edtNickName.getText().length());
		imgNickNameClear = (ImageView) view
				.findViewById(R.id.more_change_nick_clear);
		imgNickNameClear.setVisibility(View.GONE);
		imgRealNameClear = (ImageView) view
				.findViewById(R.id.more_change_name_clear);
		imgRealNameClear.setVisibility(View.GONE);
		imgEmailClear = (ImageView) view
				.findViewById(R.id.more_change_email_clear);
		imgEmailClear.setVisibility(View.GONE);
	}

	private void registerListener() {
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the nickname is checked and sent; the other four fields are shown but never
				// submitted. The check runs on trimmed text, so a nickname of only spaces is
				// tested as an empty string.
				if (WostoreUtils.isNotBlank(edtNickName.getText().toString().trim())) {
					//修改部分使用沃支付的换款换昵称,实时修改
					progress = mContext.findViewById(R.id.perinfo_progress);
					// The progress view is only made visible from GONE; if it is INVISIBLE it
					// stays that way.
					if (progress.getVisibility() == View.GONE) {
						progress.setVisibility(View.VISIBLE);
					}
					// Only an exception thrown synchronously by submit leads to the re-init path;
					// a nonzero result code is handled inside submit's callback instead.
					try {
						String nickName = edtNickName.getText().toString().trim();
						submit(nickName);
					} catch (Exception e) {
						// 如果异常后再次初始化逻辑
						WostoreUtils.initUnipayAccountPlatform(mContext, new AccountAPI.OnInitResultListener() {
							@Override
							public void onResult(int code, String errorInfo) {
								if (code == 0) {
									// The field is read again at callback time, so text edited
									// while the platform was initializing is what gets sent.
									String nickName = edtNickName.getText().toString().trim();
									submit(nickName);
								} else {
									// 初始化失败
									progress.setVisibility(View.GONE);
									Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

				} else {
					Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT)
							.show();
				}
			}

			// On a nonzero code the progress view is hidden, the server message is toasted and the
			// dialog stays open so the user can retry. On code 0 the nickname from the callback
			// parameter, which shadows the argument, is stored in the activity and in logic before
			// the dialog is dismissed.
			private void submit(String nickName) {
				UnipayAccountPlatform.getSilentAPI().changeNickname(
						nickName,
						new AccountSilentAPI.OnChangeNicknameResultListener() {

							@Override
							public void onResult(int code, String errmsg,
									String nickName) {
								if (code != 0) {
									progress.setVisibility(View.GONE);
									Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
									return;
								}
								mContext.nickName = nickName;
								logic.refreshNickName(nickName);
								progress.setVisibility(View.GONE);
								dismiss();
							}
						});
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Each watcher shows its clear icon exactly when the raw, untrimmed text is non-empty, so
		// a field holding only spaces still shows the icon.
		edtNickName.addTextChangedListener(new TextWatcher() {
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
				if ("".equals(edtNickName.getText().toString())) {
					imgNickNameClear.setVisibility(View.GONE);
				} else {
					imgNickNameClear.setVisibility(View.VISIBLE);
				}

			}
		});
		edtRealName.addTextChangedListener(new TextWatcher() {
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
				if ("".equals(edtRealName.getText().toString())) {
					imgRealNameClear.setVisibility(View.GONE);
				} else {
					imgRealNameClear.setVisibility(View.VISIBLE);
				}

			}
		});
		edtEmail.addTextChangedListener(new TextWatcher() {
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
				if ("".equals(edtEmail.getText().toString())) {
					imgEmailClear.setVisibility(View.GONE);
				} else {
					imgEmailClear.setVisibility(View.VISIBLE);
				}

			}
		});
		// setText("") also fires the field's watcher, which hides the icon on its own; this
		// handler hides it directly as well.
		imgNickNameClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtNickName.setText("");
				imgNickNameClear.setVisibility(View.GONE);
			}
		});
		imgRealNameClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtRealName.setText("");
				imgRealNameClear.setVisibility(View.GONE);
			}
		});
		imgEmailClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtEmail.setText("");
				imgEmailClear.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Plain accessors; the dialog's own flow reads and writes the activity's fields instead of
	 * these.
	 */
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
}
