/*
 * Download manager page: onCreate inflates manager_download once, hands it to
 * DownloadManageModuleLogic, and onCreateView returns that same view. On resume, on onSelectItem
 * and on screen changes, it shows the download view and refreshes DownloadUpdateLogic from the
 * module's update-item cache; the last two do so only when hosted by DownloadManageTaskActivity.
 * onPause and onDestroy clear ImageLoader's memory cache, and onDestroy also unregisters the
 * module's receiver and recycles it.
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
import com.ixrivik.wobrowser.logic.DownloadManageModuleLogic;
import com.ixrivik.wobrowser.logic.DownloadUpdateLogic;
import com.ixrivik.wobrowser.ui.adapter.DownloadListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/*
 * 下载管理二级页面
 */
public class DownloadManageFragment extends Fragment implements ScrollViewLayout.OnScreenChangeListener {
	/**
	 * Screen indices for resumeView; only DOWNLOAD_FLAG (0) changes the view, and any other value
	 * falls to the default branch and does nothing.
	 */
	private static final int DOWNLOAD_FLAG = 0;
	private static final int APP_FLAG = 1;
	private static final int WALLPAPER_FLAG = 2;
	private static final int MUSIC_FLAG = 3;
	/*下载部分视图*/
	private View downloadList;

	/*下载部分管理模块*/
	private DownloadManageModuleLogic manageModuleLogic;
	//下载更新控制业务逻辑类
	private DownloadUpdateLogic downloadUpdateLogic;
	private Context myContext;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onScreenChange(int screen) {
		// With any other host activity, screen changes are ignored.
		if (myContext instanceof DownloadManageTaskActivity) {
			downloadUpdateLogic.onResumeRefresh(manageModuleLogic.getDonloadUpdateItemCache());
			resumeView(screen);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myContext = getActivity();
		downloadList = View.inflate(myContext, R.layout.manager_download, null);
		// Layout params are set explicitly because the view is inflated without a parent.
		downloadList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		manageModuleLogic = new DownloadManageModuleLogic(myContext);
		//初始化下载部分管理模块视图
		manageModuleLogic.initViews(downloadList, null, null, null);
		downloadUpdateLogic = new DownloadUpdateLogic();
		
		//修改下载记录中音乐文件的文件名
		WostoreUtils.changeDownloadHistoryMusicFileName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same instance built in onCreate is returned, so onCreate must already have run.
		return downloadList;
	}

	/**
	 * 显示下载页
	 */
	public void resumeView(int screen) {
		switch (screen) {
		case DOWNLOAD_FLAG:
			manageModuleLogic.showDownloadView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		if (manageModuleLogic != null) {
			manageModuleLogic.unRegisterUpgradeReceiver();
			manageModuleLogic.recycle();
			System.gc();
		}
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	public void onSelectItem() {
		if (getActivity() instanceof DownloadManageTaskActivity) {
			resumeView(DOWNLOAD_FLAG);
			downloadUpdateLogic.onResumeRefresh(manageModuleLogic.getDonloadUpdateItemCache());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The order here is: show the download view, refresh update state from the cache, then
		// refresh the adapter's pending button.
		resumeView(DOWNLOAD_FLAG);
		downloadUpdateLogic.onResumeRefresh(manageModuleLogic.getDonloadUpdateItemCache());
		DownloadListAdapter.refreshPendingButton();
	}

	/*
	 * 供外部获取下载部分管理模块对象
	 */
	public DownloadManageModuleLogic getManageModuleLogic() {
		return manageModuleLogic;
	}

	@Override
	public void onPause() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}
}
