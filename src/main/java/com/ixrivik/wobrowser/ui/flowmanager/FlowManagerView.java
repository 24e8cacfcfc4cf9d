/*
 * Shows a bottom sliding drawer that lists the entries of the shared flow history list, with a
 * header that shows today's flow value on a 0–100 scale. After inflation, initView finds the child
 * views and sizes the handle and drawer from the screen size. It also attaches the click, swipe,
 * drawer and pre-draw listeners and registers a broadcast receiver. Opening the drawer posts a
 * delayed handler message that marks the view shown, sends share request 98 and refreshes the
 * list; callback stores the returned ShareResponse and redraws the header. The isDataChanged,
 * hasSet and mFlowRelateWidth fields are shared between the listeners, the handler and the
 * receiver. unRegisterUpgradeReceiver is the only place that unregisters the receiver registered
 * in initView.
 */
package com.ixrivik.wobrowser.ui.flowmanager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.SlidingDrawer.OnDrawerScrollListener;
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
import com.ixrivik.wobrowser.component.SlideCutListView.RemoveDirection;
import com.ixrivik.wobrowser.component.SlideCutListView.OnRemoveListener;
import com.ixrivik.wobrowser.logic.DownloadUpdateLogic;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.dialog.ToastDialog1;
import com.ixrivik.wobrowser.ui.flowmanager.FlowManagerListAdapter.FlowManagerCheckStatue;
import com.talletia.appstore.common.tool.crypt.CryptUtil;

public class FlowManagerView extends RelativeLayout implements IAndroidQuery,
		OnClickListener {

	private SlidingDrawer mDrawer;

	private FlowManagerListAdapter mFlowManagerListAdapter;

	/**
	 * Message code whose handler case clears the bottom margin, and only when isShowBottom is
	 * true.
	 */
	public final static int FLOW_LIST_SHOW = 0;

	/**
	 * Message code handled as the step after the drawer opens: it sets the shown flag, swaps the
	 * handle images, reveals the overlay, requests share data and refreshes the list.
	 */
	public final static int FLOW_LIST_DISMISS = 1;

	/**
	 * Loaded again on each startTopImgAnim call; drawer scroll start cancels it.
	 */
	private Animation mTopShakeAnim;

	private Context mContext;

	private RelativeLayout mListLayout;

	private SlideCutListView mListView;

	private RelativeLayout mFlowRelate;

	private LinearLayout mClickMain;

	private LinearLayout mTopLinear;
	private ImageView mTopImg;
	private LinearLayout clearLinear;
	private FlowChangeReceiver receiver;
	private TextView mBeginText, mCenterText, mMaxText;

	private TextView mFlowText;
	private TextView mShareFlowText;
	private LinearLayout mShareLinear;
	/**
	 * Set whenever the history list changes; refreshList reads and clears it, calling
	 * notifyDataSetChanged when true and delegating to DownloadUpdateLogic when false.
	 */
	private boolean isDataChanged;
	/**
	 * While false, the pre-draw listener rereads mFlowRelate's width on the next frame;
	 * setShareImgMaggin clears it after every repositioning.
	 */
	private boolean hasSet = false;
	/**
	 * Today's flow value as text, parsed to place the share marker; it becomes null when logged
	 * out and is then drawn as 0M.
	 */
	private String mFlowLastCoin = "0";
	private String mFlowPercent = null;
	/**
	 * Stays -1 until the first pre-draw measurement, and setShareImgMaggin skips positioning until
	 * then.
	 */
	private int mFlowRelateWidth = -1;

	private DownloadUpdateLogic downloadUpdateLogic;

	private ImageView mFlowNullImg;
	private boolean isShowBottom;
	/**
	 * Last successful response to request 98; it stays null until one arrives, and both the share
	 * click and the drawer scroll start depend on it.
	 */
	private ShareResponse mShareResponse;

	private ToastDialog1 mToastDialog;

	public boolean isShowBottom() {
		return isShowBottom;
	}

	/**
	 * Posting the message defers the margin change to the handler instead of applying it inside
	 * the setter.
	 */
	public void setShowBottom(boolean isShowBottom) {
		this.isShowBottom = isShowBottom;
		handler.sendEmptyMessage(FLOW_LIST_SHOW);
	}

	public FlowManagerView(Context context) {
		super(context);
		mContext = context;
	}

	public FlowManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public FlowManagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLOW_LIST_SHOW:

				if (isShowBottom) {
					// Inside a RelativeLayout subclass, the unqualified LayoutParams is
					// RelativeLayout.LayoutParams, so this cast assumes the parent is a
					// RelativeLayout.
					LayoutParams lp = (LayoutParams) getLayoutParams();
					lp.bottomMargin = 0;
					FlowManagerView.this.setLayoutParams(lp);
				}

				break;
			case FLOW_LIST_DISMISS:

				MyApplication.getInstance().setFlowManagerShow(true);

				checkAndChangeTopImgState(true);

				mClickMain.setVisibility(View.VISIBLE);

				checkLoginStatue();

				refreshList();

				LogPush.sendLog4FirstOpen("clickEvent00125");

				break;
			// msg.obj must be an Integer flow value; the share marker's left margin becomes that
			// percentage of the bar width minus a fixed inset.
			case 2:

				int flowCoin = (Integer) msg.obj;

				LayoutParams lp = (LayoutParams) mShareLinear.getLayoutParams();

				// Example: width 1000 px, inset 90 px, value 50 gives (1000 - 90) * 50 / 100 = 455
				// px.
				int padding = (mFlowRelate.getWidth() - mContext.getResources().getDimensionPixelOffset(R.dimen.sldingmenu_45_dip))
						* flowCoin / 100;

				lp.leftMargin = padding;
				mShareLinear.setLayoutParams(lp);

				break;
			default:
				break;
			}
		};
	};

	private void initView() {
		mClickMain = (LinearLayout) findViewById(R.id.flow_manager_main);

		clearLinear = (LinearLayout) findViewById(R.id.flow_manager_main_text_clear);
		mTopLinear = (LinearLayout) findViewById(R.id.handle);
		mTopImg = (ImageView) findViewById(R.id.handle_1);

		mListLayout = (RelativeLayout) findViewById(R.id.content);
		mListView = (SlideCutListView) findViewById(R.id.flow_manager_main_list);

		mDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);

		mFlowRelate = (RelativeLayout) findViewById(R.id.flow_manager_main_text_flownum);
		mBeginText = (TextView) findViewById(R.id.flow_manager_progress_1);
		mCenterText = (TextView) findViewById(R.id.flow_manager_progress_2);
		mMaxText = (TextView) findViewById(R.id.flow_manager_progress_3);

		mFlowText = (TextView) findViewById(R.id.flow_manager_main_text_flow_all);
		mShareLinear = (LinearLayout) findViewById(R.id.flow_manager_main_share);
		mShareFlowText = (TextView) findViewById(R.id.flow_manager_main_share_text);
		mFlowNullImg = (ImageView) findViewById(R.id.app_progress_image);

		mFlowRelate.setVisibility(View.VISIBLE);

		mClickMain.setVisibility(View.GONE);

		// Example for a 1080 px wide screen: the handle is 216 px wide and 216 * 5 / 12 = 90 px
		// tall.
		mTopLinear.getLayoutParams().width = MyApplication.getInstance()
				.getScreenWidth() / 5;
		mTopLinear.getLayoutParams().height = mTopLinear.getLayoutParams().width * 5 / 12;

		mTopImg.getLayoutParams().width = MyApplication.getInstance()
				.getScreenWidth() / 7;
		// The height is based on the handle container's width, not the image's: 216 * 5 / 21 = 51
		// px, while the width is 1080 / 7 = 154 px.
		mTopImg.getLayoutParams().height = mTopLinear.getLayoutParams().width * 5 / 21;

		mDrawer.getLayoutParams().width = MyApplication.getInstance()
				.getScreenWidth();
		// Example: a 1920 px screen with a 90 px handle gives 1280 + 90 = 1370 px.
		mDrawer.getLayoutParams().height = MyApplication.getInstance()
				.getScreenHeight() * 2 / 3 + mTopLinear.getLayoutParams().height;
		clearLinear.setOnClickListener(this);
		mTopLinear.setOnClickListener(this);
		mShareLinear.setOnClickListener(this);
		mFlowNullImg.setOnClickListener(this);
		mClickMain.setOnClickListener(this);

		// A swipe removes the entry by position from the shared list, then sets the flag so the
		// refresh notifies the adapter directly.
		mListView.setRemoveListener(new OnRemoveListener() {

			public void onRemove(RemoveDirection direction, int position) {
				WostoreDownloadManager.removeFlowHistoryItem(position);

				isDataChanged = true;

				refreshList(mListView);

			}
		});

		ViewTreeObserver observer = mFlowRelate.getViewTreeObserver();

		observer.addOnPreDrawListener(new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Runs on every frame but measures only while hasSet is false. Returning true lets
				// the drawing go ahead.
				if (!hasSet) {

					boolean firstWidth = mFlowRelateWidth <= 0;
					mFlowRelateWidth = mFlowRelate.getWidth();
					hasSet = true;
					// The marker is repositioned only on the first positive width.
					// setShareImgMaggin resets hasSet, and the later reread finds firstWidth
					// false, so no loop starts.
					if (firstWidth && mFlowRelateWidth > 0) {
						// 首次取得宽度后重新定位分享图标
						setShareImgMaggin(TextUtils.isEmpty(mFlowLastCoin) ? 0
								: Integer.valueOf(mFlowLastCoin));
					}
				}
				return true;
			}
		});

		mListLayout.setTag(FLOW_LIST_DISMISS);

		// The adapter's back callback closes the drawer, but only when it is open.
		mFlowManagerListAdapter = new FlowManagerListAdapter(mContext,
				new FlowManagerCheckStatue() {

					public void onBack() {

						if (isShow())
							mDrawer.animateToggle();
					}
				});
		// Undoes the opened state: clears the shown flag, sets the closed handle images, hides the
		// overlay and updates MainActivity's side slide.
		mDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			public void onDrawerClosed() {

				MyApplication.getInstance().setFlowManagerShow(false);

				checkAndChangeTopImgState(false);

				mClickMain.setVisibility(View.GONE);

				checkSlidingState();

			}
		});
		mDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			public void onDrawerOpened() {
				// The opened-state work runs 100 ms later through the handler.
				handler.sendEmptyMessageDelayed(FLOW_LIST_DISMISS, 100);

			}
		});
		mDrawer.setOnDrawerScrollListener(new OnDrawerScrollListener() {
			public void onScrollStarted() {

				// Stops a running shake so the handle is not animating while it is dragged.
				if (isShaking) {

					if (mTopShakeAnim != null) {
						mTopShakeAnim.cancel();
						mTopImg.clearAnimation();
						isShaking = false;
					}
				}

				// Redraws the header from the cached response before a new request replaces it.
				if (mShareResponse != null)
					checkAndChangeFlowState(mShareResponse);
			}

			public void onScrollEnded() {

			}
		});

		mListView.setAdapter(mFlowManagerListAdapter);

		// The receiver stays registered on mContext until unRegisterUpgradeReceiver runs.
		receiver = new FlowChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("flow_change_broastcast");
		filter.addAction("com.ixrivik.wobrowser.ui.update_get_flow_text");
		mContext.registerReceiver(receiver, filter);

		downloadUpdateLogic = new DownloadUpdateLogic();

		// Sets the starting visibility of the clear button, the empty image and the list from the
		// current history size.
		checkBtnState();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flow_manager_main:
		case R.id.content:
		case R.id.flow_manager_main_list:
			if (mDrawer.isOpened()) {
				mDrawer.animateToggle();
			}

			break;
		case R.id.flow_manager_main_text_clear:

			// Clearing requires confirmation. The OK branch clears memory and cache, refreshes and
			// shows a toast; cancel only dismisses.
			mToastDialog = new ToastDialog1(mContext, R.style.MyDialog, 0,
					R.string.title_clear_flow_history_1,
					R.string.alert_cancel, R.string.alert_ok,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							clearFlowHistory();

							mToastDialog.dismiss();

							// Set after the clear so refreshList calls notifyDataSetChanged
							// instead of the DownloadUpdateLogic path.
							isDataChanged = true;

							refreshList(mListView);
							Toast.makeText(mContext, "清理成功", Toast.LENGTH_SHORT).show();

						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							mToastDialog.dismiss();

						}
					});

			mToastDialog.show();

			LogPush.sendLog4FirstOpen("clickEvent00126");

			break;

		case R.id.flow_manager_main_share:
			// Does nothing until a share response has arrived; its act and task ids are passed on
			// with fixed arguments.
			if (mShareResponse != null) {

				FlowManagerLogic.getInstance()
						.handlerGetFlowById("23134", mShareResponse.getActId(),
								mShareResponse.getTaskId(), 1);

				LogPush.sendLog4PageClick("clickEvent00134",
						mShareResponse.getType());

			}

			break;
		case R.id.app_progress_image:
			// Tapping the empty-list image launches MainActivity after recording start type 16.
			MyApplication.getInstance().setStartAppType(16);
			mContext.startActivity(new Intent(mContext, MainActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * True from the start of a shake until it ends or a drawer scroll cancels it, so shakes never
	 * overlap.
	 */
	private boolean isShaking = false;

	public void startTopImgAnim() {
		// No shake starts while the drawer is being dragged or animating.
		if (!mDrawer.isMoving() && !isShaking) {
			isShaking = true;
			mTopShakeAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.shake);
			mTopShakeAnim.setFillBefore(true);
			mTopShakeAnim
					.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							isShaking = false;
						}
					});
			mTopImg.startAnimation(mTopShakeAnim);
		}
	}

	/**
	 * Chooses the open or closed image pair for the handle and its background.
	 */
	private void checkAndChangeTopImgState(boolean isOpen) {

		if (isOpen) {
			mTopImg.setImageResource(R.drawable.flow_bottom_1);
			mTopLinear.setBackgroundResource(R.drawable.flow_bottom);
		} else {
			mTopImg.setImageResource(R.drawable.flow_up_1);
			mTopLinear.setBackgroundResource(R.drawable.flow_up);
		}
	}
	
	/**
	 * When logged out, clears the value so the marker sits at 0 and shows 0M, and shows a prompt
	 * in place of the day's total.
	 */
	private void checkAndChangeFlowState(ShareResponse retObj) {
		
		if(null!=mFlowRelate){
			mFlowRelate.setVisibility(View.VISIBLE);

			if (MyApplication.getInstance().isLogin()) {
				setData2Views(retObj);
			} else {
				mFlowLastCoin = null;
				setShareImgMaggin(0);
				mFlowText.setText("点击上方按钮，成功分享即可获得免费流量积分礼包");
			}
		}
	}

	@SuppressLint("NewApi")
	private void setData2Views(ShareResponse retObj) {
		String flowHtml = "";
		if (retObj != null) {
			mFlowLastCoin = retObj.getLastFlow();
			mFlowPercent = retObj.getPercent();

			if (mFlowPercent == null || TextUtils.isEmpty(mFlowPercent))
				mFlowPercent = "10%";
			if (mFlowLastCoin != null && !TextUtils.isEmpty(mFlowLastCoin)) {
				if ("0".equals(mFlowLastCoin)) {
					flowHtml = " <font color=#000000>您</font><font color=#000000>今天</font><font color=#000000>未获赠</font><font color=#000000>流量积分</font>";
				} else {
					flowHtml = " <font color=#000000>您</font><font color=#000000>今天</font><font color=#000000>获赠</font><font color=#FE6D40>"
							+ mFlowLastCoin
							+ "个</font><font color=#000000>流量积分</font>";
				}
				mFlowText.setText(Html.fromHtml(flowHtml));

				// lastFlow must be a decimal integer here, because Integer.valueOf throws
				// NumberFormatException otherwise.
				int flowCoin = Integer.valueOf(mFlowLastCoin);

				setShareImgMaggin(flowCoin);

				mFlowRelate.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * Hides the fixed scale label nearest the marker: below 10 hides the start label, 41–59 the
	 * center label and above 90 the max label. At exactly 40 or 60 all three labels stay visible.
	 */
	private void setShareImgMaggin(int flowCoin) {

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
		// Concatenating a null would render "nullM", so the check below replaces it with 0M.
		String str = "<font color=#FE6D40>" + mFlowLastCoin + "M</font>";

		if (mFlowLastCoin == null)
			str = "<font color=#FE6D40>0M</font>";

		mShareFlowText.setText(Html.fromHtml(str));

		// Forces the pre-draw listener to remeasure the bar on the next frame.
		hasSet = false;

		// Before the first measurement, only the labels and text are updated; the pre-draw
		// listener positions the marker once the width is known.
		if (mFlowRelateWidth != -1) {

			// Example: width 1000, inset 90, value 30 gives margin 273. A value of 150 takes the
			// else branch, pins the marker at 910 and labels the max 150M.
			if (flowCoin <= 100) {// 流量不超过100时

				LayoutParams lp = (LayoutParams) mShareLinear.getLayoutParams();

				int padding = (mFlowRelateWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.sldingmenu_45_dip))
						* flowCoin / 100;

				lp.leftMargin = padding;
				mShareLinear.setLayoutParams(lp);

				mMaxText.setText("100M");
			} else {

				LayoutParams lp = (LayoutParams) mShareLinear.getLayoutParams();
				lp.leftMargin = mFlowRelateWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.sldingmenu_45_dip);
				mShareLinear.setLayoutParams(lp);
				mMaxText.setText(flowCoin + "M");

			}
		}
	}

	/**
	 * Nulling the field turns later calls into no-ops instead of unregistering twice.
	 */
	public void unRegisterUpgradeReceiver() {
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
		}
		receiver = null;
	}

	public boolean isShow() {
		return mDrawer != null && mDrawer.isOpened();
	}

	public void showFlowManager() {
		if (!isShow()) {
			mDrawer.animateToggle();
		}
	}

	/**
	 * Starts closing the drawer when it is open and returns whether it did so.
	 */
	public boolean checkPopStatue() {
		if (isShow()) {
			mDrawer.animateToggle();

			return true;
		}

		return false;
	}

	/**
	 * Allows MainActivity's side slide only while the drawer is closed; other contexts are
	 * ignored.
	 */
	private void checkSlidingState() {

		if (mContext instanceof MainActivity) {

			((MainActivity) mContext).setLeft(!isShow());
		}
	}

	/**
	 * Works only while the drawer is open. The user name is encrypted when logged in and empty
	 * otherwise; results arrive later in callback, so the header is redrawn from the previous
	 * response meanwhile.
	 */
	public void checkLoginStatue() {

		if (isShow()) {

			String phoneNum = "";

			if (MyApplication.getInstance().isLogin())
				phoneNum = CryptUtil.encryptBy3DesAndBase64(MyApplication
						.getInstance().getUserName(), "wostore");

			ShareModuleLogic.requestShare(98, "23134",
					1, phoneNum, this);

			checkAndChangeFlowState(mShareResponse);

			checkSlidingState();
		}
	}

	/**
	 * A null view is ignored; otherwise the view shows the history size as text.
	 */
	private void refreshNumText(TextView textView) {
		if (textView != null) {
			textView.setText(WostoreDownloadManager.getFlowHistoryList().size()
					+ "");
		}
	}

	public void refreshList() {
		if (mListView != null) {
			refreshList(mListView);
		}
	}

	/**
	 * The list's visibility is switched inside the empty-image branch, so the list always shows
	 * exactly when history is non-empty.
	 */
	private void checkBtnState() {

		if (clearLinear != null) {

			if (WostoreDownloadManager.getFlowHistoryList().size() == 0) {

				clearLinear.setVisibility(View.GONE);

			} else {
				clearLinear.setVisibility(View.VISIBLE);
			}
		}

		if (mFlowNullImg != null) {

			if (WostoreDownloadManager.getFlowHistoryList().size() == 0) {

				mFlowNullImg.setVisibility(View.VISIBLE);

				mListView.setVisibility(View.GONE);
			} else {

				mListView.setVisibility(View.VISIBLE);

				mFlowNullImg.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Button and empty-state visibility is updated before the adapter check, even when listView is
	 * null.
	 */
	private void refreshList(ListView listView) {
		checkBtnState();
		if (listView != null) {
			FlowManagerListAdapter adapter = (FlowManagerListAdapter) listView
					.getAdapter();
			if (adapter != null) {

				if (!isDataChanged) {

					downloadUpdateLogic.onResumeRefreshFlowManager(listView);

				} else {
					isDataChanged = false;

					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Returns early when the list is already empty. Otherwise it clears the update map and the
	 * in-memory list, then deletes the stored history queue so the cache matches.
	 */
	private void clearFlowHistory() {

		if (WostoreDownloadManager.getFlowHistoryList().size() == 0)
			return;

		WostoreDownloadManager.removeAllFlowDownloadUpateItemMap();

		WostoreDownloadManager.getFlowHistoryList().clear();
		DownloadCache.deleteDownloadItem(MyApplication.getInstance(), null, DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
	}

	/**
	 * Only flag 98 with response code 1 and a ShareResponse object is used; anything else keeps
	 * the previous mShareResponse.
	 */
	public void callback(AbstractHttpResponse response) {
		if (response != null) {
			switch (response.getRequestFlag()) {
			case 98:
				if (response.getResponseCode() == 1) {
					Object obj = response.getRetObj();
					if (obj != null && obj instanceof ShareResponse) {
						mShareResponse = (ShareResponse) obj;

						checkAndChangeFlowState(mShareResponse);
					}
				}

				break;
			}
		}
	}
	
	/**
	 * Handles two actions: a change to the history list, and a status update for one entry.
	 */
	public class FlowChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("flow_change_broastcast".equals(intent
					.getAction())) {

				// A missing extra reads as -1. Any value other than 2 marks the data changed, 0
				// also shakes the handle, and the list refreshes only when open; otherwise the
				// flag waits for the refresh after opening.
				int isAdd = intent.getIntExtra("isAdd", -1);

				if (isAdd != 2)
					isDataChanged = true;

				if (isAdd == 0)
					startTopImgAnim();

				if (isShow()) {
					refreshList(mListView);
				}

			} else if ("com.ixrivik.wobrowser.ui.update_get_flow_text"
					.equals(intent.getAction())) {

				String productIndex = intent.getStringExtra("productIndex");
				String flowTipDesc = intent.getStringExtra("flowTipDesc");
				// A missing status defaults to 2, and status 3 selects the retry tip.
				int downloadState = intent.getIntExtra("statue", 2);

				// Ignores updates without a product index and updates that arrive while history is
				// empty.
				if (productIndex == null
						|| WostoreDownloadManager.getFlowHistoryList()
								.isEmpty())
					return;

				// Scans from the last index down to 0, matching the product index without regard
				// to case, and updates only the first match found.
				for (int i = WostoreDownloadManager.getFlowHistoryList().size() - 1, len = 0; i >= len; i--) {

					if (productIndex
							.equalsIgnoreCase(WostoreDownloadManager
									.getFlowHistoryList().get(i)
									.getProductIndex())) {

						DownloadItemInfo data = WostoreDownloadManager
								.getFlowHistoryList().get(i);

						// With a tip text, that text becomes the title. Without one, a success
						// title is built from flowGet, a toast is shown and share data is
						// requested again.
						if (flowTipDesc != null) {
							data.setInstalledTitle(flowTipDesc);
							if (downloadState == 3) {
								data.setTipDesc("请点击再试，不要放弃哦");
							} else {
								data.setTipDesc("您可以到流量专区参与其他精彩活动");
							}

						} else {
							String flowGet = data.getFlowGet();
							data.setInstalledTitle("成功安装" + data.getTitle()
									+ "，获得了" + flowGet + "流量积分");
							data.setTipDesc(data.getFlowDesc());

							Toast.makeText(mContext,
									"您已成功抢得" + flowGet + "流量积分",
									Toast.LENGTH_SHORT).show();

							checkLoginStatue();
						}

						data.setFlowDownloadState(downloadState);

						isDataChanged = true;

						refreshList(mListView);
						// Deletes the stored queue and then saves the whole in-memory list, so the
						// cache mirrors memory after each update.
						DownloadCache.deleteDownloadItem(
								MyApplication.getInstance(), null, DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
						DownloadCache.saveDownloadList(
								MyApplication.getInstance(),
								WostoreDownloadManager.getFlowHistoryList(), DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);

						break;
					}
				}
			}
		}
	}

	/**
	 * Returns this same instance.
	 */
	public FlowManagerView getmFlowManagerView() {
		return this;
	}
}
