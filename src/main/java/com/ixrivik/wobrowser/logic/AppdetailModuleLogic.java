/*
 * Drives an app detail screen with three pages (main info, comments and related apps), filling the
 * views the host passes to setViews and reacting to server replies in callback. Each request goes
 * through ShareModuleLogic with a numeric flag: 8 for the detail, 9 for a comment page, 22 for
 * related apps and 37 for posting a comment. callback routes each reply by that flag to a handler
 * that shows a toast or fail view, or fills the page. onResume fetches each page's data the first
 * time that page is shown, and later comment pages are appended when the AutoLoadListView calls
 * execute. Screenshots load asynchronously into a strip and are cached as bitmaps for a
 * full-screen pager dialog, while download clicks go to WostoreDownloadManager with a
 * DownloadItemInfo built from the detail and the tracking fields set by the host. The constructor
 * registers a broadcast receiver, so unregisterReceiver must be called when done, and setViews
 * must run before any method touches a view.
 */
package com.ixrivik.wobrowser.logic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.bean.PageInfo;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.bean.AppDetailResponse;
import com.ixrivik.wobrowser.bean.CommentList;
import com.ixrivik.wobrowser.bean.CommentListResponse;
import com.ixrivik.wobrowser.bean.CommonFlowResponse;
import com.ixrivik.wobrowser.bean.CommonGiftResponse;
import com.ixrivik.wobrowser.bean.CommonYiYuanBaoResponse;
import com.ixrivik.wobrowser.bean.DetailAppUpdateItem;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.RelatedAppListResponse;
import com.ixrivik.wobrowser.component.AutoLoadListView;
import com.ixrivik.wobrowser.component.ScrollViewLayout;
import com.ixrivik.wobrowser.ui.AppDetailActivity;
import com.ixrivik.wobrowser.ui.AutoRegisterActivity;
import com.ixrivik.wobrowser.ui.FlowDetailData;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.adapter.AppDetailAppraiseAdapter;
import com.ixrivik.wobrowser.ui.adapter.AppDetailRecommendAdapter;
import com.ixrivik.wobrowser.ui.adapter.GiftAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用详情逻辑层
 */
public class AppdetailModuleLogic implements IAndroidQuery, AutoLoadListView.AutoLoadCallBack {
	/** 描述展开时的最大行数 **/
	private static final int DESC_MAX_LINES = 150;
	private static final int INTEGER160 = 160;
	private static final int INTEGER300 = 300;
	/** 评论内容最大字数 **/
	private static final int COMMENT_MAX_LENGTH = 120;
	private static final int INTEGER39 = 39;
	/** 应用详情对象 **/
	private AppDetailResponse detailResponse;
	/** 应用详情对象评论列表分页使用 **/
	private PageInfo pageInfo;
	/** Activity中打开此详情的位置 **/
	private int position;
	/** 采集来源 **/
	private int channel;
	/** 用户进详情页面时上个页面的产品ID串 **/
	private String referer;
	/**
	 * Tracking value set by the host and copied into the DownloadItemInfo when a download starts.
	 */
	private int serverPosition;
	/**
	 * Must be an AppDetailActivity, because initView, initMainViewData and
	 * intent2AllDownLoadDetail cast it. The broadcast receiver is also registered on it.
	 */
	private Context mContext;
	/** 整个应用详情主view **/
	private View mainView;
	/** 应用评论详情主view **/
	private View appraiseView;
	/** 应用详情相关应用view **/
	private View recommendView;
	/** 应用图标 **/
	private ImageView appIconImg;
	/** 应用名称 **/
	private TextView appNameTv;
	/** 应用类别 **/
	private TextView appCategoryTv;
	/** 应用大小 **/
	private TextView appSizeTv;
	/** 应用描述 **/
	private TextView appDescTv;
	/**
	 * Stays null until the first comment page arrives or a comment is posted. onResume(1) uses
	 * null to decide whether to load the comments page.
	 */
	private AppDetailAppraiseAdapter mAppraiseAdapter;
	/** 推荐应用adapter **/
	private AppDetailRecommendAdapter mRecommendAdapter;
	/** 应用版本 **/
	private TextView appversionTv;
	/** 应用星级 **/
	private RatingBar appStarRtb;
	/** 展开或折叠箭头按钮 **/
	private ImageView appDescSwitchImg;
	/**
	 * Holds the screenshot thumbnails. Children are added in the order their downloads finish, not
	 * in URL order.
	 */
	private LinearLayout appCutImage;
	// BitmapFactory.Options对象
	private BitmapFactory.Options options = new BitmapFactory.Options();

	/** 当前要看的截图 **/
	private int cutImageCurrentIndex = 0;
	/** 是否应用描述折叠展开 初始化折叠 **/
	private boolean isAppDescOpen = false;
	/** 是否截图dialog打开 初始化折叠 **/
	private boolean isAppCutImgOpen = false;
	/** 评论列表 **/
	private AutoLoadListView appraiseListView;
	/** 推荐列表 **/
	private AutoLoadListView recommendListView;
	/** 评论列表分页使用 **/
	private PageInfo appraisePageInfo;
	/**
	 * Star rating the user gives with a comment. commitAppraise truncates it to an int.
	 */
	private RatingBar userRatingBar;
	private EditText userAppraise;
	/**
	 * Submits the comment, and is routed through onClickListener.
	 */
	private Button commitBtn;
	/** 评论内容 **/
	private String appraise;
	/**
	 * The download button. It and the pause, delete, progress bar and progress text views are
	 * wrapped in a DetailAppUpdateItem, so the download manager can update them.
	 */
	private Button downloadBtn;
	private ImageView pauseBtn, deleteBtn;
	private LinearLayout downloadingLayout;
	private ProgressBar downloadProgress;
	private TextView progressPlan;

	/** 产品ID **/
	private String productIndex;
	/** 产品来源 **/
	private String productResource;
	/** 防止重复提交 **/
	private boolean isSubmitIng = false;
	/**
	 * Passed through unchanged to the DownloadItemInfo.
	 */
	private int isSolrad;
	/** 搜索结果进入，显示的关键字 **/
	private String keyword;

	/**
	 * Passed through to the DownloadItemInfo on download.
	 */
	private String indexRlate;
	/**
	 * Passed to GiftAdapter and DownloadItemInfo. When empty, a download click also sends the
	 * clickEvent00027 log. A download in flow mode overwrites it for the rest of this object's
	 * life.
	 */
	private String categoryName;

	/**
	 * Formatted package size. It stays empty until the detail arrives, then it labels the download
	 * button and goes into every DetailAppUpdateItem.
	 */
	private String pkSize = "";
	/** 临时存储图片数据 **/
	private ArrayList<Bitmap> imageCache = new ArrayList<Bitmap>();
	/**
	 * Non-empty screenshot URLs in field order 1 to 4. The dialog uses them to reload a page whose
	 * cached bitmap is gone.
	 */
	private ArrayList<String> imageUrls;
	private ArrayList<View> imageWoKnowViews;
	/**
	 * Supplied by the host through setScrolllayout. Pages 1 and 2 switch between its progress,
	 * fail and main views.
	 */
	private ScrollViewLayout scrolllayout;
	/**
	 * A push type string. It is non-blank only when the app type was set on the application at
	 * first load, and then download info also carries the push id and type.
	 */
	private String areaType = "";
	/**
	 * Push id saved before the application's push info is cleared, so it can be attached to a
	 * later download.
	 */
	private String pushID;
	/** 流量礼品布局融入到详情大布局中 显示在版本号的下面 **/
	private View remainFlowGiftLayout;
	/** 流量礼品可赠送的流量礼品数量 **/
	private TextView flowGiftView;
	/** 流量礼品提示 **/
	private TextView flowDownHint;
	/** 为某一流量应用数据 **/
	private FlowDetailData flowDetailData;
	private LinearLayout giftLayout;
	private TextView otherSourceText;
	private RadioButton flowBtn, giftBtn, yiyuanBtn;
	/**
	 * Thumbnail size. The constructor derives it from the screen width.
	 */
	private int mImageWidth;
	private int mImageHeigth;
	/**
	 * Radio button titles for the three gift sections. They come from the intent in initView and
	 * from the detail response in initMainViewData.
	 */
	private String flowPartTitle = "";
	private String giftPartTitle = "";
	private String yiyuanPartTitle ="";
	private ListView giftListView;
	/**
	 * Row of radio buttons. It is shown only when more than one gift section has data.
	 */
	private LinearLayout chooseLayout;
	/**
	 * Updates the flow hint text when the update_get_flow_text broadcast arrives. It does nothing
	 * unless flow data was set.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this one action is handled; any other action is ignored.
			if ("com.ixrivik.wobrowser.ui.update_get_flow_text"
					.equals(intent.getAction())) {
				String flowTipDesc = intent.getStringExtra("flowTipDesc");
				if(flowDetailData != null){
					// With no text in the extra, the message is built from the flow count, giving
					// for example "您已成功抢得5个流量积分" when getFlowNum returns 5.
					if(flowTipDesc == null){
						flowTipDesc = "您已成功抢得"+flowDetailData.getFlowNum()+"个流量积分";
					}

					// The text is stored in the flow data as well as shown, so later download
					// views built from flowDetailData carry it.
					flowDetailData.setTipDesc(flowTipDesc);
					flowDownHint.setText(flowTipDesc);
				}
			}
		}
	};
	/**
	 * Thumbnail views are added to the strip only after their bitmap loads. A cancelled load is
	 * retried with a new view, and a failed one is just logged.
	 */
	private ImageLoadingListener loadListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			Log.d("ImageLoad", "onLoadingFailed:" + imageUri);

		}

		@Override
		public void onLoadingComplete(String imageUri, View img,
				Bitmap loadedImage) {
			// Caches the bitmap and appends the view to the strip before resizing it. The cache
			// size minus one is the index this thumbnail opens in the dialog. For example, the
			// third image to finish gets index 2.
			ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
			imageCache.add(loadedImage);
			appCutImage.addView(img);
			layoutParams.width = mImageWidth;
			layoutParams.height = mImageHeigth;
			img.setLayoutParams(layoutParams);
			img.setOnClickListener(new MyOnClickListener(imageCache.size() - 1));

		}

		// Builds a fresh view with wrap-width and match-height params and both side margins, then
		// starts the same load again with the same options and listener. On completion its size is
		// overwritten with the thumbnail size.
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			ImageView img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.leftMargin = (int) mContext.getResources()
					.getDimension(R.dimen.fsend_gallery_spacing);
			layoutParams.rightMargin = (int) mContext.getResources()
					.getDimension(R.dimen.fsend_gallery_spacing);
			img.setLayoutParams(layoutParams);
			ImageLoader.getInstance().displayImage(imageUri, img, imageOptions,
					loadListener);

		}

	};
	/**
	 * No memory cache and a disk cache, with exact scaling, RGB_565 and the decode options above.
	 * The constructor sets it, and both setAppCutImage and the cancel retry use it.
	 */
	private DisplayImageOptions imageOptions;

	/**
	 * 截图点击事件
	 * 
	 */
	class MyOnClickListener implements View.OnClickListener {
		/**
		 * Index into imageCache of the screenshot this thumbnail opens.
		 */
		private int i;

		public MyOnClickListener(int i) {
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			// Ignores taps while the screenshot dialog is already open, so two dialogs cannot
			// stack.
			if (!isAppCutImgOpen) {
				isAppCutImgOpen = true;
				cutImageCurrentIndex = i;
				showCutImageDialog();
			}
		}
	}

	/**
	 * 相关应用adapter
	 * 
	 */
	class WoKnowAdapter extends BaseAdapter {
		/**
		 * Spacer sizes as fractions of the screen width. On a 720 px screen a spacer is 45 px wide
		 * and 90 px high.
		 */
		private static final int SPACER_WIDTH_PARTS = 16;
		private static final int SPACER_HEIGHT_PARTS = 8;

		private Context mContext;

		public WoKnowAdapter(Context mContext) {
			super();
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			// Each related app takes two rows, an app row at an even position and a spacer at the
			// following odd one, so 5 apps give 10 rows.
			return relatedAppListResponses.size() * 2;
		}

		@Override
		public Object getItem(int mPosition) {
			return position;
		}

		@Override
		public long getItemId(int mPosition) {
			return mPosition;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int mPosition, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater inflater = LayoutInflater.from(mContext);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.wo_know_adapter, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.wo_know_gallery_name);
				holder.img = (ImageView) convertView
						.findViewById(R.id.wo_know_gallery_img);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Odd positions are spacers. Only the image and name sizes are changed here, and the
			// holder is stored as the view's tag.
			if (mPosition % 2 != 0) {
				ViewGroup.LayoutParams paramsI = holder.img.getLayoutParams();
				paramsI.width = MyApplication.getInstance().getScreenWidth()
						/ SPACER_WIDTH_PARTS;
				paramsI.height = MyApplication.getInstance().getScreenWidth()
						/ SPACER_HEIGHT_PARTS;
				holder.img.setLayoutParams(paramsI);

				ViewGroup.LayoutParams paramsT = holder.name.getLayoutParams();
				paramsT.width = MyApplication.getInstance().getScreenWidth()
						/ SPACER_WIDTH_PARTS;
				holder.name.setLayoutParams(paramsT);

				convertView.setTag(holder);

			} else {
				// 相关应用item
				if (relatedAppListResponses.size() >= (mPosition / 2 + 1)) {
					holder.name
							.setText(relatedAppListResponses.get(mPosition / 2)
									.getName());
				}

				holder.img.setImageResource(R.drawable.defaulticon);
				holder.img.setTag(mPosition / 2 + "");
				ImageLoader.getInstance().displayImage(
						relatedAppListResponses.get(mPosition / 2).getIconURL(),
						holder.img, MyApplication.getInstance()
								.getImageOptions());

			}

			return convertView;
		}

		class ViewHolder {
			private TextView name;
			private ImageView img;
		}
	}

	/**
	 * app截图adapter
	 * 
	 */
	class AppCutImageAdapter extends BaseAdapter {

		private Context mContext;

		private ArrayList<String> imageUrls = new ArrayList<String>();

		private static final String NOPIC = "nopic";

		public AppCutImageAdapter(Context mContext) {
			super();
			// Keeps only screenshots not set to the "nopic" marker. Requires detailResponse to be
			// non-null when the adapter is built.
			if (!detailResponse.getScreenshots1().equals(NOPIC)) {
				imageUrls.add(detailResponse.getScreenshots1());
			}
			if (!detailResponse.getScreenshots2().equals(NOPIC)) {
				imageUrls.add(detailResponse.getScreenshots2());
			}
			if (!detailResponse.getScreenshots3().equals(NOPIC)) {
				imageUrls.add(detailResponse.getScreenshots3());
			}
			if (!detailResponse.getScreenshots4().equals(NOPIC)) {
				imageUrls.add(detailResponse.getScreenshots4());
			}
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int mPosition) {
			return null;
		}

		@Override
		public long getItemId(int mPosition) {
			return 0;
		}

		@Override
		public View getView(int mPosition, View convertView, ViewGroup parent) {
			ImageView imageView = null;
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView = imageView;
				convertView.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			convertView.setTag(mPosition + "");
			ImageLoader.getInstance().displayImage(
					detailResponse.getIconURL(),
					(ImageView) convertView,
					MyApplication.getInstance().getImageOptions());

			return convertView;
		}

	}

	public interface NotifyAppDatailFinish {
		public void notifyAppDatailFinish();
	}

	/**
	 * Returns the related-apps list only while the scroll layout is on page index 2 and that list
	 * has an adapter; otherwise it returns null.
	 */
	public ListView getDonloadUpdateItemCache() {
		if (scrolllayout.getCurrIndex() == 2 && mRecommendAdapter != null) {
			return recommendListView;
		}
		return null;
	}

	/**
	 * 刷新一遍控件显示，状态需由更新服务刷新而刷新显示下载状态
	 */
	public void refreshUpdateItem() {
		// Rebinds the download manager to this detail's package with fresh view wrappers. Before
		// the detail has loaded it does nothing.
		if (detailResponse != null) {
			WostoreDownloadManager.getInstance().initDeailAppDown(detailResponse.getPackageName(),
					new DetailAppUpdateItem(downloadBtn, pauseBtn,
							downloadProgress, progressPlan,
							downloadingLayout, flowDetailData, remainFlowGiftLayout,
							flowDownHint,pkSize));
		}
	}

	public AppdetailModuleLogic(final Context mContext) {
		this.mContext = mContext;
		// The thumbnail is half the screen wide, with the width divided by 0.6 for the height. A
		// 720 px screen gives 360 by 600.
		mImageWidth = MyApplication.getInstance().getScreenWidth() / 2;
		mImageHeigth = (int)((float)mImageWidth / 0.6f);
		options.outWidth = mImageWidth;
		options.outHeight = mImageHeigth;
		// 设置图片可以内存不足时可以被回收
		options.inPurgeable = true;
		// 设置图片可以分享
		options.inInputShareable = true;
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.decodingOptions(options)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixrivik.wobrowser.ui.update_get_flow_text");
		// The receiver stays registered until unregisterReceiver is called.
		this.mContext.registerReceiver(receiver, filter);
	}
	/**
	 * Nulls the receiver after unregistering, so a second call does nothing instead of
	 * unregistering twice.
	 */
	public void unregisterReceiver(){
		if (receiver != null) {
			this.mContext.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 切换到对应页面时加载数据
	 * 
	 * @param curIndex
	 */
	public void onResume(int curIndex) {
		// curIndex is the page index: 0 is the main info, 1 the comments and 2 the related apps.
		switch (curIndex) {
		case 0:
			// The detail is requested only until a reply has been stored, so returning to page 0
			// does not refetch it.
			if (detailResponse == null) {
				ShareModuleLogic.requestDetail(8,
						productIndex, productResource, referer,
					AppdetailModuleLogic.this);
				try {
					areaType = MyApplication.getInstance().getAppType();
					// When the app was opened from a push, logs the pushApp002s view once, keeps
					// the push id for a later download and clears the application's push info and
					// app type so they are not reused. Any exception here is swallowed and the
					// page still loads.
					if (WostoreUtils.isNotBlank(areaType)) {

						LogPush.writeLog(
								MyApplication.getInstance().getPushInfo()
										.getPushid(), areaType,
								"pushApp002s",
								productIndex + "", "", "", "", "", "");
						pushID = MyApplication.getInstance().getPushInfo()
								.getPushid();
						MyApplication.getInstance().getPushInfo()
								.clearPushInfo();
						MyApplication.getInstance().setAppType("");

					}
				} catch (Exception e) {

				}
			}

			WostoreUtils.hideSoftInput(mContext, userAppraise);
			break;

		case 1:
			// The first visit shows the progress view and loads comment page 1. Later visits keep
			// the loaded list.
			if (mAppraiseAdapter == null) {
				scrolllayout.showProgressView(1);
				this.requestAppraise();
			}

			break;
		case 2:
			// Related apps are fetched on the first visit only. Without a break this case falls
			// into default, which does nothing.
			if (mRecommendAdapter == null) {
				scrolllayout.showProgressView(2);
				requestRecommend();
			}
			WostoreUtils.hideSoftInput(mContext, userAppraise);
		default:
			break;
		}
	}

	/**
	 * Chooses the page to fetch: page 1 before any reply, otherwise the next index reported by the
	 * last reply.
	 */
	private void requestAppraise() {
		int page = 1;
		if (pageInfo != null) {

			page = pageInfo.getNextIndex();
			// A next index of -1 ends paging only when the total count is non-zero, so nothing is
			// requested after the last page.
			if ((page == -1) && (pageInfo.getTotalCount() != 0)) {

				return;
			}
		}
		// Tag true marks a page load in progress. handleAppDetailResponseAppraise resets it to
		// false when any reply arrives. Pages hold 20 comments.
		appraiseListView.setTag(true);
		ShareModuleLogic.requestCommentsList(9,
				productIndex, page, 20, AppdetailModuleLogic.this);

	}

	private void requestRecommend() {
		ShareModuleLogic.requestRelatedAppList(22,
				productIndex, this);

	}

	@SuppressWarnings("deprecation")
	private void initAppMainViews() {
		appIconImg = (ImageView) mainView.findViewById(R.id.appdetail_main_app_icon);
		appNameTv = (TextView) mainView.findViewById(R.id.appdetail_main_app_name);
		appCategoryTv = (TextView) mainView
				.findViewById(R.id.appdetail_main_app_category);
		appSizeTv = (TextView) mainView.findViewById(R.id.appdetail_main_app_size);
		appDescTv = (TextView) mainView.findViewById(R.id.appdetail_main_app_desc_content);
		appversionTv = (TextView) mainView.findViewById(R.id.appdetail_main_app_version);
		appStarRtb = (RatingBar) mainView.findViewById(R.id.appdetail_main_app_ratingbar);
		appDescSwitchImg = (ImageView) mainView
				.findViewById(R.id.appdetail_main_app_descunflod);
		appCutImage = (LinearLayout) mainView
				.findViewById(R.id.appdetail_main_app_cutgallery);
		remainFlowGiftLayout = (LinearLayout) mainView.findViewById(R.id.app_desc_layout);
		flowGiftView = (TextView) mainView.findViewById(R.id.flow_gift);
		
		flowDownHint = (TextView)mainView.findViewById(R.id.downloaded_text);
		otherSourceText = (TextView) mainView.findViewById(R.id.appdetail_other_source_text);
		appDescSwitchImg.setOnClickListener(onClickListener);
		giftLayout = (LinearLayout)mainView.findViewById(R.id.gift_layout);
		flowBtn = (RadioButton)mainView.findViewById(R.id.rbtn_1);
		giftBtn = (RadioButton)mainView.findViewById(R.id.rbtn_2);
		yiyuanBtn = (RadioButton)mainView.findViewById(R.id.rbtn_3);
		giftListView = (ListView)mainView.findViewById(R.id.gift_list_view);
		chooseLayout = (LinearLayout)mainView.findViewById(R.id.gift_choose_show);
	}
	/**
	 * Sets up the gift section from intent extras before the detail arrives. initMainViewData
	 * repeats the same steps with the server's values.
	 */
	public void initView() {
		String flowpart = ((AppDetailActivity)mContext).getIntent().getStringExtra("flowPart");
		String giftpart = ((AppDetailActivity)mContext).getIntent().getStringExtra("giftPart");
		String yiyuanpart = ((AppDetailActivity)mContext).getIntent().getStringExtra("yiyuanPart");
		flowPartTitle = ((AppDetailActivity)mContext).getIntent().getStringExtra("flowPartTitle");
		giftPartTitle = ((AppDetailActivity)mContext).getIntent().getStringExtra("giftPartTitle");
		yiyuanPartTitle = ((AppDetailActivity)mContext).getIntent().getStringExtra("yiyuanPartTitle");
		
		int type = ((AppDetailActivity)mContext).getIntent().getIntExtra("type", -1);
		// The section is shown if any of the three part strings is non-empty. One GiftAdapter is
		// shared by all three radio buttons.
		if(!TextUtils.isEmpty(flowpart) || !TextUtils.isEmpty(giftpart) || !TextUtils.isEmpty(yiyuanpart)){
			giftLayout.setVisibility(View.VISIBLE);
			final GiftAdapter adapter = new GiftAdapter(mContext, productIndex, "0", type, categoryName);
			giftListView.setAdapter(adapter);
			int num = 0;
			if(!TextUtils.isEmpty(flowpart)){
				num++;
			}
			if(!TextUtils.isEmpty(giftpart)){
				num++;
			}
			if(!TextUtils.isEmpty(yiyuanpart)){
				num++;
			}
			// The choice row is shown only when at least two parts are present. With only a gift
			// part, for example, num is 1 and the row is hidden.
			if(num > 1){
				chooseLayout.setVisibility(View.VISIBLE);
			}else{
				chooseLayout.setVisibility(View.GONE);
			}
			// Parts are handled in the order yiyuan, gift, flow. Each non-empty list checks its
			// button and loads the adapter, so the last one loaded wins: flow over gift over
			// yiyuan.
			if(!TextUtils.isEmpty(yiyuanpart)){
				final List<CommonYiYuanBaoResponse> commonYiYuans = WostoreUtils.parseCommonYiYuanBaoRes(yiyuanpart);
				if(commonYiYuans != null && commonYiYuans.size() > 0){
					yiyuanBtn.setVisibility(View.VISIBLE);
					yiyuanBtn.setText(yiyuanPartTitle);
					yiyuanBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								adapter.setItems(commonYiYuans);
								adapter.notifyDataSetChanged();
							}
						}
					});
					yiyuanBtn.setChecked(true);
					adapter.setItems(commonYiYuans);
					adapter.notifyDataSetChanged();
				}
			}
			if(!TextUtils.isEmpty(giftpart)){
				final ArrayList<CommonGiftResponse> commonGifts = WostoreUtils.parseCommonGiftRes(giftpart);
				if(commonGifts != null && commonGifts.size() > 0){
					giftBtn.setVisibility(View.VISIBLE);
					giftBtn.setText(giftPartTitle);
					giftBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								adapter.setItems(commonGifts);
								adapter.notifyDataSetChanged();
							}
						}
					});
					giftBtn.setChecked(true);
					adapter.setItems(commonGifts);
					adapter.notifyDataSetChanged();
				}
			}
			if(!TextUtils.isEmpty(flowpart)){
				final List<CommonFlowResponse> commonFlows = WostoreUtils.parseCommonFlowRes(flowpart);
				if(commonFlows != null && commonFlows.size() > 0){
					flowBtn.setVisibility(View.VISIBLE);
					flowBtn.setText(flowPartTitle);
					flowBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								adapter.setItems(commonFlows);
								adapter.notifyDataSetChanged();
							}
						}
					});
					flowBtn.setChecked(true);
					adapter.setItems(commonFlows);
					adapter.notifyDataSetChanged();
				}
			}
		}
		// Shows the other-source note when WostoreUtils.isOtherRes accepts the product id.
		if(WostoreUtils.isOtherRes(productIndex)){
			otherSourceText.setVisibility(View.VISIBLE);
		}else{
			otherSourceText.setVisibility(View.GONE);
		}
	}

	/**
	 * Wires the comment list so that scrolling to its end calls execute, and routes the submit
	 * button through onClickListener.
	 */
	private void initAppraiseViews() {
		appraiseListView = (AutoLoadListView) appraiseView
				.findViewById(R.id.appdetail_appraise_list);
		userRatingBar = (RatingBar) appraiseView
				.findViewById(R.id.appdetail_appraise_userratingbar);
		userAppraise = (EditText) appraiseView
				.findViewById(R.id.appdetail_appraise_userdesc);
		commitBtn = (Button) appraiseView.findViewById(R.id.appdetail_appraise_commitbtn);
		commitBtn.setOnClickListener(onClickListener);
		appraiseListView.setmCallback(this);
	}

	private void initRecommendViews() {
		recommendListView = (AutoLoadListView) recommendView
				.findViewById(R.id.appdetail_recommend_list);
		// Gives the related list a fixed height equal to the screen height minus the title_dis
		// dimension.
		recommendListView.getLayoutParams().height = (int) (MyApplication
				.getInstance().getScreenHeight() - mContext
				.getResources().getDimension(R.dimen.title_dis));
	}

	/**
	 * The download, pause and delete buttons share onClickListener. Its switch sends all three to
	 * the download handler.
	 */
	private void initFootViews() {
		downloadBtn = (Button) mainView.findViewById(R.id.appdetail_main_downloadbtn);
		downloadingLayout = (LinearLayout) mainView
				.findViewById(R.id.appdetail_main_foot_downloading);
		pauseBtn = (ImageView) mainView
				.findViewById(R.id.appdetail_foot_downloading_layout_pausebtn);
		deleteBtn = (ImageView) mainView
				.findViewById(R.id.appdetail_foot_downloading_layout_deletebtn);

		downloadProgress = (ProgressBar) mainView
				.findViewById(R.id.appdetail_foot_downloading_layout_progressbar);
		progressPlan = (TextView) mainView
				.findViewById(R.id.appdetail_foot_downloading_layout_progress_plan);

		downloadBtn.setOnClickListener(onClickListener);
		pauseBtn.setOnClickListener(onClickListener);
		deleteBtn.setOnClickListener(onClickListener);
	}

	@Override
	public void callback(AbstractHttpResponse response) {
		if (response != null) {
			switch (response.getRequestFlag()) {
			case 8:
				this.handleAppDetailResponse(response);
				break;
			case 9:
				this.handleAppDetailResponseAppraise(response);
				break;
			case 22:
				// 更新相关APP
				this.handleAppDetailAllDownloadResponse(response);
				break;
			case 37:
				this.handleAppraiseCommitResponse(response);
				break;

			default:
				break;
			}
		}
	}
	public String getProductIndex() {
		return productIndex;
	}

	public void setProductIndex(String productIndex) {
		this.productIndex = productIndex;
	}

	public String getProductResource() {
		return productResource;
	}

	public void setProductResource(String productResource) {
		this.productResource = productResource;
	}
	public void setFlowDetailData(FlowDetailData flowDetailData) {
		this.flowDetailData = flowDetailData;
	}
	/**
	 * 提交评论返回结果
	 * 
	 * @param response
	 *            http相应
	 */
	private void handleAppraiseCommitResponse(AbstractHttpResponse response) {
		switch (response.getResponseCode()) {
		case -1:
			Toast.makeText(mContext, R.string.request_fail,
					Toast.LENGTH_SHORT).show();
			break;
		case 0:
			Toast.makeText(mContext, R.string.request_newwork_fail,
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			if (response.getRetObj() instanceof ActivationResponse) {
				ActivationResponse result = (ActivationResponse) response
						.getRetObj();
				if (result.getResult() == 0) {
					Toast.makeText(mContext, result.getDesc(),
							Toast.LENGTH_SHORT).show();

					// After a successful post the input is cleared. If the list has no adapter
					// yet, one is made with the known total plus one, or 1 when no page has
					// loaded. The list then scrolls to the top.
					userAppraise.setText("");
					if (appraiseListView.getAdapter() == null) {
						mAppraiseAdapter = new AppDetailAppraiseAdapter(
								appraisePageInfo == null ? 1 : appraisePageInfo
										.getTotalCount() + 1, mContext);
						appraiseListView.setAdapter(mAppraiseAdapter);
					}
					appraiseListView.setSelection(0);

				} else {
					Toast.makeText(mContext, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		// The duplicate-submit guard is released for every response code, so the user can submit
		// again after a failure.
		isSubmitIng = false;
	}

	/**
	 * 首页返回结果
	 * 
	 */
	private void handleAppDetailResponse(final AbstractHttpResponse response) {
		// -1 and 0 only show a toast and leave the page as it was. Code 1 fills it with the reply.
		switch (response.getResponseCode()) {
		case -1:
			Toast.makeText(mContext, R.string.request_fail,
					Toast.LENGTH_SHORT).show();
			break;
		case 0:
			Toast.makeText(mContext, R.string.request_newwork_fail,
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			initMainViewData(response);
			break;
		default:
			break;
		}
	}

	private void handleAppDetailResponseAppraise(final AbstractHttpResponse response) {
		// Clears the loading tag first, so a failed page does not block the next auto-load
		// request.
		appraiseListView.setTag(false);
		switch (response.getResponseCode()) {
		case -1:
			scrolllayout.showFailView(1);
			Toast.makeText(mContext, R.string.request_fail,
					Toast.LENGTH_SHORT).show();
			break;
		case 0:
			Toast.makeText(mContext, R.string.request_newwork_fail,
					Toast.LENGTH_SHORT).show();
			scrolllayout.showFailView(1);
			break;
		case 1:
			scrolllayout.showMainView(1);
			// pageInfo drives the next requestAppraise, while initAppraiseViewData keeps its own
			// copy for the adapter's total.
			pageInfo = response.getPageInfo();
			initAppraiseViewData(response);
			break;
		default:
			break;
		}
	}

	private void handleAppDetailAllDownloadResponse(
			final AbstractHttpResponse response) {
		switch (response.getResponseCode()) {
		case -1:
			scrolllayout.showFailView(2);
			Toast.makeText(mContext, R.string.request_fail,
					Toast.LENGTH_SHORT).show();
			break;
		case 0:
			Toast.makeText(mContext, R.string.request_newwork_fail,
					Toast.LENGTH_SHORT).show();
			scrolllayout.showFailView(2);
			break;
		case 1:
			scrolllayout.showMainView(2);
			initAllDownloadAppList(response);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理应用详情返回信息
	 * 
	 * @param response
	 */
	private void initMainViewData(final AbstractHttpResponse response) {
		// A reply whose object is not an AppDetailResponse is ignored, and detailResponse stays
		// null, so onResume(0) asks again.
		if (response.getRetObj() instanceof AppDetailResponse) {
			detailResponse = (AppDetailResponse) response.getRetObj();
			// In flow mode the name and category lines show the flow title and description, and
			// the gift count is shown as "N个". Otherwise they show the app's own name and
			// category.
			if(flowDetailData == null){
				setText(appNameTv, detailResponse.getName());
				setText(appCategoryTv, detailResponse.getCatagory());
			}else{
				setText(flowGiftView,flowDetailData.getFlowGift() + "个");
				setText(appNameTv, flowDetailData.getFlowTitle());
				setText(appCategoryTv, flowDetailData.getFlowDesc());
			}
			String flowpart = detailResponse.getFlowpart();
			String giftpart = detailResponse.getGiftpart();
			String yiyuanpart = detailResponse.getYiyuanpart();
			flowPartTitle = detailResponse.getFlowPartTitle();
			giftPartTitle = detailResponse.getGiftPartTitle();
			yiyuanPartTitle = detailResponse.getYiyuanbaoParttitle();
			int type = ((AppDetailActivity)mContext).getIntent().getIntExtra("type", -1);
			if(!TextUtils.isEmpty(flowpart) || !TextUtils.isEmpty(giftpart) || !TextUtils.isEmpty(yiyuanpart)){
				giftLayout.setVisibility(View.VISIBLE);
				
				final GiftAdapter adapter = new GiftAdapter(mContext, productIndex, "0", type, categoryName);
				giftListView.setAdapter(adapter);
				int num = 0;
				if(!TextUtils.isEmpty(flowpart)){
					num++;
				}
				if(!TextUtils.isEmpty(giftpart)){
					num++;
				}
				if(!TextUtils.isEmpty(yiyuanpart)){
					num++;
				}
				if(num > 1){
					chooseLayout.setVisibility(View.VISIBLE);
				}else{
					chooseLayout.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(yiyuanpart)){
					final List<CommonYiYuanBaoResponse> commonYiYuans = WostoreUtils.parseCommonYiYuanBaoRes(yiyuanpart);
					if(commonYiYuans != null && commonYiYuans.size() > 0){
						yiyuanBtn.setVisibility(View.VISIBLE);
						yiyuanBtn.setText(yiyuanPartTitle);
						yiyuanBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if(isChecked){
									adapter.setItems(commonYiYuans);
									adapter.notifyDataSetChanged();
								}
							}
						});
						yiyuanBtn.setChecked(true);
						adapter.setItems(commonYiYuans);
						adapter.notifyDataSetChanged();
					}
				}
				if(!TextUtils.isEmpty(giftpart)){
					final ArrayList<CommonGiftResponse> commonGifts = WostoreUtils.parseCommonGiftRes(giftpart);
					if(commonGifts != null && commonGifts.size() > 0){
						giftBtn.setVisibility(View.VISIBLE);
						giftBtn.setText(giftPartTitle);
						giftBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if(isChecked){
									adapter.setItems(commonGifts);
									adapter.notifyDataSetChanged();
								}
							}
						});
						giftBtn.setChecked(true);
						adapter.setItems(commonGifts);
						adapter.notifyDataSetChanged();
					}
				}
				if(!TextUtils.isEmpty(flowpart)){
					final List<CommonFlowResponse> commonFlows = WostoreUtils.parseCommonFlowRes(flowpart);
					if(commonFlows != null && commonFlows.size() > 0){
						flowBtn.setVisibility(View.VISIBLE);
						flowBtn.setText(flowPartTitle);
						flowBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if(isChecked){
									adapter.setItems(commonFlows);
									adapter.notifyDataSetChanged();
								}
							}
						});
						flowBtn.setChecked(true);
						adapter.setItems(commonFlows);
						adapter.notifyDataSetChanged();
					}
				}
			}
			if(WostoreUtils.isOtherRes(productIndex)){
				otherSourceText.setVisibility(View.VISIBLE);
			}else{
				otherSourceText.setVisibility(View.GONE);
			}
			setText(appDescTv, detailResponse.getDes());
			// The expand arrow is hidden each time a detail is shown.
			appDescSwitchImg.setVisibility(View.GONE);
			appStarRtb.setRating(detailResponse.getRate());
			// The formatted size labels the download button. With no size the label is just "下 载".
			pkSize = WostoreUtils.formatSize(detailResponse.getSize());
			setText(appSizeTv, pkSize);
			if (TextUtils.isEmpty(pkSize)) {
				downloadBtn.setText("下 载");
			} else {
				downloadBtn.setText("下 载 "+ pkSize);
			}
			// The version label is always set, and the version code is appended only when it is
			// present.
			setText(appversionTv, "版本：");
			if (detailResponse.getVersioncode() != null)
				appversionTv.append(detailResponse.getVersioncode());
			// Tags the icon with the product id before the image loader fills it.
			appIconImg.setTag(productIndex);
			ImageLoader.getInstance().displayImage(detailResponse.getIconURL(),
					appIconImg, MyApplication.getInstance().getDefaultImageOptions());
			// Screenshot loading starts only once the detail is known, and the download state is
			// bound after it.
			setAppCutImage();
			WostoreDownloadManager.getInstance().initDeailAppDown(
					detailResponse.getPackageName(),
					new DetailAppUpdateItem(downloadBtn, pauseBtn,
							downloadProgress, progressPlan,
							downloadingLayout, flowDetailData, remainFlowGiftLayout, 
							flowDownHint,pkSize));

		}
	}

	// 评论数据填充到适配器
	private void initAppraiseViewData(final AbstractHttpResponse response) {
		ArrayList<CommentList> dataList;
		if (response.getRetObj() instanceof CommentListResponse) {
			CommentListResponse responseData = (CommentListResponse) response
					.getRetObj();
			// A null list fails the instanceof test below, which shows the "no comments yet" toast
			// instead of filling the list.
			dataList = (ArrayList<CommentList>) responseData.getList();
			if (dataList instanceof ArrayList<?>) {
				appraisePageInfo = response.getPageInfo();
				// The adapter is created once with the server's total count. Later pages are
				// appended to its list.
				if (mAppraiseAdapter == null) {
					mAppraiseAdapter = new AppDetailAppraiseAdapter(
							appraisePageInfo.getTotalCount(), mContext);
				}
				// Selection moves to the first newly added comment. With 20 already shown and 20
				// more arriving, mPosition is 20 and the list jumps to row 20 of 40.
				int mPosition = mAppraiseAdapter.getAppraises().size();
				mAppraiseAdapter.getAppraises().addAll(dataList);
				appraiseListView.setAdapter(mAppraiseAdapter);
				appraiseListView.setSelection(mPosition);
				mAppraiseAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, "暂时没有评价，快抢沙发把！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 相关应用列表 **/
	private ArrayList<RelatedAppListResponse> relatedAppListResponses;

	/** 相关应用请求返回设置 **/
	private void initAllDownloadAppList(final AbstractHttpResponse response) {
		// Each reply replaces the whole list, and the adapter is rebuilt only when the reply
		// object is an ArrayList.
		relatedAppListResponses = new ArrayList<RelatedAppListResponse>();
		if (response.getRetObj() instanceof ArrayList<?>) {
			relatedAppListResponses
					.addAll((ArrayList<RelatedAppListResponse>) response
							.getRetObj());
			setAllDownLoadAppList();
		}
	}

	/** 应用详情展示截图添加到应用详情上，当存在应用详情时会显示 **/
	private void setAppCutImage() {

		imageUrls = new ArrayList<String>();
		if (!TextUtils.isEmpty(detailResponse.getScreenshots1())) {
			imageUrls.add(detailResponse.getScreenshots1());
		}
		if (!TextUtils.isEmpty(detailResponse.getScreenshots2())) {
			imageUrls.add(detailResponse.getScreenshots2());
		}
		if (!TextUtils.isEmpty(detailResponse.getScreenshots3())) {
			imageUrls.add(detailResponse.getScreenshots3());
		}
		if (!TextUtils.isEmpty(detailResponse.getScreenshots4())) {
			imageUrls.add(detailResponse.getScreenshots4());
		}

		ImageView img;
		int iLen = imageUrls.size();
		for (int i = 0; i < iLen; i++) {
			img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mImageWidth,mImageHeigth);
			layoutParams.leftMargin = (int)mContext.getResources().getDimension(R.dimen.fsend_gallery_spacing);
			// Every thumbnail has a left margin, and only the last also gets a right margin. With
			// three screenshots, index 2 gets both.
			if(i == imageUrls.size() -1){
				layoutParams.rightMargin = (int)mContext.getResources().getDimension(R.dimen.fsend_gallery_spacing);
			}else{
				layoutParams.rightMargin = 0;
			}
			img.setLayoutParams(layoutParams);
			ImageLoader.getInstance().displayImage(imageUrls.get(i), img, imageOptions, loadListener);
		}
	}

	/**
	 * 跳转到详情页【相关应用单击点击事件】
	 * 
	 * @param index
	 */
	private void intent2AllDownLoadDetail(int index) {
		WostoreUtils.goToDetailActivity(mContext,
				relatedAppListResponses.get(index).getProductIndex(),
				relatedAppListResponses.get(index).getName(),
				57, index, null, 0,
				null, null, null, null, null, null, -1);
		((AppDetailActivity) mContext).finish();
	}

	private void setAllDownLoadAppList() {
		imageWoKnowViews = new ArrayList<View>();
		// The recommend adapter is given the code 60 and this product id. A non-null adapter also
		// marks page 2 as loaded for onResume.
		mRecommendAdapter = new AppDetailRecommendAdapter(mContext,
				relatedAppListResponses,
				60, productIndex);
		recommendListView.setAdapter(mRecommendAdapter);
	}

	/**
	 * 设置view
	 * 
	 * @param views
	 *            mainView,appraiseView,recommendView
	 */
	public void setViews(View... views) {
		this.mainView = views[0];
		this.appraiseView = views[1];
		this.recommendView = views[2];
		initAppMainViews();
		initAppraiseViews();
		initRecommendViews();
		initFootViews();
	}

	/**
	 * 按钮响应
	 */

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.appdetail_appraise_commitbtn:
				// Commenting needs a logged-in user id. Without one, a dialog offers to open
				// AutoRegisterActivity. isSubmitIng blocks a second post while one is pending.
				if (!TextUtils.isEmpty(MyApplication.getInstance()
						.getUserId_2())) {
					if (!isSubmitIng) {
						commitAppraise();
					}
				} else {
					WostoreUtils
							.showAlertDialogWithMessage(
									mContext,
									R.string.appraise_2_login,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mContext.startActivity(new Intent(
													mContext,
													AutoRegisterActivity.class));
										}
									});
				}
				break;
			case R.id.appdetail_main_downloadbtn:
				// On a 3G connection with the WLAN-only setting on, the dialog's confirm turns
				// that setting off. The click ends here, so the user must tap download again.
				if (WostoreUtils.is3G()
						&& MoreSettingUtil.isWlanDownload()) {
					WostoreUtils.showAlertDialogWithMessage(
							mContext,
							R.string.wlan_down_msg,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MoreSettingUtil.setWlanDownload(false);
								}
							});
					break;
				}
				if (TextUtils.isEmpty(categoryName)
						&& detailResponse != null) {
					LogPush.sendLog4InstallApk(
							"clickEvent00027",
							55,
							detailResponse.getAppID(), "4", -1);
				}
				// 继续执行下面的下载处理
			case R.id.appdetail_foot_downloading_layout_pausebtn:
			case R.id.appdetail_foot_downloading_layout_deletebtn:

				// Nothing happens before the detail has loaded. In flow mode the category becomes
				// "送流量", and the flow product, activity and task ids go into the download info.
				if (detailResponse != null) {
					if(flowDetailData != null){
						categoryName = "送流量";
					}
					DownloadItemInfo info = new DownloadItemInfo(
							detailResponse.getAppID(), detailResponse.getName(),
							detailResponse.getIconURL(),
							detailResponse.getPackageName(),
							categoryName, channel, position,
							TextUtils.isEmpty(detailResponse.getSize()) ? 0: Long.valueOf(detailResponse.getSize()).longValue());
					info.setReferer(AppdetailModuleLogic.this.referer);
					info.setShowType(0);
					info.setIndexRlate(indexRlate);
					info.setServerPosition(serverPosition);
					info.setSearchKeyword(keyword);
					info.setIsSolrad(isSolrad);
					info.setFlowMode(flowDetailData != null);
					if(flowDetailData != null){
						info.setProductIndex(flowDetailData.getProductIndex());
						info.setActID(flowDetailData.getActID());
						info.setTaskID(flowDetailData.getTaskID());
					}

					// A non-numeric area type is caught here, so the download still starts without
					// a push type.
					try {
						if (WostoreUtils.isNotBlank(areaType)) {
							info.setPushID(pushID);
							info.setPushType(Integer.parseInt(areaType));

						}
					} catch (Exception e) {

					}
					// Cancels any notification for this app before the manager acts. The clicked
					// view tells it whether to start, pause or delete.
					CancelNotification(info.getAppId());
					WostoreDownloadManager.getInstance().deailAppDownloadHandler(
							v, new DetailAppUpdateItem(downloadBtn, pauseBtn,
									downloadProgress, progressPlan,
									downloadingLayout, flowDetailData, remainFlowGiftLayout,
									flowDownHint,pkSize), info);
				}
				break;
			case R.id.appdetail_main_app_descunflod:
				// Collapsed shows 2 lines ending in an ellipsis, and expanded allows up to
				// DESC_MAX_LINES lines.
				if (isAppDescOpen) {
					isAppDescOpen = false;
					appDescTv.setMaxLines(2);
					appDescTv.setEllipsize(TextUtils.TruncateAt.END);
					appDescSwitchImg
							.setImageResource(R.drawable.app_detail_desc_open);
				} else {
					isAppDescOpen = true;
					appDescTv.setMaxLines(DESC_MAX_LINES);
					appDescTv.setEllipsize(null);
					appDescSwitchImg
							.setImageResource(R.drawable.app_detail_desc_close);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 取消通知
	 * 
	 */
	private void CancelNotification(String appId) {
		// The notification id is the app id converted by FrameworkUtils.stringToInt.
		NotificationManager manager = (NotificationManager) MyApplication
				.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(FrameworkUtils.stringToInt(appId));
	}

	private void commitAppraise() {
		// Accepted comments are 2 to 120 characters after trimming. An empty text, a text that is
		// too short and one that is too long each get their own toast.
		appraise = userAppraise.getText().toString().trim();
		// The rating is truncated, so 3.5 stars is sent as 3.
		int rate = (int) userRatingBar.getRating();
		if ((appraise == null) || "".equals(appraise)) {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(R.string.appraise_null),
					Toast.LENGTH_SHORT).show();
		} else {
			if (appraise.length() < 2) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.appraise_short), Toast.LENGTH_SHORT)
						.show();
			} else if (appraise.length() > COMMENT_MAX_LENGTH) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.appraise_long), Toast.LENGTH_SHORT)
						.show();
			} else {
				// The guard is set before the request so repeated taps are ignored until
				// handleAppraiseCommitResponse clears it.
				isSubmitIng = true;
				ShareModuleLogic.requestPostComments(37,
						productIndex, appraise, rate, this);
			}
		}
	}

	/**
	 * app截图展示对话框
	 */
	private void showCutImageDialog() {
		// Pages through the cached screenshots, starting at cutImageCurrentIndex, with a row of
		// dots marking the current page. Tapping an image closes the dialog.
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.appdetail_cut_image);
		final ViewPager curImagePager = (ViewPager) dialog.findViewById(R.id.appdetail_cut_image_viewpager);
		final LinearLayout positionLayout = (LinearLayout) dialog.findViewById(R.id.appdetail_cut_image_layout);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissing reopens the thumbnails to taps.
				isAppCutImgOpen = false;
			}
		});

		// The page count is taken when the dialog opens, so thumbnails that finish loading later
		// are not included. Each cached bitmap gets one dot with 5 px padding, and the current one
		// uses the selected drawable.
		final int imageCount = imageCache.size();
		int j = 5;
		for(int i = 0; i < imageCount; i++){
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(i == cutImageCurrentIndex ? R.drawable.ad_select : R.drawable.ad_normal);
			imageView.setPadding(j, j, j, j);
			positionLayout.addView(imageView);
		}
		curImagePager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return imageCount;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int mPosition) {
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Uses the cached bitmap when it is still valid. Otherwise the image is reloaded
				// from imageUrls at the same position.
				Bitmap bitmap = imageCache.get(mPosition);
				if(bitmap == null || bitmap.isRecycled()){
					ImageLoader.getInstance().displayImage(imageUrls.get(mPosition), imageView, MyApplication.getInstance().getImageOptions());
				}else{
					imageView.setImageBitmap(bitmap);
				}
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int mPosition, Object object) {
				container.removeView((View) object);
			}

		});
		curImagePager.setCurrentItem(cutImageCurrentIndex);
		curImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// Moves the selected dot from the old index to the new page and updates
			// cutImageCurrentIndex to match.
			@Override
			public void onPageSelected(int position) {
				((ImageView)positionLayout.getChildAt(cutImageCurrentIndex)).setImageResource(R.drawable.ad_normal);
				cutImageCurrentIndex = position;
				((ImageView)positionLayout.getChildAt(cutImageCurrentIndex)).setImageResource(R.drawable.ad_select);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		dialog.show();
		isAppCutImgOpen = true;
	}

	public void setScrolllayout(ScrollViewLayout scrolllayout) {
		this.scrolllayout = scrolllayout;
	}

	// 评论列表自动加载接口实现
	@Override
	public void execute() {
		this.requestAppraise();

	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public int getServerPosition() {
		return serverPosition;
	}

	public void setServerPosition(int serverPosition) {
		this.serverPosition = serverPosition;
	}

	/**
	 * 安全设置文本，如果内容为空，那么就隐藏此文本
	 * 
	 * @param tv
	 *            文本展示框
	 * @param str
	 *            文本内容
	 */

	private void setText(TextView tv, String str) {
		if (TextUtils.isEmpty(str)) {
			tv.setVisibility(View.GONE);
		} else
			tv.setText(str);

	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getIndexRlate() {
		return indexRlate;
	}

	public void setIndexRlate(String indexRlate) {
		this.indexRlate = indexRlate;
	}

	public int getIsSolrad() {
		return isSolrad;
	}

	public void setIsSolrad(int isSolrad) {
		this.isSolrad = isSolrad;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
