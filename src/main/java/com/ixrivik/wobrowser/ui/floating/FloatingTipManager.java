/*
 * Manages a single activity-entrance bubble, and a short tip image beside it, both in their own
 * floating windows. The instance asks for entrance data through a main-looper handler, whose
 * message codes are 0 (frames decoded), 1 (start animation), 2 (remove tip) and 3 (request
 * entrance). The response is kept in a per-page map, and the page ids set by the showFor* methods
 * pick the entry to display. Images are decoded on worker threads that post back to the handler,
 * so the steps run in the order request, callback, updateTipContent, onTipReady, loadTipImage,
 * then startTipAnimation. Most window state is static and shared among the statics and the
 * instance.
 */
package com.ixrivik.wobrowser.ui.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ixrivik.framework.AppPreferences;
import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.tools.sysinfo.DeviceInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ActivityEntranceResponse;
import com.ixrivik.wobrowser.bean.ActivityEntranceTipResponse;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 悬浮窗Manager
 */
public class FloatingTipManager implements IAndroidQuery {

	/**
	 * Page id as a string, used as the key into tipsByPage and shownTips; resetState sets it to
	 * null.
	 */
	public static String currentPage;

	/** 窗口句柄 **/
	private static FloatView floatView;
	private static WindowManager windowManager;
	private static FloatingTipWindow tipWindow;

	/** 窗口宽高及显示参数 */
	private static WindowManager.LayoutParams floatParams;
	private static WindowManager.LayoutParams tipParams;

	private Drawable tipImage;
	private static FloatingTipManager instance = null;

	/** 打开窗口需要的Context */
	private static Context appContext;
	private static Context pageContext;
	private static Handler pageHandler;

	/** 悬浮窗口显示高度 */
	private static int floatHeightDp = 75 + 90;

	/** 悬浮窗信息 */
	private static Map<String, ActivityEntranceTipResponse> tipsByPage = new HashMap<String, ActivityEntranceTipResponse>();

	/** 当前活的对象 **/
	private ActivityEntranceTipResponse currentTip;
	/**
	 * The page last given to showForPage, reused by showForCurrentPage and set back to 1 by
	 * resetState.
	 */
	private static int defaultPage = 1;

	/** 动画渲染线程 */
	private Thread loaderThread = null;

	/** 默认动画资源 */
	private String defaultIconUrl1 = null;
	private String defaultIconUrl2 = null;
	private String iconUrl1 = null;
	private String iconUrl2 = null;
	private int frameDuration = 500;

	/** 活动的tip显示时间 */
	private long tipDuration = 4000L;
	/** 活动请求重试次数 */
	private int requestRetries = 0;

	/**
	 * showForPage sets this to true and parseTipText clears it once it has taken a tip text, so
	 * one page visit gives at most one tip.
	 */
	private static boolean tipShowable = true;
	private static boolean tipEnabled = true;

	/** 浮窗支持展示的页面 */
	private String[] pageIds = { "1", "2", "3", "4", "5", "6", "11", "14",
			"15", "16", "17", "18", "19", "20", "21" };

	/** 当前页面展示的活动提示文字 */
	private String tipText = null;

	/** 活动帧动画对象 */
	private Drawable frameOne;
	private Drawable frameTwo;
	private AnimationDrawable tipAnimation;

	/** 活动弹框是否已经展示记录 **/
	private Map<String, Boolean> shownTips = null;

	/**
	 * Bound to the application's main looper so that worker threads can hand results back for view
	 * work.
	 */
	private Handler uiHandler = new Handler(MyApplication.getInstance()
			.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				FloatingTipManager.this.onTipReady();
				break;
			case 1:
				startTipAnimation();
				break;
			case 2:
				removeTipWindow();
				break;
			case 3:
				requestEntrance();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 构造函数
	 */
	private FloatingTipManager(Context cxt) {
		// The instance always keeps the application context rather than the context passed in;
		// constructing it also starts the first entrance request.
		appContext = MyApplication.getInstance();
		if (shownTips == null)
			shownTips = AppPreferences.getTips();
		scheduleEntranceRequest();
	}

	/**
	 * Returns null on devices where floating windows are not supported, so callers must check the
	 * result.
	 */
	public static FloatingTipManager getInstance() {

		if (DeviceInfo.isFloatWindowSupported()) {
			if (instance == null) {
				instance = new FloatingTipManager(MyApplication.getInstance());
			}
		}

		return instance;
	}

	/**
	 * 页面进入展示悬浮窗
	 * 
	 * @param page
	 *            页面编号
	 * @param context
	 *            当前页面的Activity
	 */
	public static void showForPage(int page, Context context) {
		// Page ids are stored as decimal strings, for example page 3 becomes "3", matching the map
		// keys.
		currentPage = String.valueOf(page);
		defaultPage = page;
		pageContext = context;
		tipShowable = true;

		// Nothing is shown unless FloatService is running; with no instance yet, getInstance
		// builds one, and its request in turn shows the window.
		if (FloatService.isRunning()) {
			if (instance != null) {
				instance.refreshFloatWindow();
			} else {
				getInstance();
			}
		}
	}

	/**
	 * 页面进入展示悬浮窗(首页悬浮窗要监听点击事件，所以需要handler)
	 * 
	 * @param page
	 *            页面编号
	 * @param context
	 *            当前页面的Activity
	 * @param handler
	 *            用于通信的handler
	 */
	public static void showForPageWithHandler(int page, Context context,
			Handler handler) {

		// Unlike showForPage, this neither updates defaultPage nor resets tipShowable, so a tip
		// already taken during this visit is not offered again.
		currentPage = String.valueOf(page);
		pageContext = context;
		pageHandler = handler;

		if (FloatService.isRunning()) {
			if (instance != null) {
				instance.refreshFloatWindow();
			} else {
				getInstance();
			}
		}
	}

	public static void showForCurrentPage(Context context, Handler handler) {
		currentPage = String.valueOf(defaultPage);
		pageContext = context;
		pageHandler = handler;
		if (FloatService.isRunning()) {
			if (instance != null) {
				instance.refreshFloatWindow();
			} else {
				getInstance();
			}
		}
	}

	/**
	 * 点击悬浮窗上的活动 1.判断活动跳转的方向 2.根据方向去找对应的responseObj
	 */
	private void onTipClicked() {
		// Nothing happens when the current page has no entry or its link page is empty; the click
		// is reported before the link is checked.
		if (tipsByPage != null && tipsByPage.size() > 0) {

			ActivityEntranceTipResponse obj = tipsByPage.get(currentPage);

			if (obj != null) {

				String linkPage = obj.getLinkPage();

				// 上报点击悬浮窗日志
				PushLogReporter.reportClickEvent("clickEvent00082",
						currentPage, linkPage);

				if (!TextUtils.isEmpty(linkPage)) {
					// 首页悬浮窗进行点击值传回前台
					if (pageHandler != null && isInPageList(linkPage)) {
						Message message = pageHandler.obtainMessage();
						// Code 600 with the link page as obj is what the registered page handler
						// receives for a link inside the known page list.
						message.what = 600;
						message.obj = linkPage;
						pageHandler.sendMessage(message);
					} else {
						if (pageContext != null && tipsByPage != null
								&& tipsByPage.size() > 0 && obj != null) {
							// 二层页面统一进行首页悬浮窗跳转
							FloatUtils.goTo(pageContext, obj);
						}
					}

				}

			}

		}

	}

	private boolean isInPageList(String page) {
		if (!TextUtils.isEmpty(page)) {
			for (int i = 0; i < pageIds.length; i++) {
				if (TextUtils.equals(page, pageIds[i])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Schedule a request for entrance data.
	 */
	public void scheduleEntranceRequest() {
		// Avoids queuing a second request while one is already pending on the handler.
		if (!uiHandler.hasMessages(3)) {
			uiHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Request entrance data.
	 */
	private void requestEntrance() {
		// Lets through at most four requests per instance, since the counter goes 0 to 4 and
		// stops; a new instance after release starts from zero again.
		if (requestRetries <= 3) {
			requestRetries++;
			// Flag 80 is matched in callback to route the response back to handleEntranceResponse.
			ShareModuleLogic
					.requestActivityEntrance(80, this);
		}
	}

	/**
	 * Store the entrance response and initialize data.
	 * 
	 * @param resp
	 *            the entrance response
	 */
	private void handleEntranceResponse(ActivityEntranceResponse resp) {

		if (resp != null) {

			// 默认动画时间更新
			String timeInterval = resp.getTimeInternal();
			// Frame duration is taken from the response in milliseconds when it is given;
			// otherwise the previous value, 500 at first, stays.
			if (!TextUtils.isEmpty(timeInterval)) {
				frameDuration = Integer.parseInt(timeInterval);
			}

			// 默认动画url更新
			defaultIconUrl1 = resp.getIconURL1();
			defaultIconUrl2 = resp.getIconURL2();

			// 提示对象更新
			List<ActivityEntranceTipResponse> list = resp.getList();

			if (list != null && list.size() > 0) {
				// Entries without a page id are skipped, and an entry with a page id already in
				// the map replaces the old one.
				for (ActivityEntranceTipResponse e : list) {
					if (e != null) {
						String pageId = e.getCurrentPage();
						if (!TextUtils.isEmpty(pageId)) {
							tipsByPage.put(pageId, e);
						}
					}
				}

				// The default gift entry is only added when the response carries a non-empty list;
				// the window is shown either way.
				addDefaultTip();
			}

			showFloatWindow();
		}

	}

	/**
	 * 添加默认的礼包提示
	 */
	private void addDefaultTip() {
		// Page "37" gets a gift entry only if the server did not send one; for gift entries
		// updateTipContent decodes a bundled image rather than these icon URLs.
		if (!tipsByPage.containsKey("37")) {
			ActivityEntranceTipResponse giftStat = new ActivityEntranceTipResponse();
			giftStat.setCurrentPage("37");
			giftStat.setType("2");
			giftStat.setGift(true);// 是否领取礼包
			giftStat.setIconURL1("iconURL1");
			giftStat.setIconURL2("iconURL2");
			giftStat.setLinkPage(Config.ENTRANCE_GIFT_SHOW_URL);
			tipsByPage.put("37", giftStat);
		}
	}

	/**
	 * Show the float window on screen. In general, it will not remove from
	 * window manager.
	 */
	public void showFloatWindow() {

		// The params must exist before the bubble is created, since its window is added with them;
		// they are built once and then kept.
		initFloatParams();

		// 只有当floatView为空的时候才新建
		if (floatView == null) {

			// The bubble is added to the window manager only once; after that only its content is
			// refreshed or its visibility changed.
			floatView = new FloatView(appContext);
			floatView.setWindowParams(floatParams);
			floatView
					.setClickListener(new FloatView.ClickListener() {

						@Override
						public void onClick() {
							onTipClicked();
						}
					});
			FloatingTipManager.getWindowManager().addView(floatView,
					floatParams);
		}

		refreshTips();
	}

	/**
	 * 悬浮窗参数
	 */
	private void initFloatParams() {
		if (floatParams == null) {
			floatParams = new WindowManager.LayoutParams();
			floatParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			floatParams.format = PixelFormat.RGBA_8888;
			floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			floatParams.gravity = Gravity.RIGHT | Gravity.TOP;
			floatParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Gravity is RIGHT|TOP, so x is a gap from the right edge: at density 3 it is 30 px,
			// and a 1920 px screen gives y = 1920 - 165 * 3 = 1425.
			floatParams.x = (int) (10 * MyApplication.getInstance().getDensity());
			floatParams.y = (int) (MyApplication.getInstance()
					.getScreenHeight() - floatHeightDp
					* MyApplication.getInstance().getDensity());
		}
	}

	/**
	 * Initialize the params of tip window.
	 */
	private void initTipParams() {
		if (tipParams == null) {
			tipParams = new WindowManager.LayoutParams();
			tipParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			tipParams.format = PixelFormat.RGBA_8888;
			tipParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			tipParams.gravity = Gravity.RIGHT | Gravity.TOP;
			tipParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			tipParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		// The tip sits above the bubble by its image height, less 15 dp; for example 1425 - 200 +
		// 45 = 1270 at density 3 with a 200 px image.
		if (floatParams != null) {
			if (tipImage != null) {
				tipParams.y = floatParams.y
						- tipImage.getIntrinsicHeight()
						+ (int) (15 * MyApplication.getInstance().getDensity());
			} else {
				tipParams.y = floatParams.y;
			}
		}
		// x is again measured from the right edge because of the RIGHT gravity, so 60 dp puts the
		// tip to the left of the bubble.
		tipParams.x = (int) (60 * MyApplication.getInstance().getDensity());
	}

	/**
	 * Hide the float and tip window.
	 * 
	 */
	public void hideFloatWindow() {
		// The bubble is only hidden, not removed, so showFloatIfTip can make it visible again.
		if (floatView != null) {
			floatView.setVisibility(View.GONE);
		}
		removeTipWindow();
	}

	public static void disableTip() {
		// Turns tips off and hides the bubble; enableTip only turns the flag back on, and the next
		// refresh shows the bubble again.
		tipEnabled = false;
		if (instance != null) {
			instance.hideFloatWindow();
		}
	}

	public static void enableTip() {
		tipEnabled = true;
	}

	/**
	 * Refresh the window.
	 */
	public void refreshFloatWindow() {
		removeTipWindow();
		// Cancels any pending delayed removal so it cannot take away a tip shown after this
		// refresh.
		uiHandler.removeMessages(2);
		if (floatView == null) {
			showFloatWindow();
		} else {
			refreshTips();
		}
	}

	/**
	 * Remove the float and tip window. Methods provided for outter manager.
	 * 
	 */
	public void release() {
		removeTipWindow();
		if (floatView != null) {
			// Clearing instance here means the next getInstance builds a new manager, which sends
			// a fresh request.
			getWindowManager().removeView(floatView);
			floatView = null;
			instance = null;
		}
		AppPreferences.saveTips(shownTips);
	}

	/**
	 * Remove the tip window.
	 */
	public static void removeTipWindow() {
		// The bubble drops its references to the tip view and params before the window is removed,
		// and tipParams is cleared so the next tip rebuilds them.
		if (tipWindow != null) {
			if (floatView != null) {
				floatView.setTipView(null);
				floatView.setTipParams(null);
			}
			getWindowManager().removeView(tipWindow);
			tipWindow = null;
			tipParams = null;
		}
	}

	/**
	 * Returns false when the current page has an entrance that the float
	 * window does not show yet.
	 * 
	 * @return
	 */
	public static boolean shouldShowTip() {
		// Returns false only when tips are on, the current page has an entry, and the bubble is
		// missing, hidden, or has no image; with no entries at all it schedules a request and
		// returns true.
		boolean shown = true;
		if (tipEnabled) {
			if (tipsByPage != null && tipsByPage.size() > 0) {
				if (tipsByPage.containsKey(currentPage)) {
					if (floatView == null
							|| floatView.getVisibility() != View.VISIBLE
							|| floatView.getFloatImage() == null
							|| floatView.getFloatImage().getDrawable() == null) {
						shown = false;
					}
				}
			} else {
				FloatingTipManager instance = FloatingTipManager.getInstance();
				if (instance != null) {
					instance.scheduleEntranceRequest();
				}
			}

		}
		return shown;
	}

	/**
	 * 
	 * Get an instance of window manager.
	 * 
	 * @return the window manager.
	 */
	public static WindowManager getWindowManager() {
		// Created once from the application context and shared by this class and
		// FloatingTipWindow.
		if (windowManager == null) {
			windowManager = (WindowManager) MyApplication.getInstance()
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	/**
	 * If there exists the activity entrance, we will update the contents.
	 */
	private void updateTipContent() {
		// 刷新首页悬浮窗
		if (tipsByPage.isEmpty()) {
			scheduleEntranceRequest();
		} else {
			// With no entry for the current page the bubble is hidden in the last branch below.
			currentTip = tipsByPage.get(currentPage);
			if (currentTip != null) {
				iconUrl1 = currentTip.getIconURL1();
				iconUrl2 = currentTip.getIconURL2();

				// A tip's own icons take priority and the response defaults fill any that are
				// empty; with neither set, tipEnabled is switched off and no frames are loaded.
				if (TextUtils.isEmpty(iconUrl1)) {
					iconUrl1 = defaultIconUrl1;
				}
				if (TextUtils.isEmpty(iconUrl2)) {
					iconUrl2 = defaultIconUrl2;
				}

				if (TextUtils.isEmpty(iconUrl1) && TextUtils.isEmpty(iconUrl2)) {
					tipEnabled = false;
				} else {
					tipEnabled = true;
					// The values are copied into finals so the worker thread keeps this call's tip
					// and URLs even if later refreshes change the fields.
					final ActivityEntranceTipResponse tip = currentTip;
					final String url1 = iconUrl1;
					final String url2 = iconUrl2;
					loaderThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Bitmap bitmap1;
								Bitmap bitmap2;
								// Both frames are decoded at a size derived from 180 dp; a gift
								// tip uses the same bundled image for both frames, other tips use
								// the two URLs.
								float size = 180.0F;
								if (tip.isGift()) {

									int dp180 = FrameworkUtils.dip2px(
											appContext, size);
									bitmap1 = ImageCache
											.getInstance()
											.decodeFromResource(
													MyApplication
															.getInstance()
															.getActivityContext()
															.getResources(),
													R.drawable.game_gift_icon,
													dp180, dp180 * dp180);
									bitmap2 = ImageCache
											.getInstance()
											.decodeFromResource(
													MyApplication
															.getInstance()
															.getActivityContext()
															.getResources(),
													R.drawable.game_gift_icon,
													dp180, dp180 * dp180);
								} else {
									int dp180 = FrameworkUtils.dip2px(
											appContext, size);
									bitmap1 = ImageCache.getInstance()
											.decodeFromUrl(url1, dp180,
													dp180 * dp180);
									bitmap2 = ImageCache.getInstance()
											.decodeFromUrl(url2, dp180,
													dp180 * dp180);
								}

								frameOne = new BitmapDrawable(appContext
										.getResources(), bitmap1);
								frameTwo = new BitmapDrawable(appContext
										.getResources(), bitmap2);
								// Frames are set on this worker thread and the handler message 0
								// then carries the work back to the main thread.
								uiHandler
										.sendEmptyMessage(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					loaderThread.start();
				}
				// Runs right after the loader starts, before its frames arrive; the page id here
				// always comes from an int, so the parse succeeds.
				if (!shouldShowTip() && !TextUtils.isEmpty(currentPage)) {
					PushLogReporter.reportClickEvent3(
							"clickEvent00081",
							Integer.parseInt(currentPage));
				}
			} else {
				this.hideFloatWindow();
			}
		}
	}

	private void startTipAnimation() {
		if (tipEnabled) {
			if (floatView != null) {
				// The animation is built again from the latest frames decoded on each call.
				if (tipAnimation != null) {
					tipAnimation.stop();
				}
				tipAnimation = new AnimationDrawable();
				tipAnimation.addFrame(frameOne, frameDuration);
				tipAnimation.addFrame(frameTwo, frameDuration);
				// Two frames of frameDuration ms each, looping; with 500 ms per frame one cycle
				// takes one second.
				tipAnimation.setOneShot(false);
				floatView.setFloatDrawable(tipAnimation);
				tipAnimation.start();
				this.showFloatIfTip();
			}

			// A tip window only follows the animation when parseTipText found text not shown
			// before for this page.
			if (!TextUtils.isEmpty(tipText)) {
				this.showTipThenHide();
			}
			tipEnabled = true;
		}
	}

	/**
	 * Show the tip window on screen. In general, the window will remove
	 * from window manager with delay time.
	 */
	public void showTipWindow() {
		// An existing tip window only gets the new image; otherwise one is created and linked to
		// the bubble.
		if (tipWindow == null) {
			initTipParams();
			tipWindow = new FloatingTipWindow(appContext);
			tipWindow.setTipDrawable(tipImage);
			tipWindow
					.setOnClickListener(new FloatingTipManager.TipOnClickListener());
			FloatingTipManager.getWindowManager().addView(tipWindow,
					tipParams);
			if (floatView != null) {
				floatView.setTipView(tipWindow);
				floatView.setTipParams(tipParams);
			}
		} else {
			tipWindow.setTipDrawable(tipImage);
		}
	}

	/**
	 * Show the tip window and then hide with delay time.
	 */
	public void showTipThenHide() {
		showTipWindow();
		// Text is cleared so a later animation restart does not show the same tip again, and
		// message 2 removes the tip after tipDuration ms.
		tipText = null;
		uiHandler.sendEmptyMessageDelayed(2, tipDuration);
	}

	/**
	 * Get the text of tip if there exists a tip.
	 */
	private void parseTipText() {
		tipText = null;
		if (tipsByPage != null && tipsByPage.size() > 0) {
			ActivityEntranceTipResponse resp = tipsByPage.get(currentPage);
			if (resp != null) {
				String text = resp.getTipContent();
				// The display time comes from the entry; a missing or non-numeric value gives
				// NumberFormatException and falls back to 4000 ms.
				try { tipDuration = Long.parseLong(resp.getTipstime()); } catch (NumberFormatException e) { tipDuration = 4000L; }
				if (!TextUtils.isEmpty(text) && tipShowable) {
					tipShowable = false;
					if (shownTips != null) {
						boolean hasShown = false;
						if (shownTips.containsKey(currentPage)) {
							// A page absent from the record counts as not shown; tipText is only
							// set the first time, and the record is updated at once.
							hasShown = shownTips.get(currentPage);
						}
						if (!hasShown) {
							hasShown = true;
							shownTips.put(currentPage, hasShown);
							tipText = text;
						}
					} else {
						shownTips = new HashMap<String, Boolean>();
						shownTips.put(currentPage, true);
						tipText = text;
					}
				}
			}
		}
	}

	/**
	 * Refresh the tip contents of the current page.
	 */
	public void refreshTips() {
		updateTipContent();
	}

	/**
	 * When tip content is ready, will get tip text if exsist. Will load the
	 * image resource because it will be used immediately.
	 */
	public void onTipReady() {
		// Text must be parsed before the image loads, since loadTipImage keys on tipText and skips
		// loading when it is empty.
		parseTipText();
		loadTipImage();
	}

	/**
	 * Show float window if there is an activity entrance.
	 */
	public void showFloatIfTip() {
		// Hides the bubble unless the current page has an entry.
		if (!(tipsByPage != null && tipsByPage.size() > 0 && tipsByPage
				.containsKey(currentPage))) {
			this.hideFloatWindow();
		} else {
			if (floatView != null) {
				floatView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Load the tip image, then start the animation.
	 */
	private void loadTipImage() {
		// The tip image is looked up in the image cache by the tip text on a worker thread; either
		// way message 1 then starts the animation.
		tipImage = null;
		if (!TextUtils.isEmpty(tipText)) {
			loaderThread = new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = ImageCache.getInstance().getBitmap(tipText);
					tipImage = new BitmapDrawable(MyApplication.getInstance()
							.getResources(), bitmap);
					uiHandler.sendEmptyMessage(1);
				}
			});
			loaderThread.start();
		} else {
			uiHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * A linstener used for tip window touch action.
	 */
	class TipOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A tap removes the tip at once and cancels the pending timed removal.
			removeTipWindow();
			uiHandler.removeMessages(2);
		}

	}

	@Override
	public void callback(AbstractHttpResponse response) {
		if (response != null) {
			switch (response.getRequestFlag()) {
			case 80:
				if (response.getResponseCode() == 1) {

					// A result of another type still shows the bubble, with only the default gift
					// entry.
					if (response.getRetObj() instanceof ActivityEntranceResponse) {
						handleEntranceResponse((ActivityEntranceResponse) response
								.getRetObj());
					} else {
						addDefaultTip();
						showFloatWindow();
					}

				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 重置页面标记
	 */
	public static void resetState() {
		// With currentPage null, lookups in tipsByPage find nothing, so the next refresh hides the
		// bubble until a page id is set again.
		defaultPage = 1;
		currentPage = null;
	}

}
