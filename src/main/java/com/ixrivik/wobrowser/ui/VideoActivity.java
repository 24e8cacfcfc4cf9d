/*
 * Shows the video section as a two-page ScrollViewLayout whose titles come from R.array.video.
 * VideoModuleLogic receives both page views, the titles and the scroll layout. Its onResume(index)
 * is called for the current page on each page change, on onResume and from onSelectItem. Page 0
 * also shows a data-usage toast on mobile networks, at most once per two hours. An optional
 * "retreat" extra makes finish() call FloatUtils.pushGotoMain first.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.logic.VideoModuleLogic;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VideoActivity extends Activity implements ScrollViewLayout.OnScreenChangeListener {
	private ScrollViewLayout scrollView;
	private VideoModuleLogic logic;
	private ArrayList<View> views;
	private View categoryView, videoView;
	private String[] titles;
	private String retreat = null;
	/**
	 * Two hours in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000.
	 */
	private static final int TWO_HOUR = 2 * 60 * 60 * 1000;
	/**
	 * Starts at 0, so the first switch to page 0 on a mobile network always shows the toast. After
	 * that it holds the time of the last toast.
	 */
	private long lastIntoVideo;
	@Override
	public void onScreenChange(int currIndex) {
		logic.onResume(currIndex);
		switch (currIndex) {
		case 0:
			// The elapsed-time check must be strictly greater than TWO_HOUR. A toast at time T
			// therefore blocks further toasts until T + 7,200,001 ms, even across page switches.
			if (WostoreUtils.is3G()
					&& System.currentTimeMillis() - lastIntoVideo > TWO_HOUR) {
				Toast.makeText(VideoActivity.this,
						"您目前网络环境为2G/3G/4G，请注意流量使用", Toast.LENGTH_SHORT)
						.show();
				lastIntoVideo = System.currentTimeMillis();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entertain_layout);
		retreat = getIntent().getStringExtra("retreat");
		logic = new VideoModuleLogic(VideoActivity.this);
		titles = getResources().getStringArray(R.array.video);
		scrollView = new ScrollViewLayout(VideoActivity.this, titles, this,
				false);
		views = new ArrayList<View>();
		categoryView = View.inflate(VideoActivity.this, R.layout.video_category_layout, null);
		videoView = View.inflate(VideoActivity.this,
				R.layout.video_main, null);
		// Insertion order sets the page indices that onScreenChange and the logic receive:
		// videoView is 0 and categoryView is 1.
		views.add(videoView);
		views.add(categoryView);
		logic.setCategoryView(categoryView);
		logic.setVidioView(videoView);
		logic.setTitles(titles);
		scrollView.setViews(views);
		logic.setScrollView(scrollView);
		((LinearLayout) findViewById(R.id.entertain_layout))
		.addView(scrollView);
		initHeadListener();
	}
	
	public void initHeadListener() {
	    ImageButton backBtn =  (ImageButton) findViewById(R.id.back_button);
	    ImageButton searchBtn =  (ImageButton) findViewById(R.id.search_button);
		// The shared header's search button is reused as the entry to the video manager. Its icon
		// is replaced, and its click opens VideoManagerActivity.
		searchBtn.setImageResource(R.drawable.video_manager_icon);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back_button:
					VideoActivity.this.finish();
					break;
				case R.id.search_button:
					// This screen is not finished, unlike the back button's branch, so it stays
					// underneath the manager.
					startActivity(new Intent(MyApplication.getInstance(), VideoManagerActivity.class));
					break;
				default:
					break;
				}
			}
		};
		
	    backBtn.setOnClickListener(onClickListener);
	    searchBtn.setOnClickListener(onClickListener);
	    ((TextView) findViewById(R.id.category_sort_title)).setText("视频");
	}
	
	@Override
	public void onDestroy() {
	    ImageLoader.getInstance().clearMemoryCache();		
		super.onDestroy();
	}
	public void onSelectItem() {
		// Re-runs the logic's resume for whichever page is currently shown, the same call made by
		// onResume.
		logic.onResume(scrollView.getCurrIndex());
	}

	@Override
	public void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, this, null);
		logic.onResume(scrollView.getCurrIndex());
	}

	public ScrollViewLayout getScrollView() {
		return scrollView;
	}
	
	@Override
    public void finish() {
		if(!TextUtils.isEmpty(retreat)){
			FloatUtils.pushGotoMain(VideoActivity.this, retreat, null, null, null, null, null, null, null);
		}
		super.finish();
	}
}
