/*
 * Builds at most two recommended-app rows for a popup, each with its own background drawable, an
 * icon loaded through ImageLoader, a name, a download count, a description and a size. The app
 * list is copied on construction and replaced through setEditorRecomAppList, which also drops the
 * two cached row views so getView binds fresh data. Each row's ViewHolder owns one
 * DownloadUpdateItem that wraps its progress widgets. getView registers that item with
 * WostoreDownloadManager for the row's package, and button clicks go to the same manager with a
 * DownloadItemInfo built from the row's data.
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

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AllTypeListResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EverydayPopupRecommendAppAdapter extends BaseAdapter {
  
    private Context myContext;
    private LayoutInflater inflater;

	private int mWidth;

	/**
	 * Row views kept after their first binding for positions 0 and 1. Both are null until getView
	 * builds them, and again after setEditorRecomAppList.
	 */
	private View firstRowView;
	private View secondRowView;

	/**
	 * The adapter's own list. Callers' lists are copied into it with addAll, so later changes to a
	 * caller's list do not reach this adapter until setEditorRecomAppList is called again.
	 */
	private ArrayList<AllTypeListResponse> myEditorRecomAppList = new ArrayList<AllTypeListResponse>();
	/**
	 * Background for each row, indexed by position in getView, so it must hold at least as many
	 * entries as getCount can return.
	 */
	private int[] bgImage = {R.drawable.everyday_item_one, R.drawable.everyday_item_two};
	
	/**
	 * Copies the given list into the adapter's own list; a null list makes addAll throw a
	 * NullPointerException.
	 */
	public EverydayPopupRecommendAppAdapter(Context mContext,
			ArrayList<AllTypeListResponse> mEditorRecomAppList) {
		this.myContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.myEditorRecomAppList.addAll(mEditorRecomAppList);
		mWidth = WostoreUtils.getScreenWidth();
	}
	
	public void setEditorRecomAppList(ArrayList<AllTypeListResponse> mEditorRecomAppList) {
		this.myEditorRecomAppList.clear();
		this.myEditorRecomAppList.addAll(mEditorRecomAppList);
		// The cached rows must be cleared because getView returns them unchanged; without this the
		// popup would keep showing the previous apps.
		firstRowView = null;
		secondRowView = null;
		this.notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		// Capped at two because bgImage and the firstRowView/secondRowView cache only cover positions 0 and 1.
		// For example, 5 apps give 2 rows and 1 app gives 1 row.
		return myEditorRecomAppList.size() <= 2 ? myEditorRecomAppList.size() : 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the app entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Once a row for position 0 or 1 has been built, later calls return that same view without
		// rebinding it. setEditorRecomAppList clears these cached views so new data is bound.
		if(firstRowView != null && position == 0){
			return firstRowView;
		} else if(secondRowView != null && position == 1) {
			return secondRowView;
		}
		final ViewHolder holder;
		// Inflates a new row when there is nothing to recycle or the recycled view carries a tag
		// of another type; otherwise its holder is reused.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = inflater.inflate(R.layout.everyday_app_adapter, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.zwares_item_image);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.name);
			holder.categoryTextView = (TextView) convertView
					.findViewById(R.id.category);
			holder.sizeTextView = (TextView) convertView
					.findViewById(R.id.size);
			holder.chooseBtn = (Button) convertView
					.findViewById(R.id.zwares_downloading);
			// The key for View.setTag(int, Object) must be a resource id, so a drawable id serves
			// as the key here.
			holder.chooseBtn.setTag(R.drawable.everyday_item_download, "everyday");
			holder.appInfoLayout = (LinearLayout) convertView.findViewById(R.id.recommend_category_layout);
			holder.progressLayout = (LinearLayout) convertView.findViewById(R.id.recommend_download);
			holder.desc = (TextView) convertView.findViewById(R.id.recommend_desc);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.recommend_progressbar);
			holder.percentTextview = (TextView) convertView.findViewById(R.id.download_percent);
			holder.recommendState = (TextView) convertView.findViewById(R.id.recommend_state);
			holder.bgLayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout01);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bgLayout.setBackgroundResource(bgImage[position]);
		final AllTypeListResponse allTypeListResponse = myEditorRecomAppList.get(position);
		// The default icon is set first so that a recycled row does not show the previous app's
		// icon while the new one loads. The tag records which app the ImageView is bound to.
		holder.imageView.setImageResource(R.drawable.defaulticon);	
		holder.imageView.setTag(allTypeListResponse.getID());
		ImageLoader.getInstance().displayImage(allTypeListResponse.getIconURL(), holder.imageView, MyApplication.getInstance().getImageOptions());
		holder.nameTextView.setText(allTypeListResponse.getName());
		holder.categoryTextView.setText(WostoreUtils.formatDownloadTimes(allTypeListResponse.getDownloadCount()));
		holder.desc.setText(allTypeListResponse.getDesc());
		holder.sizeTextView.setText(WostoreUtils.formatSize(allTypeListResponse.getSize()));
		// Creates the holder's DownloadUpdateItem on first use and points it at this row's
		// package. The manager then sets the button and progress widgets from that package's
		// current download state.
		holder.setDownloadUpdateItem(allTypeListResponse.getPackageName());
		WostoreDownloadManager.getInstance().initDisplayApplist(holder.getDownloadUpdateItem(), allTypeListResponse.getPackageName());
		holder.chooseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built on each click from the row's data. An empty size string becomes 0; any
				// other size is parsed with Long.valueOf, so "2048" gives 2048 and non-numeric
				// text throws NumberFormatException.
				DownloadItemInfo downloadItemInfo = new DownloadItemInfo(
						allTypeListResponse.getID() + "",
						allTypeListResponse.getName(),
						allTypeListResponse.getIconURL(),
						allTypeListResponse.getPackageName(), null,
						54,
						0,
						TextUtils.isEmpty(allTypeListResponse.getSize()) ? 0
								: Long.valueOf(allTypeListResponse.getSize()));
				downloadItemInfo.setReferer(allTypeListResponse.getReferer());
				downloadItemInfo.setServerPosition(allTypeListResponse.getPosition());
				WostoreDownloadManager.getInstance().buttonClickHandler(holder.getDownloadUpdateItem(), downloadItemInfo, v);
			}
		});
		// Caches the bound row so that later getView calls for this position skip binding.
		if(position == 0){
			firstRowView = convertView;
		}else if( position == 1){
			secondRowView = convertView;
		}
		return convertView;
	}
	
	class ViewHolder implements IViewHolder{
		ImageView imageView;
		TextView nameTextView;
		TextView categoryTextView;
		TextView sizeTextView;
		Button chooseBtn;
		LinearLayout appInfoLayout;
		LinearLayout progressLayout;
		TextView desc;
		ProgressBar progressBar;
		TextView recommendState;
		TextView percentTextview;
		RelativeLayout bgLayout;
		@Override
		public DownloadUpdateItem getDownloadUpdateItem() {
			return downloadUpdateItem;
		}
		/**
		 * Each holder keeps one DownloadUpdateItem, so a recycled row keeps the same progress
		 * widgets and only its package name changes.
		 */
		public void setDownloadUpdateItem(String packageName) {
			if (downloadUpdateItem == null) {
				downloadUpdateItem = new DownloadUpdateItem(appInfoLayout, progressLayout,
						chooseBtn, progressBar, recommendState, percentTextview);
			}
			downloadUpdateItem.setPackageName(packageName);

		}
		private DownloadUpdateItem downloadUpdateItem;
	}

}
