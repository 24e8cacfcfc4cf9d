/*
 * Shows wallpaper subcategories as a list with one large thumbnail per row; tapping a thumbnail
 * calls UiHelper.openWallpaperList with that subcategory's tag and name and reports a click event.
 * The list is held by reference from setCategories, and a null list counts as 0 rows.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.WallpaperSubCategoryListResponse;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 二级分组列表适配器
 *
 */
public class WallpaperCategoryAdapter2 extends BaseAdapter {
	
	private Context context = null;
	private List<WallpaperSubCategoryListResponse> categories = null; // 图片分类信息

	/**
	 * 构造方法
	 */
	public WallpaperCategoryAdapter2(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 填充图片分类信息
	 */
	public void setCategories(List<WallpaperSubCategoryListResponse> wallpaperSubCategoryList) {
		// Only swaps the reference; call notifyDataSetChanged afterwards to redraw.
		this.categories = wallpaperSubCategoryList;
	}
	
	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below getCount, since it indexes the list directly.
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WallpaperCategoryViewHolder holder = null;
		
		// A recycled view always carries a WallpaperCategoryViewHolder because this adapter
		// inflates a single row layout.
		if (convertView == null) {
			holder = new WallpaperCategoryViewHolder();
			convertView = View.inflate(context, R.layout.wallpaper_category_list_item_bigpic, null);
			holder.image = (ImageView) convertView.findViewById(R.id.big_img);
			convertView.setTag(holder);
		} else {
			holder = (WallpaperCategoryViewHolder) convertView.getTag();
		}
		
		// 动态设置图片高度
		LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) holder.image.getLayoutParams());
		// The image's parent must be a LinearLayout for the cast above; the height is set from a
		// 0.5 ratio through UiHelper on every bind, so recycled rows get it too.
		layoutParams.height = UiHelper.getScaledHeight(0.5f);
		holder.image.setLayoutParams(layoutParams);
		
		final WallpaperSubCategoryListResponse data = categories.get(position);
		// 指定图片的url,并且显示到图片控件上
		ImageLoader.getInstance().displayImage(data.getCategoryThumbnail(), holder.image, MyApplication.getInstance().getBigPicOptions());
		// The listener is replaced on each bind so a recycled row opens the subcategory it now
		// shows.
		holder.image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 跳转到图片列表页面
				UiHelper.openWallpaperList(
						context, 
						data.getTag(), 
						data.getCategoryName(),
						null);
				// 埋点数据上报
				PushLogReporter.reportClickEvent("clickEvent00152", 2, data.getCategoryName());
				
			}
		});
		
		return convertView;
	}
	
	/**
	 * 二级分组缓存的view
	 * 
	 *
	 */
	private static class WallpaperCategoryViewHolder {
		private ImageView image;
	}

}
