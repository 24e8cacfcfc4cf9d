/*
 * A ScrollView that passes scroll offsets to an optional listener and, together with a
 * ScrollAndAutoListViewLayout, decides whether to take touch gestures from its children. When
 * isNeedIntercept is set, every event is intercepted. Otherwise the down position is stored, and
 * each move is measured against it using the layout's banner state and whether its current list is
 * at the top.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	public interface OnScrollChangedListenerNew {
		/**
		 * * 回调方法， 返回MyScrollView滑动的Y方向距离
		 */
		public void onScrollChangedNew(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListenerNew mScrollListener;
	private ScrollAndAutoListViewLayout mScrollViewLayoutNew;
	private int mLastXIntercept = 0;
	private int mLastYIntercept = 0;
	/**
	 * System touch slop in pixels: the smallest vertical move counted as a drag here.
	 */
	private int mTouchSlop = 0;
	private boolean isNeedIntercept = false;

	public MyScrollView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScrollViewLayoutNew(ScrollAndAutoListViewLayout scrollViewLayout) {
		this.mScrollViewLayoutNew = scrollViewLayout;
	}

	/**
	 * 设置滚动接口
	 * 
	 * @param onScrollChangedListener
	 */
	public void setOnScrollChangedListenerNew(OnScrollChangedListenerNew onScrollChangedListener) {
		this.mScrollListener = onScrollChangedListener;
	}

	public boolean isNeedIntercept() {
		return isNeedIntercept;
	}

	public void setNeedIntercept(boolean isNeedIntercept) {
		this.isNeedIntercept = isNeedIntercept;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollListener != null) {
			mScrollListener.onScrollChangedNew(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Called so the base class keeps its internal drag state up to date; its return value is
		// replaced by the rules below.
		super.onInterceptTouchEvent(ev);
		boolean intercepted = false;
		if (isNeedIntercept) {
			intercepted = true;
		} else {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				mLastXIntercept = x;
				mLastYIntercept = y;
				intercepted = false;
				if (mScrollViewLayoutNew != null) {
					// Lets the layout reset its own state at the start of each gesture.
					mScrollViewLayoutNew.actionDown();
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int deltaX = x - mLastXIntercept;
				int deltaY = y - mLastYIntercept;
				if (mScrollViewLayoutNew != null) {
					if (mScrollViewLayoutNew.isBannerClose()) {
						// With the banner closed, a move no more vertical than horizontal stays
						// with the child. A downward drag of at least one slop is taken only if
						// the current list is at its top; e.g. dy 20, dx 5, slop 8 and list at top
						// gives true.
						if (Math.abs(deltaY) <= Math.abs(deltaX)) {
							intercepted = false;
							mScrollViewLayoutNew.setIsBannerCloses(true);
						} else {
							if (deltaY >= mTouchSlop && mScrollViewLayoutNew.isCurList2Top()) {
								intercepted = true;
								mScrollViewLayoutNew.setIsBannerCloses(false);
							} else {
								intercepted = false;
								mScrollViewLayoutNew.setIsBannerCloses(true);
							}
						}
					} else {
						// With the banner open, a vertical move of at least one slop in either
						// direction is intercepted.
						if (deltaY >= mTouchSlop || deltaY <= -mTouchSlop) {
							intercepted = true;
							mScrollViewLayoutNew.setIsBannerCloses(false);
						} else {
							intercepted = false;
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				intercepted = false;
				// The stored position is reset so the next gesture starts from its own down point.
				mLastXIntercept = mLastYIntercept = 0;
				break;
			}
			default:
				break;
			}
		}

		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

}
