/*
 * Hosts three management pages in a ScrollViewLayout: updates, downloads and resources.
 * ManageModuleLogic fills each page, and DownloadUpdateLogic refreshes them from the logic's item
 * cache. onCreate inflates the views in index order 0, 1, 2, matching the flag constants, and
 * onCreateView returns the scroll layout. Page changes arrive through onScreenChange, which
 * reports the page to FloatWindowManager as index plus 19 and logs a click event; selectPage
 * applies the reverse mapping. onResume and setUserVisibleHint read the application's start-app
 * type to choose a page and an action, then reset it to 0 so each request is handled once.
 */
package com.ixrivik.wobrowser.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.logic.DownloadUpdateLogic;
import com.ixrivik.wobrowser.logic.ManageModuleLogic;
import com.ixrivik.wobrowser.ui.adapter.DownloadListAdapter;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ManageFragment extends Fragment implements ScrollViewLayout.OnScreenChangeListener{

	private ScrollViewLayout scrollView;

	private String[] titles;

	private ArrayList<View> views;

	private ManageModuleLogic manageModuleLogic;
	
	private DownloadUpdateLogic downloadUpdateLogic;
	
	private Context myContext;

	private View updateList;

	private View resourceList;

	private View downloadList;

	private static final int UPDATE_FLAG = 0;
	private static final int DOWNLOAD_FLAG = 1;
	/**
	 * These values are both ScrollViewLayout indices and positions in the views list, so they must
	 * match the order the views are added in onCreate.
	 */
	private static final int RESOURCE_FALG = 2;
	
	/**
	 * Holds the page index recorded by selectPage; it is applied, then reset to 0, when the start
	 * type is 13.
	 */
	private int defaultPage = 0;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onScreenChange(int currentScreen) {

			
		// The page is refreshed only for start type 3 or when hosted by MainActivity, and the type
		// is reset to 0 first. setLeft gets true only for page 0.
		if(MyApplication.getInstance().getStartAppType() == 3 || myContext instanceof MainActivity){
			MyApplication.getInstance().setStartAppType(0);
			if(myContext instanceof MainActivity){
				((MainActivity)myContext).setLeft(currentScreen==0);
			}
			downloadUpdateLogic.onResumeRefresh(manageModuleLogic.getDonloadUpdateItemCache());
			resumeView(currentScreen);
		}
				
		switch (currentScreen) {
		case UPDATE_FLAG: {
			setCurrentPage(currentScreen);
			//统计“升级Tab页”点击事件
			LogPush.sendLog4PageClick("clickEvent00023", -1);
		}
			break;
		case DOWNLOAD_FLAG: {
			setCurrentPage(currentScreen);
			//统计“下载Tab页”点击事件
			LogPush.sendLog4PageClick("clickEvent00024", -1);
		}
			break;
		case RESOURCE_FALG: {
			setCurrentPage(currentScreen);
			//统计“资源Tab页”点击事件
			LogPush.sendLog4Activity("clickEvent00075");
		}
			break;
		}
		// The notice type is set to 3 after every page change, whatever the page.
		manageModuleLogic.setNoticeType(3);

	}
	
	private void setCurrentPage(int currentScreen){
		// For example, the download page (1) is reported as page 20; selectPage subtracts the same
		// 19.
		int page = currentScreen+19;
		FloatWindowManager.setCurrentPage(page, getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = getActivity();
		titles = getActivity().getResources().getStringArray(
				R.array.main_manage_title);
		updateList = View.inflate(myContext, R.layout.manager_update, null);
		updateList.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		resourceList = View.inflate(myContext, R.layout.manager_main, null);
		resourceList.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		downloadList = View.inflate(myContext, R.layout.manager_download, null);
		downloadList.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The add order must stay update, download, resource to match UPDATE_FLAG, DOWNLOAD_FLAG
		// and RESOURCE_FALG.
		views = new ArrayList<View>();
		views.add(updateList);
		views.add(downloadList);
		views.add(resourceList);
		manageModuleLogic = new ManageModuleLogic(myContext);
		manageModuleLogic.initViews(updateList,resourceList,downloadList);
		manageModuleLogic.getInstallApkSize();
		scrollView = new ScrollViewLayout(myContext, titles, this,true);
		scrollView.setViews(views);
		
		downloadUpdateLogic = new DownloadUpdateLogic();
		manageModuleLogic.setScrollView(scrollView);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return scrollView;
	}
	
	private void resumeView(int currIndex){
		switch (currIndex) {
		case UPDATE_FLAG:
			manageModuleLogic.showUpdateView();
			break;
		case RESOURCE_FALG:
			manageModuleLogic.initData();
			break;
		case DOWNLOAD_FLAG:
			manageModuleLogic.showDownloadView();
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	public ScrollViewLayout getScrollView(){
		return scrollView;
	}

	/**
	 * Refreshes the current page and the left flag, but does nothing unless the host activity is
	 * MainActivity.
	 */
	public void onSelectItem() {
		if(getActivity() instanceof MainActivity){
			resumeView(scrollView.getCurrIndex());
			downloadUpdateLogic.onResumeRefresh(manageModuleLogic.getDonloadUpdateItemCache());
			((MainActivity)getActivity()).setLeft(scrollView.getCurrIndex()==0);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// Start type 13 jumps to the page stored by selectPage, then clears both the page and
			// the type.
			if(MyApplication.getInstance().getStartAppType() == 13){
				scrollView.setCurrentIndex(defaultPage);
				defaultPage = 0;
				MyApplication.getInstance().setStartAppType(0);
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs only when the last selected index is 2. Start types 3 and 5 open the update page,
		// and type 5 also starts upgrading every app in the application's update list. Type 6 with
		// a nonempty app id opens downloads, passes the id to handleQcode and clears it. Types 7,
		// 8 and 14 open downloads.
		if(MyApplication.getLastSelectedIndex() == 2){
			if(MyApplication.getInstance().getStartAppType() == 3
					||MyApplication.getInstance().getStartAppType() == 5){
				if(MyApplication.getInstance().getStartAppType() == 5){
					manageModuleLogic.downloadAllUpgrade(MyApplication.getInstance().getUpdateAppInfos());
				}
				
				scrollView.setCurrentIndex(UPDATE_FLAG);
			}else if(MyApplication.getInstance().getStartAppType() == 6){
				if(!TextUtils.isEmpty(MyApplication.getInstance().getAppid())){
						scrollView.setCurrentIndex(DOWNLOAD_FLAG);
						manageModuleLogic.handleQcode(MyApplication.getInstance().getAppid());
						MyApplication.getInstance().setAppid("");
				}
			}else if(MyApplication.getInstance().getStartAppType() == 7 
					|| MyApplication.getInstance().getStartAppType() == 8
					|| MyApplication.getInstance().getStartAppType() == 14){
				scrollView.setCurrentIndex(DOWNLOAD_FLAG);
			}
			resumeView(scrollView.getCurrIndex());
			downloadUpdateLogic.onResumeRefresh(manageModuleLogic.getDonloadUpdateItemCache());
			DownloadListAdapter.refreshPendingButton();
			if(MyApplication.getInstance().getStartAppType() == 14){
				if(manageModuleLogic.getDownloadListAdapter() != null && manageModuleLogic.getDownloadListAdapter().getDownloadQueue() != null){
					// install the first finished download
					for(DownloadItemInfo info : manageModuleLogic.getDownloadListAdapter().getDownloadQueue()){
						// Download state 1 is treated as finished. The loop stops at the first
						// match, and the install uses flow mode when either flow flag is set.
						if(info.getDownloadState() == 1){
							boolean isFlowMode = info.isFlowMode() || info.isFlowGift();
							WostoreUtils.installApk(info.getFilePath(), isFlowMode);
							break;
						}
					}
				}
			}
			
			// Resetting here means that whenever the last index was 2, the type-13 check below
			// sees 0 and does nothing.
			MyApplication.getInstance().setStartAppType(0);
		}
		if (MyApplication.getInstance().getStartAppType() == 13) {
			scrollView.setCurrentIndex(defaultPage);
			defaultPage = 0;
			MyApplication.getInstance().setStartAppType(0);
		}
	}
	public void selectPage(int index){
		FloatWindowManager.setCurrentPage(index, getActivity());
		defaultPage = index - 19;
		// defaultPage is stored before this check. The scroll view moves only for indices 19 to
		// 21, which are pages 0 to 2.
		if(scrollView != null && (index-19) >=0 && (index-19)<3){
			scrollView.setCurrentIndex(index-19);

		}
	}
	public ManageModuleLogic getManageModuleLogic(){
		return manageModuleLogic;
	}
	
	@Override
	public void onPause() {
		// The image loader's memory cache is cleared on every pause.
		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}
}
