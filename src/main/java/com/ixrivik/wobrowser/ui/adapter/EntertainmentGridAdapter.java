/*
 * Feeds a grid of entertainment categories. Each cell shows a name and a remote icon loaded
 * through ImageLoader, with a placeholder chosen from the item's numeric type. Cell and icon sizes
 * are derived once in the constructor from the screen size minus the title and bottom-bar
 * dimensions. setDataList either adopts a list from the caller or, when useDefaultData is set,
 * rebuilds six built-in entries from the parallel static arrays.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DigitalContentListResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the entertainment categories.
 */
public class EntertainmentGridAdapter extends BaseAdapter {
	
	/**
	 * These three arrays are parallel and indexed by type minus one. Each must stay six long to
	 * match displayOptions and the loops bounded at 6.
	 */
	public final static String[] categoryNames = {"视频", "阅读", "壁纸", "铃声", "音乐", "亲子"};
	private final static int[] categoryIcons = {R.drawable.entertainment_video_default, R.drawable.entertainment_reader_default, R.drawable.entertainment_wallpaper_default,
		R.drawable.entertainment_ring_default, R.drawable.entertainment_music_default, R.drawable.parenting_default};
	private final static String[] categoryLinks = {"", "", "", "http://m.diyring.cc/friend/5c48496d9568899c", "http://m.xiami.com/?from=wo", 
		"http://m.beva.com/erge/?f=alading&bd_source_light=2475305?from=chinaunicom"};
	private Context context = null;
	
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int itemSize = 0;
	
	private String[] iconUrls = {"", "", "", "", "", ""};
	private DisplayImageOptions[] displayOptions = new DisplayImageOptions[6];
	
	private List<DigitalContentListResponse> dataList = null;
	/**
	 * When set, the list is filled with the built-in categories instead of the given data.
	 */
	private boolean useDefaultData = false;
	
	private static class EntertainmentViewHolder {
		TextView title;
		ImageView icon;
	}
	
	/**
	 * 
	 * @param context {@link Context}
	 */
	public EntertainmentGridAdapter(Context context) {
		
		this.context = context;
		screenWidth = MyApplication.getInstance().getScreenWidth();
		screenHeight = MyApplication.getInstance().getScreenHeight();
		// Usable height is the screen height minus the title and bottom bar. For example, 1280 -
		// 96 - 100 = 1084 gives cells 1084 / 3 = 361 px tall and icons 1084 / 6 = 180 px square.
		itemSize = screenHeight - this.context.getResources().getDimensionPixelOffset(R.dimen.title_dis) - this.context.getResources().getDimensionPixelOffset(R.dimen.title_bottom_height);
		
		// one set of display options per category, each with its own placeholder icon
		for (int i = 0; i < 6; ++i) {

			BitmapFactory.Options option = new BitmapFactory.Options();
			// Purgeable, input-shareable decoding lets the system reclaim decoded bitmap memory,
			// which matters with six cached placeholder sets.
			option.inPurgeable = true;
			option.inInputShareable = true;
			
			displayOptions[i] = new DisplayImageOptions.Builder()
					.showStubImage(categoryIcons[i])
					.showImageForEmptyUri(categoryIcons[i])
					.showImageOnFail(categoryIcons[i])
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.decodingOptions(option)
					.build();
		}
		
		// With useDefaultData false and a null argument, this leaves dataList null, so getCount
		// returns 0 until a list is set.
		setDataList(null);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		
		return dataList == null ? 0 : dataList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		
		// Returns the position itself, not the data item; use getDataList() to reach the entry.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		EntertainmentViewHolder holder = null;
		// Cells are recycled through the holder stored in the tag, so findViewById runs only for
		// newly inflated cells.
		if(null == convertView) {
			holder = new EntertainmentViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.entertainment_grid_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.entertainment_grid_text);
			holder.icon = (ImageView) convertView.findViewById(R.id.entertainment_grid_image);
			convertView.setTag(holder);
		}else {
			holder = (EntertainmentViewHolder) convertView.getTag();
		}
		
		// types 1..6 select the matching placeholder, anything else falls back to the first
		int type = 0;
		DigitalContentListResponse data = dataList.get(position);
		// Type "3" selects index 2; an empty type, or "0" or "7", keeps index 0.
		if (!TextUtils.isEmpty(data.getType()) && Integer.parseInt(data.getType()) >= 1 && Integer.parseInt(data.getType()) <= 6) {
			type = Integer.parseInt(data.getType()) - 1;
		}
		
		holder.title.setText(data.getName());
		ImageLoader.getInstance().displayImage(data.getIconURL(), holder.icon, displayOptions[type]);
		// Layout params are rebuilt on every bind so recycled cells keep the computed size; a
		// width of screenWidth / 3 gives three columns.
		holder.icon.setLayoutParams(new LinearLayout.LayoutParams(itemSize / 6, itemSize / 6));
		convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 3, itemSize / 3));
		
		return convertView;
	}

	/**
	 * @return the dataList
	 */
	public List<DigitalContentListResponse> getDataList() {
		return dataList;
	}

	/**
	 * @param digitalContentList the dataList to set; ignored when null
	 */
	public void setDataList(List<DigitalContentListResponse> digitalContentList) {
		
		if (!useDefaultData) {
			if (digitalContentList != null) {
				// The list is kept by reference, so later changes by the caller show in the grid.
				// A null argument is ignored and keeps the previous list, and this method does not
				// call notifyDataSetChanged.
				this.dataList = digitalContentList;
			}
		} else {
			dataList = new ArrayList<DigitalContentListResponse>();
			DigitalContentListResponse data;
			for (int i = 0; i < 6; ++i) {
				// No icon URL is set on built-in entries, so ImageLoader shows each type's
				// empty-URI placeholder.
				data = new DigitalContentListResponse();
				data.setName(categoryNames[i]);
				data.setType(String.valueOf(i + 1));
				data.setLinkURL(categoryLinks[i]);
				dataList.add(data);
			}
		}
	}
}
