/*
 * List view that calls an AutoLoadCallBackNew when scrolling leaves the last item in view. It
 * routes scroll states through a PauseOnScrollListener that wraps it, and it keeps GuideGallery's
 * static banner Y and height current, zeroing them when the first row is off screen. setScrollView
 * registers a giveUpTouchEvent handler on a ScrollAndAutoListViewLayout, and that handler answers
 * with isList2Top. getScrollYNew gives an approximate pixel offset. Touch handling is plain
 * ListView behaviour.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 滑动到底部时自动加载更多数据，滚动时由 PauseOnScrollListener 暂停图片加载。
 * 
 * 如需额外处理滚动状态变化，请调用 setCustomScrollListener 方法。
 */
public class AutoLoadListViewNew extends ListView implements OnScrollListener {

	/**
	 * API level 10; checkVersionForScroll compares against it.
	 */
	private static final int ANDROID_VERSION = Build.VERSION_CODES.GINGERBREAD_MR1;
	private OnScrollListener customScrollListener;
	private PauseOnScrollListener listener;
	private AutoLoadCallBackNew mCallback;
	private ScrollAndAutoListViewLayout scrollView;
	private int isBannerCloseInterceptState = -1;
	private int mTouchSlop = 0;

	public AbsListView.OnScrollListener getCustomScrollListener() {
		return customScrollListener;
	}

	public void setCustomScrollListener(OnScrollListener customScrollListener) {
		this.customScrollListener = customScrollListener;
	}

	public AutoLoadListViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		listener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
				true, this);
		this.setOnScrollListener(listener);
		// Platform touch slop in pixels, scaled for this display.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public AutoLoadListViewNew(Context context) {
		super(context);
		listener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
				true, this);
		this.setOnScrollListener(listener);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public AutoLoadListViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		listener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
				true, this);
		this.setOnScrollListener(listener);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScrollView(ScrollAndAutoListViewLayout scrollView) {
		this.scrollView = scrollView;
		// The layout passes its banner flag and heights, and the reply is whatever isList2Top
		// returns for them.
		scrollView
				.setOnGiveUpTouchEventListener(new ScrollAndAutoListViewLayout.OnGiveUpTouchEventListener() {

					@Override
					public boolean giveUpTouchEvent(boolean isHasBanner,
							int headHeight, int bannerHeight) {
						return isList2Top(isHasBanner, headHeight, bannerHeight);
					}
				});
	}

	public AutoLoadCallBackNew getmCallback() {
		return mCallback;
	}

	public void setmCallback(AutoLoadCallBackNew callBack) {
		this.mCallback = callBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// 当不滚动时
		if (checkVersionForScroll()) {
			// Newer platforms check for the bottom once scrolling stops.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				checkScrollBottom(view);
			}
		} else {
			// Older platforms check when a fling starts.
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				checkScrollBottom(view);
			}

		}

		/*
		 * banner 处于第一项时，记录其在屏幕中的位置和高度
		 */
		if (getFirstVisiblePosition() != 0) {// banner不处于第一项时，banner的y，高度都恢复为默认0；
			// Zeroed values mark the banner as off screen for anyone reading GuideGallery.
			GuideGallery.setBannerY(0);
			GuideGallery.setBannerheight(0);
		} else {
			try {
				// A missing gallery is swallowed and leaves the previous banner Y in place.
				GuideGallery imageGallery = (GuideGallery) findViewById(R.id.image_wall_gallery);
				GuideGallery.setBannerY(imageGallery.getYInScreen());
			} catch (Exception e) {
			}
			GuideGallery.setBannerheight();
		}
		if (customScrollListener != null) {
			// Runs after the banner values are refreshed.
			customScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/*
	 * 高于 2.3.4 的系统在滚动停止时检查是否到底部，其他系统在惯性滑动时检查
	 */
	private boolean checkVersionForScroll() {

		boolean bRet = WostoreUtils.getPlatformVersionInt() > ANDROID_VERSION;
		if (WostoreUtils.getPlatformVersionInt() == ANDROID_VERSION) {
			String sCode = WostoreUtils.getSystemCode();
			char chSub = 0;
			String sFlag = "2.3.";
			int iLen = sFlag.length();
			// Example: on API 10 with a system code of "2.3.6", the character '6' is greater than
			// '4', so the result is true; "2.3.4" or a code of four characters or fewer leaves it
			// false.
			if (WostoreUtils.getSystemCode().length() > iLen) {
				chSub = sCode.charAt(iLen);
				if (chSub > '4') {
					bRet = true;
				}
			}
		}

		return bRet;
	}

	private void checkScrollBottom(AbsListView view) {
		// Passes only when the last row index, count minus one, is visible.
		if ((view.getLastVisiblePosition() == (view.getCount() - 1))) {
			if (mCallback != null) {
				// The tag must hold a Boolean before any scroll reaches here; true suppresses
				// loading.
				if ((Boolean) view.getTag()) { // 标记为 true 时直接返回
					return;
				}
				// An absent or empty adapter never triggers the callback.
				if (view.getAdapter() == null
						|| view.getAdapter().getCount() == 0) {
					return;
				}
				mCallback.execute();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// No banner-area special case here; interception is the standard ListView decision.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	/**
	 * Invoked with no arguments when the bottom check passes.
	 */
	public interface AutoLoadCallBackNew {
		/**
		 * 执行
		 */
		void execute();
	}

	public boolean isList2Top(boolean isHasBanner, int headHeight,
			int bannerHeight) {
		// With a banner, the answer comes from isReachTopBound. Without one, the first child's top
		// must equal headHeight exactly. Example: headHeight 120 and top 120 give true; top 119
		// gives false.
		if (isHasBanner) {
			return isReachTopBound();
		} else {
			// Index 0 is the first visible child, and its adapter position is not checked in this
			// branch.
			View c = this.getChildAt(0);
			if (c == null) {
				return false;
			}
			int top = c.getTop();

			if (top == headHeight) {
				return true;
			} else {
				return false;
			}
		}
	}

	protected boolean isReachTopBound() {
		boolean reachTop = false;// 是否滑动到顶部

		int firstVisPos = this.getFirstVisiblePosition();
		// The top is reached only when row 0 is showing and its top is not above the list edge;
		// getChildAt(firstVisPos) works here only because firstVisPos is 0.
		if (firstVisPos == 0) {
			View firstView = this.getChildAt(firstVisPos);
			if (firstView != null && firstView.getTop() >= 0) {
				reachTop = true;
			}
		}
		return reachTop;
	}

	public int getScrollYNew() {
		View c = this.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = this.getFirstVisiblePosition();
		int top = c.getTop();

		// Assumes every row is as tall as the first visible one. Example: position 3, height 100
		// and top -40 give 40 + 300 = 340.
		return -top + firstVisiblePosition * c.getHeight();
	}
}
