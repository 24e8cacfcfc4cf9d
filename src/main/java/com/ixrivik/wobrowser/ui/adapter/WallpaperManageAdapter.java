/*
 * Shows downloaded wallpapers two per row, with the first one alone in a big row when their count
 * is odd, and lets the user mark wallpapers by long press and delete them after confirming. Each
 * DownloadItemInfo is wrapped in a ThumbItem holding its mark and its last-bound delete icon; the
 * handlers set in the two create methods change those marks and selectedCount together. A
 * confirmed delete removes the item, cancels its download through AppDownloadManager, refreshes
 * the list and shows emptyView when nothing is left. The caller supplies the list through setItems
 * and then calls notifyDataSetChanged.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理-壁纸分组列表适配器
 * 
 */
public class WallpaperManageAdapter extends BaseAdapter {
	
	private Context context = null;
	private boolean useSampleData = false; // 默认不使用样本数据
	/**
	 * One ThumbItem per wallpaper in display order; rows read them two at a time, so removing one
	 * shifts the row and side of every later item.
	 */
	private List<ThumbItem> items = null;
	/**
	 * Number of items marked for deletion. Long press raises it; deselecting, a confirmed delete
	 * or a cancelled delete lowers it; clearSelection and setItems reset it.
	 */
	private int selectedCount = 0;
	private LinearLayout emptyView = null;
	/**
	 * BIG rows hold one item and SMALL rows hold two.
	 */
	private final static int VIEW_TYPE_BIG = 0;
	private final static int VIEW_TYPE_SMALL = 1;
	private final static int VIEW_TYPE_COUNT = 2;
	
	/**
	 * 构造方法
	 */
	public WallpaperManageAdapter(Context mContext,
			LinearLayout emptyImg) {
		super();
		this.context = mContext;
		// emptyView is toggled only by confirmed deletes; its first visibility is left to the
		// caller.
		this.emptyView = emptyImg;
		items = new ArrayList<ThumbItem>();
		
		if (useSampleData) {
			// 模拟数据
			ThumbItem item1 = new ThumbItem();
			item1.info.setIconUrl("http://a.hiphotos.baidu.com/image/w%3D2048/sign=ce30b9d1c91349547e1eef6462769358/d000baa1cd11728bd7ff8d72cafcc3cec2fd2c8b.jpg");
			items.add(item1);
			ThumbItem item2 = new ThumbItem();
			item2.info.setIconUrl("http://h.hiphotos.baidu.com/image/w%3D2048/sign=fad0e43138f33a879e6d071af2641138/55e736d12f2eb938b4b91df3d7628535e4dd6fde.jpg");
			items.add(item2);
			ThumbItem item3 = new ThumbItem();
			item3.info.setIconUrl("http://g.hiphotos.baidu.com/image/w%3D2048/sign=308997542a381f309e198aa99d394d08/91529822720e0cf3796ceb970846f21fbf09aac7.jpg");
			items.add(item3);
		}
	}

	/**
	 * 设置图片信息
	 */
	public void setItems(List<DownloadItemInfo> wallpaperList) {
		// A null list returns early without clearing, so the items already shown stay in place; an
		// empty one clears them. Nothing is refreshed here, so the caller calls notifyDataSetChanged.
		if (wallpaperList == null) {
			return;
		} else {
			// selectedCount is reset with the list because the new ThumbItems all start unmarked.
			items.clear();
			selectedCount = 0;
			// 没有图片的时候,不要处理
			for (DownloadItemInfo info : wallpaperList) {
				ThumbItem item = new ThumbItem();
				item.info = info;
				items.add(item);
			}
		}
	}
	
	public int getSelectedCount() {
		return this.selectedCount;
	}
	
	/**
	 * 清除所有item的选中标识
	 */
	public void clearSelection() {
		// Hides each item's last-bound delete icon directly, so visible rows change without a
		// refresh; rows bound later read selected again anyway.
		selectedCount = 0;
		for (int i = 0; i < items.size(); i++) {
			items.get(i).selected = false;
			if (items.get(i).deleteView != null) {
				items.get(i).deleteView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getCount() {
		// Items are packed two per row, rounding up: 5 items give ceil(2.5) = 3 rows and 4 items
		// give 2.
		return items == null ? 0 : (int) Math.ceil(items.size() / 2f);
	}

	@Override
	public Object getItem(int position) {
		// Rows are identified by position alone; getItem and getItemId both return it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two types make the list recycle big and small rows apart, so each create method only
		// gets a convertView whose holder has the fields it inflated.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		boolean isEven = items.size() % 2 == 0; // 元素总数是否为偶数
		// Only row 0 of an odd-sized list is big: 3 items give row 0 big with item 0 and row 1
		// small with items 1 and 2; 4 items give two small rows.
		return isEven || position != 0 ? VIEW_TYPE_SMALL : VIEW_TYPE_BIG;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = this.getItemViewType(position);
		return itemViewType == VIEW_TYPE_BIG ? createBigPicView(position, convertView) : createSmallPicView(position, convertView);
	}
	
	/**
	 * 生成大图view
	 */
	private View createBigPicView(int position, View convertView) {
		WallpaperManageViewHolder holder = null;
		
		if (convertView == null) {
			holder = new WallpaperManageViewHolder();
			convertView = View.inflate(context, R.layout.wallpaper_manage_list_item_bigpic, null);
			holder.bigImage = (ImageView) convertView.findViewById(R.id.big_img);
			holder.bigDelete = (ImageView) convertView.findViewById(R.id.big_img_delete);
			holder.bigDownloading = (RelativeLayout) convertView.findViewById(R.id.big_img_downloading);
			convertView.setTag(holder);
		} else {
			holder = (WallpaperManageViewHolder) convertView.getTag();
		}
	
		// 动态设置图片高度
		holder.bigImage.getLayoutParams().height = UiHelper.getScaledHeight(10f / 18);
		holder.bigDownloading.getLayoutParams().height = UiHelper.getScaledHeight(10f / 18);
		final ImageView bigImageDelete = holder.bigDelete;
		// The big row exists only at position 0 of an odd list, so it always shows the first item.
		final ThumbItem bigThumbData = items.get(0);
		bigThumbData.deleteView = holder.bigDelete; // 将每个图片显示的删除按钮保存下来,便于删除时标记
		
		// 根据下载状态显示下载进度
		if (bigThumbData.info.getDownloadState() == 1) {
			holder.bigDownloading.setVisibility(View.GONE);
		} else {
			holder.bigDownloading.setVisibility(View.VISIBLE);
		}
		
		// 指定图片的url,并且显示到图片控件上
		ImageLoader.getInstance().displayImage(bigThumbData.info.getIconUrl(), holder.bigImage, MyApplication.getInstance().getBigPicOptions()); // 显示图片
		// 点击事件
		holder.bigImage.setOnClickListener(new OnClickListener() {
			
			// Long press is the only way to mark an item; a tap can only unmark it, lowering
			// selectedCount, or open the preview through UiHelper.
			@Override
			public void onClick(View arg0) {
				// 是否处于选中状态
				if (bigThumbData.selected) {
					// 已选中,取消选中
					selectedCount--;
					bigThumbData.selected = false;
					bigImageDelete.setVisibility(View.GONE);
				} else {
					// 进入预览页面
					UiHelper.openWallpaperPreview(
							context,
							bigThumbData.info.getIconUrl(),
							bigThumbData.info.getDownloadUrl(),
							bigThumbData.info.getTitle(),
							null,
							bigThumbData.info.getVersionName());
				}
			}
			
		});
		holder.bigImage.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				// The guard keeps repeated long presses from counting the same item twice;
				// returning true consumes the press so no click follows it.
				if (!items.get(0).selected) {
					selectedCount++;
					bigThumbData.selected = true;
					bigImageDelete.setVisibility(View.VISIBLE);
				}
				return true;
			}
			
		});
		// Restored from selected on each bind, because a recycled row may still show the icon of
		// the item it held before.
		holder.bigDelete.setVisibility(bigThumbData.selected ? View.VISIBLE : View.GONE);
		holder.bigDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The dialog settles the mark: OK deletes the item, while the cancel button or
				// back unmarks it.
				showConfirmDialog(
						context, 
						R.string.delete_wallpaper, 
						new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								selectedCount--;
								// Removing regroups all later items; e.g. with 3 items, deleting
								// the big one leaves 2, so the list becomes one small row holding
								// the former items 1 and 2.
								items.remove(bigThumbData);
								AppDownloadManager.getInstance().cancelDownload(bigThumbData.info); // 删除
								
								notifyDataSetChanged();
								// Shown once the last wallpaper is deleted, hidden otherwise.
								emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
							}
						},
						new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Unmarks the item the same way a tap on a marked item does.
								selectedCount--;
								bigThumbData.selected = false;
								bigImageDelete.setVisibility(View.GONE);
							}
						});
			}
		});
		
		return convertView;
	}
	
	/**
	 * 生成两个小图view
	 */
	private View createSmallPicView(int position, View convertView) {
		WallpaperManageViewHolder holder = null;
		
		if (convertView == null) {
			holder = new WallpaperManageViewHolder();
			convertView = View.inflate(context, R.layout.wallpaper_manage_list_item_smallpic, null);
			holder.smallLeftImage = (ImageView) convertView.findViewById(R.id.small_img_left);
			holder.smallRightImage = (ImageView) convertView.findViewById(R.id.small_img_right);
			holder.smallLeftDelete = (ImageView) convertView.findViewById(R.id.small_img_left_delete);
			holder.smallRightDelete = (ImageView) convertView.findViewById(R.id.small_img_right_delete);
			holder.smallLeftDownloading = (RelativeLayout) convertView.findViewById(R.id.small_img_left_downloading);
			holder.smallRightDownloading = (RelativeLayout) convertView.findViewById(R.id.small_img_right_downloading);
			convertView.setTag(holder);
		} else {
			holder = (WallpaperManageViewHolder) convertView.getTag();
		}
		
		// 动态设置图片高度
		holder.smallLeftImage.getLayoutParams().height = UiHelper.getScaledHeight(15f / 20);
		holder.smallRightImage.getLayoutParams().height = UiHelper.getScaledHeight(15f / 20);
		holder.smallLeftDownloading.getLayoutParams().height = UiHelper.getScaledHeight(15f / 20);
		holder.smallRightDownloading.getLayoutParams().height = UiHelper.getScaledHeight(15f / 20);
		final ImageView smallImageLeftDelete = holder.smallLeftDelete;
		final ImageView smallImageRightDelete = holder.smallRightDelete;
		
		boolean isEven = items.size() % 2 == 0; // 元素总数是否为偶数
		// In an odd list row 0 is big, so small row p takes items 2p-1 and 2p, e.g. row 2 of 5
		// items shows items 3 and 4; in an even list it takes 2p and 2p+1, e.g. row 1 of 4 shows
		// items 2 and 3.
		final ThumbItem leftThumbData = isEven ? items.get(position * 2) : items.get(position * 2 - 1); // 计算区分左右图片
		final ThumbItem rightThumbData = isEven ? items.get(position * 2 + 1) : items.get(position * 2);
		leftThumbData.deleteView = holder.smallLeftDelete; // 将每个图片显示的删除按钮保存下来,便于删除时标记
		rightThumbData.deleteView = holder.smallRightDelete;
		
		// 根据下载状态显示下载进度
		if (leftThumbData.info.getDownloadState() == 1) {
			holder.smallLeftDownloading.setVisibility(View.GONE);
		} else {
			holder.smallLeftDownloading.setVisibility(View.VISIBLE);
		}
		if (rightThumbData.info.getDownloadState() == 1) {
			holder.smallRightDownloading.setVisibility(View.GONE);
		} else {
			holder.smallRightDownloading.setVisibility(View.VISIBLE);
		}
		
		// 指定图片的url,并且显示到图片控件上
		ImageLoader.getInstance().displayImage(leftThumbData.info.getIconUrl(), holder.smallLeftImage, MyApplication.getInstance().getSmallPicOptions());
		ImageLoader.getInstance().displayImage(rightThumbData.info.getIconUrl(), holder.smallRightImage, MyApplication.getInstance().getSmallPicOptions());
		
		holder.smallLeftImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (leftThumbData.selected) {
					// 已选中,取消选中
					selectedCount--;
					leftThumbData.selected = false;
					smallImageLeftDelete.setVisibility(View.GONE);
				} else {
					// 进入预览页面
					UiHelper.openWallpaperPreview(
							context,
							leftThumbData.info.getIconUrl(),
							leftThumbData.info.getDownloadUrl(),
							leftThumbData.info.getTitle(), 
							null, 
							leftThumbData.info.getVersionName());
				}
			}
		});
		holder.smallLeftImage.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				if (!leftThumbData.selected) {
					selectedCount++;
					leftThumbData.selected = true;
					smallImageLeftDelete.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		holder.smallLeftDelete.setVisibility(leftThumbData.selected ? View.VISIBLE : View.GONE);
		// Each dialog path lowers selectedCount once, which matches the count because a delete
		// icon is only visible on a marked item.
		holder.smallLeftDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showConfirmDialog(
						context, 
						R.string.delete_wallpaper, 
						new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								selectedCount--;
								items.remove(leftThumbData);
								AppDownloadManager.getInstance().cancelDownload(leftThumbData.info); // 删除
									
								notifyDataSetChanged();
								emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
							}
						},
						new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								selectedCount--;
								leftThumbData.selected = false;
								smallImageLeftDelete.setVisibility(View.GONE);
							}
						});
			}
		});
		
		// The right image repeats the left image's tap, long-press and delete handling against
		// rightThumbData and its own delete icon.
		holder.smallRightImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (rightThumbData.selected) {
					// 已选中,取消选中
					selectedCount--;
					rightThumbData.selected = false;
					smallImageRightDelete.setVisibility(View.GONE);
				} else {
					// 进入预览页面
					UiHelper.openWallpaperPreview(
							context,
							rightThumbData.info.getIconUrl(),
							rightThumbData.info.getDownloadUrl(),
							rightThumbData.info.getTitle(), 
							null, 
							rightThumbData.info.getVersionName());
				}
			}
		});
		holder.smallRightImage.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				if (!rightThumbData.selected) {
					selectedCount++;
					rightThumbData.selected = true;
					smallImageRightDelete.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		holder.smallRightDelete.setVisibility(rightThumbData.selected ? View.VISIBLE : View.GONE);
		holder.smallRightDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showConfirmDialog(
						context, 
						R.string.delete_wallpaper, 
						new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								selectedCount--;
								items.remove(rightThumbData);		// 更新数据源中的列表
								AppDownloadManager.getInstance().cancelDownload(rightThumbData.info); // 删除
								
								notifyDataSetChanged();
								emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
							}
						},
						new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								selectedCount--;
								rightThumbData.selected = false;
								smallImageRightDelete.setVisibility(View.GONE);
							}
						});
			}
		});
		return convertView;
	}
	
	/**
	 * 管理中心壁纸缓存的view
	 * 
	 *
	 */
	private static class WallpaperManageViewHolder {
		private ImageView bigImage; // 大图
		private ImageView bigDelete; // 删除按钮
		private RelativeLayout bigDownloading; // 下载进度
		private ImageView smallLeftImage; // 左小图
		private ImageView smallRightImage; // 右小图
		private ImageView smallLeftDelete; // 左删除按钮
		private ImageView smallRightDelete; // 右删除按钮
		/**
		 * Overlays for the left and right images, shown unless their download state is 1.
		 */
		private RelativeLayout smallLeftDownloading;
		private RelativeLayout smallRightDownloading;
	}

	/**
	 * 壁纸数据缓存
	 * 
	 * 
	 */
	private class ThumbItem {
		// 数据实体类封装
		private DownloadItemInfo info;
		private boolean selected = false; // 默认item并未被选中,正常显示
		/**
		 * Reassigned on each bind to the icon of the row that last showed this item;
		 * clearSelection hides it through this reference.
		 */
		private ImageView deleteView; // 每个item的删除按钮的view,便于后期更新操作
	}
	

	/** Asks to confirm messageId; ok runs on OK, cancel on cancel or back. */
	private static void showConfirmDialog(Context context, int messageId, final OnClickListener ok,
			final OnClickListener cancel) {
		// The listeners are View click listeners used as plain callbacks and receive null, so they
		// must not read their argument; a new dialog is built and shown on each call and not kept.
		new android.app.AlertDialog.Builder(context).setMessage(messageId)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> ok.onClick(null))
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> cancel.onClick(null))
				.setOnCancelListener(dialog -> cancel.onClick(null)).show();
	}
}
