/*
 * Backs an expandable list of cleanup candidates in up to five groups: app caches, not-installed
 * packages, installed packages, big files and system junk, with a checkbox on each group header
 * and on each item. getGroupCount lays out only the non-empty lists, in that fixed order, and
 * records each list's position. getGroup, the view methods and toggleGroup compare against those
 * positions, so getGroupCount has to run before positions are looked up. Long groups are paged,
 * and getChildrenCount and getChildView agree on how many items show and where the extra expand or
 * collapse row sits. Check changes flow through setGroupChecked and onChildCheckChanged, which
 * keep per-group checked flags and running totals of unchecked sizes, post messages to the
 * supplied Handler and refresh the list; resetSizes later pushes those totals into the header
 * sizes.
 */
package com.ixrivik.wobrowser.ui.waste;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.waste.ClearWasteActivity.ApkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the five item lists by reference, so every check state set here is written straight into
 * the caller's item objects.
 */
public class WasteClearAdapter extends BaseExpandableListAdapter {

	/**
	 * Type codes say which group a check change belongs to and key the switches in setGroupChecked
	 * and onChildCheckChanged. They differ from group positions, which shift when a list is empty.
	 */
	private static final int TYPE_APP_CACHE = 0;
	private static final int TYPE_UNINSTALL_PACKAGE = 1;
	private static final int TYPE_INSTALLED_PACKAGE = 2;
	private static final int TYPE_BIG_FILE = 3;
	private static final int TYPE_SYSTEM_CACHE = 4;

	/**
	 * Groups larger than this show only this many items while collapsed; with 2, a 10-item group
	 * shows 2 items plus the expand row.
	 */
	private int collapseLimit = 2;
	private Context context;

	private List<AppCacheItem> appItems = null;
	private List<ApkItem> uninstallPkgs = null;
	private List<ApkItem> installedPkgs = null;
	private List<FileItem> bigFiles = null;
	private List<FileItem> systemJunk = null;
	/**
	 * Expand clicks per group, indexed by group position rather than by type; six slots cover the
	 * at most five groups. Zero means collapsed, and each click reveals pageStep more items.
	 */
	private int[] expandCounts = null;
	/**
	 * Items added per expand click.
	 */
	private int pageStep = 20;
	private Handler handler = null;

	/**
	 * Each group's position as last computed by getGroupCount, or -1 when its list is null or
	 * empty.
	 */
	private int appCacheGroupPos = -1;
	private int uninstallGroupPos = -1;
	private int installedGroupPos = -1;
	private int bigFileGroupPos = -1;
	private int systemJunkGroupPos = -1;

	/**
	 * Lower-case suffixes that getFileType uses to pick an icon for file rows.
	 */
	private List<String> imageSuffixes = null;
	private List<String> audioSuffixes = null;
	private List<String> videoSuffixes = null;

	/**
	 * Group header checkbox states. The first three start checked and the two file groups start
	 * unchecked, which matches how the constructor seeds the unchecked totals.
	 */
	private boolean appCacheChecked = true;
	private boolean uninstallChecked = true;
	private boolean installedChecked = true;
	private boolean bigFileChecked = false;
	private boolean systemJunkChecked = false;

	// Sizes tracked while the selection changes; copied to the displayed sizes by resetSizes()
	private long initialAppCacheSize = 0;
	private long initialUninstallSize = 0;
	private long initialInstalledSize = 0;
	private long initialBigFileSize = 0;
	private long initialSystemJunkSize = 0;

	// Sizes shown in the group headers
	private long appCacheSize = 0;
	private long uninstallSize = 0;
	private long installedSize = 0;
	private long bigFileSize = 0;
	private long systemJunkSize = 0;

	/**
	 * Takes the lists together with precomputed byte totals; the totals go straight to the headers
	 * and are not recomputed from the items here.
	 */
	public WasteClearAdapter(Context context, Handler handler,
			List<AppCacheItem> appItems, List<ApkItem> uninstallPkgs,
			List<ApkItem> installedPkgs, List<FileItem> bigFiles,
			List<FileItem> systemJunk, long appSize, long uninstallSize,
			long installedSize, long bigSize, long junkSize) {

		this.context = context;
		this.appItems = appItems;
		this.uninstallPkgs = uninstallPkgs;
		this.installedPkgs = installedPkgs;
		this.bigFiles = bigFiles;
		this.systemJunk = systemJunk;
		this.appCacheSize = appSize;
		this.uninstallSize = uninstallSize;
		this.installedSize = installedSize;
		this.bigFileSize = bigSize;
		this.systemJunkSize = junkSize;

		// Groups that start checked start with nothing left unchecked.
		initialAppCacheSize = appCacheChecked ? 0 : appSize;
		initialUninstallSize = uninstallChecked ? 0 : uninstallSize;
		initialInstalledSize = installedChecked ? 0 : installedSize;
		// Both file groups start unchecked, so their whole size counts as unchecked.
		initialBigFileSize = bigSize;
		initialSystemJunkSize = junkSize;

		this.handler = handler;

		// All groups start collapsed.
		expandCounts = new int[]{0, 0, 0, 0, 0, 0};

		initSuffixLists();

	}

	/**
	 * These setters only swap the list reference; flags, sizes and expand counts are left as they
	 * were, and nothing is redrawn.
	 */
	public void setAppItems(List<AppCacheItem> appList) {

		this.appItems = appList;
	}

	public List<AppCacheItem> getAppItems() {

		return this.appItems;
	}


	public void setUninstallPkgs(List<ApkItem> uIList) {

		this.uninstallPkgs = uIList;
	}

	public void setInstalledPkgs(List<ApkItem> iList) {

		this.installedPkgs = iList;
	}

	public void setBigFiles(List<FileItem> bList) {

		this.bigFiles = bList;
	}

	/**
	 * Copies each running unchecked total into its header size and redraws. Example: an app cache
	 * group of 300 bytes starts checked with a total of 0; unchecking a 100-byte item raises the
	 * total to 100, so after this call the header reads 100B.
	 */
	public void resetSizes() {

		appCacheSize = initialAppCacheSize;
		uninstallSize = initialUninstallSize;
		installedSize = initialInstalledSize;
		bigFileSize = initialBigFileSize;
		systemJunkSize = initialSystemJunkSize;

		notifyDataSetChanged();
	}

	/**
	 * Called once from the constructor.
	 */
	private void initSuffixLists() {

		imageSuffixes = new ArrayList<String>();

		imageSuffixes.add(".bmp");
		imageSuffixes.add(".jpg");
		imageSuffixes.add(".jpeg");
		imageSuffixes.add(".png");
		imageSuffixes.add(".gif");

		audioSuffixes = new ArrayList<String>();

		audioSuffixes.add(".mp3");
		audioSuffixes.add(".wav");

		videoSuffixes = new ArrayList<String>();

		videoSuffixes.add(".avi");
		videoSuffixes.add(".mp4");
		videoSuffixes.add(".3gp");
		videoSuffixes.add(".flv");
		videoSuffixes.add(".rmvb");
		videoSuffixes.add(".rm");
		videoSuffixes.add(".wmv");
	}

	// Returns 1 for images, 2 for audio, 3 for video, 0 otherwise
	private int getFileType(String fileAbsolutePath) {

		// A suffix matches in its listed lower case or in full upper case, so .jpg and .JPG give 1
		// but .Jpg gives 0. Images are tried before audio and video.
		for (String suffix : imageSuffixes) {
			if (fileAbsolutePath.endsWith(suffix)
					|| fileAbsolutePath.endsWith(suffix.toUpperCase())) {
				return 1;
			}
		}

		for (String suffix : audioSuffixes) {
			if (fileAbsolutePath.endsWith(suffix)
					|| fileAbsolutePath.endsWith(suffix.toUpperCase())) {
				return 2;
			}
		}

		for (String suffix : videoSuffixes) {
			if (fileAbsolutePath.endsWith(suffix)
					|| fileAbsolutePath.endsWith(suffix.toUpperCase())) {
				return 3;
			}
		}

		return 0;
	}

	/**
	 * Walks the five lists in fixed order, giving each non-empty list the next position and
	 * marking empty ones -1. Example: with no uninstalled packages, app cache gets 0, installed
	 * packages 1, big files 2 and system junk 3, and the count is 4.
	 */
	@Override
	public int getGroupCount() {

		int count = 0;

		if (!isListEmpty(appItems)) {

			appCacheGroupPos = count;
			count++;

		} else {
			appCacheGroupPos = -1;
		}

		if (!isListEmpty(uninstallPkgs)) {

			uninstallGroupPos = count;
			count++;

		} else {
			uninstallGroupPos = -1;
		}

		if (!isListEmpty(installedPkgs)) {

			installedGroupPos = count;
			count++;

		} else {

			installedGroupPos = -1;
		}

		if (!isListEmpty(bigFiles)) {

			bigFileGroupPos = count;
			count++;

		} else {
			bigFileGroupPos = -1;
		}

		if (!isListEmpty(systemJunk)) {
			systemJunkGroupPos = count;
			count++;

		} else {
			systemJunkGroupPos = -1;
		}

		return count;
	}

	// Long groups show only part of their items plus one extra row for the expand/collapse button
	@Override
	public int getChildrenCount(int groupPosition) {

		// The cast list comes from getGroup, so groupPosition has to be one that getGroupCount
		// just assigned; for any other position getGroup returns null.
		int showSize = ((List<?>) getGroup(groupPosition)).size();
		// Groups of at most collapseLimit items show every item and no button row. For 45 items:
		// expand count 0 gives 2 items plus a row (3); 1 gives 20 plus a row (21); 2 gives 41; 3
		// passes the list size, so all 45 show plus a collapse row (46).
		if (showSize > collapseLimit) {

			// Because pageStep 20 is above collapseLimit 2, this branch holds only while the count
			// is zero.
			if (collapseLimit > expandCounts[groupPosition] * pageStep) {
				showSize = collapseLimit + 1;
			} else if (showSize > expandCounts[groupPosition] * pageStep) {
				showSize = expandCounts[groupPosition] * pageStep + 1;
			} else {
				showSize = showSize + 1;
			}
		}

		return showSize;
	}

	/**
	 * Matches the position against those recorded by the last getGroupCount and returns that
	 * group's whole item list, or null when no position matches.
	 */
	@Override
	public Object getGroup(int groupPosition) {

		if (groupPosition == appCacheGroupPos) {
			if (!isListEmpty(appItems)) {
				return appItems;
			}

		} else if (groupPosition == uninstallGroupPos) {
			if (!isListEmpty(uninstallPkgs)) {
				return uninstallPkgs;
			}

		} else if (groupPosition == installedGroupPos) {
			if (!isListEmpty(installedPkgs)) {
				return installedPkgs;
			}

		} else if (groupPosition == bigFileGroupPos) {
			if (!isListEmpty(bigFiles)) {
				return bigFiles;
			}

		} else if (groupPosition == systemJunkGroupPos) {
			if (!isListEmpty(systemJunk)) {
				return systemJunk;
			}
		}

		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// childPosition indexes the full item list, not the rows currently shown.
		return ((List<?>) getGroup(groupPosition)).get(childPosition);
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

		return true;
	}

	/**
	 * Caches a group row's views in its tag so recycled rows skip findViewById.
	 */
	class GroupViewHolder {
		TextView title;
		TextView size;
		TextView description;
		CheckBox checkBox;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder holder = null;

		if (convertView == null) {

			holder = new GroupViewHolder();
			convertView = View.inflate(context, R.layout.clear_group_item_layout, null);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.description = (TextView) convertView.findViewById(R.id.des);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		}
		else {

			holder = (GroupViewHolder) convertView.getTag();
		}

		// Each present group sets its title, description, header size and checkbox, then replaces
		// the click listener so a recycled row acts on the group it now shows.
		if (groupPosition == appCacheGroupPos) {
			if (!isListEmpty(appItems)) {

				holder.title.setText("应用缓存垃圾");
				holder.description.setText("无用的应用垃圾文件，建议清理");
				holder.size.setText(formatSize(appCacheSize));
				holder.checkBox.setChecked(appCacheChecked);

				holder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Reads the flag at click time, applies the opposite to every item through
						// setGroupChecked, then mirrors the new state on the box and in the flag.
						boolean checked = appCacheChecked;
						setGroupChecked(groupPosition, appItems,
								TYPE_APP_CACHE, !checked);
						((CheckBox)v).setChecked(!checked);
						appCacheChecked = !checked;
					}
				});
			}

		} else if (groupPosition == uninstallGroupPos) {
			if (!isListEmpty(uninstallPkgs)) {

				holder.title.setText("未安装的安装包");
				holder.size.setText(formatSize(uninstallSize));
				holder.description.setText("已经下载且未安装过的应用程序文件");
				holder.checkBox.setChecked(uninstallChecked);

				holder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						boolean checked = uninstallChecked;
						setGroupChecked(groupPosition, uninstallPkgs,
								TYPE_UNINSTALL_PACKAGE, !checked);
						((CheckBox)v).setChecked(!checked);
						uninstallChecked = !checked;
					}
				});
			}

		} else if (groupPosition == installedGroupPos) {
			if (!isListEmpty(installedPkgs)) {

				holder.title.setText("已安装的安装包");
				holder.size.setText(formatSize(installedSize));
				holder.description.setText("已安装的应用安装包，建议清理");
				holder.checkBox.setChecked(installedChecked);

				holder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						boolean checked = installedChecked;
						setGroupChecked(groupPosition, installedPkgs,
								TYPE_INSTALLED_PACKAGE, !checked);
						((CheckBox)v).setChecked(!checked);
						installedChecked = !checked;
					}
				});
			}

		} else if (groupPosition == bigFileGroupPos) {
			if (!isListEmpty(bigFiles)) {

				holder.title.setText("大文件");
				holder.size.setText(formatSize(bigFileSize));
				holder.description.setText("占用手机空间较大的文件");
				holder.checkBox.setChecked(bigFileChecked);

				holder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						boolean checked = bigFileChecked;
						setGroupChecked(groupPosition, bigFiles,
								TYPE_BIG_FILE, !checked);
						((CheckBox)v).setChecked(!checked);
						bigFileChecked = !checked;
					}
				});
			}

		} else if (groupPosition == systemJunkGroupPos) {
			if (!isListEmpty(systemJunk)) {

				holder.title.setText("系统垃圾文件");
				holder.size.setText(formatSize(systemJunkSize));
				holder.description.setText("手机系统和应用产生的垃圾文件");
				holder.checkBox.setChecked(systemJunkChecked);

				holder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						boolean checked = systemJunkChecked;
						setGroupChecked(groupPosition, systemJunk,
								TYPE_SYSTEM_CACHE, !checked);
						((CheckBox)v).setChecked(!checked);
						systemJunkChecked = !checked;
					}
				});
			}
		}

		return convertView;
	}

	class ChildViewHolder {
		ImageView icon;
		TextView name;
		TextView size;
		CheckBox checkBox;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder = null;

		if (convertView == null) {

			convertView = View.inflate(context, R.layout.clear_item_layout, null);

			holder = new ChildViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);

		} else {

			holder = (ChildViewHolder) convertView.getTag();

			// Expand and collapse rows are inflated without a tag, so when one comes back as
			// convertView it has no holder, and a fresh item row is inflated in its place.
			if(holder == null) {

				holder = new ChildViewHolder();
				convertView = View.inflate(context, R.layout.clear_item_layout, null);

				holder = new ChildViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.size = (TextView) convertView.findViewById(R.id.size);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			}
		}

		// Only paged groups carry a button row; these branches mirror getChildrenCount to decide
		// whether this position is that row. A 2-item group has a count of 2, fails this test and
		// shows only items.
		if (getChildrenCount(groupPosition) > collapseLimit) {

			int count = getChildrenCount(groupPosition);
			// Collapsed: the row right after the first collapseLimit items is the expand button,
			// labelled with the hidden count, for example 45 - 2 = 43.
			if (collapseLimit > expandCounts[groupPosition] * pageStep) {

				if (childPosition == collapseLimit) {

					// A new button view is inflated on every bind and returned directly, so the
					// holder prepared above is not used for this row.
					convertView = inflateMoreButton();
					LinearLayout btnLayout = (LinearLayout) convertView
							.findViewById(R.id.list_more_layout);
					Button btn = (Button) convertView
							.findViewById(R.id.list_more_btn);
					ImageView iv = (ImageView) convertView
							.findViewById(R.id.list_more_iv);

					iv.setImageResource(R.drawable.deploy_arrow);
					btn.setText("展开更多("
							+ (((List<?>) getGroup(groupPosition)).size() - collapseLimit)
							+ ")");
					btnLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							// One more page of pageStep items shows after the refresh.
							expandCounts[groupPosition]++;
							notifyDataSetChanged();
						}
					});

					return convertView;
				}

			} else if (((List<?>) getGroup(groupPosition)).size() > expandCounts[groupPosition] * pageStep) {

				// Partly expanded: the expand row comes after expandCounts × pageStep items. At
				// count 1 with 45 items, the row sits at position 20 and shows 25 remaining.
				if (childPosition == expandCounts[groupPosition] * pageStep) {

					convertView = inflateMoreButton();
					LinearLayout btnLayout = (LinearLayout) convertView
							.findViewById(R.id.list_more_layout);
					Button btn = (Button) convertView
							.findViewById(R.id.list_more_btn);
					ImageView iv = (ImageView) convertView
							.findViewById(R.id.list_more_iv);

					iv.setImageResource(R.drawable.deploy_arrow);
					btn.setText("展开更多("
							+ (((List<?>) getGroup(groupPosition)).size() - expandCounts[groupPosition]
									* pageStep) + ")");
					btnLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							expandCounts[groupPosition]++;
							notifyDataSetChanged();
						}
					});

					return convertView;
				}

			} else if (childPosition == count - 1) {

				// Fully expanded: the last row, one past the final item, collapses the group back
				// to collapseLimit items by zeroing its count.
				convertView = inflateMoreButton();
				LinearLayout btnLayout = (LinearLayout) convertView
						.findViewById(R.id.list_more_layout);
				Button btn = (Button) convertView
						.findViewById(R.id.list_more_btn);
				ImageView iv = (ImageView) convertView
						.findViewById(R.id.list_more_iv);

				iv.setImageResource(R.drawable.retract_arrow);
				btn.setText("收起");
				btnLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						expandCounts[groupPosition] = 0;
						notifyDataSetChanged();
					}
				});

				return convertView;
			}
		}

		// Item rows take their entry straight from the list; the entry's class decides the icon,
		// the label, the size and the type code a click reports.
		List<?> items = (List<?>) getGroup(groupPosition);
		Object childObj = items.get(childPosition);
		if (childObj instanceof AppCacheItem) {

			final AppCacheItem info = (AppCacheItem) childObj;
			holder.icon.setImageDrawable(info.getIcon());
			holder.name.setText(info.getName());
			holder.size.setText(formatSize(info.getSize()));
			holder.checkBox.setChecked(info.isChecked());

			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Flips the item itself, then reports the new state and the item's size so the
					// group flag and the unchecked total follow.
					boolean flag = info.isChecked();
					info.setChecked(!flag);
					onChildCheckChanged(groupPosition, childPosition,
							TYPE_APP_CACHE, !flag, info.getSize());
					((CheckBox)v).setChecked(!flag);
				}
			});

		} else if (childObj instanceof ApkItem) {

			final ApkItem apk = (ApkItem) childObj;
			holder.icon.setImageDrawable(apk.getIcon());
			holder.name.setText(apk.getName());
			holder.size.setText(formatSize(apk.getSize()));
			holder.checkBox.setChecked(apk.isChecked());

			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					boolean flag = apk.isChecked();
					int type;
					// One ApkItem class serves both package groups; isInstalled chooses the type
					// code, so the right group's flag and total change.
					if (apk.isInstalled()) {
						type = TYPE_INSTALLED_PACKAGE;
					} else {
						type = TYPE_UNINSTALL_PACKAGE;
					}
					apk.setChecked(!flag);
					onChildCheckChanged(groupPosition, childPosition, type,
							!flag, apk.getSize());
					((CheckBox)v).setChecked(flag?false:true);
				}
			});

		} else if (childObj instanceof FileItem) {

			final FileItem file = (FileItem) childObj;
			// The icon follows the suffix of the absolute path; type 0 falls back to the generic
			// file icon.
			int type = getFileType(file.getFile().getAbsolutePath());

			if (1 == type) {
				holder.icon.setImageResource(R.drawable.image_icon);
			} else if (2 == type) {
				holder.icon.setImageResource(R.drawable.music_icon);
			} else if (3 == type) {
				holder.icon.setImageResource(R.drawable.media_icon);
			} else {
				holder.icon.setImageResource(R.drawable.file_icon);
			}

			holder.name.setText(file.getFile().getName());
			// Size comes from File.length at bind time, which is 0 for a file that does not exist.
			holder.size.setText(formatSize(file.getFile().length()));
			holder.checkBox.setChecked(file.isChecked());

			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					boolean flag = file.isChecked();
					file.setChecked(!flag);
					int type;
					// A FileItem whose getType is 0 counts toward system junk; any other value
					// counts toward big files.
					if (0 == file.getType()) {
						type = TYPE_SYSTEM_CACHE;
					} else {
						type = TYPE_BIG_FILE;
					}
					onChildCheckChanged(groupPosition, childPosition, type,
							!flag, file.getFile().length());
					((CheckBox)v).setChecked(flag?false:true);
				}
			});
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View inflateMoreButton() {

		return View.inflate(context, R.layout.list_more_button, null);
	}

	/**
	 * Uses 1024-based units. Bytes and KB are whole numbers, with KB truncated: 1536 gives 1KB,
	 * 1572864 gives 1.5MB and 3221225472 gives 3.00GB. Negative input falls into the first branch,
	 * so -5 gives -5B. The decimal separator follows the default locale.
	 */
	public static String formatSize(long byte_size) {

		final long kb_size = 1024;
		final long mb_size = kb_size * kb_size;
		final long gb_size = mb_size * kb_size;
		String size;

		if (byte_size < kb_size) {
			size = String.format("%dB", byte_size);

		} else if (byte_size < mb_size) {
			size = String.format("%dKB", byte_size / kb_size);

		} else if (byte_size < gb_size) {
			size = String.format("%.1fMB", byte_size / (mb_size * 1.0));

		} else {
			size = String.format("%.2fGB", byte_size / (gb_size * 1.0));
		}

		return size;
	}

	/**
	 * Treats null and a zero-size list alike, which is how getGroupCount hides groups.
	 */
	public boolean isListEmpty(List<?> list) {

		return (list == null || list.size() <= 0) ? true : false;
	}

	/**
	 * Sets every item in the list to the new state. The group's unchecked total then becomes 0
	 * when checking, or the current header size when unchecking. Finally it sends an empty message
	 * with what 4 and redraws. groupPosition is not read, and the group flag is left to the
	 * caller.
	 */
	public void setGroupChecked(int groupPosition, List<?> list, int type,
			boolean checked) {

		switch (type) {

			case TYPE_APP_CACHE:

				for (Object child : list) {

					AppCacheItem app = (AppCacheItem) child;
					app.setChecked(checked);
				}

				if (checked) {
					initialAppCacheSize = 0;
				} else {
					// Unchecking takes the group's header size as the unchecked total rather than
					// summing the items.
					initialAppCacheSize = appCacheSize;
				}
				break;

			case TYPE_UNINSTALL_PACKAGE:

				for (Object child : list) {

					ApkItem apk = (ApkItem) child;
					apk.setChecked(checked);
				}

				if (checked) {
					initialUninstallSize = 0;
				} else {
					initialUninstallSize = uninstallSize;
				}
				break;

			case TYPE_INSTALLED_PACKAGE:

				for (Object child : list) {

					ApkItem apk = (ApkItem) child;
					apk.setChecked(checked);
				}

				if (checked) {
					initialInstalledSize = 0;
				} else {
					initialInstalledSize = installedSize;
				}
				break;

			case TYPE_BIG_FILE:

				for (Object child : list) {

					FileItem file = (FileItem) child;
					file.setChecked(checked);
				}

				if (checked) {
					initialBigFileSize = 0;
				} else {
					initialBigFileSize = bigFileSize;
				}
				break;

			case TYPE_SYSTEM_CACHE:

				for (Object child : list) {

					FileItem file = (FileItem) child;
					file.setChecked(checked);
				}

				if (checked) {
					initialSystemJunkSize = 0;
				} else {
					initialSystemJunkSize = systemJunkSize;
				}
				break;
		}

		// Message 4 carries no size; onChildCheckChanged reports single items with message 3 and a
		// signed size instead.
		handler.sendEmptyMessage(4);
		notifyDataSetChanged();
	}

	/**
	 * Flips the group's flag before calling setGroupChecked, whereas the header click listener
	 * flips it afterwards. Does nothing for a position with no items. The type and checked
	 * defaults are never used, because a non-null list means one of the position branches below
	 * matches.
	 */
	public void toggleGroup(int groupPosition) {

		List<?> list = (List<?>) getGroup(groupPosition);
		if (list == null || list.size() <= 0) {
			return;
		}

		int type = TYPE_APP_CACHE;
		boolean checked = false;

		if (groupPosition == appCacheGroupPos) {

			type = TYPE_APP_CACHE;
			appCacheChecked = appCacheChecked ? false : true;
			checked = appCacheChecked;

		} else if (groupPosition == uninstallGroupPos) {

			type = TYPE_UNINSTALL_PACKAGE;
			uninstallChecked = uninstallChecked ? false : true;
			checked = uninstallChecked;

		} else if (groupPosition == installedGroupPos) {

			type = TYPE_INSTALLED_PACKAGE;
			installedChecked = installedChecked ? false : true;
			checked = installedChecked;

		} else if (groupPosition == bigFileGroupPos) {

			type = TYPE_BIG_FILE;
			bigFileChecked = bigFileChecked ? false : true;
			checked = bigFileChecked;

		} else if (groupPosition == systemJunkGroupPos) {

			type = TYPE_SYSTEM_CACHE;
			systemJunkChecked = systemJunkChecked ? false : true;
			checked = systemJunkChecked;
		}

		setGroupChecked(groupPosition, list, type, checked);
	}

	/**
	 * Expects the item to be flipped already. On check it rescans the group's list, sets the group
	 * flag only if every item is now checked and subtracts size from the unchecked total. On
	 * uncheck the flag goes false at once and size is added. Example: two checked app caches of
	 * 100 and 200 bytes give a total of 0; unchecking the 200 makes the total 200 and the flag
	 * false, and checking it again returns the total to 0 and the flag to true.
	 */
	public void onChildCheckChanged(int groupPosition, int childPosition,
			int type, boolean checked, long size) {

		if (checked) {

			boolean flag = true;
			switch (type) {

				case TYPE_APP_CACHE:

					// Scans the list picked by type, not by groupPosition, so the type code has to
					// match the item's group.
					for (AppCacheItem item : appItems) {
						if (!item.isChecked()) {
							flag = false;
							break;
						}
					}

					appCacheChecked = flag;
					initialAppCacheSize -= size;
					break;

				case TYPE_UNINSTALL_PACKAGE:

					for (ApkItem apk : uninstallPkgs) {
						if (!apk.isChecked()) {
							flag = false;
							break;
						}
					}

					uninstallChecked = flag;
					initialUninstallSize -= size;
					break;

				case TYPE_INSTALLED_PACKAGE:

					for (ApkItem apk : installedPkgs) {
						if (!apk.isChecked()) {
							flag = false;
							break;
						}
					}

					installedChecked = flag;
					initialInstalledSize -= size;
					break;

				case TYPE_BIG_FILE:

					for (FileItem item : bigFiles) {
						if (!item.isChecked()) {
							flag = false;
							break;
						}
					}

					bigFileChecked = flag;
					initialBigFileSize -= size;
					break;

				case TYPE_SYSTEM_CACHE:

					for (FileItem item : systemJunk) {
						if (!item.isChecked()) {
							flag = false;
							break;
						}
					}

					systemJunkChecked = flag;
					initialSystemJunkSize -= size;
					break;
			}

		} else {

			switch (type) {

				case TYPE_APP_CACHE:
					appCacheChecked = false;
					initialAppCacheSize += size;
					break;

				case TYPE_UNINSTALL_PACKAGE:
					uninstallChecked = false;
					initialUninstallSize += size;
					break;

				case TYPE_INSTALLED_PACKAGE:
					installedChecked = false;
					initialInstalledSize += size;
					break;

				case TYPE_BIG_FILE:
					bigFileChecked = false;
					initialBigFileSize += size;
					break;

				case TYPE_SYSTEM_CACHE:
					systemJunkChecked = false;
					initialSystemJunkSize += size;
					break;
			}
		}

		// Sends what 3 with the signed size as a Long: positive when checked and negative when
		// unchecked, for example -200 in the case above.
		if (checked) {
			handler.sendMessage(handler.obtainMessage(3, Long.valueOf(size)));
		} else {
			handler.sendMessage(handler.obtainMessage(3, Long.valueOf(-size)));
		}

		notifyDataSetChanged();
	}

	/**
	 * Flips one item and reports its new state, as the row checkbox listeners do. childPosition
	 * indexes the item list directly, so it expects an item row, not the button row.
	 */
	public void toggleChild(int groupPosition, int childPosition) {

		List<?> list = (List<?>) getGroup(groupPosition);
		Object object = list.get(childPosition);

		// A null entry in the list is ignored.
		if (object == null) {
			return;
		}

		int type = TYPE_APP_CACHE;
		long size = 0;
		boolean checked = false;

		if (object instanceof AppCacheItem) {

			size = ((AppCacheItem) object).getSize();
			checked = ((AppCacheItem) object).isChecked();
			((AppCacheItem) object).setChecked(!checked);

			type = TYPE_APP_CACHE;

		} else if (object instanceof ApkItem) {

			size = ((ApkItem) object).getSize();
			checked = ((ApkItem) object).isChecked();
			((ApkItem) object).setChecked(!checked);

			if (((ApkItem) object).isInstalled()) {
				type = TYPE_INSTALLED_PACKAGE;
			} else {
				type = TYPE_UNINSTALL_PACKAGE;
			}

		} else if (object instanceof FileItem) {

			// FileItem size is read from File.length at this moment, as in the row listener.
			size = ((FileItem) object).getFile().length();
			checked = ((FileItem) object).isChecked();
			((FileItem) object).setChecked(!checked);

			if (0 == ((FileItem) object).getType()) {
				type = TYPE_SYSTEM_CACHE;
			} else {
				type = TYPE_BIG_FILE;
			}
		}

		// Passes the new state, the opposite of the value read before the flip.
		onChildCheckChanged(groupPosition, childPosition, type, !checked, size);
	}
}
