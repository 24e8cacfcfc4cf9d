/*
 * Shows a list whose content ListModuleLogic loads from the launching intent, and keeps the title
 * bar's back and search buttons wired to it. Back, either as a key or as the button, closes the
 * screen unless the logic reports a child list, in which case the intent's title is restored. On
 * resume it registers itself as the app's activity context, tells the floating window which page
 * is shown, and refreshes download states. Every finish first sends the user to the main screen
 * when the intent carried a "pushRetreat" value.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.AutoLoadListView;
import com.ixrivik.wobrowser.component.ViewWithProgress;
import com.ixrivik.wobrowser.logic.BackgorundModuleLogic;
import com.ixrivik.wobrowser.logic.DownloadUpdateLogic;
import com.ixrivik.wobrowser.logic.ListModuleLogic;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

public class ListActivity extends Activity {
	private ListModuleLogic logic;
	private String mRetreat = null;
	private String title;
	/**
	 * Page number given to the floating window when the intent has no "page" extra, or has 0.
	 */
	private int currentPage = 24;
	private AutoLoadListView list;
	private DownloadUpdateLogic downloadUpdateLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View rootView = View.inflate(this,
				R.layout.list_activity_layout, null);
		this.setContentView(rootView);
		downloadUpdateLogic = new DownloadUpdateLogic();
		int advertChannel=this.getIntent().getIntExtra("downloadchannel",-1);
		// The "downloadchannel" extra defaults to -1 when it is missing.
		logic=new ListModuleLogic(ListActivity.this,advertChannel);
		list = (AutoLoadListView) findViewById(R.id.list_activity_layout_list);
		// The progress view and the list are handed to the logic before load runs, since the load
		// fills them.
		logic.setViewwithprogress((ViewWithProgress) findViewById(R.id.viewwithprogress));
		logic.setList(list);
		getListType();
		// Wires the buttons without touching the title; the second call below also sets the title
		// when the intent supplies a non-empty one.
		initHeadListener(null);
		title = getIntent().getStringExtra("name");
		if (title != null && !"".equals(title)) {
			initHeadListener(title);
		}
		if(MyApplication.getInstance().isShowUpdateDialog()){
			// The flag is cleared before the request, so only the first list screen created while
			// it is set asks for an update.
			MyApplication.getInstance().setShowUpdateDialog(false);
			this.requestClientUpdate();
		}
		mRetreat = this.getIntent().getStringExtra("pushRetreat");

	}

	private void requestClientUpdate() {
		// Only asks for an update when is3G reports false.
		if(!WostoreUtils.is3G()){
			NewLog.info("clientupdate", "push clientupdate");
			MyApplication.getInstance().setActivityContext(this);
			BackgorundModuleLogic backLog = new BackgorundModuleLogic(this);
			backLog.requestClientUpdate(4);
		}
	}

	private void getListType() {
		Intent intent = getIntent();
		logic.load(intent, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 // In the banner-detail case finish runs and the key still goes on to super.onKeyDown.
			 if (logic.isBanner2AreaDatil()) {
			finish();
			 }else if (logic.isChildList()) {
			if (title != null && !"".equals(title)) {
				initHeadListener(title);
			}
			// Consumes back so a child list returns to the parent title instead of closing.
			return true;
			 }

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.getInstance().setActivityContext(this);
		int page = getIntent().getIntExtra("page", 0);
		// A non-zero "page" extra takes priority over currentPage.
		if(page != 0){
			FloatWindowManager.setCurrentPage(page, this,null );
		}else{
			FloatWindowManager.setCurrentPage(currentPage, this,null );
		}
		// 刷新下载状态
		downloadUpdateLogic.onResumeRefresh(logic.getDonloadUpdateItemCache());
	}

	
	public void initHeadListener(String temTitle) {
		ImageButton backBtn = (ImageButton) findViewById(R.id.back_button);
		ImageButton searchBtn = (ImageButton) findViewById(R.id.search_button);
		// One listener serves both buttons and tells them apart by view id; calling this again
		// simply replaces the listeners.
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back_button:
					if (logic.isBanner2AreaDatil()) {
						finish();
					}else if (!logic.isChildList()) {
						finish();
					} else if (title != null && !"".equals(title)) {
						initHeadListener(title);
					}
					break;
				case R.id.search_button:
					WostoreUtils.goToSearchActivity(ListActivity.this);
					break;
				default:
					break;
				}

			}
		};
		backBtn.setOnClickListener(onClickListener);
		searchBtn.setOnClickListener(onClickListener);

		if (temTitle != null) {
			TextView titleTv = (TextView) findViewById(R.id.category_sort_title);
			titleTv.setText(temTitle);
		}

	}

	public void reloadTitle(String title) {
		// Null or empty titles leave the current text unchanged.
		if (!TextUtils.isEmpty(title)) {
			TextView titleTv = (TextView) findViewById(R.id.category_sort_title);
			titleTv.setText(title);
		}
	}
	
	@Override  
	  public void finish() {  
		// Covers every way the screen closes, the back key and the back button included, because
		// all of them go through finish.
		if (!TextUtils.isEmpty(mRetreat)) {
			FloatUtils.pushGotoMain(this, mRetreat, null, null, null, null,
					null, null, null);
		}
	    super.finish();  
	  }  

}
