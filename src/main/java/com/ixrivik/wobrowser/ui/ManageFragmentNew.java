/*
 * Shows a single management view whose behaviour lives in ManageModuleLogicNew. onCreate inflates
 * the layout and passes it to the logic, and onCreateView returns that same view. On resume, start
 * type 6 with a pending app id hands the id to handleQcode and clears it so it is handled once.
 * Becoming visible resets the start type to 0, and refresh asks the logic to recount downloads and
 * updates.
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

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.ManageModuleLogicNew;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ManageFragmentNew extends Fragment {


	private View managerView;

	private ManageModuleLogicNew manageModuleLogic;
	
	private Context myContext;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = getActivity();
		managerView = View.inflate(myContext, R.layout.manager_main_new, null);
		managerView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		manageModuleLogic = new ManageModuleLogicNew(myContext);
		manageModuleLogic.initViews(managerView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return managerView;
	}
	
	
	@Override
	public void onDestroy() {
		// The image memory cache is cleared here and also in onPause.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}


	
	@Override
	public void onResume() {
		super.onResume();
		if(MyApplication.getInstance().getStartAppType() == 6 && !TextUtils.isEmpty(MyApplication.getInstance().getAppid())){
			manageModuleLogic.handleQcode(MyApplication.getInstance().getAppid());
			MyApplication.getInstance().setAppid("");
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// Any pending start type is cleared whenever this page becomes visible.
			MyApplication.getInstance().setStartAppType(0);
		}
	}
	

	public ManageModuleLogicNew getManageModuleLogic(){
		return manageModuleLogic;
	}
	
	@Override
	public void onPause() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}
	
	public void refresh(){
		// The null check lets refresh be called before onCreate has built the logic.
		if(manageModuleLogic != null){
			manageModuleLogic.refreshDownloadNum();
			manageModuleLogic.refreshUpdateNum();
		}
	}
}
