/*
 * An activity that lists the day's recommended apps from the "everydaypop" intent extra in a popup
 * sized to the screen. It records that the popup was shown today, so isPopupRecommendApp returns
 * false until the date changes. savePopupState and isPopupRecommendApp share the "time" key in the
 * "dayByDayPopup" preferences, which holds a date in the locale's default format. onCreate sizes
 * the views first; only when the list is non-empty does it bind the adapter, wire the close icon,
 * save the date and send a log event.
 */
package com.ixrivik.wobrowser.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AllTypeListResponse;
import com.ixrivik.wobrowser.ui.adapter.EverydayPopupRecommendAppAdapter;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @Title:每日推荐
 * 
 */
public class EverydayPopupRecommendAppActivity extends Activity {
	private LinearLayout recommendLayout;//教主推荐布局
	private ImageView closeImageView;
	private ListView list;
	private EverydayPopupRecommendAppAdapter recommendAdapter;// 推荐应用的adapter
	/**
	 * This initial list is replaced by the intent extra in onCreate.
	 */
	private ArrayList<AllTypeListResponse> everydayPopResponses= new ArrayList<AllTypeListResponse>();//存储弹框的数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.everyday_popup_recommend_app);
		recommendLayout=(LinearLayout) findViewById(R.id.recommend_layout);
		closeImageView=(ImageView) findViewById(R.id.recommed_img_close);
		list=(ListView) findViewById(R.id.recommend_listview);
		setViewParams(recommendLayout, (RelativeLayout)findViewById(R.id.listview_Layout),450);
		
		everydayPopResponses=(ArrayList<AllTypeListResponse>)getIntent().getSerializableExtra("everydaypop");
		// With an empty list nothing is bound and the date is not saved, so the popup stays
		// eligible for today.
		if (!everydayPopResponses.isEmpty()) {
			AllTypeListResponse everydayPopResponse = everydayPopResponses.get(0);// 默认取第一个（不可变）
			recommendAdapter = new EverydayPopupRecommendAppAdapter(this,everydayPopResponses);
			list.setAdapter(recommendAdapter);
			closeImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				finish();	
				}
			});
			savePopupState();
			LogPush.sendLog4Activity("clickEvent00080");
		}
		
	
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, this, null);
	}
	/**
	 * 记录每天弹出一次推荐应用的状态。
	 */
	private static void savePopupState(){
		SharedPreferences mySharePre =  MyApplication.getInstance().getSharedPreferences("dayByDayPopup", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharePre.edit();
		// getDateInstance formats only the date with no time, so every moment on the same calendar
		// day yields the same string.
		editor.putString("time", SimpleDateFormat.getDateInstance().format(new Date()));
		editor.commit();
	}
	/**
	 * 每天弹出一次推荐应用
	 */
	public static boolean isPopupRecommendApp(){
		String time = MyApplication.getInstance().getSharedPreferences("dayByDayPopup", Context.MODE_PRIVATE).getString("time", "");
		// An absent key returns "", which never equals a formatted date, so the first check
		// returns true.
		return !time.equals(SimpleDateFormat.getDateInstance().format(new Date()));
	}
	/**
	 * 设置推荐弹框、列表区域及列表的尺寸和边距。
	 * @param v 弹框布局
	 * @param layout 列表所在的布局
	 * @param height 未使用
	 */
	private void setViewParams(final View v, final View layout, final float height) {
		getResources().getDisplayMetrics();
		ViewGroup.LayoutParams pa = v.getLayoutParams();
		// For example, a 1080 px wide screen gives a 972 px wide popup.
		pa.width = MyApplication.getInstance().getScreenWidth()*9/10;
		pa.height = FrameworkUtils.dip2px(getApplicationContext(), 400);
		v.setLayoutParams(pa);
		ViewGroup.LayoutParams ly = layout.getLayoutParams();
		// If 400 dp converts to 1200 px, the list area gets 1080 px.
		ly.height = pa.height*9/10;
		layout.setLayoutParams(ly);
		int right=15;
		int bottom=-1;
		int left = 15;
		// Uses integer division, and the top margin is seven times this value: 1080/25 = 43, and
		// 43 × 7 = 301 px. The side margins of 15 are raw pixels, not dp.
		int top = ly.height/25;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(left, top*7, right, bottom);
		// These new MATCH_PARENT parameters replace the list's existing layout parameters.
		list.setLayoutParams(params);
	}
}
