/*
 * Hosts five entertainment panes in a horizontally paged ScrollViewLayout and hands each pane to
 * an EntertainmentModuleLogic, which loads and resumes its content. Paging reaches onScreenChange,
 * which tells the logic the visible index, reports the pane to FloatWindowManager as page number
 * index + 14 and logs a click event. onResume picks the starting pane from app-wide jump flags or
 * intent extras in a fixed priority, then clears the jump index. A non-empty "retreat" extra makes
 * finish push a jump before the screen closes.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.ChoicenessPinterestView;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.logic.EntertainmentModuleLogic;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 娱乐模块页面页面
 * 
 * 
 */
public class EntertainmentActivity extends Activity implements ScrollViewLayout.OnScreenChangeListener,ChoicenessPinterestView.OnScrollEndListener{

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
	 * Time in milliseconds of the last mobile-network warning; it starts at 0, so the first video
	 * visit on mobile data always warns.
	 */
	private long lastIntoVideo;
	/**
	 * 7,200,000 ms, which still fits in an int.
	 */
	private static final int TWO_HOUR = 1000 * 60 * 60 * 2;
	/**
	 * Pane indexes; they must match the order panes are added to views in onCreate.
	 */
	private static final int WALLPAPER = 2;
	private static final int MUSIC = 3;
	private int defaultPage = 0;
	
	/**
	 * Both are read from the intent in onCreate: advance is parsed as a page number 14–18 in
	 * onResume, and retreat is passed to FloatUtils.pushGotoMain in finish.
	 */
	private String advance = null;
	private String retreat = null;

	@Override
	public void onScreenChange(int which) {
		// The logic is told the new index before any pane-specific reporting, for every index
		// including ones the switch ignores.
		logic.onResume(which);
		switch (which) {
		case 0:
			setCurrentPage(which);
			LogPush.sendLog4PageClick("clickEvent00019", -1);
			break;
		case 1: // 视频
			setCurrentPage(which);
			// Shows the data warning at most once per two hours while on a mobile network; e.g. a
			// return 10 minutes after a warning stays silent.
			if (WostoreUtils.is3G()) {
				if (System.currentTimeMillis() - lastIntoVideo > TWO_HOUR) {
					Toast.makeText(this, "您目前网络环境为2G/3G/4G，请注意流量使用", Toast.LENGTH_SHORT).show();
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
		// Maps a pane index to the page number used elsewhere, e.g. music index 3 becomes 17;
		// onResume and selectPage subtract 14 to map back.
		int point = which + 14;
		FloatWindowManager.setCurrentPage(point, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entertain_layout);
		advance = getIntent().getStringExtra("advance");
		retreat = getIntent().getStringExtra("retreat");
		
		logic = new EntertainmentModuleLogic(this);

		titles = getResources().getStringArray(R.array.main_entertainment_title);
		scrollView = new ScrollViewLayout(this, titles, this, false);
		views = new ArrayList<View>();
		choicenessPinterestView = new ChoicenessPinterestView(this, this);
		wallPaperPinterestView = View.inflate(this, R.layout.wallpaper_main, null);
		readCategoryView = View.inflate(this, R.layout.entertainment_read_main, null);
		musicWebView = View.inflate(this, R.layout.enter_webview, null);
		videoView = View.inflate(this, R.layout.video_main, null);
		
		// Insertion order fixes the indexes 0–4: choiceness, video, wallpaper, music, read, which
		// the switch cases and the 14–18 mapping rely on.
		views.add(choicenessPinterestView);
		views.add(videoView);
		views.add(wallPaperPinterestView);
		views.add(musicWebView);
		views.add(readCategoryView);
		
		// The logic keeps a reference to each pane so that its onResume can work on whichever
		// index is showing.
		logic.setPinterestView(choicenessPinterestView);
		logic.setWallPaperView(wallPaperPinterestView);
		logic.setReadCategoryView(readCategoryView);
		logic.setMusicWebView(musicWebView);
		logic.setVidioView(videoView);
		
		scrollView.setViews(views);
		
		logic.setScrollView(scrollView);
		LinearLayout layout = (LinearLayout) findViewById(R.id.entertain_layout);
		// The scroll view is built in code, so it is added to the layout's container by hand.
		layout.addView(scrollView);
		initHeadListener();
	}
	/**
	 * 头部布局
	 */
	public void initHeadListener() {
		ImageButton backLeft = (ImageButton) findViewById(R.id.back_button);
		ImageButton seabtn = (ImageButton) findViewById(R.id.search_button);
		// One listener serves both header buttons and dispatches on view id.
		View.OnClickListener cliknListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				//返回
				case R.id.back_button:
					finish();
					break;
				//跳搜索页
				case R.id.search_button:
					WostoreUtils.goToSearchActivity(EntertainmentActivity.this);
					break;
				}
			}
		};
		backLeft.setOnClickListener(cliknListener);
		seabtn.setOnClickListener(cliknListener);
		TextView name = (TextView) findViewById(R.id.category_sort_title);
		name.setText("娱乐");
	}

	@Override
	public void onScrollEnd(View v) {
		// Every view falls to the empty default, so scroll-end events have no effect here.
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		if (logic != null) {
			logic.webViewDestory();
		}
		// Clears the ImageLoader memory cache when the screen is destroyed, after the logic has
		// torn down its web view.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	/*
	 * 选中了
	 */
	public void onSelectItem() {
		// Reloads whatever pane is currently shown.
		logic.onResume(scrollView.getCurrIndex());
	}

	@Override
	public void onResume() {
		super.onResume();
		setCurrentPage(scrollView.getCurrIndex());
		// Reports the page again through the three-argument overload with null as its last
		// argument.
		FloatWindowManager.setCurrentPage(scrollView.getCurrIndex() + 14, this, null);
		// Priority: jump index 11 opens wallpaper, 12 opens music, start type 13 uses the advance
		// extra, otherwise the linkPage extra is used.
		if(MyApplication.getInstance().getManagerResourceJumpIndex() == 11){
			scrollView.setCurrentIndex(WALLPAPER);
		}else if(MyApplication.getInstance().getManagerResourceJumpIndex() == 12){
			scrollView.setCurrentIndex(MUSIC);
		}else if(MyApplication.getInstance().getStartAppType() == 13){ 
			if(!TextUtils.isEmpty(advance)){
				// E.g. advance "16" gives index 2, wallpaper; values outside 14–18 leave the pane
				// unchanged, and a non-numeric string throws NumberFormatException.
				int which = Integer.parseInt(advance);
				if(which >= 14 && which <= 18){
					scrollView.setCurrentIndex(which - 14);
				}
			}
			// Start type 13 is consumed once, even when advance is empty.
			MyApplication.getInstance().setStartAppType(0);
		}else if(getIntent().getStringExtra("linkPage") != null && WostoreUtils.isEntertainmentPagesContain(getIntent().getStringExtra("linkPage"))){
			// linkPage passes WostoreUtils.isEntertainmentPagesContain before parsing; 14–18 map
			// to indexes 0–4, any other value changes nothing.
			switch (Integer.valueOf(getIntent().getStringExtra("linkPage"))) {
			case 14:
				scrollView.setCurrentIndex(0);
				break;
			case 15:
				scrollView.setCurrentIndex(1);
				break;
			case 16:
				scrollView.setCurrentIndex(WALLPAPER);
				break;
			case 17:
				scrollView.setCurrentIndex(MUSIC);
				break;
			case 18:
				scrollView.setCurrentIndex(4);
				break;
			default:
				break;
			}
		}
		// Runs after the index is chosen so the logic resumes the pane actually displayed.
		logic.onResume(scrollView.getCurrIndex());
		// Reset so a later resume does not jump to wallpaper or music again.
		MyApplication.getInstance().setManagerResourceJumpIndex(0);
	}
	
	public void selectPage(int page) {
		FloatWindowManager.setCurrentPage(page, this);
		// Stores page minus 14 even when it is out of range.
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
	
	/**
	 * 关于退出此页重写finish方法
	 */
	@Override
	public void finish() {
		// The back button also routes through here, so every exit pushes the retreat target before
		// the activity finishes.
		if(!TextUtils.isEmpty(retreat)){
			FloatUtils.pushGotoMain(this, retreat, null, null, null, null, null, null, null);
		}
		super.finish();
	}
}
