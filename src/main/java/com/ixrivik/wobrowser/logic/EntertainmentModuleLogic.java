/*
 * Drives the data side of an entertainment screen with five channels (choiceness, video,
 * wallpaper, music and read), each addressed by an index shared with a ScrollViewLayout. The host
 * hands in each channel's views and the scroll layout through the setters. onResume then asks
 * ShareModuleLogic for a channel's data when that channel has none yet, passing this object as the
 * IAndroidQuery listener along with a numeric request flag. Replies come back through callback,
 * which switches on that flag to a handler that shows the connect-failure, failure or main view
 * for the channel and fills its views. The music channel is a WebView whose audio and APK
 * downloads become DownloadItemInfo jobs, and goBack lets it take back presses while its channel
 * is current.
 */
package com.ixrivik.wobrowser.logic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.CategoryResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.EntertainmentListResponse;
import com.ixrivik.wobrowser.bean.ProbeResponse;
import com.ixrivik.wobrowser.bean.VideoBannerResponse;
import com.ixrivik.wobrowser.bean.VideoHotResponse;
import com.ixrivik.wobrowser.bean.WallpaperListResponse;
import com.ixrivik.wobrowser.component.ChoicenessPinterestView;
import com.ixrivik.wobrowser.component.CustomBannerView;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.ui.VideoDetailActivity;
import com.ixrivik.wobrowser.ui.VideoListActivity;
import com.ixrivik.wobrowser.ui.VideoWebViewActivity;
import com.ixrivik.wobrowser.ui.WallPaperDetailListActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.adapter.ReadCategoryApapter;
import com.ixrivik.wobrowser.ui.adapter.VideoGridViewAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 娱乐模块加载数据的logic
 */
public class EntertainmentModuleLogic implements IAndroidQuery {

	/**
	 * Context given to the constructor; used for inflating layouts, building adapters, showing
	 * toasts and every startActivity call in this class.
	 */
	private Context mContext;

	/*** 加载图片的tag **/
	private HashMap<String, Integer> imageLoadMap = new HashMap<String, Integer>();
	/*** 图片对象 **/
	private DisplayImageOptions imageOptions;

	/*** 用于调试的标志 **/
	protected static final String TAG = "EntertainmentModuleLogic";

	/*** 精选频道 **/
	private static final int CHANNEL_CHOICENESS = 0;
	/*** 视频频道 **/
	private static final int CHANNEL_VADIO = 1;
	/*** 壁纸频道 **/
	private static final int CHANNEL_WALL_PAPER = 2;
	/*** 音乐频道 **/
	private static final int CHANNEL_MUSIC = 3;
	/*** 阅读频道 **/
	private static final int CHANNEL_READ = 4;

	/*** pinterest布局 **/
	private ChoicenessPinterestView pinterestView;
	/*** 壁纸页面显示的层 **/
	private View wallPaperView;
	/*** 视频页面显示的层 **/
	private View videoView;

	/*** 壁纸的长度 **/
	private static final int WALL_PAPER_LENGTH = 12;

	/*** 壁纸的宽高比 **/
	private static final float WALLPAPER_HEIGHT = (float) 1.1;

	/*** 壁纸返回的实体 **/
	private ArrayList<WallpaperListResponse> wallpaperListResponses;

	/**
	 * Banner items from the last successful flag-70 reply; each such reply replaces the list
	 * rather than adding to it, and banner clicks read it by pager position.
	 */
	private List<VideoBannerResponse> videoBanners;

	/**
	 * Hot category groups from the last successful flag-71 reply; together with videoBanners it
	 * tells onResume whether the video channel still needs loading.
	 */
	private List<VideoHotResponse> videoHotList;

	/*** 音乐的webView **/
	private WebView musicWebView;
	/**
	 * Used only as the channel argument of requestCategoryList in onResume, not as an index for
	 * scrollView.
	 */
	private static final int REQUSET_READ_CATEGORY_CHANNEL = 2;

	/**
	 * Read channel's root view, set through setReadCategoryView, which also builds the grid and
	 * its adapter.
	 */
	private View readCategoryView;

	private GridView readCategoryGridView;

	/**
	 * Its response list is the read channel's data store: onResume treats an empty list as not yet
	 * loaded, and handleReadCategory appends to it.
	 */
	private ReadCategoryApapter readCategoryApapter;

	public View getReadCategoryView() {
		return readCategoryView;
	}

	/**
	 * Must run before the read channel is resumed or answered, since onResume and
	 * handleReadCategory both use the adapter created here. The adapter starts with a null list
	 * argument and is filled later by handleReadCategory.
	 */
	public void setReadCategoryView(View readCategoryView) {
		this.readCategoryView = readCategoryView;
		readCategoryApapter = new ReadCategoryApapter(mContext, null);
		readCategoryGridView = (GridView) readCategoryView.findViewById(R.id.entertainment_main_gridview);
		readCategoryGridView.setAdapter(readCategoryApapter);
	}

	public WebView getMusicWebView() {
		return musicWebView;
	}

	/**
	 * Takes the music channel's container view, not the WebView itself; the WebView is found
	 * inside it by id. Must run before onResume, goBack or webViewDestory use musicWebView.
	 */
	public void setMusicWebView(View myMusicWebView) {
		// Returning true consumes every touch that reaches the container's own listener, so those
		// events stop here instead of going on to its parent.
		myMusicWebView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		this.musicWebView = (WebView) myMusicWebView.findViewById(R.id.enter_wenview);
		// Must follow the assignment above, because setListener configures the musicWebView
		// instance.
		this.setListener();
		this.musicWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every link navigation inside this WebView; returning true tells WebView
				// the URL has been handled.
				musicWebView.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Logs an entertainment click event once a page with exactly this URL finishes
				// loading; any other URL logs nothing.
				if("http://m.ttpod.com/?f=f1255".equals(url)){
					LogPush.sendLog4Entertainment("clickEvent00035",-1,-1,-1,-1,null);
				}
			}
		});
	}

	/**
	 * Must be set before the choiceness channel is resumed or answered, since both paths read its
	 * response list.
	 */
	public void setPinterestView(ChoicenessPinterestView pinterestView) {
		this.pinterestView = pinterestView;
	}

	public View getWallPaperView() {
		return wallPaperView;
	}

	/**
	 * The view is expected to contain wallpaper_main_layout, which loadWallPaperView fills.
	 */
	public void setWallPaperView(View wallPaperPinterestView) {
		this.wallPaperView = wallPaperPinterestView;
	}

	/**
	 * Only stores the context and prepares shared image options; no views exist yet, so the
	 * setters must run before onResume or any reply.
	 */
	public EntertainmentModuleLogic(Context mContext) {
		super();
		this.mContext = mContext;
		// Purgeable, input-shareable decoding lets the system reclaim bitmap memory on older
		// Android versions.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPurgeable = true;
		option.inInputShareable = true;
		// Wallpaper thumbnails skip the memory cache but are cached on disk. They are decoded at
		// the view's exact size in RGB_565, which uses two bytes per pixel instead of four for
		// ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(option)
				.build();
	}

	/**
	 * 统一回调
	 * 
	 * @param response
	 */
	@Override
	public void callback(AbstractHttpResponse response) {
		// A null response is dropped, leaving any progress view as it is.
		if (response == null) {
			return;
		}
		// Each case matches the flag passed to ShareModuleLogic for that request, so a new request
		// kind needs both a flag here and a handler. Unknown flags are ignored.
		switch (response.getRequestFlag()) {
		case 6:
			// 请求到精选信息回调
			handleChoicenessRequest(response);
			break;
		case 66:
			// 请求视频页面信息回调
			handleVidioWebView(response);
			break;
		case 18:
			// 请求壁纸信息回调
			handleWallPaperRequest(response);
			break;
		case 20:
			handleMusicWebView(response);
			break;
		case 19:
			handleReadCategory(response);
			break;
		case 70:
			handleVideoBannerResponse(response);
			break;
		case 71:
			handleVideoHotListResponse(response);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理精选页面数据
	 * 
	 * @filename : handleChoicenessRequest
	 * @param response 
	 */
	private void handleChoicenessRequest(AbstractHttpResponse response) {
		// The handlers share one pattern: -1 shows the connect-failure view, 0 shows the failure
		// view, and 1 shows the main view and then the data. Other codes change nothing.
		switch (response.getResponseCode()) {
		case -1:
			scrollView.showConnectFailView(CHANNEL_CHOICENESS);
			break;
		case 0:
			scrollView.showFailView(CHANNEL_CHOICENESS);
			break;
		case 1:
			// 请求返回的数据
			scrollView.showMainView(CHANNEL_CHOICENESS);
			if (response.getRetObj() instanceof List<?>) {
				// pintersView读取数据
				ArrayList<EntertainmentListResponse> list = (ArrayList<EntertainmentListResponse>) response
						.getRetObj();
				// Appends rather than replaces, so repeated replies grow the list; fillData is
				// told only how many items this reply added.
				pinterestView.getResponses().addAll(list);
				pinterestView.fillData(list.size());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 处理壁纸界面数据
	 * 
	 * @filename : handleWallPaperRequest
	 * @param response 
	 */
	private void handleWallPaperRequest(AbstractHttpResponse response) {
		switch (response.getResponseCode()) {
		case -1:
			scrollView.showConnectFailView(CHANNEL_WALL_PAPER);
			break;
		case 0:
			scrollView.showFailView(CHANNEL_WALL_PAPER);
			break;
		case 1:
			// 请求返回的数据
			scrollView.showMainView(CHANNEL_WALL_PAPER);
			if (response.getRetObj() instanceof List<?>) {
				ArrayList<WallpaperListResponse> list = (ArrayList<WallpaperListResponse>) response
						.getRetObj();
				// The list is created only on the first successful reply. From then on, onResume's
				// null test stops further requests, even if fewer than WALL_PAPER_LENGTH items
				// have arrived.
				if (wallpaperListResponses == null) {
					wallpaperListResponses = new ArrayList<WallpaperListResponse>();
				}
				wallpaperListResponses.addAll(list);
				// The layout is built only once 12 or more items are held. For example, a reply of
				// 8 builds nothing; a later reply of 6 brings the total to 14, and the layout is
				// built from the first 12.
				if (wallpaperListResponses.size() >= WALL_PAPER_LENGTH) {
					loadWallPaperView();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 处理阅读页面数据
	 * 
	 * @filename : handleReadCategory
	 * @param response 
	 */
	private void handleReadCategory(AbstractHttpResponse response) {
		switch (response.getResponseCode()) {
		case -1:
			scrollView.showConnectFailView(CHANNEL_READ);
			break;
		case 0:
			scrollView.showFailView(CHANNEL_READ);
			break;
		case 1:
			scrollView.showMainView(CHANNEL_READ);
			if (response.getRetObj() instanceof List<?>) {
				ArrayList<CategoryResponse> list = (ArrayList<CategoryResponse>) response
						.getRetObj();
				// Appends to the adapter's list and refreshes the grid; nothing is cleared first.
				readCategoryApapter.getResponses().addAll(list);
				readCategoryApapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 视频数据
	 * 
	 * @filename : handleVidioWebView
	 * @param response 
	 */
	private void handleVidioWebView(AbstractHttpResponse response) {
		// Unlike most handlers, code 0 here also shows a short network-failure toast before the
		// failure view.
		switch (response.getResponseCode()) {
		case -1:
			scrollView.showConnectFailView(CHANNEL_VADIO);
			break;
		case 0:
			// 请求失败
			Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
			scrollView.showFailView(CHANNEL_VADIO);
			break;
		case 1:
			scrollView.showMainView(CHANNEL_VADIO);
			if (response.getRetObj() instanceof ProbeResponse) {

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 请求回调音乐WEBVIEW
	 * 
	 * @filename : handleMusicWebView
	 * @param response 
	 */
	private void handleMusicWebView(AbstractHttpResponse response) {
		// Code 0 shows a short network-failure toast as well as the failure view.
		switch (response.getResponseCode()) {
		case -1:
			scrollView.showConnectFailView(CHANNEL_MUSIC);
			break;
		case 0:
			// 请求失败
			Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
			scrollView.showFailView(CHANNEL_MUSIC);
			break;
		case 1:
			scrollView.showMainView(CHANNEL_MUSIC);
			if (response.getRetObj() instanceof ProbeResponse) {
				ProbeResponse webResponse = (ProbeResponse) response
						.getRetObj();
				// Loads the probe's music link only when the WebView is attached and the link is
				// non-null. Any exception from loadUrl is ignored, and the main view stays shown.
				if (musicWebView != null && webResponse != null && webResponse
						.getMusicLinkURL() != null){
					try{
						musicWebView.loadUrl(webResponse.getMusicLinkURL());
					}catch(Exception e){
						
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 加载壁纸界面
	 *
	 * @filename : loadWallPaperView
	 */
	private void loadWallPaperView() {
		// Requires at least WALL_PAPER_LENGTH items and wallPaperView to be set. Each pass
		// inflates one item layout holding six tiles, in rows of three, one and two.
		LinearLayout paperScrollView = (LinearLayout) wallPaperView
				.findViewById(R.id.wallpaper_main_layout);
		int j = 0;
		// 12 / 6 gives two passes. j carries across both passes, so the first uses items 0 to 5
		// and the second uses 6 to 11.
		for (int i = 0; i < WALL_PAPER_LENGTH / 6; i++) {
			View view = View.inflate(mContext, R.layout.wallpaper_layout_item,
					null);
			// row1
			TextView text = (TextView) view
					.findViewById(R.id.wallpaper_layout_item_row1_column1_text);
			text.setText(wallpaperListResponses.get(j).getCategoryName());
			ImageView image = (ImageView) view
					.findViewById(R.id.wallpaper_layout_item_row1_column1_image);
			// j++ passes the current index before advancing, so each text and image pair show the
			// same item.
			loadImage(image, j++);
			TextView text2 = (TextView) view
					.findViewById(R.id.wallpaper_layout_item_row1_column2_text);
			text2.setText(wallpaperListResponses.get(j).getCategoryName());
			ImageView image2 = (ImageView) view
					.findViewById(R.id.wallpaper_layout_item_row1_column2_image);
			loadImage(image2, j++);
			TextView text3 = (TextView) view
					.findViewById(R.id.wallpaper_layout_item_row1_column3_text);
			text3.setText(wallpaperListResponses.get(j).getCategoryName());
			ImageView image3 = (ImageView) view
					.findViewById(R.id.wallpaper_layout_item_row1_column3_image);
			loadImage(image3, j++);
			// row2
			TextView text4 = (TextView) view
					.findViewById(R.id.wallpaper_layout_item_row2_column1_text);
			text4.setText(wallpaperListResponses.get(j).getCategoryName());
			ImageView image4 = (ImageView) view
					.findViewById(R.id.wallpaper_layout_item_row2_column1_image);
			loadImage(image4, j++);
			// row3
			TextView text5 = (TextView) view
					.findViewById(R.id.wallpaper_layout_item_row3_column1_text);
			text5.setText(wallpaperListResponses.get(j).getCategoryName());
			ImageView image5 = (ImageView) view
					.findViewById(R.id.wallpaper_layout_item_row3_column1_image);
			loadImage(image5, j++);
			TextView text6 = (TextView) view
					.findViewById(R.id.wallpaper_layout_item_row3_column2_text);
			text6.setText(wallpaperListResponses.get(j).getCategoryName());
			ImageView image6 = (ImageView) view
					.findViewById(R.id.wallpaper_layout_item_row3_column2_image);
			loadImage(image6, j++);
			// Layout params exist only after addView, so the height is set afterwards. A
			// 720-pixel-wide screen gives rows of 720 × 1.1 = 792 pixels.
			paperScrollView.addView(view);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = (int) (MyApplication.getInstance().getScreenWidth()*WALLPAPER_HEIGHT);
			view.setLayoutParams(params);
		}
	}

	/**
	 * 装载图片
	 * 
	 * @filename : loadImage
	 * @param image
	 */
	private void loadImage(ImageView image, int tag) {

		// tag here is a list index; the item itself becomes the view tag so the click listener can
		// read it back.
		WallpaperListResponse response = wallpaperListResponses.get(tag);
		image.setTag(response);
		image.setOnClickListener(wallpaperOnClickListener);
		ImageLoader.getInstance().displayImage(response.getIconURL(), image,
				imageOptions, imageLoadingListener);
	}

	/**
	 * Retries a failed image once per URI, keeping the attempt count in imageLoadMap; starts,
	 * completions and cancellations are ignored.
	 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// On the first failure there is no entry, so the count is stored as 1, bumped to 2,
			// and the image is retried. On the second failure the count is read as 2 and bumped to
			// 3, so loading stops. Counts never reset, so the same URI failing again later is not
			// retried.
			int tag = 1;
			if (imageLoadMap.containsKey(imageUri)) {
				tag = imageLoadMap.get(imageUri);
			} else {
				imageLoadMap.put(imageUri, tag);
			}
			tag++;
			imageLoadMap.put(imageUri, tag);
			if (tag > 2) {
				return;
			}
			// 重新获取一次
			ImageLoader.getInstance().displayImage(imageUri, (ImageView) view,
					EntertainmentModuleLogic.this.imageLoadingListener);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};

	/**
	 * Logs the click, then opens the detail list for the tapped wallpaper's category; a view whose
	 * tag is not a WallpaperListResponse does nothing.
	 */
	private View.OnClickListener wallpaperOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() instanceof WallpaperListResponse) {
				WallpaperListResponse response = (WallpaperListResponse) v
						.getTag();
				LogPush.sendLog4Entertainment("clickEvent00032",-1,-1,-1,response.getCategoryID(),null);
				Intent intent = new Intent(mContext,
						WallPaperDetailListActivity.class);
				intent.putExtra("categoryID", response.getCategoryID());
				intent.putExtra("type", 1);
				intent.putExtra("name", response.getCategoryName());
				intent.putExtra("type", 0);
				intent.putExtra("listChannel", 1);
				mContext.startActivity(intent);
			}
		}
	};

	/**
	 * Must be set before onResume, goBack or any reply, since all of them call it without a null
	 * check.
	 */
	private ScrollViewLayout scrollView;

	public void setScrollView(ScrollViewLayout scrollView) {
		this.scrollView = scrollView;
	}

	private View.OnTouchListener ontouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_MOVE:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			return false;
		}
	};

	/**
	 * 恢复到指定频道的界面
	 * 
	 * @filename : onResume
	 */
	public void onResume(int index) {
		// Each case requests data only when its channel holds none yet. Every case except video
		// also requires scrollView.failClickEnable() and shows the progress view first.
		switch (index) {
		case CHANNEL_CHOICENESS:
			if (pinterestView.getResponses().size() == 0 && scrollView.failClickEnable()) {
				scrollView.showProgressView(CHANNEL_CHOICENESS);
				ShareModuleLogic.requestEntertainmentList(
						6, this);
			}
			break;
		case CHANNEL_VADIO:
			// Video requests both lists only when both are empty and shows no progress view; if
			// either list has loaded, neither is requested again.
			if ((null == this.videoBanners || this.videoBanners.size() == 0)	&& (null == this.videoHotList || this.videoHotList.size() == 0)) {
				ShareModuleLogic.requestVideoBanner(70, 1, this);
				ShareModuleLogic.requestVideoHotList(71, 1, this);
			}
			break;
		case CHANNEL_WALL_PAPER:
			if (this.wallpaperListResponses == null && scrollView.failClickEnable()) {
				scrollView.showProgressView(CHANNEL_WALL_PAPER);
				ShareModuleLogic.requestWallpaperList(
						18, this);
			}
			break;
		case CHANNEL_MUSIC:
			// getOriginalUrl stays null until the WebView has loaded a page, so it serves as the
			// music channel's not-yet-loaded test.
			if (this.musicWebView.getOriginalUrl() == null && scrollView.failClickEnable()) {
				scrollView.showProgressView(CHANNEL_MUSIC);
				ShareModuleLogic.requestProbe(20, this);
			}
			break;
		case CHANNEL_READ:
			// An empty adapter list means the categories have not arrived yet.
			if(readCategoryApapter.getResponses().size() == 0 && scrollView.failClickEnable()){
				scrollView.showProgressView(CHANNEL_READ);
				ShareModuleLogic.requestCategoryList(19, REQUSET_READ_CATEGORY_CHANNEL, this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Destroys the WebView and the pinterest view; both must have been set, and neither should be
	 * used afterwards.
	 */
	public void webViewDestory() {
		this.musicWebView.destroy();
		this.pinterestView.destory();
	}

	/**
	 * Configures musicWebView, so the field must already be set; setMusicWebView calls it right
	 * after assigning the field.
	 */
	private void setListener() {
		this.musicWebView.requestFocus();
		WebSettings webSettings = this.musicWebView.getSettings();
		// 是否可以访问本地文件，默认值 true
		webSettings.setAllowFileAccess(false);
		// 是否允许执行JS，默认为false
		webSettings.setJavaScriptEnabled(true);
		// Only audio MIME types and the APK type are handled, each queued with
		// WostoreDownloadManager; null URLs and other types are ignored.
		musicWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype, long contentLength) {
				if(url != null) {
					// 音乐下载
					if(mimetype.startsWith("audio/")){
						// For audio, the URL also fills the package name and icon URL, type 2
						// marks the job, and the id comes from WostoreUtils.
						String fileName = WostoreUtils.parseFileName(url);
						NewLog.debug(TAG, "音乐下载地址：" + url);
						DownloadItemInfo info = new DownloadItemInfo();
						info.setPackageName(url);
						info.setTitle(fileName);
						info.setDownloadUrl(url);
						info.setAppId(WostoreUtils.getCuttentTime());
						info.setIconUrl(url);
						info.setType(2);
						WostoreDownloadManager.getInstance().download(mContext, info);
					}else if ("application/vnd.android.package-archive".equals(mimetype)) {
						//应用下载
						int nameStart = url.lastIndexOf("/") + 1;
						// The name is the last path segment without ".apk", so ".../dl/game.apk"
						// gives "game". Without that suffix lastIndexOf returns -1, which is below
						// nameStart, so the whole segment is kept.
						int nameEnd = url.lastIndexOf(".apk");
						// 地址中没有".apk"后缀时取最后一段作为名称
						String apkName = nameEnd >= nameStart ? url.substring(nameStart, nameEnd) : url.substring(nameStart);
						DownloadItemInfo info = new DownloadItemInfo();
						info.setInWebviewDownload(true);
						info.setPackageName(url);
						info.setTitle(apkName);
						info.setDownloadUrl(url);
						// Casting the millisecond clock to int keeps only its low 32 bits, so the
						// id can be negative; type 0 marks an app download.
						info.setAppId(String.valueOf((int) System.currentTimeMillis()));
						info.setType(0);
						WostoreDownloadManager.getInstance().download(mContext,info);		
					}
				}
			}
		});
	
	}

	/**
	 * 返回
	 * @return
	 * @filename : goBack
	 */
	public boolean goBack() {
		// Returns true only when the music channel is current and its WebView has history, after
		// stepping it back; otherwise it returns false and changes nothing.
		boolean flag = false;
		if(scrollView.getCurrIndex() == EntertainmentModuleLogic.CHANNEL_MUSIC
				&& this.musicWebView.canGoBack()){
			this.musicWebView.goBack();
			flag = true;
		}
		return flag;
	}

	/**
	 * The view is expected to contain video_main_layout, which both video handlers add to.
	 */
	public void setVidioView(View videoView) {
		this.videoView = videoView;
	}

	/**
	 * 加载banner
	 *
	 * @filename : handleVideoBannerResponse
	 * @param response      
	 */
	private void handleVideoBannerResponse(AbstractHttpResponse response) {
		// Only code 1 is handled; any other code leaves the video channel's view unchanged.
		switch (response.getResponseCode()) {
		/** 接口请求成功 */
		case 1:
			if (response.getRetObj() instanceof List) {
				this.videoBanners = (List<VideoBannerResponse>) response.getRetObj();
				if ((null != videoBanners && videoBanners.size() > 0) ) {
					LinearLayout mainlayout = (LinearLayout) videoView.findViewById(R.id.video_main_layout);
					// Inserted at index 0 so the banner sits above the hot lists, whichever reply
					// arrives first.
					mainlayout.addView(getBannerView(), 0);
				}
				// The main view is shown even for an empty list, as long as the reply held a List.
				scrollView.showMainView(CHANNEL_VADIO);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 加载banner分组的内容，
	 * 
	 * @param response
	 */
	private void handleVideoHotListResponse(AbstractHttpResponse response) {
		switch (response.getResponseCode()) {
		case 1:
			if (response.getRetObj() instanceof List) {
				this.videoHotList = (List<VideoHotResponse>) response.getRetObj();
				if ((null != this.videoHotList && this.videoHotList.size() > 0)) {
					LinearLayout mainlayout = (LinearLayout) videoView.findViewById(R.id.video_main_layout);
					// Adds one grid section per hot group in reply order, then a 15-pixel spacer
					// at the end.
					for (VideoHotResponse hotResponse : this.videoHotList) {
						mainlayout.addView(getMainGrigView(hotResponse));
					}
					View v = new View(mContext);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 15);
					v.setLayoutParams(p);
					mainlayout.addView(v);
				}
				scrollView.showMainView(CHANNEL_VADIO);
			}
			break;
		default:
			// Unlike the banner handler, any non-success code here shows the video failure view.
			scrollView.showFailView(CHANNEL_VADIO);
			break;
		}
	}

	/**
	 * 返回banner的view对象
	 * 
	 * @return
	 */
	private View getBannerView() {
		// Icon URLs and descriptions are both built from videoBanners in the same order, so a
		// pager position maps back to the same banner.
		CustomBannerView view = new CustomBannerView(mContext,getMainBannerData(), getMainBannerDesc());
		view.setOnPagerItemClick(new CustomBannerView.OnPagerItemClick() {
			@Override
			public void onItemClick(int position) {
				// type picks the target: "0" opens the link with extra info in
				// VideoWebViewActivity, "1" opens VideoListActivity for the typeID category, and
				// anything else opens VideoDetailActivity.
				String type = videoBanners.get(position).getType();
				if ("0".equals(type)) {
					Intent intent = new Intent(mContext,VideoWebViewActivity.class);
					intent.setData(Uri.parse(WostoreUtils.urlAdditionalInfo(videoBanners.get(position).getLinkURL())));
					intent.putExtra("url", videoBanners.get(position).getLinkURL());
					mContext.startActivity(intent);
				} else if ("1".equals(type)) {
					Intent intent = new Intent(mContext, VideoListActivity.class);
					intent.putExtra("name", videoBanners.get(position).getName());
					intent.putExtra("listChannel", "1");
					intent.putExtra("categoryID",videoBanners.get(position).getTypeID());
					intent.putExtra("type", "2");
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,VideoDetailActivity.class);
					intent.setData(Uri.parse(videoBanners.get(position).getLinkURL()));
					intent.putExtra("video_id", videoBanners.get(position).getTypeID());
					intent.putExtra("vid", videoBanners.get(position).getVid());
					intent.putExtra("sid", videoBanners.get(position).getSid());
					intent.putExtra("type", videoBanners.get(position).getType());
					intent.putExtra("resource", videoBanners.get(position).getResource());	
					mContext.startActivity(intent);
				}
				// The click is logged after navigation starts: a null or empty typeID logs -1,
				// otherwise the parsed integer.
				int id = -1;
				if(!WostoreUtils.isNullOrEmpty(videoBanners.get(position).getTypeID())){
					id = Integer.valueOf(videoBanners.get(position).getTypeID());
				}
				LogPush.sendLog4Banner(id, 3,videoBanners.get(position).getLinkURL(),videoBanners.get(position).getName());
			}
		});
		return view;
	}

	/**
	 * 返回主图片的资源
	 * 
	 * @return
	 */
	private ArrayList<String> getMainBannerData() {
		// Reads videoBanners, so it must be non-null; the order must match getMainBannerDesc.
		ArrayList<String> urls = new ArrayList<String>();
		for (VideoBannerResponse hotResponse : videoBanners) {
			urls.add(hotResponse.getIconURL());
		}
		return urls;
	}
	
	
	/**
	 * 返回banner的描述
	 * 
	 * @return
	 */
	private ArrayList<String> getMainBannerDesc() {
		ArrayList<String> urls = new ArrayList<String>();
		for (VideoBannerResponse hotResponse : videoBanners) {
			urls.add(hotResponse.getDesc());
		}
		return urls;
	}

	/**
	 * 返回主界面的GridView
	 * 
	 * @param response
	 */
	private View getMainGrigView(final VideoHotResponse response) {
		// Builds one section for a hot group: a grid of its items, a title, an update-count label
		// and a clickable title bar.
		View grigView = View.inflate(mContext, R.layout.video_main_item_layout, null);
		GridView gridView = (GridView) grigView.findViewById(R.id.video_main_item_gridview);
		gridView.setAdapter(new VideoGridViewAdapter(mContext,response.getItems(), response.getCategoryName()));

		TextView title = (TextView) grigView.findViewById(R.id.video_main_item_title);
		title.setText(response.getCategoryName());
		TextView footViewText = (TextView) grigView.findViewById(R.id.video_main_item_num);
		footViewText.setText("已更新" + response.getUpdateCount() + "部");
		RelativeLayout titleLayout = (RelativeLayout) grigView.findViewById(R.id.title_layout);
		// Tapping the title bar opens the full list for this category and logs the click with the
		// category name.
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VideoListActivity.class);
				intent.putExtra("name", response.getCategoryName());
				intent.putExtra("listChannel", "1");
				intent.putExtra("categoryID",response.getCategoryID());
				intent.putExtra("type", "2");
				mContext.startActivity(intent);
				LogPush.sendLog4VideoCartory("clickEvent00092", response.getCategoryName()); 
			}
		});
		return grigView;
	}
}
