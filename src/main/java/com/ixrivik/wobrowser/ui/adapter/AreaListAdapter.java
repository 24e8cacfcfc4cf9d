package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AreaListResponse;
import com.ixrivik.wobrowser.logic.ListModuleLogic;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the area (专题) list: image, name and browse count; a row loads that area's app list
 * into the same list through ListModuleLogic (list type AREA_TYPE_LIST).
 */
public class AreaListAdapter extends BaseAdapter {

	private final Context context;
	private final List<AreaListResponse> responses;
	private final ListModuleLogic logic;
	private int from;

	public AreaListAdapter(Context context, List<AreaListResponse> responses, ListModuleLogic logic) {
		this.context = context;
		this.responses = responses;
		this.logic = logic;
	}

	public List<AreaListResponse> getResponses() {
		return responses;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	@Override
	public int getCount() {
		return responses.size();
	}

	@Override
	public Object getItem(int position) {
		return responses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.arae_layout_item, null);
		}
		final AreaListResponse area = responses.get(position);
		((TextView) convertView.findViewById(R.id.area_item_title)).setText(area.getAreaName());
		((TextView) convertView.findViewById(R.id.area_item_num)).setText(
				(area.getBrowseCount() == null ? "0" : area.getBrowseCount()) + "+次浏览");
		ImageLoader.getInstance().displayImage(area.getIconURL(),
				(ImageView) convertView.findViewById(R.id.area_item_img),
				MyApplication.getInstance().getAreaIconOptions());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logic.load(new Intent().putExtra("type", ListModuleLogic.AREA_TYPE_LIST), area);
			}
		});
		return convertView;
	}
}
