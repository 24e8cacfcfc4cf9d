/*
 * Shows at most two featured apps, each on its own background drawable, with icon, name, download
 * count, description and size, plus a download button wired to AppDownloadManager. The two row
 * views are cached after their first build and returned unchanged on later getView calls. setItems
 * must therefore run to clear that cache and force a rebind when the data changes. Each row's
 * holder owns a DownloadUpdateItem that the download manager refreshes by package name.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AllTypeListResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 
 * <p>
 * Description:每日应用的数据显示
 * </p>
 */

public class EverydayAppAdapter extends BaseAdapter {

	/**
	 * Both the constructor and setItems copy entries into this list instead of keeping the
	 * caller's list.
	 */
	private ArrayList<AllTypeListResponse> items = new ArrayList<AllTypeListResponse>();
	/**
	 * Indexed by position; because getCount caps at two, positions 0 and 1 are the only indexes
	 * used.
	 */
	private int[] backgrounds = new int[] { R.drawable.everyday_item_one,
			R.drawable.everyday_item_two };

	private Context context;
	
	private LayoutInflater inflater;
	private int columnWidth;

	public EverydayAppAdapter(Context mContext,
			ArrayList<AllTypeListResponse> myEditorRecomAppList) {

		context = mContext;
		inflater = LayoutInflater.from(mContext);
		items.addAll(myEditorRecomAppList);
		// 获得宽度
		columnWidth = UiHelper.getColumnWidth();

	}

	public void setItems(ArrayList<AllTypeListResponse> myEditorRecomAppList) {

		items.clear();
		items.addAll(myEditorRecomAppList);
		// Dropping the cached views makes the next getView rebuild both rows with the new data;
		// without this step the old rows would keep showing.
		firstView = null;
		secondView = null;

		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// For example, 5 items give 2 rows, 1 item gives 1 row and 0 items give 0 rows.
		return (items.size() <= 2 ? items.size() : 2);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	// the two item views are built once and reused afterwards
	private View firstView;
	private View secondView;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Once a view for position 0 or 1 has been built, it is returned as is until setItems drops it.
		if(firstView != null && position == 0) {
			return firstView;
		}
		if(secondView != null && position == 1) {
			return secondView;
		}
		
		
		EverydayViewHolder holder = null;
		// A holder is reused only when the recycled view carries an EverydayViewHolder tag;
		// otherwise a new row is inflated.
		if (convertView != null && convertView.getTag() instanceof EverydayViewHolder) {
			holder = (EverydayViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.everyday_app_adapter, null);
			holder = new EverydayViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.zwares_item_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.category = (TextView) convertView.findViewById(R.id.category);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.downloadButton = (Button) convertView.findViewById(R.id.zwares_downloading);
			// This keyed tag is stored under a resource id so it does not clash with the plain tag
			// holding the view holder.
			holder.downloadButton.setTag(R.drawable.everyday_item_download, "everyday");
			holder.categoryLayout = (LinearLayout) convertView.findViewById(R.id.recommend_category_layout);
			holder.downloadLayout = (LinearLayout) convertView.findViewById(R.id.recommend_download);
			holder.desc = (TextView) convertView.findViewById(R.id.recommend_desc);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.recommend_progressbar);
			holder.percentText = (TextView) convertView.findViewById(R.id.download_percent);
			holder.stateText = (TextView) convertView.findViewById(R.id.recommend_state);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout01);
			convertView.setTag(holder);
		}
		
		//背景色
		holder.itemLayout.setBackgroundResource(backgrounds[position]);
		final AllTypeListResponse allTypeListResponse = items.get(position);
		// Resetting to the default icon before the async load stops a recycled row from briefly
		// showing the previous app's icon.
		holder.icon.setImageResource(R.drawable.defaulticon);
		holder.icon.setTag(allTypeListResponse.getID());
		ImageLoader.getInstance().displayImage(allTypeListResponse.getIconURL(),
				holder.icon, MyApplication.getInstance().getDefaultIconOptions());
		
		holder.name.setText(allTypeListResponse.getName());
		// The category text view shows the formatted download count, not a category.
		holder.category.setText(UiHelper.formatDownloadCount(allTypeListResponse.getDownloadCount()));
		holder.desc.setText(allTypeListResponse.getDesc());
		holder.size.setText(UiHelper.formatSize( allTypeListResponse.getSize()));
		holder.bindPackageName(allTypeListResponse.getPackageName());
		AppDownloadManager.getInstance().refreshItemView(holder.getUpdateItem(), allTypeListResponse.getPackageName());
		final EverydayViewHolder holderRef = holder;
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The numeric ID is passed as a string. The channel is the fixed value 54 and the
				// position is always 0 rather than the row index, and an empty or null size gives
				// 0.
				DownloadItemInfo info = new DownloadItemInfo("" + allTypeListResponse.getID(), allTypeListResponse.getName(), 
						allTypeListResponse.getIconURL(), allTypeListResponse.getPackageName(), null, 
						54, 0, 
						TextUtils.isEmpty(allTypeListResponse.getSize()) ? 0 : Long.valueOf(allTypeListResponse.getSize()));
				info.setReferer(allTypeListResponse.getReferer());
				info.setServerPosition(allTypeListResponse.getPosition());
				AppDownloadManager.getInstance().handleItemButtonClickSecond(holderRef.getUpdateItem(), info, v);
			}
		});
		
		// Caches the bound view for its slot; only positions 0 and 1 can reach this point.
		if (position == 0) {
			firstView = convertView;
		} else if (position == 1) {
			secondView = convertView;
		}
		
		return convertView;

	}

	class EverydayViewHolder implements DownloadUpdateProvider {

		ImageView icon;
		TextView name;
		TextView category;
		TextView size;
		TextView desc;
		Button downloadButton;
		LinearLayout categoryLayout;
		LinearLayout downloadLayout;
		ProgressBar progressBar;
		TextView percentText;
		RelativeLayout itemLayout;
		TextView stateText;
		
		private DownloadUpdateItem downloadItem;
		@Override
		public DownloadUpdateItem getUpdateItem() {
			return downloadItem;
		}
		
		/**
		 * Builds the DownloadUpdateItem from this row's widgets on the first bind, then only
		 * updates its package name, which refreshItemView uses right after.
		 */
		public void bindPackageName(String packageName) {
			if (downloadItem == null) {
				downloadItem = new DownloadUpdateItem(categoryLayout, downloadLayout, downloadButton, progressBar, stateText, percentText);
			}
			downloadItem.setPackageName(packageName);
		}
	}

}
