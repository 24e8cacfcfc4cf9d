package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.WostoreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of ManageApplicationActivity: name and size of each app, with "open" for an installed app
 * and "install" (from its downloaded file) for one that is not.
 */
public class ManageApplicationAdapter extends BaseAdapter {
	private final Context context;
	private final List<DownloadItemInfo> applicationList;

	public ManageApplicationAdapter(Context context, List<DownloadItemInfo> list) {
		this.context = context;
		this.applicationList = list == null ? new ArrayList<DownloadItemInfo>() : list;
	}

	public List<DownloadItemInfo> getApplicationList() {
		return applicationList;
	}

	@Override
	public int getCount() {
		return applicationList.size();
	}

	@Override
	public Object getItem(int position) {
		return applicationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.manage_application_item, null);
		}
		final DownloadItemInfo info = applicationList.get(position);
		((TextView) convertView.findViewById(R.id.application_name)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.application_size)).setText(WostoreUtils.formatSize(String.valueOf(info.getTotalSize() / 1024)));
		Button button = (Button) convertView.findViewById(R.id.application_button);
		button.setText(info.isInstalled() ? "打开" : "安装");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info.isInstalled()) {
					FrameworkUtils.openAnotherApplication(info.getPackageName());
				} else if (info.getFilePath() != null) {
					WostoreUtils.installApk(info.getFilePath(), false);
				}
			}
		});
		return convertView;
	}
}
