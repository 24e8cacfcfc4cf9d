/*
 * Shows the per-app traffic detail as two pages, DayFlowFragment and MonthFlowFragment, in a
 * ViewPager that is tabbed by a RadioGroup. The flow_type extra from the launching intent chooses
 * the title and is passed unchanged to both fragments. Radio clicks move the pager, and page
 * changes check the radio child at the same index, so the group's children must be RadioButtons in
 * page order.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.ArrayList;
import java.util.List;

public class FlowReportDetailActivity extends FragmentActivity {
	
	private ImageButton mBackButton;
	private TextView mTitleTv;
	private RadioGroup mRadioGroup;
	private RadioButton mDayFlowRbt;
	private RadioButton mMonthFlowRbt;
	private ViewPager mViewPager;
	private List<Fragment>  mFragments;
	
	private Context mContext;
	
	private int flowType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_report_detail_layout);
		mContext = this;
		// Defaults to 1, the app-traffic view, when the extra is absent.
		flowType = getIntent().getIntExtra("flow_type", 1);
		initViews();
		setListerner();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1,this,null);
	}



	private void initViews(){
		mTitleTv  = (TextView)findViewById(R.id.category_sort_title);
		mBackButton = (ImageButton)findViewById(R.id.back_button);
		final View searchBtn = findViewById(R.id.search_button);
		searchBtn.setVisibility(View.INVISIBLE);
		// Any value other than 1 gets the locked-screen title.
		if(flowType == 1){
			mTitleTv.setText("查看软件流量消耗");
		}else{
			mTitleTv.setText("查看锁屏软件流量消耗");
		}
		
		mRadioGroup = (RadioGroup)findViewById(R.id.raido_group);
		mDayFlowRbt = (RadioButton)findViewById(R.id.day_radio_btn);
		mMonthFlowRbt = (RadioButton)findViewById(R.id.month_radio_btn);
		mViewPager = (ViewPager)findViewById(R.id.flow_viewpager);
	}
	
	private void setListerner(){
		
		mDayFlowRbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		mMonthFlowRbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	            @Override
	            public void onPageScrolled(int arg0, float arg1, int arg2) {
	            }

	            @Override
	            public void onPageSelected(int position) {
	            	((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
	            }

	            @Override
	            public void onPageScrollStateChanged(int arg0) {
	            }
	        });
		
		mBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlowReportDetailActivity.this.finish();
			}
		});
		
	}
	
	private void initData(){
		// One Bundle instance serves as the arguments of both fragments.
		Bundle bundle = new Bundle();
		bundle.putInt("flow_type", flowType);
		DayFlowFragment dayFlowFragment = new DayFlowFragment();
		dayFlowFragment.setArguments(bundle);
		MonthFlowFragment monthFlowFragment = new MonthFlowFragment();
		monthFlowFragment.setArguments(bundle);
		
		mFragments = new ArrayList<Fragment>();
		mFragments.add(dayFlowFragment);
		mFragments.add(monthFlowFragment);
				
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(adapter);
		((RadioButton)mRadioGroup.getChildAt(0)).setChecked(true);
	}
	
   /**
    * Serves a fixed list of fragments; FragmentPagerAdapter keeps each created fragment in the
    * FragmentManager and does not rebuild it.
    */
   private class MyPagerAdapter extends FragmentPagerAdapter {
		
		private List<Fragment> fragments = null;
		
		public MyPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int location) {
			return fragments.get(location);
		}
		
		/**
		 * The default returns POSITION_UNCHANGED, so notifyDataSetChanged would not replace the
		 * existing pages.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
	}

}
