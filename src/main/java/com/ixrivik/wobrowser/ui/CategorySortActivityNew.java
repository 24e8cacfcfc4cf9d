/*
 * Builds a swipeable category page. onCreate reads the current category's subcategories from
 * CategorySortLogicNew, inflates one list page per subcategory, and hands both the pages and a
 * ScrollViewLayout titled with their names to the logic object. The starting page comes from the
 * INDEX extra, and half a second later mHandler nudges the title strip right or left. Each screen
 * change arrives in onScreenChange, which requests that subcategory's list by ID and refreshes
 * download state; onResume refreshes the same state.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.SubCategory;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.logic.CategorySortLogicNew;
import com.ixrivik.wobrowser.logic.DownloadUpdateLogic;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.ArrayList;
import java.util.List;

public class CategorySortActivityNew extends Activity implements ScrollViewLayout.OnScreenChangeListener {
	public static final String INDEX = "index";
	/**
	 * Slot i holds the ID of subcategory i, the same order as the titles and pages, so a screen
	 * index maps straight to an ID.
	 */
	int[] subCategoryIds; 
	//滑动view
	private ScrollViewLayout scrollView;
	private CategorySortLogicNew logic;
	//负责整个页面view
	private ViewGroup viewGroup;
	private ArrayList<View> views;
	private DownloadUpdateLogic downloadUpdateLogic;

	 /**
	  * Message 0 scrolls the title strip right and message 1 scrolls it left; onCreate posts
	  * exactly one of them.
	  */
	 Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				scrollView.scrollTitle(View.FOCUS_RIGHT);
				break;
			case 1:
				scrollView.scrollTitle(View.FOCUS_LEFT);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = View.inflate(this, R.layout.category_sort_layout, null);
		viewGroup = (ViewGroup) rootView.findViewById(R.id.category_sort_layout);
		logic = new CategorySortLogicNew(this,(LinearLayout) rootView);
		// Both checks end the activity before any view is built, since the titles, IDs and page
		// count all come from this list.
		if (CategorySortLogicNew.getCurrentCategory() == null) {
			finish();
			return;
		}
		List<SubCategory> list = CategorySortLogicNew.getCurrentCategory().getList();
		if (list == null) {
			finish();
			return;
		}
		String[] arrayStr = new String[list.size()];
		subCategoryIds = new int[list.size()];
		for (int i = 0; i < arrayStr.length; i++) {
			arrayStr[i] = list.get(i).getSubCategoryName();
			subCategoryIds[i] = list.get(i).getSubCategoryID();
		}
		views = new ArrayList<View>();
		initView(list.size());
		logic.setViews(views);

		scrollView = new ScrollViewLayout(this, arrayStr, this, false);
		scrollView.setViews(views);
		logic.setScrollView(scrollView);

		viewGroup.addView(scrollView);
		// A missing extra yields -1, which falls back to the first page.
		int index = getIntent().getIntExtra(INDEX, -1);
		if(index == -1 ){
			index = 0;
		}
		logic.setCurrIndex(index);
		// For example, index 5 posts message 0 (scroll right) after 500 ms, while index 2 posts
		// message 1 (scroll left).
		if (index >= 4) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(0), 500);
		} else {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 500);
		}
		
		setContentView(rootView);
		
		downloadUpdateLogic = new DownloadUpdateLogic();
		
	}
	
	/**
	 * Inflates length identical list pages and appends them in order, one per subcategory.
	 */
	private void initView(int length) {
		View view = null;
		for (int i = 0; i < length; i++) {
			view = View.inflate(this, R.layout.category_sort_list, null);
			views.add(i, view);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		downloadUpdateLogic.onResumeRefresh(logic.getDonloadUpdateItemCache());
		FloatWindowManager.setCurrentPage(-1,this,null);
	}
	/**
	 * 滑动屏幕回调
	 */
	@Override
	public void onScreenChange(int screenIndex) {
		// The array has one slot per subcategory, so screenIndex must stay below the subcategory
		// count.
		logic.requestCategoryList(subCategoryIds[screenIndex]);
		downloadUpdateLogic.onResumeRefresh(logic.getDonloadUpdateItemCache());
	}

}
