/*
 * Shows a mixed list where String items are section headers and History items are transfer
 * records, and picks the row layout by item type. Header rows choose top, middle or bottom artwork
 * by position. History rows show a send/receive tag, icon, name, size, an install link and a
 * delete area. Icons are decoded from an APK (the local path for sent records, the receive path
 * otherwise) and cached as soft references keyed by history id, so memory pressure can drop them
 * and they are reloaded on the next bind. Deletion is handed to DeleteListener with the row
 * position. clearBitmapCache recycles the cached bitmaps.
 */
package com.ixrivik.tools.fsend.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.tools.fsend.FsendUtils;
import com.ixrivik.tools.fsend.SendUtils;
import com.ixrivik.tools.fsend.model.AppInfo2;
import com.ixrivik.tools.fsend.model.History;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.UiHelper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HistoryListAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Each element is either a String header or a History. Any other type falls to getHeadView and
	 * fails its String cast.
	 */
	private ArrayList<Object> items = null;
	private Drawable defaultIcon;
	private DeleteListener deleteListener;
	/**
	 * Both holder fields are scratch for the current getView call and keep pointing at the last
	 * row bound.
	 */
	private HistoryItemViewHolder historyHolder;
	private HeadViewHolder headHolder;

	private HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	public HistoryListAdapter(ArrayList<Object> items, Context context, DeleteListener deleteListener) {
		this.items = items;
		this.context = context;
		this.deleteListener = deleteListener;
		// Loaded once and shared by every row that has no usable icon.
		defaultIcon = context.getResources().getDrawable(R.drawable.defaulticon);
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
		/** 当前项ID，默认为position */
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Anything that is not a History is treated as a header.
		return items.get(position) instanceof History ? getHistoryView(convertView, position) : getHeadView(convertView, position);
	}

	/**
	 * 头部视图
	 */
	private View getHeadView(View convertView, int position) {
		// The adapter does not declare view types, so the list may hand back either kind of row. A
		// recycled view is reused only if its tag shows it was inflated as a header.
		if (convertView == null || !(convertView.getTag() instanceof HeadViewHolder)) {
			convertView = View.inflate(context, R.layout.fsend_history_head, null);
			headHolder = new HeadViewHolder();
			headHolder.headImage = (ImageView) convertView.findViewById(R.id.history_head_image);
			headHolder.headText = (TextView) convertView.findViewById(R.id.history_head_text);
			convertView.setTag(headHolder);
		} else {
			headHolder = (HeadViewHolder) convertView.getTag();
		}
		// The first item gets top artwork, the last gets bottom and the rest get middle. With 5
		// items, position 0 is top, 4 is bottom and 1 to 3 are middle.
		if (position == 0)
			headHolder.headImage.setImageResource(R.drawable.fsend_history_top);
		else if (position == items.size() - 1)
			headHolder.headImage.setImageResource(R.drawable.fsend_history_bottom);
		else
			headHolder.headImage.setImageResource(R.drawable.fsend_history_middle);

		headHolder.headText.setText((String) items.get(position));
		return convertView;
	}

	/**
	 * 历史记录视图
	 */
	private View getHistoryView(View convertView, int position) {
		if (convertView != null && convertView.getTag() instanceof HistoryItemViewHolder) {
			historyHolder = (HistoryItemViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.fsend_history_item, null);
			historyHolder = new HistoryItemViewHolder();
			historyHolder.backgroundImage = (ImageView) convertView.findViewById(R.id.history_item_image);

			historyHolder.sendTag = (ImageView) convertView.findViewById(R.id.send_tag);
			historyHolder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon_image);
			historyHolder.appTitle = (TextView) convertView.findViewById(R.id.app_title);
			historyHolder.appSize = (TextView) convertView.findViewById(R.id.app_size);
			historyHolder.uninstallButton = (ImageView) convertView.findViewById(R.id.uninstall_app);
			historyHolder.bottomDivider = (ImageView) convertView.findViewById(R.id.history_item_bottom);
			historyHolder.installText = (TextView) convertView.findViewById(R.id.history_install);
			historyHolder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.delete_history);
			convertView.setTag(historyHolder);
		}

		History temHistory = (History) items.get(position);

		// 背景区域
		if (position < items.size() - 1) {
			// The divider shows when the next item is a header, or, in the else branch, when this
			// is the last item, closing each group. For items [H, r, r, H, r], positions 2 and 4
			// show it and position 1 hides it.
			if (!(items.get(position + 1) instanceof History)) {
				historyHolder.bottomDivider.setVisibility(View.VISIBLE);
			} else {
				historyHolder.bottomDivider.setVisibility(View.GONE);
			}
		} else {
			historyHolder.bottomDivider.setVisibility(View.VISIBLE);
		}

		// 发送或收到
		if (temHistory.isSend()) {
			historyHolder.sendTag.setImageResource(R.drawable.fsend_send);
		} else {
			historyHolder.sendTag.setImageResource(R.drawable.fsend_accept);
		}
		// 安装
		historyHolder.installText.setEnabled(temHistory.isInstalled());
		// Both label and color follow isInstalled: true gives the enabled install label in dark
		// gray, and false gives the installed label in light gray.
		historyHolder.installText.setText(temHistory.isInstalled() ? "安装" : "已安装");
		historyHolder.installText.setTextColor(temHistory.isInstalled() ? 0xff333333 : 0xffA5A5A5);
		historyHolder.installText.setTag(temHistory);
		historyHolder.installText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				History history = (History) v.getTag();
				if (history.isInstalled()) {

					// 判断安装包是否还存在
					File file = new File(history.getAppReceivePath());
					if (file.exists()) {
						FsendUtils.installApk(context, history.getAppReceivePath());
					} else {
						Toast.makeText(context, "文件不存在!", Toast.LENGTH_SHORT).show();
					}
				}
			}

		});

		// 应用图标
		if (bitmapCache.containsKey(temHistory.getHistoryId())) {
			Bitmap bitmap;
			// A cache hit whose soft reference has been cleared falls through to a fresh load,
			// which stores a new reference under the same id.
			if ((bitmap = bitmapCache.get(temHistory.getHistoryId()).get()) != null) {
				historyHolder.appIcon.setImageBitmap(bitmap);
			} else {
				loadAppIcon(temHistory, historyHolder);
			}
		} else {
			loadAppIcon(temHistory, historyHolder);
		}

		historyHolder.appTitle.setText(temHistory.getAppName());
		historyHolder.appSize.setText(UiHelper.formatSize((temHistory.getAppSize() / 1024) + ""));

		// The position is fixed at bind time. Rows must be rebound after items change, or a tap
		// reports an index that no longer matches.
		historyHolder.deleteLayout.setTag(position);
		historyHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				deleteListener.deleteHistory(position);
			}
		});
		return convertView;
	}

	private void loadAppIcon(History temHistory, HistoryItemViewHolder holder) {
		AppInfo2 appinfo = null;

		// Sent records read the APK at the local app path, and received ones read it at the
		// receive path.
		if (temHistory.isSend()) {
			appinfo = FsendUtils.getAppInfoFromApk(temHistory.getAppPath(), context);
		} else {
			appinfo = FsendUtils.getAppInfoFromApk(temHistory.getAppReceivePath(), context);
		}

		// A non-null receive path is required even for sent records, whose icon came from
		// getAppPath.
		if (temHistory.getAppReceivePath() != null && appinfo != null && appinfo.getIcon() != null) {
			Bitmap icon = SendUtils.iconBitmap(appinfo.getIcon(), context);

			holder.appIcon.setImageBitmap(icon);
			// Only successful loads are cached, so an APK that cannot be read is parsed again on
			// every bind.
			bitmapCache.put(temHistory.getHistoryId(), new SoftReference<Bitmap>(icon));
		} else {
			holder.appIcon.setImageDrawable(defaultIcon);
		}
	}

	public void clearBitmapCache() {
		// Each bitmap that is still live is recycled before the map is cleared. Call this only
		// when no row still displays one of them.
		Iterator<Map.Entry<String, SoftReference<Bitmap>>> iterator = bitmapCache.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, SoftReference<Bitmap>> entry = iterator.next();
			if (entry != null && entry.getValue() != null) {
				Bitmap bitmap = entry.getValue().get();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		bitmapCache.clear();
	}

	class HistoryItemViewHolder {
		ImageView backgroundImage;// 背景图标
		ImageView sendTag;// 发送或接收标记
		ImageView appIcon; // 应用图标
		TextView appTitle; // 应用名称
		TextView appSize;// 应用大小
		ImageView uninstallButton; // 应用删除按钮
		ImageView bottomDivider; // 背景底线
		TextView installText; // 应用安装按钮
		LinearLayout deleteLayout; // 删除区域
	}

	class HeadViewHolder {
		ImageView headImage;
		TextView headText;
	}

	/**
	 * Receives the position stored in the delete area's tag when the row was last bound.
	 */
	public interface DeleteListener {
		public void deleteHistory(int position);
	}
}
