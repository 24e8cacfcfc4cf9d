/*
 * A horizontal scroll view that can report whether its content sits at either horizontal edge.
 * While a finger drags mostly sideways, it asks its parent not to intercept the gesture unless the
 * content is already at the edge in the drag direction. The down position is kept in mX and mY,
 * and onDraw records the view's left and right bounds once.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	
	/**
	 * True when scrolled to the left start, or when the last child's right edge minus the scroll
	 * offset equals the view width; e.g. right 900, scrollX 500 and width 400 give 400, so the
	 * right end is showing.
	 */
	public boolean isScrollToEndEdge() { 
		
		View view = getChildAt(getChildCount()-1); 
		int subViewWidth = view.getRight(); 
		
		if(getScrollX() <= 0 || subViewWidth-getScrollX() == getWidth()) {
			return true;
		}else{
			return false;
		}
	} 
	
	/**
	 * getLocationInWindow fills index 0 with x and index 1 with y, so this returns the view's top
	 * in window coordinates.
	 */
	public int getYInScreen() { 
		int[] location = new int[2];
		this.getLocationInWindow(location);
		
		return location[1];
	} 
	
	public boolean isScrollToEndEdge1() { 
		
		// Uses the scroll range instead of the last child, and >= also counts any overshoot past
		// the end.
		if(getScrollX() == 0 || getScrollX() + getWidth() >= this.computeHorizontalScrollRange()){
			return true;
		}else{
			return false;
		}
	} 

	private float mX = 0;
	private float mY = 0;
	private final float ON_TOUCH_DISTANCE = 5.0F;
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// -1 means the bounds are not yet recorded, so they are captured on the first draw only.
		if(mViewPointLeft == -1){
			mViewPointLeft = this.getLeft();
			mViewPointRight = this.getRight();
		}
	}


	private int mViewPointLeft = -1;
	private int mViewPointRight = -1;
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			mX = ev.getX();
			mY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mX;
			float xLen = Math.abs(dx);
			float yLen = Math.abs(ev.getY() - mY);
			
			// Only a mostly horizontal drag, more than 5 px across and at most 5 px vertically,
			// can keep the gesture here; any other move lets the parent intercept.
			if(xLen > ON_TOUCH_DISTANCE && yLen <= ON_TOUCH_DISTANCE){
				// dx > 0 is a finger moving right, which scrolls toward the left start; at scrollX
				// 0 there is nothing left to scroll, so the parent may take the gesture.
				if(dx > 0){
					if(getScrollX() == 0){
						this.getParent().requestDisallowInterceptTouchEvent(false);
					}else{
						this.getParent().requestDisallowInterceptTouchEvent(true);
					}
				}else{
					if(getScrollX() + getWidth() >= this.computeHorizontalScrollRange()){
						this.getParent().requestDisallowInterceptTouchEvent(false);
					}else{
						this.getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
			}else{
				this.getParent().requestDisallowInterceptTouchEvent(false);
			}
			
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		
		}
		
		
		// The base class still performs the scroll; the switch above only changes whether the
		// parent may intercept.
		return super.onTouchEvent(ev);
		
	}
	



}
