/*
 * Turns a horizontal drag anywhere on the layout into a single release callback. onTouchEvent
 * records the start x and pointer on down; once a move exceeds the touch slop it marks a drag and
 * asks the parent to stop intercepting, so the rest of the gesture stays here. On up, a drag calls
 * OnScrollListener.onDisposal unless setResonse(false) was called, which suppresses exactly one
 * release. onInterceptTouchEvent only logs and clears the drag flag, leaving interception to
 * RelativeLayout.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {

	private static final String TAG = "CustomRelativeLayout";
	// 存储active pointer id
	private int mActivePointerId;
	// 上一次的x坐标
	private int mLastMotionX;
	// 事件处理为滚动的条件：移动距离超过这个值
	private int mTouchSlop;
	// 表明用户是否处于拖动状态
	private boolean mIsBeingDragged = false;

	private OnScrollListener listener;
	
	private boolean isResonse=true;

	public CustomRelativeLayout(Context context) {
		super(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			Log.e(TAG, "onInterceptTouchEvent: ACTION_DOWN");
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			Log.e(TAG, "onInterceptTouchEvent: ACTION_MOVE");
			break;
		}
				
		case MotionEvent.ACTION_UP: {
			//处理滑动释放的操作
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
			}
			Log.e(TAG, "onInterceptTouchEvent: ACTION_UP");
			break;
		}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mLastMotionX = (int) event.getX();
			mActivePointerId = event.getPointerId(0);
			Log.e(TAG, "onTouchEvent: ACTION_DOWN");
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			
			// findPointerIndex gives -1 when the pointer seen on ACTION_DOWN is no longer in the
			// event; that move is then ignored.
			int pointerIndex = event.findPointerIndex(mActivePointerId);
			if (pointerIndex == -1) {
				Log.e(TAG, "Invalid pointerId=" + mActivePointerId
						+ " in onTouchEvent");
				break;
			}

			int x = (int) event.getX(pointerIndex);
			int deltaX = mLastMotionX - x;

			// Example with a slop of 16 px: down at x 300, move to 280 gives deltaX 20 > 16, so
			// dragging starts; either direction counts.
			if (!mIsBeingDragged && Math.abs(deltaX) > mTouchSlop) {
				final ViewParent parent = getParent();
				if (parent != null) {
					// 请求父控件不拦截
					parent.requestDisallowInterceptTouchEvent(true);
				}
				mIsBeingDragged = true;

				if (deltaX > 0) {
					deltaX -= mTouchSlop;
				} else {
					deltaX += mTouchSlop;
				}
			}
			if (mIsBeingDragged) {
				// mLastMotionX follows the finger only while dragging, so before that deltaX is
				// measured from the down point and small moves add up until they pass the slop.
				mLastMotionX = x;
				Log.e(TAG, "onTouchEvent: ACTION_MOVE");
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			
			if (mIsBeingDragged && isResonse) {
				if (listener != null) {
					listener.onDisposal();
				}				
				Log.e(TAG, "onTouchEvent: ACTION_UP");
			}
			
			if(!isResonse){//如果isResonse=false，则会把isResonse置为true，这样下一次的释放，就是有效的释放
				isResonse=true;
			}
			// Cleared on every up, so the next gesture must pass the slop again.
			mIsBeingDragged = false;
			
			break;
		}
		}
		// Returning true claims every event reaching this view, including ACTION_DOWN, so later
		// MOVE and UP events are delivered here.
		return true;
	}

	/**
	 * 设置是否响应释放事件,isResonse=false，则不会响应释放事件，这次释放完毕后，会把isResonse置为true，表示下一次的释放是有效的
	 * @param isResonse
	 */
	public void setResonse(boolean isResonse) {
		this.isResonse = isResonse;
	}
	
	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setListener(OnScrollListener listener) {
		this.listener = listener;
	}

	/**
	 * 滑动监听器,释放的时候会调用这个方法
	 * 在此方法中添加自动收缩的处理，或者关闭的处理
	 * @ClassName OnScrollListener
	 */
	public interface OnScrollListener {
	
		/**
		 * 滑动结束来自动的操作
		 */
		public void onDisposal();
	}
	
	
}
