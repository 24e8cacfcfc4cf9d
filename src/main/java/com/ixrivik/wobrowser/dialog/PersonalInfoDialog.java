/*
 * Lets the user edit profile fields prefilled from public fields of the owning
 * PersonalInfoActivity, but only the nickname is sent. Save shows the activity's progress view and
 * calls changeNickname on the Unipay silent API. On success the new nickname goes back to the
 * activity and to PersonalInfoModuleLogic. The nickname, real name and email fields each have a
 * clear icon whose visibility follows whether the field is empty.
 */
package com.ixrivik.wobrowser.dialog;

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
import com.ixrivik.wobrowser.utils.AccountSdkHelper;
import com.ixrivik.wobrowser.utils.CommonUtils;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

public class PersonalInfoDialog extends Dialog {
	
	/**
	 * The owning activity serves as the context, as the source of the prefilled values and as the
	 * place the new nickname is written.
	 */
	private PersonalInfoActivity activity;
	
	private View rootView;
	private EditText nickNameEdit;
	private EditText realNameEdit;
	private EditText birthDateEdit;
	private EditText emailEdit;
	private EditText phoneNumEdit;
	private Button saveButton;
	private Button cancelButton;
	private ImageView nickNameClearIcon;
	private ImageView realNameClearIcon;
	private ImageView emailClearIcon;
	/**
	 * Looked up in the activity's layout on each save rather than in the dialog's, because the
	 * spinner belongs to the activity.
	 */
	private View progressView;
	
	private String nickName;
	private String realName;
	private String birthDate;
	private String emailAdd;
	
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

	private String phoneNumAdd;

	private PersonalInfoModuleLogic moduleLogic;

	/**
	 * moduleLogic receives the new nickname after a successful change.
	 */
	public PersonalInfoDialog(PersonalInfoActivity context, int theme, PersonalInfoModuleLogic personalInfoModuleLogic) {
		super(context, theme);
		this.activity = context;
		this.moduleLogic = personalInfoModuleLogic;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(activity).inflate(R.layout.more_account_manage_personal_change, null);
		setContentView(rootView);
		initViews();
		initListeners();
	}

	private void initViews() {
		saveButton = (Button)rootView.findViewById(R.id.more_change_save);
		cancelButton = (Button)rootView.findViewById(R.id.more_change_cancle);
		nickNameEdit = (EditText)rootView.findViewById(R.id.more_change_nick);
		realNameEdit = (EditText)rootView.findViewById(R.id.more_change_name);
		birthDateEdit = (EditText)rootView.findViewById(R.id.more_change_birth);
		emailEdit = (EditText)rootView.findViewById(R.id.more_change_email);
		phoneNumEdit = (EditText)rootView.findViewById(R.id.more_change_phonenum);
		// Values are read from the activity when onCreate builds the views, so later changes to
		// those fields do not reach a dialog already created.
		nickNameEdit.setText(activity.nickName);
        realNameEdit.setText(activity.realName);
        birthDateEdit.setText(activity.birthDate);
        emailEdit.setText(activity.emailAdd);
        phoneNumEdit.setText(activity.phoneNumAdd);
        // Places the cursor after the prefilled nickname.
        nickNameEdit.setSelection(nickNameEdit.getText().length());
        // Clear icons start hidden even when a field is prefilled. The text watchers are added
        // later in initListeners, so setText here does not reach them.
        nickNameClearIcon = (ImageView)rootView.findViewById(R.id.more_change_nick_clear);
        nickNameClearIcon.setVisibility(View.GONE);
        realNameClearIcon = (ImageView) rootView.findViewById(R.id.more_change_name_clear);
        realNameClearIcon.setVisibility(View.GONE);
        emailClearIcon = (ImageView) rootView.findViewById(R.id.more_change_email_clear);
        emailClearIcon.setVisibility(View.GONE);
	}

	private void initListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed nickname must be non-blank; otherwise a toast is shown and nothing
                // is sent.
                if (CommonUtils.isNotBlank(nickNameEdit.getText().toString().trim())) {
                    progressView = activity.findViewById(R.id.perinfo_progress);
                    // The spinner is shown only if it is gone; one that is already visible is left
                    // as it is.
                    if (progressView.getVisibility() == View.GONE) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                    // If the call throws, for example a NullPointerException when getSilentAPI
                    // returns null, the SDK is initialised and the change is retried from
                    // onSuccess. Init errors and a busy SDK hide the spinner again.
                    try {
                        changeNickname(nickNameEdit.getText().toString().trim());
                    } catch (Exception e) {
                        AccountSdkHelper.init(activity, new AccountSdkHelper.InitCallback() {

                            @Override
                            public void onSuccess() {
                                // Reads the field again, so the text as it stands when the SDK is
                                // ready is what gets sent.
                                changeNickname(nickNameEdit.getText().toString().trim());
                            }

                            @Override
                            public void onError(int resultCode, String errmsg) {
                                progressView.setVisibility(View.GONE);
                                Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onBusyException() {
                                progressView.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    Toast.makeText(activity, "昵称不能为空", Toast.LENGTH_SHORT).show();
                }
            }

            // On success (code 0) newNickName is stored as the nickname in the activity and the module
            // logic, the spinner hidden and the dialog closed; on failure the spinner is hidden
            // and errmsg shown.
            private void changeNickname(String nickname) {
                UnipayAccountPlatform.getSilentAPI().changeNickname(nickname, new AccountSilentAPI.OnChangeNicknameResultListener() {
                    @Override
                    public void onResult(int code, String errmsg, String newNickName) {
                        // Returns early on any code other than SUCCESS, so neither the activity
                        // nor moduleLogic sees a nickname that was not saved.
                        if (code != AccountSdkHelper.ErrorCodes.SUCCESS) {
                            progressView.setVisibility(View.GONE);
                            Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The value the service returns is stored, not the text typed.
                        activity.nickName = newNickName;
                        moduleLogic.refreshNickName(newNickName);
                        progressView.setVisibility(View.GONE);
                        dismiss();
                    }
                });
            }
        });
		
		// Cancel discards the edits; nothing is written back to the activity.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s; here both hold the same text.
                if ("".equals(nickNameEdit.getText().toString())) {
                    nickNameClearIcon.setVisibility(View.GONE);
                } else {
                    nickNameClearIcon.setVisibility(View.VISIBLE);
                }

            }
        });
		realNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if ("".equals(realNameEdit.getText().toString())) {
					realNameClearIcon.setVisibility(View.GONE);
				} else {
					realNameClearIcon.setVisibility(View.VISIBLE);
				}

			}
		});
		emailEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if ("".equals(emailEdit.getText().toString())) {
					emailClearIcon.setVisibility(View.GONE);
				} else {
					emailClearIcon.setVisibility(View.VISIBLE);
				}

			}
		});
        nickNameClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				//清空输入框内容
				nickNameEdit.setText("");
				// Setting empty text already fires the watcher, which hides the icon; hiding it
				// here as well keeps the result the same either way.
				nickNameClearIcon.setVisibility(View.GONE);
            }
        });
		realNameClearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//清空输入框内容
				realNameEdit.setText("");
				realNameClearIcon.setVisibility(View.GONE);
			}
		});
		emailClearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//清空输入框内容
				emailEdit.setText("");
				emailClearIcon.setVisibility(View.GONE);
			}
		});
    }
	
}
