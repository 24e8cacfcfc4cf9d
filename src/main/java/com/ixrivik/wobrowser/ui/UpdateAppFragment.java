/*
 * Builds the single upgrade-list page once, in onCreate, and returns it from onCreateView. The
 * inflated manager_update view is bound to UpdateAppModelLogic and wrapped in a ScrollViewLayout,
 * so every onCreateView call returns that same layout object. A page change and onResume both ask
 * the logic to show the update view. onResume also hands the logic's download item cache to
 * DownloadUpdateLogic to refresh.
 */
package com.ixrivik.wobrowser.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.logic.DownloadUpdateLogic;
import com.ixrivik.wobrowser.logic.UpdateAppModelLogic;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UpdateAppFragment extends Fragment implements
		ScrollViewLayout.OnScreenChangeListener {
	private ScrollViewLayout scrollView;
	private ArrayList<View> views;
	private View updateList;
	private UpdateAppModelLogic manageModuleLogic;
	private Context myContext;
	private DownloadUpdateLogic downloadUpdateLogic;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = getActivity();
		// The view is inflated without a parent, so MATCH_PARENT layout params are set before it
		// is placed in the scroll layout.
		updateList = View.inflate(myContext, R.layout.manager_update, null);
		updateList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		views = new ArrayList<View>();
		views.add(updateList);
		manageModuleLogic = new UpdateAppModelLogic(myContext);
		// The logic binds to the list view here. It receives the scroll layout only after that
		// layout has been built and given its views.
		manageModuleLogic.initViews(updateList);
		scrollView = new ScrollViewLayout(myContext, null, this, false);
		scrollView.setViews(views);
		downloadUpdateLogic = new DownloadUpdateLogic();
		manageModuleLogic.setScrollView(scrollView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return scrollView;
	}

	@Override
	public void onScreenChange(int currIndex) {
		  resumeView(currIndex);
	}
	/**
	 * currIndex is ignored: with one page, every call shows the update view.
	 */
	private void resumeView(int currIndex){
			manageModuleLogic.showUpdateView();
	}
	
	@Override
	public void onDestroy() {
		// The upgrade receiver is unregistered and the logic recycled only if the logic exists.
		// The image memory cache is cleared in both cases.
		if (manageModuleLogic != null) {
			manageModuleLogic.unRegisterUpgradeReceiver();
			manageModuleLogic.recycle();
			System.gc();
		}
		ImageLoader.getInstance().clearMemoryCache();		
		super.onDestroy();
	}
	public ScrollViewLayout getScrollView() {
		return scrollView;
	}
	@Override
	public void onResume() {
		super.onResume();
		resumeView(scrollView.getCurrIndex());
		downloadUpdateLogic.onResumeRefresh(manageModuleLogic.getDonloadUpdateItemCache());
	}
	public UpdateAppModelLogic getManageModuleLogic() {
		return manageModuleLogic;
	}
	@Override
    public void onPause() {
		// Decoded images held in memory are dropped on every pause, not just on destroy.
		ImageLoader.getInstance().clearMemoryCache();
	    super.onPause();
	}
}
