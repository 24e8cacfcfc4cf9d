/*
 * Horizontal scroll view that tracks whether it sits at its left end, its right end or in between,
 * through state set in onScrollChanged. In onTouchEvent it returns false for a mostly horizontal
 * move that pushes past the end it is already at, so the event is not consumed.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ChangeInterceptWayScrollView extends HorizontalScrollView {


	public ChangeInterceptWayScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChangeInterceptWayScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChangeInterceptWayScrollView(Context context) {
		this(context, null);
	}

	/**
	 * 已滚动到边缘且继续向外水平滑动时，不再消费触摸事件
	 */
	  
	private int downX;
	private int downY;
	/**
	 * Starts as 0, which is TOP, until the first scroll change sets it.
	 */
	private int state;
	private static final int TOP = 0;
	private static final int BOTTOM = 1;
	private static final int DEFAULT = 2;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getRawX();
			downY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:

			int moveX = (int) event.getRawX();
			int moveY = (int) event.getRawY();
			// Example: down at x 100, move to x 130 with a vertical change of 5; this is
			// horizontal and rightward, so at TOP (scroll X 0) it returns false.
			if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
				if ((moveX > downX && state == TOP)
						|| (moveX < downX && state == BOTTOM)) {
					return false;
				}
			}
			// Reset on every move, so each step is compared with the previous one rather than with
			// the first touch.
			downX = moveX;
			downY = moveY;
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		View view = getChildAt(0);
		if (view != null) {
			int width = view.getMeasuredWidth();

			// Example: view width 480, child width 1200 and scroll X 720 give BOTTOM. When the
			// child is no wider than the view, scroll X 0 also matches here first, so the state
			// becomes BOTTOM.
			if (getWidth() + getScrollX() == width) {
				this.state = BOTTOM;
			} else if (getScrollX() == 0) {
				this.state = TOP;

			} else {
				this.state = DEFAULT;
			}

		}

	}
}
