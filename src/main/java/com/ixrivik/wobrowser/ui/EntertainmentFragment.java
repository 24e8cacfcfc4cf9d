/*
 * Builds the same five entertainment panes and EntertainmentModuleLogic as the activity version,
 * but inside a fragment whose view is the ScrollViewLayout built in onCreate. Pane changes resume
 * the logic, report index + 14 to FloatWindowManager and log a click, and, when hosted by
 * MainActivity, tell it through setLeft whether pane 0 is showing. A start-type-13 jump is applied
 * in setUserVisibleHint from the index stored by selectPage, while onResume handles only jump
 * indexes 11 and 12.
 */
package com.ixrivik.wobrowser.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.ChoicenessPinterestView;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.logic.EntertainmentModuleLogic;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.ArrayList;

/**
 * 娱乐模块页面页面
 * 
 * 
 */
public class EntertainmentFragment extends Fragment implements ScrollViewLayout.OnScreenChangeListener,ChoicenessPinterestView.OnScrollEndListener{

	private EntertainmentModuleLogic logic;
	private ScrollViewLayout scrollView;
	private View wallPaperPinterestView;
	private View readCategoryView;
	private View musicWebView;
	private View videoView;
	private String[] titles;
	private ChoicenessPinterestView choicenessPinterestView;
	private ArrayList<View> views;
	/**
	 * Last mobile-data warning time; starts at 0, so the first video visit on mobile data always
	 * warns.
	 */
	private long lastIntoVideo;
	private static final int TWO_HOUR = 1000 * 60 * 60 * 2;
	private static final int WALLPAPER = 2;
	private static final int MUSIC = 3;
	/**
	 * Pane index stored by selectPage and used, then reset to 0, when the fragment becomes visible
	 * with start type 13.
	 */
	private int defaultPage = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onScreenChange(int which) {
		// Only pane 0 passes true to setLeft; other hosts get no call.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).setLeft(which == 0);
		}
		logic.onResume(which);
		switch (which) {
		case 0:
			setCurrentPage(which);
			LogPush.sendLog4PageClick("clickEvent00019", -1);
			break;
		case 1: // 视频
			setCurrentPage(which);
			if (WostoreUtils.is3G()) {
				// Warns at most once per two hours (7,200,000 ms) while on a mobile network.
				if (System.currentTimeMillis() - lastIntoVideo > TWO_HOUR) {
					Toast.makeText(getActivity(), "您目前网络环境为2G/3G/4G，请注意流量使用", Toast.LENGTH_SHORT).show();
					lastIntoVideo = System.currentTimeMillis();
				}
			}
			LogPush.sendLog4Entertainment("clickEvent00044", 0, 0, 0, 0, "");
			break;
		case WALLPAPER:
			setCurrentPage(which);
			LogPush.sendLog4PageClick("clickEvent00022", -1);
			break;
		case MUSIC:
			setCurrentPage(which);
			LogPush.sendLog4PageClick("clickEvent00021", -1);
			break;
		case 4:
			setCurrentPage(which);
			LogPush.sendLog4PageClick("clickEvent00020", -1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置当前模块
	 */
	private void setCurrentPage(int which) {
		// E.g. video index 1 is reported as page 15.
		int point = which + 14;
		FloatWindowManager.setCurrentPage(point, getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All panes are built here, before onCreateView, so every onCreateView returns this same
		// scroll view.
		logic = new EntertainmentModuleLogic(getActivity());

		titles = getActivity().getResources().getStringArray(R.array.main_entertainment_title);
		scrollView = new ScrollViewLayout(getActivity(), titles, this, true);
		views = new ArrayList<View>();
		choicenessPinterestView = new ChoicenessPinterestView(getActivity(), this);
		wallPaperPinterestView = View.inflate(getActivity(), R.layout.wallpaper_main, null);
		readCategoryView = View.inflate(getActivity(), R.layout.entertainment_read_main, null);
		musicWebView = View.inflate(getActivity(), R.layout.enter_webview, null);
		videoView = View.inflate(getActivity(), R.layout.video_main, null);
		
		// Insertion order fixes indexes 0–4, matching WALLPAPER, MUSIC and the 14–18 page numbers.
		views.add(choicenessPinterestView);
		views.add(videoView);
		views.add(wallPaperPinterestView);
		views.add(musicWebView);
		views.add(readCategoryView);
		
		logic.setPinterestView(choicenessPinterestView);
		logic.setWallPaperView(wallPaperPinterestView);
		logic.setReadCategoryView(readCategoryView);
		logic.setMusicWebView(musicWebView);
		logic.setVidioView(videoView);
		
		scrollView.setViews(views);
		
		logic.setScrollView(scrollView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the prebuilt scroll view instead of inflating a layout, ignoring inflater and
		// container.
		return scrollView;
	}

	@Override
	public void onScrollEnd(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// logic is always set in onCreate, so it is released here unconditionally.
		logic.webViewDestory();
		super.onDestroy();
	}

	/*
	 * 选中了
	 */
	public void onSelectItem() {
		// Does nothing when the host is not MainActivity.
		if (getActivity() instanceof MainActivity) {
			logic.onResume(scrollView.getCurrIndex());
			((MainActivity) getActivity()).setLeft(scrollView.getCurrIndex() == 0);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 跳转页面到 当前tab
		if (isVisibleToUser && MyApplication.getInstance().getStartAppType() == 13) {
			scrollView.setCurrentIndex(defaultPage);
			defaultPage = 0;
			MyApplication.getInstance().setStartAppType(0);
		} 
	}

	@Override
	public void onResume() {
		super.onResume();
		// Jump index 11 opens wallpaper and 12 opens music; it is cleared afterwards so a later
		// resume does not repeat the jump.
		if(MyApplication.getInstance().getManagerResourceJumpIndex() == 11){
			scrollView.setCurrentIndex(WALLPAPER);
		}else if(MyApplication.getInstance().getManagerResourceJumpIndex() == 12){
			scrollView.setCurrentIndex(MUSIC);
		}
		MyApplication.getInstance().setManagerResourceJumpIndex(0);
	}
	
	public void selectPage(int page) {
		FloatWindowManager.setCurrentPage(page, getActivity());
		// Stored even when out of range; setUserVisibleHint uses it later.
		defaultPage = page - 14;
		if(scrollView != null){
			// Only page numbers 14–18 move the scroll view; when scrollView is still null, only
			// FloatWindowManager is told the page.
			int perfectPage = page - 14;
			if(perfectPage < 0 || perfectPage >= 5){
				
			}else{
				scrollView.setCurrentIndex(perfectPage);
			}
		}
	}
	
	public boolean goBack() {
		// Lets the logic consume a back press; false means nothing was handled.
		return logic != null ? logic.goBack() : false;
	}
	
	public ScrollViewLayout getScrollView() {
		return scrollView;
	}

}
