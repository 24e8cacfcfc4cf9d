/*
 * Backs the recommend, top-list and category tabs of the software module. The class wires their
 * views to adapters and sends requests through ShareModuleLogic, tagging each with a request flag
 * from 1 to 5. callback routes each response by that flag to a handler, which fills an adapter and
 * switches the shared tab container between its progress, main, fail and connect-fail views.
 * Expected order: construct (which registers a broadcast receiver), then setScrollView and
 * setAppScrollView, then initViews, then the per-tab onResume methods; unRegisterUpgradeReceiver
 * releases the receiver. Download-refresh and flow-credit broadcasts edit the recommended list in
 * place, and setAnimation flies an app icon across the visible tab.
 */
package com.ixrivik.wobrowser.logic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixrivik.framework.bean.PageInfo;
import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AdvertisementFirstResponse;
import com.ixrivik.wobrowser.bean.AdvertisementResponse;
import com.ixrivik.wobrowser.bean.ApplicationListResponse;
import com.ixrivik.wobrowser.bean.CategoryResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.component.AutoLoadListView;
import com.ixrivik.wobrowser.component.AutoLoadListViewNew;
import com.ixrivik.wobrowser.component.RedefineExpandListview;
import com.ixrivik.wobrowser.component.ScrollAndAutoListViewLayout;
import com.ixrivik.wobrowser.component.ScrollViewLayoutNew;
import com.ixrivik.wobrowser.ui.EssentialActivity;
import com.ixrivik.wobrowser.ui.ListActivity;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.adapter.AutoLoadListAdapter;
import com.ixrivik.wobrowser.ui.adapter.CategoryGridAdapter;
import com.ixrivik.wobrowser.ui.adapter.CategoryListAdapter;
import com.ixrivik.wobrowser.ui.adapter.RankExpandableAdapter;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 软件模块中recommendFragment,topListFragment,categoryFragment公共类<br>
 */
public final class ApplicationModuleLogic implements IAndroidQuery,
		AutoLoadListView.AutoLoadCallBack,AutoLoadListViewNew.AutoLoadCallBackNew {
	private final int HANDLE_KEY_UESR_GUIDE = 100;

	private int maxLength = 3;

	/** 活动上下文的引用 */
	private Context mContext;
	/** 推荐请求列表的PageInfo */
	private PageInfo appRecommendPageInfo = null;

	/** 各标签页的容器视图 */
	private ScrollViewLayoutNew scrollView;

	/**
	 * Container of the recommend list; supplies the current banner height and whether a banner is
	 * shown.
	 */
	private ScrollAndAutoListViewLayout appScrollView;

	/**
	 * Root views of the three tab pages as passed to initViews; setAnimation animates only inside
	 * the one that is currently shown.
	 */
	private View recommendView, topView, categoryView;

	private AutoLoadListViewNew appRecommendListView;
	private RedefineExpandListview appTopListView;
	private ListView appCategoryList;
	private View appCategoryListHeadView;
	private GridView appCategoryGrid;
	// 请求广告，轮播图标志
	private boolean isAdvertResponsed, isAppRecommendResponsed;

	// 应用Adapter
	private AutoLoadListAdapter appRecommendAdapter;

	private RankExpandableAdapter appTopListAdapter;

	private CategoryGridAdapter categoryGridAdapter;

	private CategoryListAdapter categoryListAdapter;

	/**
	 * Start point and size of the icon fly animation, filled by setSrcList just before
	 * setAnimation uses them.
	 */
	private float srcListX, srcListY;
	private RelativeLayout.LayoutParams mLayoutParams;
	private int appItemWidth;

	/**
	 * banner标签点击事件
	 */
	private View.OnClickListener tagListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each banner button reads the name or link from a fixed position in the tag list: 0
			// for essential, 1 for anticipate, 2 for area and 3 for the light app. Every branch
			// except the light-app failure paths falls through to startActivity below.
			Intent i = new Intent();
			// True when at least one tag has loaded; positions above 0 are also checked against
			// the size before use.
			boolean isHaveTagData = (appRecommendAdapter.getTagsDatas().size() == 0 ? false
					: true);
			String picName ="";
			switch (v.getId()) {
			case R.id.banner_area:
				i.setClass(mContext, ListActivity.class);
				i.putExtra("type", 0);
				// Size greater than 2 guarantees position 2 exists; with fewer tags the list opens
				// without a name and the log gets an empty name.
				if (isHaveTagData && appRecommendAdapter.getTagsDatas().size() > 2) {
					i.putExtra("name", appRecommendAdapter.getTagsDatas()
							.get(2).getName());
					picName = appRecommendAdapter.getTagsDatas()
							.get(2).getName();
				}
				i.putExtra("listChannel", 0);
				LogPush.sendLog4PageClickWallpaper("clickEvent0011", -1, picName);
				break;
			case R.id.banner_essential:
				i.setClass(mContext, EssentialActivity.class);
				if (isHaveTagData){
					i.putExtra("listChannel", appRecommendAdapter
							.getTagsDatas().get(0).getName());
					picName = appRecommendAdapter
							.getTagsDatas().get(0).getName();
				}
				LogPush.sendLog4PageClickWallpaper("clickEvent0010", -1, picName);
				break;
			case R.id.banner_anticipate:
				i.setClass(mContext, ListActivity.class);
				i.putExtra("type", 2);
				if (isHaveTagData && appRecommendAdapter.getTagsDatas().size() > 1){
					i.putExtra("name", appRecommendAdapter.getTagsDatas()
							.get(1).getName());
					picName = appRecommendAdapter.getTagsDatas()
							.get(1).getName();
				}
				LogPush.sendLog4PageClickWallpaper("clickEvent0009", -1, picName);
				break;
			case R.id.banner_lightApp:
				// With fewer than four tags, get(3) throws and the catch shows a toast and returns
				// without starting any activity; a blank link also returns early.
				try {
					String url = appRecommendAdapter.getTagsDatas().get(3)
							.getLinkURL();
					if (WostoreUtils.isBlank(url)) {
						Toast.makeText(mContext, "当前没有链接", Toast.LENGTH_SHORT)
								.show();
						return;
					} else{
						LogPush.sendLog4Activity("clickEvent00030", -1);

						i.setClass(mContext, WebviewActivity.class);
						i.putExtra("clickEvent", "clickEvent00031");
						i.setData(Uri.parse(WostoreUtils
								.urlAdditionalInfo(url)));
						picName = appRecommendAdapter.getTagsDatas().get(3).getName();
						LogPush.sendLog4PageClickWallpaper("clickEvent00030", -1, picName);
					}
				} catch (Exception e) {
					Toast.makeText(mContext, "获取连接失败", Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			}
			mContext.startActivity(i);
		}
	};
	/**
	 * 点击轮播图片跳转
	 */
	private AdapterView.OnItemClickListener bannerClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int rawPosition,
				long id) {
			// The banner gallery reports ever-growing positions so it can cycle, and the modulo
			// maps them back onto the advert list; e.g. 3 adverts and raw position 7 give index 1.
			int position = rawPosition % appRecommendAdapter.getAdvertDatas().size();// 为实现循环切换做准备，rawPosition的值由position分页而改变
			final AdvertisementResponse advertBeans = appRecommendAdapter
					.getAdvertDatas().get(position);
			// Type 0 opens the link in a web view, 1 opens a category list, 2 opens a product
			// detail and 6 passes the advert ID as the page number to goToClientPage; any other
			// type only logs.
			switch (advertBeans.getType()) {
			case 0:
				Intent intent = new Intent(mContext,
						WebviewActivity.class);
				intent.putExtra("clickEvent", "clickEvent00027");
				intent.putExtra("categoryName", "banner");
				intent.setData(Uri.parse(WostoreUtils
						.urlAdditionalInfo(advertBeans.getLinkURL())));
				mContext.startActivity(intent);
				break;
			case 1:
				Intent intent1 = new Intent(mContext,
						ListActivity.class);
				intent1.putExtra("type", 1);
				intent1.putExtra("categoryID", advertBeans.getTypeID());
				intent1.putExtra("name", advertBeans.getName());
				intent1.putExtra("listChannel", 0);
				intent1.putExtra("page", 24);
				intent1.putExtra("downloadchannel", 35);
				mContext.startActivity(intent1);
				break;
			case 2:
				WostoreUtils.goToDetailActivity(mContext,
						advertBeans.getTypeID() + "", advertBeans.getName(),
						35, position, null,
						0, null, null, null, null, null, null, -1);
				break;
			// 跳转到多级页面
			case 6:
				ApplicationModuleLogic.goToClientPage(
						advertBeans.getID() + "", "1",
						advertBeans.getTypeID() + "", advertBeans.getName(),
						advertBeans.getLinkURL(), advertBeans.getSid(),
						advertBeans.getVideoType(), advertBeans.getResource());
				break;
			default:
				break;
			}
			// Logged for every advert type, including types that start nothing.
			LogPush.sendLog4Banner(advertBeans.getID(), 1, null, advertBeans.getName());
		}

	};
	/**
	 * Built without a looper argument, so it binds to the looper of the thread that constructs
	 * this object.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		}
	};
	/**
	 * Created in the constructor and released by unRegisterUpgradeReceiver, which must run before
	 * the activity is destroyed.
	 */
	private UpgradeAppReceiver receiver;

	/**
	 * Registers the receiver at once, so every instance holds a registration until
	 * unRegisterUpgradeReceiver is called.
	 */
	public ApplicationModuleLogic(Activity context) {
		mContext = context; 
		if (receiver == null) {
			receiver = new UpgradeAppReceiver();
			// 实例化过滤器,将更新界面的方法加入到监听中
			IntentFilter filter = new IntentFilter();
			filter.addAction("wostore.download.upgrade.refresh");
			filter.addAction("com.ixrivik.wobrowser.ui.update_get_flow_text");
			// From API 33 the registration is marked not exported, so only broadcasts from this
			// app reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(receiver, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(receiver, filter);
			}
		}
		
	}
	public Context getmContext() {
		return mContext;
	}
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	public void refresh(){
		if(appRecommendAdapter!=null){
			appRecommendAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the recommend list when tab 0 is current and its adapter exists, the top list when
	 * tab 2 is current, and null otherwise, including on the category tab.
	 */
	public ListView getDonloadUpdateItemCache(){
		ListView listview = null;
		int tabType ;
		tabType = scrollView.getCurrIndex();
		if(tabType == 0){  
			if(appRecommendAdapter!=null){ 
			listview = appRecommendListView;//推荐
		}
	}else if(tabType == 2){
		listview = appTopListView;//排行
	} 
		return listview;
	}
	
	/**
	 * 初始化控件
	 */
	public void initViews(View temRecommendView, View temTopView,
			View temCatagoryView) {
		// Must run after setAppScrollView, because setAdapter hands appScrollView to the recommend
		// adapter and list; if it runs earlier, they receive null.
		recommendView = temRecommendView;
		topView = temTopView;
		categoryView = temCatagoryView;

		appRecommendListView = (AutoLoadListViewNew) recommendView
				.findViewById(R.id.app_recommend_list);
		appTopListView = (RedefineExpandListview) topView
				.findViewById(R.id.top_list_listview);
		appCategoryList = (ListView) categoryView.findViewById(R.id.category_lv);
		appCategoryListHeadView = LayoutInflater.from(mContext).inflate(R.layout.category_list_headview, null);
		// The header is added before setAdapter gives this ListView its adapter, an order that
		// older Android releases require.
		appCategoryList.addHeaderView(appCategoryListHeadView);
		appCategoryGrid = (GridView)appCategoryListHeadView.findViewById(R.id.category_gv);
		setAdapter();
	}

	/**
	 * Same position as the literal index 3 that tagListener reads for the light-app banner.
	 */
	private static final int LIGHTAPP_INDEX = 3;

	/**
	 * 设置Adapter
	 */
	private void setAdapter() {
		// Runs before the adapter exists, using whatever appRecommendListView and scrollView hold
		// at that moment.
		resetListHeight(0, true);
		appRecommendAdapter = new AutoLoadListAdapter(mContext, WostoreUtils
				.getgallery3dheight(mContext), tagListener,
				bannerClickListener, 58, null,
				1);
		
		appRecommendAdapter.setAppLogic(this);
		// The recommend adapter reports itself as page "0" and tab 0 of the container.
		appRecommendAdapter.setPage("0");
		appRecommendAdapter.setScrollView(appScrollView, 0);
		appRecommendListView.setAdapter(appRecommendAdapter);
		appRecommendListView.setmCallback(this);
		appRecommendListView.setScrollView(appScrollView);
		appTopListAdapter = new RankExpandableAdapter(mContext, 33);
		appTopListAdapter.setAppFragment(this);
		appTopListView.setAdapter(appTopListAdapter);
		// Consuming every group click stops the user from collapsing groups, which expandAllGroup
		// opens after each load.
		appTopListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
		categoryGridAdapter = new CategoryGridAdapter(mContext);
		appCategoryGrid.setAdapter(categoryGridAdapter);
		categoryListAdapter = new CategoryListAdapter(mContext);
		appCategoryList.setAdapter(categoryListAdapter);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void execute() {
		// Auto-load callback from the recommend list: the footer switches to its requesting state
		// before the next page is asked for.
		appRecommendAdapter.setMoreViewRequesting();
		requestAppRecommendData();
	}

	/**
	 * 重写listview的高度
	 */
	public void resetListHeight(int strHeight, boolean isFirstRest) {
		// The second argument only tells the helper whether the tab container has been set yet.
		WostoreUtils.resetListHeight(mContext, scrollView != null, appRecommendListView,
				strHeight, isFirstRest);
	}

	/**
	 * 回收轮播图片内存
	 */
	public void bannerImageRecyle() {
		appRecommendAdapter.bannerImageRecyle();
	}

	/**
	 * 从banner图片产生跳转事件
	 * 
	 * @param linkPage
	 *            banner跳转的页面编号
	 * @param type
	 *            advertBeans.type
	 * @param productIndex
	 *            产品编号
	 * @param name
	 *            页面名字
	 * 
	 */
	public static void goToClientPage(String linkPage, String type,
			String productIndex, String name, String linkUrl, String sid,
			String videoType, String resourc) {
		// A null page number does nothing. A non-numeric one makes Integer.valueOf throw
		// NumberFormatException. Numbers outside both case groups are ignored.
		if (linkPage != null) {
			switch (Integer.valueOf(linkPage)) {
			// Pages 7 to 10 and 23 to 28 open through FloatUtils using the main activity.
			case 7:
			case 8:
			case 9:
			case 10:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
				FloatUtils.openEntryLink(MainActivity.getActivity(), type, productIndex,
						linkPage, name, sid, videoType, resourc);
				break;

			// These pages open inside MainActivity. The number is parsed and re-printed, so "07"
			// is passed on as "7".
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 37:
			case 38:
			case 39:
				((MainActivity) MainActivity.getActivity())
						.startClientPage(String.valueOf(Integer
								.valueOf(linkPage)));
				break;
			}
		}
	}

	/**
	 * appRecommendFragment显示时调用
	 */
	public void recommendViewOnResume(boolean bannerIsRe) {
		// 第一次进来加载数据，也能点击刷新按钮
		if ((appRecommendAdapter.getAppArrayList().size() == 0)
				&& scrollView.failClickEnable()) {
			// Fires only on a first visit or a retry: no apps loaded yet and the container allows
			// fail-view clicks. All three recommend requests are then sent together.
			scrollView.showProgressView(0);
			//第一次进来是推荐tab时，发推荐list请求
			requestAppRecommendData();
			requestAppRecommendAdverts();
			requestAppTag();
		} else {
			// On a later return, only the advert banner is restarted, and only when one is
			// present.
			if (appRecommendAdapter.hasBannerAd()) {
				appRecommendAdapter.initAdvBanner(bannerIsRe, true);
			}
		}
	}

	/**
	 * 请求推荐的动态banner图
	 */
	private void requestAppRecommendAdverts() {
		// Skipped once adverts are loaded, so revisiting the tab does not append duplicate
		// banners.
		if (appRecommendAdapter.getAdvertDatas().size() == 0) {
			ShareModuleLogic
					.requestAdvertNew(
							4,
							0, this);
		}
	}

	/**
	 * 请求应用banner返回
	 */
	private void handleAppAdvertRequest(AbstractHttpResponse abstractHttpResponse) {
		// Only response code 1 is handled; other codes leave the banner list as it was.
		switch (abstractHttpResponse.getResponseCode()) {
		case 1:
			if (abstractHttpResponse.getRetObj() instanceof AdvertisementFirstResponse) {
				AdvertisementFirstResponse afr = (AdvertisementFirstResponse) abstractHttpResponse
						.getRetObj();
				ArrayList<AdvertisementResponse> temArrayList = (ArrayList<AdvertisementResponse>) afr
						.getList();
				// An empty or null list still marks the adverts as answered, but the adapter is
				// left untouched.
				if (temArrayList != null && !temArrayList.isEmpty()) {
					appRecommendAdapter.getAdvertDatas().addAll(temArrayList);
					appRecommendAdapter.notifyDataSetChanged();
				}
				isAdvertResponsed = true;
				mHandler.sendEmptyMessage(100);
			}
			break;

		}
	}

	/**
	 * 请求应用tag
	 */
	private void requestAppTag() {
		// Tags are also requested only while none are loaded, because later responses append to
		// the list.
		if (appRecommendAdapter.getTagsDatas().size() == 0) {
			ShareModuleLogic.requestAdvertNew(
					5,
					2, this);
		}
	}

	/**
	 * 请求应用tag返回
	 */
	private void handleAppTagRequest(AbstractHttpResponse abstractHttpResponse) {
		switch (abstractHttpResponse.getResponseCode()) {
		case 1:
			if (abstractHttpResponse.getRetObj() instanceof AdvertisementFirstResponse) {
				AdvertisementFirstResponse afr = (AdvertisementFirstResponse) abstractHttpResponse
						.getRetObj();
				ArrayList<AdvertisementResponse> temArrayList = (ArrayList<AdvertisementResponse>) afr
						.getList();
				// Unlike the advert handler, the show flag is applied and the adapter refreshed
				// even when no list came back.
				if (temArrayList != null) {
					appRecommendAdapter.getTagsDatas().addAll(temArrayList);
				}
					appRecommendAdapter.setIsShowAppTag(afr.getIsShow());
					appRecommendAdapter.notifyDataSetChanged();		
			}
			break;
		}
	}

	/**
	 * 请求软件推荐列表
	 */
	public void requestAppRecommendData() {
		// Page 1 is used until a PageInfo has been stored by a successful response.
		int pageNum = 1;
		// 保持PageInfo跟随结果返回
		if (appRecommendPageInfo != null) {
			pageNum = appRecommendPageInfo.getNextIndex();

			// A next index of -1 means the last page has been reached, so nothing is sent and the
			// list keeps its current items.
			if (-1 == pageNum) {
				return;
			}
		}
		// The list's tag stays true while a page is in flight; handleAppRecommendRequest clears it
		// before looking at the result.
		appRecommendListView.setTag(true);
		// Flag 1 routes the reply through callback to handleAppRecommendRequest; pageNum is the
		// only argument that changes between calls.
		ShareModuleLogic
				.requestApplicationList(
						1,
						17,
						pageNum,
						20,
						0,
						this);

	}

	/**
	 * 软件推荐列表回掉
	 */
	private void handleAppRecommendRequest(
			AbstractHttpResponse abstractHttpResponse) {
		// Cleared first so that any outcome ends the in-flight state.
		appRecommendListView.setTag(false);
		switch (abstractHttpResponse.getResponseCode()) {

		// Codes -1 and 0 show the full-page fail view or the connect-fail view only while the list
		// is empty; once items exist, only the load-more footer shows the failure.
		case -1:
			if (appRecommendAdapter.getAppArrayList().size() == 0) {
				scrollView
						.showFailView(0);
			} else {
				appRecommendAdapter.setMoreViewRequestFailed();
			}
			break;

		case 1:
			scrollView
					.showMainView(0);
			if (abstractHttpResponse.getRetObj() instanceof List<?>) {
				// Stored before use, so the next requestAppRecommendData asks for the page after
				// this one; e.g. next index 3 leads to a request for page 3.
				appRecommendPageInfo = abstractHttpResponse.getPageInfo();
				ArrayList<ApplicationListResponse> temArrayList = (ArrayList<ApplicationListResponse>) abstractHttpResponse
						.getRetObj();
				// The page is filtered before it is appended, and pages accumulate across calls.
				WostoreUtils.filtAppList(temArrayList);
				appRecommendAdapter.getAppArrayList().addAll(temArrayList);
				appRecommendAdapter.setNextPage(appRecommendPageInfo
						.getNextIndex());
				appRecommendAdapter.notifyDataSetChanged();

				isAppRecommendResponsed = true;
				mHandler.sendEmptyMessage(100);
			}
			break;
		case 0:
			if (appRecommendAdapter.getAppArrayList().size() == 0) {
				scrollView
						.showConnectFailView(0);
			} else {
				appRecommendAdapter.setMoreViewRequestFailed();

			}
			break;
		}
	}

	/**
	 * appTopListFragment显示时调用
	 */
	public void toplistViewOnResume() {
		// 第一次进来加载数据
		if (appTopListAdapter.getTopListGroup().size() == 0
				&& scrollView.failClickEnable()) {
			// Like the recommend tab, the top list loads only while empty and while fail-view
			// clicks are allowed.
			scrollView
					.showProgressView(2);
			requestAppTopListData();
		}
	}

	/**
	 * 请求排行列表
	 */
	public void requestAppTopListData() {
		// Flag 2 routes the reply to handleAppTopListRequest; the rank list is requested as a
		// single call with no paging.
		ShareModuleLogic
				.requestRankList(
						2,
						0, this);
	}

	/**
	 * 排行列表回掉
	 */
	private void handleAppTopListRequest(
			AbstractHttpResponse abstractHttpResponse) {
		switch (abstractHttpResponse.getResponseCode()) {

		case -1:
			scrollView
					.showFailView(2);
			break;

		case 1:
			scrollView
					.showMainView(2);
			// A String result is skipped and anything else is cast to a list, so the main view can
			// show with no new groups.
			if (!(abstractHttpResponse.getRetObj() instanceof String)) {
				ArrayList arrayList = (ArrayList) abstractHttpResponse
						.getRetObj();
				appTopListAdapter.getTopListGroup().addAll(arrayList);
				appTopListAdapter.notifyDataSetChanged();
				// Groups are expanded again after each load, because only those already expanded
				// stay open when new groups are appended.
				expandAllGroup();
			}
			break;
		case 0:
			scrollView
					.showConnectFailView(2);
			break;
		}
	}

	/**
	 * 展开所有的组信息
	 */
	private void expandAllGroup() {
		for (int i = 0; i < appTopListAdapter.getGroupCount(); i++) {
			appTopListView.expandGroup(i);
		}
	}

	/**
	 * appCategoryFragment显示时调用
	 */
	public void categoryViewOnResume() {
		// 第一次进来加载数据
		if (categoryGridAdapter.getCategoryList().size() == 0
				&& scrollView.failClickEnable()) {
			// Tab index 1 is the category tab; a request is sent only while the grid is empty and
			// fail-view clicks are allowed.
			scrollView
					.showProgressView(1);
			requestAppCategoryData();
		}
	}

	/**
	 * 请求软件分类列表
	 */
	public void requestAppCategoryData() {
		// Only the grid is checked, so a reply whose items all lack a link URL leaves the grid
		// empty and lets a later call request again.
		if (categoryGridAdapter.getCategoryList().size() == 0) {
			ShareModuleLogic
					.requestCategoryList(
							3,
							3, this);
		} else {
			// Data is already present, so the main view is shown without a new request.
			scrollView
					.showMainView(1);
		}
	}

	/**
	 * 软件分类列表回掉
	 */
	private void handleAppCategoryRequest(
			AbstractHttpResponse abstractHttpResponse) {
		switch (abstractHttpResponse.getResponseCode()) {

		case -1:
			scrollView
					.showFailView(1);
			break;

		case 1:
			// The main view is switched in only for a list result; a code-1 reply carrying
			// anything else leaves the progress view showing.
			if (abstractHttpResponse.getRetObj() instanceof List<?>) {
				scrollView
						.showMainView(1);
				List<CategoryResponse> list = (List<CategoryResponse>) abstractHttpResponse
						.getRetObj();
				List<CategoryResponse> gridDatas = new ArrayList<CategoryResponse>();
				List<CategoryResponse> listDatas = new ArrayList<CategoryResponse>();
				// Drains the response list from its front, so it is empty afterwards. Items
				// without a link URL go to the plain list and items with one go to the header
				// grid.
				while (list.size() > 0) {
					CategoryResponse response = list.remove(0);
					if (response.getLinkUrl() == null) {
						listDatas.add(response);
					} else {
						gridDatas.add(response);
					}
				}
				// Both adapters receive fresh lists instead of appending, so a repeat reply
				// replaces the earlier categories.
				categoryGridAdapter.setCategoryList(gridDatas);
				categoryGridAdapter.notifyDataSetChanged();
				categoryListAdapter.setCategoryList(listDatas);
				categoryListAdapter.notifyDataSetChanged();
			}
			break;

		case 0:
			scrollView
					.showConnectFailView(1);
			break;

		}
	}

	@Override
	public void callback(AbstractHttpResponse abstractHttpResponse) {
		// Null responses are dropped. Each flag matches the one its request method sent: 1
		// recommend, 2 top list, 3 category, 4 adverts, 5 tags. Unknown flags are ignored.
		if (abstractHttpResponse != null) {
			switch (abstractHttpResponse.getRequestFlag()) {
			case 1:
				handleAppRecommendRequest(abstractHttpResponse);
				break;
			case 2:
				handleAppTopListRequest(abstractHttpResponse);
				break;
			case 3:
				handleAppCategoryRequest(abstractHttpResponse);
				break;
			case 4:
				handleAppAdvertRequest(abstractHttpResponse);
				break;
			case 5:
				handleAppTagRequest(abstractHttpResponse);
				break;
			}
		}

	}

	/**
	 * 设置推荐列表所在的ScrollView，用于获取当前banner的高度
	 */
	public void setAppScrollView(ScrollAndAutoListViewLayout appScrollView) {
		// Must be called before initViews for the recommend adapter and list to receive this
		// container.
		this.appScrollView = appScrollView;
	}

	/**
	 * Needed before any onResume or response handler runs, since they all call the container
	 * directly.
	 */
	public void setScrollView(ScrollViewLayoutNew scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * 接收软件更新及流量积分的广播
	 *
	 */
	public class UpgradeAppReceiver extends BroadcastReceiver {

		public UpgradeAppReceiver() {

		}

		@Override
		public void onReceive(final Context context, Intent in) {
			// The two actions are the ones registered in the constructor; anything else is
			// ignored.
			String action = in.getAction();
			if ("wostore.download.upgrade.refresh".equals(action)) {
				String packageName = in.getStringExtra("packageName");
				boolean refresh = in.getBooleanExtra("isRefresh", false);
				// Broadcasts flagged isRefresh are ignored; the others remove the named package
				// from the recommend list and from the banner adverts.
				if (null != appRecommendAdapter && !refresh) {
					synchronized (appRecommendAdapter) {
						if (packageName != null) {
							boolean isNotify = false;
							if (null != appRecommendAdapter
									&& !appRecommendAdapter.getAppArrayList()
											.isEmpty()) {
								int size = appRecommendAdapter.getAppArrayList()
										.size();
								// Scans from the end and stops after the first removal, so only
								// the last matching entry goes. Entries whose app type is "3" are
								// kept.
								for (int i = size - 1; i >= 0; i--) {
									if (packageName
											.equalsIgnoreCase(appRecommendAdapter
													.getAppArrayList().get(i)
													.getPackageName())) {
										// The package match above ignores case, while the advert
										// match below is exact.
										if(!appRecommendAdapter.getAppArrayList().get(i).getAppType().equals("3")){
										appRecommendAdapter.getAppArrayList()
												.remove(i);
										isNotify = true;
										break;
										}
									}
								}
							}

							// The loop breaks right after removing, so the for-each iterator is
							// never advanced after the list has changed.
							if (!appRecommendAdapter.getAdvertDatas().isEmpty()) {
								for (AdvertisementResponse advRes : appRecommendAdapter
										.getAdvertDatas()) {
									if (packageName.equals(advRes
											.getPackageName())) {
										appRecommendAdapter.getAdvertDatas()
												.remove(advRes);
										isNotify = true;
										break;
									}
								}
							}
							// The adapter is refreshed only when something was actually removed.
							if (isNotify) {
								appRecommendAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			} else if ("com.ixrivik.wobrowser.ui.update_get_flow_text".equals(action)) {
				String productIndex = in.getStringExtra("productIndex");
				String flowTipDesc = in.getStringExtra("flowTipDesc");
				// The state defaults to 2 when the broadcast carries none.
				int statue = in.getIntExtra("statue", 2);
				if (null == appRecommendAdapter) {
					return;
				}
				synchronized (appRecommendAdapter) {
				if (productIndex != null && null != appRecommendAdapter
						&& !appRecommendAdapter.getAppArrayList().isEmpty()) {
					int size = appRecommendAdapter.getAppArrayList()
							.size();
					boolean isNotify = false;
					DownloadItemInfo downloadItemInfo = null; 
					// Updates only the last app whose product index matches, ignoring case.
					for (int i = size - 1; i >= 0; i--) {
						if (productIndex
								.equalsIgnoreCase(appRecommendAdapter
										.getAppArrayList().get(i)
										.getProductIndex())) {
							ApplicationListResponse applicationListResponse = 
									appRecommendAdapter.getAppArrayList().get(i);
							// Looks up the download-history record by the app's package name, so
							// the text shown after installation can change along with the list.
							downloadItemInfo = WostoreDownloadManager.getDownloadHistoryList().get(applicationListResponse.getPackageName()); 
							if (flowTipDesc != null) {
								applicationListResponse.setFlowTipDesc(flowTipDesc); 
							if(downloadItemInfo!=null){
								downloadItemInfo.setInstalledTitle(flowTipDesc); 
							}
							}else{   
								// Without a supplied description, a success message built from the
								// app's flow number is used for the list, the download record and
								// a toast; e.g. a flow number of 50 gives "您已成功抢得50个流量积分".
								applicationListResponse.setFlowTipDesc("您已成功抢得"
							+ applicationListResponse.getFlowNum()+"个流量积分");
														
							if(downloadItemInfo!=null){
								downloadItemInfo.setInstalledTitle("您已成功抢得"
								 	  				+ applicationListResponse.getFlowNum()+"个流量积分"); 
														}
								Toast.makeText(
										mContext, "您已成功抢得"
							+ applicationListResponse.getFlowNum()+"个流量积分",
										Toast.LENGTH_SHORT).show();
							}
							// The state from the broadcast is applied whether or not a description
							// was supplied.
							applicationListResponse
									.setFlowDownloadState(statue);
							isNotify = true;
							break;
						}
					}
					if (isNotify) {
						appRecommendAdapter
								.notifyDataSetChanged();
						
						// The cached download item is deleted and saved again, so the stored copy
						// gets the new installed title.
						if(downloadItemInfo!=null){
							DownloadCache.deleteDownloadItem(context, 
								downloadItemInfo.getPackageName(), 1);
							DownloadCache.saveDownloadItem(context, 
									downloadItemInfo, 1);
							
						}
					}
				}
				}
			}

		}
	}

	public void unRegisterUpgradeReceiver() {
		// The field is nulled afterwards, so a second call skips unregistering, which Android
		// rejects once the receiver is no longer registered.
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
		}
		receiver = null;
	}
	
	public void setAnimation(ImageView img) {
		// Must run first: it sets the start position and square layout params that both animations
		// below read.
		setSrcList(img);
		//安装动画区域
		if(recommendView.isShown()){			
			// An overlay image on the visible tab copies the clicked icon, or the default icon
			// when it has none, and is animated in place of the icon itself.
			final ImageView view = (ImageView) recommendView
					.findViewById(R.id.app_recommend_animation);
			view.setVisibility(View.VISIBLE);
			if(img.getDrawable()!=null){
				view.setImageDrawable(img.getDrawable());
			}else{
				view.setImageResource(R.drawable.defaulticon);
			}
			view.setLayoutParams(mLayoutParams);
			// First stage lasts 1500 ms: the image shrinks from full to half size around its
			// top-left corner, moves from the icon's position to screen width minus 100 and screen
			// height minus 400, and fades from 1.0 to 0.3 alpha.
			AnimationSet animationSet = new AnimationSet(true);
			ScaleAnimation scaleAnimationDec = new ScaleAnimation(1f, 0.5f,
					1f, 0.5f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
			scaleAnimationDec.setDuration(1500);
			animationSet.addAnimation(scaleAnimationDec);
			// Screen sizes go in directly as pixel offsets; e.g. on a 1080 by 1920 screen the end
			// point is (980, 1520).
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Float.valueOf(srcListX), Float.valueOf(MyApplication
							.getInstance().getScreenWidth() - 100), Float
							.valueOf(srcListY), Float.valueOf(MyApplication
							.getInstance().getScreenHeight()-400));
			translateAnimation.setDuration(1500);
			animationSet.addAnimation(translateAnimation);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
			alphaAnimation.setDuration(1500);
			animationSet.addAnimation(alphaAnimation);
			animationSet.setStartTime(500);
			animationSet.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					// Second stage lasts 300 ms and continues from where the first ended: scale
					// from 0.5 to 0.2, a drop of 100 pixels (from height minus 400 to height minus
					// 300, e.g. 1520 to 1620), and a fade from 0.3 to 0.1.
					AnimationSet animationSet = new AnimationSet(true);
					ScaleAnimation scaleAnimationDec = new ScaleAnimation(
							0.5f, 0.2f, 0.5f, 0.2f,Animation.RELATIVE_TO_SELF, 0f,
							Animation.RELATIVE_TO_SELF, 0f);
					scaleAnimationDec.setDuration(300);
					animationSet.addAnimation(scaleAnimationDec);
					TranslateAnimation translateAnimation = new TranslateAnimation(
							Float.valueOf(MyApplication
									.getInstance().getScreenWidth() - 100), Float
									.valueOf(MyApplication
											.getInstance().getScreenWidth() - 100),
									Float.valueOf(MyApplication
											.getInstance().getScreenHeight()-400),
									Float.valueOf(MyApplication
											.getInstance().getScreenHeight()-300));
					translateAnimation.setDuration(300);
					animationSet.addAnimation(translateAnimation);
					AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 0.1f);
					alphaAnimation.setDuration(300);
					animationSet.addAnimation(alphaAnimation);
					// fillAfter keeps the image at its final small, faded spot once the stage
					// ends.
					animationSet.setFillAfter(true);
					animationSet.setAnimationListener(
							new Animation.AnimationListener(){

								@Override
								public void onAnimationEnd(Animation animation) {
									
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
									
									
								}

								@Override
								public void onAnimationStart(
										Animation animation) {
									
								}
							});
					view.startAnimation(animationSet);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				   
				}

	
				@Override
				public void onAnimationStart(Animation animation) {
				 
				}
				
			});
			animationSet.setStartTime(500);
			animationSet.setFillAfter(true);
			// The set is attached to the view before start, so it plays on the view's next draw.
			view.setAnimation(animationSet);
			animationSet.start();
		}
		//安装动画区域
		if(topView.isShown()){			
			// Same two-stage animation, run on the top-list overlay image; when both tabs report
			// shown, both images animate.
			final ImageView view = (ImageView) topView
					.findViewById(R.id.top_list_animation);
			view.setVisibility(View.VISIBLE);
			if(img.getDrawable()!=null){
				view.setImageDrawable(img.getDrawable());
			}else{
				view.setImageResource(R.drawable.defaulticon);
			} 
			view.setLayoutParams(mLayoutParams);
			AnimationSet animationSet = new AnimationSet(true);
			ScaleAnimation scaleAnimationDec = new ScaleAnimation(1f, 0.5f,
					1f, 0.5f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
			scaleAnimationDec.setDuration(1500);
			animationSet.addAnimation(scaleAnimationDec);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Float.valueOf(srcListX), Float.valueOf(MyApplication
							.getInstance().getScreenWidth() - 100), Float
							.valueOf(srcListY), Float.valueOf(MyApplication
							.getInstance().getScreenHeight()-400));
			translateAnimation.setDuration(1500);
			animationSet.addAnimation(translateAnimation); 
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
			alphaAnimation.setDuration(1500);
			animationSet.addAnimation(alphaAnimation);
			animationSet.setStartTime(500);
			animationSet.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					AnimationSet animationSet = new AnimationSet(true);
					ScaleAnimation scaleAnimationDec = new ScaleAnimation(
							0.5f, 0.2f, 0.5f, 0.2f,Animation.RELATIVE_TO_SELF, 0f,
							Animation.RELATIVE_TO_SELF, 0f);
					scaleAnimationDec.setDuration(300);
					animationSet.addAnimation(scaleAnimationDec);
					TranslateAnimation translateAnimation = new TranslateAnimation(
							Float.valueOf(MyApplication
									.getInstance().getScreenWidth() - 100), Float
									.valueOf(MyApplication
											.getInstance().getScreenWidth() - 100),
									Float.valueOf(MyApplication
											.getInstance().getScreenHeight()-400),
									Float.valueOf(MyApplication
											.getInstance().getScreenHeight()-300));
					translateAnimation.setDuration(300);
					animationSet.addAnimation(translateAnimation);
					AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 0.1f);
					alphaAnimation.setDuration(300);
					animationSet.addAnimation(alphaAnimation);
					animationSet.setFillAfter(true);
					animationSet.setAnimationListener(
							new Animation.AnimationListener(){

								@Override
								public void onAnimationEnd(Animation animation) {
									
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
									
									
								}

								@Override
								public void onAnimationStart(
										Animation animation) {
									
								}
							});
					view.startAnimation(animationSet);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				   
				}

	
				@Override
				public void onAnimationStart(Animation animation) {
				 
				}
				
			});
			animationSet.setStartTime(500);
			animationSet.setFillAfter(true);
			view.setAnimation(animationSet);
			animationSet.start();
		}
		
		
	}

	private void setSrcList(View view) {
		// The -1 defaults stay only if getLocationOnScreen leaves the array unfilled.
		int[] location = new int[] { -1, -1 };
		view.getLocationOnScreen(location);
		srcListX = location[0] ; 
		// The start point sits 200 pixels above the icon's on-screen top; e.g. an icon at (40,
		// 700) starts the flight at (40, 500).
		srcListY = location[1] - 200 ; 
		// The overlay is sized as a square with the side taken from the app item dimension.
		appItemWidth = mContext.getResources()
				.getDimensionPixelSize(R.dimen.fsend_app_item);
		mLayoutParams = new RelativeLayout.LayoutParams(appItemWidth,
				appItemWidth);

	}
	
	public void stopCycle() {
		// Null before initViews has run, so the banner cycle is only stopped or started once the
		// adapter exists.
		if (null != appRecommendAdapter) {
			appRecommendAdapter.stopCycle(); 
		}
	}
	
	public void startCycle() {
		if (null != appRecommendAdapter) {
			appRecommendAdapter.startCycle(); 
		}
	}
	
	/**
	 * 屏幕高度改变时候调用的函数
	 */
	public void onChangeScreenHeight() {
		int bannerShowHeight;
		boolean hasBanner;
		// Skips resizing under the same condition that triggers a first load in
		// recommendViewOnResume.
		if(appRecommendAdapter.getAppArrayList().size() == 0
				&& scrollView.failClickEnable()){
			return;
		}
		bannerShowHeight = appScrollView.getCurBannerHeight();
		// The flag is the inverse of the banner being shown; e.g. a visible banner 300 pixels high
		// gives resetListHeight(300, false).
		hasBanner = ! appScrollView.isCurHasBanner();
		resetListHeight(bannerShowHeight, hasBanner);
	}
}
