/*
 * Shows a list of on/off rows, one per entry in the parallel title, description and icon arrays,
 * with each row bound to a preference in MoreSettingUtil. SettingAdapter reads each row's state
 * with getSetting when the row is drawn, keeps that state in the toggle's tag, and on a tap flips
 * it and calls setSetting. setSetting stores the new value and, for some rows, starts or stops
 * push, services or logging. The values are saved when finish() runs. A receiver registered in
 * onCreate and removed in onDestroy redraws the list when the close-float action arrives.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.utils.ChannelUtil;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.MarqueenTextView;
import com.ixrivik.wobrowser.service.NotificationUpdateServiceForV506;
import com.ixrivik.wobrowser.ui.floating.FloatService;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.ixrivik.wobrowser.ui.floating.FloatWindowService;
import com.ixrivik.wobrowser.ui.floating.FloatingWindowController;
import com.ixrivik.wobrowser.ui.notification.NotificationControllerForV506;
import com.unicom.push.shell.UnicomPush;

/**
 * 描述：基本设置页面
 */
public class NewSettingActivity extends Activity {

	private ListView settingList;
	/**
	 * Row titles by position. getCount uses this array's length (eight), so settingDescs and id
	 * need at least eight entries, in the same order as the case numbers in getSetting and
	 * setSetting.
	 */
	private String[] settingTitles = new String[] { "接收消息推送", "接收更新消息推送",
			"仅在连接WLAN时下载", "沃浏览器客户端升级提示", "安装完成后删除原件", "Root用户自动安装", "零流量下载", "活动图标开关" };
	/**
	 * Row descriptions, indexed the same way as settingTitles.
	 */
	private String[] settingDescs = new String[] { "应用专题类推送活动提示",
			"应用新版本有更新时提示", "在WLAN环境下才会下载", "客户端自身新版本有更新时提示",
			"应用安装完毕，自动删除APK文件", "手机root后，应用下载完成自动安装", "WLAN下自动下载应用升级包（电量低于30%不启动下载）",
			"设置是否显示活动常驻入口" };
	/**
	 * Row icons, indexed the same way as settingTitles.
	 */
	private int[] id = new int[] { R.drawable.setting_1, R.drawable.setting_2,
			R.drawable.setting_3, R.drawable.setting_4, R.drawable.setting_5,
			R.drawable.setting_6, R.drawable.setting_7,R.drawable.setting_8 };
	/**
	 * One adapter instance is shared by the list and the receiver, so a refresh from the receiver
	 * redraws the rows that are on screen.
	 */
	private SettingAdapter adapter = new SettingAdapter();
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the close-float action triggers a redraw, which makes each row read its value
			// again through getSetting.
			if ("com.ixrivik.wobrowser.ui.CLOSE_FLOAT".equals(intent.getAction())) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		findID();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixrivik.wobrowser.ui.CLOSE_FLOAT");
		// Must stay paired with unregisterReceiver in onDestroy, or the registration outlives the
		// activity.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 关联控件
	 */
	private void findID() {
		settingList = (ListView) findViewById(R.id.more_setting_list);
		settingList.setAdapter(adapter);
		ImageView backButton = (ImageView) findViewById(R.id.back_button);
		TextView titleTxt = (TextView) findViewById(R.id.category_sort_title);
		ImageView searchButton = (ImageView) findViewById(R.id.search_button);
		backButton.setVisibility(View.VISIBLE);
		// Leaving through finish() also runs the override below, so the back button saves the
		// settings.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTxt.setText("基本设置");
		titleTxt.setVisibility(View.VISIBLE);
		// INVISIBLE hides the search button but keeps its space in the header, unlike GONE.
		searchButton.setVisibility(View.INVISIBLE);
	}

	/*
	 * 
	 * 描述：退出时保存
	 */
	@Override
	public void finish() {
		// Runs before super.finish(), so every exit that goes through finish() saves the values
		// that setSetting changed.
		MoreSettingUtil.saveSetting();
		
		super.finish();
	}

	/*
	 * 
	 * 描述：适配器
	 */
	private class SettingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count comes from the titles alone.
			return settingTitles.length;
		}

		@Override
		public Object getItem(int position) {
			return settingTitles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final SettingHolder holder;
			// Recycled rows reuse the holder stored in the view's tag, so the inflate and
			// findViewById calls run only for new rows.
			if (convertView == null) {
				holder = new SettingHolder();
				convertView = View.inflate(NewSettingActivity.this,
						R.layout.setting_item, null);
				holder.settingSet = (ToggleButton) convertView
						.findViewById(R.id.setting_item_set);
				holder.settingTitle = (TextView) convertView
						.findViewById(R.id.setting_item_title);
				holder.settingDesc = (MarqueenTextView) convertView
						.findViewById(R.id.setting_item_desc);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.setting_item_image_icon);
				convertView.setTag(holder);
			} else {
				holder = (SettingHolder) convertView.getTag();
			}
			// Every field is set again on each call, because a recycled view may still show an
			// earlier row's data.
			holder.settingTitle.setText(settingTitles[position]);
			holder.settingDesc.setText(settingDescs[position]);
			holder.imageView.setImageResource(id[position]);
			// State is read from MoreSettingUtil on each bind, so a redraw shows the stored value
			// and not whatever the view showed before.
			boolean isChecked = getSetting(position);
			if (isChecked) {
				holder.settingSet.setBackgroundResource(R.drawable.setting_icon_on);
			} else {
				holder.settingSet.setBackgroundResource(R.drawable.setting_icon_off);
			}
			// The plain tag holds the current on/off value and the pass_id tag holds the row
			// index; the click handler reads both from the view.
			holder.settingSet.setTag(isChecked);
			holder.settingSet.setTag(R.string.pass_id, position);
			holder.settingSet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ToggleButton toggleButton = (ToggleButton) v;
					// Example: tapping row 2 while its tag is true gives index 2 and isOn true.
					// isChecked becomes false, the off image is shown, setWlanDownload(false)
					// runs, and the tag becomes false.
					int index = (Integer) v.getTag(R.string.pass_id);
					boolean isOn = (Boolean) v.getTag();
					final boolean isChecked;
					if (isOn) {
						isChecked = false;
						toggleButton.setBackgroundResource(R.drawable.setting_icon_off);
					} else {
						isChecked = true;
						toggleButton.setBackgroundResource(R.drawable.setting_icon_on);
					}
					setSetting(index, isChecked);
					// The tag is updated after setSetting so that the next tap flips the value
					// back.
					v.setTag(isChecked);
				}
			});
			return convertView;
		}

		/*
		 * 
		 * 描述：保存设置
		 * 
		 * @param position
		 * 
		 * @param isChecked
		 */
		private void setSetting(int position, boolean isChecked) {
			// Positions with no case change nothing.
			switch (position) {
			case 0:
				MoreSettingUtil.setNotDisturb(isChecked);
				// Extra info and the channel id are set before start. The channel id is the
				// decimal text of the channel string's hashCode, which can be negative and so can
				// begin with '-'.
				if (isChecked) {
					//附加信息：appname、appversion|客户端版本号
	        		UnicomPush.addExtInfo(NewSettingActivity.this.getApplicationContext() , "appname", "woStore");
	        		UnicomPush.addExtInfo(NewSettingActivity.this.getApplicationContext() , "appversion", OdpTools.getVersionName());
	        		//设置渠道号
	        		UnicomPush.setChannelId(NewSettingActivity.this.getApplicationContext(),
	        				""+ChannelUtil.getChannel(MyApplication.getInstance()).hashCode());
	        		//启动联通push
					UnicomPush.start(NewSettingActivity.this.getApplicationContext());
				} else {
					// Turning the row off only stops the push client; the extra info set earlier
					// is not cleared here.
					UnicomPush.stop(NewSettingActivity.this.getApplicationContext());
				}
				
				break;
			case 1:
				MoreSettingUtil.setInfoPush(isChecked);
				break;
			case 2:
				MoreSettingUtil.setWlanDownload(isChecked);
				break;
			case 3:
				MoreSettingUtil.setAutoUpdate(isChecked);
				break;
			case 4:
				MoreSettingUtil.setAfterInstallDel(isChecked);
				break;
			case 5:
				MoreSettingUtil.setSilenceInstall(isChecked);
				break;
			case 6:
				MoreSettingUtil.setZeroTrafficUpdate(isChecked);
				//发送零流量的日志
				LogPush.sendLog4PageClick("clickEvent00043", isChecked?1:0);
				
				break;
				//活动图标开启或者关闭
			case 7 :
				MoreSettingUtil.setActivityEntranceVisiable(isChecked);
				// Shows or hides the activity entrance by starting or stopping FloatService on the
				// application context.
				if (isChecked) {
					MyApplication.getInstance().startService(
							new Intent(MyApplication.getInstance(),
									FloatService.class));
				} else {
					MyApplication.getInstance().stopService(
							new Intent(MyApplication.getInstance(),
									FloatService.class));
				}
				break;

				//悬浮窗开启或者关闭
			case 8 :
				MoreSettingUtil.setFloatShow(isChecked);
				if (isChecked) {
					MyApplication.getInstance().startService(
							new Intent(MyApplication.getInstance(),
									FloatWindowService.class));
				} else {
					WostoreUtils.closeFlash();
					MyApplication.getInstance().stopService(
							new Intent(MyApplication.getInstance(),
									FloatWindowService.class));
					FloatingWindowController.removeSmallWindow(NewSettingActivity.this);
					FloatingWindowController.removeBigWindow(NewSettingActivity.this);
				}
				break;
				//沃消息开关，关闭时关闭轮询，开启时开启轮询
			case 9:
				MoreSettingUtil.setNotificationShown(isChecked);
				if (isChecked) {
					WostoreUtils.startRefreshNotificationPolling(NewSettingActivity.this);
					Intent intent = new Intent(NewSettingActivity.this, NotificationUpdateServiceForV506.class);
					startService(intent);
				} else {
					//关闭轮询
					WostoreUtils.stopRefreshNotificationPolling(NewSettingActivity.this);
					NotificationControllerForV506.getInstance()
							.cancelNotification(NewSettingActivity.this);
				}
				break;

			}
		}

		/*
		 * 
		 * 描述：读取设置状态
		 * 
		 * @param position
		 * 
		 * @return
		 */
		private boolean getSetting(int position) {
			// Stays false for any position with no case.
			boolean isOn = false;
			switch (position) {
			case 0:
				isOn = MoreSettingUtil.isNotDisturb();
				break;
			case 1:
				isOn = MoreSettingUtil.isInfoPush();
				break;
			case 2:
				isOn = MoreSettingUtil.isWlanDownload();
				break;
			case 3:
				isOn = MoreSettingUtil.isAutoUpdate();
				break;
			case 4:
				isOn = MoreSettingUtil.isAfterInstallDel();
				break;
			case 5:
				isOn = MoreSettingUtil.isSilenceInstall();
				break;
			case 6:
				isOn = MoreSettingUtil.isZeroTrafficUpdate();
				break;
			case 7 :
				isOn = MoreSettingUtil.isActivityEntranceVisiable();
				break;
			case 8 :
				isOn = MoreSettingUtil.isFloatShow();
				break;
			case 9 :
				isOn = MoreSettingUtil.isNotificationShow();
				break;
			}
			return isOn;
		}

	}

	/**
	 * Caches one row's views; getView stores it as the row's tag and reuses it.
	 */
	private class SettingHolder {
		ToggleButton settingSet;
		TextView settingTitle;
		MarqueenTextView settingDesc;
		ImageView imageView;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including a return from another screen, so the manager's current
		// page is set to -1 each time this screen comes to the front.
		FloatWindowManager.setCurrentPage(-1, this, null);
	}
}
