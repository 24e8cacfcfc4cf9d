/*
 * Runs the book home screen's two tabs, a selection tab and a classify tab, both hosted by a
 * ScrollViewLayout that shows progress, failure or main content per tab index. The expected setup
 * order is setScrollView, initView, setAdapter and setTitle, because onResume reads the scroll
 * view, the week list adapter, the classify layout and titles. onResume retries the current tab's
 * request when its failure view is tappable and the tab has no data. Responses come back through
 * callback, routed by request flag 99 or 100. Selection books are split by type into banner images
 * and weekly, hot and keyword lists fed to the adapters, and classify categories each become an
 * inflated grid added to the classify layout.
 */
package com.ixrivik.wobrowser.logic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.BookClassifyResponse;
import com.ixrivik.wobrowser.bean.BookInfo;
import com.ixrivik.wobrowser.bean.BookSelectionResponse;
import com.ixrivik.wobrowser.bean.BookSubClassify;
import com.ixrivik.wobrowser.component.MyGridView;
import com.ixrivik.wobrowser.component.MyListView;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.ui.BookDetailActivity;
import com.ixrivik.wobrowser.ui.SearchAppActivity;
import com.ixrivik.wobrowser.ui.adapter.BookClassifyGridAdapter;
import com.ixrivik.wobrowser.ui.adapter.BookSelectionHotGridAdapter;
import com.ixrivik.wobrowser.ui.adapter.BookSelectionKeyWordGridAdapter;
import com.ixrivik.wobrowser.ui.adapter.BookSelectionListAdapter;
import com.ixrivik.wobrowser.ui.adapter.BookSelectionPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BookHomeModuleLogic implements AdapterView.OnItemClickListener,
		IAndroidQuery {
	private Activity mContext;
	/**
	 * Banner image views built from type "1" books and handed to the pager adapter.
	 */
	private List<View> mViewList = new ArrayList<View>();
	private BookSelectionPagerAdapter mSelectionPagerAdapter;
	private BookSelectionListAdapter mSelectionListAdapter;
	private BookSelectionKeyWordGridAdapter mSelectionKeyWordGridAdapter;
	private BookSelectionHotGridAdapter mSelectionHotGridAdapter;

	private ViewPager mSelectionViewPager;
	private MyGridView mSelectionKeywordGrid;
	private MyGridView mSelectionHotGrid;
	private MyListView mSelectionWeekList;
	private LinearLayout mSelectionWeekLayout;
	private LinearLayout mSelectionHotLayout;
	private LinearLayout mClassifyLayout;
	private ScrollViewLayout mScrollView;

	/**
	 * Backing lists for the three selection adapters; onItemClick indexes them by the clicked
	 * position, so each must match its adapter's order.
	 */
	private List<BookInfo> mWeekList = new ArrayList<BookInfo>();
	private List<BookInfo> mKeywordList = new ArrayList<BookInfo>();
	private List<BookInfo> mHotList = new ArrayList<BookInfo>();
	/**
	 * Tab titles used only for logging; index 0 is the selection tab and 1 the classify tab.
	 */
	private String[] titles;

	public BookHomeModuleLogic(Activity context) {
		mContext = context;
	}
	
	public void setScrollView(ScrollViewLayout scrollView){
		mScrollView = scrollView;
	}
	
	public void onResume(){
		// Index 0 is the selection tab and 1 the classify tab; other indices do nothing.
		int index = mScrollView.getCurrIndex();
        switch(index){
        case 0:
        	// Requests again only after a failure and only if no weekly books are loaded, so
        	// returning to a loaded tab does not refetch.
        	if(mScrollView.failClickEnable() && mSelectionListAdapter.getList().size() == 0){
    			mScrollView.showProgressView(0);
    			requestSelection();
    		}
        	 LogPush.sendLog4VideoCartory("clickEvent00148", titles[0]);
        	break;
        case 1:
        	// An empty classify layout means no successful classify response has been rendered
        	// yet.
        	if(mScrollView.failClickEnable() && mClassifyLayout.getChildCount() == 0){
        		mScrollView.showProgressView(1);
        		requestClassify();
        	}
       	    LogPush.sendLog4VideoCartory("clickEvent00148", titles[1]);
        	break;
        }
	}

	public void initView(View bookSelectionView, View bookClassifyView) {
		mSelectionViewPager = (ViewPager) bookSelectionView
				.findViewById(R.id.book_selection_vp);
		// Banner height is 5/16 of screen width by integer arithmetic: a screen 1080 pixels wide
		// gives 5400 / 16 = 337 pixels.
		mSelectionViewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyApplication
				.getInstance().getScreenWidth() * 5 / 16));
		mSelectionWeekLayout = (LinearLayout) bookSelectionView
				.findViewById(R.id.book_selection_week_ll);
		mSelectionWeekList = (MyListView) bookSelectionView
				.findViewById(R.id.book_selection_week_lv);
		mSelectionHotLayout = (LinearLayout) (bookSelectionView
				.findViewById(R.id.book_selection_hot_ll));
		mSelectionKeywordGrid = (MyGridView) bookSelectionView.findViewById(R.id.book_selection_keyword_gv);
		mSelectionHotGrid = (MyGridView) bookSelectionView.findViewById(R.id.book_selection_hot_gv);
		mClassifyLayout = (LinearLayout) bookClassifyView
				.findViewById(R.id.book_classify_ll);
	}

	/**
	 * Must follow initView, since it attaches adapters and this object as click listener to the
	 * views found there.
	 */
	public void setAdapter() {
		mSelectionPagerAdapter = new BookSelectionPagerAdapter();
		mSelectionViewPager.setAdapter(mSelectionPagerAdapter);

    	mSelectionListAdapter = new BookSelectionListAdapter(mContext);
    	mSelectionWeekList.setAdapter(mSelectionListAdapter);
    	mSelectionWeekList.setOnItemClickListener(this);
    	
    	mSelectionKeyWordGridAdapter = new BookSelectionKeyWordGridAdapter(mContext);
    	mSelectionKeywordGrid.setAdapter(mSelectionKeyWordGridAdapter);
    	mSelectionKeywordGrid.setOnItemClickListener(this);
    	
    	mSelectionHotGridAdapter = new BookSelectionHotGridAdapter(mContext);
    	mSelectionHotGrid.setAdapter(mSelectionHotGridAdapter);
    	mSelectionHotGrid.setOnItemClickListener(this);
	}

	/**
	 * Inflates a fresh title-plus-grid block for each category, with no parent, so it can be added
	 * to mClassifyLayout.
	 */
	private View getClassifyView() {
		return LayoutInflater.from(mContext).inflate(
				R.layout.book_classify_grid_layout, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String bookId;
		String bookName;
		// Dispatch is by the id of the list or grid that was clicked, since this one listener
		// serves all three.
		switch (parent.getId()) {
		case R.id.book_selection_week_lv:
			bookId = mWeekList.get(position).getId();
			bookName = mWeekList.get(position).getName();
			Intent intent2 = new Intent(mContext,BookDetailActivity.class);
			intent2.putExtra("bookId", bookId);
			intent2.putExtra("bookName", bookName);
			mContext.startActivity(intent2);
			LogPush.sendLog4Entertainment("clickEvent00149", -1, -1, position, -1, "本周主打"+"-"+bookName );
			break;
		case R.id.book_selection_keyword_gv:
			// Keyword items carry the search term in their name field.
			String keyWord = mKeywordList.get(position).getName();

			Bundle bundle = new Bundle();
			if (keyWord != null) {
				bundle.putString("hint", keyWord);
			}
			Intent searchIntent = new Intent(mContext,
					SearchAppActivity.class);
			// The keyword travels as the search_linkpage extra together with fixed showType and
			// pageIndex values.
			searchIntent.putExtra("search_showType", "2");
			searchIntent.putExtra("search_linkpage", keyWord);
			searchIntent.putExtra("pageIndex", "2");
			mContext.startActivity(searchIntent);
			break;
		case R.id.book_selection_hot_gv:
			bookId = mHotList.get(position).getId();
			bookName = mHotList.get(position).getName();
			Intent intent = new Intent(mContext,BookDetailActivity.class);
			intent.putExtra("bookId", bookId);
			intent.putExtra("bookName", bookName);
			mContext.startActivity(intent);
			LogPush.sendLog4Entertainment("clickEvent00149", -1, -1, position, -1, "热门推荐"+"-"+bookName );
			break;
		}
	}

	public void requestSelection() {
		// Flag 99 tags selection responses in callback; flag 100 tags classify ones.
		ShareModuleLogic.requestBookSelection(99, this);
	}

	public void requestClassify() {
		ShareModuleLogic.requestBookClassify(100, this);
	}

	@Override
	public void callback(AbstractHttpResponse response) {
		switch (response.getRequestFlag()) {
		case 99:
			handleBookSelectionRequest(response);
			break;
		case 100:
			handleBookClassifyRequest(response);
			break;
		}
	}

	private void handleBookSelectionRequest(AbstractHttpResponse response) {
		// Same code scheme as the classify handler: 1 success, -1 failure view, 0
		// connection-failure view, anything else ignored.
		switch (response.getResponseCode()) {
		case 1:
			if(response.getRetObj() == null){
				mScrollView.showFailView(0);
				Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			
			if(!(response.getRetObj() instanceof BookSelectionResponse)) {
				mScrollView.showFailView(0);
				Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			final BookSelectionResponse bookSelection = (BookSelectionResponse) response
					.getRetObj();
			
			List<BookInfo> list = bookSelection.getList();
			if (list == null || list.size() <= 0) {
				mScrollView.showFailView(0);
				Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			mScrollView.showMainView(0);
			// All four lists are cleared before refilling so a repeated request does not duplicate
			// banners or books.
			mViewList.clear();//轮播图
			mWeekList.clear(); //本周主打
			mKeywordList.clear(); //热门关键字
			mHotList.clear(); //热门推荐
			for (int i = 0; i < list.size(); i++) {
				final BookInfo book = list.get(i);
				String type = book.getType();
				// Books are sorted by type into the four sections; types other than "1" to "4" are
				// dropped.
				if (type.equals("1")) { // 轮播图
					ImageView img = new ImageView(mContext);
					img.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					
					// The listener captures this iteration's final book, so each banner opens its
					// own book and logs its own name and id.
					img.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, BookDetailActivity.class);
							intent.putExtra("bookId", book.getId());
							intent.putExtra("bookName", book.getName());
							mContext.startActivity(intent);
							LogPush.sendLog4ReadBanner("clickEvent00026", book.getName(), book.getId(), "4");
						}
					});
					ImageLoader.getInstance().displayImage(book.getIconUrl(),
							img, MyApplication.getInstance()
									.getImageBannerOptions());
					mViewList.add(img);
				} else if (type.equals("2")) { // 本周主打
					mWeekList.add(book);
				} else if (type.equals("3")) { // 热门推荐
					mHotList.add(book);
				} else if (type.equals("4")) { // 热门关键字
					mKeywordList.add(book);
				}
			}
			// The adapters receive the same list objects this class keeps, which onItemClick reads
			// by position.
			mSelectionPagerAdapter.setViews(mViewList);
			mSelectionListAdapter.setList(mWeekList);
			mSelectionKeyWordGridAdapter.setList(mKeywordList);
			mSelectionHotGridAdapter.setList(mHotList);
			break;
		case -1:
			mScrollView.showFailView(0);
			break;
		case 0:
			mScrollView.showConnectFailView(0);
			break;
		}
	}

	private void handleBookClassifyRequest(AbstractHttpResponse response) {
		switch (response.getResponseCode()) {
		case 1:
			if(response.getRetObj() == null){
				mScrollView.showFailView(1);
				Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			// Only the result being a List is checked here; its elements are then used as
			// BookClassifyResponse.
			if(!(response.getRetObj() instanceof List<?>)) {
				mScrollView.showFailView(1);
				Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			mScrollView.showMainView(1);
			
			List<BookClassifyResponse> classsifyList = (List<BookClassifyResponse>) response
					.getRetObj();
			// Views are appended without clearing the layout; onResume relies on this, refetching
			// only while the layout has no children.
			for (int i = 0; i < classsifyList.size(); i++) {
				View classifyView = getClassifyView();
				BookClassifyResponse bookClassify = classsifyList.get(i);
				String categoryName = bookClassify.getCategoryName();
				// Known category names get a fixed title; any other name leaves the layout's
				// default title text.
				if (categoryName.equals("cbwcate")) {
					((TextView) classifyView
							.findViewById(R.id.book_classify_title_tv))
							.setText("出版物分类");
				} else if (categoryName.equals("nscate")) {
					((TextView) classifyView
							.findViewById(R.id.book_classify_title_tv))
							.setText("男生频道");
				} else if (categoryName.equals("nvcate")) {
					((TextView) classifyView
							.findViewById(R.id.book_classify_title_tv))
							.setText("女生频道");
				}
				List<BookSubClassify> bookSubClassify = bookClassify.getList();
				GridView classifyGrid = (GridView) classifyView
						.findViewById(R.id.book_classify_gv);
				BookClassifyGridAdapter adapter = new BookClassifyGridAdapter(
						mContext);
				adapter.setList(bookSubClassify);
				classifyGrid.setAdapter(adapter);
				mClassifyLayout.addView(classifyView);
			}
			// After all categories, a light grey divider 2 pixels high and full width closes the
			// list.
			View lineView = new View(mContext);
			lineView.setBackgroundColor(Color.parseColor("#E1E1E1"));
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 2);
			lineView.setLayoutParams(param);
			mClassifyLayout.addView(lineView);
			break;
		case -1:
			mScrollView.showFailView(1);
			break;
		case 0:
			mScrollView.showConnectFailView(1);
			break;
		}
	}

	/**
	 * Must be called with at least two titles before onResume, which reads titles[0] or titles[1].
	 */
	public void setTitle(String[] titles) {
		this.titles = titles;
	}
}
