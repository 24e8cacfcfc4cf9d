/*
 * Fills the personal info screen of PersonalInfoActivity from the user profile saved in
 * preferences and wires its edit actions. The constructor looks up the views at once, so the
 * activity's layout must already be set. onResume then reads the saved profile, trying again after
 * an account SDK init if reading throws. The nickname controls open a PersonalInfoDialog that
 * receives this object, and refreshNickName writes a new name to both nickname views.
 */
package com.ixrivik.wobrowser.logic;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.MUserInfo;
import com.ixrivik.wobrowser.dialog.PersonalInfoDialog;
import com.ixrivik.wobrowser.ui.PWDChangeActivity;
import com.ixrivik.wobrowser.ui.PersonalInfoActivity;
import com.ixrivik.wobrowser.utils.AccountSdkHelper;
import com.ixrivik.wobrowser.utils.PreferenceStore;

public class PersonalInfoModuleLogic {

	private PersonalInfoActivity mContext;
	private TextView changePwdTextView;
	private TextView startuseWozhifuTextView;
	private TextView birthdayValueTextView;
	private EditText nameValueTextView;
	private EditText phonenumberValueTextView;
	private TextView firstNicknameValueTextView;
	private TextView secondNicknameValueTextview;
	private View mProgressDialog;

	private String nickName;
	private String realName;
	private String birthDate;
	private String emailAdd;
	private String phoneNumAdd;

	private ImageView mIconImg;

	/**
	 * One shared listener serves both the second nickname view and the person_info_img_1 image.
	 */
	private View.OnClickListener ChangePersonInfoOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// 弹框
			PersonalInfoDialog dialog = new PersonalInfoDialog(mContext, R.style.MyDialog, PersonalInfoModuleLogic.this);
			dialog.show();
		}
	};

	public PersonalInfoModuleLogic(PersonalInfoActivity context) {
		super();
		this.mContext = context;
		initViews();
	}

	/**
	 * If initData throws, the account SDK is initialized and initData runs again on success; init
	 * errors and busy results leave the views as they were.
	 */
	public void onResume() {
		try {
			initData();
		} catch (Exception e) {
			//账户SDK初始化
			AccountSdkHelper.init(mContext, new AccountSdkHelper.InitCallback() {
				
				@Override
				public void onSuccess() {
					// 获取信息
					initData();
				}
				
				@Override
				public void onError(int resultCode, String errmsg) {
				}
				
				@Override
				public void onBusyException() {
				}
			});
		}
	}

	private void initData() {
		// 获取信息
		MUserInfo info = PreferenceStore.getUserInfo();
		// With no saved profile nothing is filled and no click listeners are set, so the nickname
		// and password controls do nothing.
		if (info != null) {
			// 一级昵称
			firstNicknameValueTextView.setText(info.getNickname() == null ? "" : info.getNickname());
			// 二级昵称
			secondNicknameValueTextview.setText(info.getNickname() == null ? "" : info.getNickname());

			// 手机号码
			String phone = info.getAccount();
			// The account value doubles as the phone number.
			String phoneNum = info.getAccount();
			phonenumberValueTextView.setText(phoneNum);
			// The name field shows the profile level and the birthday field its point value, each
			// turned into text by string concatenation.
			nameValueTextView.setText(info.getLevel() + "");

			birthdayValueTextView.setText(info.getPoint() + "");
			// Copies the nickname and account into the activity's own fields.
			mContext.nickName = info.getNickname();
			mContext.phoneNumAdd = phone;
			
			// 修改用户所有信息
			secondNicknameValueTextview.setOnClickListener(ChangePersonInfoOnClickListener);
			// This lookup runs on every resume with a profile and sets the same listener again
			// each time.
			mContext.findViewById(R.id.person_info_img_1).setOnClickListener(ChangePersonInfoOnClickListener);

			// 设置密码
			changePwdTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent intentPWD = new Intent();
					intentPWD.setClass(mContext, PWDChangeActivity.class);
					mContext.startActivity(intentPWD);
				}
			});
		}
	}

	private void initViews() {

		// 一级昵称
		firstNicknameValueTextView = (TextView) mContext.findViewById(R.id.first_nickname_value_textview);
		// 二级昵称
		secondNicknameValueTextview = (TextView) mContext.findViewById(R.id.second_nickname_value_textview);
		// 手机号码
		phonenumberValueTextView = (EditText) mContext.findViewById(R.id.phonenumber_value_textview);
		// 姓名
		nameValueTextView = (EditText) mContext.findViewById(R.id.name_value_textview);
		// 生日
		birthdayValueTextView = (TextView) mContext.findViewById(R.id.birthday_value_textview);
		// 修改密码
		changePwdTextView = (TextView) mContext.findViewById(R.id.change_pwd_textview);
		// 沃支付
		startuseWozhifuTextView = (TextView) mContext.findViewById(R.id.startuse_wozhifu_textview);
		// 头像
		mIconImg = (ImageView) mContext.findViewById(R.id.headicon_imageview);
		
		// 等待框
		mProgressDialog = mContext.findViewById(R.id.perinfo_progress);
		// The progress view starts hidden.
		mProgressDialog.setVisibility(View.GONE);
	}

	/**
	 * Updates only the two nickname views; the saved profile and the nickName field are not
	 * changed here.
	 */
	public void refreshNickName(String name) {
		firstNicknameValueTextView.setText(name);
		secondNicknameValueTextview.setText(name);
	}

	public void intent2Wozhifu() {
	}

	public void commit() {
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

	public String getPhoneNumAdd() {
		return phoneNumAdd;
	}

	public void setPhoneNumAdd(String phoneNumAdd) {
		this.phoneNumAdd = phoneNumAdd;
	}

}
