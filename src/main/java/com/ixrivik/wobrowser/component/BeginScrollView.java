/*
 * Scroll view that passes each new vertical scroll offset to a single OnBeginScrollListener.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class BeginScrollView extends ScrollView {
	public interface OnBeginScrollListener {
		public void onScroll(int y);
	}

	// 自定义监听器
	private OnBeginScrollListener onScrollListener = null;

	public BeginScrollView(Context context) {
		// Passes a null attribute set, so no XML attributes are applied.
		super(context, null);
	}

	public BeginScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	// 构造
	public BeginScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 设置滚动接口
	 * 
	 * @param onScrollListener
	 */
	public void setOnScrollListener(OnBeginScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Only t, the new vertical offset, is reported; the horizontal and old values are dropped.
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}

	}

}
