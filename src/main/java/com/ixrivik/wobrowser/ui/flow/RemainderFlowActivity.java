/*
 * Shows a data-usage screen with a wave gauge, today's usage and a tappable banner, in one of two
 * modes chosen by userType. In mode 1 it shows remaining and total megabytes, taken from intent
 * extras, a login result or a flag-21 flow reply. In any other mode it shows locally measured used
 * traffic from FlowFragmentNew's static bean. onCreate reads the extras, builds views and
 * listeners and sends the flag-68 banner request, and onResume picks the mode again and redraws
 * through initData. Both network replies arrive in callback, which dispatches on the request flag
 * to setDataToViews or updateBannerView.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixrivik.wobrowser.bean.FlowResponse;
import com.ixrivik.wobrowser.bean.TrafficeADResponse;
import com.ixrivik.wobrowser.component.WaveView;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RemainderFlowActivity extends Activity implements IAndroidQuery {
	private TextView mRemainderHintTv;
	private TextView mRemainderTv;
	private TextView mTotalTv;
	private Button mCalibrationBtn;
	private RelativeLayout mBriefFlowLayout;
	private Context mContext;
	private ImageButton mBackButton;
	private TextView mTitleTv;
	private RelativeLayout mWaveLayout;
	private WaveView mFlowWaveView;
	private ImageButton mSettingIb;
	/**
	 * Mode selector: 1 shows remaining and total flow, and any other value shows used flow only.
	 * That includes the 0 set in onResume when no user name is stored. It defaults to 2 when the
	 * intent carries no user_type.
	 */
	private int userType = 2;
	private String mFlowUsed;
	private String mFlowRemainder;
	private TextView mTodayFlowTv;
	private long mUsedFlow = 0;
	private LinearLayout mTitleBarLayout;
	private String mUseraccount;
	/**
	 * Zero lets the calibration button request fresh figures directly; any other value sends the
	 * user through the login screen first. It is reset to 0 after a successful login result.
	 */
	private int verify = 0;
	private ImageView mRBannerIv;
	private String linkUrl;
	private String iconUrl;
	private LinearLayout mFlowTotalLayout;
	/**
	 * Request code shared by both login launches in the calibration listener; onActivityResult
	 * reacts only to results carrying it.
	 */
	public static final int FLOW_REQUESTCODE = 10001;
	/**
	 * Banner entries from the flag-68 reply; callback replaces the whole list, and only its last
	 * element is shown.
	 */
	private List<TrafficeADResponse> mFlowADList = new ArrayList<TrafficeADResponse>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remainder_flow_layout);
		mContext = this;
		// Only mode 1 reads the flow extras; in other modes these fields stay null until a login
		// result or a flag-21 reply fills them.
		userType = getIntent().getIntExtra("user_type", 2);
		if(userType == 1) {
			mFlowUsed = getIntent().getStringExtra("used");
			mFlowRemainder = getIntent().getStringExtra("unused");
			mUseraccount = getIntent().getStringExtra("user");
			verify = getIntent().getIntExtra("verify",0);
		}
		initViews();
		setListener();
		String imsi = OdpTools.getImsiCode(mContext);
		// The reply comes back through callback with flag 68; until then the banner shows the
		// locally stored image set in initViews.
		ShareModuleLogic.requestTrafficAD(68, imsi, this);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, RemainderFlowActivity.this, null);
		
		String phone = MyApplication.getInstance().getUserName();
		// Without a stored user name the mode falls back to 0 on every resume. This overrides a 1
		// from the intent or from onActivityResult, which runs just before onResume.
		if (TextUtils.isEmpty(phone)) {
			userType = 0;
		}
		
		initData();
	}
	
	private void initViews() {
		mTitleBarLayout = (LinearLayout)findViewById(R.id.title_bar_with_back_layout);
		mTitleBarLayout.setBackgroundResource(R.color.flow_remainder_title_bar_bg);
		mTitleTv = (TextView)findViewById(R.id.category_sort_title);
		mTitleTv.setText("流量查询");
		mWaveLayout = (RelativeLayout)findViewById(R.id.flow_remainder_wave_layout);
		mSettingIb = (ImageButton)findViewById(R.id.search_button);
		mSettingIb.setBackgroundResource(R.drawable.flow_logout);
		mBackButton = (ImageButton)findViewById(R.id.back_button);
		mRemainderHintTv = (TextView)findViewById(R.id.flow_remainder_hint_tv);
		mRemainderTv = (TextView)findViewById(R.id.flow_remainder_tv);
		mTotalTv = (TextView)findViewById(R.id.flow_total_tv);
		mCalibrationBtn = (Button)findViewById(R.id.flow_calibration_btn);
		mBriefFlowLayout = (RelativeLayout)findViewById(R.id.flow_brief_layout);
		mFlowTotalLayout = (LinearLayout)findViewById(R.id.flow_total_layout);
		mTodayFlowTv = (TextView)findViewById(R.id.remainder_flow_today_tv);
		
		int height = MyApplication.getInstance().getScreenHeight();
		// The banner is one fifth of the screen height, for example 384 px on a 1920 px screen.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height/5);
		mRBannerIv = (ImageView)findViewById(R.id.remainder_flow_iv);
		mRBannerIv.setLayoutParams(linearParams);
		mFlowWaveView = (WaveView)findViewById(R.id.flow_remainder_waveview);
		// Loads the image stored under the same key that updateBannerView later passes to
		// FlowUtils.md5ImagesPath.
		String path = ShareProferencesUtil.getFlowImagePath("flow_remainder_img");
		FlowUtils.getImagesFromLocal(path, mRBannerIv);
		
		int screenWidth = MyApplication.getInstance().getScreenWidth();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mWaveLayout.getLayoutParams();
		// The wave container becomes a square three fifths of the screen width, for example 648 by
		// 648 on a 1080-wide screen.
		lp.width = screenWidth * 3/5;
		lp.height = lp.width;
		mWaveLayout.setLayoutParams(lp);
	}
	
	private void updateBannerView() {
		if(mFlowADList != null && mFlowADList.size() > 0) {
			// Uses only the last entry; an entry without an icon URL leaves the banner and its
			// click handler unchanged.
			TrafficeADResponse rsp = mFlowADList.get(mFlowADList.size()-1);
			if(rsp != null && rsp.getIconURL() != null) {
				iconUrl = rsp.getIconURL();
				linkUrl = rsp.getLinkURL();
				// Remote loading is skipped when offline, but the click listener below is still
				// installed.
				if(FrameworkUtils.isNetworkConnected(mContext)) {
					ImageLoader.getInstance().displayImage(iconUrl, mRBannerIv, MyApplication.getInstance().getDefaultImageOptions());
					FlowUtils.md5ImagesPath(iconUrl, "flow_remainder_img");
				}
				mRBannerIv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// linkUrl is read from the field at click time, so a later banner reply
						// changes where an existing listener leads.
						if(!TextUtils.isEmpty(linkUrl)) {
							LogPush.sendLog4Activity("clickEvent00060");
							Intent webIntent = new Intent(mContext, WebviewActivity.class);
							// The link goes through WostoreUtils.urlAdditionalInfo before
							// WebviewActivity loads it.
							webIntent.setData(Uri.parse(WostoreUtils.urlAdditionalInfo(linkUrl)));
		        			mContext.startActivity(webIntent);
		        			
						}
						
					}
				});
				
			}
		}
	}
	private void initData() {
		// Stays 0 unless mode 1 has both figures, so the wave shows empty in every other case.
		int progress = 0;
		if(userType == 1) {
			mRemainderHintTv.setText("剩余流量");
			mSettingIb.setVisibility(View.GONE);
			mTotalTv.setVisibility(View.VISIBLE);
			mCalibrationBtn.setText("同步最新流量信息");
			mFlowTotalLayout.setVisibility(View.VISIBLE);
			
			if (!TextUtils.isEmpty(mFlowRemainder) && !TextUtils.isEmpty(mFlowUsed)) {
				mRemainderTv.setText(mFlowRemainder +mContext.getResources().getString(R.string.more_flowplan_MB));
				// The total is remaining plus used, formatted by String.valueOf, so it always
				// carries a decimal: remaining 300 and used 700 give "1000.0". Non-numeric text
				// makes parseFloat throw NumberFormatException, which is not caught here.
				String total = String.valueOf(Float.parseFloat(mFlowRemainder) + Float.parseFloat(mFlowUsed));
				mTotalTv.setText(total +mContext.getResources().getString(R.string.more_flowplan_MB));
				float totalFlow = Float.valueOf(total);
				if (totalFlow != 0.0F) {
					// Remaining percentage, truncated to an int: 300 / 1000.0 * 100 gives 30. A
					// zero total skips the division and leaves progress at 0.
					progress = (int) (Float.valueOf(mFlowRemainder) / totalFlow * 100);
				}
			}

            else {
                String userAccount = MyApplication.getInstance().getUserName();
                if(!TextUtils.isEmpty(userAccount)) {
                    Toast.makeText(mContext, "获取流量信息", Toast.LENGTH_SHORT).show();
                    // Missing figures trigger a flag-21 request; callback hands its reply to
                    // setDataToViews, which fills in both values.
                    ShareModuleLogic.requestFlowSet(21, userAccount, 0, null, this);
                }
            }
			
			
		} else {
			mSettingIb.setVisibility(View.GONE);
			mRemainderHintTv.setText("已用流量");
			mTotalTv.setVisibility(View.GONE);
			mCalibrationBtn.setText("点击获取详细流量信息");
			mRemainderTv.setText("0M");
			// mFlowDateBean is a static field of FlowFragmentNew; while it is null the used figure
			// stays "0M".
			if(FlowFragmentNew.mFlowDateBean != null) {
				mUsedFlow = FlowFragmentNew.mFlowDateBean.getTotalFlow();
				mRemainderTv.setText(FlowUtils.formatSize(mUsedFlow));
			}
			// INVISIBLE rather than GONE keeps the total row's space in the layout.
			mFlowTotalLayout.setVisibility(View.INVISIBLE);
		}
		if(FlowFragmentNew.mFlowDateBean != null) {
			mTodayFlowTv.setText(FlowUtils.formatSize(FlowFragmentNew.mFlowDateBean.getFlow()));
		}
		
		
		// set the progress for the wave view.
		
		mFlowWaveView.setProgress(progress);
		
	}
	
	private void setListener() {
		mSettingIb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mContext.startActivity(new Intent(mContext, LogoutActivity.class));
			}
		});
		
		mCalibrationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String phone = MyApplication.getInstance().getUserName();
				// Without a stored user name the login screen opens in either mode; its result
				// returns to onActivityResult under FLOW_REQUESTCODE.
				if(TextUtils.isEmpty(phone)) {
					Intent intent = new Intent(mContext, ConfirmationAutoLoginActivity.class);
					intent.putExtra("openType", 1);
					startActivityForResult(intent,FLOW_REQUESTCODE);
				} else {
					if(userType == 1) {
						if(verify == 0) {
							if(!TextUtils.isEmpty(phone)) {
								Toast.makeText(mContext, "正在校准流量", Toast.LENGTH_SHORT).show();
								// Calibration reuses request flag 21, the same request initData
								// sends when figures are missing.
								ShareModuleLogic.requestFlowSet(21, phone, 0, null, RemainderFlowActivity.this);
							}
						} else {
							Intent intent = new Intent(mContext, ConfirmationAutoLoginActivity.class);
							intent.putExtra("openType", 1);
							startActivityForResult(intent,FLOW_REQUESTCODE);
						}
					}
					else {
						// Logged-in users in any mode other than 1 get only a toast saying the
						// feature is limited to certain users.
						Toast.makeText(mContext, "当前该功能只支持联通用户", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		mBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void setDataToViews(FlowResponse rsp) {
		if (rsp != null) {
			// A result of "0" marks success; any other result, or a null response object, only
			// shows the failure toast and keeps the earlier figures.
			if("0".equals(rsp.getResult())) {
				mFlowUsed = rsp.getUsedGPRS();
				mFlowRemainder = rsp.getUnusedGPRS();
				// The remaining figure is shown even without a used figure, but then the total
				// text is left as it was and progress drops to 0.
				if (!TextUtils.isEmpty(mFlowRemainder)) {
					mRemainderTv.setText(mFlowRemainder + mContext.getResources().getString(R.string.more_flowplan_MB));
				}
				int progress = 0;
				if (!TextUtils.isEmpty(mFlowRemainder) && !TextUtils.isEmpty(mFlowUsed)) {
					String total = String.valueOf(Float.parseFloat(mFlowRemainder) + Float.parseFloat(mFlowUsed));
					mTotalTv.setText(total + mContext.getResources().getString(R.string.more_flowplan_MB));
					float totalFlow = Float.valueOf(total);
					if (totalFlow != 0.0F) {
						progress = (int) (Float.valueOf(mFlowRemainder) / totalFlow * 100);
					}
				}
				Toast.makeText(mContext, "已同步流量信息", Toast.LENGTH_SHORT).show();
				// set the progress for the wave view.
				
				mFlowWaveView.setProgress(progress);
				// Switches the label to remaining flow whatever the current mode.
				mRemainderHintTv.setText("剩余流量");
			} else {
				Toast.makeText(mContext, "校准流量信息失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, "校准流量信息失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Activity.RESULT_OK == resultCode) {
			if(FLOW_REQUESTCODE == requestCode) {
				// A successful login forces mode 1 and clears verify so the next calibration tap
				// requests directly. Extras are copied only when an intent came back; otherwise
				// the earlier values stay.
				verify = 0;
				userType = 1;
				if(data != null) {
					mUseraccount = data.getStringExtra("user");
					mFlowUsed = data.getStringExtra("used");
					mFlowRemainder = data.getStringExtra("unused");
				}
				// onResume runs after this and calls initData again, with userType reset to 0 if
				// no user name is stored.
				initData();
			}
		}
		
	}

	@Override
	public void callback(AbstractHttpResponse response) {
		if(null != response) {
			switch(response.getRequestFlag()) {
			case 21:
				// Response code 1 marks success, and the result object is then passed to
				// setDataToViews as a FlowResponse.
				if(response.getResponseCode() == 1) {
					setDataToViews((FlowResponse)response.getRetObj());
				} else {
					Toast.makeText(mContext, "校准流量信息失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 68:
				// A different code or a non-list result is ignored, and the previous banner list
				// is kept.
				if(response.getResponseCode() == 1 && (response.getRetObj() instanceof List)) {
					mFlowADList = (List<TrafficeADResponse>)response.getRetObj();
					
					updateBannerView();
				}
				break;
			}
		}
	}
}
