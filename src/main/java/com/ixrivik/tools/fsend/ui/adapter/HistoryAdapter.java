/*
 * Shows transfer-history rows, each with an icon, name, progress bar, size and install button, and
 * keeps a public selectedList of rows picked for a batch action. getView rebuilds the icon from
 * the received APK on every bind and sizes the progress bar from sent and total bytes. Finished
 * transfers show the total size and a button that installs the received APK. Unfinished ones show
 * sent/total and a disabled button. Tapping a row's select area toggles it in selectedList only
 * when the transfer finished and isInstalled is true, then calls SelectListener.selectItem.
 */
package com.ixrivik.tools.fsend.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.tools.fsend.FsendUtils;
import com.ixrivik.tools.fsend.SendUtils;
import com.ixrivik.tools.fsend.model.AppInfo2;
import com.ixrivik.tools.fsend.model.History;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	private List<History> historyList = null;
	private Context context = null;
	/**
	 * Public, so code outside the adapter can read or change the selection. contains and remove
	 * compare entries with History.equals.
	 */
	public ArrayList<History> selectedList = new ArrayList<History>();
	private SelectListener selectListener;// 回调函数

	public HistoryAdapter(List<History> historyList, Context context,
			SelectListener calDownloadCallBack) {
		this.historyList = historyList;
		this.context = context;
		this.selectListener = calDownloadCallBack;
	}

	@Override
	public int getCount() {
		return historyList != null ? historyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		/** 当前项ID，默认为position */
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position at or past the end of historyList gets no view.
		if (position >= historyList.size()) {
			return null;
		}
		HistoryViewHolder viewHolder = new HistoryViewHolder();
		History history = historyList.get(position);

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.fsend_download_item,
					null);
			viewHolder.selectImage = (ImageView) convertView
					.findViewById(R.id.select_app);
			viewHolder.appIcon = (ImageView) convertView
					.findViewById(R.id.app_icon);
			viewHolder.appName = (TextView) convertView
					.findViewById(R.id.app_name);
			viewHolder.progress = (ImageView) convertView
					.findViewById(R.id.download_progress);
			viewHolder.progressGray = (ImageView) convertView
					.findViewById(R.id.download_progress_gray);
			viewHolder.sizeText = (TextView) convertView
					.findViewById(R.id.app_size);
			viewHolder.controlButton = (Button) convertView
					.findViewById(R.id.download_ctrl);
			viewHolder.selectLayout = (LinearLayout) convertView
					.findViewById(R.id.select_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HistoryViewHolder) convertView.getTag();
		}
		// The row's History is stored on the select area's tag, so the click handler reads the
		// item currently bound to that view, even after recycling.
		viewHolder.selectLayout.setTag(history);

		AppInfo2 appinfo = null;
		// The APK is read again on every bind with no cache, and the result is null-checked before
		// use.
		appinfo = FsendUtils.getAppInfoFromApk(history.getAppReceivePath(),
				context);
		if (history.getAppReceivePath() != null && appinfo != null
				&& appinfo.getIcon() != null) {
			viewHolder.appIcon.setImageBitmap(SendUtils.iconBitmap(appinfo.getIcon(), context));
		} else {
			viewHolder.appIcon.setImageResource(R.drawable.defaulticon);
		}
		if (selectedList.contains(history)) {
			viewHolder.selectImage.setBackgroundResource(R.drawable.fsend_selected);
		} else {
			viewHolder.selectImage.setBackgroundResource(R.drawable.fsend_unselected);

		}
		viewHolder.appName.setText(history.getAppName()); 	
		// The gray bar's width is read during binding. A freshly inflated row has not been laid
		// out, so its width is 0 and the bar stays empty until the row is bound again.
		updateProgress(history,viewHolder.progress,viewHolder.progressGray.getWidth());
		if (history.isSendOk()) {
			// Sizes are passed to formatSize as kilobyte strings from integer division. For
			// example, 2048000 bytes / 1024 gives "2000".
			viewHolder.sizeText.setText(UiHelper.formatSize(history.getAppSize() / 1024 + ""));
			bindDownloadButton(history,viewHolder.controlButton);
		} else {
			viewHolder.sizeText.setText(UiHelper.formatSize(history.getSendedAppSize() / 1024
					+ "")
					+ " /" + UiHelper.formatSize(history.getAppSize() / 1024 + ""));

			viewHolder.controlButton.setBackgroundResource(R.drawable.bt2_normal);
			// The button is labelled install but stays disabled until the transfer finishes.
			viewHolder.controlButton.setText("安装");
			viewHolder.controlButton.setEnabled(false);
		}
		// A new listener is set on each bind, replacing the one from any earlier use of this view.
		viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				History temHistory = (History) v.getTag();
				// Rows whose transfer is unfinished, or whose isInstalled is false, cannot be
				// selected.
				if (! temHistory.isInstalled() || ! temHistory.isSendOk())
					return;
				if (selectedList.contains(temHistory)) {
					selectedList.remove(temHistory);
				} else {
					selectedList.add(temHistory);
				}
				selectListener.selectItem();
			}
		});

		return convertView;
	}

	private class HistoryViewHolder {
		ImageView selectImage;// 点击是否选择中
		ImageView appIcon;// 应用图标
		TextView appName;// 应用名称
		ImageView progressGray;// 进度背景条
		ImageView progress;// 进度条
		TextView sizeText; // 应用大小
		Button controlButton;// 安装按钮
		LinearLayout selectLayout; // 选择区域
	}

	/**
	 *  设置安装按钮
	 */
	private void bindDownloadButton(final History history,Button downloadButton) {

		// The button is enabled only when isInstalled is true. That case gets the install style
		// and the other case gets the installed background, with no text in either case.
		downloadButton.setEnabled(history.isInstalled());
		downloadButton.setText("");
		if (!history.isInstalled()) {
			downloadButton.setBackgroundResource(R.drawable.bt_installed_normal);
		} else {
			downloadButton.setBackgroundResource(R.drawable.bt_fsendinstall_style);
		}
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (history.isInstalled()) {
					// isInstalled is read again at click time from the captured History, not taken
					// from its value at bind time.
					FsendUtils.installApk(context, history.getAppReceivePath());
				}
			}
		});
	}

	private void updateProgress(History history, ImageView progressBar,
			int progressGraywith) {
		try {
			// Scales the gray bar width by the sent fraction, e.g. 512000 * 200 / 1024000 = 100
			// pixels. The product is computed as a long before the cast. getWidth is 0 before
			// layout, which gives an empty bar. A size of 0 throws, and the catch shows an
			// empty bar.
			int progressWidth = (int) (history.getSendedAppSize()
					* progressGraywith / history.getAppSize());
			progressBar.setLayoutParams(new RelativeLayout.LayoutParams(progressWidth,
					RelativeLayout.LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			progressBar.setLayoutParams(new RelativeLayout.LayoutParams(0,
					RelativeLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Called after every selection toggle from a row's select area.
	 */
	public interface SelectListener {
		public void selectItem();
	}
}
