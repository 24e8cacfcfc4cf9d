/*
 * Shows, for one day, a list of apps with their traffic, read from the shared
 * FlowFragmentNew.mFlowDateBean. flowType, taken from the fragment arguments, chooses between
 * consumed flow (1) and returned flow (any other value). It controls both the sort order and which
 * value each row shows. Each row's progress bar is the app's share of the day total, as a
 * percentage.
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

public class DayFlowFragment extends Fragment {
	private Context mContext;
	/**
	 * Day totals used as the denominators of each row's percentage.
	 */
	public long mTodayFlow;
	public long mTodayBackFlow;

	public long mTotalFlow;
	public long mTotalBackFlow;
	private View mContentView;
	private ListView mListView;

	/**
	 * Read from the "flow_type" argument; a missing key gives 0, which takes the returned-flow
	 * branch.
	 */
	public int flowType = 1;// 1表示消耗的流量，2表示返还的流量
	private LayoutInflater mInflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mInflater = inflater;
		mContentView = inflater.inflate(R.layout.day_flow_layout, null);
		// getArguments() returns null when no argument bundle was set, so the creator of this
		// fragment must supply one.
		flowType = this.getArguments().getInt("flow_type");
		initViews();
		initDate();
		return mContentView;
	}

	private void initViews() {
		mListView = (ListView) mContentView
				.findViewById(R.id.day_flow_listview);
	}

	private void initDate() {
		// Must be assigned before the adapter is set, because getView uses it to load icons.
		mPackageManager = mContext.getPackageManager();
		// If no day data has been loaded yet, the list is left without an adapter and shows
		// nothing.
		if (FlowFragmentNew.mFlowDateBean != null) {
			mTodayFlow = FlowFragmentNew.mFlowDateBean.getFlow();
			mTodayBackFlow = FlowFragmentNew.mFlowDateBean.getBackFlow();
			mTotalBackFlow = FlowFragmentNew.mFlowDateBean.getTotalBackFlow();
			mTotalFlow = FlowFragmentNew.mFlowDateBean.getTotalFlow();
			// Sorting works on this copy rather than on the list held by the shared bean.
			mFlowList = new ArrayList<FlowAppBean>();
			mFlowList.addAll(FlowFragmentNew.mFlowDateBean.getFlowList());
			if (flowType == 1) {
				FlowUtils.sortFlow(mFlowList, 1);
			} else {
				FlowUtils.sortFlow(mFlowList, 2);
			}
			if (mFlowList != null) {
				DayFlowAdapter mAdapter = new DayFlowAdapter(mFlowList);
				mListView.setAdapter(mAdapter);
			}
		}

	}

	private List<FlowAppBean> mFlowList;
	public PackageManager mPackageManager;

	public class DayFlowAdapter extends BaseAdapter {
		private List<FlowAppBean> mList;

		public DayFlowAdapter(List<FlowAppBean> list) {
			mList = list;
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
			// Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups
			// happen only once per inflated row.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.flow_day_flow_item,
						null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.day_flow_item_icon_iv);
				holder.name = (TextView) convertView
						.findViewById(R.id.day_flow_item_name_tv);
				holder.flow = (TextView) convertView
						.findViewById(R.id.day_flow_item_flow_tv);
				holder.progress = (ProgressBar) convertView
						.findViewById(R.id.day_flow_item_progress_bar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FlowAppBean bean = mList.get(position);
			holder.name.setText(bean.getName());
			String flow = "未消耗流量";
			int progress = 0;
			if (flowType == 1) {
				// A zero total leaves the "未消耗流量" text and 0 progress, which avoids a division by
				// zero. With an app flow of 250 and a total of 1000, progress is (int)(250 /
				// 1000.0 * 100) = 25.
				if (mTodayFlow != 0) {
					flow = FlowUtils.formatSize(bean.getFlow());
					progress = (int) ((bean.getFlow()) / ((mTodayFlow) * 1.0) * 100);
				}
			} else {
				if (mTodayBackFlow != 0) {
					flow = FlowUtils.formatSize(bean.getBackFlow());
					progress = (int) ((bean.getBackFlow()) / ((mTodayBackFlow) * 1.0) * 100);
				}
			}

			holder.flow.setText(flow);
			holder.progress.setProgress(progress);
			// A package that cannot be found is logged and shown with the default icon.
			try {
				Drawable drawable = mPackageManager
						.getApplicationIcon(bean.getPackageName());
				holder.icon.setImageDrawable(drawable);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				holder.icon.setImageDrawable(mPackageManager.getDefaultActivityIcon());
			}
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView flow;
		ProgressBar progress;
	}

}
