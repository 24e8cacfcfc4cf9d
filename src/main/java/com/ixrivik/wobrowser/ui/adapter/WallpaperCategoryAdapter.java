/*
 * Shows wallpaper categories as list rows: a leading run of big-thumbnail categories gets one
 * full-width row each, and every later pair of categories shares one row with two small
 * thumbnails. setCategories stores the list and counts that leading run into bigPicCount.
 * getCount, getItemViewType and getSmallPicView all derive their row-to-category mapping from that
 * count, so it must be set before the list binds rows. A tap on a thumbnail opens either the
 * sub-category screen or the category itself, and sends a click log event.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.WallpaperCategoryListResponse;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WallpaperCategoryAdapter extends BaseAdapter {

	private static final int typeBigPic = 0; // 大图类型
	private static final int typeSmallPic = 1; // 小图类型
	/**
	 * getViewTypeCount reports these two types so the ListView only recycles a row into one of the
	 * same kind, which keeps the ViewHolder fetched from a recycled tag holding the fields that
	 * row needs.
	 */
	private static final int viewTypeCount = 2;
	
	/**
	 * Cached in each row's tag: big rows fill only bigImage, small rows fill only the two images
	 * and two names.
	 */
	private static class ViewHolder {
		private ImageView bigImage;
		private ImageView smallImageLeft;
		private ImageView smallImageRight;
		private TextView nameLeft;
		private TextView nameRight;
	}
	private final boolean enabled = false;
	private Context context = null;
	private List<WallpaperCategoryListResponse> categories = null;
	// 大图数量
	private int bigPicCount = 0;

	public WallpaperCategoryAdapter(Context context) {
		this.context = context;
	}
	
	public List<WallpaperCategoryListResponse> getCategories() {
		return categories;
	}

	/**
	 * Counting stops at the first category whose thumbnail type is not "1", so a later "1" entry
	 * still shows as a small tile; for types 1,1,0,1 bigPicCount is 2.
	 */
	public void setCategories(List<WallpaperCategoryListResponse> wallpaperCategoryList) {
		this.categories = wallpaperCategoryList;

		bigPicCount = 0;
		for (WallpaperCategoryListResponse data : categories) {
			if (data.getThumbnailType().equals("1")) // 大图
				bigPicCount++;
			else
				break;
		}
	}

	@Override
	public int getCount() {
		// Example: 2 big categories and 6 others give 2 + 6/2 = 5 rows.
		return categories == null ? 0 : bigPicCount + (categories.size() - bigPicCount) / 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row position rather than a category; click handling reads categories
		// directly instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position < bigPicCount ? typeBigPic : typeSmallPic;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		return type == typeBigPic ? getBigPicView(position, convertView) : getSmallPicView(position, convertView);
	}

	private View getBigPicView(final int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.wallpaper_category_list_item_bigpic, null);
			holder.bigImage = (ImageView) convertView.findViewById(R.id.big_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bigImage.getLayoutParams();
		// The row height comes from UiHelper.getHeightForRatio for a 560:1440 ratio and is
		// reapplied on every bind, including recycled rows.
		params.height = UiHelper.getHeightForRatio(560 / 1440f);
		holder.bigImage.setLayoutParams(params);

		// Big rows come first, so the row position is also the category index.
		final WallpaperCategoryListResponse data = categories.get(position);

		ImageLoader.getInstance().displayImage(data.getCategoryThumbnail(), holder.bigImage,
				MyApplication.getInstance().getBannerImageOptions());

		holder.bigImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isEmpty is checked first so that a null sub-category flag falls through to
				// opening the category instead of calling equals on null.
				if (!TextUtils.isEmpty(data.getIsSubCategory()) && data.getIsSubCategory().equals("2")) { // 子分类
					openSubCategories(context, data.getList(), data.getCategoryName());
				} else
					UiHelper.openCategory(context, data.getTag(), data.getCategoryName(), null);
				
				// Big rows log clickEvent00153 in both branches, passing the row position and
				// category name.
				com.ixrivik.tools.push.LogPush.sendLog4Entertainment("clickEvent00153", -1, -1, position, -1, data.getCategoryName());
			}
		});

		return convertView;
	}

	private View getSmallPicView(final int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.wallpaper_category_list_item_smallpic, null);
			holder.smallImageLeft = (ImageView) convertView.findViewById(R.id.small_img_left);
			holder.smallImageRight = (ImageView) convertView.findViewById(R.id.small_img_right);
			holder.nameLeft = (TextView) convertView.findViewById(R.id.category_name_left);
			holder.nameRight = (TextView) convertView.findViewById(R.id.category_name_right);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both small images receive the same params object, so they always share one height.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.smallImageLeft.getLayoutParams();
		params.height = UiHelper.getHeightForRatio(480 / 1440f);
		holder.smallImageLeft.setLayoutParams(params);
		holder.smallImageRight.setLayoutParams(params);

		// Example: with bigPicCount 2, row 3 shows categories 2 + (3 - 2) * 2 = 4 on the left and
		// 5 on the right.
		final WallpaperCategoryListResponse leftThumbData = categories.get(bigPicCount + (position - bigPicCount) * 2);
		final WallpaperCategoryListResponse rightThumbData = categories.get(bigPicCount + (position - bigPicCount) * 2 + 1);

		ImageLoader.getInstance().displayImage(leftThumbData.getCategoryThumbnail(), holder.smallImageLeft,
				MyApplication.getInstance().getWallpaperCategorySmallOptions());
		ImageLoader.getInstance().displayImage(rightThumbData.getCategoryThumbnail(), holder.smallImageRight,
				MyApplication.getInstance().getWallpaperCategorySmallOptions());

		holder.nameLeft.setText(leftThumbData.getCategoryName());
		holder.nameRight.setText(rightThumbData.getCategoryName());

		holder.smallImageLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Small tiles log clickEvent00153 when opening sub-categories and clickEvent00152
				// with value 2 when opening a category.
				if (!TextUtils.isEmpty(leftThumbData.getIsSubCategory()) && leftThumbData.getIsSubCategory().equals("2")) { // 子分类
					openSubCategories(context, leftThumbData.getList(),
							leftThumbData.getCategoryName());
					com.ixrivik.tools.push.LogPush.sendLog4Entertainment("clickEvent00153", -1, -1, position, -1, leftThumbData.getCategoryName());
				} else {
					UiHelper.openCategory(context, leftThumbData.getTag(), leftThumbData.getCategoryName(), null);
					PushLogReporter.reportClickEvent2("clickEvent00152", 2, leftThumbData.getCategoryName());
				}
			}
		});

		holder.smallImageRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(rightThumbData.getIsSubCategory()) && rightThumbData.getIsSubCategory().equals("2")) { // 子分类
					openSubCategories(context, rightThumbData.getList(),
							rightThumbData.getCategoryName());
					com.ixrivik.tools.push.LogPush.sendLog4Entertainment("clickEvent00153", -1, -1, position, -1, rightThumbData.getCategoryName());
				} else {
					UiHelper.openCategory(context, rightThumbData.getTag(), rightThumbData.getCategoryName(), null);
					PushLogReporter.reportClickEvent2("clickEvent00152", 2, rightThumbData.getCategoryName());
				}
			}
		});

		return convertView;
	}


	/** Opens the list of a category's sub-categories. */
	private static void openSubCategories(Context context,
			List<com.ixrivik.wobrowser.bean.WallpaperSubCategoryListResponse> list, String name) {
		android.content.Intent intent = new android.content.Intent(context,
				com.ixrivik.wobrowser.ui.WallPaperSubCategoryActivity.class);
		// The list is copied into a new ArrayList so it can go into the intent as a Serializable
		// extra.
		intent.putExtra(com.ixrivik.wobrowser.ui.WostoreConstants.WALLPAPER_SUB_CATEGORY_LIST,
				new ArrayList<com.ixrivik.wobrowser.bean.WallpaperSubCategoryListResponse>(list));
		// WallPaperSubCategoryActivity receives the parent category name under this key alongside
		// the sub-category list.
		intent.putExtra("wallpaper_category_name", name);
		context.startActivity(intent);
	}
}
