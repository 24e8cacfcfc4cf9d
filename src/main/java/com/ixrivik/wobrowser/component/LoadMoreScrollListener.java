/*
 * Calls onReachBottom when a list comes to rest on its last item. The reachable state used depends
 * on the device: IDLE above API 10 or from OS version 2.3.5 on API 10, and FLING on older devices.
 * The list's tag must hold a Boolean; true suppresses the callback.
 */
package com.ixrivik.wobrowser.component;

import android.os.Build;
import android.widget.AbsListView;

import com.ixrivik.wobrowser.ui.UiHelper;

/**
 * 触发Listview的滑动加载更多
 */
public class LoadMoreScrollListener implements android.widget.AbsListView.OnScrollListener {

    /**
     * 滑动加载的回调
     */
	public interface LoadMoreCallback {
		boolean ENABLED = true;
		boolean DISABLED = false;

		/**
		 * 触发列表滑动到底部，加载更多
		 */
		void onReachBottom();
	}

	private final static int legacyApiLevel = Build.VERSION_CODES.GINGERBREAD_MR1;

	private LoadMoreCallback callback;

	public LoadMoreScrollListener(LoadMoreCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//根据版本号和Listview状态
		if(isModernDevice()){
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				notifyIfAtBottom(view);
			}
		}else{
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				notifyIfAtBottom(view);
			}
		}
	}

	/**
	 * On API 10 the character after "2.3." decides; "2.3.6" qualifies, while "2.3.4" and a bare
	 * "2.3" do not.
	 */
	private  boolean isModernDevice(){
		boolean bRet = false;
		if(UiHelper.getSdkVersion() > legacyApiLevel)
		{
			bRet =  true;
		} else if(legacyApiLevel == UiHelper.getSdkVersion()){
			int iLen = ("2.3.").length();
			if(UiHelper.getOsVersion().length() > iLen && UiHelper.getOsVersion().charAt(iLen)>'4'){
				bRet = true;
			}
		}
		
		return bRet;
		
	}

	private void notifyIfAtBottom(AbsListView view) {
		// 滑动到最后了
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			// A null or non-Boolean tag fails here, so the list's tag must be set before
			// scrolling.
			if (!(Boolean) view.getTag()) {
				callback.onReachBottom();
			}
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}
}
