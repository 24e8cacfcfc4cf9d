package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.VideoEpisodePopWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Episode grid of VideoEpisodePopWindow: tapping an episode toggles it in the choice map; an
 * episode already queued or downloaded shows as chosen and can't be toggled.
 */
public class VideoCacheDownloadChooseAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<String> dataList;
	private final VideoEpisodePopWindow popWindow;
	private final Map<String, String> chooseMap = new LinkedHashMap<String, String>();

	public VideoCacheDownloadChooseAdapter(Context context, ArrayList<String> dataList, VideoEpisodePopWindow popWindow) {
		this.context = context;
		this.dataList = new ArrayList<String>(dataList);
		this.popWindow = popWindow;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.video_cache_download_choose_item, null);
		}
		final String data = dataList.get(position);
		final ImageView chooseIcon = (ImageView) convertView.findViewById(R.id.video_cache_download_choose_imageview);
		((TextView) convertView.findViewById(R.id.video_cache_download_choose_textview)).setText("" + (position + 1));
		final boolean taken = WostoreDownloadManager.getDownloadQueue().get(data) != null
				|| WostoreDownloadManager.getDownloadHistoryList().get(data) != null;
		if (taken) {
			chooseIcon.setBackgroundResource(R.drawable.video_cache_download_chosen);
		} else if (chooseMap.containsKey(data)) {
			chooseIcon.setBackgroundResource(R.drawable.video_cache_download_choose);
		} else {
			chooseIcon.setBackground(null);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (taken) {
					return;
				}
				if (chooseMap.remove(data) == null) {
					chooseMap.put(data, data);
				}
				notifyDataSetChanged();
				popWindow.updateTextView();
			}
		});
		return convertView;
	}

	public Map<String, String> getChooseMap() {
		return chooseMap;
	}
}
