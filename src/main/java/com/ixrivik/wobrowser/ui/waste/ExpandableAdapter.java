/*
 * Feeds an ExpandableListView with up to five groups of cleanable items: app caches, uninstalled
 * and installed APK files, big files and system junk files. getGroupCount packs the non-empty
 * lists into consecutive group positions and stores them in the position fields, and getGroup,
 * getGroupView and the check listeners map a position back to its list through those fields, so
 * the fields are current only after getGroupCount has run. A long group shows two rows plus a
 * button row, and each press of that button shows 20 more rows, tracked per group in level. Group
 * and item check boxes flip the items' check flags in place, keep each group's unchecked size in
 * step, post a message to mHandler and then redraw the list.
 */
package com.ixrivik.wobrowser.ui.waste;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.waste.ClearWasteActivity.ApkFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开listView绑定的数据适配器
 * 
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {

	// 应用缓存类型
	private static final int APP_CACHE_TYPE = 0;
	// 未安装的安装包类型
	private static final int UNINSTALL_PACKAGE_TYPE = 1;
	// 已安装的安装包类型
	private static final int INSTALLED_PACKAGE_TYPE = 2;
	// 大文件类型
	private static final int BIG_FILE_TYPE = 3;
	// 系统垃圾文件类型
	private static final int SYSTEM_CACHE_TYPE = 4;

	/**
	 * Used only to inflate the group, item and button layouts.
	 */
	private Context mContext;

	// 每个分组默认显示的个数
	private int simpleCount = 2;

	// 应用缓存
	private List<AppInfo> appList = null;
	// 未安装的安装包
	private List<ApkFile> uIList = null;
	// 已安装的安装包
	private List<ApkFile> iList = null;
	// 大文件
	private List<CheckFile> bList = null;
	// 系统垃圾文件
	private List<CheckFile> wList = null;

	// 每个分组展开的层级
	private int[] level = null;

	// 每层增加多少个
	private int dif = 20;

	// 更新垃圾总大小的句柄
	private Handler mHandler = null;

	// 每个分组的位置
	private int APP_CACHE_POSITION = -1;
	/**
	 * Each position is -1 while its list is null or empty, so it matches no real group index;
	 * getGroupCount reassigns them in the fixed order app cache, uninstalled, installed, big file,
	 * system junk.
	 */
	private int UNINSTALL_PACKAGE_POSITION = -1;
	private int INSTALLED_PACKAGE_POSITION = -1;
	private int BIG_FILE_POSITION = -1;
	private int SYSTEM_CACHE_POSITION = -1;

	// 图片列表
	private List<String> imageList = null;
	// 音乐列表
	private List<String> musicList = null;
	// 视频列表
	private List<String> mediaList = null;
	
	// 每个分组选中状态
	private boolean appGroupCheck = true;
	/**
	 * The constructor relies on these defaults: the first three groups start checked, and big
	 * files and system junk start unchecked.
	 */
	private boolean uiGroupCheck = true;
	private boolean iGroupCheck = true;
	private boolean bGroupCheck = false;
	private boolean wGroupCheck = false;
	
	// 每个分组未选中部分的大小
	private long appCacheSize = 0;
	/**
	 * Item checks subtract from these values and item unchecks add back to them. A group check
	 * resets its value to 0, and a group uncheck resets it to the matching initial size.
	 */
	private long uninstallSize = 0;
	private long installedSize = 0;
	private long bigFileSize = 0;
	private long systemCacheSize = 0;
	
	// 每个分组初始化的总大小
	private long initialAppCacheSize = 0;
	/**
	 * These are the totals shown in the group headers, and the values a group uncheck restores;
	 * updateGroupSize overwrites them.
	 */
	private long initialUninstallSize = 0;
	private long initialInstalledSize = 0;
	private long initialBigFileSize = 0;
	private long initialSystemCacheSize = 0;

	/**
	 * The starting sizes fill the shown totals. A group that starts checked starts with an
	 * unchecked size of 0, and the other groups start fully unchecked.
	 */
	public ExpandableAdapter(Context context, Handler handler, List<AppInfo> apps, List<ApkFile> uis, List<ApkFile> is, List<CheckFile> bs, List<CheckFile> ws, long appCacheSize, long uninstallSize, long installedSize, 
		long bigFileSize, long systemCacheSize) {
		this.mContext = context;

		// The lists are kept by reference, so the setCheck calls below change the caller's item
		// objects too.
		this.appList = apps;
		this.uIList = uis;
		this.iList = is;
		this.bList = bs;
		this.wList = ws;
		
		this.initialAppCacheSize = appCacheSize;
		this.initialUninstallSize = uninstallSize;
		this.initialInstalledSize = installedSize;
		this.initialBigFileSize = bigFileSize;
		this.initialSystemCacheSize = systemCacheSize;
		
		this.appCacheSize = appGroupCheck ? 0 : appCacheSize;
		this.uninstallSize = uiGroupCheck ? 0 : uninstallSize;
		this.installedSize = iGroupCheck ? 0 : installedSize;
		this.bigFileSize = bigFileSize;
		this.systemCacheSize = systemCacheSize;
		
		this.mHandler = handler;
		// Indexed by group position; 0 means collapsed, and each step adds dif rows to what is
		// shown.
		this.level = new int[6];

		// getFileType reads these extension lists, so they must exist before the first
		// getChildView call.
		this.initMediaList();
	}
	
	/**
	 * This setter and the three below only swap the list: they neither touch the size fields nor
	 * redraw, and the new group positions take effect on the next getGroupCount.
	 */
	public void setAppList(List<AppInfo> appList) {
		this.appList = appList;
	}
	
	public List<AppInfo> getAppList() {
		return this.appList;
	}

	public void setUIList(List<ApkFile> uIList) {
		this.uIList = uIList;
	}

	public void setIList(List<ApkFile> iList) {
		this.iList = iList;
	}

	public void setBList(List<CheckFile> bList) {
		this.bList = bList;
	}
	
	/**
	 * Copies the current unchecked sizes into the header totals and redraws. For example, if 3 MB
	 * of a 10 MB app cache group is unchecked, the header then reads 3.0MB, and a later group
	 * uncheck restores 3 MB rather than 10 MB. The check flags are left unchanged.
	 */
	public void updateGroupSize() {
		this.initialAppCacheSize = appCacheSize;
		this.initialUninstallSize = uninstallSize;
		this.initialInstalledSize = installedSize;
		this.initialBigFileSize = bigFileSize;
		this.initialSystemCacheSize = systemCacheSize;
		
		this.notifyDataSetChanged();
	}

	private void initMediaList() {
		// 图片列表
		imageList = new ArrayList<String>();
		imageList.add(".bmp");
		imageList.add(".jpg");
		imageList.add(".jpeg");
		imageList.add(".png");
		imageList.add(".gif");
		// 音乐列表
		musicList = new ArrayList<String>();
		musicList.add(".mp3");
		musicList.add(".wav");
		// 视频列表
		mediaList = new ArrayList<String>();
		mediaList.add(".avi");
		mediaList.add(".mp4");
		mediaList.add(".3gp");
		mediaList.add(".flv");
		mediaList.add(".rmvb");
		mediaList.add(".rm");
		mediaList.add(".wmv");
	}

	/**
	 * Returns 1 for an image, 2 for audio, 3 for video and 0 otherwise, checking images first. The
	 * suffix must be all lower case or all upper case, so "a.PNG" gives 1 but "a.Png" gives 0.
	 */
	private int getFileType(String fileAbsPath) {
		for (String s : imageList) {
			if (fileAbsPath.endsWith(s) || fileAbsPath.endsWith(s.toUpperCase())) {
				return 1;
			}
		}
		for (String s : musicList) {
			if (fileAbsPath.endsWith(s) || fileAbsPath.endsWith(s.toUpperCase())) {
				return 2;
			}
		}
		for (String s : mediaList) {
			if (fileAbsPath.endsWith(s) || fileAbsPath.endsWith(s.toUpperCase())) {
				return 3;

			}
		}
		return 0;
	}

	/**
	 * Positions are handed out only to non-empty lists, with no gaps. For example, with only
	 * uIList and bList filled, the uninstalled group gets 0, the big file group gets 1, the rest
	 * get -1, and the count is 2.
	 */
	@Override
	public int getGroupCount() {
		int count = 0;
		if (!isEmptyList(appList)) {
			APP_CACHE_POSITION = count++;
		} else {
			APP_CACHE_POSITION = -1;
		}

		if (!isEmptyList(uIList)) {
			UNINSTALL_PACKAGE_POSITION = count++;
		} else {
			UNINSTALL_PACKAGE_POSITION = -1;
		}

		if (!isEmptyList(iList)) {
			INSTALLED_PACKAGE_POSITION = count++;
		} else {
			INSTALLED_PACKAGE_POSITION = -1;
		}

		if (!isEmptyList(bList)) {
			BIG_FILE_POSITION = count++;
		} else {
			BIG_FILE_POSITION = -1;
		}

		if (!isEmptyList(wList)) {
			SYSTEM_CACHE_POSITION = count++;
		} else {
			SYSTEM_CACHE_POSITION = -1;
		}
		return count;
	}

	/**
	 * Adds one button row once the list is longer than simpleCount. With 45 items: level 0 gives 3
	 * rows (2 items plus button), level 1 gives 21, level 2 gives 41, and level 3 gives 46 (all 45
	 * plus the collapse button). A list of 2 or fewer items gets no button row.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count = ((List<?>) getGroup(groupPosition)).size();
		if (count > simpleCount) {
			if (simpleCount > level[groupPosition] * dif) {
				return simpleCount + 1;
			} else if (count > level[groupPosition] * dif) {
				return level[groupPosition] * dif + 1;
			} else {
				return count + 1;
			}
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the list whose stored position equals groupPosition, or null when no non-empty
		// list holds that position.
		if (groupPosition == APP_CACHE_POSITION) {
			if (!isEmptyList(appList)) {
				return appList;
			}

		} else if (groupPosition == UNINSTALL_PACKAGE_POSITION) {
			if (!isEmptyList(uIList)) {
				return uIList;
			}

		} else if (groupPosition == INSTALLED_PACKAGE_POSITION) {
			if (!isEmptyList(iList)) {
				return iList;
			}

		} else if (groupPosition == BIG_FILE_POSITION) {
			if (!isEmptyList(bList)) {
				return bList;
			}

		} else if (groupPosition == SYSTEM_CACHE_POSITION) {
			if (!isEmptyList(wList)) {
				return wList;
			}
		}
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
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

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// A recycled group view keeps its holder in the tag, so the lookups run only once per
		// inflated view.
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = View.inflate(mContext, R.layout.clear_group_item_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.title);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.des = (TextView) convertView.findViewById(R.id.des);
			holder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// Each branch fills the header from the initial size rather than the unchecked size, and
		// attaches a new click listener on every bind so that it captures this groupPosition.
		if (groupPosition == APP_CACHE_POSITION) {
			if (!isEmptyList(appList)) {
				holder.name.setText("应用缓存垃圾");
				holder.des.setText("无用的应用垃圾文件，建议清理");
				holder.size.setText(formatSize(initialAppCacheSize));
				holder.cb.setChecked(appGroupCheck);
				holder.cb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The old flag is read first. groupCheckListener then sets every item and
						// the group size to the new state, after which the box and the stored flag
						// follow.
						boolean status = appGroupCheck;
						groupCheckListener(groupPosition, appList, APP_CACHE_TYPE, !status);
						((CheckBox) v).setChecked(!status);
						appGroupCheck = !status;
					}
				});
			}

		} else if (groupPosition == UNINSTALL_PACKAGE_POSITION) {
			if (!isEmptyList(uIList)) {
				holder.name.setText("未安装的安装包");
				holder.size.setText(formatSize(initialUninstallSize));
				holder.des.setText("已经下载且未安装过的应用程序文件");
				holder.cb.setChecked(uiGroupCheck);
				holder.cb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean status = uiGroupCheck;
						groupCheckListener(groupPosition, uIList, UNINSTALL_PACKAGE_TYPE, !status);
						((CheckBox) v).setChecked(!status);
						uiGroupCheck = !status;
					}
				});
			}

		} else if (groupPosition == INSTALLED_PACKAGE_POSITION) {
			if (!isEmptyList(iList)) {
				holder.name.setText("已安装的安装包");
				holder.size.setText(formatSize(initialInstalledSize));
				holder.des.setText("已安装的应用安装包，建议清理");
				holder.cb.setChecked(iGroupCheck);
				holder.cb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean status = iGroupCheck;
						groupCheckListener(groupPosition, iList, INSTALLED_PACKAGE_TYPE, !status);
						((CheckBox) v).setChecked(!status);
						iGroupCheck = !status;
					}
				});
			}

		} else if (groupPosition == BIG_FILE_POSITION) {
			if (!isEmptyList(bList)) {
				holder.name.setText("大文件");
				holder.size.setText(formatSize(initialBigFileSize));
				holder.des.setText("占用手机空间较大的文件");
				holder.cb.setChecked(bGroupCheck);
				holder.cb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean status = bGroupCheck;
						groupCheckListener(groupPosition, bList, BIG_FILE_TYPE, !status);
						((CheckBox) v).setChecked(!status);
						bGroupCheck = !status;
					}
				});
			}

		} else if (groupPosition == SYSTEM_CACHE_POSITION) {
			if (!isEmptyList(wList)) {
				holder.name.setText("系统垃圾文件");
				holder.size.setText(formatSize(initialSystemCacheSize));
				holder.des.setText("手机系统和应用产生的垃圾文件");
				holder.cb.setChecked(wGroupCheck);
				holder.cb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean status = wGroupCheck;
						groupCheckListener(groupPosition, wList, SYSTEM_CACHE_TYPE, !status);
						((CheckBox) v).setChecked(!status);
						wGroupCheck = !status;
					}
				});
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View child = null;
		// Item views and button views share the recycle pool, but only item views carry a
		// ViewHolder tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.clear_item_layout, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A null tag means the recycled view was a button row from getButtonView, which is
			// never tagged, so a fresh item layout is inflated in its place.
			if (holder == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.clear_item_layout, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.size = (TextView) convertView.findViewById(R.id.size);
				holder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			}
		}

		// This count is the list size, without the extra button row. The button is always the
		// last row, and the early returns below keep it from being read as a list item.
		int count = ((List<?>) getGroup(groupPosition)).size();
		// Picks the button row with the same arithmetic as getChildrenCount, returning early so
		// that the button index is never read as a list item.
		if (count > simpleCount) {
			// Collapsed case: the button sits at row simpleCount, and its label counts the hidden
			// items, e.g. 45 items give "(43)".
			if (simpleCount > level[groupPosition] * dif) {
				if (childPosition == simpleCount) {
					child = this.getButtonView();
					LinearLayout ll = (LinearLayout) child.findViewById(R.id.list_more_layout);
					Button childMoreBtn = (Button) child.findViewById(R.id.list_more_btn);
					ImageView btnIv = (ImageView) child.findViewById(R.id.list_more_iv);
					btnIv.setImageResource(R.drawable.deploy_arrow);
					childMoreBtn.setText("展开更多(" + (((List<?>) getGroup(groupPosition)).size() - simpleCount) + ")");
					ll.setOnClickListener(new OnClickListener() {
						public void onClick(final View v) {
							// Raising the level and redrawing makes getChildrenCount report dif
							// more rows.
							level[groupPosition]++;
							notifyDataSetChanged();
						}
					});
					return child;
				}
			} else {
				// Partly expanded: level*dif items are shown and the button follows them. At level
				// 1 with 45 items the button is row 20 and reads "(25)".
				if (count > level[groupPosition] * dif) {
					if ((level[groupPosition] * dif) == childPosition) {
						child = this.getButtonView();
						LinearLayout ll = (LinearLayout) child.findViewById(R.id.list_more_layout);
						Button childMoreBtn = (Button) child.findViewById(R.id.list_more_btn);
						ImageView btnIv = (ImageView) child.findViewById(R.id.list_more_iv);
						btnIv.setImageResource(R.drawable.deploy_arrow);
						childMoreBtn.setText("展开更多(" + (((List<?>) getGroup(groupPosition)).size() - (level[groupPosition] * dif)) + ")");
						ll.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(final View v) {
								level[groupPosition]++;
								notifyDataSetChanged();
							}
						});
						return child;
					}

				} else {
					// Everything is shown: the button sits after the last item, and pressing it
					// resets the level to 0, which collapses the group back to two rows.
					if (count == childPosition) {
						child = this.getButtonView();
						LinearLayout ll = (LinearLayout) child.findViewById(R.id.list_more_layout);
						Button childMoreBtn = (Button) child.findViewById(R.id.list_more_btn);
						ImageView btnIv = (ImageView) child.findViewById(R.id.list_more_iv);
						btnIv.setImageResource(R.drawable.retract_arrow);
						childMoreBtn.setText("收起");
						ll.setOnClickListener(new OnClickListener() {
							public void onClick(final View v) {
								level[groupPosition] = 0;
								notifyDataSetChanged();
							}
						});
						return child;
					}
				}
			}
		}

		// Ordinary item rows; childPosition here is always a real list index.
		final List<?> list = (List<?>) this.getGroup(groupPosition);

		final Object trueObj = list.get(childPosition);
		// The item's class decides how the row is filled, so a group is drawn correctly only if
		// its list holds one item type.
		if (trueObj instanceof AppInfo) {
			final AppInfo info = (AppInfo) trueObj;
			holder.image.setImageDrawable(info.getDrawable());
			holder.name.setText(info.getName());
			holder.size.setText(formatSize(info.getCacheSize()));
			holder.cb.setChecked(info.isCheck());
			holder.cb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item's own flag is flipped before childCheckListener runs, because that
					// method scans the flags to decide whether the whole group is now checked.
					boolean status = info.isCheck();
					info.setCheck(!status);
					childCheckListener(groupPosition, childPosition, APP_CACHE_TYPE, !status, info.getCacheSize());
					((CheckBox) v).setChecked(!status);
				}
			});

		} else if (trueObj instanceof ApkFile) {
			final ApkFile apk = (ApkFile) trueObj;
			holder.image.setImageDrawable(apk.getIcon());
			holder.name.setText(apk.getName());
			holder.size.setText(formatSize(apk.getSize()));
			holder.cb.setChecked(apk.isCheck());
			holder.cb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int type;
					boolean status = apk.isCheck();
					// The type comes from the item's isInstalled flag, not from which group the
					// row is in.
					if (apk.isInstalled()) {
						type = INSTALLED_PACKAGE_TYPE;
					} else {
						type = UNINSTALL_PACKAGE_TYPE;
					}
					apk.setCheck(!status);
					childCheckListener(groupPosition, childPosition, type, !status, apk.getSize());
					((CheckBox) v).setChecked(!status ? true : false);
				}
			});

		} else if (trueObj instanceof CheckFile) {
			final CheckFile cf = (CheckFile) trueObj;
			// The icon follows the file extension; unknown extensions get the generic file icon.
			int fileType = this.getFileType(cf.getFile().getAbsolutePath());
			if (1 == fileType) {
				holder.image.setImageResource(R.drawable.image_icon);
			} else if (2 == fileType) {
				holder.image.setImageResource(R.drawable.music_icon);
			} else if (3 == fileType) {
				holder.image.setImageResource(R.drawable.media_icon);
			} else {
				holder.image.setImageResource(R.drawable.file_icon);
			}

			holder.name.setText(cf.getFile().getName());
			// The size is read from the file each time the row is bound, and read again on click,
			// so a file that changes size between the two can skew the group totals.
			holder.size.setText(formatSize(cf.getFile().length()));
			holder.cb.setChecked(cf.isCheck());
			holder.cb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int type;
					boolean status = cf.isCheck();
					cf.setCheck(!status);
					// A type of 0 marks system junk; every other value is treated as a big file.
					if (cf.getType() == 0) {
						type = SYSTEM_CACHE_TYPE;
					} else {
						type = BIG_FILE_TYPE;
					}
					childCheckListener(groupPosition, childPosition, type, !status, cf.getFile().length());
					((CheckBox) v).setChecked(!status ? true : false);
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Returns a new, untagged view on every call, which is why getChildView checks for a null tag.
	 */
	private View getButtonView() {
		return View.inflate(mContext, R.layout.list_more_button, null);
	}

	/**
	 * 格式化存储大小
	 */
	public static String formatSize(long sizeInt) {
		// Binary units. For example, 1023 gives "1023B", 1536 gives "1KB" because of integer
		// division, and 1572864 gives "1.5MB". Any negative size falls into the first branch.
		final long KB = 1024;
		final long MB = KB * KB;
		final long GB = MB * KB;

		if (sizeInt < KB) {
			return String.format("%dB", sizeInt);
		} else if (sizeInt < MB) {
			return String.format("%dKB", sizeInt / KB);
		} else if (sizeInt < GB) {
			return String.format("%.1fMB", sizeInt / (MB * 1.0));
		} else {
			return String.format("%.2fGB", sizeInt / (GB * 1.0));
		}
	}

	/**
	 * 判断列表是否为空
	 */
	public boolean isEmptyList(List<?> list) {
		// A null list and an empty list are treated alike, so both hide the group.
		if (list == null || list.size() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 分组中CheckBox选中事件
	 */
	public void groupCheckListener(int groupPosition, final List<?> list, int type, boolean status) {
		// status is the group's new state. Every item in the list is set to it, so the group size
		// becomes 0 when checked or the full initial size when unchecked, whatever the items held
		// before.
		switch (type) {
		case APP_CACHE_TYPE:// 应用缓存
			for (Object obj : list) {
				AppInfo info = (AppInfo) obj;
				info.setCheck(status);
			}
			//应用缓存全部选中，大小为0，全部不选中，大小为全部大小
			if (status) {
				this.appCacheSize = 0;
			} else {
				this.appCacheSize = initialAppCacheSize;
			}
			break;

		case UNINSTALL_PACKAGE_TYPE:// 未安装的安装包
			for (Object obj : list) {
				ApkFile info = (ApkFile) obj;
				info.setCheck(status);
			}
			//当分组中CheckBox被选中时，把未安装的安装包大小置为0
			if (status) {
				this.uninstallSize = 0;
			} else {
				this.uninstallSize = initialUninstallSize;
			}
			break;

		case INSTALLED_PACKAGE_TYPE:// 已安装的安装包
			for (Object obj : list) {
				ApkFile info = (ApkFile) obj;
				info.setCheck(status);
			}
			//当分组中CheckBox被选中时，把已安装的安装包大小置为0
			if (status) {
				this.installedSize = 0;
			} else {
				this.installedSize = initialInstalledSize;
			}
			break;

		case BIG_FILE_TYPE:// 大文件
			for (Object obj : list) {
				CheckFile info = (CheckFile) obj;
				info.setCheck(status);
			}
			//当分组中CheckBox被选中时，把大文件大小置为0
			if (status) {
				this.bigFileSize = 0;
			} else {
				this.bigFileSize = initialBigFileSize;
			}
			break;

		case SYSTEM_CACHE_TYPE:// 系统垃圾文件
			for (Object obj : list) {
				CheckFile info = (CheckFile) obj;
				info.setCheck(status);
			}
			//当分组中CheckBox被选中时，把系统垃圾文件大小置为0
			if (status) {
				this.systemCacheSize = 0;
			} else {
				this.systemCacheSize = initialSystemCacheSize;
			}
			break;
		}

		// Message 4 carries no payload; the redraw then rebinds each check box from the updated
		// flags.
		mHandler.sendEmptyMessage(4);
		this.notifyDataSetChanged();
	}

	/**
	 * 分组标题的CheckBox的阅听事件
	 * @param groupPosition 分组的位置
	 */
	public void groupCheckListener(int groupPosition) {
		// Toggles the stored flag for whichever group the position maps to, then applies that new
		// state through the four-argument overload. Nothing happens for a missing or empty group.
		final List<?> list = (List<?>) this.getGroup(groupPosition);
		if (list != null && list.size() > 0) {
			int type = 0;
			boolean status = false;
			if (groupPosition == APP_CACHE_POSITION) {
				type = APP_CACHE_TYPE;
				// Flips the flag and passes the new value on in a single step.
				status = appGroupCheck = !appGroupCheck ? true : false;

			} else if (groupPosition == UNINSTALL_PACKAGE_POSITION) {
				type = UNINSTALL_PACKAGE_TYPE;
				status = uiGroupCheck = !uiGroupCheck ? true : false;

			} else if (groupPosition == INSTALLED_PACKAGE_POSITION) {
				type = INSTALLED_PACKAGE_TYPE;
				status = iGroupCheck = !iGroupCheck ? true : false;

			} else if (groupPosition == BIG_FILE_POSITION) {
				type = BIG_FILE_TYPE;
				status = bGroupCheck = !bGroupCheck ? true : false;

			} else if (groupPosition == SYSTEM_CACHE_POSITION) {
				type = SYSTEM_CACHE_TYPE;
				status = wGroupCheck = !wGroupCheck ? true : false;
			}
			this.groupCheckListener(groupPosition, list, type, status);
		}
	}

	/**
	 *	选中适配器中`明细的CheckBox事件
	 * @param groupPosition 分组CheckBox位置
	 * @param childPosition 分组下面明细项位置
	 * @param type    	  要清理的类型
	 * @param status  	  CheckBox的状态
	 * @param selectSize  选中
	 */
	public void childCheckListener(int groupPosition, int childPosition, int type, boolean status, long selectSize) {
		// status is the item's new state, and its flag must already be set. Checking rescans the
		// group, so the group box turns on only when every item is checked. For example, with an
		// unchecked app cache size of 1200 that comes from one 1200-byte item, checking that item
		// brings the size to 0 and, if all the others are checked, sets appGroupCheck.
		if (status) {// 设置选中时
			switch (type) {
			case APP_CACHE_TYPE:// 应用缓存
				boolean flag = true;
				for (AppInfo info : appList) {
					if (!info.isCheck()) {
						flag = false;
						// The scan goes on after a miss, but once the flag is false it cannot
						// return to true.
						continue;
					}
				}
				appGroupCheck = flag;
				//选中后应用缓存总大小减去之前所选的
				this.appCacheSize -= selectSize;
				break;

			case UNINSTALL_PACKAGE_TYPE:// 未安装的安装包
				boolean uiFlag = true;
				for (ApkFile uiFile : uIList) {
					if (!uiFile.isCheck()) {
						uiFlag = false;
						continue;
					}
				}
				uiGroupCheck = uiFlag;
				//选中后未安装应用的安装包总大小减去之前所选的
				this.uninstallSize -= selectSize;
				break;

			case INSTALLED_PACKAGE_TYPE:// 已安装的安装包
				boolean iFlag = true;
				for (ApkFile iFile : iList) {
					if (!iFile.isCheck()) {
						iFlag = false;
						continue;
					}
				}
				iGroupCheck = iFlag;
				//选中后已安装应用的安装包总大小减去之前所选的
				this.installedSize -= selectSize;
				break;

			case BIG_FILE_TYPE:// 大文件
				boolean bFlag = true;
				for (CheckFile bFile : bList) {
					if (!bFile.isCheck()) {
						bFlag = false;
						continue;
					}
				}
				bGroupCheck = bFlag;
				//选中后大文件总大小减去之前所选的
				this.bigFileSize -= selectSize;
				break;

			case SYSTEM_CACHE_TYPE:// 系统垃圾文件
				boolean wFlag = true;
				for (CheckFile wFile : wList) {
					if (!wFile.isCheck()) {
						wFlag = false;
						continue;
					}
				}
				wGroupCheck = wFlag;
				//选中后系统垃圾总大小减去之前所选的
				this.systemCacheSize -= selectSize;
				break;
			}
		} else { //设置不选中时
			switch (type) {
			case APP_CACHE_TYPE:// 应用缓存
				
				appGroupCheck = false;
				//取消勾选后，应用缓存总大小加上之前所选的
				this.appCacheSize += selectSize;
				break;

			case UNINSTALL_PACKAGE_TYPE:// 未安装的安装包
			
				uiGroupCheck = false;
				//取消勾选后，未安装应用的安装包总大小加上之前所选的
				this.uninstallSize += selectSize;
				break;

			case INSTALLED_PACKAGE_TYPE:// 已安装的安装包
				
				iGroupCheck = false;
				//取消勾选后，已安装应用的安装包总大小加上之前所选的
				this.installedSize += selectSize;
				break;

			case BIG_FILE_TYPE:// 大文件
				
				bGroupCheck = false;
				//取消勾选后，大文件总大小加上之前所选的
				this.bigFileSize += selectSize;
				break;

			case SYSTEM_CACHE_TYPE:// 系统垃圾文件
			
				wGroupCheck = false;
				//取消勾选后，系统垃圾总大小加上之前所选的
				this.systemCacheSize += selectSize;
				break;
			}
		}

		// Message 3 carries the size as a boxed Long: positive when the item becomes checked,
		// negative when it becomes unchecked.
		if (status) {
			mHandler.sendMessage(mHandler.obtainMessage(3, selectSize));

		} else {
			mHandler.sendMessage(mHandler.obtainMessage(3, -selectSize));
		}

		this.notifyDataSetChanged();
	}

	/**
	 * Unlike the row click path, this overload flips the item's flag itself, reading the size and
	 * the old state first, and then reports the new state !status.
	 */
	public void childCheckListener(int groupPosition, int childPosition) {
		Object obj = ((List<?>) this.getGroup(groupPosition)).get(childPosition);
		// The list item is null only if the list itself stores a null.
		if (obj != null) {
			int type = 0;
			boolean status = false;
			long size = 0;
			if (obj instanceof AppInfo) {
				size = ((AppInfo) obj).getCacheSize();
				status = ((AppInfo) obj).isCheck();
				((AppInfo) obj).setCheck(!status);
				type = APP_CACHE_TYPE;

			} else if (obj instanceof ApkFile) {
				size = ((ApkFile) obj).getSize();
				status = ((ApkFile) obj).isCheck();
				((ApkFile) obj).setCheck(!status);
				if (((ApkFile) obj).isInstalled()) {
					type = INSTALLED_PACKAGE_TYPE;
				} else {
					type = UNINSTALL_PACKAGE_TYPE;
				}

			} else if (obj instanceof CheckFile) {
				size = ((CheckFile) obj).getFile().length();
				status = ((CheckFile) obj).isCheck();
				((CheckFile) obj).setCheck(!status);
				if (((CheckFile) obj).getType() == 0) {
					type = SYSTEM_CACHE_TYPE;
				} else {
					type = BIG_FILE_TYPE;
				}
			}
			childCheckListener(groupPosition, childPosition, type, !status, size);
		}
	}

	// 自定义组布局控件类
	class GroupViewHolder {
		/**
		 * Holds the header row's views so that a recycled row skips findViewById.
		 */
		TextView name;
		TextView size;
		TextView des;
		CheckBox cb;
	}

	// 自定义子项布局控件类
	class ViewHolder {
		/**
		 * Holds one item row's views; it is attached only to item layouts, never to button rows.
		 */
		ImageView image;
		TextView name;
		TextView size;
		CheckBox cb;
	}

}
