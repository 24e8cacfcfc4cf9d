/*
 * Fragment for a mobile-data screen that builds its view once and reuses it. A two-page ViewPager
 * holds a give-flow page and an order page, and two radio buttons stay in sync with it. On resume,
 * initData lays out the panel for the logged-in or logged-out user and, when logged in, sends
 * request 89 whose callback fills the flow fields and rotates a pointer. A worker thread loads
 * local usage data and posts to a Handler, which refreshes the left panel. A scroll listener
 * slides a compact top bar into view, and static fields share the latest flow values with other
 * code.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.FlowCoinResponse;
import com.ixrivik.wobrowser.component.FlowScrollView;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.talletia.appstore.common.tool.crypt.CryptUtil;

import java.util.ArrayList;
import java.util.List;

public class FlowFragmentNew extends Fragment implements IAndroidQuery, FlowLayout.OnGiveUpTouchEventListener,
		FlowScrollView.ScrollViewListener {
	/**
	 * Holds the hosting activity, set in onCreate; setUserVisibleHint checks it for null to know
	 * whether the views exist yet.
	 */
	private Context mContext;
	private GiveFlowFragment give;
	private OrderFlowFragment order;
	private List<Fragment> mFragments;
	private View mContentView;
	/**
	 * Page titles in pager order; onPageSelected also sends the selected title as the analytics
	 * category.
	 */
	private String[] mTitleArray = new String[] { "抢流量红包", "订特惠套餐" };
	private RadioButton mGiveFlowRbt;
	private RadioButton mOrderFlowRbt;
	private RelativeLayout mFlowDataLayout = null;
	private TextView mFlowHintTv = null;
	private TextView mFlowUsedTv = null;
	private TextView mUserTv = null;
	private TextView mUserTvDesc = null;
	private TextView mFlowCoinTv = null;
	private TextView mFlowCoinAv = null;
	private Button mButton = null;
	private ViewPager mViewPager = null;
	/**
	 * These static values are written by the worker thread and setData2Views, and read by
	 * initLeft, startAnimation and the data-panel click; remainder and total must parse as floats
	 * for the pointer animation.
	 */
	public static FlowDateBean mFlowDateBean = null;
	public List<FlowAppBean> mFlowList;
	/**
	 * mFlowCoin is the redeemable amount, mFlowLastCoin the last grant, compared with a stored
	 * preference to drive the red point, and mFlowLastCoinTime is passed to measureDateBefore.
	 */
	private String mFlowCoin = null;
	private String mFlowLastCoin = null;
	private String mFlowLastCoinTime = null;
	public static String mFlowUsed = null;
	public static String mFlowRemainder = null;
	public static String mFlowTotal = null;

	private ImageView mFlowPointerImg = null;
	private ImageView mPersonImg = null;
	private ImageView mFlowQueryImg = null;
	private ImageView mFlowCircleImg = null;
	private ImageView mFlowMailImg = null;
	private ImageView mFlowMailRedPointImg = null;
	private Button mTopButton = null;
	private TextView mTopFlowCoinTv = null;
	private RelativeLayout mTopView = null;
	private FlowScrollView mScrollView = null;
	/**
	 * True while the mail red point marks an unseen grant; the mail click resets it and persists
	 * the seen value.
	 */
	private boolean mIsGetNewFlow = false;
	private boolean isHasCreate = false;

	/**
	 * 初始化数据
	 */
	public void onCreate(Bundle savedInstanceState) {
		// Views are inflated and wired here rather than in onCreateView, so every later view
		// creation returns the same already-initialised view.
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mContentView = View.inflate(mContext, R.layout.flow_new_layout, null);
		iniViews();
		setListener();
		initViewPagerData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return mContentView;
	}

	@Override
	public void onResume() {
		// initData runs first, so the UI matches the login state and request 89 is sent before
		// getFlowData starts the slower local-data load.
		initData();
		getFlowData();
		super.onResume();
	}

	/**
	 * Tells MainActivity whether the first page is showing; the null check covers calls made
	 * before onCreate.
	 */
	public void onSelectItem() {
		if (getActivity() instanceof MainActivity && mViewPager != null) {
			((MainActivity) getActivity()).setLeft(mViewPager.getCurrentItem() == 0);
		}
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			// The hint can arrive before onCreate; the mContext check skips initData until the
			// views have been inflated.
			FloatWindowManager.setCurrentPage(11, getActivity());
			MyApplication.getInstance().setStartAppType(0);
			if (mContext != null) {
				initData();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 初始化组件
	 */
	private void iniViews() {
		mFlowDataLayout = (RelativeLayout) mContentView.findViewById(R.id.flow_data_layout);
		mFlowHintTv = (TextView) mContentView.findViewById(R.id.flow_hint_tv);
		mFlowUsedTv = (TextView) mContentView.findViewById(R.id.flow_tv);
		mUserTv = (TextView) mContentView.findViewById(R.id.user_tv);
		mUserTvDesc = (TextView) mContentView.findViewById(R.id.user_tv_1);
		mFlowCoinTv = (TextView) mContentView.findViewById(R.id.flow_coin_tv);
		mFlowCoinAv = (TextView) mContentView.findViewById(R.id.flow_coin_av);
		mButton = (Button) mContentView.findViewById(R.id.flow_load_btn);
		mGiveFlowRbt = (RadioButton) mContentView.findViewById(R.id.day_radio_btn);
		mGiveFlowRbt.setText(mTitleArray[0]);
		mOrderFlowRbt = (RadioButton) mContentView.findViewById(R.id.month_radio_btn);
		mOrderFlowRbt.setText(mTitleArray[1]);
		mViewPager = (ViewPager) mContentView.findViewById(R.id.flow_viewpager);

		mFlowPointerImg = (ImageView) mContentView.findViewById(R.id.flow_pointer);
		mPersonImg = (ImageView) mContentView.findViewById(R.id.head_image);
		mFlowQueryImg = (ImageView) mContentView.findViewById(R.id.flow_query);
		mFlowCircleImg = (ImageView) mContentView.findViewById(R.id.flow_circle);
		mFlowMailImg = (ImageView) mContentView.findViewById(R.id.flow_mail_image);
		mFlowMailRedPointImg = (ImageView) mContentView.findViewById(R.id.flow_red_point);
		mTopButton = (Button) mContentView.findViewById(R.id.flow_top_btn);
		mTopFlowCoinTv = (TextView) mContentView.findViewById(R.id.flow_top_coin_tv);
		mTopView = (RelativeLayout) mContentView.findViewById(R.id.flow_top);
		mScrollView = (FlowScrollView) mContentView.findViewById(R.id.flow_scrollview);
	}

	/**
	 * The two pages are created once and kept in mFragments; the first page starts checked and
	 * receives its radio button.
	 */
	private void initViewPagerData() {
		give = new GiveFlowFragment();
		order = new OrderFlowFragment();
		mFragments = new ArrayList<Fragment>();
		mFragments.add(give);
		mFragments.add(order);
		MyPagerAdapter adapter = new MyPagerAdapter(getActivity().getSupportFragmentManager(),
				mFragments);
		mViewPager.setAdapter(adapter);
		mGiveFlowRbt.setChecked(true);
		mOrderFlowRbt.setChecked(false);
		give.setGiveFlowRbt(mGiveFlowRbt);
		// Pager height is screen height minus two dimension offsets, so each page fills the space
		// below the title areas inside the scroll view.
		mViewPager.getLayoutParams().height = MyApplication.getInstance().getScreenHeight()
				- mContext.getResources().getDimensionPixelOffset(R.dimen.title_dis)
				- mContext.getResources().getDimensionPixelOffset(R.dimen.title_bottom_height);
	}

	/**
	 * Returns the list of the page now shown, or null when that page's fragment has no list yet.
	 */
	private ListView getCurrentListView() {
		ListView view = null;
		if (mViewPager.getCurrentItem() == 0) {
			if (give != null) {
				view = give.getListView();
			}
		} else if (mViewPager.getCurrentItem() == 1) {
			if (order != null) {
				view = order.getListView();
			}
		}
		return view;
	}

	/**
	 * Returns true, letting the outer scroll view take the gesture, only when there is no list or
	 * the list sits at its very top. Example: first visible position 0 with first child top at -20
	 * gives false, so the list keeps scrolling.
	 */
	public boolean giveUpTouchEvent(MotionEvent event) {
		boolean result = true;
		ListView listview = getCurrentListView();
		if (listview != null) {
			if (listview.getFirstVisiblePosition() == 0) {
				View view = listview.getChildAt(0);
				if (view == null || view.getTop() < 0) {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * getItem hands back the pre-created instances from the list instead of building new
	 * fragments.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments = null;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		public int getCount() {
			return fragments.size();
		}

		public Fragment getItem(int location) {
			return fragments.get(location);
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	/**
	 * Skips empty values and a zero total so the division below cannot divide by zero.
	 */
	private void startAnimation() {
		if (TextUtils.isEmpty(mFlowRemainder) || TextUtils.isEmpty(mFlowTotal)
				|| Float.valueOf(mFlowTotal).floatValue() == 0) {
			return;
		}
		// Clearing first makes every refresh rotate again from 0 degrees.
		mFlowPointerImg.clearAnimation();
		// The angle is the used share times 180. Example: remainder 300 and total 1000 give 0.3,
		// so the pointer turns 126 degrees over 2 seconds and fillAfter holds it there.
		float remainPercent = Float.valueOf(mFlowRemainder) / Float.valueOf(mFlowTotal);
		RotateAnimation rotateAnimation = new RotateAnimation(0, (1 - remainPercent) * 180, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(2000);
		rotateAnimation.setFillAfter(true);
		mFlowPointerImg.setVisibility(View.VISIBLE);
		mFlowPointerImg.startAnimation(rotateAnimation);
	}

	private void setListener() {
		mFlowDataLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A user who is not logged in goes to the login screen; flag 0 here and flag 1 for
				// the buttons tell that screen which entry point was used.
				if (TextUtils.isEmpty(MyApplication.getInstance().getUserName())) {
					Intent intent = new Intent(mContext, ConfirmationAutoLoginActivity.class);
					intent.putExtra("openType", 0);
					intent.putExtra("flag", 0);
					mContext.startActivity(intent);

				} else if (TextUtils.isEmpty(OdpTools.getImsiCode(mContext))) {
					Toast.makeText(mContext, "请插入手机卡", Toast.LENGTH_SHORT).show();
				} else {
					// The static used and remaining strings go to the detail screen as they are,
					// possibly null before any response.
					Intent intent = new Intent(mContext, RemainderFlowActivity.class);
					intent.putExtra("used", mFlowUsed);
					intent.putExtra("unused", mFlowRemainder);
					intent.putExtra("user_type", 1);
					mContext.startActivity(intent);
				}
			}
		});
		// One listener serves both the main button and the top-bar button, so both act the same.
		View.OnClickListener btnListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (TextUtils.isEmpty(MyApplication.getInstance().getUserName())) {
					Intent intent = new Intent(mContext, ConfirmationAutoLoginActivity.class);
					intent.putExtra("openType", 0);
					intent.putExtra("flag", 1);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, WebviewActivity.class);
					intent.setData(Uri.parse(WostoreUtils.urlFlowAdditionalInfoNew(
							WostoreConstants.FLOW_URL_SLIDING_TURNTABLE, mContext)));
					mContext.startActivity(intent);
					LogPush.sendLog4PageClick("clickEvent00117", 1);
				}
			}
		};
		mButton.setOnClickListener(btnListener);
		mTopButton.setOnClickListener(btnListener);
		mGiveFlowRbt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});

		mOrderFlowRbt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// Swipes keep both radio buttons and MainActivity in step with the page, then log the
			// page title.
			public void onPageSelected(int position) {
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).setLeft(position == 0);
				}
				if (position == 0) {
					mGiveFlowRbt.setChecked(true);
					mOrderFlowRbt.setChecked(false);
				} else {
					mGiveFlowRbt.setChecked(false);
					mOrderFlowRbt.setChecked(true);
				}
				String categoryName;
				if (position == 0) {
					categoryName = mTitleArray[0];
				} else {
					categoryName = mTitleArray[1];
				}
				LogPush.sendLog4VideoCartory("clickEvent00118", categoryName);
			}
		});
		// Opening mail while the red point shows hides it and stores mFlowLastCoin, so
		// setFlowCoinAv keeps it hidden until the last-grant value changes.
		mFlowMailImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intentFlow = new Intent(mContext, WebviewActivity.class);
				intentFlow
						.setData(Uri.parse(WostoreUtils.urlFlowAdditionalInfo(WostoreConstants.FLOW_URL_SLIDING, mContext)));
				mContext.startActivity(intentFlow);
				if (mIsGetNewFlow) {
					mIsGetNewFlow = false;
					mFlowMailRedPointImg.setVisibility(View.GONE);
					ShareProferencesUtil.saveShareStringData("today_flow", "getFlowToday",mFlowLastCoin);
				}
				LogPush.sendLog4PageClick("clickEvent00117", 2);
			};
		});
		mScrollView.setScrollViewListener(this);
		mScrollView.setOnGiveUpTouchEventListener(this);
	}

	/**
	 * Between 115dp and 160dp of scroll the bar's bottom edge follows y minus 115dp. Example at
	 * density 1 with y 130: layout(0, -30, width, 15), so 15px show. Past 160dp it is pinned at
	 * full 45dp; below 115dp it has zero size and is invisible.
	 */
	@Override
	public void onScrollChanged(FlowScrollView scrollView, int x, int y, int oldx, int oldy) {
		if (y >= FrameworkUtils.dip2px(mContext, 115) && y <= FrameworkUtils.dip2px(mContext, 160)) {
			mTopView.layout(
					0,
					y - FrameworkUtils.dip2px(mContext, 115) - FrameworkUtils.dip2px(mContext, 45),
					MyApplication.getInstance().getScreenWidth(),
					y - FrameworkUtils.dip2px(mContext, 115));

		} else {
			if(y > FrameworkUtils.dip2px(mContext, 160)){
				mTopView.layout(0, 0, MyApplication.getInstance().getScreenWidth(),
						FrameworkUtils.dip2px(mContext, 45));
			}else{
				mTopView.layout(0, 0, 0, 0);
			}
		}
		mTopView.setVisibility(y < FrameworkUtils.dip2px(mContext, 115) ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * With no last grant or "0", the text shows the time since the last grant and mail is hidden;
	 * otherwise mail shows, with the red point when the stored value is missing or differs.
	 */
	private void setFlowCoinAv() {
		if (TextUtils.isEmpty(mFlowLastCoin) || "0".equals(mFlowLastCoin)) {
			String source = " <font color=#fffadf>您</font><font color=#fffadf>"
					+ WostoreUtils.measureDateBefore(mFlowLastCoinTime)
					+ "</font><font color=#fffadf>未获赠</font><font color=#fffadf>流量</font>";
			mFlowCoinAv.setText(Html.fromHtml(source));
			mFlowCoinAv.setVisibility(View.VISIBLE);
			mFlowMailImg.setVisibility(View.GONE);
			mFlowMailRedPointImg.setVisibility(View.GONE);
		} else {
			mFlowCoinAv.setVisibility(View.GONE);
			mFlowMailImg.setVisibility(View.VISIBLE);
			String flow = ShareProferencesUtil.getShareStringData("today_flow", "getFlowToday");
			if(TextUtils.isEmpty(flow) || !flow.equals(mFlowLastCoin)){
				mIsGetNewFlow = true;
				mFlowMailRedPointImg.setVisibility(View.VISIBLE);
			}else{
				mIsGetNewFlow = false;
				mFlowMailRedPointImg.setVisibility(View.GONE);
			}
			
		}
	}

	private void initData() {
		if (TextUtils.isEmpty(MyApplication.getInstance().getUserName())) {
			if (OdpTools.getSimMccMncType(mContext) == "CHINA UNICOM") {
				mPersonImg.setVisibility(View.GONE);
				mFlowDataLayout.setVisibility(View.VISIBLE);
				mFlowCircleImg.setVisibility(View.GONE);
				mFlowPointerImg.clearAnimation();
				mFlowPointerImg.setVisibility(View.GONE);
				mFlowQueryImg.setVisibility(View.VISIBLE);
			} else {
				mFlowDataLayout.setVisibility(View.GONE);
				mPersonImg.setVisibility(View.VISIBLE);
			}
			// Logged-out state: both buttons lead to login, and the coin, mail and user rows are
			// hidden.
			mButton.setText("登录/注册");
			mTopButton.setText("登录/注册");
			mTopFlowCoinTv.setText("您尚未注册登录");
			mUserTv.setVisibility(View.GONE);
			mFlowCoinTv.setVisibility(View.GONE);
			mFlowCoinAv.setVisibility(View.GONE);
			mUserTvDesc.setVisibility(View.VISIBLE);
			mFlowMailImg.setVisibility(View.GONE);
			mFlowMailRedPointImg.setVisibility(View.GONE);
			// Fills the left panel from local usage data, since there is no account data.
			initLeft();
		} else {
			mButton.setText("兑换使用");
			mTopButton.setText("兑换使用");
			mUserTv.setText("您好，" + MyApplication.getInstance().getUserName());
			// The amount shows as 0 until a response supplies mFlowCoin.
			String str = " <font color=#fffadf>可兑换流量： </font> <font color=#ffed53>"
					+ (TextUtils.isEmpty(mFlowCoin) ? "0" : mFlowCoin) + "M" + "</font> ";
			mFlowCoinTv.setText(Html.fromHtml(str));
			mTopFlowCoinTv.setText("您可兑换流量： " + (TextUtils.isEmpty(mFlowCoin) ? "0" : mFlowCoin) + "M");
			setFlowCoinAv();

			// Only user names that pass isUnicomPhoneNumber get the flow panel; other users see
			// the avatar instead.
			if (WostoreUtils.isUnicomPhoneNumber(MyApplication.getInstance().getUserName())) {
				mFlowDataLayout.setVisibility(View.VISIBLE);
				mFlowCircleImg.setVisibility(View.VISIBLE);
				mPersonImg.setVisibility(View.GONE);
				mFlowQueryImg.setVisibility(View.GONE);
			} else {
				mFlowDataLayout.setVisibility(View.GONE);
				mPersonImg.setVisibility(View.VISIBLE);
			}
			// Asks for account flow data with the encrypted user name; the answer arrives in
			// callback under flag 89.
			ShareModuleLogic.requestFlowData(89,
					CryptUtil.encryptBy3DesAndBase64(MyApplication.getInstance().getUserName(), "wostore"), this);
			mUserTv.setVisibility(View.VISIBLE);
			mFlowCoinTv.setVisibility(View.VISIBLE);
			mUserTvDesc.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the response values in the static fields, and updates the remainder text and pointer
	 * only when a remainder is present.
	 */
	private void setData2Views(FlowCoinResponse rsp) {
		if (rsp != null) {
			mFlowUsed = rsp.getUsedFlow();
			mFlowRemainder = rsp.getRemainFlow();
			mFlowTotal = rsp.getTotalFlow();
			if (!TextUtils.isEmpty(mFlowRemainder)) {
				mFlowHintTv.setText("您的当前剩余流量");
				mFlowUsedTv.setText(WostoreUtils.formatSizeMb(mFlowRemainder));
				startAnimation();
			}
			mUserTv.setText("您好，" + MyApplication.getInstance().getUserName());
			mFlowCoin = rsp.getCurrentFlow();
			mFlowLastCoin = rsp.getLastFlow();
			mFlowLastCoinTime = rsp.getLastDate();

			// The main coin text is replaced only when the new value is non-empty, while the
			// top-bar text falls back to 0.
			if (!TextUtils.isEmpty(mFlowCoin)) {
				String str = " <font color=#fffadf>可兑换流量： </font> <font color=#ffed53>" + mFlowCoin
						+ "M</font> ";
				mFlowCoinTv.setText(Html.fromHtml(str));
			}
			mTopFlowCoinTv.setText("您可兑换流量： " + (TextUtils.isEmpty(mFlowCoin) ? "0" : mFlowCoin) + "M");
			setFlowCoinAv();
		}
	}

	/**
	 * Logged in: shows the account remainder once known. Logged out: shows local usage from
	 * mFlowDateBean, or "0M" before it loads.
	 */
	private void initLeft() {
		if (!TextUtils.isEmpty(MyApplication.getInstance().getUserName())) {
			if (!TextUtils.isEmpty(mFlowRemainder)) {
				mFlowHintTv.setText("您的当前剩余流量");
				mFlowUsedTv.setText(WostoreUtils.formatSizeMb(mFlowRemainder));
			}
		} else {
			if (mFlowDateBean != null) {
				mFlowHintTv.setText("本月手机流量使用");
				mFlowUsedTv.setText(FlowUtils.formatSize(mFlowDateBean.getTotalFlow()));
			} else {
				mFlowHintTv.setText("本月手机流量使用");
				mFlowUsedTv.setText("0M");
			}
		}
	}

	/**
	 * The worker thread saves a usage snapshot to the database, reads today's data back, then
	 * posts message 0 so the views are updated on the Handler's thread.
	 */
	private void getFlowData() {
		new Thread() {
			public void run() {
				FlowUtils.saveDateFlowDataToDB(mContext, false);
				mFlowDateBean = FlowUtils.getPreviousFlowAppToday(mContext);
				if (mFlowDateBean != null) {
					mFlowList = mFlowDateBean.getFlowList();
				}
				mHandler.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * Bound to the thread that builds the fragment; message 0 refreshes the left panel after the
	 * local load.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initLeft();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Responses are dispatched by request flag; flag 89 is applied only with response code 1 and a
	 * FlowCoinResponse payload, and null or other responses change nothing.
	 */
	public void callback(AbstractHttpResponse response) {
		if (response == null) {
			return;
		}
		switch (response.getRequestFlag()) {
		case 89:
			if (response.getResponseCode() == 1
					&& response.getRetObj() instanceof FlowCoinResponse) {
				FlowCoinResponse rsp=(FlowCoinResponse) response.getRetObj();
				setData2Views(rsp);
			}
			break;
		case 68:
			if (response.getResponseCode() == 1) {
			}
			break;
		default:
			break;
		}
	}

}
