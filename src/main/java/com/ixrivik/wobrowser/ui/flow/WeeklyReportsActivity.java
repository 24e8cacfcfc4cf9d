/*
 * Builds a weekly report screen of per-app flow totals from the records that
 * FlowUtils.getLastWeekFlowData returns. The last record supplies the two totals and the app list.
 * That list fills a ListView and two rows of up to five app icons held in a header view. Every
 * record becomes one bar of a chart, and the current calendar week sets the date labels. The
 * header views must exist before initData fills them, and mPackageManager is set in initData
 * before the icon rows and the adapter read it.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeeklyReportsActivity extends Activity {

	private Context mContext;

	private LayoutInflater mInflater;
	private ListView mListView;
	private View mHeaderView;

	private ImageButton mBackButton;

	private FlowDateBean mFlowDateBean;

	private long mTotalFlow;// 总流量
	private long mTotalBackFlow;// 后台总流量
	/**
	 * Apps of the last record, sorted in initData with mode 4; the adapter is given this same list
	 * object, so the list rows follow that order.
	 */
	private List<FlowAppBean> mAppList;
	/**
	 * Every record from getLastWeekFlowData; each one becomes one bar in setDataToBarChartView.
	 */
	private List<FlowDateBean> mFlowList;
	private LinearLayout mStatisticsLayout;// 用于添加柱状图

	/**
	 * Icons of the first five entries of mAppList in its sorted order (type 1 in
	 * setTotalDataToViews).
	 */
	private ImageView mFlow1Iv, mFlow2Iv, mFlow3Iv, mFlow4Iv, mFlow5Iv;
	/**
	 * Icons of the first five entries of a copy of mAppList sorted with mode 3 (type 2).
	 */
	private ImageView mBack1Iv, mBack2Iv, mBack3Iv, mBack4Iv, mBack5Iv;

	private TextView mTotalFlowTv, mTotalBackFlowTv, mTime1Tv, mTime2Tv;

	 private ImageView mImageDefaultBanner;//添加banner

	/**
	 * Stays null until initData runs, and both setTotalDataToViews and FlowAdapter.getView call
	 * it.
	 */
	public PackageManager mPackageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_weekly_report_layout);
		mContext = this;
		// The order matters: setListener needs mBackButton and initData needs the header views,
		// both found by initViews.
		initViews();
		setListener();
		initData();
		
		LogPush.sendLog4PageClick("clickEvent00063 ", -1);// 每周报告的点击量
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, this, null);
	}

	private void initViews() {
		mInflater = this.getLayoutInflater();
		mBackButton = (ImageButton) findViewById(R.id.back_button);

		TextView title = (TextView) findViewById(R.id.category_sort_title);
		title.setText("流量周报");

		View searchview = findViewById(R.id.search_button);
		searchview.setVisibility(View.INVISIBLE);

		mHeaderView = mInflater.inflate(
				R.layout.flow_weekly_report_header_layout, null);

		mTotalFlowTv = (TextView) mHeaderView
				.findViewById(R.id.weekly_report_total_tv);
		mTotalBackFlowTv = (TextView) mHeaderView
				.findViewById(R.id.weekly_report_total_back_tv);

		mTime1Tv = (TextView) mHeaderView
				.findViewById(R.id.weekly_report_time1_tv);
		mTime2Tv = (TextView) mHeaderView
				.findViewById(R.id.weekly_report_time2_tv);

		mStatisticsLayout = (LinearLayout) mHeaderView
				.findViewById(R.id.weekly_report_statistics_layout);

		mFlow1Iv = (ImageView) mHeaderView
				.findViewById(R.id.weekly_report_total1_iv);
		mFlow2Iv = (ImageView) mHeaderView
				.findViewById(R.id.weekly_report_total2_iv);
		mFlow3Iv = (ImageView) mHeaderView
				.findViewById(R.id.weekly_report_total3_iv);
		mFlow4Iv = (ImageView) mHeaderView
				.findViewById(R.id.weekly_report_total4_iv);
		mFlow5Iv = (ImageView) mHeaderView
				.findViewById(R.id.weekly_report_total5_iv);

		mBack1Iv = (ImageView) mHeaderView
				.findViewById(R.id.weekly_report_back1_iv);
		mBack2Iv = (ImageView) mHeaderView
				.findViewById(R.id.weekly_report_back2_iv);
		mBack3Iv = (ImageView) mHeaderView
				.findViewById(R.id.weekly_report_back3_iv);
		mBack4Iv = (ImageView) mHeaderView
				.findViewById(R.id.weekly_report_back4_iv);
		mBack5Iv = (ImageView) mHeaderView
				.findViewById(R.id.weekly_report_back5_iv);

		mListView = (ListView) findViewById(R.id.flow_weekly_report_listview);
		mImageDefaultBanner = (ImageView) mHeaderView
				.findViewById(R.id.flow_weekly_default_iv);
		// Integer math with the multiply done first: a 1080 px wide screen gives 1080 * 240 / 692
		// = 374 px (374.56 truncated).
		mImageDefaultBanner.getLayoutParams().height = MyApplication
				.getInstance().getScreenWidth()
				* 240 / 692;
		mImageDefaultBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The event is logged first, then the fixed page address, passed through
				// WostoreUtils.urlAdditionalInfo, opens in WebviewActivity.
				Intent i = new Intent(mContext, WebviewActivity.class);
				LogPush.sendLog4ToolsPage("clickEvent00215",null);
				i.setData(Uri
						.parse(WostoreUtils
								.urlAdditionalInfo("http://promo.example:8081/activity/vpn/guide.html")));
				mContext.startActivity(i);
			}
		});
		// Older Android versions require headers to be added before setAdapter, which initData
		// calls later.
		mListView.addHeaderView(mHeaderView);

	}

	private void setListener() {
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		mPackageManager = mContext.getPackageManager();

		mFlowList = FlowUtils.getLastWeekFlowData(mContext);
		// With no records only the date labels below are set, and the header keeps its layout
		// defaults.
		if (mFlowList != null && mFlowList.size() > 0) {
			mFlowDateBean = mFlowList.get(mFlowList.size() - 1);
			mAppList = mFlowDateBean.getFlowList();
			mTotalFlow = mFlowDateBean.getTotalFlow();
			mTotalBackFlow = mFlowDateBean.getTotalBackFlow();

			// Records with an empty app list still get no adapter, no chart and no totals.
			if (mAppList != null && mAppList.size() > 0) {
				FlowUtils.sortFlow(mAppList, 4);
				FlowAdapter adapter = new FlowAdapter(mAppList);
				mListView.setAdapter(adapter);
				// The chart is drawn before the totals and icon rows; neither depends on the
				// other.
				setDataToBarChartView();
				setDataToViews();
			}
		}
		Calendar cal = Calendar.getInstance();
		boolean isSun = false;
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) // 为周日
		{
			isSun = true;
		}

		int curDay = cal.get(Calendar.DAY_OF_MONTH);

		int curMonth = cal.get(Calendar.MONTH);// 当前月份 --比正常少1
		// In Sunday-first locales, setting DAY_OF_WEEK to MONDAY on a Sunday would move forward to
		// the next day. For Sunday the 14th, it first steps back to the 7th, and the Monday set
		// then gives the 8th. In Monday-first locales the set alone gives the 8th.
		if (isSun && cal.getFirstDayOfWeek() == Calendar.SUNDAY) {
			cal.add(Calendar.WEEK_OF_MONTH, -1);
		}
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		int preMonth = cal.get(Calendar.MONTH);// 本周周一所在月份
		int startDay = 1;
		// When that Monday falls in the previous month, startDay stays 1. On Wednesday the 3rd,
		// with Monday on the 29th of the prior month, the label reads from the 1st to the 3rd.
		if (curMonth == preMonth) {
			startDay = cal.get(Calendar.DAY_OF_MONTH);
		} else {
			cal.set(Calendar.DAY_OF_MONTH, 1);
		}
		// curDay equals startDay on a Monday or on the 1st, and then a single date is shown.
		if (curDay > startDay) {
			// MONTH is zero-based, hence the + 1; the range ends on today's day of month.
			mTime1Tv.setText("本周流量消耗 " + (curMonth + 1) + "." + startDay + "-"
					+ (curMonth + 1) + "." + curDay);
			mTime2Tv.setText("本周流量 " + (curMonth + 1) + "." + startDay + "——"
					+ (curMonth + 1) + "." + curDay);
		} else {
			mTime1Tv.setText("本周流量消耗 " + (curMonth + 1) + "." + curDay);
			mTime2Tv.setText("本周流量 " + (curMonth + 1) + "." + curDay);
		}
	}

	/**
	 * The copy keeps the mode 3 sort off mAppList, so the list order the adapter shows is left
	 * unchanged.
	 */
	private void setDataToViews() {
		mTotalFlowTv.setText(FlowUtils.formatSize(mTotalFlow));
		mTotalBackFlowTv.setText(FlowUtils.formatSize(mTotalBackFlow));
		setTotalDataToViews(mAppList, 1);
		List<FlowAppBean> backList = new ArrayList<FlowAppBean>();
		backList.addAll(mAppList);
		FlowUtils.sortFlow(backList, 3);
		setTotalDataToViews(backList, 2);
	}

	/**
	 * Each record maps to "count" from getFlow and "eControl", an "M.D" label from getTime. For
	 * example, a time on March 5 has MONTH 2 and gives "3.5".
	 */
	private void setDataToBarChartView() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mFlowList.size(); i++) {
			FlowDateBean bean = mFlowList.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			long count = bean.getFlow();
			long time = bean.getTime();

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			String eControl = (month + 1) + "." + day;
			map.put("count", count);
			map.put("eControl", eControl);
			data.add(map);
		}
		// Always true when reached from initData, which has already checked that mFlowList is not
		// empty.
		if (data.size() > 0) {
			int screenWidth = MyApplication.getInstance().getScreenWidth();
			// The chart and its layout params share the same size, screen width minus 50 by 200
			// px.
			final BarChart barChart = new BarChart(mContext, data,
					screenWidth - 50, 200);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					screenWidth - 50, 200);
			mStatisticsLayout.addView(barChart, params);
		}
	}

	/**
	 * Sets the icons of the first five entries into slots 1 to 5. Type 1 goes to the mFlow row and
	 * any other type to the mBack row. Each slot has its own try, so a package that is no longer
	 * installed leaves only that slot's image unchanged. With fewer than five entries the extra
	 * slots are not touched.
	 */
	private void setTotalDataToViews(List<FlowAppBean> list, int type) {
		if (list != null && list.size() > 0) {
			Drawable image = null;
			try {
				FlowAppBean bean = list.get(0);
				if (bean != null) {
					image = mPackageManager.getApplicationIcon(bean
							.getPackageName());
					if (type == 1)
						mFlow1Iv.setImageDrawable(image);
					else
						mBack1Iv.setImageDrawable(image);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			try {
				FlowAppBean bean2 = list.size() > 1 ? list.get(1) : null;
				if (bean2 != null) {
					image = mPackageManager.getApplicationIcon(bean2
							.getPackageName());
					if (type == 1)
						mFlow2Iv.setImageDrawable(image);
					else
						mBack2Iv.setImageDrawable(image);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			try {
				FlowAppBean bean3 = list.size() > 2 ? list.get(2) : null;
				if (bean3 != null) {
					image = mPackageManager.getApplicationIcon(bean3
							.getPackageName());
					if (type == 1)
						mFlow3Iv.setImageDrawable(image);
					else
						mBack3Iv.setImageDrawable(image);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			try {
				FlowAppBean bean4 = list.size() > 3 ? list.get(3) : null;
				if (bean4 != null) {
					image = mPackageManager.getApplicationIcon(bean4
							.getPackageName());
					if (type == 1)
						mFlow4Iv.setImageDrawable(image);
					else
						mBack4Iv.setImageDrawable(image);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			try {
				FlowAppBean bean5 = list.size() > 4 ? list.get(4) : null;
				if (bean5 != null) {
					image = mPackageManager.getApplicationIcon(bean5
							.getPackageName());
					if (type == 1)
						mFlow5Iv.setImageDrawable(image);
					else
						mBack5Iv.setImageDrawable(image);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each row shows an app's name, its formatted total and background flow, and its icon.
	 */
	public class FlowAdapter extends BaseAdapter {

		private List<FlowAppBean> mList;

		public FlowAdapter(List<FlowAppBean> list) {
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
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as a tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.flow_weekly_report_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.weekly_report_item_icon_iv);
				holder.name = (TextView) convertView
						.findViewById(R.id.weekly_report_item_name_tv);
				holder.flow = (TextView) convertView
						.findViewById(R.id.weekly_report__item_total_tv);
				holder.back = (TextView) convertView
						.findViewById(R.id.weekly_report__item_back_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FlowAppBean bean = mList.get(position);
			holder.name.setText(bean.getName());
			holder.flow.setText("总:" + FlowUtils.formatSize(bean.getTotalFlow()));
			holder.back.setText("后台:"
					+ FlowUtils.formatSize(bean.getTotalBackFlow()));

			try {
				Drawable image = mPackageManager.getApplicationIcon(bean
						.getPackageName());
				holder.icon.setImageDrawable(image);
			} catch (PackageManager.NameNotFoundException e) {
				holder.icon.setImageDrawable(mPackageManager.getDefaultActivityIcon());
				e.printStackTrace();
			}

			return convertView;
		}

	}

	/**
	 * Caches one row's four views; being static, it holds no reference to the activity.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView flow;
		TextView back;
	}
}
