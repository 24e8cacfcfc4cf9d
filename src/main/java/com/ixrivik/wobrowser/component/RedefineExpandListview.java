/*
 * An ExpandableListView that installs a Universal Image Loader PauseOnScrollListener, which pauses
 * image loading during a fling but not during a touch scroll and passes scroll events on to this
 * view. This view's own scroll callbacks are empty, so pausing image loads is the only effect of
 * scrolling. The field is set before each constructor body runs, so it is ready when registered.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class RedefineExpandListview extends ExpandableListView implements AbsListView.OnScrollListener  {
	
	
	private PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true, this);

	public RedefineExpandListview(Context context) {
		super(context);
		this.setOnScrollListener(listener);
	}

	public RedefineExpandListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnScrollListener(listener);
	}

	public RedefineExpandListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnScrollListener(listener);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

}
