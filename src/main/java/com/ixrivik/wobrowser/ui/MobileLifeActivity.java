/*
 * Hosts the mobile life module as its own screen. The module content is built as a CustomView and
 * put into the host layout under a shared header, then handed to MobileLifeModuleLogic, which
 * fills and refreshes it. The header's back and search buttons share one click listener. An
 * optional "pushRetreat" extra is kept so that finishing the screen passes it on to
 * FloatUtils.pushGotoMain.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.CustomView;
import com.ixrivik.wobrowser.logic.MobileLifeModuleLogic;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

/**
 * 手机生活模块
 */
public class MobileLifeActivity extends Activity {
	private CustomView mobileLifeView;
	private MobileLifeModuleLogic mobileLifeModuleLogic;
	private String mRetreat = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The CustomView is built before setContentView and then added into the mobile_life_layout
		// container, so the module content sits inside the main layout below its header.
		mobileLifeView = new CustomView(this, R.layout.mobile_life_layout);
		setContentView(R.layout.mobile_life_main);
		((LinearLayout) findViewById(R.id.mobile_life_layout))
				.addView(mobileLifeView);

		mobileLifeModuleLogic = new MobileLifeModuleLogic(this);
		mobileLifeModuleLogic.initViews(mobileLifeView);
		// The module is refreshed once here at creation. onResume does not call it again and only
		// registers page 22 with FloatWindowManager.
		mobileLifeModuleLogic.mobileLifeOnResume();
		initHeadListener();
 
		// Read after initHeadListener. finish checks this value, so a missing or empty extra skips
		// the redirect.
		mRetreat=getIntent().getStringExtra("pushRetreat");
	}

	@Override
	protected void onDestroy() {
		mobileLifeModuleLogic.onDestory();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(22, this, null);
	} 
	/**
	 * 初始化头部监听器
	 */
	public void initHeadListener() {	
		ImageButton backBtn = (ImageButton) findViewById(R.id.back_button);
		ImageButton searchBtn = (ImageButton) findViewById(R.id.search_button);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back_button:
					MobileLifeActivity.this.finish();
					break;
				case R.id.search_button:			
					WostoreUtils.goToSearchActivity(MobileLifeActivity.this);
					break;
				default:
					break;
				}
			}
		};
		backBtn.setOnClickListener(onClickListener);
		searchBtn.setOnClickListener(onClickListener);
		((TextView)findViewById(R.id.category_sort_title)).setText("生活实用");
	}

	@Override
	public void finish() {
		if(!TextUtils.isEmpty(mRetreat)){
			// Any call to finish, including the back button's, hands the stored value to
			// pushGotoMain, with every other argument null.
			FloatUtils.pushGotoMain(this, mRetreat, null, null, null, null, null, null, null);
		}
		super.finish();
	}
	

}
