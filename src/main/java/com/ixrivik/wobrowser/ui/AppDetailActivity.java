/*
 * Shows one app's detail page as three swipeable screens (details, appraisals, recommendations)
 * inside a ScrollViewLayout, with AppdetailModuleLogic loading and filling them. onCreate reads
 * the intent extras, builds the three views, requests the detail for the "appid" extra and shows
 * screen 0. Screen changes and onResume then refresh the app's update item on screen 0 or download
 * state on screen 2. When the page was opened with a "pushRetreat" extra, finish returns to the
 * main page and writes a close log; every finish unregisters the logic's receiver.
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
import android.widget.Toast;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.logic.AppdetailModuleLogic;
import com.ixrivik.wobrowser.logic.BackgorundModuleLogic;
import com.ixrivik.wobrowser.logic.DownloadUpdateLogic;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 应用详情管理页面
 */
public class AppDetailActivity extends Activity
				implements ScrollViewLayout.OnScreenChangeListener {
    /** appName */
    private String appName = "";

    /** 推送返回标识 */
    private String mRetreat = null;
    /**
     * Filled from the "appid" and "appresource" extras in requestAppDetail; productIndex is also
     * sent in the close log written by finish.
     */
    private String productIndex;
    private String productResource;
    
	private ImageButton imageButton;

	private DownloadUpdateLogic downloadUpdateLogic;
	public ScrollViewLayout scrollLayout; 
	private AppdetailModuleLogic logic;
    /** 标题栏名称 */
    private String[] titles;
    private int serverPosition;
    /** 每个视图 */
    private ArrayList<View> views;
    
    /**
     * Set by initViews from the "flowDetailData" extra; when present, the first screen uses the
     * flow-specific layout.
     */
    private FlowDetailData flowDetailData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		titles = this.getResources().getStringArray(
				R.array.app_detail_title);
		
		setContentView(R.layout.appdetail_main_layout);
		imageButton = (ImageButton)findViewById(R.id.search_button);
		imageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WostoreUtils.goToSearchActivity(AppDetailActivity.this);
				
			}
		});


		// titles has to be loaded first because the layout builds its header from them.
		scrollLayout = new ScrollViewLayout(this, titles, this,false);
		logic = new AppdetailModuleLogic(this);
		
		logic.setScrolllayout(scrollLayout);
		downloadUpdateLogic = new DownloadUpdateLogic();
		logic.setReferer(getIntent().getStringExtra("referer"));
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.appdetail_main_layout);
		layout.addView(scrollLayout);
        logic.setServerPosition(getIntent().getIntExtra("serverPosition", 0));
        // initViews must run before requestAppDetail: it sets flowDetailData, which
        // requestAppDetail hands to the logic, and it gives the logic the three views to fill.
        initViews();
		requestAppDetail();
        scrollLayout.showMainView(0);
		// Runs after requestAppDetail so the title shows the name read from the "name" extra; it
		// also replaces the search listener set above with one that opens search the same way.
		initHeadListener();
		// The application-wide flag is cleared before requesting, so only the first detail page
		// that sees it asks for a client update.
		if(MyApplication.getInstance().isShowUpdateDialog()){
			MyApplication.getInstance().setShowUpdateDialog(false);
			requestClientUpdate();
		}
		
		mRetreat = getIntent().getStringExtra("pushRetreat");
	}

	/**
	 *请求客户端升级
	 */
	private void requestClientUpdate() {
		// Runs only when is3G returns false; this activity is registered as the application's
		// current context before the background request starts.
		if (!WostoreUtils.is3G()) {
			NewLog.info("clientupdate", "push clientupdate");
			MyApplication.getInstance().setActivityContext(this);
			BackgorundModuleLogic logic = new BackgorundModuleLogic(this);
			logic.requestClientUpdate(4);
			
		}
	}

	/**
	 *请求详情
	 */
	private void requestAppDetail() {
		if (getIntent() != null) {
            productIndex = getIntent().getStringExtra("appid");
            productResource = getIntent().getStringExtra("appresource");
            appName = getIntent().getStringExtra("name");
			logic.setPosition(getIntent().getIntExtra("position", 0));
			logic.setChannel(getIntent().getIntExtra("listChannel", 0));
			logic.setCategoryName(getIntent().getStringExtra("categoryName"));
			logic.setIndexRlate(getIntent().getStringExtra("indexRlate"));
			logic.setKeyword(getIntent().getStringExtra("searchKeyword"));
			logic.setIsSolrad(getIntent().getIntExtra("isSolrad",1));
			//防止数据为空
			if(productIndex != null && !"".equals(productIndex)) {
				logic.setProductIndex(productIndex);
				logic.setProductResource(productResource);
				logic.setFlowDetailData(flowDetailData);
				logic.onResume(0);				
			}
			else {
				Toast.makeText(this, "应用详情请求失败!", Toast.LENGTH_LONG).show();
				finish();
			}
		}		
	}
	
	private void initViews() {
		views = new ArrayList<View>();
		
		//读取流量专区详情数据信息
		flowDetailData = (FlowDetailData)this.getIntent().getSerializableExtra("flowDetailData");
		View app_detail_content;
		// Without flow data the standard detail layout is used; with it the flow layout, while the
		// other two screens are the same either way.
		if(flowDetailData == null) {
			app_detail_content = View.inflate(this, R.layout.appdetail_main,
					null);
		}else {
			app_detail_content = View.inflate(this, R.layout.appflowdetail_main,
					null);			
		}
		
		View app_detail_appraise  = View.inflate(this,
				R.layout.appdetail_appraise, null);
		View app_detail_recommend = View.inflate(this,
				R.layout.appdetail_recommend, null);
		views.add(app_detail_content);
		views.add(app_detail_appraise);
		views.add(app_detail_recommend);
		scrollLayout.setViews(views);
		//添加到视图
		logic.setViews(app_detail_content,app_detail_appraise,app_detail_recommend);

	}

	/**
	 * Each switch reloads the newly shown screen through logic.onResume. Screen 0 also refreshes
	 * the app's update item, and screen 2 refreshes download state from the logic's cached items.
	 */
	@Override
	public void onScreenChange(int currentIndex) {
		logic.onResume(currentIndex);
		if (currentIndex == 0) {
			logic.refreshUpdateItem();
		}else if(currentIndex == 2) {
			downloadUpdateLogic.onResumeRefresh(logic.getDonloadUpdateItemCache());
		}
	}

	 @Override
	    protected void onResume() {
		    super.onResume();
		 	MyApplication.getInstance().setActivityContext(this);
	        FloatWindowManager.setCurrentPage(23,this,null);
	        // Repeats the screen-specific refresh for whichever screen is current when the
	        // activity comes back, without reloading its data.
	        if(null!= scrollLayout) {
	        	if(scrollLayout.getCurrIndex() == 0) {
	        		logic.refreshUpdateItem();
	        	}else if(scrollLayout.getCurrIndex() == 2) {
	        		downloadUpdateLogic.onResumeRefresh(logic.getDonloadUpdateItemCache());
	        	}

	        }
	    }

	    public void initHeadListener() {
	        ImageButton backBtn = (ImageButton) findViewById(R.id.back_button);
	        ImageButton searchBtn = (ImageButton) findViewById(R.id.search_button);

	        View.OnClickListener listener = new View.OnClickListener() {
	            public void onClick(View v) {
	                switch (v.getId()) {
	                    case R.id.back_button:
	                        finish();
	                        break;
	                    case R.id.search_button:
	                    	WostoreUtils.goToSearchActivity(AppDetailActivity.this);
	                        break;
	                }
	            }
	        };
	        backBtn.setOnClickListener(listener);
	        searchBtn.setOnClickListener(listener);
	        TextView titleTv = (TextView) findViewById(R.id.category_sort_title);
	        titleTv.setText(appName);
	    }
	    @Override
		protected void onStop() {
			// Drops the download manager's detail-page update item once this page is no longer
			// visible.
			WostoreDownloadManager.getInstance();
			WostoreDownloadManager.clearDetailAppUpdateItem();
			super.onStop();
		}
	    @Override
		public void finish() {
			//发送划走应用的页面关闭日志
			if(!TextUtils.isEmpty(mRetreat)) {
				FloatUtils.pushGotoMain(AppDetailActivity.this, mRetreat, null, null, null, null, null, null, null);
				LogPush.writeLog(MyApplication.getInstance().getPushId(), "5", "pushTop007", productIndex, "", "", "", mRetreat, "");
			}
			logic.unregisterReceiver();
			super.finish();
		}
	    
	    @Override
		protected void onDestroy() {
	        // 释放图片内存缓存
	        ImageLoader.getInstance().clearMemoryCache();
	        super.onDestroy();
	    }
}
