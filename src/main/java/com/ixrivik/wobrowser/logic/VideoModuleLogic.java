/*
 * Drives the two tabs of a video screen: a main video channel and a category channel. The host
 * passes in the views and titles through the setters before onResume runs. onResume issues
 * requests tagged 70, 71 and 103 and passes this object as the IAndroidQuery, and callback routes
 * each response by its flag to a handler that fills the views and sets the ScrollViewLayout state
 * for the matching channel. Banner and hot-list data are requested only while the cached list is
 * empty, so each is added to video_main_layout once. Tapping a banner or a hot-category header
 * starts an activity chosen from the item's fields and sends a log event.
 */
package com.ixrivik.wobrowser.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ProbeResponse;
import com.ixrivik.wobrowser.bean.VideoBannerResponse;
import com.ixrivik.wobrowser.bean.VideoCategoryNewResponse;
import com.ixrivik.wobrowser.bean.VideoHotResponse;
import com.ixrivik.wobrowser.component.CustomBannerView;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.ui.VideoDetailActivity;
import com.ixrivik.wobrowser.ui.VideoListActivity;
import com.ixrivik.wobrowser.ui.VideoWebViewActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.adapter.VideoCategoryAdapter;
import com.ixrivik.wobrowser.ui.adapter.VideoGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoModuleLogic implements IAndroidQuery{

	private Context mContext;
	private View videoView;
	private View categoryView;
	/**
	 * Null until the first non-empty banner response; the banner click handler indexes it
	 * directly, so its order must match the pages built by getMainBannerData.
	 */
	private List<VideoBannerResponse> videoBanners;
	private List<VideoHotResponse> videoHotList;
	private VideoCategoryAdapter videoCategoryAdapter;
	private ListView categoryGridview;
	private ScrollViewLayout scrollView;
	/**
	 * Copy of the first non-empty category list; onResume checks it to choose between showing the
	 * cached view and requesting again.
	 */
	private ArrayList<VideoCategoryNewResponse> videoCategoryListResponses;
	
	protected static final String TAG = "VideoModuleLogic";
	/**
	 * Channel indices passed to the ScrollViewLayout show methods; they match the positions
	 * onResume handles, 0 for video and 1 for category.
	 */
	private static final int CHANNEL_VIDEO = 0;
	private static final int CHANNEL_VIDEO_CATEGORY = 1;
	
	/**
	 * onResume reads titles[0] and titles[1] for logging, so setTitles must supply at least two
	 * entries before the first onResume.
	 */
	private String[] titles;
	
	public VideoModuleLogic(Context mContext) {
		this.mContext = mContext;
	}
	
	
	
	
	public View getCategoryView() {
		return categoryView;
	}




	public void setCategoryView(View categoryView) {
		this.categoryView = categoryView;
	}




	@Override
	public void callback(AbstractHttpResponse response) {
		if (response != null) {
			switch (response.getRequestFlag()) {
			case 70:   //视频banner
				handleVideoBannerResponse(response);
				break;
			case 71:  //视频最热
				handleVideoHotListResponse(response);
				break;
			case 66: //视频分类落地页跳转页
				handleVidioWebView(response);
				break;
			case 103:
				handleVideoCategoryRequest(response);
				break;
			default:
				break;
			}
		}
	}




	private void handleVideoCategoryRequest(AbstractHttpResponse response) {
		// Code -1 shows the connect-fail view, 0 shows the fail view and 1 shows the main view;
		// any other code leaves the category channel's state unchanged.
		switch (response.getResponseCode()) {
		case -1:
			scrollView.showConnectFailView(CHANNEL_VIDEO_CATEGORY);
			
			break;
		case 0:
			scrollView.showFailView(CHANNEL_VIDEO_CATEGORY);
			break;
		case 1:
			scrollView.showMainView(CHANNEL_VIDEO_CATEGORY);
			if (response.getRetObj() instanceof List) {
				// categoryView must have been set through setCategoryView before a successful
				// response arrives, since the list view is looked up in it here.
				categoryGridview = (ListView) categoryView.findViewById(R.id.video_category_gridview);
				ArrayList<VideoCategoryNewResponse> list = (ArrayList<VideoCategoryNewResponse>) response.getRetObj();
				// Only the first non-empty category response is kept. Later successful responses
				// rebuild the adapter over that same list.
				if(videoCategoryListResponses == null || videoCategoryListResponses.isEmpty()){
					videoCategoryListResponses = new ArrayList<VideoCategoryNewResponse>(list);
				}
				// A new adapter is built on every successful response, even when the cached list
				// was kept and the new one was dropped.
				videoCategoryAdapter = new VideoCategoryAdapter(mContext, videoCategoryListResponses);
				
				categoryGridview.setAdapter(videoCategoryAdapter);
			}
			
			break;

		default:
			break;
		}
		
	}




	private void handleVidioWebView(AbstractHttpResponse response) {
		// Code 0 shows a toast as well as the fail view; code 1 only switches the video channel to
		// its main view.
		switch (response.getResponseCode()) {
		case -1:
			scrollView.showConnectFailView(CHANNEL_VIDEO);
			break;
		case 0:
			Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
			scrollView.showFailView(CHANNEL_VIDEO);
			break;
		case 1:
			scrollView.showMainView(CHANNEL_VIDEO);
			ProbeResponse retObj;
			if (response.getRetObj() instanceof ProbeResponse) {
				retObj = (ProbeResponse) response.getRetObj();
			}
			break;

		default:
			break;
		}
	}




	/**
	 * 页面显示响应方法
	 * @param position
	 */
	public void onResume(int position){
		// Positions other than 0 and 1 do nothing, not even logging.
		switch (position) {
		case 0: //视频频道
			// The empty check stops a repeat visit to the tab from requesting and adding the
			// banner a second time.
			if (videoBanners == null || videoBanners.size() == 0) {
				ShareModuleLogic.requestVideoBanner(70, 1, this);
			} 
			if (videoHotList == null || videoHotList.size() == 0) {
				ShareModuleLogic.requestVideoHotList(71, 1, this);
			}
			LogPush.sendLog4Entertainment("clickEvent00146",-1, -1, -1, -1, titles[0]);
			break;
		case 1: //分类频道
			// With cached categories the main view is shown at once; otherwise the spinner shows
			// until handleVideoCategoryRequest replaces it.
			if (videoCategoryListResponses != null && !videoCategoryListResponses.isEmpty()) {
				scrollView.showMainView(CHANNEL_VIDEO_CATEGORY);
			}else {
				scrollView.showProgressView(CHANNEL_VIDEO_CATEGORY);
				ShareModuleLogic.requestVideoCategory(103, this);
			}
			LogPush.sendLog4Entertainment("clickEvent00146",-1, -1, -1, -1, titles[1]);
			break;
		}
	}
	
	public void setScrollView(ScrollViewLayout scrollView) {
		 this.scrollView = scrollView;
	}
	public void setVidioView(View view) {
		this.videoView = view;
	}


	private void handleVideoBannerResponse(AbstractHttpResponse response) {
		// Codes other than 1 are ignored here, so a failed banner request leaves the video
		// channel's view state as the hot-list handler sets it.
		switch (response.getResponseCode()) {
		case 1:
			// Only the first non-empty List result is used. Once videoBanners is non-empty, later
			// banner responses are ignored, so the banner view is added once.
			if (response.getRetObj() instanceof List&&(videoBanners==null||videoBanners.size()==0)) {
				videoBanners = (List<VideoBannerResponse>) response.getRetObj();
				if (videoBanners != null&&videoBanners.size()>0) {
					LinearLayout mainlayout = (LinearLayout) videoView.findViewById(R.id.video_main_layout);
					// Inserting at index 0 keeps the banner above the hot-category blocks
					// whichever response arrives first.
					mainlayout.addView(getBannerView(),0);
				}
				// The main view is shown even when the first list came back empty; a later call
				// may then fill the banner.
				scrollView.showMainView(CHANNEL_VIDEO);
			}
			break;

		default:
			break;
		}
	}
    /**
     * 处理视频最热的网络响应方法
     * @param response
     */
	private void handleVideoHotListResponse(AbstractHttpResponse response) {
		switch (response.getResponseCode()) {
		case 1:
			// Uses the same once-only guard as the banner handler, so the category blocks are
			// appended only once.
			if (response.getRetObj() instanceof List && (videoHotList == null || videoHotList.size() == 0)) {
				videoHotList = (List<VideoHotResponse>) response.getRetObj();
				if (videoHotList != null && videoHotList.size()>0) {
					LinearLayout mainlayout = (LinearLayout) videoView.findViewById(R.id.video_main_layout);
					final int len = videoHotList.size();
					// At most five categories are shown; with eight entries only indices 0 to 4
					// get a block.
					for (int i = 0; i < len && i < 5; i++) {
						mainlayout.addView(getMainGrigView(videoHotList.get(i)));
					}
					View v = new View(mContext);
					// A 15-pixel-high spacer goes after the last block, as layout params are in
					// pixels.
					v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 15));
					mainlayout.addView(v);
				}
				
				scrollView.showMainView(CHANNEL_VIDEO);
			}
			break;
        default:
			// Any code other than 1, including -1, shows the plain fail view for the video
			// channel.
			scrollView.showFailView(CHANNEL_VIDEO);
			break;
		}
		
	}
	
	/**
	 * Builds the banner from icon URLs and descriptions in videoBanners order, so the page index
	 * the listener receives is also the list index.
	 */
	private View getBannerView() {
		CustomBannerView view = new CustomBannerView(mContext,
				getMainBannerData(), getMainBannerDesc());
		view.setOnPagerItemClick(new CustomBannerView.OnPagerItemClick() {
			
			@Override
			public void onItemClick(int index) {
				
				String type = videoBanners.get(index).getType();

				// Type "0" opens the web view with the URL from WostoreUtils.urlAdditionalInfo as
				// data and the raw URL as an extra. Type "1" opens the category list. Any other
				// type, including null, opens the detail page.
				if("0".equals(type)){
					Intent intent = new Intent(mContext,VideoWebViewActivity.class);
					intent.setData(Uri.parse(WostoreUtils.urlAdditionalInfo(videoBanners.get(index).getLinkURL())));
					intent.putExtra("url", videoBanners.get(index).getLinkURL());
					mContext.startActivity(intent);
				}else if("1".equals(type)){ //视频分类
					Intent intent = new Intent(mContext,VideoListActivity.class);
					intent.putExtra("name", videoBanners.get(index).getName());
					intent.putExtra("listChannel", "1");
					intent.putExtra("categoryID", videoBanners.get(index).getTypeID());
					intent.putExtra("type", "2");
					mContext.startActivity(intent);
				}else { //视频
					//跳转界面，
					Intent intent = new Intent(mContext,VideoDetailActivity.class);
					intent.setData(Uri.parse(videoBanners.get(index).getLinkURL()));
					intent.putExtra("video_id", videoBanners.get(index).getTypeID());
					intent.putExtra("vid", videoBanners.get(index).getVid());
					intent.putExtra("sid", videoBanners.get(index).getSid());
					intent.putExtra("type", videoBanners.get(index).getType());
					intent.putExtra("resource", videoBanners.get(index).getResource());
					mContext.startActivity(intent);
				}

				// 打点
				int id = -1;
				// The logged id stays -1 when typeID is null or empty; a non-numeric typeID makes
				// Integer.valueOf throw NumberFormatException.
				if(!WostoreUtils.isNullOrEmpty(videoBanners.get(index).getTypeID())){
					 id = Integer.valueOf(videoBanners.get(index).getTypeID());
				}
				
				LogPush.sendLog4Banner(id,
						3, 
						videoBanners.get(index).getLinkURL(),
						videoBanners.get(index).getName());

			}
		});
		return view;
	}

	/**
	 * Collects icon URLs in list order, one per banner page.
	 */
	private ArrayList<String> getMainBannerData() {
		ArrayList<String> urls = new ArrayList<String>();
		for (VideoBannerResponse hotResponse : videoBanners) {
			urls.add(hotResponse.getIconURL());
		}

		return urls;
	}

	/**
	 * Collects descriptions in the same order as getMainBannerData, so each caption lines up with
	 * its image.
	 */
	private ArrayList<String> getMainBannerDesc() {
		ArrayList<String> descs = new ArrayList<String>();
		for (VideoBannerResponse hotResponse : videoBanners) {
			descs.add(hotResponse.getDesc());
		}

		return descs;
	}
	
	/**
	 * Inflates one block per hot category, holding a grid of its items, its name and an
	 * update-count caption. A header tap opens VideoListActivity with the same listChannel "1" and
	 * type "2" extras as a category banner.
	 */
	private View getMainGrigView(final VideoHotResponse response) {
		View view = View.inflate(mContext, R.layout.video_main_item_layout, null);
		GridView gridView = (GridView) view.findViewById(R.id.video_main_item_gridview);
		gridView.setAdapter(new VideoGridViewAdapter(mContext, response.getItems(),response.getCategoryName()));
		((TextView)view.findViewById(R.id.video_main_item_title)).setText(response.getCategoryName());
		((TextView)view.findViewById(R.id.video_main_item_num)).setText("已更新"+response.getUpdateCount()+"部");
		RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//分类别列表
				Intent intent = new Intent(mContext,VideoListActivity.class);
				intent.putExtra("name", response.getCategoryName());
				intent.putExtra("listChannel", "1");
				intent.putExtra("categoryID", response.getCategoryID());
				intent.putExtra("type", "2");
				mContext.startActivity(intent);
				// 打点
				LogPush.sendLog4VideoCartory("clickEvent00092",
						response.getCategoryName());
			
			}
		});
		
		return view;
	}




	/**
	 * Stores the array as given; onResume reads entries 0 and 1 from it.
	 */
	public void setTitles(String[] titles) {
		this.titles = titles;
		
	}

}
