package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.CategoryResponse;
import com.ixrivik.wobrowser.bean.SubCategory;
import com.ixrivik.wobrowser.ui.ListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Category rows of the app and game tabs: icon, name and the sub-category names; a row opens
 * ListActivity on that category (list type 5).
 */
public class CategoryListAdapter extends BaseAdapter {

	protected final Context context;
	private List<CategoryResponse> categoryList = new ArrayList<CategoryResponse>();

	public CategoryListAdapter(Context context) {
		this.context = context;
	}

	public List<CategoryResponse> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<CategoryResponse> categoryList) {
		this.categoryList = categoryList;
	}

	protected int getLayout() {
		return R.layout.category_list_item;
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, getLayout(), null);
		}
		final CategoryResponse data = categoryList.get(position);
		((TextView) convertView.findViewById(R.id.category_item_name)).setText(data.getCategoryName());
		ImageLoader.getInstance().displayImage(data.getIconURL(),
				(ImageView) convertView.findViewById(R.id.category_item_icon));
		TextView subs = (TextView) convertView.findViewById(R.id.category_item_subs);
		if (subs != null) {
			StringBuilder names = new StringBuilder();
			if (data.getList() != null) {
				for (SubCategory sub : data.getList()) {
					names.append(names.length() == 0 ? "" : " | ").append(sub.getSubCategoryName());
				}
			}
			subs.setText(names);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ListActivity.class);
				intent.putExtra("type", 5);
				intent.putExtra("categoryID", data.getCategoryID());
				intent.putExtra("name", data.getCategoryName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
