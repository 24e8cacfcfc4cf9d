/*
 * Loads a list of mobile-life entries and shows them in a grid, then opens a tapped entry's link
 * in WebviewActivity. initViews(CustomView) must run first, because it stores the view that
 * mobileLifeOnResume and the response handling use, and it builds imageOptions. mobileLifeOnResume
 * asks ShareModuleLogic for the list with request flag 7 while nothing is loaded yet. callback
 * sends flag 7 responses to handleMobileLifeRequest, which switches the view state and on success
 * fills the grid through MobileAdapter. Clicks pass the chosen entry and the loaded list to
 * WebviewActivity's static setters, and onDestory clears both.
 */
package com.ixrivik.wobrowser.logic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.MobileLifeResponse;
import com.ixrivik.wobrowser.component.CustomView;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.floating.BitmapCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import m.framework.utils.Utils;

/**
 * 手机生活模块逻辑类
 */
public class MobileLifeModuleLogic implements IAndroidQuery{

	/**
	 * Holds the grid plus its progress, fail and list states; it is set in initViews(CustomView)
	 * and used by every later step.
	 */
	private CustomView mobileLifeView;
	private Context mContext;
	private GridView mGridView;
	/**
	 * Collects the real entries with no placeholders; while it is empty, mobileLifeOnResume treats
	 * the module as not yet loaded.
	 */
	private ArrayList<MobileLifeResponse> mobileLifeResponses = new ArrayList<MobileLifeResponse>();
	
	public MobileLifeModuleLogic(Context context){
		this.mContext = context;
	}
	
	/**
	 * 初始化控件 
	 * @param view
	 */
	public void initViews(final CustomView view){
		mobileLifeView = view;
		mGridView = (GridView)mobileLifeView.findViewById(R.id.mobile_life_grid);
		
		RelativeLayout failView = (RelativeLayout)mobileLifeView.findViewById(R.id.progress_view);
		// Tapping the progress or fail area retries only when the view allows it, so repeated taps
		// during a load are ignored.
		failView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mobileLifeView.failClickEnable()){
					mobileLifeOnResume();
				}
			}
		});
		
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPurgeable = true; 
	    option.inInputShareable = true; 
		// These options serve only the lottery background: it is cached on disc but not in memory,
		// decoded as RGB_565 and sampled down by powers of two.
		imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.lottery_banner)
				.showImageForEmptyUri(R.drawable.lottery_banner)
				.showImageOnFail(R.drawable.lottery_banner)
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(option)
				.build();
	}
	
	public void mobileLifeOnResume(){
		// Once data has loaded, later resumes do nothing, so the list is fetched at most once per
		// load.
		if(mobileLifeResponses.size() == 0 && mobileLifeView.failClickEnable()){
			mobileLifeView.showProgressView();
			requestMobileLife();
		}
	}
	
	private void initViews(final ArrayList<MobileLifeResponse> responses) {
		// The entries are copied before the placeholders are added, so the shared list never
		// contains them; the responses list itself is changed below.
		mobileLifeResponses.addAll(responses);
		WebviewActivity.setMobileLifeResponses(mobileLifeResponses);
		
		// In big-picture mode two empty entries go in after the first, e.g. [big, a, b] becomes
		// [big, blank, blank, a, b]. A one-item list gets no placeholders.
		if(responses.size() > 1 && "1".equals(responses.get(0).getIsBigPic())){
			responses.add(1, new MobileLifeResponse()); // 如果为展示方式1,在1、2位置添加两个假数据为了页面占位
			responses.add(2, new MobileLifeResponse()); 
		}
		
		MobileAdapter adapter = new MobileAdapter(mContext, responses);
		mGridView.setAdapter(adapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view,int position, long id) {
				// Position indexes the padded list, so taps on placeholder cells 1 and 2 are
				// redirected to the first entry, as if its cell was tapped.
				MobileLifeResponse data = responses.get(position);
				if(responses.size() > 1 && "1".equals(responses.get(0).getIsBigPic())){
					if(position == 1){
						data = responses.get(0);
					}else if(position == 2){
						data = responses.get(0);
					}	
				}
				mobileLifeOnclick(data);
			}
		});
	}
	
	
	/**
	 * 手机生活点击事件 
	 * @param tag
	 */
	private void mobileLifeOnclick(MobileLifeResponse tag){
		// A blank link only shows a toast; no log is sent and nothing opens.
		if(WostoreUtils.isBlank(tag.getLinkURL())){
			Toast.makeText(mContext, "连接地址错误", Toast.LENGTH_SHORT).show();
		}else{
			WebviewActivity.setCurrentMobileLife(tag);
			// A non-numeric ID makes parseInt throw; the error is logged and navigation still goes
			// ahead.
			try {
				LogPush.sendLog4MobileLife("clickEvent00036", Integer.parseInt(tag.getID()));
			} catch (Exception e) {
				NewLog.error("MobileLifeModuleLog", e.toString());
			}
			Intent i = new Intent();
			i.setClass(mContext,WebviewActivity.class);
			// The link goes through urlAdditionalInfo before it becomes the intent's data URI; the
			// ID and name go along as extras.
			i.setData(Uri.parse(WostoreUtils.urlAdditionalInfo(tag.getLinkURL())));
			i.putExtra("appid", tag.getID());
			i.putExtra("title", tag.getName());
			mContext.startActivity(i);
		}
	}
	
	
	
	public void requestMobileLife(){
		// Flag 7 is the value callback matches to route the response back to
		// handleMobileLifeRequest.
		ShareModuleLogic.requestMobileLifeList(7,
				MyApplication.getInstance().getMobileLifeParamers(), this);
	}
	
	/**
	 * 手机生活异步回调处理 
	 * @param response
	 */
	@SuppressWarnings("unchecked")
	private void handleMobileLifeRequest(AbstractHttpResponse response){
		// -1 shows the fail view, 0 the connection-fail view and 1 the list; any other code leaves
		// the current view, such as the progress view, as it is.
		switch (response.getResponseCode()) {
		case -1:
			mobileLifeView.showFailView();
			break;
		case 0:
			mobileLifeView.showConnectFailView();
			break;
		case 1:
			// A success response whose result is not a List is shown as a failure instead of being
			// cast.
			if (!(response.getRetObj() instanceof List)){
				mobileLifeView.showFailView();
				break;
			}
			mobileLifeView.showListView();
			initViews((ArrayList<MobileLifeResponse>) response.getRetObj());
		break;
		default:
			break;
		}
	}
	
	@Override
	public void callback(AbstractHttpResponse response) {
		// Only responses tagged with flag 7 are handled; all others are dropped.
		switch (response.getRequestFlag()) {
		case 7:
			handleMobileLifeRequest(response);
			break;
		default:
			break;
		}
	}
	
	public void onDestory(){
		WebviewActivity.getMobileLifeResponses().clear();
		WebviewActivity.setCurrentMobileLife(null);
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	/**
	 * Renders the padded list. Normal cells are squares a third of the screen wide; the lottery
	 * and placeholder cells span the full width at that height. For example, a 1080-pixel screen
	 * gives 360x360 cells and 1080x360 wide cells.
	 */
	private class MobileAdapter extends BaseAdapter {
		private ArrayList<MobileLifeResponse> list = new ArrayList<MobileLifeResponse>();
		private Context context;
		private int size;
		private int width;
		private int height;
		private int mCount;
		
		public MobileAdapter(Context context, ArrayList<MobileLifeResponse> list) {
			this.context = context;
			this.list = list;
			this.width = MyApplication.getInstance().getScreenWidth();
			this.size = MyApplication.getInstance().getScreenWidth()/3;
			this.height = this.size;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * The click listener reads entries straight from the list, so getItem and getItemId are
		 * not needed.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
			View view = null;
			// The lottery cell is built once and reused for every position 0 request. tmpView is a
			// field of the outer class, so adapters made by later loads reuse it too.
			if(position == 0){ // 中奖控件
				if(tmpView == null){
					tmpView = initLotteryView(list.get(position));
				}
				view = tmpView;
			}else{ // 其他自定义H5应用连接图片
				view = initOtherView(position, convertView);
			}

			return view;
		}
		
		/**
		 * 非中奖控件显示 
		 * @param position
		 * @param convertView
		 * @return
		 */
		private View initOtherView(int position, View convertView){
			
			// A new view is inflated on every call and convertView is never reused, so the holder
			// tag is never read back.
			ViewHolder holder = new ViewHolder();
			View view = View.inflate(context, R.layout.mobile_life_item, null);
			holder.image = (ImageView) view
					.findViewById(R.id.mobile_life_image);
			view.setTag(holder);
			
			if(list.size() > 1 && "1".equals(list.get(0).getIsBigPic())){
				if(position == 0){
					mCount += 1;
					if(mCount > 1){
						view = View.inflate(context, R.layout.lottery_grid_item, null);
						holder.image = (ImageView) view.findViewById(R.id.img_bg);
						view.setTag(holder);
						GridView.LayoutParams lp = new GridView.LayoutParams(width, height);
						view.setLayoutParams(lp);
						
						final MobileLifeResponse data = list.get(position);
						ImageLoader.getInstance().displayImage(data.getIconURL(), holder.image,MyApplication.getInstance().getDefaultImageOptions());
						holder.image.setImageResource(R.drawable.defaulticon);
						holder.image.setBackgroundColor(mContext.getResources().getColor(R.color.background));
					}
				}else if(position == 1 || position == 2){ // 清除掉假数据(为了图片居中,在1、2位置添加了两个假数据,这里需要清除掉)
					// Placeholder cells get no image or background but span width by height, which
					// reserves the row next to the big entry.
					mCount = 0;
					holder.image.setImageBitmap(null);
					holder.image.setBackgroundDrawable(null);
					GridView.LayoutParams lp = new GridView.LayoutParams(width, height);
					view.setLayoutParams(lp);
					
				}else{
					mCount = 0;
					// Normal cells are size-by-size squares; the loader gets the side and the
					// pixel area, e.g. 360 and 129600.
					GridView.LayoutParams lp = new GridView.LayoutParams(size, size);
					view.setLayoutParams(lp);
					
					final MobileLifeResponse data = list.get(position);
					BitmapCache.getInstance().loadLocalizationImage(data.getIconURL(), holder.image,size,size*size);
					holder.image.setImageResource(R.drawable.defaulticon);
					holder.image.setBackgroundColor(mContext.getResources().getColor(R.color.background));
				}
			}else{
				// Outside big-picture mode, every cell after the first is a square icon cell, and
				// no background colour is set.
				GridView.LayoutParams lp = new GridView.LayoutParams(size, size);
				view.setLayoutParams(lp);
				
				final MobileLifeResponse data = list.get(position);
				BitmapCache.getInstance().loadLocalizationImage(data.getIconURL(), holder.image,size,size*size);
				holder.image.setImageResource(R.drawable.defaulticon);
			}
			
			return view;
		}
		
		/**
		 * 中奖控件显示 
		 * @param data
		 * @return
		 */
		private View initLotteryView(final MobileLifeResponse data){
			
			View convertView = View.inflate(context, R.layout.lottery_grid_item, null);
			ImageView imgBg = (ImageView) convertView.findViewById(R.id.img_bg);
			ImageView imgPersonalCenter = (ImageView) convertView.findViewById(R.id.img_personal_center);
			ImageView imgLotteryHall = (ImageView) convertView.findViewById(R.id.img_lottery_hall);
			TextView tvLotteryTip = (TextView) convertView.findViewById(R.id.tv_lottery_tip);
			TextView tvAccountBalance = (TextView) convertView.findViewById(R.id.tv_your_account_balance);
			
			// The lottery cell always spans the full screen width at one third of it in height,
			// whatever data it shows.
			GridView.LayoutParams lp = new GridView.LayoutParams(width, height);
			convertView.setLayoutParams(lp);
			
			// With null data the inflated layout is returned without an image, texts or click
			// handlers.
			if(data != null){
				
				ImageLoader.getInstance().displayImage(data.getIconURL(), imgBg, imageOptions);
				
				// A text is replaced only when its value is non-empty; otherwise the layout's own
				// text stays.
				if(!Utils.isNullOrEmpty(data.getLottryInfo())){
					tvLotteryTip.setText(data.getLottryInfo());
				}
				if(!Utils.isNullOrEmpty(data.getAccoutRemain())){
					tvAccountBalance.setText(String.format(context.getResources().getString(R.string.your_account_balance), data.getAccoutRemain()));
				}
				
				imgPersonalCenter.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						gotoPersonalCenter(data);
					}
				});
				
				imgLotteryHall.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						gotoLotteryHall(data);
					}
				});
			}
			
			return convertView;
		}
		
		/**
		 * 跳转到个人中心 
		 * @param tag
		 */
		private void gotoPersonalCenter(MobileLifeResponse tag){
			// Uses the MyLottery link and logs page-click value 1; gotoLotteryHall logs 2. Both
			// send the ID but no title extra.
			if(WostoreUtils.isBlank(tag.getMyLottery())){
				Toast.makeText(mContext, "连接地址错误", Toast.LENGTH_SHORT).show();
			}else{
				WebviewActivity.setCurrentMobileLife(tag);
				try {
					LogPush.sendLog4PageClick("clickEvent00135",1);
				} catch (Exception e) {
					NewLog.error("MobileLifeModuleLog", e.toString());
				}
				Intent i = new Intent();
				i.setClass(mContext,WebviewActivity.class);
				i.setData(Uri.parse(WostoreUtils.urlAdditionalInfo(tag.getMyLottery())));
				
				i.putExtra("appid", tag.getID());
				mContext.startActivity(i);
			}
		}
		
		/**
		 * 跳转到大厅 
		 * @param tag
		 */
		private void gotoLotteryHall(MobileLifeResponse tag){
			 // Same flow as gotoPersonalCenter, but with the lottery-hall link.
			 if(WostoreUtils.isBlank(tag.getLotteryHall())){
				Toast.makeText(mContext, "连接地址错误", Toast.LENGTH_SHORT).show();
			}else{
				WebviewActivity.setCurrentMobileLife(tag);
				try {
					LogPush.sendLog4PageClick("clickEvent00135",2);
				} catch (Exception e) {
					NewLog.error("MobileLifeModuleLog", e.toString());
				}
				Intent i = new Intent();
				i.setClass(mContext,WebviewActivity.class);
				i.setData(Uri.parse(WostoreUtils.urlAdditionalInfo(tag.getLotteryHall())));
				i.putExtra("appid", tag.getID());
				mContext.startActivity(i);
			}
		}
	
		/**
		 * Set as each cell's tag, but never read back, because views are not recycled.
		 */
		private class ViewHolder {
			private ImageView image;
		}
	}
	
	/**
	 * The cached lottery cell that getView returns for position 0; it is built on first use.
	 */
	private View tmpView;
	/**
	 * Built in initViews(CustomView) and used only for the lottery background image.
	 */
	private DisplayImageOptions imageOptions;

}
