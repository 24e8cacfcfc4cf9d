package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.ManageWallpaperActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of ManageWallpaperActivity: each downloaded wallpaper, marked new until it is first
 * opened; opening one marks it tried and lowers the screen's untried count.
 */
public class ManageWallpaperAdapter extends BaseAdapter {
	private final Context context;
	private final List<DownloadItemInfo> wallpaperList;

	public ManageWallpaperAdapter(Context context, List<DownloadItemInfo> list) {
		this.context = context;
		this.wallpaperList = list == null ? new ArrayList<DownloadItemInfo>() : list;
	}

	public List<DownloadItemInfo> getWallpaperList() {
		return wallpaperList;
	}

	@Override
	public int getCount() {
		return wallpaperList.size();
	}

	@Override
	public Object getItem(int position) {
		return wallpaperList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.manage_wallpaper_item, null);
		}
		final DownloadItemInfo info = wallpaperList.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.wallpaper_image);
		ImageLoader.getInstance().displayImage(info.getIconUrl(), image, MyApplication.getInstance().getDefaultIconOptions());
		((TextView) convertView.findViewById(R.id.wallpaper_name)).setText(info.getTitle());
		convertView.findViewById(R.id.wallpaper_new).setVisibility(info.isClicked() ? View.GONE : View.VISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!info.isClicked()) {
					info.setClicked(true);
					notifyDataSetChanged();
					if (context instanceof ManageWallpaperActivity) {
						((ManageWallpaperActivity) context).refreshTitle();
					}
				}
				WostoreUtils.openWallpaperPreview(context, info.getIconUrl(), info.getFilePath(), info.getTitle(), info.getCategoryName(), null);
			}
		});
		return convertView;
	}
}
