/*
 * Shows a popup panel listing the flow-reward install history kept in WostoreDownloadManager, with
 * a share bar that places a marker by today's granted megabytes. initPopWindow must run first: it
 * inflates the views, wires the click and swipe-to-remove handlers, and registers a broadcast
 * receiver that unRegisterUpgradeReceiver later releases. checkAndSendFlowShowStatue opens or
 * closes the list according to the tag on mListLayout and animates the bottom layout; on opening
 * it also posts a delayed message that refreshes the list. checkLoginStatue sends a share request,
 * and its callback stores the ShareResponse and redraws the share bar. The history list is shared
 * static state that the receiver and the clear action also edit.
 */
package com.ixrivik.wobrowser.ui.flowmanager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.ShareResponse;
import com.ixrivik.wobrowser.component.SlideCutListView;
import com.ixrivik.wobrowser.logic.DownloadUpdateLogic;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.dialog.ToastDialog1;
import com.talletia.appstore.common.tool.crypt.CryptUtil;

/**
 * 流量管理弹窗
 */
public class FlowManagerPop implements IAndroidQuery, View.OnClickListener {

	private Context mContext;
	private PopupWindow mPopupWindow;
	/**
	 * Values stored as the tag of mListLayout: FLOW_LIST_SHOW means the list is open and
	 * FLOW_LIST_DISMISS means it is closed. FLOW_LIST_DISMISS is also the handler message that
	 * marks the panel shown after opening.
	 */
	public static final int FLOW_LIST_DISMISS = 1;
	public static final int FLOW_LIST_SHOW = 0;

	private ImageView mTopTextView;
	private LinearLayout clearLinear;
	private SlideCutListView mListView;
	private RelativeLayout mListLayout;
	private LinearLayout mBottomMainLayout;

	private FlowManagerListAdapter mFlowManagerListAdapter;
	// update receiver
	private FlowChangeReceiver receiver;

	// 流量分享的情况
	private RelativeLayout mFlowRelate;
	private TextView mBeginText;
	private TextView mCenterText;
	private TextView mMaxText;
	private TextView mFlowText;
	private LinearLayout mShareLinear;
	private TextView mShareFlowText;
	private ImageView mFlowNullImg;

	/**
	 * Cleared by setShareImgMaggin so the next pre-draw pass reads mFlowRelate's width again; set
	 * once that width has been read.
	 */
	private boolean hasSet = false;
	/**
	 * Today's granted megabytes as a decimal string from the share response; null when the user is
	 * not logged in, which the share label renders as 0M.
	 */
	private String mFlowLastCoin = "0";
	/**
	 * Bonus percentage shown in the share text; it falls back to 10% when the response has none.
	 */
	private String mFlowPercent = null;
	private ShareResponse mShareResponse;

	// 流量分享框宽度参数
	private int mFlowRelateWidth;

	// logic
	private DownloadUpdateLogic downloadUpdateLogic;

	// 是否需要通知,删除消失
	private boolean isDataChanged;

	// dialog
	private ToastDialog1 mToastDialog;

	/**
	 * Only stores the context; initPopWindow must be called before any other method, since every
	 * view, the adapter and the receiver are created there.
	 */
	public FlowManagerPop(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * @Title:initPopWindow
	 * @Description:pop
	 * @param parentView
	 * @return PopupWindow
	 */
	public PopupWindow initPopWindow(View parentView) {

		// Inflated with no parent, so the popup sizes itself from WRAP_CONTENT and the explicit
		// dimensions set in initView.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.flow_manager_pop, null);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.popuStyle);
		// 设置PopupWindow外是否可触摸
		mPopupWindow.setOutsideTouchable(true);
		// 设置PopupWindow是否可触摸
		mPopupWindow.setTouchable(true);
		// 点击PopupWindow之外的区域关闭
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		initView(view);

		return mPopupWindow;
	}

	private void initView(View view) {
		mTopTextView = (ImageView) view.findViewById(R.id.flow_manager_main_img);
		clearLinear = (LinearLayout) view.findViewById(R.id.flow_manager_main_text_clear);
		mListLayout = (RelativeLayout) view.findViewById(R.id.flow_manager_main_layout);
		mListView = (SlideCutListView) view.findViewById(R.id.flow_manager_main_list);
		mBottomMainLayout = (LinearLayout) view.findViewById(R.id.flow_manager_bottom);

		mFlowRelate = (RelativeLayout) view.findViewById(R.id.flow_manager_main_text_flownum);
		mBeginText = (TextView) view.findViewById(R.id.flow_manager_progress_1);
		mCenterText = (TextView) view.findViewById(R.id.flow_manager_progress_2);
		mMaxText = (TextView) view.findViewById(R.id.flow_manager_progress_3);
		mFlowText = (TextView) view.findViewById(R.id.flow_manager_main_text_flow_all);
		mShareLinear = (LinearLayout) view.findViewById(R.id.flow_manager_main_share);
		mShareFlowText = (TextView) view.findViewById(R.id.flow_manager_main_share_text);

		mFlowNullImg = (ImageView) view.findViewById(R.id.app_progress_image);

		// 先隐藏流量分享区域
		mFlowRelate.setVisibility(View.GONE);
		// 宽度
		mListLayout.getLayoutParams().width = MyApplication
				.getInstance().getScreenWidth();
		// 高度
		mListLayout.getLayoutParams().height = MyApplication
				.getInstance().getScreenHeight() * 2 / 3;
		// 弹窗顶部图标
		mTopTextView.getLayoutParams().width = MyApplication
				.getInstance().getScreenWidth() / 5;
		// Keeps the top icon at one fifth of the screen width with a 12:5 width-to-height ratio,
		// e.g. a 1080 px screen gives 216 x 90 px.
		mTopTextView.getLayoutParams().height = mTopTextView
				.getLayoutParams().width * 5 / 12;

		clearLinear.setOnClickListener(this);
		mTopTextView.setOnClickListener(this);
		mBottomMainLayout.setOnClickListener(this);
		mShareLinear.setOnClickListener(this);
		mFlowNullImg.setOnClickListener(this);

		mListView.setRemoveListener(new SlideCutListView.OnRemoveListener() {
			@Override
			public void onRemove(SlideCutListView.RemoveDirection direction, int position) {
				// Removes the swiped row from the shared history list by position, then passes
				// true so the adapter is notified directly instead of going through
				// DownloadUpdateLogic.
				WostoreDownloadManager.removeFlowHistoryItem(position);
				refreshList(mListView, true);
			}
		});

		ViewTreeObserver observer = mFlowRelate.getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The width is only known after layout. When the first non-zero width arrives, the
				// marker is placed again, because any earlier placement computed its margin from a
				// width of 0. Returning true lets every frame draw.
				if (!hasSet) {
					boolean firstWidth = mFlowRelateWidth == 0;
					mFlowRelateWidth = mFlowRelate.getWidth();
					hasSet = true;
					if (firstWidth && mFlowRelateWidth > 0) {
						// 首次取得宽度后重新定位分享图标
						setShareImgMaggin(TextUtils.isEmpty(mFlowLastCoin) ? 0
								: Integer.valueOf(mFlowLastCoin));
					}
				}
				return true;
			}
		});

		// The panel starts in the closed state, so the first checkAndSendFlowShowStatue call with
		// opening allowed opens it.
		mListLayout.setTag(FLOW_LIST_DISMISS);
		// 加载弹窗的列表
		mFlowManagerListAdapter = new FlowManagerListAdapter(mContext,
				new FlowManagerListAdapter.FlowManagerCheckStatue() {

					@Override
					public void onBack() {
						// Lets the adapter close the whole popup.
						mPopupWindow.dismiss();
					}

				});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Any dismissal, by an outside touch or from code, clears the application-wide
				// shown flag that the open path sets.
				MyApplication.getInstance()
						.setFlowManagerShow(false);
			}
		});
		mListView.setAdapter(mFlowManagerListAdapter);

		// 注册流量变化广播
		receiver = new FlowChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("flow_change_broastcast");
		intentFilter
				.addAction("com.ixrivik.wobrowser.ui.update_get_flow_text");
		// Registered against mContext; unRegisterUpgradeReceiver releases it.
		mContext.registerReceiver(receiver, intentFilter);

		// deal logic
		downloadUpdateLogic = new DownloadUpdateLogic();
	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.flow_manager_main_text_clear:
			// Confirmation dialog: the first listener clears the history and refreshes, and the
			// second only closes the dialog.
			mToastDialog = new ToastDialog1(mContext,
					R.style.MyDialog, 0,
					R.string.title_clear_flow_history_1,
					R.string.alert_cancel, R.string.alert_ok,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clearFlowHistory();
							mToastDialog.dismiss();
							// Passes true because the backing list was just emptied, so the
							// adapter must redraw from it.
							refreshList(mListView, true);
							Toast.makeText(mContext,
									"清理成功", Toast.LENGTH_SHORT)
									.show();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mToastDialog.dismiss();
						}
					});
			mToastDialog.show();
			LogPush.sendLog4FirstOpen("clickEvent00126");
			break;

		case R.id.flow_manager_main_share:
			// Sharing needs the last share response delivered to callback; until one arrives, the
			// tap does nothing.
			if (mShareResponse != null) {
				FlowManagerLogic.getInstance().handlerGetFlowByAll("23134",
						mShareResponse, 2);
				LogPush.sendLog4PageClick("clickEvent00134",
						mShareResponse.getType());
			}
			break;

		case R.id.app_progress_image:
			// Records start type 16 in the application before launching MainActivity, for that
			// activity to read.
			MyApplication.getInstance()
					.setStartAppType(16);
			Intent intent = new Intent(mContext,
					MainActivity.class);
			mContext.startActivity(intent);
			break;

		// Taps on the list background, the bottom layout or the top icon all close the popup.
		case R.id.flow_manager_main_list:
		case R.id.flow_manager_bottom:
		case R.id.flow_manager_main_img:
			// 点击任意空白区域消失
			mPopupWindow.dismiss();
			break;

		default:
			break;
		}
	}

	// 检查并改变流量分享的图标
	private void checkAndChangeFlowState(ShareResponse retObj) {
		// Reveals the share bar. Logged-in users see figures from the response; other users see a
		// fixed invitation, with the marker at 0 and the label 0M.
		if (mFlowRelate != null) {
			mFlowRelate.setVisibility(View.VISIBLE);
			if (MyApplication.getInstance()
					.isLogin()) {
				setData2Views(retObj);
			} else {
				mFlowLastCoin = null;
				setShareImgMaggin(0);
				mFlowText.setText("成功分享即送免费流量，赶快通知好友参加");
			}
		}
	}

	@SuppressLint("NewApi")
	private void setData2Views(ShareResponse retObj) {
		// A null response, as on the first call before any request returns, leaves the text and
		// marker unchanged.
		if (retObj != null) {
			// 设置显示
			mFlowLastCoin = retObj.getLastFlow();
			mFlowPercent = retObj.getPercent();
			if (mFlowPercent == null
					|| TextUtils.isEmpty(mFlowPercent)) {
				mFlowPercent = "10%";
			}
			// A value of 0 shows the no-grant text. Any other value shows the megabytes and the
			// bonus percent, e.g. 20 and 10% read as 20M granted plus 10% more for sharing.
			if (mFlowLastCoin != null
					&& !TextUtils.isEmpty(mFlowLastCoin)) {
				String flowHtml = "0".equals(mFlowLastCoin) ? " <font color=#000000>您</font><font color=#000000>今天</font><font color=#000000>未获赠</font><font color=#000000>流量</font>"
						: " <font color=#000000>您</font><font color=#000000>今天</font><font color=#000000>获赠</font><font color=#FE6D40>"
								+ mFlowLastCoin
								+ "M</font><font color=#000000>流量，点击分享加送</font><font color=#FE6D40>"
								+ mFlowPercent
								+ "</font><font color=#000000>流量</font>";
				mFlowText.setText(Html.fromHtml(flowHtml));

				// Integer.valueOf throws if lastFlow is not a plain integer, so the response must
				// carry a whole number of megabytes.
				int flowCoin = Integer.valueOf(mFlowLastCoin);
				setShareImgMaggin(flowCoin);
				mFlowRelate.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hides the scale label that would sit under the marker: below 10 the start label, 41 to 59
	 * the middle label, and above 90 the end label. From 10 to 40 and from 60 to 90, all three
	 * labels show.
	 */
	private void setShareImgMaggin(int flowCoin) {
		// 动态设置图标
		if (flowCoin < 10) {
			mBeginText.setVisibility(View.GONE);
			mCenterText.setVisibility(View.VISIBLE);
			mMaxText.setVisibility(View.VISIBLE);
		} else if (flowCoin > 40 && flowCoin < 60) {
			mBeginText.setVisibility(View.VISIBLE);
			mCenterText.setVisibility(View.GONE);
			mMaxText.setVisibility(View.VISIBLE);
		} else if (flowCoin > 90) {
			mBeginText.setVisibility(View.VISIBLE);
			mCenterText.setVisibility(View.VISIBLE);
			mMaxText.setVisibility(View.GONE);
		} else {
			mBeginText.setVisibility(View.VISIBLE);
			mCenterText.setVisibility(View.VISIBLE);
			mMaxText.setVisibility(View.VISIBLE);
		}
		// Concatenation would produce nullM for a null coin, so that case is replaced with 0M.
		String str = "<font color=#FE6D40>" + mFlowLastCoin + "M"
				+ "</font>";
		if (mFlowLastCoin == null) {
			str = "<font color=#FE6D40>0M</font>";
		}
		mShareFlowText.setText(Html.fromHtml(str));
		// Lets the pre-draw listener read the bar width again on the next frame.
		hasSet = false;
		// Up to 100 MB, the marker moves in proportion along the track, which is the bar width
		// minus the marker-width dimension. With a 500 px bar, a 90 px dimension and 20 MB, the
		// margin is 410 * 20 / 100 = 82 px, and the end label stays 100M.
		if (flowCoin <= 100) {
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mShareLinear
					.getLayoutParams();
			int margin = (mFlowRelateWidth - mContext.getResources()
					.getDimensionPixelOffset(R.dimen.sldingmenu_45_dip))
					* flowCoin / 100;
			rl.leftMargin = margin;
			mShareLinear.setLayoutParams(rl);
			mMaxText.setText("100M");
		} else {
			// Above 100 MB, the marker is pinned at the end of the track and the end label shows
			// the actual value, e.g. 150M.
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mShareLinear
					.getLayoutParams();
			rl.leftMargin = mFlowRelateWidth
					- mContext.getResources().getDimensionPixelOffset(
							R.dimen.sldingmenu_45_dip);
			mShareLinear.setLayoutParams(rl);
			mMaxText.setText(flowCoin + "M");
		}
	}

	/**
	 * Clears the field so a second call does not unregister again, which Android rejects with
	 * IllegalArgumentException.
	 */
	public void unRegisterUpgradeReceiver() {
		if (receiver != null)
			mContext.unregisterReceiver(receiver);
		receiver = null;
	}

	/**
	 * Handler
	 */
	Handler handler = new Handler() {
		// Posted 200 ms after opening, matching the slide-in duration. It marks the panel shown
		// and refreshes using the last change flag set by the receiver.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLOW_LIST_DISMISS:
				MyApplication.getInstance()
						.setFlowManagerShow(true);
				// 刷新信息
				refreshList(mListView, isDataChanged);
				break;

			// Message 2 carries an Integer megabyte value in obj and places the marker as
			// setShareImgMaggin does, but reads the bar's current width instead of the cached one.
			case 2:
				// 分享按钮移动
				int flowCoin = (Integer) msg.obj;
				RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mShareLinear
						.getLayoutParams();
				int margin = (mFlowRelate.getWidth() - mContext
						.getResources().getDimensionPixelOffset(
								R.dimen.sldingmenu_45_dip))
						* flowCoin / 100;
				layoutParam.leftMargin = margin;
				mShareLinear.setLayoutParams(layoutParam);
				break;
			}
		};
	};

	/**
	 * BroadcastReceiver
	 * 
	 */
	public class FlowChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An isAdd of 2 makes refreshes go through DownloadUpdateLogic instead of notifying
			// the adapter; any other value, including a missing extra (-1), notifies the adapter.
			// The list is refreshed now only if the popup is showing; otherwise the flag waits for
			// the next open.
			if ("flow_change_broastcast".equals(intent.getAction())) {
				int isAdd = intent.getIntExtra("isAdd", -1);
				if (isAdd == 2)
					isDataChanged = false;
				else
					isDataChanged = true;

				if (isShow()) {
					// 刷新信息
					refreshList(mListView, isDataChanged);
				}
			} else if ("com.ixrivik.wobrowser.ui.update_get_flow_text"
					.equals(intent.getAction())) {
				// Updates the matching history entry with the install outcome; the status defaults
				// to 2 when absent.
				String productIndex = intent.getStringExtra("productIndex");
				String flowTipDesc = intent.getStringExtra("flowTipDesc");
				int downloadState = intent.getIntExtra("statue", 2);
				if (productIndex != null
						&& !WostoreDownloadManager
								.getFlowHistoryList().isEmpty()) {
					boolean isNotify = false;
					// Searches from the newest end and stops at the first entry whose product
					// index matches ignoring case, so only one entry is updated.
					for (int i = WostoreDownloadManager
							.getFlowHistoryList().size() - 1; i >= 0; i--) {
						if (productIndex
								.equalsIgnoreCase(WostoreDownloadManager
										.getFlowHistoryList().get(i)
										.getProductIndex())) {
							DownloadItemInfo data = WostoreDownloadManager
									.getFlowHistoryList().get(i);
							// A supplied tip text marks an outcome message: status 3 gets a retry
							// hint, and other states a pointer to other activities. Without a tip
							// text, the install counts as a success: the title reports the points
							// earned and the login and share state is refreshed.
							if (flowTipDesc != null) {
								data.setInstalledTitle(flowTipDesc);
								if (downloadState == 3)
									data.setTipDesc("请点击再试，不要放弃哦");
								else
									data.setTipDesc("您可以到流量专区参与其他精彩活动");
							} else {
								data.setInstalledTitle("成功安装"
										+ data.getTitle()
										+ "，获得了"
										+ data.getFlowGet() + "个流量积分");
								data.setTipDesc(data.getFlowDesc());
								checkLoginStatue(context);
							}
							data.setFlowDownloadState(downloadState);
							isNotify = true;
							break;
						}
					}
					// The stored history file is deleted and rewritten from the whole in-memory
					// list, so it matches the edit.
					if (isNotify) {
						refreshList(mListView, true);
						// save file
						DownloadCache.deleteDownloadItem(
								MyApplication.getInstance(), null,
								DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
						DownloadCache.saveDownloadList(
								MyApplication.getInstance(),
								WostoreDownloadManager.getFlowHistoryList(),
								DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
					}
				}
			}
		}
	}

	private boolean isShow() {
		if (mPopupWindow != null && mPopupWindow.isShowing())
			return true;
		else
			return false;
	}

	/**
	 * @Title:checkAndSendFlowShowStatue
	 * @Description:流量管理页面显示
	 * @return boolean
	 */
	public boolean checkAndSendFlowShowStatue(final Context mContext,
			boolean isCanNeedOpen) {

		// A null tag means the layout holds no state yet, so the call reports that nothing was
		// done.
		if (mListLayout.getTag() == null)
			return false;

		// Returns true when the panel was closed or opened, and false when it was closed and
		// opening was not allowed.
		switch ((Integer) mListLayout.getTag()) {
		// Closing: the tag switches first, so checkLoginStatue in the end callback sees the closed
		// state and passes true to MainActivity.setLeft.
		case FLOW_LIST_SHOW: // show -->> dismiss
			mListLayout.setTag(FLOW_LIST_DISMISS);
			MyApplication.getInstance()
					.setFlowManagerShow(false);
			// Slides the bottom layout down by its own height. Fill-after keeps it there until the
			// end callback collapses the list to height 0 and clears the animation.
			startAnim(mContext, mBottomMainLayout, FLOW_LIST_SHOW,
					new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							checkLoginStatue(mContext);

							mListLayout.getLayoutParams().height = 0;

							mTopTextView.setVisibility(View.GONE);
							mBottomMainLayout.clearAnimation();
						}
					});
			return true;

		case FLOW_LIST_DISMISS: // dismi -->> show
			if (isCanNeedOpen) {
				LogPush.sendLog4FirstOpen("clickEvent00125");
				// Opening: the tag switches before checkLoginStatue so MainActivity.setLeft
				// receives false. The list height returns to two thirds of the screen, e.g. 1280
				// px on a 1920 px screen.
				mListLayout.setTag(FLOW_LIST_SHOW);

				// 弹窗的高度
				mTopTextView.setVisibility(View.VISIBLE);
				mListLayout.getLayoutParams().height = MyApplication
						.getInstance().getScreenHeight() * 2 / 3;

				checkLoginStatue(mContext);

				startAnim(mContext, mBottomMainLayout, FLOW_LIST_DISMISS,
						new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mBottomMainLayout.clearAnimation();
							}
						});
				// Fires after the 200 ms slide-in to set the shown flag and refresh the list.
				handler.sendEmptyMessageDelayed(FLOW_LIST_DISMISS, 200);
				return true;
			}
		}
		return false;
	}

	public void checkLoginStatue(Context mContext) {
		// 检查是否已经登陆
		String userNumlist = "";
		// Logged-in users are identified by their user name encrypted with CryptUtil's 3DES and
		// Base64; otherwise an empty user string is sent.
		if (MyApplication.getInstance().isLogin())
			userNumlist = CryptUtil
					.encryptBy3DesAndBase64(MyApplication
							.getInstance().getUserName(),
							"3DES_KEY_PLACEHOLDER");
		// The request is asynchronous: the share bar is drawn now from the previous response,
		// possibly null, and drawn again when callback receives flag 98.
		ShareModuleLogic.requestShare(98, "23134",
				1, userNumlist, this);

		checkAndChangeFlowState(mShareResponse);

		// 改变首页流量得积分获赠的显示
		if (mContext instanceof MainActivity) {
			((MainActivity) mContext).setLeft(mListLayout != null
					&& mListLayout.getTag() != null
					&& ((Integer) mListLayout.getTag()) == FLOW_LIST_DISMISS);
		}
	}

	private void startAnim(Context mContext, final View view, int direction,
			Animation.AnimationListener listener) {
		AnimationSet set = new AnimationSet(false);
		Animation mHiddenAction;

		// FLOW_LIST_SHOW slides the view down from its place by its own height; any other
		// direction slides it up from two thirds of the screen height to its place. Both take 200
		// ms.
		if (direction == FLOW_LIST_SHOW)
			mHiddenAction = new TranslateAnimation(0, 0, 0, view.getHeight());
		else
			mHiddenAction = new TranslateAnimation(0, 0, MyApplication
					.getInstance().getScreenHeight() * 2 / 3, 0);
		mHiddenAction.setDuration(200);
		mHiddenAction.setInterpolator(AnimationUtils.loadInterpolator(mContext,
				android.R.anim.accelerate_decelerate_interpolator));
		mHiddenAction.setAnimationListener(listener);
		set.addAnimation(mHiddenAction);
		set.setFillAfter(true);// 设置最后的效果
		view.startAnimation(set);
	}

	/**
	 * Writes the history count as text; a null view is ignored.
	 */
	private void refreshNumText(TextView mRightNumber) {
		if (mRightNumber != null)
			mRightNumber.setText(WostoreDownloadManager
					.getFlowHistoryList().size() + "");
	}

	/**
	 * @Title:refreshList
	 * @Description:刷新列表
	 */
	public void refreshList() {
		// Public refresh that reuses the last change flag set by the receiver.
		if (mListView != null)
			refreshList(mListView, isDataChanged);
	}

	/**
	 * The parameter shadows the field. Shows or hides the clear button and the empty image
	 * according to the history size, then either asks DownloadUpdateLogic to refresh the visible
	 * rows (isDataChanged false) or notifies the adapter that its data set changed.
	 */
	private void refreshList(ListView mListView, boolean isDataChanged) {

		if (clearLinear != null) {
			if (WostoreDownloadManager.getFlowHistoryList().size() == 0) {
				clearLinear.setVisibility(View.GONE);
			} else {
				clearLinear.setVisibility(View.VISIBLE);
			}
		}
		if (mFlowNullImg != null) {
			if (WostoreDownloadManager.getFlowHistoryList().size() == 0) {
				// 空的时候
				mFlowNullImg.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			} else {
				mListView.setVisibility(View.VISIBLE);
				mFlowNullImg.setVisibility(View.GONE);
			}
		}

		if (mListView != null) {
			FlowManagerListAdapter mListAdapter = (FlowManagerListAdapter) mListView
					.getAdapter();
			if (mListAdapter != null) {
				if (!isDataChanged)
					downloadUpdateLogic
							.onResumeRefreshFlowManager(mListView);
				else
					mListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 清理安装历史
	 */
	private void clearFlowHistory() {
		// Does nothing on an empty list; otherwise it clears the update map, the in-memory list
		// and the stored file, in that order.
		if (WostoreDownloadManager.getFlowHistoryList().size() != 0) {
			WostoreDownloadManager.removeAllFlowDownloadUpateItemMap();
			WostoreDownloadManager.getFlowHistoryList().clear();
			DownloadCache.deleteDownloadItem(
					MyApplication.getInstance(), null,
					DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
		}
	}

	@Override
	public void callback(AbstractHttpResponse response) {
		// Only flag 98 with response code 1 and a ShareResponse payload is stored; other results
		// leave the previous response in place.
		if (response != null) {
			switch (response.getRequestFlag()) {
			case 98:
				if (response.getResponseCode() == 1
						&& response.getRetObj() instanceof ShareResponse) {
					mShareResponse = (ShareResponse) response.getRetObj();
					// 有信息，响应分享成功
					checkAndChangeFlowState(mShareResponse);
				}
				break;

			}
		}
	}
}
