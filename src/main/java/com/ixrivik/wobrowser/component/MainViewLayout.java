/*
 * LinearLayout that records its bottom edge in the application object on each changed layout and
 * notifies a listener when that recorded value changes.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixrivik.wobrowser.MyApplication;

public class MainViewLayout extends LinearLayout {
	
	public interface OnScreenSizeChangeListener {
		public void onChangeScreenHeight();
	}
	
	private OnScreenSizeChangeListener onScreenSizeChangeListener;
	
	public void setOnScreenSizeChangeListener(OnScreenSizeChangeListener onScreenSizeChangeListener) {
		this.onScreenSizeChangeListener = onScreenSizeChangeListener;
	}
	
	public MainViewLayout(Context context) {
		super(context);
	}
	
	public MainViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// While the stored value is 0 the bottom is saved without notifying; afterwards the
		// listener is called only when the bottom differs from the stored one.
		if (changed) {
			if (MyApplication.getInstance().getScreenHeightRelate() != 0) {
				if (b != MyApplication.getInstance().getScreenHeightRelate()) {
					MyApplication.getInstance().setScreenHeightRelate(b);
					if (onScreenSizeChangeListener != null) {
						onScreenSizeChangeListener.onChangeScreenHeight();
					}
				}
			} else {
				MyApplication.getInstance().setScreenHeightRelate(b);
			}
		}
	}

}
