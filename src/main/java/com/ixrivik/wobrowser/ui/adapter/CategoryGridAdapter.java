package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;

import com.ixrivik.wobrowser.R;

/**
 * The grid header of the category pages: the linked categories as icon cells.
 */
public class CategoryGridAdapter extends CategoryListAdapter {

	public CategoryGridAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayout() {
		return R.layout.category_grid_item;
	}
}
