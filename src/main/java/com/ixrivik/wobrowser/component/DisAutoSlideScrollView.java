/*
 * Constructors pass straight to ScrollView; only two focus-related hooks differ.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 功能:获取焦点后,ScrollView不再自动将可见区域滑动到该控件,
 * 包括EditText获取焦点后,软键盘弹出的时候,输入框不再自动滑动到可见区域.
 */

public class DisAutoSlideScrollView extends ScrollView {  

	public DisAutoSlideScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DisAutoSlideScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisAutoSlideScrollView(Context context) {
		super(context);
	}

	/**
	 * A zero delta means a child rectangle requested on screen, such as a focused field, never
	 * changes the scroll position.
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

	/**
	 * Returning true reports the focus request as met without passing focus to any child.
	 */
	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		return true;
	}

	

}
