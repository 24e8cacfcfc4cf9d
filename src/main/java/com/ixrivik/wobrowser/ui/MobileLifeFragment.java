/*
 * Fragment form of the mobile life module for use inside MainActivity. The view and
 * MobileLifeModuleLogic are built in onCreate, and that same view is returned from onCreateView.
 * Screen changes from ScrollViewLayout and item selection both refresh the module and tell
 * MainActivity whether the left screen is showing.
 */
package com.ixrivik.wobrowser.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.CustomView;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.logic.MobileLifeModuleLogic;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

/**
 * 手机生活模块
 */
public class MobileLifeFragment extends Fragment implements ScrollViewLayout.OnScreenChangeListener{

	private CustomView mobileLifeView;
	private MobileLifeModuleLogic mobileLifeModuleLogic;
	private Context mContext;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onScreenChange(int screen) {
		if(getActivity() instanceof MainActivity){
			// Screen 0 counts as the left screen, and any other index calls setLeft(false).
			mobileLifeModuleLogic.mobileLifeOnResume();
			((MainActivity) getActivity()).setLeft(screen==0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The unchecked cast on the next line means this fragment must be attached to
		// MainActivity. Unlike here, onScreenChange and onSelectItem test the host with instanceof
		// first.
		mContext = getActivity();
		((MainActivity) getActivity()).setLeft(true);
		mobileLifeView = new CustomView(mContext, R.layout.mobile_life_layout);
		mobileLifeModuleLogic = new MobileLifeModuleLogic(mContext);
		mobileLifeModuleLogic.initViews(mobileLifeView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is created once in onCreate and returned unchanged, so every call to
		// onCreateView gives back the same instance.
		return mobileLifeView;
	}


	@Override
	public void onResume() {
		super.onResume();
		mobileLifeModuleLogic.mobileLifeOnResume();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// 22 is the same page id that MobileLifeActivity registers.
			FloatWindowManager.setCurrentPage(22, getActivity());
		}
	}

	@Override
	public void onDestroy() {
		mobileLifeModuleLogic.onDestory();
		super.onDestroy();
	}
	
	public void onSelectItem() {
		if(getActivity() instanceof MainActivity){
			mobileLifeModuleLogic.mobileLifeOnResume();
			((MainActivity) getActivity()).setLeft(true);
		}
	}
	
	

}
