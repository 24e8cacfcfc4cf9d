/*
 * Shows a numbered list of string keys that can be ticked for caching. A key found in
 * AppDownloadManager's downloading or completed map is drawn as chosen and ignores clicks. Any
 * other key toggles its membership in chooseMap when clicked, and then the popup's ensure button
 * is refreshed. The "0"/"1" tag on each row, set in getView and read in the click listener, is
 * what separates locked rows from toggleable ones.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.VideoEpisodeResponse;
import com.ixrivik.wobrowser.component.VideoCacheDownloadPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoChooseAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Both constructors copy the given list, so later changes to the caller's list do not reach
	 * the adapter.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private VideoCacheDownloadPopup popWindow;
	/**
	 * Each selected key maps to itself. getChooseMap returns this live map, and setChooseMap
	 * replaces it by reference.
	 */
	private Map<String, String> chooseMap = new HashMap<String, String>();

	/**
	 * Builds the adapter without a popup, so popWindow stays null.
	 */
	public VideoChooseAdapter(Context context, VideoEpisodeResponse data,
			ArrayList<String> dataList) {
		this.context = context;
		this.dataList = new ArrayList<String>(dataList);
	}

	public VideoChooseAdapter(Context context, ArrayList<String> dataList,
			VideoCacheDownloadPopup popwindow) {
		this.context = context;
		this.dataList = new ArrayList<String>(dataList);
		this.popWindow = popwindow;
	}

	@Override
	public int getCount() {
		return this.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String data = this.dataList.get(position);
		ChooseViewHolder holder;
		if (convertView == null) {
			holder = new ChooseViewHolder();
			convertView = View.inflate(this.context,
					R.layout.video_cache_download_choose_item, null);
			holder.indexView = (TextView) convertView
					.findViewById(R.id.video_cache_download_choose_textview);
			holder.chooseIcon = ((ImageView) convertView
					.findViewById(R.id.video_cache_download_choose_imageview));
			convertView.setTag(holder);
		} else {
			holder = (ChooseViewHolder) convertView.getTag();
		}
		// One-based label: position 0 shows "1".
		holder.indexView.setText("" + (position + 1));
		// The background and the "0" lock tag are reset on every bind, because recycled rows keep
		// the previous row's state.
		holder.chooseIcon.setBackground(null);
		convertView.setTag(R.id.video_cache_download_choose_imageview, "0");
		// A key absent from both download maps stays selectable and shows the choose mark only if
		// already in chooseMap. Otherwise the row is tagged "1" and shows the chosen mark.
		if (AppDownloadManager.getDownloadItems().get(data) == null
				&& AppDownloadManager.getCompletedItems()
						.get(data) == null) {
			if (chooseMap.containsKey(data)) {
				holder.chooseIcon
						.setBackgroundResource(R.drawable.video_cache_download_choose);
			}
		} else {
			convertView.setTag(R.id.video_cache_download_choose_imageview, "1");
			holder.chooseIcon
					.setBackgroundResource(R.drawable.video_cache_download_chosen);
		}
		final ChooseViewHolder holderRef = holder;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only rows tagged "0" react to a click. A second click on the same row removes
				// the key and clears the mark.
				if ("0".equals(v
						.getTag(R.id.video_cache_download_choose_imageview))) {
					if (chooseMap.get(data) != null) {
						holderRef.chooseIcon.setBackground(null);
						chooseMap.remove(data);
					} else {
						holderRef.chooseIcon
								.setBackgroundResource(R.drawable.video_cache_download_choose);
						chooseMap.put(data, data);
					}
					// popWindow is set only by the constructor that takes the popup. With the
					// other constructor there is no popup to update.
					if (popWindow != null) {
						popWindow.updateEnsureButton();
					}
				}
			}

		});
		return convertView;
	}

	public Map<String, String> getChooseMap() {
		return chooseMap;
	}

	public void setChooseMap(Map<String, String> chooseMap) {
		this.chooseMap = chooseMap;
	}

	class ChooseViewHolder {
		TextView indexView;
		ImageView chooseIcon;
	}
}
