/*
 * Shows a header strip of up to five followed videos and, beneath it, an expandable list of cached
 * downloads grouped by series. The strip is built by initWatcherData from VideoWatcherManager's
 * list, and is rebuilt on restart only when that list's hash code has changed. The list is built
 * by initData: sortData groups type-3 items from WostoreDownloadManager's queue and history into
 * videoCacheMap, each group is ordered by episode, and the adapter list is replaced. The shared
 * hasContent flag decides whether the list or the empty placeholder is shown.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.videowatcher.VideoWatcherManager;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.VideoCacheDownloadInfo;
import com.ixrivik.wobrowser.bean.VideoWatchItemInfo;
import com.ixrivik.wobrowser.component.CustomDialogCallback;
import com.ixrivik.wobrowser.ui.adapter.VideoCacheExpandleAdapter;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 关注视频和缓存区域的管理类
 */
public class VideoManagerActivity extends Activity {

	/**
	 * Adapter whose list initData replaces; it also owns the popup that Back dismisses.
	 */
	private VideoCacheExpandleAdapter expandableAdapter;
	/**
	 * Width of one strip item in pixels, set in initView; heigth follows from it.
	 */
	private int width;
	private int heigth;
	private HorizontalScrollView horizontalscrollview;
	private LinearLayout watcherLayout;
	private ExpandableListView listview;
	/**
	 * Hash code of the watcher list when the strip was last built; onRestart compares it to detect
	 * changes.
	 */
	private int watcherHashCode;
	private LinearLayout noContentLayout;
	/**
	 * Set in onCreate and cleared by the first onResume, so initData runs on first display only;
	 * later reloads come through notifyVideoDownload.
	 */
	private boolean isNeedRefresh = false;
	/**
	 * 关注视频最大显示数
	 */
	private static int SHOW_WATCH_VIDEO_NUM = 5;
	/**
	 * Groups keyed by television id; cleared and refilled on each initData call.
	 */
	private Map<String,VideoCacheDownloadInfo> videoCacheMap = new HashMap<String,VideoCacheDownloadInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.video_manager_main);
        noContentLayout = (LinearLayout) findViewById(R.id.video_manager_main_no_content);
        // The list must be found before initView, because initView adds the header to it.
        listview = (ExpandableListView)findViewById(R.id.video_expandable_list);
        // The header is added here, before setAdapter, which older Android versions require.
        initView();
        initHeadListener();
        expandableAdapter = new VideoCacheExpandleAdapter(this,listview);
        expandableAdapter.setPopWindowAssociatView(findViewById(R.id.video_horizontal_scrollview_main_layout));
        listview.setAdapter(expandableAdapter);
        // Removes the default expand arrow; initData expands every group anyway.
        listview.setGroupIndicator(null);
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes long presses so the list does no default long-click
				// handling.
				return true;
			}
		});
        isNeedRefresh =true;

	}
	
	@Override
    protected void onRestart() {
        super.onRestart();
        // A changed hash code is taken to mean the followed videos changed, so only then is the
        // strip rebuilt.
        if(watcherHashCode != VideoWatcherManager.getWatcherList().hashCode()){
        	initWatcherData();
        }
    }
	
	/**
	 * 初始化view
	 */
	private void initView(){
		// Item size comes from screen width: on a 1080-pixel screen, width is 1080*9/20 = 486 and
		// heigth is 486*6/10 = 291.
		width =  MyApplication.getInstance().getScreenWidth()*9/20;
		heigth = width*6/10;
		View viewHeader = View.inflate(this, R.layout.video_manager_header, null);
		watcherLayout = (LinearLayout)viewHeader.findViewById(R.id.video_horizontal_scrollview_layout);
		horizontalscrollview = (HorizontalScrollView)viewHeader.findViewById(R.id.video_horizontal_scrollview);
		// The scroll view is fixed at item height so the strip is exactly one row tall.
		horizontalscrollview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT ,heigth));
		initWatcherData();
		listview.addHeaderView(viewHeader);
	}
	
	/**
	 * Set once the strip or the download list has anything to show; onResume shows the placeholder
	 * while it is false.
	 */
	private boolean hasContent = false;
	/**
	 * 初始化关注数据
	 */
	public void initWatcherData(){
		if(VideoWatcherManager.getWatcherList().isEmpty()){
			horizontalscrollview.setVisibility(View.GONE);
		}else{
			// Recorded before rebuilding so onRestart can tell whether the list changed since.
			watcherHashCode = VideoWatcherManager.getWatcherList().hashCode();
			horizontalscrollview.setVisibility(View.VISIBLE);
		 	ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(width,heigth);
	    	// Image takes the top three quarters and title the bottom quarter: with heigth 291,
	    	// that is 218 and 72 pixels.
	    	RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT ,heigth*3/4);
	    	RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT ,heigth*1/4);
	    	View view = null;
	    	int len = VideoWatcherManager.getWatcherList().size();
	    	// Clears old items so a rebuild does not duplicate them.
	    	watcherLayout.removeAllViews();
	    	// Stops at SHOW_WATCH_VIDEO_NUM, so a list of eight shows only its first five.
	    	for(int i = 0 ; i < len&&i<SHOW_WATCH_VIDEO_NUM;i++){
	    		final VideoWatchItemInfo info = VideoWatcherManager.getWatcherList().get(i);
	    		view = View.inflate(this, R.layout.video_watcher_item, null);
	    		view.setLayoutParams(param);
	    		ImageView img = (ImageView)view.findViewById(R.id.video_watcher_item_icon);
	    		img.setLayoutParams(imageParam);
	    		ImageLoader.getInstance().displayImage(info.getIconURL(),img , MyApplication.getInstance().getVideoWatcherOptions());
	    		img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// On a 3G connection the user must confirm in a dialog before playback;
						// otherwise it opens at once.
						if(WostoreUtils.is3G()){
							WostoreUtils.showCustomDefineDialog(VideoManagerActivity.this,
									getResources().getString(R.string.video_history_watcher_tips),
									new CustomDialogCallback() {
										
										@Override
										public void callBack() {
											VideoWatchItemInfo itemInfo = info;
											openWatcherHistory(itemInfo);	
										}

										
									});
						}else{
							openWatcherHistory(info);
						}

						int videoId=0;
						// The click is logged with the numeric video id, or 0 when the id is not a
						// number.
						try{videoId=Integer.valueOf(info.getVideoId());}catch(Exception e){}
						LogPush.sendLog4Entertainment("clickEvent00140", -1, -1, -1, videoId, info.getTitle());

						
						
					}
					public void openWatcherHistory( VideoWatchItemInfo info)
					{
						// A finished download keyed by the item's vid is played from its local
						// file when the Sohu app is installed.
						DownloadItemInfo data =WostoreDownloadManager.getDownloadHistoryList().get(info.getVid());
						if(data!=null&&WostoreUtils.isInstallSohu()){
							WostoreUtils.openSohuVideo(data.getFilePath());
						}else{
							if(!WostoreUtils.hasInternet()){
								Toast.makeText(getApplicationContext(), 
										getResources().getString(R.string.video_watch_no_connected), 
										Toast.LENGTH_SHORT).show();
							}else{
								// Direct Sohu playback needs a usable sid and vid list and an
								// episode index inside that list; anything else falls back to the
								// detail page.
								if(WostoreUtils.isInstallSohu()&&!TextUtils.isEmpty(info.getSid())
										&&!"0".equals(info.getSid())&&
										!TextUtils.isEmpty(info.getVidList()) &&!"0".equals(info.getVidList())
										&&isValidEpisode(info)){
									// Uses the first sid segment and the vid at the episode index:
									// with vidList "11|22|33" and episode "1", vid "22" is opened.
									WostoreUtils.openSohuVideo(
											VideoManagerActivity.this,
											info.getSid().split("\\|")[0], 
											info.getVidList().split("\\|")[Integer.parseInt(info.getEpisode())]);
								}else{
									WostoreUtils.goToVideoDetailActivity(
											VideoManagerActivity.this,
											info.getVideoId(),
											info.getVidList(),
											info.getSid(), 
											info.getType(),
											info.getResource(),
											null);
								}
							}
						}


					}
					});
	    		TextView txt = (TextView)view.findViewById(R.id.video_watcher_item_title);
	    		// The same params objects are shared by every item, so adding the rule again each
	    		// pass has no extra effect.
	    		textParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    		txt.setLayoutParams(textParam);
	    		txt.setText(info.getTitle());
	    		watcherLayout.addView(view);
	    		hasContent = true;
	    	}
	    	// If onResume hid the list while empty, a non-empty strip makes it visible again.
	    	if(hasContent&&listview.getVisibility()==View.GONE){
	    		listview.setVisibility(View.VISIBLE);
	    		noContentLayout.setVisibility(View.GONE);
	    	}		
		}	
	}
	
	/**
	 * An episode is valid only if it parses and indexes the vid list: with "a|b", 0 and 1 pass,
	 * while 2, -1 or "x" fail.
	 */
	private boolean isValidEpisode(VideoWatchItemInfo info){
		try{
			int episode = Integer.parseInt(info.getEpisode());
			return episode >= 0 && episode < info.getVidList().split("\\|").length;
		}catch(NumberFormatException e){
			return false;
		}
	}
	
	/**
	 * 首页Header点击监听
	 */
	public void initHeadListener() {
		ImageButton backBtn = (ImageButton) findViewById(R.id.back_button);
		ImageButton searchBtn = (ImageButton) findViewById(R.id.search_button);
		// The search button is reused as a shortcut to VideoActivity, which replaces this screen.
		searchBtn.setImageResource(R.drawable.video_manager_icon);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back_button:
					finish();
					break;
				case R.id.search_button:
					startActivity(new Intent(MyApplication.getInstance(),VideoActivity.class));
					finish();
					break;
				default:
					break;
				}
			}
		};
		backBtn.setOnClickListener(onClickListener);
		searchBtn.setOnClickListener(onClickListener);
		TextView titleTv = (TextView) findViewById(R.id.category_sort_title);
		titleTv.setText(R.string.video_manager_title);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
    	// Tells the floating window which page is current; -1 is passed for this screen.
    	FloatWindowManager.setCurrentPage(-1, VideoManagerActivity.this, null);
    	if(isNeedRefresh){
    		isNeedRefresh = false;
    		initData();
    	}
    	// With nothing to show, the placeholder opens VideoActivity when tapped and closes this
    	// screen.
    	if(!hasContent){
    		noContentLayout.setVisibility(View.VISIBLE);
    		noContentLayout.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				startActivity(new Intent(MyApplication.getInstance(),VideoActivity.class));
    				finish();
    			}
    		});
    		listview.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * Reloads the list 100 ms later on the main thread, so callers on any thread can trigger it.
	 */
	public void notifyVideoDownload(){
		Handler handler = new Handler(getMainLooper());
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initData();
			}
		}, 100);
	}
	
	public void initData(){
		videoCacheMap.clear();
		Map<String, DownloadItemInfo> downloadQueue = WostoreDownloadManager.getDownloadQueue();
		// The queue is grouped before history, so a group seen in both takes its metadata from the
		// queue item.
		if((!downloadQueue.isEmpty())){
			 sortData(downloadQueue);
    	}
		Map<String, DownloadItemInfo> historyQueue = WostoreDownloadManager.getDownloadHistoryList();
		if(!historyQueue.isEmpty()){
			sortData(historyQueue);
    	 }
		// The adapter list is always cleared; if the map is empty, the adapter ends up empty.
		expandableAdapter.getList().clear();
		if(!videoCacheMap.isEmpty()){
			hasContent = true;
			listview.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
			Collection<VideoCacheDownloadInfo>  collect = videoCacheMap.values();
			for(VideoCacheDownloadInfo data:collect){
				if(!data.getList().isEmpty()){
					Collections.sort(data.getList(), new Comparator<DownloadItemInfo>() {

						@Override
						public int compare(DownloadItemInfo lhs,
								DownloadItemInfo rhs) {
							// An order that fails to parse counts as 0: "3" versus "x" gives 3 - 0
							// = 3, so "x" sorts first.
							int lhi = 0;
							int rhi = 0;
							try{
								lhi = Integer.valueOf(lhs.getVideoOrder());
							}catch(Exception e){
								
							}
							try{
								rhi = Integer.valueOf(rhs.getVideoOrder());
							}catch(Exception e){
								
							}
							return lhi-rhi;
						}
					});
				}
			}
			// Groups are added in the HashMap's iteration order; the code does not sort the groups
			// themselves.
			expandableAdapter.getList().addAll(collect);
			int len = expandableAdapter.getList().size();
			for(int i=0;i<len;i++){
				// Group indexes start at 0 after the header, so every group is expanded.
				listview.expandGroup(i);
			}
		}
		expandableAdapter.notifyDataSetChanged();

	}
	
	
	
	/**
	 * 按剧集ID分组
	 * @param downloadQueue
	 */
	public void sortData(Map<String, DownloadItemInfo> downloadQueue){
		for(DownloadItemInfo info:downloadQueue.values()){	
			// Only items of type 3 are grouped; all others are skipped.
			if(info.getType()==3){
				// The first item seen for a television id creates the group and supplies its icon,
				// titles and vid list; later ones are only appended.
				if(videoCacheMap.get(info.getTelevisionId())==null){
					VideoCacheDownloadInfo downloadInfo = new VideoCacheDownloadInfo();
					downloadInfo.setIconUrl(info.getIconUrl());
					downloadInfo.setSize(info.getTotalSize());
					downloadInfo.setVideoId(info.getTelevisionId());
					downloadInfo.setVid(info.getPackageName());
					downloadInfo.setTitle(info.getCategoryName());
					downloadInfo.setSubTitle(info.getTitle());
					downloadInfo.setVidList(info.getVidList());
					downloadInfo.setResource(info.getResource());
					downloadInfo.getList().add(info);
					videoCacheMap.put(info.getTelevisionId(), downloadInfo);
				}else{
					videoCacheMap.get(info.getTelevisionId()).getList().add(info);
				}
			}
		}		
	}		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back first closes the adapter's popup if it is showing; only otherwise does the activity
		// handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && expandableAdapter.getPopWindown()!=null && expandableAdapter.getPopWindown().isShowing()) {
			expandableAdapter.getPopWindown().dismiss();
			flag = true;
		}
		if(!flag){
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
}
