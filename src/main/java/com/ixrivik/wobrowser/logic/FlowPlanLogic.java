/*
 * Drives a data-usage dial inside a given RelativeLayout. The constructor reads the screen size,
 * binds the child views, wires the link text, starts a usage query and sizes the dial. The query
 * is sent with request flag 21, and only when the logged-in name is an 11-digit number starting
 * with 1; callback passes the parsed FlowResponse to setUseInfo, which fills the total, used and
 * remaining texts and the used percentage. The pointer image is rotated from that percentage and
 * scaled by the screen size. The fields total, usedPercent and urlString carry state between the
 * response, the pointer drawing and link clicks.
 */
package com.ixrivik.wobrowser.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.fsend.MyLog;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.FlowResponse;
import com.ixrivik.wobrowser.ui.WostoreUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlowPlanLogic implements IAndroidQuery {

	public static final String FLOWPLAN_PLEASE_USE_PHONE_NUM = "流量套餐查询功能请使用手机号码登录";
	public static final String FLOWPLAN_NOT_SUPPORT = "您目前的区域暂不支持流量套餐查询";
	private Context mContext;
	private RelativeLayout rootLayout;
	private Bitmap bitmap;
	private TextView mFlowPan3G, mTxtvew3GGPRSTotal, mTxtvew3GGPRSUsed,
			mTxtvew3GGPRSSurplus, mFlowPercent;
	private TextView mTextView;
	private RelativeLayout mFlowPan;
	private ImageView mFlowPointer;// 流量指针
	private Dialog progress;
	/**
	 * Link taken from the last successful response; it stays empty until then, so taps on the text
	 * do nothing before data arrives.
	 */
	private String urlString = "";

	/**
	 * 已经使用的流量百分比
	 */
	private float usedPercent;
	/**
	 * 流量总和
	 */
	private float total = 0;

	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Reused for every pointer redraw; setScale resets it first, so rotations never pile up
	 * between calls.
	 */
	private Matrix matrix = new Matrix();

	/** 已用流量后面便可字符串 */
	private static final String FLOW_USED_FONT_STRING = "</font>";
	private static final String FLOW_USED_PER = "%";
	private static final int PERCENT = 100;
	private static final int HALF_PERCENT = 50;
	/**
	 * Degrees of pointer turn per percent point, measured from 50%: 0% gives -125, 50% gives 0 and
	 * 100% gives 125 degrees.
	 */
	private static final float DEGREES_PER_PERCENT = (float) 2.5;

	/** 流量表盘的长 */
	private static final int DIAL_WIDTH = 245;
	/** 流量表盘的宽 */
	private static final int DIAL_HEIGHT = 250;
	/** 流量表盘下方 指针的长 */
	private static final int POINTER_WIDTH = 70;
	/** 流量表盘下方 指针的宽 */
	private static final int POINTER_HEIGHT = 25;
	/** 流量表盘下方 指针 和 表盘之间的距离 */
	private static final int POINTER_MARGIN = 60;
	/** 指针图片缩放的基准宽高 */
	private static final int BASE_SCREEN_WIDTH = 750;
	/**
	 * Reference screen size the pointer bitmap is scaled against; a 1500x2500 screen doubles it on
	 * both axes.
	 */
	private static final int BASE_SCREEN_HEIGHT = 1250;
	/**
	 * Reference height for dial layout sizes; sizes and margins are multiplied by screenHeight
	 * over this value.
	 */
	private static final int LAYOUT_BASE_HEIGHT = 800;
	private static final int FLOW_TEXT_PX = 36;

	public FlowPlanLogic(Context pcontext, RelativeLayout parentView) {
		this.mContext = pcontext;
		this.rootLayout = parentView;
		// Needs an Activity context, because the cast fails for any other Context.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// bindWidget must run first, since every later step reads the bound views and the progress
		// dialog. checkAccounts runs after refreshData, so its message can replace the text
		// refreshData set; a later response can replace it again.
		bindWidget();
		init();
		refreshData();
		checkAccounts();
		setParam();
	}

	/**
	 * 绑定控件
	 * 
	 */
	private void bindWidget() {
		mTxtvew3GGPRSTotal = (TextView) rootLayout
				.findViewById(R.id.total_flow);
		mTxtvew3GGPRSUsed = (TextView) rootLayout
				.findViewById(R.id.had_use_flow);
		mTxtvew3GGPRSSurplus = (TextView) rootLayout
				.findViewById(R.id.surplus_flow);

		mFlowPointer = (ImageView) rootLayout.findViewById(R.id.flow_pointer);
		mFlowPercent = (TextView) rootLayout.findViewById(R.id.flow_percent);
		mFlowPan = (RelativeLayout) rootLayout.findViewById(R.id.flow_pan);

		mFlowPan3G = (TextView) rootLayout.findViewById(R.id.flowplan_3g);
		WostoreUtils.formatTextSize(mFlowPan3G, FLOW_TEXT_PX);
		mTextView = (TextView) rootLayout.findViewById(R.id.flowplan_mtext_view);
		progress = WostoreUtils.getProgressView(mContext);
	}

	/**
	 * 刷新页面数据
	 * 
	 * @Title: refreshData
	 */
	public void refreshData() {
		// When no user name is set, nothing is requested and the views keep their layout defaults.
		String useraccount = MyApplication.getInstance().getUserName();
		// 用户已登录
		if (useraccount != null && !"".equals(useraccount)) {
			// 手机号码格式才进行查询
			if (isPhoneNumber(useraccount)) {
				// 加载图标
				progress.show();
				// 请求流量信息
				ShareModuleLogic.requestFlow(21, useraccount,
						this);
			} else {
				// Non-phone accounts get zero values and the pointer at -125 degrees, the same
				// position as 0% used.
				mFlowPan3G.setText(FLOWPLAN_PLEASE_USE_PHONE_NUM);
				mTxtvew3GGPRSTotal.setText(0
						+ mContext.getResources().getString(
								R.string.more_flowplan_MB));
				mTxtvew3GGPRSUsed.setText(String.valueOf(0)
						+ mContext.getResources().getString(
								R.string.more_flowplan_MB));
				mTxtvew3GGPRSSurplus.setText(String.valueOf(0)
						+ mContext.getResources().getString(
								R.string.more_flowplan_MB));
				mFlowPercent.setText(mContext.getResources().getString(
						R.string.more_flowplan_used)
						+ String.valueOf(0) + "%");
				setPointerImg(-125);
			}
		}
	}

	private void setPointerImg(float angel) {

		// A fresh copy of the pointer drawing is decoded on each call, so the rotation is applied
		// to the unrotated image and not to the last result.
		bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.flow_pointer);
		matrix.setScale(screenWidth / (float) BASE_SCREEN_WIDTH,
				screenHeight / (float) BASE_SCREEN_HEIGHT);
		// preRotate applies the rotation before the scale; createBitmap then builds a new filtered
		// bitmap large enough to hold the rotated, scaled image.
		matrix.preRotate(angel);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		mFlowPointer.setImageBitmap(bitmap);
	}

	/**
	 * Fills the dial from a response. A null response, which callback passes on a failed request,
	 * leaves every text as it was and only redraws the pointer from the total and usedPercent left
	 * by the previous call.
	 */
	private void setUseInfo(FlowResponse rsp) {
		if (rsp != null) {
			MyLog.myLog_hc(MyLog.LogType.I, "FlowPlanActivity setUseInfo: rsp = "
					+ rsp.toString());
			// Result "0" is the only case treated as data; any other result shows zeros and the
			// unsupported-region message.
			if ("0".equals(rsp.getResult())) {
				mFlowPan3G.setText(mContext.getResources().getString(R.string.flowplan_3ggprs));

				// The description and the link name pointing at this URL are joined into HTML for
				// the text view.
				urlString = rsp.getImfUrl();
				mTextView.setText(Html
						.fromHtml("<font color='#7f7f7f'>"
								+ rsp.getImfdesc()
								+ "</font><font color= '#f68b1f'><a href=\""
								+ urlString
								+ "\">"
								+ rsp.getImfName()
								+ "</a></font>"));
				// Total is only recomputed when both values are present, otherwise it is 0.
				// Both must be numeric text, because Float.parseFloat throws on
				// anything else.
				total = 0;
				if (!TextUtils.isEmpty(rsp.getUnusedGPRS())
						&& !TextUtils.isEmpty(rsp.getUsedGPRS())) {
					total = Float.parseFloat(rsp.getUnusedGPRS())
							+ Float.parseFloat(rsp.getUsedGPRS());
				}
				// Example: unused "300" and used "100" give total 400.0, shown as "400.0" plus the
				// MB suffix, while the used and remaining texts show the raw response strings.
				mTxtvew3GGPRSTotal.setText(String.valueOf(total)
						+ mContext.getResources().getString(
								R.string.more_flowplan_MB));
				mTxtvew3GGPRSUsed.setText(rsp.getUsedGPRS()
						+ mContext.getResources().getString(
								R.string.more_flowplan_MB));
				mTxtvew3GGPRSSurplus.setText(rsp.getUnusedGPRS()
						+ mContext.getResources().getString(
								R.string.more_flowplan_MB));
				// The zero check avoids a division by zero. With 100 used of 400, usedPercent is
				// 0.25 and the text shows 25%; the int cast truncates, so 0.256 also shows 25%.
				if (total != 0) {
					// 得到 流量总和 和 已使用流量的百分比
					usedPercent = Float.parseFloat(rsp.getUsedGPRS()) / total;
				} else{
					usedPercent = 0;
				}
				// 进行文字展示
				mFlowPercent.setText(mContext.getResources().getString(
						R.string.more_flowplan_used)
						+ String.valueOf((int) (usedPercent * PERCENT))
						+ FLOW_USED_PER);
			} else {
				// Resetting total makes the pointer fall back to the -125 degree position below.
				total = 0;
				mTxtvew3GGPRSTotal.setText(0
						+ mContext.getResources().getString(
								R.string.more_flowplan_MB));
				mTxtvew3GGPRSUsed.setText(String.valueOf(0)
						+ mContext.getResources().getString(
								R.string.more_flowplan_MB));
				mTxtvew3GGPRSSurplus.setText(String.valueOf(0)
						+ mContext.getResources().getString(
								R.string.more_flowplan_MB));
				mFlowPercent.setText(mContext.getResources().getString(
						R.string.more_flowplan_used)
						+ String.valueOf(0) + "%");
				mFlowPan3G.setText(FLOWPLAN_NOT_SUPPORT);
			}
		}

		// Example: usedPercent 0.25 gives 2.5 * (25 - 50) = -62.5 degrees.
		if (total == 0) {
			setPointerImg(-125);
		} else {
			// 按已使用流量百分比旋转指针
			setPointerImg((DEGREES_PER_PERCENT*(usedPercent * PERCENT - HALF_PERCENT)));
		}
	}

	/**
	 * 设置监听事件
	 * 
	 */
	private void init() {

		// The handler reads urlString only when tapped, so it follows whichever link the latest
		// response set.
		mTextView.setOnClickListener(new TextViewOnClickListener());

	}

	/**
	 * 设置view的width和height
	 * 
	 */
	private void setViewParams(View view, float width, float height) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		// Both sizes scale with screen height only, which keeps the dial's proportions; on a
		// 1600-pixel-high screen the 245x250 dial becomes 490x500.
		params.width = (int) width * screenHeight / LAYOUT_BASE_HEIGHT;
		params.height = (int) height * screenHeight / LAYOUT_BASE_HEIGHT;
		view.setLayoutParams(params);
	}

	/**
	 * 设置view的底部 margin
	 * 
	 */
	private void setMargin(View view, int bottomMargin) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		// On a 1600-pixel-high screen the margin of 60 becomes 120 pixels.
		params.bottomMargin = screenHeight * bottomMargin / LAYOUT_BASE_HEIGHT;
		view.setLayoutParams(params);

	}

	/**
	 * 设置页面空间属性
	 * 
	 * @Title: setParam
	 */
	private void setParam() {
		setViewParams(mFlowPan, DIAL_WIDTH, DIAL_HEIGHT);
		setViewParams(mFlowPercent, POINTER_WIDTH, POINTER_HEIGHT);
		setMargin(mFlowPercent, POINTER_MARGIN);
	}

	/**
	 * 保存的账号不是手机号码时提示不可查询
	 */
	private void checkAccounts() {
		// Reads the saved account name from the private "for_mode" preferences. A missing name
		// defaults to the empty string, which fails the phone check and shows the other-failure
		// message.
		SharedPreferences sp = mContext.getSharedPreferences("for_mode", Context.MODE_PRIVATE);
		String userName = sp.getString("NAME", "");
		if (!isPhoneNumber(userName)) {
			mFlowPan3G.setText(R.string.more_flowplan_otherfail);
		}
	}
	
	/**
	 * 文本点击监听
	 * @ClassName: TextViewOnClickListener
	 * 
	 */
	private class TextViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Blank or whitespace-only links are ignored, and any exception while parsing or
			// opening the link is caught, so the tap just does nothing.
			if (urlString != null && !"".equals(urlString.trim())) {
				try {
					Uri uri = Uri.parse(urlString);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(intent);
				} catch (Exception e) {
				}
			}
		}
	}

	/** 判断是否手机格式 */
	private boolean isPhoneNumber(String phone) {
		// Matches exactly 11 digits with a leading 1; spaces, a plus sign or a country prefix make
		// it fail.
		String regex = "^(1)\\d{10}$";
		Pattern p = Pattern.compile(regex);// 匹配一个正则表达式的模式。
		Matcher m = p.matcher(phone);// 返回一个匹配模式的匹配器
		return m.matches();// 判断该匹配器拿到的字符串是否满足模式
	}

	@Override
	public void callback(AbstractHttpResponse response) {
		// The progress dialog is closed for every reply, whatever its flag or outcome.
		if (progress.isShowing()) {
			progress.dismiss();
		}
		switch (response.getRequestFlag()) {
		case 21:
			// Response code 1 passes the parsed FlowResponse on; any other code goes through the
			// null path of setUseInfo.
			if (response.getResponseCode() == 1) {
				setUseInfo((FlowResponse) response.getRetObj());
			} else {
				setUseInfo(null);
			}
			break;
		default:
			break;
		}
	}

}
