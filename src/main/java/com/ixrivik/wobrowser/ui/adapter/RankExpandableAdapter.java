/*
 * Adapts a list of RankResponse groups, each holding a list of SubRank entries, to an
 * ExpandableListView. Group rows show the ranking name. Each child row is bound by bindAppItem or
 * bindAdvertItem, chosen by viewType. For view types 0 and 1, each group also gets one trailing
 * child that opens ListActivity with that group's full list. Each app row binds its holder's
 * DownloadUpdateItem to the entry's package, so that AppDownloadManager can drive the download
 * button and progress views. A click on the row body opens the app detail page and reports the
 * click with a one-based position.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.bean.RankResponse;
import com.ixrivik.wobrowser.bean.SubRank;
import com.ixrivik.wobrowser.logic.ApplicationModuleLogic;
import com.ixrivik.wobrowser.logic.GameModuleLogic;
import com.ixrivik.wobrowser.logic.ListModuleLogic;
import com.ixrivik.wobrowser.ui.ListActivity;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RankExpandableAdapter extends BaseExpandableListAdapter {
	private boolean inGameFragment;
	private Context context;
	/**
	 * Replaced by reference in setRankGroups, and returned live by getTopListGroup, so edits made
	 * by a caller are what the adapter reads on its next redraw.
	 */
	private ArrayList<RankResponse> rankGroups = new ArrayList<RankResponse>();
	/**
	 * Passed on unchanged to every DownloadItemInfo, detail-page open and click report made from
	 * this adapter.
	 */
	private int downloadChannel;
	/**
	 * Values 2 and 3 select the advert layout without a trailing child. Values 0 and 1 use the app
	 * layout plus one trailing child. Any other value uses the app layout with no trailing child.
	 */
	private int viewType;
	private GameModuleLogic gameLogic;
	private ApplicationModuleLogic applicationLogic;

	public RankExpandableAdapter(Context mContext, int channel) {
		this.context = mContext;
		this.downloadChannel = channel;
	}

	public boolean isInGameFragment() {
		return this.inGameFragment;
	}

	public void setInGameFragment(boolean isInGameFragment) {
		this.inGameFragment = isInGameFragment;
	}

	public ArrayList<RankResponse> getTopListGroup() {
		return rankGroups;
	}

	public void setRankGroups(ArrayList<RankResponse> topListGroup) {
		this.rankGroups = topListGroup;
	}

	public int getViewType() {
		return viewType;
	}

	public void setListViewType(int listViewType) {
		this.viewType = listViewType;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.rankGroups.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the position inside the group, so children in different groups share ids;
		// hasStableIds returns false accordingly.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view;
		// A child index equal to the group's list size can only be the extra child that
		// getChildrenCount adds for view types 0 and 1. Every smaller index maps to a SubRank.
		if (this.viewType == 2 && this.viewType == 3
				|| childPosition != this.rankGroups.get(groupPosition).getList()
						.size()) {
			final SubRank data = this.rankGroups.get(groupPosition)
					.getList().get(childPosition);
			// Types 2 and 3 use the advert row; all other types use the ranked app row with its
			// index number.
			if (this.viewType == 2 || this.viewType == 3) {
				view = bindAdvertItem(convertView, childPosition,
						groupPosition, data);
			} else {
				view = bindAppItem(convertView, childPosition, groupPosition,
						data);
			}
		} else {
			// Extra last child that opens the whole ranking list
			view = View.inflate(context, R.layout.toplist_child_last_item, null);
			// The footer is inflated fresh on every call and never reused. It is tagged with the
			// whole RankResponse so that childClickListener can hand that group's list on.
			view.setTag(this.rankGroups.get(groupPosition));
			view.setOnClickListener(childClickListener);
		}
		return view;
	}

	/**
	 * Reuses convertView only when it already carries an AppViewHolder, since a recycled view may
	 * be an advert row or the footer. It then fills text and icon and wires both click targets.
	 */
	private View bindAppItem(View convertView, final int childPosition,
			int groupPosition, final SubRank data) {
		// Stays 0 when the package has no entry in AppDownloadManager.downloadItems.
		int downloadState = 0;
		DownloadItemInfo info = AppDownloadManager.downloadItems.get(data
				.getPackageName());
		if (info != null) {
			downloadState = info.getDownloadState();
		}
		AppViewHolder appHolder;
		// A row whose download state is 2 or 3 always gets a newly inflated view instead of a
		// recycled one.
		if (convertView != null && convertView.getTag() instanceof AppViewHolder
				&& downloadState != 3 && downloadState != 2) {
			appHolder = (AppViewHolder) convertView.getTag();
		} else {
			appHolder = new AppViewHolder();
			convertView = View.inflate(context, R.layout.toplist_child_item2,
					null);
			appHolder.indexView = (TextView) convertView
					.findViewById(R.id.toplist_app_index);
			appHolder.iconView = (ImageView) convertView
					.findViewById(R.id.toplist_app_icon);
			appHolder.nameView = (TextView) convertView
					.findViewById(R.id.toplist_app_name);
			appHolder.sizeView = (TextView) convertView
					.findViewById(R.id.toplist_app_size);
			appHolder.downloadButton = (Button) convertView
					.findViewById(R.id.download_button);
			appHolder.descView = (TextView) convertView
					.findViewById(R.id.app_desc);
			appHolder.appInfoLayout = (LinearLayout) convertView
					.findViewById(R.id.app_info);
			appHolder.baseLayout = (LinearLayout) convertView
					.findViewById(R.id.toplist_base_layout);
			appHolder.progressLayout = (LinearLayout) convertView
					.findViewById(R.id.progress_layout);
			appHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.download_progress);
			appHolder.percentView = (TextView) convertView
					.findViewById(R.id.download_percent);
			appHolder.statusView = (TextView) convertView
					.findViewById(R.id.download_statu);
			convertView.setTag(appHolder);
		}
		// The index shown is one-based: childPosition 0 shows "1".
		appHolder.indexView.setText("" + (childPosition + 1));
		if (childPosition < 3) {
			appHolder.indexView.setTextColor(Color.BLACK);
		} else
			appHolder.indexView.setTextColor(Color.BLACK);
		appHolder.nameView.setText(data.getAppName());
		appHolder.sizeView.setText(UiHelper.formatSize(data.getSize()));
		appHolder.descView.setText(data.getDesc());
		// A final copy, so that the anonymous listener below can capture this row's holder.
		final AppViewHolder tempHolder = appHolder;

		appHolder.downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty size string becomes 0; otherwise it is parsed as a long, for example
				// "2048" gives 2048. A non-numeric size throws NumberFormatException when the
				// button is clicked.
				DownloadItemInfo info = new DownloadItemInfo(
						data.getProductIndex(), data.getAppName(),
						data.getIconURL(), data.getPackageName(), null,
						downloadChannel, childPosition,
						TextUtils.isEmpty(data.getSize()) ? 0 : Long
								.valueOf(data.getSize()));
				info.setServerPosition(data.getPosition());
				AppDownloadManager.getInstance().handleItemButtonClickSecond(
						tempHolder.getUpdateItem(), info, v);
			}
		});

		// CategoryClickListener reads this tag back and casts it to SubRank, so the tag must be
		// the row's data.
		appHolder.baseLayout.setTag(data);
		appHolder.baseLayout
				.setOnClickListener(new CategoryClickListener(rankGroups.get(
						groupPosition).getRankingName(), childPosition));
		// bindPackage must run before refreshItemView, so that the update item, which may come
		// from a recycled holder, points at this row's package before its views are refreshed.
		appHolder.bindPackage(data.getPackageName());
		AppDownloadManager.getInstance().refreshItemView(
				appHolder.getUpdateItem(), data.getPackageName());
		// The icon loads asynchronously through ImageLoader, using the application's default icon
		// options.
		ImageLoader.getInstance().displayImage(data.getIconURL(),
				appHolder.iconView,
				MyApplication.getInstance().getDefaultIconOptions());
		return convertView;
	}

	/**
	 * Same reuse and download wiring as bindAppItem, but with the advert layout. It shows a
	 * download count instead of a rank index, and the clickable area is selectLayout.
	 */
	private View bindAdvertItem(View convertView, final int position,
			int groupPosition, final SubRank data) {
		int downloadState = 0;
		DownloadItemInfo info = AppDownloadManager.downloadItems.get(data
				.getPackageName());
		if (info != null) {
			downloadState = info.getDownloadState();
		}
		AdvertViewHolder holder;
		if (convertView != null
				&& convertView.getTag() instanceof AdvertViewHolder
				&& downloadState != 3 && downloadState != 2) {
			holder = (AdvertViewHolder) convertView.getTag();
		} else {
			holder = new AdvertViewHolder();
			convertView = View.inflate(this.context,
					R.layout.list_item_at_advertlist, null);
			holder.nameView = ((TextView) convertView
					.findViewById(R.id.app_name));
			holder.downloadButton = ((Button) convertView
					.findViewById(R.id.download_button));
			holder.iconView = ((ImageView) convertView
					.findViewById(R.id.app_icon));
			holder.sizeView = ((TextView) convertView
					.findViewById(R.id.app_size));
			holder.descView = ((TextView) convertView
					.findViewById(R.id.app_desc));
			holder.downloadTimesView = ((TextView) convertView
					.findViewById(R.id.app_download_times));
			holder.selectLayout = ((LinearLayout) convertView
					.findViewById(R.id.select_layout));
			holder.appInfoLayout = ((LinearLayout) convertView
					.findViewById(R.id.app_info));
			holder.progressLayout = ((LinearLayout) convertView
					.findViewById(R.id.progress_layout));
			holder.progressBar = ((ProgressBar) convertView
					.findViewById(R.id.download_progress));
			holder.percentView = ((TextView) convertView
					.findViewById(R.id.download_percent));
			holder.statusView = ((TextView) convertView
					.findViewById(R.id.download_statu));
			convertView.setTag(holder);
		}
		holder.nameView.setText(data.getAppName());
		holder.sizeView.setText(UiHelper.formatSize(data.getSize()));
		holder.descView.setText(data.getDesc());
		// Converts the raw download count to display text through UiHelper.formatDownloadCount.
		holder.downloadTimesView.setText(UiHelper.formatDownloadCount(data.getDownloadCount()));
		final AdvertViewHolder holderRef = holder;
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DownloadItemInfo info = new DownloadItemInfo(
						data.getProductIndex(), data.getAppName(),
						data.getIconURL(), data.getPackageName(), null,
						downloadChannel, position,
						TextUtils.isEmpty(data.getSize()) ? 0 : Long
								.valueOf(data.getSize()));
				info.setServerPosition(data.getPosition());
				AppDownloadManager.getInstance().handleItemButtonClickSecond(
						holderRef.getUpdateItem(), info, v);
			}
		});
		// The tag must be the SubRank, because CategoryClickListener casts it back.
		holder.selectLayout.setTag(data);
		holder.selectLayout
				.setOnClickListener(new CategoryClickListener(rankGroups.get(
						groupPosition).getRankingName(), position));
		holder.bindPackage(data.getPackageName());
		AppDownloadManager.getInstance().refreshItemView(
				holder.getUpdateItem(), data.getPackageName());
		ImageLoader
				.getInstance()
				.displayImage(
						data.getIconURL(),
						holder.iconView,
						MyApplication.getInstance().getDefaultIconOptions());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: a group with 10 SubRanks reports 11 children for view type 0 or 1, and 10 for
		// any other type.
		if ((this.viewType == 0) || (this.viewType == 1)) {
			return this.rankGroups.get(groupPosition).getList().size() + 1;
		}
		return this.rankGroups.get(groupPosition).getList().size();
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		// Group and child ids are passed through unchanged, so group 0 and child 0 of any group
		// both combine to id 0.
		return childId;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return groupId;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.rankGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.rankGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		RankResponse responese = this.rankGroups.get(groupPosition);
		GroupViewHolder holder;
		// Any non-null convertView is taken to carry a GroupViewHolder tag.
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.toplist_group_item,
					null);
			holder.titleView = ((TextView) convertView
					.findViewById(R.id.toplist_group_title));
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		holder.titleView.setText(responese.getRankingName());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setAppFragment(ApplicationModuleLogic applicationModuleLogic) {
		this.applicationLogic = applicationModuleLogic;
	}

	public void setFragmentGame(GameModuleLogic gameModuleLogic) {
		this.gameLogic = gameModuleLogic;
	}

	/**
	 * Handles clicks on the footer child. Views without a RankResponse tag are ignored.
	 */
	private View.OnClickListener childClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() instanceof RankResponse) {
				RankResponse data = (RankResponse) v.getTag();
				// Unchecked cast: getList must return an ArrayList, or this throws
				// ClassCastException.
				ArrayList<SubRank> currentList = (ArrayList<SubRank>) data
						.getList();
				// The list does not travel in the intent; ListActivity's side must read it from
				// ListModuleLogic, so it has to be set before startActivity.
				ListModuleLogic.setSubRanks(currentList);
				Intent intent = new Intent(context, ListActivity.class);
				intent.putExtra("page", 24);
				intent.putExtra("type", 8);
				// The title is a fixed prefix followed by the ranking name.
				intent.putExtra("name", "全部" + data.getRankingName());
				context.startActivity(intent);
			}
		}
	};

	private class GroupViewHolder {
		private TextView titleView;

		private GroupViewHolder() {
		}
	}

	/**
	 * Caches the child views of one app row, plus the DownloadUpdateItem that ties the progress
	 * views and button to a package.
	 */
	private class AppViewHolder implements DownloadUpdateProvider {
		private TextView indexView;
		private ImageView spareIconView;
		private ImageView iconView;
		private TextView nameView;
		private TextView sizeView;
		private TextView descView;
		private Button downloadButton;
		private LinearLayout baseLayout;
		private LinearLayout progressLayout;
		private ProgressBar progressBar;
		private TextView statusView;
		private TextView percentView;
		private LinearLayout appInfoLayout;
		private DownloadUpdateItem updateItem;

		@Override
		public DownloadUpdateItem getUpdateItem() {
			return updateItem;
		}

		/**
		 * Creates the update item once per holder. Later calls only change its package name, so a
		 * recycled holder follows its new row.
		 */
		public void bindPackage(String packageName) {
			if (updateItem == null) {

				updateItem = new DownloadUpdateItem(appInfoLayout,
						progressLayout, downloadButton, progressBar,
						statusView, percentView);
			}
			updateItem.setPackageName(packageName);
		}

	}

	/**
	 * Holder for advert rows. Its update item is built from the same kinds of views as
	 * AppViewHolder's and is also created lazily.
	 */
	public class AdvertViewHolder implements DownloadUpdateProvider {
		private TextView nameView;
		private TextView sizeView;
		private TextView descView;
		private TextView downloadTimesView;
		private ImageView iconView;
		private LinearLayout selectLayout;
		private LinearLayout appInfoLayout;

		private LinearLayout progressLayout;
		private ProgressBar progressBar;
		private TextView statusView;
		private TextView percentView;
		private Button downloadButton;
		private DownloadUpdateItem updateItem;

		public AdvertViewHolder() {
		}

		@Override
		public DownloadUpdateItem getUpdateItem() {
			return updateItem;
		}

		/**
		 * Creates the update item on first use only. Later calls re-point it at the new package.
		 */
		public void bindPackage(String packageName) {
			if (updateItem == null) {

				updateItem = new DownloadUpdateItem(appInfoLayout,
						progressLayout, downloadButton, progressBar,
						statusView, percentView);
			}
			updateItem.setPackageName(packageName);

		}

	}

	/**
	 * Captures the ranking name and child position at bind time. The SubRank comes from the
	 * clicked view's tag at click time.
	 */
	class CategoryClickListener implements View.OnClickListener {
		private int position;
		private String categoryName;

		public CategoryClickListener(String categoryName, int position) {
			this.categoryName = categoryName;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			SubRank data = (SubRank) v.getTag();
			UiHelper.openAppDetail(context, data.getProductIndex(),
					data.getAppName(), downloadChannel, position, null,
					data.getPosition(), null, null, null);
			// The reported position is one-based: child 0 is reported as 1.
			PushLogReporter.reportItemClick(downloadChannel, categoryName, null,
					position + 1, data.getProductIndex());
		}
	}
}
