/*
 * Lists activities returned by the server, each row showing an icon, a name and two descriptions,
 * and opens the tapped activity's link in WebviewActivity. onCreate prepares the image options
 * used for every row icon. onCreateView inflates the layout, finds the views, sends the request
 * with flag 87 through ShareModuleLogic and wires the retry icon. The result arrives in callback,
 * which fills mFlowList and calls setData2Views. A null response, a failed code or an unknown flag
 * shows the fail icon instead, and tapping that icon hides it and sends the request again.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.FlowGiveResponse;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠送流量
 * 
 */
public class OrderFlowFragment extends Fragment implements IAndroidQuery {

	private View mContentView;
	private Context mContext;
	private LayoutInflater mInflater;
	private ListView mListView;
	private List<FlowGiveResponse> mFlowList;
	private DisplayImageOptions imageOptions = null;
	private RelativeLayout mProgressLayout = null;
	private ImageView mFailIv = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The 80 is scaled by the screen density, so a density of 2.0 gives a wh of 160; the value
		// goes into the decode options passed to the image loader.
		BitmapFactory.Options options = new BitmapFactory.Options();
		int wh = (int) (80 * MyApplication.getInstance().getDensity());
		options.outWidth = wh;
		options.outHeight = wh;
		
		// Each row icon shows defaulticon while loading, for an empty URL and on failure, and
		// loaded icons are cached in memory and on disc.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defaulticon)
				.showImageForEmptyUri(R.drawable.defaulticon)
				.showImageOnFail(R.drawable.defaulticon)
				.decodingOptions(options) // 缩放
			    .cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_4444).build(); 
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mInflater = inflater;
		mContentView = inflater.inflate(R.layout.flow_order_layout,
				null);

		initViews();

		initDate();
		
		setListener();
		
		return mContentView;
	}
	
	/**
	 * Returns null until onCreateView has run, because mListView is only assigned in initViews.
	 */
	public ListView getListView() {
		return mListView;
	}

	private void initViews() {
		mListView = (ListView) mContentView
				.findViewById(R.id.order_flow_listview);
		mProgressLayout = (RelativeLayout) mContentView.findViewById(R.id.progress_view);
		mFailIv = (ImageView) mContentView.findViewById(R.id.app_progress_image);
	}

	/**
	 * Starts from a fresh empty list on every call, including each retry, so no items from an
	 * earlier response are kept.
	 */
	private void initDate() {
		mFlowList = new ArrayList<FlowGiveResponse>();
		// Flag 87 is the request flag that callback switches on, and this fragment receives the
		// result as the IAndroidQuery callback.
		ShareModuleLogic.requestFlowListData(87,1,this);
		
	}
	
	/**
	 * The fail icon doubles as a retry button: it hides itself and sends the request again.
	 */
	private void setListener() {
		mFailIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFailIv.setVisibility(View.GONE);
				initDate();
			}
		});
	}
	
	/**
	 * A non-empty list hides the progress layout and sets a new adapter. An empty or missing list
	 * shows the fail icon and leaves the progress layout as it was.
	 */
	private void setData2Views() {
		if (mFlowList != null && mFlowList.size() > 0) {// 表示请求到数据
			mProgressLayout.setVisibility(View.GONE);
			DayFlowAdapter adapter = new DayFlowAdapter(mFlowList);
			mListView.setAdapter(adapter);
		}else {
			//表示获取数据不成功
			mFailIv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Does nothing for an empty or null URL. Otherwise it passes the URL through
	 * WostoreUtils.urlAdditionalInfo before opening it, and it logs the click only after the
	 * activity has been started.
	 */
	private void gotoWebView(String url,String categoryName)
	{
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(mContext, WebviewActivity.class); // 跳转的Activity
            intent.setData(Uri.parse(WostoreUtils.urlAdditionalInfo(url))); // 跳转的url
            mContext.startActivity(intent);
            LogPush.sendLog4VideoCartory("clickEvent00119", categoryName);
		}
	}

	public class DayFlowAdapter extends BaseAdapter {
		private List<FlowGiveResponse> mList;

		public DayFlowAdapter(List<FlowGiveResponse> list) {
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.flow_give_flow_item,
						null);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.flow_item_icon_iv);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.flow_item_name_tv);
				viewHolder.act = (TextView) convertView
						.findViewById(R.id.act_desc_tv);
				viewHolder.task = (TextView) convertView
						.findViewById(R.id.task_desc_tv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The item is final so the click listener below can read it. The listener is replaced
			// on every bind, so a recycled row opens the item it now shows.
			final FlowGiveResponse response = mList.get(position);
			
			ImageLoader.getInstance().displayImage(response.getIconURL(), viewHolder.icon, imageOptions);
			viewHolder.name.setText(response.getActName());
			viewHolder.act.setText(response.getActDesc());
			viewHolder.task.setText(response.getTaskDesc());
			
			// A color string that Color.parseColor rejects, or any other exception here, falls
			// back to the flow_default_color resource.
			try {
				viewHolder.task.setTextColor(Color.parseColor(response.getColor()));
			} catch (Exception e) {
				viewHolder.task.setTextColor(mContext.getResources().getColor(R.color.flow_default_color));
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoWebView(response.getLinkURL(), response.getActName());
				}
			});
			
			return convertView;
		}

	}
	
	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView act;
		TextView task;
	}


	/**
	 * A response code of 1 counts as success, and getRetObj is cast to a list of FlowGiveResponse
	 * without a check.
	 */
	@Override
	public void callback(AbstractHttpResponse response) {
		if (response == null) {
			//表示获取数据不成功
			mFailIv.setVisibility(View.VISIBLE);
			return;
		}
		
		switch (response.getRequestFlag()) {
		case 87:
			if (response.getResponseCode() == 1) {
				// Appends to the list that initDate created for this request, then rebuilds the
				// views from it.
				mFlowList.addAll((List<FlowGiveResponse>)response.getRetObj());
				setData2Views();
			}else {
				//表示获取数据不成功
				mFailIv.setVisibility(View.VISIBLE);
			}
			break;

		default:
			//表示获取数据不成功
			mFailIv.setVisibility(View.VISIBLE);
			break;
		}
		
	}
	
}
