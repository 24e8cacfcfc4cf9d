/*
 * List view that never intercepts touches falling inside a top band of configurable height, so its
 * children keep them.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class AdvertListView extends ListView {

	public AdvertListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Band height in pixels from the list's top; 0 switches the check off.
	 */
	private int galleryheight;

	public void setGalleryheight(int galleryheight) {
		this.galleryheight = galleryheight;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		// Example: with galleryheight 200, a touch at y 150 returns false and stays with the
		// child, while y 250 goes through normal ListView interception.
		if (galleryheight != 0 && y < galleryheight) {
			return false;
		}

		return super.onInterceptTouchEvent(ev);
	}

}
