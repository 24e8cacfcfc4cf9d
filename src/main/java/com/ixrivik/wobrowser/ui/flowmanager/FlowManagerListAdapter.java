/*
 * Binds the flow-history list from WostoreDownloadManager into rows. Each row's holder wraps its
 * views in one DownloadUpdateItem, which WostoreDownloadManager (item type 0) or FlowManagerLogic
 * (types 1 to 3) fills in for display. A single click listener per row picks an action from the
 * item's type and state codes: open a web page, open the main screen, share, request credits
 * again, or pass the click on to a manager's button handler. Most actions also log a click event,
 * and several end by calling the optional onBack callback. arrayList is assigned only in getCount,
 * so getCount must run before getItem or getView.
 */
package com.ixrivik.wobrowser.ui.flowmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.adapter.IViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FlowManagerListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DownloadItemInfo> arrayList;
	/**
	 * May be null; every use is null-checked. It is called after the web-page and main-screen
	 * actions, and when a type 0 click matches no other case.
	 */
	private FlowManagerCheckStatue mCallback;

	/**
	 * Activities are started directly from context, so it must be a context that can start an activity
	 * without extra intent flags.
	 */
	public FlowManagerListAdapter(Context context, FlowManagerCheckStatue callback) {
		this.mContext = context;
		this.mCallback = callback;
	}

	@Override
	public int getCount() {
		// Re-fetched on every call, so getItem and getView index into the list returned by the
		// latest getCount.
		this.arrayList = WostoreDownloadManager.getFlowHistoryList();
		return this.arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay attached to an item when the history
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {

		return initItemView(position, convertview);

	}

	private View initItemView(final int position, View convertView) {
		final DownloadItemInfo data = this.arrayList.get(position);
		// Stays 0 when the package is not in the download queue.
		int state = 0;
		DownloadItemInfo downloadItemInfo = WostoreDownloadManager.getDownloadQueue().get(data.getPackageName());
		if (downloadItemInfo != null) {
			state = downloadItemInfo.getDownloadState();
		}

		final ViewHolder holder;
		// Besides the usual recycling checks, a new row and holder are built whenever the queued
		// download is in state 2 or 3. For example, state 3 never reuses convertView, so it also
		// gets a new DownloadUpdateItem.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder) || state == 3 || state == 2) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.list_item_at_flowmanager, null);

			holder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.descText = (TextView) convertView.findViewById(R.id.app_desc);
			holder.appName = (TextView) convertView.findViewById(R.id.app_title);
			holder.downloadBtn = (Button) convertView.findViewById(R.id.download_button);
			holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
			holder.appPosition = (TextView) convertView.findViewById(R.id.app_position);

			holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progress_layout);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.download_progress);
			holder.progressPercent = (TextView) convertView.findViewById(R.id.download_percent);
			holder.downloadStatu = (TextView) convertView.findViewById(R.id.download_statu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.appName.setText("安装完成后，即获" + data.getFlowGet() + "流量");
		// One-based rank: position 0 shows "1".
		holder.appPosition.setText(position + 1 + "");

		// Reset on every bind, because a recycled button can still carry the flag from its
		// previous row.
		holder.downloadBtn.setTag(R.string.is_show_text, false);

		// Type 0 is initialised by WostoreDownloadManager. Types 1 to 3 first show the
		// description, hide the progress area, then go to FlowManagerLogic. Any other type leaves
		// the holder's DownloadUpdateItem as it was.
		switch (data.getFlowItemType()) {
		case 0:
			holder.setDownloadUpdateItem(data.getPackageName(), 0);
			WostoreDownloadManager.getInstance().initDisplayApplist(holder.getDownloadUpdateItem(),
					data.getPackageName());
			break;
		case 1:
			holder.descText.setVisibility(TextView.VISIBLE);
			holder.progressLayout.setVisibility(LinearLayout.GONE);
			holder.setDownloadUpdateItem(data.getPackageName(), 1);
			FlowManagerLogic.getInstance().initDisplayApplist(holder.getDownloadUpdateItem(), data.getPackageName());
			break;
		case 2:
			holder.descText.setVisibility(TextView.VISIBLE);
			holder.progressLayout.setVisibility(LinearLayout.GONE);
			holder.setDownloadUpdateItem(data.getPackageName(), 2);
			FlowManagerLogic.getInstance().initDisplayApplist(holder.getDownloadUpdateItem(), data.getPackageName());
			break;
		case 3:
			holder.descText.setVisibility(TextView.VISIBLE);
			holder.progressLayout.setVisibility(LinearLayout.GONE);
			holder.setDownloadUpdateItem(data.getPackageName(), 3);
			FlowManagerLogic.getInstance().initDisplayApplist(holder.getDownloadUpdateItem(), data.getPackageName());
			break;
		default:
			break;
		}

		// Type 2 rows get no icon from the URL here.
		if (data.getFlowItemType() != 2) {
			ImageLoader.getInstance().displayImage(data.getIconUrl(), holder.appIcon,
					MyApplication.getInstance().getImageOptions());
		}

		final ViewHolder clickHolder = holder;

		// Replaced on every bind, so the listener always captures this row's current data.
		holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The "done" case. Type 0 needs flow download state 2 and download state 1; other
				// types need download state 2. Flow type 1 opens the link, 2 opens the main
				// screen, 3 shares. Each logs its own event id with the title and description
				// joined by a space.
				if ((data.getFlowItemType() == 0 && data.getFlowDownloadState() == 2 && data.getDownloadState() == 1)
						|| (data.getFlowItemType() != 0 && data.getDownloadState() == 2)) {

					switch (data.getFlowType()) {
					case 1:
						gotoWebview(data.getLinkUrl());

						LogPush.sendLog4FlowShare("clickEvent00131", data.getProductIndex(), null,
								clickHolder.appName.getText().toString() + " "
										+ clickHolder.descText.getText().toString(),
								data.getLinkUrl());

						if (mCallback != null) {
							mCallback.onBack();
						}

						break;
					case 2:
						gotoFlow();

						LogPush.sendLog4FlowShare("clickEvent00130", data.getProductIndex(), null,
								clickHolder.appName.getText().toString() + " "
										+ clickHolder.descText.getText().toString(),
								null);
						if (mCallback != null) {
							mCallback.onBack();
						}

						break;
					case 3:
						FlowManagerLogic.getInstance().share(data);

						LogPush.sendLog4FlowShare("clickEvent00129", data.getProductIndex(), data.getTaskID(),
								clickHolder.appName.getText().toString() + " "
										+ clickHolder.descText.getText().toString(),
								null);
						break;
					default:
						break;
					}

				} else if (data.getFlowItemType() != 0 && data.getDownloadState() == 4) {

					// Download state 4 for types other than 0, and (in the next branch) flow
					// download state 4 for type 0, both open the main screen and log the same
					// event.
					gotoFlow();

					LogPush.sendLog4FlowShare("clickEvent00132", data.getProductIndex(), null,
							clickHolder.appName.getText().toString() + " " + clickHolder.descText.getText().toString(),
							null);
				} else if (data.getFlowItemType() == 0 && data.getFlowDownloadState() == 4
						&& data.getDownloadState() == 1) {

					gotoFlow();

					LogPush.sendLog4FlowShare("clickEvent00132", data.getProductIndex(), null,
							clickHolder.appName.getText().toString() + " " + clickHolder.descText.getText().toString(),
							null);

				} else if (data.getFlowItemType() == 0 && data.getDownloadState() == 1
						&& data.getFlowDownloadState() == 3) {

					// The "retry" case. Type 0 asks WostoreDownloadManager for credits again,
					// while other types in state 3 go through handlerRequest in the next branch.
					WostoreDownloadManager.getInstance().reGetCredits(data.getPackageName());

					LogPush.sendLog4FlowShare("clickEvent00133", data.getProductIndex(), null,
							clickHolder.appName.getText().toString() + " " + clickHolder.descText.getText().toString(),
							null);

				} else if (data.getFlowItemType() != 0 && data.getDownloadState() == 3) {

					FlowManagerLogic.getInstance().handlerRequest(data);

					LogPush.sendLog4FlowShare("clickEvent00133", data.getProductIndex(), null,
							clickHolder.appName.getText().toString() + " " + clickHolder.descText.getText().toString(),
							null);
				} else if (data.getFlowItemType() == 0 || data.getDownloadState() != 3) {
					// For types other than 0, every state that reaches this point (not 2, 3 or 4)
					// passes this test. Type 3 then matches no case and does nothing. Type 0
					// passes only with download state 1 or 4. Example: type 0 with download state
					// 2 fails every earlier branch and this test, so it ends at onBack.
					if ((data.getFlowItemType() == 0 && data.getDownloadState() == 4) || (data.getDownloadState() == 1)
							|| (data.getFlowItemType() != 0 && data.getDownloadState() != 4 && data
									.getDownloadState() != 1)) {

						switch (data.getFlowItemType()) {
						case 0:
							WostoreDownloadManager.getInstance().buttonClickHandler(
									clickHolder.getDownloadUpdateItem(), data, v);
							break;
						case 1:
							FlowManagerLogic.getInstance().buttonClickHandler(clickHolder.getDownloadUpdateItem(),
									data, v);
							break;
						case 2:
							FlowManagerLogic.getInstance().buttonClickHandler(clickHolder.getDownloadUpdateItem(),
									data, v);
							break;
						default:
							break;

						}

					} else {
						if (mCallback != null) {
							mCallback.onBack();
						}
					}
				}
			}
		});

		return convertView;

	}

	private void gotoWebview(String linkUrl) {
		if (linkUrl != null) {
			Intent intent = new Intent(mContext, WebviewActivity.class);
			// A null link opens nothing, but the caller still logs and calls onBack. The link goes
			// through urlAdditionalInfo before parsing.
			Uri uri = Uri.parse(WostoreUtils.urlAdditionalInfo(linkUrl));
			intent.setData(uri);
			mContext.startActivity(intent);
		}
	}

	private void gotoFlow() {
		// The intent carries no extra; the start type is kept on the application singleton and is
		// set before the activity starts.
		MyApplication.getInstance().setStartAppType(16);
		Intent intent = new Intent(mContext, MainActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * Implements IViewHolder so the download managers can reach the row's DownloadUpdateItem.
	 */
	public class ViewHolder implements IViewHolder {
		private LinearLayout appInfoLayout;
		private LinearLayout selectLayout;
		private TextView appPosition;

		private LinearLayout progressLayout;
		private ProgressBar progressBar;
		private TextView downloadStatu;
		private Button downloadBtn;

		private DownloadUpdateItem downloadUpdateItem;

		private ImageView appIcon;
		private TextView appName;
		private TextView descText;
		private TextView progressPercent;
		private TextView downLoadTimes;

		@Override
		public DownloadUpdateItem getDownloadUpdateItem() {
			return downloadUpdateItem;
		}

		public void setDownloadUpdateItem(String packageName, int flowItemType) {
			// Created once per holder and bound to this holder's views and button. Later binds
			// only change the package name and type. The views must already be looked up before
			// the first call, as initItemView does.
			if (downloadUpdateItem == null) {
				downloadUpdateItem = new DownloadUpdateItem(appInfoLayout, progressLayout, progressBar, downloadStatu,
						appName, descText, appIcon, progressPercent);
				downloadUpdateItem.setFlowManager(true);
				downloadUpdateItem.setDownloadButton(downloadBtn);
			}
			downloadUpdateItem.setPackageName(packageName);
			downloadUpdateItem.setFlowItemType(flowItemType);
		}
	}

	/**
	 * Lets the host react after a click has sent the user elsewhere or needs no other handling.
	 */
	public static interface FlowManagerCheckStatue {
		public void onBack();
	}
}
