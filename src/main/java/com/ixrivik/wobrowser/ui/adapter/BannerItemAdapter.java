package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.ApplicationListResponseForBannerArrayElem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of a small-banner row in AutoLoadListAdapter's horizontal list; the row's click
 * listener reads the item back through getItem.
 */
public class BannerItemAdapter extends BaseAdapter {

	private final Context context;
	private List<ApplicationListResponseForBannerArrayElem> items = new ArrayList<ApplicationListResponseForBannerArrayElem>();

	public BannerItemAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<ApplicationListResponseForBannerArrayElem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		ImageLoader.getInstance().displayImage(items.get(position).getIconURL(), imageView,
				MyApplication.getInstance().getSmallBannerImageOptions());
		return imageView;
	}
}
