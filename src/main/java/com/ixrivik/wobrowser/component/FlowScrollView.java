/*
 * A ScrollView that reports scroll changes to an optional listener and decides, per move, whether
 * to take a vertical gesture from its children. Each move is compared with the down point: mostly
 * horizontal moves stay with the child, an upward swipe is taken while the scroll offset is below
 * dipValue, and a downward swipe is taken when the give-up listener agrees and the view is not at
 * the top. Focus requests do not scroll the view.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.wobrowser.ui.flow.FlowLayout;

public class FlowScrollView extends ScrollView {


	private int mTouchSlop = 0;
	private int dipValue;

	public int getDipValue() {
		return dipValue;
	}

	public void setDipValue(int dipValue) {
		this.dipValue = dipValue;
	}

	private int mLastXIntercept = 0;
	private int mLastYIntercept = 0;
	private ScrollViewListener scrollViewListener = null;
	private FlowLayout.OnGiveUpTouchEventListener mGiveUpTouchEventListener;

	
	public FlowScrollView(Context context) {
		this(context,null);
	}
	public FlowScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
		// Only this constructor sets the slop and the 160 dp threshold; the three-argument one
		// used alone leaves both at 0.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		
		dipValue=FrameworkUtils.dip2px(getContext(), 160);
		
	}	

	public FlowScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	/*
	 * Listener
	 */
	public interface ScrollViewListener {
		void onScrollChanged(FlowScrollView scrollView, int x, int y, int oldx,
				int oldy);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override  
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {  
		super.onScrollChanged(x, y, oldx, oldy);  
		if (scrollViewListener != null) {  
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);  
		}  
	}

	public void setOnGiveUpTouchEventListener(FlowLayout.OnGiveUpTouchEventListener l) {
		mGiveUpTouchEventListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// super still runs so ScrollView updates its own drag tracking, but its result is ignored.
		super.onInterceptTouchEvent(event);
		boolean intercepted = false;
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			intercepted = false;
			mLastXIntercept = x;
			mLastYIntercept = y;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Deltas are measured from the down point, not the previous move, because the stored
			// coordinates change only on down and up.
			int deltaX = x - mLastXIntercept;
			int deltaY = y - mLastYIntercept;
			Log.i("sysout", getScrollY()+","+dipValue);
			if (Math.abs(deltaY) <= Math.abs(deltaX)) {
				intercepted = false;
			} else if (getScrollY() < dipValue && deltaY <= -mTouchSlop) {
				intercepted = true;
			} else if (mGiveUpTouchEventListener != null
					&& mGiveUpTouchEventListener.giveUpTouchEvent(event)
					&& deltaY >= mTouchSlop && getScrollY() != 0) {
				intercepted = true;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			intercepted = false;
			mLastXIntercept = mLastYIntercept = 0;
			break;
		}
		default:
			break;
		}
		return intercepted;
	}  

	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		return true;
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

}
