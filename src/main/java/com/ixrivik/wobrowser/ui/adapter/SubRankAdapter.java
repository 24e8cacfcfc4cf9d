package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.SubRank;
import com.ixrivik.wobrowser.ui.AppDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The apps of one rank ("hot rank" list type 8 of ListActivity): icon, name and description; a row
 * opens the app's detail.
 */
public class SubRankAdapter extends BaseAdapter {

	private final Context context;
	private final int downloadChannel;
	private final String categoryName;
	private final ArrayList<SubRank> subRanks = new ArrayList<SubRank>();

	public SubRankAdapter(Context context, int downloadChannel, String categoryName) {
		this.context = context;
		this.downloadChannel = downloadChannel;
		this.categoryName = categoryName;
	}

	public ArrayList<SubRank> getSubRanks() {
		return subRanks;
	}

	@Override
	public int getCount() {
		return subRanks.size();
	}

	@Override
	public Object getItem(int position) {
		return subRanks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.category_list_item, null);
		}
		final SubRank data = subRanks.get(position);
		((TextView) convertView.findViewById(R.id.category_item_name)).setText(data.getAppName());
		((TextView) convertView.findViewById(R.id.category_item_subs)).setText(data.getDesc());
		ImageLoader.getInstance().displayImage(data.getIconURL(),
				(ImageView) convertView.findViewById(R.id.category_item_icon));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AppDetailActivity.class);
				intent.putExtra("appid", data.getProductIndex());
				intent.putExtra("name", data.getAppName());
				intent.putExtra("position", position + 1);
				intent.putExtra("listChannel", downloadChannel);
				intent.putExtra("categoryName", categoryName);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
