/*
 * Shows a system-level floating activity icon, plus an optional tip bubble above it, for whichever
 * page is current; the entries come from a server request with flag 80. Shared state is mostly
 * static: the page-keyed entry map, both windows and their params, the current page and the
 * isReady gate. A main-looper handler runs the sequence. Message 3 loads data, and the callback
 * fills the map and adds the float window. Worker threads load the icons and then post message 0
 * (tip data), which ends in message 1 (build the animation and show). Message 2 removes the tip
 * after its display time. The setCurrentPage overloads start a refresh for a new page.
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
import android.view.WindowManager.LayoutParams;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ActivityEntranceResponse;
import com.ixrivik.wobrowser.bean.ActivityEntranceTipResponse;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 悬浮窗管理器
 *
 ***/
public class FloatWindowManager implements IAndroidQuery {

    /**
     * Always the application context. It is used to build both windows and their resources.
     */
    private static Context mContext;
    /**
     * Supplied by setCurrentPage. gotoWhich uses it as the context for FloatUtils.goTo when the
     * link is not a main page.
     */
    private static Context mActivityContext;
    /**
     * Page handler set by the overloads that take one. When it is set, gotoWhich sends message 600
     * to it for main-page links instead of calling FloatUtils.goTo.
     */
    private static Handler mActivityHandler;
    /**
     * 悬浮窗视图
     */
    private static FloatView mFloatView;
    /**
     * 悬浮窗tip视图
     */
    private static FloatingTipWindow mTipView;
    /**
     * 小悬浮窗View的参数
     */
    private static WindowManager.LayoutParams mWindowParams;
    /**
     * tip悬浮窗View的参数
     */
    private static WindowManager.LayoutParams mTipParams;
    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager mWindowManager;
    /**
     * 最近一次设置的页面，未指定页面时使用
     */
    private static int alternatePage = 1;
    // 当前主页面
    public static String currentPage;
    /**
     * Created lazily by getInstance and cleared by removeViews. A later getInstance then builds a
     * new manager, which reloads the tip flags and requests data again.
     */
    private static FloatWindowManager instance = null;
    private Thread mThread = null;
    private String imageUrl1 = null;
    private String imageUrl2 = null;
    private String mSubImageUrl1 = null;
    private String mSubImageUrl2 = null;
    private int duration = 500;
    private Drawable drawable1, drawable2;
    private Drawable mTipDrawable;

    /**
     * 悬浮窗距屏幕底部的距离(dp)
     */
    private static int bottomSpace = 165;
    /**
     * 是否刚切换到新页面
     */
    private static boolean mNewPage = true;
    /**
     * Gates showFloatViews. handHideView clears it and handShowView sets it. initFloatDrawable
     * sets it for each page, false when the page has no usable icon URL.
     */
    private static boolean isReady = true;

    /**
     * 活动悬浮图Map集合
     */
    private static Map<String, ActivityEntranceTipResponse> mActivityEntranceMap = new HashMap<String, ActivityEntranceTipResponse>();
    private AnimationDrawable mAnimation;
    private ActivityEntranceTipResponse mCurrentResponse;
    /**
     * Time in milliseconds before message 2 removes the tip. initTipUrl reads it from the page
     * entry and falls back to 4000 when that value does not parse.
     */
    private long mTipsTime = 4 * 1000;
    /**
     * Counts activity requests. The guard in getActivityData allows calls at counts 0 to 3, so
     * this instance sends at most four requests.
     */
    private int mLoadCount = 0;
    /**
     * Page ids reached through the page handler rather than FloatUtils.goTo, 15 in all.
     */
    private String[] mMainPages = new String[] { "1", "2", "3", "4", "5", "6",
            "11", "14", "15", "16", "17", "18", "19", "20", "21"

    };
    /**
     * Tip content for the current page. initTipUrl sets it only when the tip should be shown, and
     * showTip clears it so each load shows the tip at most once.
     */
    private String mTipUrl = null;
    /**
     * Records, per page id, whether that page's tip was already shown. It is loaded in the
     * constructor and saved in removeViews, so a page's tip is shown once across sessions.
     */
    private Map<String, Boolean> mTipsMap = null;

    /**
     * Bound to the main looper, so the worker threads can post here and the window and view
     * changes run on the UI thread.
     */
    private Handler mHandler = new Handler(MyApplication.getInstance()
            .getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:
                initTipData();
                break;
            case 1:
                showFloatViews();
                break;
            case 2:
                removeTip();
                break;
            case 3:
                getActivityData();
                break;
            default:
                break;
            }
        }
    };

    /**
     * The context argument is ignored; the application instance is used. Construction also queues
     * the first data request.
     */
    private FloatWindowManager(Context context) {
        mContext = MyApplication.getInstance();
        if (mTipsMap == null) {
            mTipsMap = ShareProferencesUtil.getTipsData();
        }
        handlerActivityData();

    }

    /**
     * 用于获取FloatWindowManager的实例
     *
     * @return FloatWindowManager的实例
     */
    public static FloatWindowManager getInstance() {
        // No manager is created while the activity-entrance setting is off, so callers get null
        // until one exists.
        if (MoreSettingUtil.isActivityEntranceVisiable() && instance == null) {
            instance = new FloatWindowManager(MyApplication.getInstance());
        }
        return instance;
    }

    /**
     * Only this overload records alternatePage and sets mNewPage. As a result, a tip can show
     * after this call but not after the handler overloads alone.
     */
    public static void setCurrentPage(int page, Context context) {
        currentPage = String.valueOf(page);
        alternatePage = page;
        mActivityContext = context;
        mNewPage = true;
        if (FloatService.isRunning()) {
            if (instance != null) {
                instance.showView();
            } else {
                getInstance();
            }

        }
    }

    /**
     * Unlike the two-argument overload, this one leaves alternatePage and mNewPage unchanged.
     */
    public static void setCurrentPage(int page, Context context, Handler handler) {
        currentPage = String.valueOf(page);
        mActivityContext = context;
        mActivityHandler = handler;
        if (FloatService.isRunning()) {
            if (instance != null) {
                instance.showView();
            } else {
                getInstance();
            }
        }

    }

    /**
     * Reuses the page last given to setCurrentPage(int, Context), or 1 after resetData.
     */
    public static void setCurrentPage(Context context, Handler handler) {
        currentPage = String.valueOf(alternatePage);
        mActivityContext = context;
        mActivityHandler = handler;
        if (FloatService.isRunning()) {
            if (instance != null) {
                instance.showView();
            } else {
                getInstance();
            }
        }

    }

    // 悬浮点击跳转
    private void gotoWhich() {
        // Runs on a float-view click. The click event is always logged for a page that has an
        // entry, even when the link page is empty and nothing opens.
        if (mActivityEntranceMap != null && mActivityEntranceMap.size() > 0) {
            ActivityEntranceTipResponse response = mActivityEntranceMap
                    .get(currentPage);
            if (response != null) {
                String linkPage = response.getLinkPage();
                LogPush.sendLog4Activity("clickEvent00082", currentPage,
                        linkPage);
                if (!TextUtils.isEmpty(linkPage)) {
                    // Main-page links need both a page handler and a match in mMainPages; anything
                    // else goes through FloatUtils.goTo, which needs the activity context.
                    if (mActivityHandler != null
                            && isMainPagesContain(linkPage)) {
                        Message msg = mActivityHandler.obtainMessage();
                        msg.what = 600;
                        msg.obj = linkPage;
                        mActivityHandler.sendMessage(msg);
                    } else {
                        if (mActivityContext != null
                                && mActivityEntranceMap != null
                                && mActivityEntranceMap.size() > 0
                                && response != null) {
                            FloatUtils.goTo(mActivityContext, response);
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear, exact-match search: "1" matches, but "01" or "7" does not. An empty or null key
     * returns false.
     */
    private boolean isMainPagesContain(String key) {
        boolean flag = false;
        if (!TextUtils.isEmpty(key)) {
            for (int i = 0; i < mMainPages.length; i++) {
                if (TextUtils.equals(key, mMainPages[i])) {
                    flag = true;
                    return flag;
                }

            }
        }
        return flag;

    }

    public void handlerActivityData() {
        // Checking for a pending message 3 merges overlapping callers into a single request.
        if (!mHandler.hasMessages(3)) {
            mHandler.sendEmptyMessage(3);
        }
    }

    private void getActivityData() {
        // With the counter at 0 to 3 a request goes out and the count rises, so a fifth call does
        // nothing.
        if (mLoadCount <= 3) {
            mLoadCount++;
            ShareModuleLogic.requestActivityEntrance(80, this);
        }

    }

    private void initData(ActivityEntranceResponse response) {
        if (response != null) {
            String timeInternal = response.getTimeInternal();
            if (!TextUtils.isEmpty(timeInternal)) {
                // timeInternal is taken as the frame time in milliseconds for both animation
                // frames; when it is missing, the 500 default stays.
                duration = Integer.parseInt(timeInternal);
            }
            imageUrl1 = response.getIconURL1();
            imageUrl2 = response.getIconURL2();
            List<ActivityEntranceTipResponse> list = response
                    .getList();
            if (list != null && list.size() > 0) {
                for (ActivityEntranceTipResponse item : list) {
                    if (item != null) {
                        String currentPage = item.getCurrentPage();
                        if (!TextUtils.isEmpty(currentPage)) {
                            // Entries are keyed by their own page id; a later item with the same
                            // id replaces the earlier one.
                            mActivityEntranceMap.put(currentPage, item);
                        }
                    }
                }
                // The gift entry for page "37" is added only when the list has entries. An empty
                // list still reaches initViews below.
                addGameGiftSkip();
            }
            // This runs even for an empty list, so the float window is added, and
            // initFloatDrawable then hides it if the current page has no entry.
            initViews();
        }
    }

    private void addGameGiftSkip() {
        // An entry from the server for page "37" takes precedence; the built-in one is added only
        // when none exists.
        if (!mActivityEntranceMap.containsKey("37")) {
            ActivityEntranceTipResponse item = new ActivityEntranceTipResponse();
            item.setCurrentPage("37");
            item.setType("2");
            item.setGift(true);
            // Because the entry is marked as a gift, the image comes from
            // R.drawable.game_gift_icon. These non-empty strings only keep initFloatDrawable from
            // setting isReady to false.
            item.setIconURL1("iconURL1");
            item.setIconURL2("iconURL2");
            item.setLinkPage(WostoreConstants.FLOW_URL_SLIDING_PRICE_TYPE);
            mActivityEntranceMap.put("37", item);
        }
    }

    public void initViews() {
        initParams();
        if (mFloatView == null) {
            mFloatView = new FloatView(mContext);
            mFloatView.setWindowParams(mWindowParams);
            mFloatView.setClickListener(new FloatView.ClickListener() {

                @Override
                public void onClick() {
                    gotoWhich();
                }

            });
            getWindowManager().addView(mFloatView, mWindowParams);
        }
        initViewsData();

    }

    // 初始化参数
    private void initParams() {
        // 窗口参数
        if (mWindowParams == null) {
            mWindowParams = new WindowManager.LayoutParams();
            // TYPE_SYSTEM_ALERT lets the icon float over other apps; FLAG_NOT_FOCUSABLE with
            // NOT_TOUCH_MODAL passes key input and touches outside the icon to the windows below.
            mWindowParams.type = LayoutParams.TYPE_SYSTEM_ALERT; // 系统级
            mWindowParams.format = PixelFormat.RGBA_8888; // 支持透明
            mWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL; // 透传并且可以全部区域滑动
            // With TOP | RIGHT gravity, x is measured from the right edge and y from the top.
            mWindowParams.gravity = Gravity.TOP | Gravity.RIGHT;
            mWindowParams.width = LayoutParams.WRAP_CONTENT;
            mWindowParams.height = LayoutParams.WRAP_CONTENT;
            // 默认位置
            mWindowParams.x = (int) (10 * MyApplication.getInstance()
                    .getDensity());
            // The default spot is 10dp from the right edge and 165dp above the screen bottom.
            // Example: with density 3 and a 1920px screen, x is 30 and y is 1920 − 495 = 1425.
            mWindowParams.y = (int) (MyApplication.getInstance()
                    .getScreenHeight() - bottomSpace
                    * MyApplication.getInstance().getDensity());
        }

    }

    // 初始化参数
    private void initTipParams() {
        // 窗口参数
        if (mTipParams == null) {
            mTipParams = new WindowManager.LayoutParams();
            mTipParams.type = LayoutParams.TYPE_SYSTEM_ALERT; // 系统级
            mTipParams.format = PixelFormat.RGBA_8888; // 支持透明
            mTipParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL; // 透传并且可以全部区域滑动
            mTipParams.gravity = Gravity.TOP | Gravity.RIGHT;
            mTipParams.width = LayoutParams.WRAP_CONTENT;
            mTipParams.height = LayoutParams.WRAP_CONTENT;
        }
        // 位置跟随悬浮窗
        if (mWindowParams != null) {
            if (mTipDrawable != null) {
                // Places the tip so its bottom overlaps the icon top by 15dp. Example: with y
                // 1425, a 200px tip and density 3, the result is 1425 − 200 + 45 = 1270.
                mTipParams.y = mWindowParams.y
                        - mTipDrawable.getIntrinsicHeight()
                        + (int) (15 * MyApplication.getInstance().getDensity());
            } else {
                mTipParams.y = mWindowParams.y;
            }

        }
        // x is measured from the right edge, so the tip sits 60dp in from the right, to the left
        // of the icon.
        mTipParams.x = (int) (60 * MyApplication.getInstance().getDensity());

    }

    /**
     * 隐藏悬浮窗
     *
     */
    public void hideView() {
        if (mFloatView != null) {
            // GONE keeps the window in the WindowManager, so showing again needs only a visibility
            // change, not a new addView.
            mFloatView.setVisibility(View.GONE);
        }
        removeTip();
    }

    /**
     * 隐藏悬浮窗
     *
     */
    public static void handHideView() {
        // Sets isReady to false so that a load already under way does not show the icon again.
        isReady = false;
        if (instance != null) {
            instance.hideView();
        }

    }

    public static void handShowView() {
        isReady = true;
    }

    /**
     * 显示悬浮窗
     *
     */
    public void showView() {
        // Any old tip and its pending removal are cleared before the new page loads, so a timer
        // from the previous page cannot remove the new page's tip.
        removeTip();
        mHandler.removeMessages(2);
        if (mFloatView == null) {
            initViews();
        } else {
            initViewsData();
        }

    }

    /**
     * 移除悬浮窗。
     *
     *
     */
    public void removeViews() {
        removeTip();
        if (mFloatView != null) {
            // The view is removed from the WindowManager before the reference is dropped, since a
            // window that stays added would stay on screen.
            getWindowManager().removeView(mFloatView);
            mFloatView = null;
            // Clearing the singleton means the next getInstance builds a fresh manager.
            instance = null;
        }
        // Saves the tip flags even when no float view existed, so pages whose tip has been shown
        // stay marked.
        ShareProferencesUtil.saveTipsData(mTipsMap);
    }

    /**
     * 移除tip悬浮窗
     */
    public static void removeTip() {
        if (mTipView != null) {
            if (mFloatView != null) {
                // Detaches the tip from the float view before removing its window, so the float
                // view keeps no link to a window that is gone.
                mFloatView.setTipView(null);
                mFloatView.setTipParams(null);
            }
            getWindowManager().removeView(mTipView);
            mTipView = null;
            // Params are dropped along with the window, so the next initTipParams builds new ones
            // and places the tip from the current icon position.
            mTipParams = null;
        }
    }

    /**
     * 判断悬浮窗显示状态
     *
     * @return
     */
    public static boolean isWindowShowing() {
        // Returns false only when display is allowed, the current page has an entry, and the icon
        // is missing, hidden or has no drawable; every other case counts as showing.
        boolean showing = true;
        if (isReady) {
            if (mActivityEntranceMap != null && mActivityEntranceMap.size() > 0) {
                // A null currentPage is never a key here, so after resetData the icon counts as
                // showing.
                if (mActivityEntranceMap.containsKey(currentPage)
                        && (mFloatView == null
                                || mFloatView.getVisibility() != View.VISIBLE
                                || mFloatView.getFloatImage() == null
                                || mFloatView.getFloatImage().getDrawable() == null)) {
                    showing = false;
                }
            } else {
                // With no entries loaded yet, this queues another data request; the load counter
                // allows at most four in all.
                FloatWindowManager.getInstance().handlerActivityData();
            }
        }

        return showing;
    }

    // 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
    public static WindowManager getWindowManager() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) MyApplication.getInstance()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    private void initFloatDrawable() {
        // An empty map means the data is not loaded, so a request is queued instead of showing
        // anything.
        if (mActivityEntranceMap.isEmpty()) {
            handlerActivityData();
        } else {
            // A page with no entry, including a null page after resetData, reaches hideView in the
            // else branch.
            mCurrentResponse = mActivityEntranceMap.get(currentPage);
            if (mCurrentResponse != null) {
                mSubImageUrl1 = mCurrentResponse.getIconURL1();
                mSubImageUrl2 = mCurrentResponse.getIconURL2();
                // Page icons fall back one by one to the global icons from the response, so a page
                // can set only one of them.
                if (TextUtils.isEmpty(mSubImageUrl1)) {
                    mSubImageUrl1 = imageUrl1;
                }
                if (TextUtils.isEmpty(mSubImageUrl2)) {
                    mSubImageUrl2 = imageUrl2;
                }
                // With no URL from either level, isReady is set false so that showFloatViews shows
                // nothing for this page.
                if (TextUtils.isEmpty(mSubImageUrl1)
                        && TextUtils.isEmpty(mSubImageUrl2)) {
                    isReady = false;
                } else {
                    isReady = true;
                    // The entry and URLs are copied to finals so the worker loads this page's
                    // images even if the page changes meanwhile.
                    final ActivityEntranceTipResponse entry = mCurrentResponse;
                    final String url1 = mSubImageUrl1;
                    final String url2 = mSubImageUrl2;
                    mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap1, bitmap2;

                                // Both frames are requested at 180dp square, with pxSize * pxSize
                                // passed to BitmapCache along with the size.
                                int pxSize = FrameworkUtils.dip2px(mContext,
                                        180);
                                // Gift entries use the bundled gift image for both frames, so
                                // their URL fields are never fetched.
                                if (entry.isGift()) {
                                    bitmap1 = BitmapCache.getInstance()
                                            .getBitmap(
                                                    MyApplication.getInstance()
                                                            .getActivityContext()
                                                            .getResources(),
                                                    R.drawable.game_gift_icon,
                                                    pxSize, pxSize * pxSize);
                                    bitmap2 = BitmapCache.getInstance()
                                            .getBitmap(
                                                    MyApplication.getInstance()
                                                            .getActivityContext()
                                                            .getResources(),
                                                    R.drawable.game_gift_icon,
                                                    pxSize, pxSize * pxSize);
                                } else {
                                    bitmap1 = BitmapCache.getInstance()
                                            .getBitmap(url1, pxSize,
                                                    pxSize * pxSize);
                                    bitmap2 = BitmapCache.getInstance()
                                            .getBitmap(url2, pxSize,
                                                    pxSize * pxSize);
                                }
                                drawable1 = new BitmapDrawable(
                                        mContext.getResources(), bitmap1);
                                drawable2 = new BitmapDrawable(
                                        mContext.getResources(), bitmap2);
                                // Message 0 continues on the UI thread with the tip data, then the
                                // show step. An exception here ends the sequence, so no message
                                // follows.
                                mHandler.sendEmptyMessage(0);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    });
                    mThread.start();
                }
                // Checked right after the worker starts, so the drawables may not be ready yet.
                // When the icon counts as not showing, an event with the page number is logged;
                // currentPage always comes from String.valueOf(int), so it parses.
                if (!isWindowShowing()) {
                    if (!TextUtils.isEmpty(currentPage)) {
                        LogPush.sendLog4Activity("clickEvent00081",
                                Integer.parseInt(currentPage));
                    }
                }
            } else {
                // The current page has no entry of its own, so the icon and any tip are hidden.
                hideView();
            }
        }

    }

    private void showFloatViews() {
        if (isReady) {
            if (mFloatView != null) {
                // Rebuilt on each load, so the frames and duration match the current page.
                if (mAnimation != null) {
                    mAnimation.stop();
                }
                mAnimation = new AnimationDrawable();
                // Both frames last duration ms; with the default of 500, each image stays for half
                // a second and the pair repeats once a second.
                mAnimation.addFrame(drawable1, duration);
                mAnimation.addFrame(drawable2, duration);
                mAnimation.setOneShot(false);
                mFloatView.setFloatDrawable(mAnimation);
                mAnimation.start();
                showFloatView();
            }
            // Message 1 also arrives when there is no tip, so this check is what shows the tip
            // only for pages that have new tip content.
            if (!TextUtils.isEmpty(mTipUrl)) {
                showTip();
            }
            isReady = true;

        }
    }

    public void initTipView() {
        // The tip window is added only once; while it exists, a new load only swaps its image and
        // keeps its position.
        if (mTipView == null) {
            initTipParams();
            mTipView = new FloatingTipWindow(mContext);
            mTipView.setTipDrawable(mTipDrawable);
            mTipView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap closes the tip early and cancels the pending removal.
                    removeTip();
                    mHandler.removeMessages(2);

                }
            });
            // Params must be set before addView, because initTipParams places the tip from the
            // current icon position and tip height.
            getWindowManager().addView(mTipView, mTipParams);
            if (mFloatView != null) {
                // The float view gets the tip window and its params as well; removeTip clears both
                // again.
                mFloatView.setTipView(mTipView);
                mFloatView.setTipParams(mTipParams);
            }
        } else {
            mTipView.setTipDrawable(mTipDrawable);
        }

    }

    public void showTip() {
        initTipView();
        // Cleared here so that a later message 1 for the same load does not show the tip again.
        mTipUrl = null;
        // Message 2 removes the tip after mTipsTime ms. Example: with the default, the tip closes
        // 4 seconds after it appears.
        mHandler.sendEmptyMessageDelayed(2, mTipsTime);
    }

    // 初始化tips数据
    private void initTipDrawable() {
        // Cleared first so a page without a tip never reuses the previous page's image in the tip
        // window.
        mTipDrawable = null;
        if (!TextUtils.isEmpty(mTipUrl)) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread, so the network or cache load does not block it;
                    // message 1 then shows the result on the main looper.
                    Bitmap bitmap = BitmapCache.getInstance().getBitmap(mTipUrl);
                    mTipDrawable = new BitmapDrawable(MyApplication
                            .getInstance().getResources(), bitmap);
                    mHandler.sendEmptyMessage(1);
                }
            });
            mThread.start();
        } else {
            // With no tip, message 1 is still sent, so the icon animation is shown either way.
            mHandler.sendEmptyMessage(1);
        }
    }

    // 消息提示初始化信息
    public void initTipUrl() {
        mTipUrl = null;
        if (mActivityEntranceMap != null && mActivityEntranceMap.size() > 0) {
            ActivityEntranceTipResponse resp = mActivityEntranceMap
                    .get(currentPage);
            if (resp != null) {
                String tip = resp.getTipContent();
                // A missing or malformed tip time leaves the 4000ms default rather than stopping
                // the load.
                try { mTipsTime = Long.parseLong(resp.getTipstime()); } catch (NumberFormatException e) { mTipsTime = 4 * 1000; }
                // Both a non-empty tip and a fresh page switch are needed. mNewPage is cleared
                // only here, so later loads of the same page are skipped.
                if (!TextUtils.isEmpty(tip) && mNewPage) { // 不为空，有数据显示
                    mNewPage = false;
                    if (mTipsMap != null) {
                        boolean flag = false;
                        // A page already in the map with true is skipped, so each page's tip is
                        // offered once until the map is cleared.
                        if (mTipsMap.containsKey(currentPage)) {
                            flag = mTipsMap.get(currentPage);
                        }
                        if (!flag) {
                            flag = true;
                            mTipsMap.put(currentPage, flag);
                            mTipUrl = tip;
                        }

                    } else {
                        // With no saved map, one is created and this page is marked at once;
                        // removeViews persists it.
                        mTipsMap = new HashMap<String, Boolean>();
                        mTipsMap.put(currentPage, true);
                        mTipUrl = tip;
                    }
                }
            }
        }

    }

    public void initViewsData() {
        initFloatDrawable();
    }

    public void initTipData() {
        initTipUrl();
        initTipDrawable();
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatView() {
        // Only pages with an entry become visible; others, including a null page, go through
        // hideView, which also removes the tip.
        if (mActivityEntranceMap != null && mActivityEntranceMap.size() > 0
                && mActivityEntranceMap.containsKey(currentPage)) {
            if (mFloatView != null) {
                mFloatView.setVisibility(View.VISIBLE);
            }

        } else {
            hideView();
        }

    }

    @Override
    public void callback(AbstractHttpResponse response) {
        if (response != null) {
            switch (response.getRequestFlag()) {
            // 获取活动悬浮实体图标和消息提示数据
            case 80:
                // Responses whose code is not 1 are ignored; a later request can follow through
                // handlerActivityData within the load limit.
                if (response.getResponseCode() == 1) {
                    if (response.getRetObj() instanceof ActivityEntranceResponse) {
                        initData((ActivityEntranceResponse) response
                                .getRetObj());
                    } else {
                        // A successful response without an ActivityEntranceResponse still adds the
                        // gift entry and the float window.
                        addGameGiftSkip();
                        initViews();
                    }
                }
                break;

            default:
                break;
            }
        }

    }

    public static void resetData() {
        // After this, the no-page overload of setCurrentPage falls back to page 1, and lookups
        // with the null page find no entry, so the icon is hidden.
        alternatePage = 1;
        currentPage = null;
    }

}
