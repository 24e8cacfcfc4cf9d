/*
 * Drives a category screen with one auto-loading app list per subcategory of the static current
 * category. setCurrentCategory must be called before construction, because the constructor builds
 * one adapter per subcategory from it, selects the first subcategory and requests that
 * subcategory's first page. The host must then call setViews, which pairs each page view's list
 * with the adapter at the same index, and setScrollView, which reports which page is showing. Page
 * cursors and results are kept per subcategory id in pageInfos and dataMap, while niIndexCurrent
 * picks the on-screen list. Replies return through callback with the subcategory id as request
 * flag, and each list's tag is true while a request for it is in flight.
 */
package com.ixrivik.wobrowser.logic;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.bean.PageInfo;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ApplicationListResponse;
import com.ixrivik.wobrowser.bean.CategoryResponse;
import com.ixrivik.wobrowser.bean.SubCategory;
import com.ixrivik.wobrowser.component.AutoLoadListView;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.component.ViewWithProgress;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.adapter.AutoLoadListAdapter;
import com.ixrivik.wobrowser.ui.adapter.CategorySortTitleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategorySortLogicNew implements IAndroidQuery,AutoLoadListView.AutoLoadCallBack {
	/**
	 * Static, so the category set before opening the screen is shared by every instance until it
	 * is replaced.
	 */
	private static CategoryResponse currentCategory;
	private ImageButton backButton,searchButton;
	private TextView titleView;
	
	private CategorySortTitleAdapter sortTitleAdapter;
	/**
	 * Index i serves subcategory i and, after setViews, the list on page i.
	 */
	private ArrayList<AutoLoadListAdapter> arraySortListAdapter = new ArrayList<AutoLoadListAdapter>();
	
	private ArrayList<AutoLoadListView> arraySortListView;
	
	private Context mContext;
	private ViewWithProgress loadingScreen;
	private LinearLayout categorySortRoot;
	/**
	 * Latest page info per subcategory id; a next index of -1 stops further requests for that
	 * subcategory.
	 */
	private HashMap<Integer,PageInfo> pageInfos = new HashMap<Integer,PageInfo>();
	/**
	 * All results received so far per subcategory id, across every page requested.
	 */
	private HashMap<Integer,ArrayList<ApplicationListResponse>> dataMap = new HashMap<Integer,ArrayList<ApplicationListResponse>>();
	private HashMap<Integer,int[]> scrollYMap = new HashMap<Integer,int[]>();
	private ArrayList<ApplicationListResponse> appListResponses;
	private ArrayList<ArrayList<ApplicationListResponse>> arrayApplistResponses = new ArrayList<ArrayList<ApplicationListResponse>>();
	
	private ScrollViewLayout scrollView;
	private ArrayList<View> views;	// 替换成scrollView之后的屏幕相同高度的View
	int niTitleCount;					// 标题的个数
	int niIndexCurrent;					// 记录当前的位置
	int niIndexLast;					// 记录上一次请求的位置
	ArrayList<Integer> arrayNiHave = new ArrayList<Integer>();	// 记录已经加载过了的请求过的view
	
	/**
	 * Holds the subcategory id of the selected list, as passed to the request methods, not a list
	 * position.
	 */
	private int currentListIndex;

	public CategorySortLogicNew(Context context,LinearLayout root){
		mContext = context;
		categorySortRoot = root;
		// niTitleCount must be set before initViews, because initViews creates one adapter per
		// title.
		if(null != currentCategory && null != currentCategory.getList())
			niTitleCount = currentCategory.getList().size();
		
		initViews();
		
		if(currentCategory!=null&&currentCategory.getList()!=null){
			try {
				// Any exception here is swallowed, which leaves the list empty, so the check below
				// shows a toast and closes the screen.
				sortTitleAdapter.getCategories().addAll((ArrayList) currentCategory.getList());
			} catch (Exception e) {
				// ignore
			}
			if (sortTitleAdapter.getCategories().size() == 0) {
				Toast.makeText(mContext, "该分类暂时没有应用，请选择其它分类浏览", Toast.LENGTH_SHORT).show();
				((Activity) mContext).finish();
				return;
			}
			// The first subcategory is selected and its first page is requested at once, before
			// any list view exists.
			currentListIndex = ((SubCategory) sortTitleAdapter.getCategories().get(0)).getSubCategoryID();
			sortTitleAdapter.setSelectedCategory(currentListIndex);
			titleView.setText(currentCategory.getCategoryName());
			loadingScreen.showProgressView();
			requestCategoryList(currentListIndex);
		}
		
		setListeners();
	}

	public static CategoryResponse getCurrentCategory() {
		return currentCategory;
	}

	public static void setCurrentCategory(CategoryResponse currentCategory) {
		CategorySortLogicNew.currentCategory = currentCategory;
	}
	
	private void initViews(){
		backButton = (ImageButton)categorySortRoot.findViewById(R.id.back_button);
		searchButton = (ImageButton)categorySortRoot.findViewById(R.id.search_button);
		titleView = (TextView)categorySortRoot.findViewById(R.id.category_sort_title);
		loadingScreen = (ViewWithProgress)categorySortRoot.findViewById(R.id.loading_screen);
		sortTitleAdapter = new CategorySortTitleAdapter(mContext);
		
		String strParentSort = "";// 父分类名称
		if (null != currentCategory)
			strParentSort = currentCategory.getCategoryName();
		// 添加多少子分类就添加多少AdapterView
		for (int i = 0; i < niTitleCount; i++) {
			String subSort = "";// 子分类名称
			if (null != currentCategory.getList()) {
				ArrayList<SubCategory> list = (ArrayList<SubCategory>) currentCategory.getList();
				SubCategory subCategory = list.get(i);
				subSort = subCategory.getSubCategoryName();

			}
			arraySortListAdapter.add(i, new AutoLoadListAdapter(mContext, 0, 
					MyApplication.getInstance().isGameTheme() ? 43 : 34, strParentSort + "-->" + subSort));
		}
	}
	
	private void setListeners(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)mContext).finish();
			}
		});
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WostoreUtils.goToSearchActivity(mContext);
			}
		});
		
		// Retries use requestCategoryListMore, which skips the already-loaded check, so a failed
		// page can be requested again.
		loadingScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingScreen.showProgressView();
				requestCategoryListMore(currentListIndex);
			}
		});
	}
	
	/**
	 * Returns the list on the page now showing; setViews must have run first.
	 */
	public ListView getDonloadUpdateItemCache(){
		return arraySortListView.get(niIndexCurrent);
	}

	/**
	 * If the page has changed since the last request, paging restarts at index 1. Otherwise the
	 * stored next index is used: on page 0 with no page info the index is 1, and after a reply
	 * whose next index is 2 it becomes 2. A next index of -1 ends the call.
	 */
	public void requestCategoryList(int categoryID){
		currentListIndex = categoryID;
		int index = 1;
		if (null != scrollView)
			niIndexCurrent = scrollView.getCurrIndex();
		if (niIndexCurrent != niIndexLast)
			niIndexLast = niIndexCurrent;
		else {
			PageInfo page = pageInfos.get(categoryID);
			if (page != null) {
				index = page.getNextIndex();
				if (-1 == index)
					return;
			}
		}

		// 已加载过且有数据的页面不再请求
		if (arrayNiHave.contains(niIndexCurrent)) {
			if (null != arraySortListView)
				if (null != arraySortListView.get(niIndexCurrent))
					if (((AutoLoadListAdapter) arraySortListView.get(niIndexCurrent).getAdapter()).getAppArrayList()
							.size() != 0)
						return;
		}

		// Progress covers the screen only when the list is empty, so loading an extra page does
		// not hide the items already shown.
		if (null == arraySortListView || ((AutoLoadListAdapter) arraySortListView.get(niIndexCurrent).getAdapter())
				.getAppArrayList().size() == 0)
			loadingScreen.showProgressView();

		if (null != arraySortListView)
			if (null != arraySortListView.get(niIndexCurrent))
				arraySortListView.get(niIndexCurrent).setTag(true);
		
		// categoryID is passed again as the last argument; callback reads it back through
		// getRequestFlag to know which subcategory the reply belongs to.
		ShareModuleLogic.requestApplicationList(categoryID,
				MyApplication.getInstance().isGameTheme() ? 3 : 1, index, 20,
				categoryID, this);
	}
	
	/**
	 * Same as requestCategoryList without the already-loaded check; used for end-of-list loads and
	 * retries.
	 */
	public void requestCategoryListMore(int categoryID){
		currentListIndex = categoryID;
		int index = 1;
		if (null != scrollView)
			niIndexCurrent = scrollView.getCurrIndex();
		if (niIndexCurrent != niIndexLast)
			niIndexLast = niIndexCurrent;
		else {
			PageInfo page = pageInfos.get(categoryID);
			if (page != null) {
				index = page.getNextIndex();
				if (-1 == index)
					return;
			}
		}

		if (null == arraySortListView || ((AutoLoadListAdapter) arraySortListView.get(niIndexCurrent).getAdapter())
				.getAppArrayList().size() == 0)
			loadingScreen.showProgressView();

		if (null != arraySortListView)
			if (null != arraySortListView.get(niIndexCurrent))
				arraySortListView.get(niIndexCurrent).setTag(true);
		
		ShareModuleLogic.requestApplicationList(categoryID, MyApplication.getInstance().isGameTheme()?3:1, index, 20,
				categoryID, this);
	}

	@Override
	public void callback(AbstractHttpResponse response) {
		switch (response.getResponseCode()) {
		case -1:
				if (null != arraySortListView && null != arraySortListView.get(niIndexCurrent))
					arraySortListView.get(niIndexCurrent).setTag(false);
				loadingScreen.showFailView();
			break;
		case 0:
				if (null != arraySortListView && null != arraySortListView.get(niIndexCurrent))
					arraySortListView.get(niIndexCurrent).setTag(false);
				loadingScreen.showConnectFailView();
			break;
		case 1:
			// A null result also fails the instanceof test, so it takes the failure branch.
			arraySortListView.get(niIndexCurrent).setTag(false);
			if (!(response.getRetObj() instanceof List)) {
				// 服务端数据返回不正确，显示失败页面
				loadingScreen.showFailView();
				Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
				scrollView.showFailView(scrollView.getCurrIndex());
				break;
			}
			if (null != response.getRetObj()) {
				scrollView.showMainView(scrollView.getCurrIndex());
				loadingScreen.hideLoading();
				// Results are stored under the replying subcategory even if the user has switched
				// away; the adapter is updated only when that subcategory is still the selected
				// one.
				int categoryID = response.getRequestFlag();
				appListResponses = dataMap.get(categoryID);
				if(null==appListResponses){
					appListResponses = new ArrayList<ApplicationListResponse>();
					dataMap.put(categoryID, appListResponses);
				}
				appListResponses.addAll((ArrayList<ApplicationListResponse>)response.getRetObj());
				PageInfo pageInfo = response.getPageInfo();
				pageInfos.put(categoryID, pageInfo);
				if(categoryID==currentListIndex){
					arraySortListAdapter.get(niIndexCurrent).setNextPage(pageInfo.getNextIndex());
					// The adapter is cleared and refilled with the full stored list: after two
					// pages of 20 items, dataMap holds 40 and the adapter is refilled with all 40.
					arraySortListAdapter.get(niIndexCurrent).getAppArrayList().clear();
					arraySortListAdapter.get(niIndexCurrent).getAppArrayList().addAll(appListResponses);
					arraySortListAdapter.get(niIndexCurrent).notifyDataSetChanged();
				}
				// The same index can be added more than once; only contains is checked on it.
				arrayNiHave.add(niIndexCurrent);
			}
			break;
		}
	}

	/**
	 * Called by the list when it reaches its end; it requests the next page of the selected
	 * subcategory.
	 */
	@Override
	public void execute() {
		requestCategoryListMore(currentListIndex);
	}

	/**
	 * views must not hold more entries than there are adapters, since view i takes adapter i. Each
	 * list is sized to the screen height minus the title dimension and starts with tag false,
	 * meaning no request in flight.
	 */
	public void setViews(ArrayList<View> views) {
		this.views = views;
		arraySortListView = new ArrayList<AutoLoadListView>();
		for (int i = 0; i < views.size(); i++) {
			arraySortListView.add(((AutoLoadListView) views.get(i).findViewById(R.id.category_sort_list)));
			arraySortListView.get(i).setAdapter(arraySortListAdapter.get(i));
			arraySortListView.get(i).setmCallback(this);
			arraySortListView.get(i).getLocationOnScreen(new int[] { -1, -1 });
			arraySortListView.get(i).getLayoutParams().height = (int) (MyApplication.getInstance().getScreenHeight() - mContext.getResources()
					.getDimension(R.dimen.title_dis));
			arraySortListView.get(i).setTag(false);
		}
	}

	public void setScrollView(ScrollViewLayout scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * 设置当前的位置(与currIndex等同)
	 * 
	 * @param index
	 */
	public void setCurrIndex(int index) {
		// Only moves the scroll view; niIndexCurrent is updated from it at the next request.
		scrollView.setCurrentIndex(index);
	}

}
