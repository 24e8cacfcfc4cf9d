package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.VideoCacheDownloadInfo;
import com.ixrivik.wobrowser.component.VideoCacheDownloadPopup;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline video caches of VideoManagerActivity: one group per series, one child per cached
 * episode. A finished episode plays from its file; others are paused or resumed. The series' part
 * button opens the episode chooser to cache more episodes.
 */
public class VideoCacheExpandleAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ExpandableListView listView;
	private List<VideoCacheDownloadInfo> list = new ArrayList<VideoCacheDownloadInfo>();
	private VideoCacheDownloadPopup popWindown;
	private View popWindowAssociatView;

	public VideoCacheExpandleAdapter(Context context, ExpandableListView listView) {
		this.context = context;
		this.listView = listView;
	}

	public List<VideoCacheDownloadInfo> getList() {
		return list;
	}

	public VideoCacheDownloadPopup getPopWindown() {
		return popWindown;
	}

	public void setPopWindowAssociatView(View view) {
		this.popWindowAssociatView = view;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getList().size();
	}

	@Override
	public VideoCacheDownloadInfo getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public DownloadItemInfo getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.video_cache_group_item, null);
		}
		final VideoCacheDownloadInfo info = getGroup(groupPosition);
		ImageLoader.getInstance().displayImage(info.getIconUrl(),
				(ImageView) convertView.findViewById(R.id.video_cache_group_icon));
		((TextView) convertView.findViewById(R.id.video_cache_group_title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.video_cache_group_sub_title)).setText(info.getSubTitle());
		long total = 0;
		long done = 0;
		for (DownloadItemInfo item : info.getList()) {
			total += item.getTotalSize();
			done += item.getDownloadState() == 1 ? item.getTotalSize() : item.getDownloadedSize();
		}
		((TextView) convertView.findViewById(R.id.video_cache_group_size)).setText(formatBytes(total));
		((TextView) convertView.findViewById(R.id.video_cache_group_download_size))
				.setText(formatBytes(done) + "/" + formatBytes(total));
		((ProgressBar) convertView.findViewById(R.id.video_cache_group_download_progress))
				.setProgress(total == 0 ? 0 : (int) (100 * done / total));
		((TextView) convertView.findViewById(R.id.video_cache_group_status))
				.setText(info.getList().size() + "");
		convertView.findViewById(R.id.video_cache_group_part_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEpisodeChooser(info);
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.video_cache_child_item, null);
		}
		final DownloadItemInfo item = getChild(groupPosition, childPosition);
		ImageLoader.getInstance().displayImage(item.getIconUrl(),
				(ImageView) convertView.findViewById(R.id.video_cache_child_icon));
		((TextView) convertView.findViewById(R.id.video_cache_child_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.video_cache_child_size)).setText(formatBytes(item.getTotalSize()));
		boolean finished = item.getDownloadState() == 1;
		convertView.findViewById(R.id.video_cache_child_download_layout)
				.setVisibility(finished ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.video_cache_child_download_size))
				.setText(formatBytes(item.getDownloadedSize()) + "/" + formatBytes(item.getTotalSize()));
		((ProgressBar) convertView.findViewById(R.id.video_cache_child_download_progress))
				.setProgress(item.getTotalSize() == 0 ? 0 : (int) (100 * item.getDownloadedSize() / item.getTotalSize()));
		TextView status = (TextView) convertView.findViewById(R.id.video_cache_child_status);
		status.setText(finished ? R.string.video_cache_state_finished
				: item.getDownloadState() == 2 ? R.string.video_cache_state_downloading : R.string.video_cache_state_paused);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getDownloadState() == 1) {
					WostoreUtils.openSohuVideo(item.getFilePath());
				} else if (item.getDownloadState() == 2) {
					WostoreDownloadManager.getInstance().pause(item.getPackageName());
				} else {
					WostoreDownloadManager.getInstance().download(context, item);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Opens the episode chooser over the series' vid list; the vids chosen are queued for caching
	 * as VideoDetailActivity does.
	 */
	private void showEpisodeChooser(final VideoCacheDownloadInfo info) {
		if (info.getVidList() == null || info.getVidList().length() == 0 || popWindowAssociatView == null) {
			return;
		}
		List<String> vids = java.util.Arrays.asList(info.getVidList().split("\\|"));
		Handler handler = new Handler(context.getMainLooper()) {
			@Override
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				if (msg.what != 3) {
					return;
				}
				for (String vid : (List<String>) msg.obj) {
					DownloadItemInfo downInfo = new DownloadItemInfo();
					downInfo.setVid(vid);
					downInfo.setVidList(info.getVidList());
					downInfo.setTelevisionId(info.getVideoId());
					downInfo.setVideoType(msg.arg1);
					downInfo.setResource(info.getResource());
					downInfo.setCategoryName(info.getTitle());
					downInfo.setIconUrl(info.getIconUrl());
					WostoreDownloadManager.getInstance().queryVideoDownloadUrl(downInfo, null);
				}
			}
		};
		popWindown = new VideoCacheDownloadPopup(context, vids, info.getResource(), handler, true, info.getTitle());
		popWindown.showAtLocation(popWindowAssociatView, Gravity.BOTTOM, 0, 0);
	}

	private static String formatBytes(long bytes) {
		return String.format("%.1fM", bytes / 1024f / 1024f);
	}
}
