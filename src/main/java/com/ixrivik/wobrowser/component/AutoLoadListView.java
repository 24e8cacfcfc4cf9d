/*
 * List view that calls an AutoLoadCallBack when scrolling leaves the last item in view. Its
 * constructors install a PauseOnScrollListener that wraps this object, so scroll-state changes
 * come back to onScrollStateChanged here. Each state change also records the banner gallery's
 * screen Y and height in GuideGallery's static values, or zeroes them once the first row has
 * scrolled away. onInterceptTouchEvent reads those values and leaves touches inside that band to
 * the gallery. The custom listener set through setCustomScrollListener is called last.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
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
public class AutoLoadListView extends ListView implements OnScrollListener {

	/**
	 * API level 10; checkVersionForScroll compares the running platform against it.
	 */
	private static final int ANDROID_VERSION = Build.VERSION_CODES.GINGERBREAD_MR1;
	private OnScrollListener customScrollListener;
	private PauseOnScrollListener listener;
	private AutoLoadCallBack mCallback;

	public AbsListView.OnScrollListener getCustomScrollListener() {
		return customScrollListener;
	}

	public void setCustomScrollListener(OnScrollListener customScrollListener) {
		this.customScrollListener = customScrollListener;
	}

	public AutoLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Image loading pauses only during a fling, not during a touch scroll; passing this makes
		// the listener forward every scroll callback to this class.
		listener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
				true, this);
		this.setOnScrollListener(listener);
	}

	public AutoLoadListView(Context context) {
		super(context);
		listener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
				true, this);
		this.setOnScrollListener(listener);
	}

	public AutoLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		listener = new PauseOnScrollListener(ImageLoader.getInstance(), false,
				true, this);
		this.setOnScrollListener(listener);
	}

	public AutoLoadCallBack getmCallback() {
		return mCallback;
	}

	public void setmCallback(AutoLoadCallBack callBack) {
		this.mCallback = callBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// 当不滚动时
		if (checkVersionForScroll()) {
			// On newer platforms the bottom check runs once scrolling has stopped.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				checkScrollBottom(view);
			}
		} else {
			// On older platforms it runs when a fling starts instead.
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				checkScrollBottom(view);
			}

		}

		/*
		 * banner 处于第一项时，记录其在屏幕中的位置和高度
		 */
		if (getFirstVisiblePosition() != 0) {
			/*
			 * banner不处于第一项时，banner的y，高度都恢复为默认0；
			 */
			GuideGallery.setBannerY(0);
			// Zero Y and zero height make the banner test in onInterceptTouchEvent always fail.
			GuideGallery.setBannerheight(0);
		} else {
			try {

				// If the gallery is not found, the failure is swallowed and the banner Y keeps its
				// previous value.
				GuideGallery imageGallery = (GuideGallery) findViewById(R.id.image_wall_gallery);
				GuideGallery.setBannerY(imageGallery.getYInScreen());
			} catch (Exception e) {

			}
			GuideGallery.setBannerheight();
		}
		// Called after the banner values are updated, so it sees the current state.
		if (customScrollListener != null) {
			customScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/*
	 * 高于 2.3.4 的系统在滚动停止时检查是否到底部，其他系统在惯性滑动时检查
	 */
	private boolean checkVersionForScroll() {

		// Example: on API 10 with a system code of "2.3.5", the character after "2.3." is '5',
		// which is greater than '4', so the result is true; with "2.3.3" it stays false.
		boolean bRet = WostoreUtils.getPlatformVersionInt() > ANDROID_VERSION;
		if (WostoreUtils.getPlatformVersionInt() == ANDROID_VERSION) {
			String sCode = WostoreUtils.getSystemCode();
			char chSub = 0;
			String sFlag = "2.3.";
			int iLen = sFlag.length();
			// A code no longer than "2.3." leaves the result false.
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
		// Example: with 20 rows, the check passes only when row 19 is visible.
		if ((view.getLastVisiblePosition() == (view.getCount() - 1))) {
			if (mCallback != null) {
				// 标记为 true 时直接返回
				if ((Boolean) view.getTag()) {
					return;
				}
				// No callback is made when there is no adapter or it reports no items.
				if (view.getAdapter() == null
						|| view.getAdapter().getCount() == 0) {
					return;
				}
				mCallback.execute();
			}
		}
	}

	/**
	 * Left empty, so loading is driven only by state changes.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		int bannerY = GuideGallery.getBannerY();
		// Despite its name this is the banner's bottom edge. Example: Y 100 and height 300 give
		// 400, so touches with raw Y strictly between 100 and 400 go to the gallery.
		int bannerHeight = GuideGallery.getBannerheight() + bannerY;

		// When both values are 0, no Y can satisfy both bounds, so normal interception applies.
		if ((event.getRawY() > bannerY && event.getRawY() < bannerHeight)) {
			// banner 区域，不拦截事件
			/*
			 * 调用 requestDisallowInterceptTouchEvent，从而不需要调用
			 * onInterceptTouchEvent方法，直接将触屏事件由GuideGallery处理
			 */
			try {
				((GuideGallery) findViewById(R.id.image_wall_gallery))
						.requestDisallowInterceptTouchEvent(true);
			} catch (Exception e) {

			}
			return false;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}

	/**
	 * Called with no arguments; the implementer decides what more to load.
	 */
	public interface AutoLoadCallBack {
		/**
		 * 执行
		 */
		void execute();
	}

}
