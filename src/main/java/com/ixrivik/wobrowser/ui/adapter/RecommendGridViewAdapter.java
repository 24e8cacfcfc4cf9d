/*
 * Shows recommended apps in a grid, each cell with an icon, a name and a download progress line,
 * tied by package name to WostoreDownloadManager's queue. Each bind registers the cell's
 * DownloadUpdateItem with the download manager so it can drive the progress views. A tap starts a
 * download for an unqueued app, installs one in state 1, or passes the item to buttonClickHandler.
 * Position 0 is special: its first bound view is cached in firstCellView and handed back for
 * repeated requests. setDataList keeps the caller's list and does not refresh the grid.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AllTypeListResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 推荐应用适配器
 * 
 *
 */
public class RecommendGridViewAdapter extends BaseAdapter{

	private Context myContext;
	private ArrayList<AllTypeListResponse> dataList = new ArrayList<AllTypeListResponse>();
	/**
	 * Counts consecutive getView calls for position 0. Any other position resets it to 0.
	 */
	private int positionZeroCalls = 0;
	/**
	 * Stays null until position 0 is bound for the first time.
	 */
	private View firstCellView;
	
	public RecommendGridViewAdapter(Context mContext){
		this.myContext = mContext;
	}
	
	@Override
	public int getCount(){
		return this.dataList.size();
	}

	@Override
	public Object getItem(int position){
		// There is no item object; the position stands as the item.
		return position;
	}
	
	@Override
	public long getItemId(int position){
		return position;
	}
	
	
	/**
	 * A request for cell 0 that is not the next cell being added gets the cached firstCellView back when
	 * it exists. Every other request binds its cell.
	 */
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// For example, if the grid already holds 4 children and asks again for position 0, the
		// cached cell is returned. With 0 children, position 0 is the next cell and goes on to
		// bind.
		if(position != parent.getChildCount() && position == 0 && firstCellView != null){
			return firstCellView;
		}
		// positionZeroCalls counts back-to-back calls for position 0. From the second such call on, the
		// cached view is returned without binding again.
		if(position == 0){
			positionZeroCalls += 1;
		}else{
			positionZeroCalls = 0;
		}
		// Requests for 0 then 0 move the counter to 1 then 2, so the second returns the cache.
		// Requests 0, 1, 0 give 1, 0, 1, so both position-0 requests bind.
		if(positionZeroCalls > 1){
			return firstCellView ;
		}
		final AllTypeListResponse data = dataList.get(position);
		// An app absent from the queue counts as state 0.
		DownloadItemInfo info = WostoreDownloadManager.getDownloadQueue().get(data.getPackageName());
		int state = 0;
		if(info != null){
			state = info.getDownloadState();
		}
		ViewHolder holder;
		// States 2 and 3 force a newly inflated view even when convertView exists, so those cells
		// get a fresh holder and a fresh DownloadUpdateItem.
		if(convertView == null || state == 3 || state == 2){
			holder = new ViewHolder();
			convertView = View.inflate(myContext, R.layout.manager_recommed_item, null);
			holder.appIcon= (ImageView) convertView.findViewById(R.id.manage_update_recommend_icon);
			holder.appName = (TextView) convertView.findViewById(R.id.manage_update_recommend_name);
			holder.downloadProgress = (TextView) convertView.findViewById(R.id.manage_update_recommend_progress);
			holder.downloadProgressbar = (ProgressBar) convertView.findViewById(R.id.manage_update_recommend_progressbar);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first binding of position 0 (positionZeroCalls of 1) is cached as firstCellView.
		if(positionZeroCalls > 0){
			firstCellView = convertView;
		}
		//日志上报
		LogPush.sendLog4AppShow(1, null, data.getPosition(), position, data.getReferer());
		holder.appName.setText(data.getName());
		holder.appIcon.setTag(data.getID());
		// The bar is reset to 0 before initDisplayApplist restores it from the queue for this
		// package.
		holder.downloadProgressbar.setProgress(0);
		ImageLoader.getInstance().displayImage(data.getIconURL(),holder.appIcon,MyApplication.getInstance().getImageOptions());
		// One DownloadUpdateItem is kept per holder. It is created on the first bind and only
		// relabeled with the new package name on reuse.
		holder.setDownloadUpdateItem(holder.appName, holder.downloadProgress, data.getPackageName(), holder.downloadProgressbar);
		WostoreDownloadManager.getInstance().initDisplayApplist(holder.getDownloadUpdateItem(), data.getPackageName());
		// Queried after initDisplayApplist. When the package is not queued, the cell shows no
		// progress text, hides the bar and uses the download icon.
		DownloadItemInfo downloadInfo = WostoreDownloadManager.getDownloadQueue().get(data.getPackageName());
		if(downloadInfo == null){
			holder.downloadProgress.setText("");
			holder.downloadProgressbar.setVisibility(View.GONE);
			changeTextviewDrawable(myContext, holder.appName, R.drawable.xiazaiicon);
		}
		final ViewHolder clickHolder = holder;
		convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Queried at click time rather than bind time, so a state change after binding
					// is honored.
					DownloadItemInfo clickedItem = WostoreDownloadManager.getDownloadQueue().get(data.getPackageName());
					if(clickedItem == null){
						clickHolder.downloadProgress.setText("0%");
						clickHolder.downloadProgressbar.setVisibility(View.VISIBLE);
						changeTextviewDrawable(myContext, clickHolder.appName, R.drawable.pause);
						// A new item takes its size from the app's size string: empty gives 0, and
						// a non-numeric value makes Long.valueOf throw NumberFormatException.
						clickedItem = new DownloadItemInfo(data.getID() + "", data.getName(), data.getIconURL(), data.getPackageName(), null, 51, position, TextUtils.isEmpty(data.getSize()) ? 0 : Long.valueOf(data.getSize()));
						clickedItem.setServerPosition(data.getPosition());
						clickedItem.setReferer(data.getReferer());
					}else{
						switch (clickedItem.getDownloadState()) {
						// State 1 installs from the queued item's file path and returns without
						// calling buttonClickHandler. The flag passed is true when the item is in
						// flow mode or is a flow gift.
						case 1:
							DownloadItemInfo downLoadItem = WostoreDownloadManager.getDownloadQueue().get(data.getPackageName());
							WostoreUtils.installApk(downLoadItem.getFilePath(), clickedItem.isFlowMode() || clickedItem.isFlowGift());
						
							return;
						default:
							break;
						}
					}
					// New items and every state other than 1 are passed to buttonClickHandler with
					// this cell's DownloadUpdateItem and name view.
					WostoreDownloadManager.getInstance().buttonClickHandler(clickHolder.getDownloadUpdateItem(),clickedItem, clickHolder.appName);
				}
				
		});
		return convertView;
	}
	
	
	private static class ViewHolder {
		private ImageView appIcon;
		private TextView appName;
		private TextView downloadProgress;
		private ProgressBar downloadProgressbar;
		private DownloadUpdateItem downloadUpdateItem;
		
		public DownloadUpdateItem getDownloadUpdateItem() {
			return downloadUpdateItem;
		}

		public void setDownloadUpdateItem(TextView name, TextView progress, String packageName, ProgressBar progressBar) {
			if(downloadUpdateItem == null){
				downloadUpdateItem = new DownloadUpdateItem(null, null, null, progressBar, name, progress);
			} 
			downloadUpdateItem.setPackageName(packageName);
		}

	}
	
	/**
	 * setCompoundDrawables uses the drawable's bounds as given, so the bounds are set to the
	 * minimum size first. The drawable is placed to the left of the text.
	 */
	private void changeTextviewDrawable(Context ctx ,TextView tv , int resId ) {
		Drawable drawable = ctx.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
	}

	public ArrayList<AllTypeListResponse> getDataList() {
		return dataList;
	}

	/**
	 * Keeps the given list by reference without notifying, so the grid changes only after
	 * notifyDataSetChanged is called.
	 */
	public void setDataList(ArrayList<AllTypeListResponse> dataList) {
		this.dataList = dataList;
	}
	
}
