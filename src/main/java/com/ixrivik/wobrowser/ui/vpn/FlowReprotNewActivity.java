/*
 * Shows the flow report screen. A header widget shows 3G and VPN flow above a pager of two list
 * fragments: flow consumption ranking and lock-screen flow. onCreate reads the two flow values
 * from intent extras, binds the views, wires the listeners and builds the pager. It also sends a
 * flow query under request flag 89, and callback uses the reply to refresh the 3G value, the
 * notification state and the widget. onResume loads per-app data on a background thread and hands
 * the same bean to both fragments. giveUpTouchEvent lets the scroll view ask whether the visible
 * list sits at its top.
 */
package com.ixrivik.wobrowser.ui.vpn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.FlowCoinResponse;
import com.ixrivik.wobrowser.component.FlowScrollView;
import com.ixrivik.wobrowser.component.FlowWidget;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.ixrivik.wobrowser.ui.flow.FlowDateBean;
import com.ixrivik.wobrowser.ui.flow.FlowLayout;
import com.ixrivik.wobrowser.ui.flow.FlowUseBackgroundFragment;
import com.ixrivik.wobrowser.ui.flow.FlowUseFragment;
import com.ixrivik.wobrowser.ui.flow.FlowUtils;
import com.ixrivik.wobrowser.ui.notification.NotificationControllerForV506;
import com.ixrivik.wobrowser.ui.notification.component.NativeFlowComponent;
import com.talletia.appstore.common.tool.crypt.CryptUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 扣费零流量Activity
 */
public class FlowReprotNewActivity extends FragmentActivity implements
		FlowLayout.OnGiveUpTouchEventListener, IAndroidQuery {
	private Context mContext;
	private ViewPager mViewPager;
	private RadioButton mGiveFlowRbt;
	private RadioButton mOrderFlowRbt;
	private List<Fragment> mFragments;
	private ImageView mBackImg;
	private TextView mOrderText;
	/**
	 * The index matches the pager page: 0 is the first radio button, 1 the second.
	 */
	private String[] mTitleArray = { "流量消耗排行", "锁屏流量管理" };
	private FlowUseFragment mFlowUseFragment;
	private FlowUseBackgroundFragment mFlowUseBackgroundFragment;
	private FlowDateBean flowDateBean;
	private FlowScrollView mScrollView;
	private FlowWidget mFlowWidget;
	private RelativeLayout mCenterLayout;
	/**
	 * Both values start at 0 and stay 0 when their extra is missing or unparsable.
	 */
	private int m3GFlow;// 3G流量
	private int mVpnFlow;// Vpn流量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.flow_report_new_layout);
		try {
			// The extra is parsed as a double and truncated, so "12.7" gives 12. A null or
			// non-numeric extra throws, the empty catch swallows it, and the field stays 0.
			double flowValue = Double.valueOf(getIntent().getStringExtra("m3GFlow"));
			m3GFlow = (int) flowValue;
		} catch (Exception e) {
		}
		try {
			double flowValue = Double.valueOf(getIntent().getStringExtra("mVpnFlow"));
			// The extra is divided by 1024 before truncation, so "2048" gives 2 and "1000" gives
			// 0.
			mVpnFlow = (int) (flowValue / 1024);
		} catch (Exception e) {
		}
		// The view lookup must run first, because setListener and initViewPagerData dereference
		// the fields it fills.
		iniViews();
		setListener();
		initViewPagerData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.getInstance().setStartAppType(0);
		getData();
		FloatWindowManager.setCurrentPage(-1, this, null);
	}

	private void getData() {
		if (flowDateBean == null) {
			// Started once the pager has laid out its pages, so the fragments' lists exist when
			// the data arrives.
			mViewPager.post(new Runnable() {
				@Override
				public void run() {
			new Thread() {
				@Override
				public void run() {
					// The same bean goes to both fragments. It stays set afterwards, so later
					// resumes of this instance skip the load.
					flowDateBean = FlowUtils
							.getPreviousFlowAppToday(FlowReprotNewActivity.this.mContext);
					mFlowUseFragment.setData(flowDateBean);
					mFlowUseBackgroundFragment.setData(flowDateBean);
				};
			}.start();
				}
			});
		}
	}

	private void initViewPagerData() {
		mFlowUseFragment = new FlowUseFragment();
		mFlowUseBackgroundFragment = new FlowUseBackgroundFragment();
		mFragments = new ArrayList<Fragment>();
		mFragments.add(mFlowUseFragment);
		mFragments.add(mFlowUseBackgroundFragment);
		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(
				getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(mPagerAdapter);
		// The first button is checked to match the pager's initial item 0. onPageSelected is not
		// called for that initial page.
		mGiveFlowRbt.setChecked(true);
		mOrderFlowRbt.setChecked(false);
		ViewGroup.LayoutParams lpViewPager = mViewPager
				.getLayoutParams();
		// The pager height is the screen height minus the title_dis_new dimension. For a 1920 px
		// screen and a 160 px dimension that gives 1760.
		lpViewPager.height = MyApplication.getInstance().getScreenHeight()
				- mContext.getResources().getDimensionPixelOffset(
						R.dimen.title_dis_new);
		mViewPager.setLayoutParams(lpViewPager);
		ViewGroup.LayoutParams lpCenterLayout = mCenterLayout
				.getLayoutParams();
		// The header height is half the screen minus the head bar height. For 1920 px and a 150 px
		// bar that gives 810.
		lpCenterLayout.height = MyApplication.getInstance().getScreenHeight()
				/ 2
				- mContext.getResources().getDimensionPixelOffset(
						R.dimen.head_bar_height);
		mCenterLayout.setLayoutParams(lpCenterLayout);
		ViewGroup.LayoutParams lpFlowWidget = mFlowWidget
				.getLayoutParams();
		lpFlowWidget.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The widget takes the header's height. The scroll view receives that height minus 2, so
		// 810 becomes 808.
		int widgetHeight = lpCenterLayout.height;// plugin_flow_size
		lpFlowWidget.height = widgetHeight;
		mFlowWidget.setLayoutParams(lpFlowWidget);
		mScrollView.setDipValue(widgetHeight - 2);
		// Flag 89 is the value callback checks to recognise this reply. The user name is sent
		// 3DES-encrypted and Base64-encoded.
		ShareModuleLogic.requestFlowData(89, CryptUtil.encryptBy3DesAndBase64(
				WostoreUtils.getUserName(mContext), "3DES_KEY_PLACEHOLDER"),
				FlowReprotNewActivity.this);
	}

	private void setListener() {
		mBackImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlowReprotNewActivity.this.finish();
			}
		});
		// INVISIBLE keeps the view's layout space while hiding it. Its click handler opens the
		// additional-info page in WebviewActivity.
		mOrderText.setVisibility(View.INVISIBLE);
		mOrderText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebviewActivity.class);
				Uri uri = Uri.parse(WostoreUtils.urlActivityAdditionalInfo("",
						FlowReprotNewActivity.this.mContext));
				intent.setData(uri);
				mContext.startActivity(intent);
			}

		});
		mGiveFlowRbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Radio clicks move the pager, and onPageSelected moves the radio state back, so
				// the two stay in step either way.
				mViewPager.setCurrentItem(0);
			}

		});
		mOrderFlowRbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}

		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (mContext instanceof MainActivity) {
					((MainActivity) mContext).setLeft(position == 0);
				}
				// Only pages 0 and 1 exist, so any position other than 0 checks the second button.
				if (position == 0) {
					mGiveFlowRbt.setChecked(true);
					mOrderFlowRbt.setChecked(false);
				} else {
					mGiveFlowRbt.setChecked(false);
					mOrderFlowRbt.setChecked(true);
				}
			}

		});
		mScrollView.setOnGiveUpTouchEventListener(this);
	}

	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		// Returns true when there is no list, the list is empty, or the list is scrolled fully to
		// its top. Returns false otherwise.
		ListView listview = getCurrentListView();
		if (listview == null || listview.getCount() == 0) {
			return true;
		}
		if (listview.getFirstVisiblePosition() == 0) {
			final View view = listview.getChildAt(0);
			// Position 0 alone is not enough, because the first row can be partly scrolled off
			// with a negative top. Only a top of 0 or more counts as fully at the top.
			if (view != null && view.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null for any page other than 0 or 1, or while the matching fragment is unset.
	 * giveUpTouchEvent treats null as true.
	 */
	private ListView getCurrentListView() {
		ListView listview = null;
		if (mViewPager.getCurrentItem() == 0) {
			if (mFlowUseFragment != null) {
				listview = mFlowUseFragment.getListView();
			}
		} else if (mViewPager.getCurrentItem() == 1) {
			if (mFlowUseBackgroundFragment != null) {
				listview = mFlowUseBackgroundFragment.getListView();
			}
		}

		return listview;
	}

	private void iniViews() {
		mViewPager = (ViewPager) this.findViewById(R.id.flow_viewpager);
		mGiveFlowRbt = (RadioButton) this.findViewById(R.id.day_radio_btn);
		mGiveFlowRbt.setText(mTitleArray[0]);
		mOrderFlowRbt = (RadioButton) this.findViewById(R.id.month_radio_btn);
		mOrderFlowRbt.setText(mTitleArray[1]);
		mBackImg = (ImageView) this
				.findViewById(R.id.flow_report_new_layout_img_back);
		mOrderText = (TextView) this
				.findViewById(R.id.flow_report_new_layout_img_myorder);
		mScrollView = (FlowScrollView) this.findViewById(R.id.flow_scrollview);
		mFlowWidget = (FlowWidget) this
				.findViewById(R.id.flow_report_new_layout_flow);
		mCenterLayout = (RelativeLayout) this.findViewById(R.id.flow_header);
	}

	/**
	 * getItem returns the same fragment instances that the activity keeps in its fields, so
	 * getCurrentListView reaches the fragments the pager shows.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments = null;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}

	@Override
	public void callback(AbstractHttpResponse response) {
		// A null response or another flag skips the status update, but the widget refresh at the
		// end still runs.
		if (null != response && response.getRequestFlag() == 89) {
			switch (response.getResponseCode()) {
			case 1:
				if (response.getRetObj() != null
						&& response.getRetObj() instanceof FlowCoinResponse) {

					FlowCoinResponse flow = (FlowCoinResponse) response
							.getRetObj();
					String remainFlow = flow.getRemainFlow();
					long remainFlowValue = 0;
					try {
						// A missing or malformed remaining-flow value leaves 0, and "1536.9"
						// becomes 1536.
						remainFlowValue = (long) Double.parseDouble(remainFlow);
					} catch (Exception e2) {
					}
					m3GFlow = (int) remainFlowValue;
					String totalFlow = flow.getTotalFlow();
					long totalFlowValue = 0;
					try {
						totalFlowValue = (long) Double.parseDouble(totalFlow);
					} catch (Exception e) {

					}
					// The available size and the success status are both set before
					// sendNotification is called.
					NativeFlowComponent.getInstance().setAvalibleSize(m3GFlow);
					NativeFlowComponent.getInstance().setStatus(
							NativeFlowComponent.Status.QUERY_SUCCESS);
					NotificationControllerForV506.getInstance()
							.sendNotification(mContext);
				} else {
					NativeFlowComponent.getInstance().setStatus(
							NativeFlowComponent.Status.QUERY_FAILED);
					NotificationControllerForV506.getInstance()
							.sendNotification(mContext);
				}
				break;
			// Any response code other than 1 marks the query as failed.
			default:
				NativeFlowComponent.getInstance().setStatus(
						NativeFlowComponent.Status.QUERY_FAILED);
				NotificationControllerForV506.getInstance().sendNotification(
						mContext);
				break;
			}

		}
		// The total is 3G plus VPN. For example, m3GFlow 500 and mVpnFlow 2 give initData(502,
		// 500, 502, 2).
		mFlowWidget.initData(m3GFlow + mVpnFlow, m3GFlow, m3GFlow + mVpnFlow,
				mVpnFlow);
	}
}
