package com.ixrivik.wobrowser.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pages of the book selection tab: one ready-made view per page.
 */
public class BookSelectionPagerAdapter extends PagerAdapter {
	private List<View> views = new ArrayList<View>();

	public void setViews(List<View> views) {
		this.views = new ArrayList<View>(views);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// After setViews every page is rebuilt.
		return POSITION_NONE;
	}
}
