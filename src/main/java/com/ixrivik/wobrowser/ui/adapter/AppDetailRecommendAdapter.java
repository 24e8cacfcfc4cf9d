/*
 * Shows apps related to the one on a detail page, binding each row to its name, size, description,
 * download count and icon. Each row's ViewHolder owns a DownloadUpdateItem built from its views,
 * which is handed to WostoreDownloadManager at bind time and again when the download button is
 * pressed. Tapping the rest of the row opens that app's detail page and finishes the current
 * activity, so the context must be an AppDetailActivity. Every bind also sends a product show log
 * carrying the recommendation source.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.bean.RelatedAppListResponse;
import com.ixrivik.wobrowser.ui.AppDetailActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AppDetailRecommendAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * 相关推荐渠道
	 */
	private int channel;
	
	/**
	 * 相关推荐的应用的集合
	 */
	private ArrayList<RelatedAppListResponse> list = new ArrayList<RelatedAppListResponse>();
	/**
	 * 推荐源
	 */
	private String indexRlate;
	public AppDetailRecommendAdapter(Context context,ArrayList<RelatedAppListResponse> 
	list,int channel,String indexRlate){
		mContext = context;
		// The caller's list is kept as is; getCount and getView read it directly.
		this.list = list;
		this.channel =  channel;
		this.indexRlate = indexRlate;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final RelatedAppListResponse data = list.get(position);
		
		// Stays 0 for apps absent from the download queue, which lets a tagged view be reused.
		int state = 0;
		DownloadItemInfo info = WostoreDownloadManager.getDownloadQueue().get(data.getPackageName());
		if(info != null){
			state = info.getDownloadState();
		}
		ViewHolder viewHolder;
		// 下载状态为3或2时不复用旧视图
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder) ||state == 3 ||
			state == 2) {
			// A new holder also gets a new DownloadUpdateItem below, since setDownloadUpdateItem
			// only builds one when the holder has none.
			viewHolder = new ViewHolder();
			convertView = convertView.inflate(mContext,
					R.layout.list_item_at_advertlist, null);
			
			viewHolder.appName = (TextView) convertView
					.findViewById(R.id.app_name);
			
			viewHolder.downloadBtn = (Button) convertView
					.findViewById(R.id.download_button);
			
			viewHolder.recommendText = (TextView) convertView
					.findViewById(R.id.app_recommend);
			
			viewHolder.appIcon = (ImageView) convertView
					.findViewById(R.id.app_icon);
			
			viewHolder.appSize = (TextView) convertView
					.findViewById(R.id.app_size);
			
			viewHolder.descText = (TextView) convertView
					.findViewById(R.id.app_desc);
			
			viewHolder.downLoadTimes = (TextView) convertView
					.findViewById(R.id.app_download_times);
			
			viewHolder.selectLayout = (LinearLayout) convertView
					.findViewById(R.id.select_layout);
			
			viewHolder.appInfoLayout = (LinearLayout)convertView
			.findViewById(R.id.app_info);
			
			viewHolder.progressLayout = (LinearLayout)convertView
			.findViewById(R.id.progress_layout);
			
			viewHolder.progressBar = (ProgressBar)convertView
			.findViewById(R.id.download_progress);
			
			viewHolder.progressPercent = (TextView)convertView
			.findViewById(R.id.download_percent);
			
			viewHolder.progressStatu = (TextView)convertView
			.findViewById(R.id.download_statu);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Sent on every bind, so scrolling a row back into view logs it again.
		LogPush.sendLog4AppShow(1, data.getProductIndex(), 0, position, null,indexRlate);//产品展示日志
		
		viewHolder.appName.setText(data.getName());
		viewHolder.appSize.setText(WostoreUtils.formatSize(data.getSize()));
		viewHolder.descText.setText(data.getDesc());
		// Visibility is set in both branches because a recycled row may carry the other state.
		if(TextUtils.isEmpty(data.getDownloadCount())){
			viewHolder.downLoadTimes.setVisibility(View.GONE);;
		}else{
			viewHolder.downLoadTimes.setVisibility(View.VISIBLE);;
			viewHolder.downLoadTimes.setText(WostoreUtils.formatDownloadTimes(data.getDownloadCount()));
		}
		viewHolder.recommendText.setVisibility(View.GONE);
		
		//初始化设置下载更新按钮界面数据对象
		viewHolder.setDownloadUpdateItem(data.getPackageName());
		//相关APP初始化
		DownloadUpdateItem item = viewHolder.getDownloadUpdateItem();
		WostoreDownloadManager.getInstance().initDisplayApplist(item, data.getPackageName());
		// A final copy so the listener can reach the holder; its item is read when the button is
		// clicked, not when the row is bound.
		final ViewHolder capturedHolder = viewHolder;
		viewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null or empty size becomes 0; otherwise the size string is parsed as a long
				// when the button is pressed.
				DownloadItemInfo info = new DownloadItemInfo(data.getProductIndex(),
						data.getName(),
						data.getIconURL(),
						data.getPackageName(),
						null,
						channel,
						position,
						TextUtils.isEmpty(data.getSize()) ? 0 : Long
								.valueOf(data.getSize()));
				info.setIndexRlate(indexRlate);
				DownloadUpdateItem item = capturedHolder.getDownloadUpdateItem();
				
				WostoreDownloadManager.getInstance().buttonClickHandler(item, info, v);
			}
		});
		ImageLoader.getInstance()
		.displayImage(data.getIconURL(), viewHolder.appIcon, MyApplication.getInstance().getDefaultImageOptions());
		
		viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Navigation passes 60 and the row position as given, then casts mContext to
				// AppDetailActivity to finish it, which throws ClassCastException for any other
				// context.
				WostoreUtils.goToDetailActivity(mContext,
						data.getProductIndex(),
						data.getName(),
						60,
						position,null,0,null,indexRlate);
				((AppDetailActivity)mContext).finish();
			}
		});
		return convertView;
	}
	
	/**
	 * 相关推荐的Holder.
	 * 
	 */
	public class ViewHolder implements IViewHolder{
		private TextView appName;
		private Button downloadBtn;
		private TextView recommendText;
		private ImageView appIcon;
		private TextView descText;
		private TextView downLoadTimes;
		private LinearLayout appInfoLayout;
		private LinearLayout selectLayout;
		
		private ProgressBar progressBar;
		private LinearLayout progressLayout;
		private TextView progressStatu;
		private TextView progressPercent;
		
		private DownloadUpdateItem downloadUpdateItem;
		private TextView appSize;
		@Override
		public DownloadUpdateItem getDownloadUpdateItem() {
			return downloadUpdateItem;
		}

		/**
		 * Builds the item from this holder's views once; later calls only change its package name,
		 * so a reused holder keeps the same item bound to the same views.
		 */
		public void setDownloadUpdateItem(String packageName) {
			if(downloadUpdateItem == null){
				downloadUpdateItem = new DownloadUpdateItem(appInfoLayout,progressLayout,downloadBtn,
						progressBar,progressStatu,progressPercent);
			}
			downloadUpdateItem.setPackageName(packageName);
		}
	}
}
