/*
 * Shows a second-level book category screen whose title comes from the SUB_CATEGORY_NAME intent
 * extra, with one swipeable list page per entry in mTitles inside a ScrollViewLayout. onCreate
 * inflates the pages first, then hands the same list to the scroll view and to
 * BookClassifySecondMoudleLogic, which fills them. Page switches reported through onScreenChange
 * are forwarded to that logic. The top-right button is given the shelf icon and opens the book
 * manager screen instead of a search.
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
import com.ixrivik.wobrowser.logic.BookClassifySecondMoudleLogic;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.ArrayList;

/**
 *
 * 图书档案分类二级页面类
 * 
 */
public class BookClassifySecondActivity extends Activity implements
		View.OnClickListener, ScrollViewLayout.OnScreenChangeListener {

	/**
	 * 一级目录ID
	 */
	public static final String SUB_CATEGORY_ID = "subCategoryId";
	/**
	 * 一级目录名称
	 */
	public static final String SUB_CATEGORY_NAME = "subCategoryName";

	private LinearLayout mBookClassifySecondLayout;
	/**
	 * Tab labels; their count fixes how many pages initViews inflates, so adding a label adds a
	 * page.
	 */
	private String[] mTitles = { "按下载", "按更新", "按点击", "按订阅" };
	private BookClassifySecondMoudleLogic mLogic;
	private ScrollViewLayout mScrollView;
	private ArrayList<View> mViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_classify_second_layout);
		findViewById(R.id.back_button).setOnClickListener(this);
		TextView categorySortTitle = (TextView) findViewById(R.id.category_sort_title);
		categorySortTitle.setText(getIntent().getStringExtra(SUB_CATEGORY_NAME));
		ImageButton searchButton = (ImageButton) findViewById(R.id.search_button);
		searchButton.setImageResource(R.drawable.book_shelf);
		searchButton.setOnClickListener(this);
		mBookClassifySecondLayout = (LinearLayout) this
				.findViewById(R.id.book_classify_second_ll);
		// Passing this as the listener routes page swipes back to onScreenChange.
		mScrollView = new ScrollViewLayout(this, mTitles, this, false);
		// The pages must exist before setViews, and the logic later receives this same list in
		// initViews.
		initViews();
		mScrollView.setViews(mViews);
		mBookClassifySecondLayout.addView(mScrollView);
		mLogic = new BookClassifySecondMoudleLogic(this);
		mLogic.setScrollView(mScrollView);
		mLogic.initViews(mViews);
	}

	/**
	 * Inflates category_sort_list once per title with no parent, so mViews ends with
	 * mTitles.length pages (four here) in tab order.
	 */
	private void initViews() {
		for (int i = 0; i < mTitles.length; i++) {
			View myView = LayoutInflater.from(this).inflate(
					R.layout.category_sort_list, null);
			mViews.add(myView);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//隐藏悬浮按钮时使用
		FloatWindowManager.setCurrentPage(-1, this, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			this.finish();
			break;
		case R.id.search_button:
			Intent manageCenterIntent = new Intent(this,
					BookManagerActivity.class);
			// CLEAR_TOP reuses an existing BookManagerActivity in the task and finishes the
			// activities above it, instead of stacking another copy.
			manageCenterIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(manageCenterIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScreenChange(int currentScreenIndex) {
		// The index is the page now shown, which matches positions in both mTitles and mViews.
		mLogic.onPageChange(currentScreenIndex);
	}
	

}
