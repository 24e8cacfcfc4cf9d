/*
 * Binds an area's app list to a list view: row 0 is a header with the area's title, browse count
 * and icon, and each later row shows one AreaListDetail with a download button. Header data comes
 * from the AreaListResponse passed to the constructor when it is non-null, otherwise from the
 * AreaListDetailResponse set through setResponses, which must be set before the list asks for its
 * count. Item rows report an event through PushLogReporter when bound, call UiHelper.openAppDetail
 * on tap, and pass download taps to AppDownloadManager with a DownloadItemInfo built from the row
 * and the adapter's push fields.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AreaListDetail;
import com.ixrivik.wobrowser.bean.AreaListDetailResponse;
import com.ixrivik.wobrowser.bean.AreaListResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AreaDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Supplies the item rows, and the header data when listItem is null; getCount reads it
	 * directly, so setResponses must run before the adapter is attached.
	 */
	private AreaListDetailResponse detailResponse;
	/**
	 * May be null; the header then takes its title, browse count and icon URL from detailResponse.
	 */
	private AreaListResponse listItem;
	private int downloadChannel;
	private String categoryName;
	/**
	 * pushId, areaId and pushType are copied onto a download only when pushType is non-empty.
	 */
	private String pushId;
	private int areaId;
	private String pushType;

	public AreaDetailAdapter(Context mContext,AreaListResponse listitem,int downloadChannel,String mcategoryName) {
		this.context = mContext;
		this.listItem = listitem;
		this.downloadChannel = downloadChannel;
		this.categoryName = mcategoryName;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushID(String pushID) {
		this.pushId = pushID;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaID(int areaID) {
		this.areaId = areaID;
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}



	@Override
	public int getCount() {
		// One extra row is counted for the header, so 3 details give 4 rows, with positions 1 to 3
		// mapped to list indices 0 to 2; a null or empty list gives 0 rows and no header either.
		return detailResponse.getList()==null? 0 : (detailResponse.getList().isEmpty() ? 0 : detailResponse.getList().size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The header is inflated anew on each call and ignores convertView.
		return position == 0 ? createHeaderView() : createItemView(position, convertView);
	}

	private View createItemView(final int position,View convertView) {
		AreaDetailViewHolder holder = null;

		// Only one view type is declared, so the list may hand back the untagged header view here;
		// it fails the instanceof test and a fresh item view is inflated instead.
		if(convertView==null||(!(convertView.getTag() instanceof AreaDetailViewHolder))){
			holder = new AreaDetailViewHolder();
			convertView = View.inflate(context, R.layout.list_item_at_advertlist, null);
			holder.title = (TextView) convertView.findViewById(R.id.app_name);
			holder.downloadButton = (Button) convertView.findViewById(R.id.download_button);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.size = (TextView) convertView.findViewById(R.id.app_size);
			holder.desc = (TextView) convertView.findViewById(R.id.app_desc);
			holder.downloadTimes = (TextView) convertView.findViewById(R.id.app_download_times);
			holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
			convertView.findViewById(R.id.app_recommend).setVisibility(View.GONE);
			holder.infoLayout = (LinearLayout)convertView.findViewById(R.id.app_info);
			holder.progressLayout = (LinearLayout)convertView.findViewById(R.id.progress_layout);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.download_progress);
			holder.percentText = (TextView)convertView.findViewById(R.id.download_percent);
			holder.statusText = (TextView)convertView.findViewById(R.id.download_statu);
			
			convertView.setTag(holder);
		}else{
			holder = (AreaDetailViewHolder)convertView.getTag();
		}
		// position - 1 skips the header, so position 1 reads list index 0; the event reported
		// below runs on every bind, so a row scrolled back into view reports again.
		final AreaListDetail data = detailResponse.getList().get(position - 1);
		//需要上报productIndex
		PushLogReporter.reportAppEvent(this.downloadChannel, data.getProductIndex(),data.getPosition(),position,null);
		holder.title.setText(data.getAppName());
		holder.size.setText(UiHelper.formatSize(data.getSize()));
		holder.desc.setText(data.getDesc());
		holder.downloadTimes.setText(UiHelper.formatDownloadCount(data.getDownloadCount()));
		holder.icon.setTag(data.getProductIndex());
		// The holder's DownloadUpdateItem is created on first use here, so this call must come
		// before getUpdateItem is passed to refreshItemView.
		holder.bindPackageName(data.getPackageName());
		AppDownloadManager.getInstance().refreshItemView(
				holder.getUpdateItem(), data.getPackageName()); // 刷新该item对于新的package的状态
		
		ImageLoader.getInstance().displayImage(data.getIconURL(), holder.icon, MyApplication.getInstance().getAppIconOptions());

		// Listeners are set again on each bind so a recycled row acts on the item it now shows,
		// not the one it showed before.
		holder.selectLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UiHelper.openAppDetail(context, data.getProductIndex(),
						data.getAppName(), downloadChannel, position, null,
						data.getPosition(), null, null, null,
						null, null, null,-1);
				//此处添加新的点击事件上报
				PushLogReporter.reportAppEvent(downloadChannel,categoryName,null,position,data.getProductIndex());
			}
		});
		// holder is reassigned above, so an anonymous class cannot capture it; this final copy
		// lets the download listener reach the holder's DownloadUpdateItem.
		final AreaDetailViewHolder holderCopy = holder;
		holder.downloadButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// An empty or null size becomes 0; any other value is parsed as a long, e.g.
				// "2048" gives 2048.
				DownloadItemInfo downloadData = new DownloadItemInfo(data.getProductIndex(),
						data.getAppName(), data.getIconURL(), data.getPackageName(),categoryName,
						downloadChannel, position, TextUtils.isEmpty(data.getSize())?0:Long.valueOf(data.getSize()));
				downloadData.setServerPosition(data.getPosition());
				// If pushType does not parse as an integer, the exception is caught after the push
				// ID and area ID are already set, so only the push type is left off.
				try {
					if(UiHelper.isNotEmpty(pushType)){
					downloadData.setPushID(pushId);
					downloadData.setAreaID(areaId);
					downloadData.setPushType(Integer.parseInt(pushType));
				}} catch (Exception e) {
				}
				
				AppDownloadManager.getInstance().handleItemButtonClickSecond(
						holderCopy.getUpdateItem(), downloadData, v);
			}
		});

		return convertView;
	}

	private View createHeaderView() {
		// Title, count and icon URL come from listItem when it is non-null, otherwise from
		// detailResponse; a null browse count shows as "0" before the suffix is appended.
		View view = View.inflate(context, R.layout.arae_layout_item, null);
		
		((TextView)view.findViewById(R.id.area_item_title)).setText(listItem==null?detailResponse.getAreaName():listItem.getAreaName()); // 显示标题

		((TextView)view.findViewById(R.id.area_item_num)).setText((listItem==null?(detailResponse.getBrowseCount()==null?"0":detailResponse.getBrowseCount()):(listItem.getBrowseCount()==null?"0":listItem.getBrowseCount())));
		((TextView)view.findViewById(R.id.area_item_num)).append("+次浏览");

		ImageView imageView = (ImageView) view.findViewById(R.id.area_item_img);
		Bitmap bitmap = null;
		// A bitmap already in the image loader's memory cache is shown at once if not recycled;
		// otherwise, including when no icon URL is known, displayImage loads it with the area icon
		// options.
		if((listItem!=null&&listItem.getIconURL()!=null)||(detailResponse!=null&&detailResponse.getAreaIconURL()!=null)){
			bitmap = ImageLoader.getInstance().getMemoryCache().get(
					(listItem==null?detailResponse.getAreaIconURL():listItem.getIconURL()));
		}
		if (bitmap != null&&!bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
		} else {
			ImageLoader.getInstance().displayImage((listItem==null?detailResponse.getAreaIconURL():listItem.getIconURL()), imageView,
					MyApplication.getInstance().getAreaIconOptions());
		}

		((LinearLayout)view.findViewById(R.id.area_item_desc_layout)).setVisibility(View.GONE);

		return view;
	}

	public AreaListDetailResponse getDetailResponse() {
		return detailResponse;
	}

	/**
	 * Only swaps the data; the caller calls notifyDataSetChanged to redraw.
	 */
	public void setResponses(AreaListDetailResponse responses) {
		this.detailResponse = responses;
	}

	/**
	 * 对应视图holder,包含视图、类型、相关其他信息,方便于快速刷新
	 */
	public class AreaDetailViewHolder implements DownloadUpdateProvider {

		private TextView title;
		private Button downloadButton;
		private ImageView icon;
		private TextView size;
		private TextView desc;
		private TextView downloadTimes;
		private LinearLayout selectLayout;
		
		private LinearLayout infoLayout;
		private LinearLayout progressLayout;
		private ProgressBar progressBar;
		private TextView percentText;
		private TextView statusText;
		/**
		 * Created once per holder and kept across rebinds; it wraps this row's info, progress and
		 * button views, and only its package name changes when the row shows another app.
		 */
		private DownloadUpdateItem updateItem;

		/**
		 * Null until bindPackageName has run once for this holder.
		 */
		@Override
		public DownloadUpdateItem getUpdateItem() {
			return updateItem;
		}

		public void bindPackageName(String packageName) {
			if (updateItem == null)
				updateItem = new DownloadUpdateItem(infoLayout,progressLayout,downloadButton,progressBar,statusText,percentText);
			updateItem.setPackageName(packageName);
		}
		
		
	}
}
