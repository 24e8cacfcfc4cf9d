/*
 * Builds a traffic report screen: this month's used and total traffic, the day with the highest
 * traffic, and the top three apps by traffic and by traffic used while the screen was locked. Data
 * comes from three sources. Static fields of FlowFragmentNew are shared with the flow tab,
 * FlowUtils queries run on worker threads and post results to mHandler, and a network request is
 * answered through callback. onCreate fills the views once. When refresh is set, onResume
 * recomputes today's data off the main thread and then posts message 1, which reruns initData and
 * setFlowToViews.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.FlowCoinResponse;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.talletia.appstore.common.tool.crypt.CryptUtil;

import java.util.Calendar;
import java.util.List;

public class FlowReportActivity extends FragmentActivity implements IAndroidQuery{

	private ImageButton mBackButton;
	private Button mFlowBtn;
	private ToggleButton mWeekFlowSetTb;
	private LinearLayout mFlowRemainderLayout;
	private LinearLayout mWeeklyLayout;
	private LinearLayout mFlowTopLayout;
	private LinearLayout mBackFlowTopLayout;
	private TextView mFlowUsedTv;
	private TextView mFlowUsedPercentTv;
	private TextView mMaxFlowDateTv;
	private TextView mMaxFlowTv;
	private TextView mBackFlowPercentTv;
	private TextView mBackFlowCirclePercentTv;
	private ImageView mFirstFlowIv;
	private ImageView mSecondFlowIv;
	private ImageView mThirdFlowIv;
	private ImageView mFirstBackFlowIv;
	private ImageView mSecondBackFlowIv;
	private ImageView mThirdBackFlowIv;
	private TextView mFlowMonthTv;
	private TextView mFlowDayTv;
	private TextView mFirstAppDataTv;
	private TextView mSecondAppDataTv;
	private TextView mThirdAppDataTv;
	
	private PackageManager mPackageManager;
	private Context mContext;
	
	/**
	 * Written by the worker thread started in initData and read by mHandler on the main thread;
	 * element 0 is taken as the day with the highest traffic.
	 */
	private List<FlowDateBean> mFlowList;
	/**
	 * True when today's data must be recomputed on the next onResume; onStop forces it, so every
	 * return to this screen reloads.
	 */
	private boolean refresh;
	/**
	 * Holds only the most recently started worker; each start overwrites it.
	 */
	private Thread mThread = null;
	
	public static final int FLOW_REQUESTCODE= 1000;
	/**
	 * Copied from FlowFragmentNew in initViews and not re-read later, so a handler-driven refresh
	 * reuses these copies; they are parsed as numbers with Float.parseFloat.
	 */
	public String mFlowUsed = null;
	public String mFlowRemainder = null;
	public String mFlowTotal = null;
	
	
	// 0: max flow day loaded, 1: flow data refreshed
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Calendar.MONTH is zero-based, so a time in March yields 2, which
				// setMaxFlowDateToView shows as 3月 and uses to index mMonth[2].
				if(mFlowList != null && mFlowList.size() != 0){
					FlowDateBean bean = mFlowList.get(0);
					long time = bean.getTime();
					Calendar instance = Calendar.getInstance();
					instance.setTimeInMillis(time);
					int month = instance.get(Calendar.MONTH);
					int day = instance.get(Calendar.DAY_OF_MONTH);
					setMaxFlowDateToView(month, day, bean.getFlow());
				}
				break;
			case 1:
				// initData also starts another max-day worker and, for a Unicom user without
				// cached figures, another network request.
				initData();
				setFlowToViews();
				break;
			}
		};
	};
	
	/**
	 * Denominator for every percentage; filled only by setFlowToViews, so it is still 0 when
	 * onCreate first runs initData.
	 */
	private long mTotalFlow = 0;
	/**
	 * Indexed by the zero-based Calendar month.
	 */
	private String[] mMonth = {"一月","二月","三月","四月","五月","六月","七月","八月","九月","十月","十一月","十二月"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_report_layout);
		// Today's data is loaded on first show when the flow tab has not loaded it yet.
		refresh = FlowFragmentNew.mFlowDateBean == null;
		mContext = this;
		mPackageManager = mContext.getPackageManager();
		initViews();
		setListerner();
		initData();
		setFlowToViews();
	}
	
	

	@Override
	protected void onResume() {
		if (refresh) {
			initFlowData();
		}
		FloatWindowManager.setCurrentPage(-1,this,null);
		super.onResume();
	}



	@Override
	protected void onStop() {
		// Ensures the next onResume reloads today's data after the screen was hidden.
		refresh = true;
		super.onStop();
	}
	
	private void initFlowData() {

    	// The save runs before the read of today's per-app data, and the result replaces the
    	// static bean shared with FlowFragmentNew. Views may only be touched on the main thread,
    	// so the update is posted as message 1.
    	mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				FlowUtils.saveDateFlowDataToDB(mContext,false);
    			FlowFragmentNew.mFlowDateBean = FlowUtils.getPreviousFlowAppToday(mContext);
    			mHandler.sendEmptyMessage(1);
			}
		});
    	mThread.start();
		
	}
	
	private void initViews(){
		mBackButton = (ImageButton)findViewById(R.id.back_button);
		final TextView Titletv = (TextView)findViewById(R.id.category_sort_title);
		Titletv.setText("流量报告");
		final View searchBtn = findViewById(R.id.search_button);
		searchBtn.setVisibility(View.INVISIBLE);

		
		mFlowRemainderLayout = (LinearLayout)findViewById(R.id.report_detail_flow_remainder_layout);
		mWeeklyLayout = (LinearLayout)findViewById(R.id.report_detail_weekly_layout);
		mFlowTopLayout = (LinearLayout)findViewById(R.id.report_detail_flow_top_layout);
		mBackFlowTopLayout = (LinearLayout)findViewById(R.id.report_detail_back_flow_top_layout);
		mFlowUsedTv = (TextView)findViewById(R.id.report_detail_flow_used_tv);
		mFlowUsedPercentTv = (TextView)findViewById(R.id.report_detail_flow_used_percent_tv);
		mFlowBtn = (Button)findViewById(R.id.report_detail_flow_btn);
		mWeekFlowSetTb = (ToggleButton)findViewById(R.id.report_detail_week_flow_set_tb);
		// Set before setListerner attaches the change listener, so restoring the stored value
		// neither writes it back nor sends a click log.
		mWeekFlowSetTb.setChecked(MoreSettingUtil.isOrderWeekFlowInfo());
		mMaxFlowDateTv = (TextView)findViewById(R.id.report_detail_flow_max_day_tv);
		mMaxFlowTv = (TextView)findViewById(R.id.report_detail_flow_max_flow_tv);
		mBackFlowPercentTv = (TextView)findViewById(R.id.report_detail_back_flow_percent_tv);
		mBackFlowCirclePercentTv = (TextView)findViewById(R.id.report_detail_back_flow_circle_percent_tv);
		
		mFirstFlowIv = (ImageView)findViewById(R.id.report_detail_first_flow_iv);
		mSecondFlowIv = (ImageView)findViewById(R.id.report_detail_second_flow_iv);
		mThirdFlowIv = (ImageView)findViewById(R.id.report_detail_third_flow_iv);
		
		mFirstBackFlowIv = (ImageView)findViewById(R.id.report_detail_first_back_flow_iv);
		mSecondBackFlowIv = (ImageView)findViewById(R.id.report_detail_second_back_flow_iv);
		mThirdBackFlowIv = (ImageView)findViewById(R.id.report_detail_third_back_flow_iv);
		
		mFlowMonthTv = (TextView)findViewById(R.id.report_detail_flow_month_tv);
		mFlowDayTv = (TextView)findViewById(R.id.report_detail_flow_day_tv);
		mFirstAppDataTv = (TextView)findViewById(R.id.report_detail_first_flow_tv);
		mSecondAppDataTv = (TextView)findViewById(R.id.report_detail_second_flow_tv);
		mThirdAppDataTv = (TextView)findViewById(R.id.report_detail_third_flow_tv);
		
		mFlowUsed = FlowFragmentNew.mFlowUsed;
		mFlowRemainder = FlowFragmentNew.mFlowRemainder;
		mFlowTotal = FlowFragmentNew.mFlowTotal;
	}
	
	private void setListerner(){
		mFlowBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		mWeeklyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,WeeklyReportsActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		mWeekFlowSetTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MoreSettingUtil.setOrderWeekFlowInfo(isChecked);
				// Logs 1 when the option is turned on and 2 when it is turned off.
				LogPush.sendLog4PageClick("clickEvent00061",isChecked?1:2);
			}
		});
		
		mFlowTopLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,FlowReportDetailActivity.class);
				// The detail screen titles itself for app traffic when flow_type is 1 and for
				// locked-screen app traffic for any other value.
				intent.putExtra("flow_type", 1);
				mContext.startActivity(intent);
			}
		});
		
		mBackFlowTopLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,FlowReportDetailActivity.class);
				intent.putExtra("flow_type", 2);
				mContext.startActivity(intent);
			}
		});
		
		mBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlowReportActivity.this.finish();
			}
		});
		
	}
	
	private void initData(){
	    
		// Nothing about monthly usage is shown without a user name. With cached used and total
		// strings, used "512" and total "2048" give (512/2048)*100 = 25%. A zero total skips the
		// percentage so that no division by zero occurs.
		if(!TextUtils.isEmpty(MyApplication.getInstance().getUserName())){
			if(!TextUtils.isEmpty(mFlowUsed) && !TextUtils.isEmpty(mFlowTotal)){
				mFlowUsedTv.setText("本月流量已用："+WostoreUtils.formatSize(mFlowUsed));
				float flowtotal = Float.parseFloat(mFlowTotal);
				if(flowtotal != 0){
					int fpercent =  (int) ((Float.parseFloat(mFlowUsed) / flowtotal)*100);
					mFlowUsedPercentTv.setText("占总量："+fpercent+"%");
				}
		    }else{
		    	// Unicom numbers ask the server (request flag 89, user name encrypted) and the
		    	// answer arrives in callback. Other numbers fall back to the locally measured
		    	// mTotalFlow, which shows 0 until setFlowToViews sets it.
		    	if(WostoreUtils.isUnicomPhoneNumber(MyApplication.getInstance().getUserName())){
		    	    ShareModuleLogic.requestFlowData(89, CryptUtil.encryptBy3DesAndBase64(MyApplication.getInstance().getUserName(), "wostore") , this);
			    }else{
			    	mFlowUsedTv.setText("本月流量已用");
					mFlowUsedPercentTv.setText(FlowUtils.formatSize(mTotalFlow));
			    }
		    }
		}

		// Runs whether or not a user is logged in; the result reaches the views through message 0.
		mThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				mFlowList = FlowUtils.getMaxFlowData(mContext);
				mHandler.sendEmptyMessage(0);
			}
		});
		mThread.start();
		
	}
	
	private void setMaxFlowDateToView(int month,int day,long flow){
		// month + 1 turns the zero-based month into the calendar month. The font tags, rendered by
		// Html.fromHtml, colour the label black and the value orange.
		String montday = " <font color=#000000>消耗最多的一天： </font> <font color=#FF7200>"+(month + 1)+"月"+day+"日"+"</font> ";
		String flowData = " <font color=#000000>消耗流量： </font> <font color=#FF7200>"+FlowUtils.formatSize(flow)+"</font> ";
		
		mMaxFlowDateTv.setText(Html.fromHtml(montday));
		mMaxFlowTv.setText(Html.fromHtml(flowData));
		// The modulo keeps the index within the 12 entries.
		mFlowMonthTv.setText(mMonth[month%12]);
		mFlowDayTv.setText(day+"");
	}
	
	private void setFlowToViews(){
		// Does nothing until FlowFragmentNew or initFlowData has provided today's bean.
		if(FlowFragmentNew.mFlowDateBean != null){
			mTotalFlow = FlowFragmentNew.mFlowDateBean.getTotalFlow();
			// Without an operator figure, the local total for today stands in as the used amount.
			if(TextUtils.isEmpty(mFlowUsed)){
				mFlowUsedTv.setText("本月流量已用");
				mFlowUsedPercentTv.setText(FlowUtils.formatSize(mTotalFlow));
			}
			
			List<FlowAppBean> list = FlowFragmentNew.mFlowDateBean.getFlowList();
			// The top-three helpers read positions 0 to 2, so shorter lists leave those rows
			// untouched.
			if(list != null && list.size() >= 3){
				setPreviousFlowDataToViews(list);
			}
			int percent = 0;
			if(mTotalFlow != 0){
				long totalBackFlow = FlowFragmentNew.mFlowDateBean.getTotalBackFlow();
				// Multiplying by 1.0 forces floating-point division: 30 of 120 gives 30/120.0*100
				// = 25, whereas long division would give 0.
				percent = (int)(totalBackFlow/(mTotalFlow*1.0)*100);
				// The locked-screen top three are shown only when some locked-screen traffic
				// exists.
				if(totalBackFlow != 0 && list != null && list.size() >= 3){
					setPreviousBackFlowDataToViews(list);
				}
			}
			mBackFlowPercentTv.setText("锁屏期间消耗流量"+percent+"%");
			mBackFlowCirclePercentTv.setText(percent+"%");
		}
	}
	
	/**
	 * Orders the list with FlowUtils.sortFlow using mode 4, then fills the three rows from
	 * positions 0 to 2. Each row has its own try, so an uninstalled package skips only that row.
	 * The percentage stays 0 when mTotalFlow is 0.
	 */
	private void setPreviousFlowDataToViews(List<FlowAppBean> tempList){
		if(tempList != null && tempList.size()>0){
			FlowUtils.sortFlow(tempList,4);
			Drawable icon = null;
			int percent = 0;
			try {
				FlowAppBean flowAppBean = tempList.get(0);
				if(flowAppBean != null){
					icon = mPackageManager.getApplicationIcon(flowAppBean.getPackageName());
					
					mFirstFlowIv.setImageDrawable(icon);
					if(mTotalFlow != 0){
						percent = (int)(flowAppBean.getTotalFlow() / (mTotalFlow * 1.0)*100);
					}
					mFirstAppDataTv.setText(flowAppBean.getName()+" "+percent+"%");
				}
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			try {
				FlowAppBean flowAppBean = tempList.get(1);
				if(flowAppBean != null){
					icon = mPackageManager.getApplicationIcon(flowAppBean.getPackageName());
					mSecondFlowIv.setImageDrawable(icon);
					if(mTotalFlow != 0){
						percent = (int)(flowAppBean.getTotalFlow() / (mTotalFlow * 1.0)*100);
					}
					mSecondAppDataTv.setText(flowAppBean.getName()+" "+percent+"%");
				}
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			try {
				FlowAppBean flowAppBean = tempList.get(2);
				if(flowAppBean != null){
					icon = mPackageManager.getApplicationIcon(flowAppBean.getPackageName());
					mThirdFlowIv.setImageDrawable(icon);
					if(mTotalFlow != 0){
						percent = (int)(flowAppBean.getTotalFlow() / (mTotalFlow *1.0)*100);
					}
					mThirdAppDataTv.setText(flowAppBean.getName()+" "+percent+"%");
				}
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Same pattern as setPreviousFlowDataToViews, but with sort mode 3 and icons only, without
	 * names or percentages.
	 */
	private void setPreviousBackFlowDataToViews(List<FlowAppBean> tempList){
		if(tempList != null && tempList.size()>0){
			FlowUtils.sortFlow(tempList,3);
			Drawable icon = null;
			
			try {
				FlowAppBean flowAppBean = tempList.get(0);
				if(flowAppBean != null){
					icon = mPackageManager.getApplicationIcon(flowAppBean.getPackageName());
					mFirstBackFlowIv.setImageDrawable(icon);
				}
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			try {
				FlowAppBean flowAppBean = tempList.get(1);
				if(flowAppBean != null){
					icon = mPackageManager.getApplicationIcon(flowAppBean.getPackageName());
					mSecondBackFlowIv.setImageDrawable(icon);
				}
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			try {
				FlowAppBean flowAppBean = tempList.get(2);
				if(flowAppBean != null){
					icon = mPackageManager.getApplicationIcon(flowAppBean.getPackageName());
					mThirdBackFlowIv.setImageDrawable(icon);
				}
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void callback(AbstractHttpResponse response) {
		if(response != null){
			switch (response.getRequestFlag()) {
			case 89:
				if (response.getResponseCode() == 1) {
					FlowCoinResponse rsp = (FlowCoinResponse)response.getRetObj();
					setDataToViews(rsp);
				
				}else{
					setDataToViews(null);
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Shows the server's used value as given, with the MB string appended, unlike initData, which
	 * formats the size. When total is missing it is derived: used "300" plus remaining "700" gives
	 * 1000, so the display reads 30%.
	 */
	private void setDataToViews(FlowCoinResponse rsp) {
		if (rsp != null) {
			String flowUsed = rsp.getUsedFlow();
			String flowRemainder = rsp.getRemainFlow();
			String flowTotal = rsp.getTotalFlow();
			int percent = 0;
			if(!TextUtils.isEmpty(flowUsed) && !TextUtils.isEmpty(flowRemainder)){
				mFlowUsedTv.setText("本月流量已用："+flowUsed+mContext.getResources().getString(R.string.more_flowplan_MB));
				float total = 0;
				if(!TextUtils.isEmpty(flowTotal)){
					total = Float.parseFloat(flowTotal);
				}else{
					total = Float.parseFloat(flowUsed) + Float.parseFloat(flowRemainder); 
				}
				if(total != 0){
					percent =  (int) ((Float.parseFloat(flowUsed) / total)*100);
					mFlowUsedPercentTv.setVisibility(View.VISIBLE);
					mFlowUsedPercentTv.setText("占总量："+percent+"%");
				}
		    }
		}else{
			Toast.makeText(mContext, "获取流量信息失败", Toast.LENGTH_SHORT).show();
		}
	    
	}
	
	
}
