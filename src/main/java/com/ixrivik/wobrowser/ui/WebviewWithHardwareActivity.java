/*
 * Hosts a web page through WebViewLogic, configured from the launching intent: a header title, an
 * entertainmentype for the logic's constructor, and an optional category name, data URI and click
 * event. onCreate builds the logic over the inflated root view, and the later lifecycle, intent
 * and key callbacks delegate to it, so it must exist before they run. A later intent to the same
 * instance updates title and category and reloads when it carries a URI.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.MobileLifeResponse;
import com.ixrivik.wobrowser.logic.BackgorundModuleLogic;
import com.ixrivik.wobrowser.logic.WebViewLogic;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.ArrayList;

public class WebviewWithHardwareActivity extends Activity {
	private WebViewLogic logic;
	private ImageButton imageButton; // 搜索按钮
	private TextView txtTitle;// 标题
	/**
	 * Static, so the value is shared by every instance and outlives any one activity; only the
	 * static accessors read or replace it.
	 */
	private static MobileLifeResponse currentMobileLife;//导航栏页面数据列表中 当前显示页面的数据
	/**
	 * Starts as an empty list; setMobileLifeResponses replaces the reference rather than copying,
	 * so the caller's list becomes the shared one.
	 */
	private static ArrayList<MobileLifeResponse> mobileLifeResponses = new ArrayList<MobileLifeResponse>();//导航栏页面数据列表
	/**
	 * Set from the pushRetreat extra in onCreate; when non-empty, finish() also routes to the main
	 * page.
	 */
	private String mRetreat =null;
	public static MobileLifeResponse getCurrentMobileLife() {
		return currentMobileLife;
	}

	public static void setCurrentMobileLife(
			MobileLifeResponse currentMobileLife) {
		WebviewWithHardwareActivity.currentMobileLife = currentMobileLife;
	}

	
	public static ArrayList<MobileLifeResponse> getMobileLifeResponses() {
		return mobileLifeResponses;
	}

	public static void setMobileLifeResponses(
			ArrayList<MobileLifeResponse> mobileLifeResponses) {
		WebviewWithHardwareActivity.mobileLifeResponses = mobileLifeResponses;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflated by hand rather than by layout id so the same root view can be given both to
		// setContentView and to WebViewLogic.
		View mParent = View.inflate(this, R.layout.mobile_life_webview_with_hardware, null);
		setContentView(mParent);
		imageButton = (ImageButton)findViewById(R.id.search_button);
		txtTitle =(TextView)findViewById(R.id.category_sort_title);
		//获取消息推送跳转回来的类型
		mRetreat = getIntent().getStringExtra("pushRetreat");
		String title = getIntent().getStringExtra("title");//专题网页地址传入标题
		int entertainmentype =getIntent().getIntExtra("entertainmentype", -1);//页面类型，默认为-1
		if (title!=null) {
			txtTitle.setText(title);
		}
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				WostoreUtils.goToSearchActivity(getApplicationContext());
			}
		});
		// Created here because onResume, onPause, onDestroy, onKeyDown and onNewIntent all
		// dereference logic.
		logic = new WebViewLogic(this, mParent,entertainmentype);
		if(!TextUtils.isEmpty(getIntent().getStringExtra("categoryName"))){
			logic.setCategoryName(getIntent().getStringExtra("categoryName"));
		}
		// Only stores the URL; unlike onNewIntent, no loadUrl call is made here.
		if(getIntent().getData() != null){
			String url = getIntent().getData().toString();
			logic.setWebViewUrl(url);
		}
		if(!TextUtils.isEmpty(getIntent().getStringExtra("clickEvent"))){
			logic.setClickEvent(getIntent().getStringExtra("clickEvent"));
		}
		// The flag is cleared before the request so later activities in the same process don't
		// show the dialog again.
		if(MyApplication.getInstance().isShowUpdateDialog()){ //首次更新弹框
			MyApplication.getInstance().setShowUpdateDialog(false);
			requestClientUpdate();
		}
	}
	
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		String title = intent.getStringExtra("title");//专题网页地址传入标题
		if (title!=null) {
			if (title.length() > 8) {
				txtTitle.setText(title + "");
			} else {
				txtTitle.setText(title + "");
			}
		}
		if(!TextUtils.isEmpty(intent.getStringExtra("categoryName"))){
			logic.setCategoryName(intent.getStringExtra("categoryName"));
		}
		if(intent.getData() != null){
			String url = intent.getData().toString();
			logic.setWebViewUrl(url);
			logic.loadUrl();
		}
	}
	private void requestClientUpdate(){
		// The request is skipped while WostoreUtils.is3G() is true, and this activity is
		// registered as MyApplication's context before the request is made.
		if(!WostoreUtils.is3G()){
			NewLog.info("clientupdate", "push clientupdate");
			MyApplication.getInstance().setActivityContext(WebviewWithHardwareActivity.this);
			
			BackgorundModuleLogic requestlogic = new BackgorundModuleLogic(WebviewWithHardwareActivity.this);
			requestlogic.requestClientUpdate(4); //4为首次更新弹框
		} 
	}
	
	@Override
	protected void onResume()
	{
		logic.onResume();
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, this, null);
		logic.webviewActivityResume();//通知网页更新
		//重置app的状态,恢复默认正常状态
		MyApplication.getInstance().setStartAppType(0);
	}
	@Override
	protected void onDestroy()
	{
		logic.onDestory();
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// The main page is pushed only when the pushRetreat extra was non-empty and the client is
		// running; the activity finishes in every case.
		if(!TextUtils.isEmpty(mRetreat) && MyApplication.getInstance().isClientRunning()){
			FloatUtils.pushGotoMain(this, mRetreat, null, null, null, null, null, null, null);
		}
		super.finish();
	}

	@Override
	protected void onPause()
	{
		logic.onPause();
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		// In this branch flag stays false and super.onKeyDown is not called, so neither a shown
		// flow manager nor Back with web history finishes the activity here.
		if (logic.isFlowManagerShow() || (keyCode == KeyEvent.KEYCODE_BACK && logic.canGoBack()))
		{
			
		}else{
			// With "type" true, Back reaching here finishes the activity and sets the exit-dialog
			// flag; other keys get the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && getIntent().getBooleanExtra("type", false))
			{
				MyApplication.getInstance().setExitDialogTo(true);
				finish();
			}else{
				flag = super.onKeyDown(keyCode, event);
			}
				
		}
		return  flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
}
