/*
 * A ViewPager whose swiping can be switched off: when isScrollEnable is false, both interception
 * and touch handling return false. The pager then ignores drags, and the events go to its children
 * or back up to its parent.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPagerNew extends ViewPager {
	 
	private boolean isScrollEnable = true;

	public MyViewPagerNew(Context context) {
		super(context);
	}

	public MyViewPagerNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isScrollEnable() {
		return isScrollEnable;
	}

	public void setScrollEnable(boolean isScrollEnable) {
		this.isScrollEnable = isScrollEnable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(isScrollEnable) {
			return super.onInterceptTouchEvent(event);
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isScrollEnable) {
			return super.onTouchEvent(event);
		} else {
			return false;
		}
	}

}
