/*
 * Drives one list screen from request to display. load picks a request from the list type carried
 * in the intent and sends it through ShareModuleLogic with this object as the callback. callback
 * routes each response by its request flag to a handler, which creates its adapter on the first
 * successful page, attaches it and appends each later page. As the list's AutoLoadCallBack,
 * execute fetches the next page, and isChildList swaps an area detail view back to the area list
 * at the scroll spot the scroll listener saved. setList and setViewwithprogress must run before
 * load, because load and the handlers use both views without a null check.
 */
package com.ixrivik.wobrowser.logic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixrivik.framework.bean.PageInfo;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.ApplicationListResponse;
import com.ixrivik.wobrowser.bean.AreaListDetailResponse;
import com.ixrivik.wobrowser.bean.AreaListResponse;
import com.ixrivik.wobrowser.bean.SubRank;
import com.ixrivik.wobrowser.component.AutoLoadListView;
import com.ixrivik.wobrowser.component.MoreViewInterface;
import com.ixrivik.wobrowser.component.ViewWithProgress;
import com.ixrivik.wobrowser.ui.ListActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.adapter.AreaDetailAdapter;
import com.ixrivik.wobrowser.ui.adapter.AreaListAdapter;
import com.ixrivik.wobrowser.ui.adapter.AutoLoadListAdapter;
import com.ixrivik.wobrowser.ui.adapter.AppListAdapter;
import com.ixrivik.wobrowser.ui.adapter.GameGiftAdapter;
import com.ixrivik.wobrowser.ui.adapter.SubRankAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表模块logic
 * 
 */
public class ListModuleLogic implements IAndroidQuery, AutoLoadListView.AutoLoadCallBack {
	
	public static final int CHANNEL_APP_AREA = 0;
	private static final String TAG = "ListModuleLogic";
	private Context mContext;
	private int listType;
	/**
	 * AREA_TYPE_LIST is the default for from when the intent lacks "listChannel". It is also
	 * compared with listType in load, where it matches case 1.
	 */
	public static final int AREA_TYPE_WAP = 0;
	public static final int AREA_TYPE_LIST = 1;	
	/** 下载渠道 **/
	private int downloadChannel = -1;
	/** 列表来源渠道 **/
	private int from = -1;
	private AreaListAdapter areaListAdapter;
	private AutoLoadListAdapter newAdapter;
	private GameGiftAdapter gameGiftAdapter;
	private AppListAdapter classicGameAdapter;
	private SubRankAdapter subRankAdapter;
	private AreaDetailAdapter areaDetailAdapter;
	private ViewWithProgress viewwithprogress;
	private AutoLoadListView list;
	//定位当前显示的位置
	private int []locationState = new int[2];
	/**
	 * execute marks this adapter as requesting more. Only handleGameClassic, handleGameGift and
	 * handleAppNewList set it, when they first create their adapter; the area list path never
	 * does.
	 */
	private MoreViewInterface currentAdapter;
	/**
	 * 存在专题详情、列表、排行、游戏礼包或经典游戏的适配器时返回当前列表
	 * @return ListView 不满足条件时返回null
	 */
	public ListView getDonloadUpdateItemCache() {
		// Tests only whether these adapters were ever created, not which one is attached, so once
		// any of the five exists the list is returned. areaListAdapter alone does not count.
		boolean isCache1 = areaDetailAdapter!=null || newAdapter!=null || subRankAdapter!=null;
		boolean isCache2 = gameGiftAdapter!=null || classicGameAdapter!=null;
		return isCache1 || isCache2 ? list : null;
	}
	/** 分类ID **/
	private int categoryID = -1;
	/**
	 * Filled from MyApplication in requestAreaListChild; a non-blank value makes that call log a
	 * push statistic.
	 */
	private String areaType = "";
	/** 标题 **/
	private String title;
	/** 排行分类**/
	private static ArrayList<SubRank> subRanks;
	/** 分页信息**/
	private PageInfo pageInfo;
	/** 是否专题页面 **/
	private boolean isBanner2AreaDatil;

	public ListModuleLogic(Context context) {
		mContext = context;
	}

	/**
	 * A channel passed here is kept, because every branch that picks a default channel does so
	 * only while downloadChannel is still -1.
	 */
	public ListModuleLogic(Context context, int channel) {
		mContext = context;
		downloadChannel = channel;
	}

	/**
	 * 加载数据
	 * 
	 * @param intent
	 */
	public void load(Intent intent, AreaListResponse fromObj) {
		/** 重置专题 **/
		isBanner2AreaDatil = false;
		// execute and the retry click pass a null intent, so listType, categoryID and from keep
		// their earlier values.
		if (null != intent) {
			listType = intent.getIntExtra("type", -1);
			/** 仅在尚未设置时从intent读取 **/
			categoryID = categoryID==-1?intent.getIntExtra("categoryID", -1):categoryID;
			from = from==-1?intent.getIntExtra("listChannel", AREA_TYPE_LIST):from;
		}
		// pageInfo is set only by the response handlers, so the first load always asks for index 1
		// and later loads use the next index from the last response.
		int index = 1;
		if(pageInfo!=null){
			index = pageInfo.getNextIndex();
			/** 一般列表-1代表无更多数据，不执行http请求； 专题列表则可一至处理**/
			if(index==-1 && listType!=AREA_TYPE_LIST)return;
		}
		// The tag is set to true before each request. handleGameClassic and handleAppNewList set
		// it back to false, and handleAreaListData does so only when the result is a list.
		list.setTag(true);
		// For cases 2 to 7, the first argument is the request flag that callback switches on: 25,
		// 32 and 35 go to handleAppNewList, 51 to handleGameGift and 52 to handleGameClassic.
		switch (listType) {
		// 专题
		case 0:
			requestAppAreaList(index);
			break;
		// 专题列表
		case 1:
			requestAreaListChild(fromObj, intent);
			break;
		// 新创应用
		case 2:
			ShareModuleLogic.requestApplicationList(
							25,
							4,
							index, 20, 0, this);
			initTitle();
			break;
		// 新游推荐
		case 3:
			ShareModuleLogic.requestApplicationList(
							32,
							5,
							index, 20, 0, this);
			initTitle();
			break;
		// 电子书模块
		case 4:
			ShareModuleLogic.requestApplicationList(
							35,
							9,
							index, 20, categoryID, this);
			/** 电子书为专题，需要标题处理 **/			
			if(mContext instanceof ListActivity)((ListActivity)mContext).initHeadListener("电子书");
			break;
		// 热门电子书
		case 5:
			// Cases 4 and 5 share flag 35 and differ only in the second argument; both pass
			// categoryID, while the other list types pass 0.
			ShareModuleLogic.requestApplicationList(
							35,
							8, index,20, categoryID, this);
			break;
		// 游戏礼包
		case 6:
			ShareModuleLogic.requestApplicationList(
							51,
							6,
							index, 20, 0, this);
			initTitle();
			break;
		// 经典游戏
		case 7:
			ShareModuleLogic.requestApplicationList(
							52,
							7,
							index, 20, 0, this);
			initTitle();
			break;
		// 热门排行
		case 8:
			// Case 8 sends no request. It builds the rank adapter at once from the static
			// subRanks, so the progress view is hidden right away.
			if(downloadChannel==-1){
				downloadChannel = MyApplication.getInstance().isGameTheme()?
						33:42;
			}
			subRankAdapter = new SubRankAdapter(mContext,downloadChannel, title);			
			// When setSubRanks has supplied nothing, isChildList runs and the new adapter is
			// attached without any ranks added.
			if (subRanks == null) {
				isChildList();   
			} else {
				subRankAdapter.getSubRanks().addAll(subRanks);
			}
			list.setAdapter(subRankAdapter);
			subRankAdapter.notifyDataSetChanged();
			viewwithprogress.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * <p>初始化标题逻辑(eBook除外)</p>
	 */
	private void initTitle() {
		if (mContext instanceof ListActivity) {
			// Reads "name" from the activity's own intent, not from the intent passed to load.
			String mtitle = ((ListActivity)mContext).getIntent().getStringExtra("name");			
			((ListActivity)mContext).initHeadListener(mtitle);
		}
	}

	@Override
	public void execute() {
		// Registered through setmCallback. It flags the footer as requesting, then reloads with
		// the stored listType and pageInfo, so the next page index is used.
		if (currentAdapter != null) 
			currentAdapter.setMoreViewRequesting();
		load(null,null);
	}

	@Override
	public void callback(AbstractHttpResponse response) {
		// A null response and unknown flags are ignored.
		if (response != null) {
			int requestId = response.getRequestFlag();
			switch (requestId) {
			// 获取List列表
			case 23:
				handleAreaListData(response);
				break;

			case 24:
				handleAreaDeatilData(response);
				break;
			// 新游/新创
			case 25:
			case 32:
			case 35:
				handleAppNewList(response);
				break;
			// 游戏礼包
			case 51:
				handleGameGift(response);
				break;
			// 经典游戏
			case 52:
				handleGameClassic(response);
				break;
			default:
				break;
			}
		}
	}

	private void handleGameClassic(AbstractHttpResponse response) {
		list.setTag(false);
		if (response.getResponseCode() == 1) {
			if (response.getRetObj() instanceof List<?>) {
				viewwithprogress.setVisibility(View.GONE);
				if(downloadChannel==-1){
					downloadChannel = 40;
				}
				if(classicGameAdapter == null){
					// Created only once, with the channel as it stood then; later pages are
					// appended to its list.
					classicGameAdapter = new AppListAdapter(mContext,downloadChannel);
					list.setAdapter(classicGameAdapter);
					list.setmCallback(this);
					currentAdapter = classicGameAdapter;
				}
				// Kept both for load's next index and for the adapter's own paging.
				pageInfo = response.getPageInfo();
				classicGameAdapter.setPageInfo(pageInfo);
				classicGameAdapter.getGameList().addAll(
						(ArrayList<ApplicationListResponse>) response.getRetObj());
				classicGameAdapter.notifyDataSetChanged();						
			}
		} else {
			// The full-screen error, with code 0 meaning a timeout, appears only while nothing has
			// been shown. Once items are loaded, only the footer is marked failed, so the list
			// stays visible.
			if(classicGameAdapter == null|| classicGameAdapter.getGameList().size() == 0){
				if (response.getResponseCode() == 0) {
					viewwithprogress.showConnectFailView();
				} else {
					viewwithprogress.showFailView();
				}
			}else classicGameAdapter.setMoreViewRequestFailed();
		}
	}

	private void handleGameGift(AbstractHttpResponse response) {
		if (response.getResponseCode() == 1) {
			if (response.getRetObj() instanceof List<?>) {
				viewwithprogress.setVisibility(View.GONE);
				if(downloadChannel==-1){
					downloadChannel = 38;
				}
				if(gameGiftAdapter == null){
					gameGiftAdapter = new GameGiftAdapter(mContext,downloadChannel);
					list.setmCallback(this);
					list.setAdapter(gameGiftAdapter);
					currentAdapter = gameGiftAdapter;
				}
				// Stored for load's next index; unlike handleGameClassic, this method does not
				// hand it to the adapter.
				pageInfo = response.getPageInfo();
				gameGiftAdapter.getAppArrayList().addAll((ArrayList<ApplicationListResponse>) response.getRetObj());
				gameGiftAdapter.notifyDataSetChanged();
			}
		} else {
			// Uses the same rule as handleGameClassic: a full-screen error only while the list is
			// empty, otherwise a failed footer.
			if(gameGiftAdapter == null|| gameGiftAdapter.getAppArrayList().size() == 0){
				if (response.getResponseCode() == 0) {
					viewwithprogress
							.showConnectFailView();
				} else {
					viewwithprogress
							.showFailView();
				}
			}else gameGiftAdapter.setMoreViewRequestFailed();
		}
	}

	/** 渠道号处理 **/
	private void handleAppNewList(AbstractHttpResponse response) {
		list.setTag(false);
		// Codes other than 0, -1 and 1 change nothing except the tag reset above.
		switch (response.getResponseCode()) {
		// 如果网络连接超时显示超时提醒界面
		case 0:
			if(newAdapter == null|| newAdapter.getAppArrayList().size() == 0)
				viewwithprogress.showConnectFailView();
			else newAdapter.setMoreViewRequestFailed();
			break;

		// 如果解析错误或者数据返回失败显示错误界面，数据为空
		case -1:
			if(newAdapter == null|| newAdapter.getAppArrayList().size() == 0)
				viewwithprogress.showFailView();
			else newAdapter.setMoreViewRequestFailed();
			break;

		// 网络请求成功
		case 1:
			if (response.getRetObj() instanceof List<?>) {
				viewwithprogress.setVisibility(View.GONE);
				ArrayList<ApplicationListResponse> arrayList = 
					(ArrayList<ApplicationListResponse>) response.getRetObj();
				/**根据不同列表类型设置对应的下载渠道标识**/
				if(downloadChannel==-1){					
					// Only the first success can set the channel, since afterwards it is no longer
					// -1. For example, flag 32 with no channel given yields 37, which the adapter
					// keeps from then on.
					switch (response.getRequestFlag()) {
						// 新游
						case 32:
							downloadChannel = 37;
							break;
						// 电子书
						case 35:
							downloadChannel = 45;
							break;
						// 新创
						case 25:
							downloadChannel = 30;
							break;
						// 经典
						case 52:
							downloadChannel = 40;
							break;
					}
				}
				if (newAdapter == null) {
					// The adapter is built once with the channel in effect now, so later changes
					// to downloadChannel do not reach it.
					newAdapter = new AutoLoadListAdapter(mContext,0,downloadChannel,null);
					list.setAdapter(newAdapter);
					list.setmCallback(this);
					currentAdapter = newAdapter;
				}
				pageInfo = response.getPageInfo();
				/**存入下次请求页码**/
				newAdapter.setNextPage(pageInfo.getNextIndex());
				newAdapter.getAppArrayList().addAll(arrayList);
				newAdapter.notifyDataSetChanged();
			}else{
				// A successful response whose result is not a list replaces the view with "暂无内容",
				// even if pages are already shown.
				viewwithprogress.showFailView("暂无内容");
			}
			break;
		}
	}

	/**
	 * Area Detail List
	 * @param response
	 */
	private void handleAreaDeatilData(AbstractHttpResponse response) {
		// areaDetailAdapter is created in requestAreaListChild before this response arrives. On
		// success, it replaces the attached area list adapter, whose scroll spot the scroll
		// listener has already saved.
		switch (response.getResponseCode()) {
		// 如果网络连接超时显示超时提醒界面
		case 0:
			viewwithprogress.showConnectFailView();
			break;

		// 如果解析错误或者数据返回失败显示错误界面，数据为空
		case -1:
			viewwithprogress.showFailView();
			break;
			// 网络请求成功
		case 1:
			if (response.getRetObj() instanceof AreaListDetailResponse) {
				viewwithprogress.setVisibility(View.GONE);
				AreaListDetailResponse areaListDetailResponses = (AreaListDetailResponse) response
						.getRetObj();
				//请求分类更新App-title
				String areaName = areaListDetailResponses.getAreaName();
				if(!TextUtils.isEmpty(areaName) && mContext instanceof ListActivity){
					((ListActivity)mContext).reloadTitle(areaName);
				}
				// If the result is not an AreaListDetailResponse, the progress view stays and the
				// adapter is not attached.
				areaDetailAdapter.setResponses(areaListDetailResponses);
				list.setAdapter(areaDetailAdapter);
			}
			break;
		}
	}

	private void handleAreaListData(AbstractHttpResponse response) {
		switch (response.getResponseCode()) {
		// 如果网络连接超时显示超时提醒界面
		case 0:
			viewwithprogress.showConnectFailView();
			break;

		// 如果解析错误或者数据返回失败显示错误界面，数据为空
		case -1:
			viewwithprogress.showFailView();
			break;
			// 网络请求成功
		case 1:
			// The progress view is hidden and pageInfo is updated even when the result is not a
			// list.
			ArrayList<AreaListResponse> areaListResponses = null;
			if (response.getRetObj() instanceof List<?>) {
				areaListResponses = (ArrayList<AreaListResponse>) response
						.getRetObj();
			}
			viewwithprogress.setVisibility(View.GONE);
			pageInfo = response.getPageInfo();
			if (areaListResponses != null) {	
				list.setTag(false);
				if (areaListAdapter == null) {
					// The first page builds the adapter around this page's list. Later pages are
					// appended to its responses, and from is applied again each time.
					areaListAdapter = new AreaListAdapter(mContext,
							areaListResponses, this);
					areaListAdapter.setFrom(from);
					list.setAdapter(areaListAdapter);
					list.setmCallback(this);	
				} else {					
					areaListAdapter.getResponses().addAll(areaListResponses);
					areaListAdapter.setFrom(from);
					areaListAdapter.notifyDataSetChanged();
				}				
				
			}
			break;
		}
	}

	/**
	 * 查询当前列表是否需要返回原来的列表List->专题列表
	 * @return True 在原列表基础上返回 <br>FALSE 关闭Activity，查看更多等其他情况
	 */
	public boolean isChildList(){
		// Returns true only while the detail adapter is attached. In that case it reattaches
		// areaListAdapter and scrolls to the saved first-visible position and top offset.
		boolean isChild = false;
		//专题处理逻辑
		/**List-Detail返回主列表**/
		if (list.getAdapter() instanceof AreaDetailAdapter) {
			isChild = true;
			list.setAdapter(areaListAdapter);
			/**定位展示**/
			list.setSelectionFromTop(locationState[0],locationState[1]);
		}
		
		return isChild;
	}
	
	/**
	 * 是否专题页面
	 * @return
	 */
	public boolean isBanner2AreaDatil(){
		return isBanner2AreaDatil;
	}
	
	/**
	 * 记录listview当前的显示位置
	 * @param view
	 */
	public void setList(AutoLoadListView view){
		// Must be called before load or callback, since both use list directly.
		list = view;
		list.setCustomScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Records only on idle and only while the area list is attached, so scrolling a
				// detail view never overwrites the spot isChildList goes back to.
				if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && list.getAdapter() instanceof AreaListAdapter) {
					locationState = new int[2];
					locationState[0] = view.getFirstVisiblePosition();
					//记录当前被选中的View的上偏移
					if(view.getChildAt(0)!=null){
						// With no child view, the offset stays 0 in the freshly created array.
						locationState[1] = view.getChildAt(0).getTop();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, 
					int visibleItemCount, int totalItemCount) {}
		});
	}
	public void setViewwithprogress(ViewWithProgress view){
		viewwithprogress = view;
		// A tap retries only when failClickEnable allows it, and then reloads with a null intent,
		// so the stored type and page apply.
		viewwithprogress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewWithProgress view = (ViewWithProgress)v;
				if (view.failClickEnable()) {
					view.showProgressView();
					load(null,null);
				}
			}
		});
	}
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title){
		this.title = title;
	}
	/**
	 * 
	 * @param subRanks
	 */
	public static void setSubRanks(ArrayList<SubRank> subRanks) {
		// Static, so the ranks are shared by every instance and read by case 8 of load.
		ListModuleLogic.subRanks = subRanks;
	}
	
	/**
	 * 请求专题列表
	 * @param index
	 */
	private void requestAppAreaList(int index) {
		// Flag 23 routes the response to handleAreaListData; the second argument depends on the
		// game theme.
		ShareModuleLogic.requestAreaList(23,
				MyApplication.getInstance().isGameTheme()?1:0, index, 20, this);
		/** 重置标题 **/
		if(mContext instanceof ListActivity)((ListActivity)mContext).initHeadListener("专题");		
	}
	
	/**
	 * 请求专题列表详细
	 * @param fromObj
	 */
	private void requestAreaListChild(AreaListResponse fromObj, Intent intent) {
		viewwithprogress.showLoading();
		int typeId = -1;
		String titleName = 	"";		
		// With no fromObj, the id and name come from the intent and the screen is marked as a
		// banner area detail; otherwise they come from the tapped list item.
		if (null == fromObj) {
			if(intent!=null){
				titleName = intent.getStringExtra("name");
				typeId = intent.getIntExtra("categoryID", -1);
			}
			if(!TextUtils.isEmpty(titleName) && mContext instanceof ListActivity)
				((ListActivity)mContext).initHeadListener(titleName);
			isBanner2AreaDatil = true;
		} else 
		{
			typeId = fromObj.getAreaID();
			titleName = fromObj.getAreaName();
		}
		// Always requests the first page, with flag 24, which leads to handleAreaDeatilData.
		ShareModuleLogic.requestAreaDetail(
				24, from, 1,
						typeId + "", this);
		if(downloadChannel==-1){
			downloadChannel = MyApplication.getInstance().isGameTheme()?
					39:32;
		}
		// A new detail adapter is made on each call, replacing any earlier one.
		areaDetailAdapter = new AreaDetailAdapter(mContext, fromObj,downloadChannel,titleName);
		//区分推送进入的专题统计逻辑
		try{
			areaType = MyApplication.getInstance().getSubjectType();
			// A non-blank subject type from MyApplication means the area was opened from a push.
			// The push is logged and tagged onto the adapter, then cleared so later opens are not
			// counted again. Any exception in this block is ignored and the request already sent
			// proceeds.
			if(WostoreUtils.isNotBlank(areaType)){//推送进入的统计
				LogPush.writeLog(MyApplication.getInstance().getPushInfo()
						.getPushid(), areaType, "pushArea002s",
						"", typeId + "", "", "", "","");
				areaDetailAdapter.setPushID(MyApplication.getInstance().getPushInfo().getPushid());
				areaDetailAdapter.setAreaID(typeId);
				areaDetailAdapter.setPushType(areaType);
				//专题处理完成后清空
				MyApplication.getInstance().setSubjectType("");
				MyApplication.getInstance().getPushInfo().clearPushInfo();
			}
		}catch(Exception e){
		}
		//更新标题
		if(mContext instanceof ListActivity)((ListActivity)mContext).initHeadListener(titleName);
	}
}
