/*
 * Shows the personal-info screen: it sizes the top and bottom panels from the screen height, sets
 * the title text, and routes taps on five views through one id-based listener. The data work goes
 * to PersonalInfoModuleLogic, which is created in onCreate and refreshed from onResume each time
 * the screen comes back to the foreground.
 */
package com.ixrivik.wobrowser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.base.BaseActivity;
import com.ixrivik.wobrowser.dialog.AccountSwitchDialog;
import com.ixrivik.wobrowser.dialog.PersonalInfoDialog;
import com.ixrivik.wobrowser.logic.PersonalInfoModuleLogic;

public class PersonalInfoActivity extends BaseActivity {
	
	/**
	 * Created in onCreate with this activity as its context, then used by onResume, the edit
	 * dialog and the Wozhifu link.
	 */
	private PersonalInfoModuleLogic logic;
	private PersonalInfoDialog dialog;
	/**
	 * Public so other classes can read and set them; they start as empty strings, not null.
	 */
	public String nickName = "";
	public String realName = "";
	public String birthDate = "";
	public String emailAdd = "";
	public String phoneNumAdd = "";
	private ImageView updateImageView;
	private TextView changeaccount_textview; // 切换账号的view

	private TextView startuse_wozhifu_textView;
	private TextView mChangePhoneText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logic = new PersonalInfoModuleLogic(this);
	}

	@Override
	protected void setUpView() {

		initHeadListener("个人信息");
	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.personalinfo;
	}

	@Override
	protected void onResume() {
		super.onResume();
		logic.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void initHeadListener(String title) {
		ImageButton backBtn = (ImageButton) findViewById(R.id.back_button);
		updateImageView = (ImageButton) findViewById(R.id.search_button);
		changeaccount_textview = (TextView) findViewById(R.id.changeaccount_textview);

		LinearLayout layout = (LinearLayout) findViewById(R.id.more_personalinfo_layout_bottom);
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		// The bottom panel gets half the screen height; height*2 is computed before the division
		// by 4, so 1921 px gives 3842/4 = 960 after integer division.
		lp.height = MyApplication.getInstance().getScreenHeight() * 2 / 4;
		layout.setLayoutParams(lp);

		LinearLayout topLayout = (LinearLayout) findViewById(R.id.person_info_top_linear);
		ViewGroup.LayoutParams topLp = topLayout.getLayoutParams();
		// When getScreenRatio() is 1.7 or more, the top panel takes a quarter of the height (1920
		// gives 480); otherwise it takes a third (1920 gives 640).
		if(MyApplication.getInstance().getScreenRatio() >= 1.7){
			topLp.height = MyApplication.getInstance().getScreenHeight() * 1 / 4;
		}else{
			topLp.height = MyApplication.getInstance().getScreenHeight() * 1 / 3;
		}
		topLayout.setLayoutParams(topLp);

		startuse_wozhifu_textView = (TextView) findViewById(R.id.startuse_wozhifu_textview);
		mChangePhoneText = (TextView) findViewById(R.id.wozhifu_balance_value_textview);

		// The title bar's search icon, whose tap opens PersonalInfoDialog, is hidden on this
		// screen.
		updateImageView.setVisibility(View.GONE);

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One listener serves all five views registered below and dispatches on the
				// clicked view's id.
				switch (v.getId()) {
				case R.id.back_button:
					PersonalInfoActivity.this.finish();
					break;
				case R.id.search_button:
					dialog = new PersonalInfoDialog(PersonalInfoActivity.this,
							R.style.MyDialog, logic);
					dialog.show();
					break;
				// AccountSwitchDialog is reached through getInstance(), and this activity is
				// passed as the host it shows on.
				case R.id.changeaccount_textview:
					AccountSwitchDialog.getInstance().showDialog(
							PersonalInfoActivity.this, false);
					break;
				case R.id.startuse_wozhifu_textview:
					logic.intent2Wozhifu();
					break;
				case R.id.wozhifu_balance_value_textview:
					// The view with the balance-value id opens the phone-change flow.
					startActivity(new Intent(PersonalInfoActivity.this, ChangePhoneFristActivity.class));
					break;
				default:
					break;
				}
			}
		};
		backBtn.setOnClickListener(onClickListener);
		updateImageView.setOnClickListener(onClickListener);
		changeaccount_textview.setOnClickListener(onClickListener);
		startuse_wozhifu_textView.setOnClickListener(onClickListener);
		mChangePhoneText.setOnClickListener(onClickListener);
		TextView titleTv = (TextView) findViewById(R.id.category_sort_title);
		titleTv.setText(title);
	}
	
}
