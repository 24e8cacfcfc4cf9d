/*
 * Shows the settings menu and sends each tapped row to one click handler. inits binds the rows and
 * header buttons, hides the about row and search button, sets the title and registers this
 * activity as listener. onClick switches on the view id to close the screen, open the browser or
 * advanced settings screen, request a client update, or open the feedback page in a web view.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.BackgorundModuleLogic;

public class SettingActivity extends Activity implements View.OnClickListener {
	private LinearLayout browser, advanced, updateCheck, userFeedback, about;
	private ImageButton back, search;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting2_layout);
		// Must follow setContentView, since every findViewById in inits looks up views in the
		// layout inflated there.
		inits();
	}
	private void inits() {
		title = (TextView)findViewById(R.id.category_sort_title);
		browser = (LinearLayout)findViewById(R.id.more_setting_browser);
		advanced = (LinearLayout)findViewById(R.id.more_setting_advanced);
		updateCheck = (LinearLayout)findViewById(R.id.more_setting_update_check);
		userFeedback = (LinearLayout)findViewById(R.id.more_setting_user_feedback);
		about = (LinearLayout)findViewById(R.id.more_setting_about);
		
		// GONE removes the row from layout and from touch, so its listener below never fires;
		// onClick has no case for it either.
		about.setVisibility(View.GONE);
		
		search = (ImageButton)findViewById(R.id.search_button);
		back = (ImageButton)findViewById(R.id.back_button);
		search.setVisibility(View.INVISIBLE);
		title.setText("设置");
		browser.setOnClickListener(this);
		advanced.setOnClickListener(this);
		updateCheck.setOnClickListener(this);
		userFeedback.setOnClickListener(this);
		about.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		String categoryName;
		Intent intent = null;
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
			case R.id.more_setting_browser:
				intent = new Intent(this, BrowserActivity.class);
				startActivity(intent);
				break;
			case R.id.more_setting_advanced:
				intent = new Intent(this, AdvancedActivity.class);
				startActivity(intent);
				break;
			case R.id.more_setting_update_check:
				categoryName = "检测更新";
				MyApplication.getInstance().setActivityContext(this);
				// The argument depends only on whether WostoreUtils.is3G() reports true, picking
				// one of the two values passed to the update request.
				new BackgorundModuleLogic(this).requestClientUpdate(WostoreUtils.is3G() ? 7 : 8);
				// The update and feedback branches log under the same event id, told apart only by
				// categoryName.
				LogPush.sendLog4ToolsPage("clickEvent00214", categoryName);
				break;
			case R.id.more_setting_user_feedback:
				categoryName = "用户反馈";
				intent = new Intent(this, WebviewActivity.class);
				intent.setData(Uri.parse("http://feedback-host.example:8081/activity/feedback/feedback.html?"));
				startActivity(intent);
				LogPush.sendLog4ToolsPage("clickEvent00214", categoryName);
				break;
			default:
				break;
		}
	}
	
}
