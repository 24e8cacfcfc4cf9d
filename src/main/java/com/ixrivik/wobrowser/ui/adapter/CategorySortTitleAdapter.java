package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrivik.wobrowser.bean.SubCategory;

import java.util.ArrayList;

/**
 * Sub-category titles of CategorySortActivityNew; the selected one (by sub-category id) is drawn
 * as selected.
 */
public class CategorySortTitleAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<Object> categories = new ArrayList<Object>();
	private int selectedCategory = -1;

	public CategorySortTitleAdapter(Context context) {
		this.context = context;
	}

	public ArrayList<Object> getCategories() {
		return categories;
	}

	public void setSelectedCategory(int subCategoryId) {
		selectedCategory = subCategoryId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		SubCategory category = (SubCategory) categories.get(position);
		title.setText(category.getSubCategoryName());
		title.setSelected(category.getSubCategoryID() == selectedCategory);
		return title;
	}
}
