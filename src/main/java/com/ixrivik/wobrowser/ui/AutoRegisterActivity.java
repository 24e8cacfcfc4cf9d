/*
 * Screen for automatic registration. It binds its views, gives the top panel a height of one third
 * of the screen, and hands the submit tap to AutoRegisterLogic, which calls back onResult to close
 * the screen. A text link opens LoginActivity on top of it. When that login succeeds it sets the
 * register-login flag in AccountManager, and the onResume check here consumes the flag and closes
 * this screen with RESULT_OK.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.base.BaseActivity;
import com.ixrivik.wobrowser.logic.AutoRegisterLogic;
import com.ixrivik.wobrowser.manager.AccountManager;
import com.ixrivik.wobrowser.utils.CommonUtils;

public class AutoRegisterActivity extends BaseActivity {

	private Dialog mDialog;
	private View view;
	private TextView mBackText;
	private ImageButton mFinishBtn;
	private Button mSubmitBtn;

	private AutoRegisterLogic autoRegisterLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.auto_register;
	}

	@Override
	protected void setUpView() {

		this.mFinishBtn = (ImageButton) this.findViewById(R.id.back_button);
		this.mSubmitBtn = (Button) this
				.findViewById(R.id.auto_register_submit);
		this.mBackText = (TextView) this.findViewById(R.id.auto_register_2_login);

		this.view = this.findViewById(R.id.more_load_layout1);

		mDialog = CommonUtils.createLoadingDialog(this);

		// 调整界面的高度
		ViewGroup.LayoutParams lp;
		lp = view.getLayoutParams();
		// Integer arithmetic: a 1920-pixel screen gives 1920 * 1 / 3 = 640, and 2000 gives 666,
		// with the remainder dropped.
		lp.height = MyApplication.getInstance().getScreenHeight() * 1 / 3;
		view.setLayoutParams(lp);

		this.mFinishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.mBackText.setOnClickListener(mFinishClickListener);

		this.mSubmitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is read when the tap happens, not when the listener is attached, so it
				// is already assigned by the time a user can tap.
				autoRegisterLogic.submit();
			}
		});
		this.autoRegisterLogic = new AutoRegisterLogic(this, mDialog,
				new AutoRegisterLogic.AutoRegister() {

					@Override
					public void onResult() {
						finish();
					}
				});

	}
	
	/**
	 * Opens LoginActivity without finishing this screen, so the user comes back here afterwards
	 * and onResume decides whether to close.
	 */
	private View.OnClickListener mFinishClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before finishing. Otherwise LoginActivity, which finishes itself in
		// onResume while the flag is set, would close as soon as it was opened again later.
		if (AccountManager.getInstance().isRegisterLogin()) {
			AccountManager.getInstance().setRegisterLogin(false);
			setResult(RESULT_OK);
			finish();
		}
	}

}
