/*
 * Shows one list row per app with its data usage for the month, either total usage or background
 * usage depending on the flow_type argument. The numbers come from the static mFlowDateBean held
 * by FlowFragmentNew. onCreateView reads the argument and finds the list view. It then copies and
 * sorts that data and hands it to the adapter, which draws each app's share of the matching total
 * as a progress bar.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量使用月
 * 
 */
public class MonthFlowFragment extends Fragment{
	
	private View mContentView;
	private Context mContext;
	private LayoutInflater mInflater;
	private ListView mListView;
	private List<FlowAppBean> mFlowList;
	public PackageManager mPackageManager;
	public long mTotalBackFlow;// 后台流量
	public long mTotalFlow;// 总流量
	public int mTodayFlow;
	public int mTodayBackFlow;
	/**
	 * Set from the flow_type argument in onCreateView; it picks both the sort mode and which of
	 * the two usage figures each row shows.
	 */
	public int flowType = 1;// 1为总流量，其他为后台流量
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mInflater = inflater;
		mContentView = inflater.inflate(R.layout.month_flow_layout, null);
		// getArguments() must be non-null here; if the key is absent, getInt returns 0, which
		// takes the background-usage path.
		flowType = getArguments().getInt("flow_type");

		// initViews must run before initDate, because initDate sets the adapter on mListView.
		initViews();

		initDate();
		return mContentView;
	}


	private void initViews() {
		mListView = (ListView) mContentView.findViewById(R.id.month_flow_listview);

	}

	/**
	 * Reads only from the shared FlowFragmentNew.mFlowDateBean; when it is null nothing is loaded
	 * and the list gets no adapter, so it shows no rows.
	 */
	private void initDate() {

		mPackageManager = mContext.getPackageManager();

		if (FlowFragmentNew.mFlowDateBean != null) {
			mTotalBackFlow = FlowFragmentNew.mFlowDateBean.getTotalBackFlow();
			mTotalFlow = FlowFragmentNew.mFlowDateBean.getTotalFlow();
			// The app entries are copied into a new list, so sorting here leaves the order of the
			// list held by the shared bean unchanged.
			mFlowList = new ArrayList<FlowAppBean>();
			mFlowList.addAll(FlowFragmentNew.mFlowDateBean.getFlowList());
			// Sort mode 4 is used for total usage and 3 for background usage; FlowUtils decides
			// what each mode means.
			if (flowType == 1) {
				FlowUtils.sortFlow(mFlowList, 4);
			} else {
				FlowUtils.sortFlow(mFlowList, 3);
			}

			if (mFlowList != null){
				DayFlowAdapter adapter = new DayFlowAdapter(mFlowList);
				mListView.setAdapter(adapter);
			}

		}
	}

	public class DayFlowAdapter extends BaseAdapter {
		private List<FlowAppBean> mList;

		public DayFlowAdapter(List<FlowAppBean> list) {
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

		/**
		 * A new row is inflated and its child views looked up only when no recycled view is given;
		 * otherwise the ViewHolder stored as the view's tag is reused.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.flow_day_flow_item,
						null);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.day_flow_item_icon_iv);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.day_flow_item_name_tv);
				viewHolder.flow = (TextView) convertView
						.findViewById(R.id.day_flow_item_flow_tv);
				viewHolder.progress = (ProgressBar) convertView
						.findViewById(R.id.day_flow_item_progress_bar);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			FlowAppBean bean = mList.get(position);
			viewHolder.name.setText(bean.getName());
			String flow = "";
			int progress = 0;

			// Progress is the app's truncated percentage of the matching total, so 250 of 1000
			// bytes gives 25. A zero total leaves progress at 0 rather than dividing by zero.
			if (flowType == 1) {
				flow = FlowUtils.formatSize(bean.getTotalFlow());
				if (mTotalFlow != 0)
					progress = (int) (bean.getTotalFlow() / (mTotalFlow * 1.0) * 100);
			} else {
				flow = FlowUtils.formatSize(bean.getTotalBackFlow());
				if (mTotalBackFlow != 0)
					progress = (int) (bean.getTotalBackFlow() / (mTotalBackFlow * 1.0) * 100);
			}
			viewHolder.flow.setText(flow);
			viewHolder.progress.setProgress(progress);

			// 设置icon:
			Drawable dicon;
			// If the package is not installed, the icon is cleared for this row.
			try {
				dicon = mPackageManager.getApplicationIcon(bean.getPackageName());
				viewHolder.icon.setImageDrawable(dicon);
			} catch (PackageManager.NameNotFoundException e) {
				viewHolder.icon.setImageDrawable(null);
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Keeps a row's child views so a recycled row can be rebound without calling findViewById
	 * again.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView flow;
		ProgressBar progress;
	}

}
