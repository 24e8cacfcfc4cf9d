/*
 * Runs the e-book store home screen, with two swipeable pages inside a ScrollViewLayout added to
 * book_city_home_ll: a selection page and a category page. onCreate inflates both pages and gives
 * the list to the scroll view. It then passes the scroll view, the titles and the two pages to
 * BookHomeModuleLogic, and calls setAdapter last. The logic's onResume runs both when the activity
 * resumes and on every page switch. The top-right button opens the book manager.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.logic.BookHomeModuleLogic;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.ArrayList;

/**
 * 
 * 图书档案首页类
 * 
 */
public class BookHomeActivity extends Activity implements ScrollViewLayout.OnScreenChangeListener, View.OnClickListener {

	private LinearLayout mBookCityHomeLayout;
	private BookHomeModuleLogic mLogic;
	private View mBookSelectionView;
	private View mBookClassifyView;
	
	private String[] titles;
	private ArrayList<View> mViews;
	private ScrollViewLayout mScrollView;
	public static final String BOOK_ID = "bookId";
	public static final String BOOK_NAME = "bookName";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_home_layout);
		findViewById(R.id.back_button).setOnClickListener(this);
		ImageButton searchButton = (ImageButton) findViewById(R.id.search_button);
		searchButton.setImageResource(R.drawable.book_city);
		searchButton.setOnClickListener(this);
		TextView categorySort = (TextView) findViewById(R.id.category_sort_title);
		categorySort.setText("电子书城");
		mBookCityHomeLayout = (LinearLayout) findViewById(R.id.book_city_home_ll);
		// Two titles, one per page built in initViews; the order must match mViews, with selection
		// first and classify second.
		titles =  new String[] {
				  "精选", "分类"};
		mScrollView = new ScrollViewLayout(this, titles, this, false);
		mBookCityHomeLayout.addView(mScrollView);
		// The logic is created before initViews, but it receives the pages only afterwards,
		// through initView.
		mLogic = new BookHomeModuleLogic(this);
		initViews();
		mScrollView.setViews(mViews);
		mLogic.setScrollView(mScrollView);
		mLogic.setTitle(titles);
		// The two pages are passed separately by role, and setAdapter has to follow this call.
		mLogic.initView(mBookSelectionView, mBookClassifyView);
		mLogic.setAdapter();
	}
	
	/**
	 * 初始View
	 */
	private void initViews() {
		// Builds a fresh list on each call, holding index 0 as the selection page and index 1 as
		// the classify page.
		mViews = new ArrayList<View>();
		mBookSelectionView = LayoutInflater.from(this).inflate(R.layout.book_selection_layout, null);
		mBookClassifyView = LayoutInflater.from(this).inflate(R.layout.book_classify_layout, null);
		mViews.add(mBookSelectionView);
		mViews.add(mBookClassifyView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mLogic.onResume();
		//隐藏悬浮按钮时使用
		FloatWindowManager.setCurrentPage(-1, this, null);
	}

	@Override
	public void onScreenChange(int currentScreenIndex) {
		// Ignores the index and reruns the logic's resume handling, so any page switch refreshes
		// the same way as returning to the screen.
		mLogic.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			this.finish();
			break;
		case R.id.search_button:
			Intent intent = new Intent(this, BookManagerActivity.class);
			// CLEAR_TOP brings an existing BookManagerActivity forward and removes the activities
			// above it, instead of creating a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
