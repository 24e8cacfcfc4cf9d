/*
 * Turns an incoming UnipushInfo into one of two results: a direct launch of PushDialogActivity, or
 * a custom system notification that may also get a floating banner at the top of the screen.
 * show() dispatches on push type to a builder that packs the push into an Intent bundle. When no
 * dialog is requested, showByDisplayType picks one of four RemoteViews layouts by display type.
 * Each bind method fills text on the calling thread, loads bitmaps on a worker thread and then
 * posts message 0, whose handler posts the notification and schedules an auto-cancel check. The
 * floating window uses the same handler with messages 1 and 2. All of this passes through shared
 * instance fields, so each show() call replaces the state that later handler messages read.
 */
package com.ixrivik.tools.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ixrivik.tools.sysinfo.SysInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.ixrivik.wobrowser.ui.floating.ImageCache;
import com.unicom.push.shell.model.UnipushInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the state of the push currently being shown; show() is the only public entry
 * point, and every other method is reached from it or from the handler.
 */
public class PushNotifier {
	
	/**
	 * Set by show() before any builder runs; the bind methods, their worker threads and the
	 * floating window read this field rather than their argument.
	 */
	private UnipushInfo pushInfo;
	
	/**
	 * Loaded by loadIconInBackground for the floating window only; null makes the window fall back
	 * to the icon_push drawable.
	 */
	private Bitmap iconBitmap;
	
	/**
	 * Large icon for the Jelly Bean and later notification, assigned by whichever bind worker
	 * runs, and only when ext has entries.
	 */
	private Bitmap noticeBitmap;
	
	/**
	 * Target of both the notification's content intent and the floating window's button; stored by
	 * showByDisplayType.
	 */
	private Intent pushIntent;
	
	/**
	 * Only filled lazily inside removeFloatingWindow and cleared again there; showFloatingWindow
	 * uses its own local manager.
	 */
	private WindowManager windowManager;
	
	/**
	 * Set when a banner is inflated and cleared on removal, which makes removeFloatingWindow a
	 * no-op when nothing is shown.
	 */
	private View windowView;
	
	/**
	 * Holds only the most recently started worker: when showInTop is "0", the icon thread starts
	 * first and a bind thread then replaces it here.
	 */
	private Thread loaderThread;
	
	/**
	 * Fetched in showNotification; message 3 is only posted after that assignment, so
	 * cancelNotification always finds it set.
	 */
	private NotificationManager	notificationManager;
	
	private Notification notification;
	
	/**
	 * Collapsed custom layout; the bind methods keep adding bitmaps to it from worker threads
	 * until they post message 0.
	 */
	private RemoteViews contentViews;

	/**
	 * Expanded layout, built only by the senior and strip types; showByDisplayType resets it to
	 * null so other types get no bigContentView.
	 */
	private RemoteViews bigViews;
	
	/**
	 * Icon-button slots 1 to 3 of the senior layout, taken in order from the icons list; a null
	 * slot hides its layout, and the senior worker reads these fields after bindSeniorNotification
	 * returns.
	 */
	private Map<String,String> button1Map = null;
	private Map<String,String> button2Map = null;
	private Map<String,String> button3Map = null;
	
	/**
	 * Notification id put into every senior button and image broadcast; it is derived from the
	 * push id the same way as notificationId, so both match for one push.
	 */
	private int senior_notiId = 0;
	
	/**
	 * Id the latest notification was posted under, also used as its PendingIntent request code;
	 * cancelNotification cancels this id.
	 */
	private int notificationId = 0;
	
	/**
	 * Delay before message 3: 3 seconds becomes 3000 ms in sendEmptyMessageDelayed.
	 */
	private int delaySeconds = 3;
	 
	// 广告提示的自定义变量
	private String advanceValue = null;
	
	/**
	 * Bundle key under which every builder stores the showDialog flag.
	 */
	private static final String SHOW_DIALOG_KEY = "showdialog";
	
	/**
	 * Ext key whose value is handed to ImageCache to load the notification's large icon.
	 */
	private static final String NOTICE_ICON_KEY = "noticeIcon";
	
	/**
	 * new Handler() binds to the Looper of the thread that constructs this object, so that thread
	 * must have a Looper, and all four messages are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 posts the notification, 1 attaches the floating window, 2 detaches it, 3
			// runs the auto-cancel check; workers only post codes, so every WindowManager and
			// NotificationManager call happens on the handler's thread.
			switch (msg.what) {
			case 0:
				showNotification();
				break;
			case 1:
				showFloatingWindow();
				break;
			case 2:
				removeFloatingWindow();
				break;
			case 3:
				cancelNotification();
			default:
				break;
			}
		}
		
		// Cancels only when the latest push set advanceValue to "40"; show() resets it and only
		// showPagePush sets it, so other push types leave their notification up.
		private void cancelNotification(){
			if(advanceValue != null && advanceValue.equals("40")){
				notificationManager.cancel(notificationId);
			}
		}
	};
	
	/**
	 * Message 0 handler: Jelly Bean and later use Notification.Builder with maximum priority and
	 * the large icon, attaching bigViews as the expanded view when present; earlier versions build
	 * a bare Notification with an icon and ticker text. Both paths then install contentViews, set
	 * auto-cancel on tap and schedule message 3.
	 */
	@SuppressLint("NewApi")
	private void showNotification() {
		
		// Runs only after a bind method has built contentViews and posted message 0.
		if (pushInfo != null && pushIntent != null
				&& contentViews != null) {
			// Compared with JELLY_BEAN (API 16), the level that added the priority and
			// bigContentView fields written below.
			int     sdkVersion = MyApplication.getInstance().getSdkVersion();
			Context context = MyApplication.getInstance();
			
			if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
				Notification.Builder mNotifyBuilder = new Notification.Builder(context);
			
				mNotifyBuilder.setContentTitle("some string").setContentText("Slide down on note to expand").setSmallIcon(R.drawable.app_install_status_icon);
				if(noticeBitmap != null)
				{
					mNotifyBuilder.setLargeIcon(noticeBitmap);
				}
				// The builder output is taken first because priority and bigContentView are
				// written straight onto the built object.
				notification = mNotifyBuilder.build();
				notification.priority = Notification.PRIORITY_MAX;
				if(bigViews != null){
					notification.bigContentView = bigViews;
				}

			}else {
				notification = new Notification();
				notification.icon = R.drawable.app_install_status_icon;
				notification.tickerText = "示例客户端信息推送";
			}
			notification.when = System.currentTimeMillis();
			// setFlags replaces whatever flags the push builder added, leaving exactly CLEAR_TOP
			// and NEW_TASK.
			pushIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			notification.defaults = Notification.DEFAULT_ALL;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// The id is the push id's string form minus its first seven characters when longer
			// than seven, else the whole string: push id 123456789012 gives "89012" and so 89012,
			// push id 42 gives 42. parseInt throws NumberFormatException if the result is not an
			// int-sized decimal.
			if(SysInfo.isNotBlank(""+pushInfo.getPushId())&&(""+pushInfo.getPushId()).length()>7){
				notificationId = Integer.parseInt((""+pushInfo.getPushId()).substring(7));
			}else{
				notificationId = Integer.parseInt(""+pushInfo.getPushId());
			}
			// The request code keeps the PendingIntents of different push ids apart;
			// FLAG_UPDATE_CURRENT lets a repeat of the same id replace the extras.
			PendingIntent pt = PendingIntent.getActivity(MyApplication.getInstance(), notificationId, pushIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pt;
			notification.contentView = contentViews;
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Notifying with an id already on screen replaces that notification instead of adding
			// a second one.
			notificationManager.notify(notificationId, notification);
			//3秒后检查是否需要自动取消
			handler.sendEmptyMessageDelayed(3,delaySeconds*1000);
		}
	}
	
	/**
	 * Message 1 handler: the pending removal and any current banner are dropped first, so only one
	 * banner exists and the new one gets its full five seconds. The button logs a click through
	 * PushLogReporter, detaches the banner and starts pushIntent.
	 */
	private void showFloatingWindow() {
		
		if (pushInfo != null) {
			WindowManager mWindowManager = (WindowManager) MyApplication.getInstance()
					.getSystemService(Context.WINDOW_SERVICE);
			handler.removeMessages(2);
			removeFloatingWindow();
			// Inflated with a null parent because the window manager, not a view tree, hosts this
			// view.
			windowView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.notification_window, null);
			((TextView) windowView.findViewById(R.id.notification_window_title))
					.setText(pushInfo.getTitle());
			((TextView) windowView.findViewById(R.id.notification_window_content))
					.setText(pushInfo.getDesc());
			if (iconBitmap != null) {
				((ImageView) windowView.findViewById(R.id.notification_window_icon))
						.setImageBitmap(iconBitmap);
			} else {
				((ImageView) windowView.findViewById(R.id.notification_window_icon))
						.setImageResource(R.drawable.icon_push);
			}
			Button button = (Button) windowView.findViewById(R.id.notification_window_button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PushLogReporter.reportPushClick(""+pushInfo.getPushId(), "5", "showTop001", "", ""+pushInfo.getLinkId(), 
							"", "", "", "");
					removeFloatingWindow();
					MyApplication.getInstance().startActivity(pushIntent);
				}
			});
			WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
			// 类型
			mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			mWindowParams.format = PixelFormat.RGBA_8888;  
			// TYPE_SYSTEM_ERROR draws above other apps; NOT_FOCUSABLE and NOT_TOUCH_MODAL let key
			// input and touches outside the banner reach whatever is below.
			mWindowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; 
			// 悬浮窗默认显示以左上角为起始坐标
			mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
			mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			// 64 dp converted to pixels with the app density: a density of 3.0 gives 192 px.
			mWindowParams.height = (int) (64.0F * MyApplication.getInstance().getDensity());
			// 偏移量，单位是像素，左上为原点

			mWindowParams.x = 0;
			
			mWindowParams.y = 0;

			mWindowManager.addView(windowView, mWindowParams);
			
			// Auto-removal after 5000 ms; a newer banner cancels this message before replacing the
			// view.
			handler.sendEmptyMessageDelayed(2, 5000L);
		}
	}
	
	/**
	 * Detaches windowView and clears it, so a second call does nothing, such as message 2 arriving
	 * after a button tap already removed the banner.
	 */
	private void removeFloatingWindow() {
		if (windowView != null) {
			if (windowManager == null) {
				windowManager = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
			}
			windowManager.removeView(windowView);
			windowView = null;
			windowManager = null;
		}
	}	
	/**
	 * 根据展示类型，显示通知消息
	 */
	private void showByDisplayType(UnipushInfo unipush, Intent intent) {
		
		// Stores the intent for showNotification and the banner, then builds views by display
		// type: 1 common, 3 medium, 4 senior, 5 strip. Any other type builds nothing and posts no
		// message 0, so no notification appears, though the banner still can.
		if (unipush != null) {
			pushIntent = intent;
			Map<String, String> ext = unipush.getExt();
			// show() has given a push without extras an empty ext. "0" adds the floating window on
			// top of the notification; "1" or a missing key shows no window.
			String showInTop = ext.get("showInTop"); // 1或null，不展示；0，展示
			if ("0".equals(showInTop)) {
				// 开启线程，在异步消息中显示小窗口（上拉通知）
				loadIconInBackground();
			}
			// Cleared before the switch so common and medium notifications do not inherit the
			// expanded view of an earlier senior or strip push.
			bigViews = null;
			switch (unipush.getDisplayType()) {
			case 1:
				// 普通型，图标+文字
				bindCommonNotification();
				break;
			case 3:
				// 中间型，包括标题、描述、时间、logo、附图
				bindMediumNotification();
				break;
			case 4:
				// 高级型，包括标题、描述、时间、logo、附图、右侧文字
				bindSeniorNotification();
				break;
			case 5:
				// 条幅型，标题、描述、时间、logo、条幅（大小两种情况）
				bindStripNotification();
				break;
			}
		}
	}
	
	/**
	 * 利用缓存加载icon资源
	 */
	private void loadIconInBackground() {
		// Fetches the icon on a new thread and posts message 1 only afterward, so the banner is
		// attached on the handler's thread with iconBitmap already set.
		if (pushInfo != null) {
			loaderThread = new Thread(new Runnable() {
				@Override
				public void run() {
					iconBitmap = ImageCache.getInstance().getBitmap(pushInfo.getIconUrl());
					handler.sendEmptyMessage(1);
				}
			});
			loaderThread.start();
		}
	}

	/**
	 * 绑定普通展示类型
	 */
	private void bindCommonNotification() {
		// Text and the current time as HH:mm (for example 09:05) are set at once; the worker adds
		// the icon, falling back to icon_push when ImageCache returns null, and posts message 0
		// last so the notification already carries the image.
		if (pushInfo != null) {
			contentViews = new RemoteViews(MyApplication.getInstance().getPackageName(),R.layout.notification_common);
			contentViews.setTextViewText(R.id.notification_common_title, pushInfo.getTitle());
			contentViews.setTextViewText(R.id.notification_common_content, pushInfo.getDesc());
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
			String datetime = timeFormat.format(new Date());
			contentViews.setTextViewText(R.id.notification_common_time, datetime);

			loaderThread = new Thread(new Runnable() {
				public void run() {
					Bitmap icon = ImageCache.getInstance().getBitmap(pushInfo.getIconUrl());
					Map<String,String> ext = pushInfo.getExt();
					// show() guarantees ext is non-null, so in practice this only skips an empty
					// map.
					if(ext != null && ext.size() > 0)
					{
						noticeBitmap = ImageCache.getInstance().getBitmap(ext.get(NOTICE_ICON_KEY));
					}
					if (icon != null) {
						contentViews.setImageViewBitmap(R.id.notification_common_icon, icon);
					} else {
						contentViews.setImageViewResource(R.id.notification_common_icon, R.drawable.icon_push);
					}
					handler.sendEmptyMessage(0);
				}
			});
			loaderThread.start();
		}
	}
	
	/**
	 * 绑定中间展示类型
	 */
	private void bindMediumNotification() {
		// Same flow as the common type with the medium layout, plus an optional attached picture.
		if (pushInfo != null) {
			contentViews = new RemoteViews(MyApplication.getInstance().getPackageName(),
					R.layout.notification_medium);
			contentViews.setTextViewText(R.id.notification_medium_title, pushInfo.getTitle());
			contentViews.setTextViewText(R.id.notification_medium_content, pushInfo.getDesc());
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
			String datetime = timeFormat.format(new Date());
			contentViews.setTextViewText(R.id.notification_medium_time, datetime);
			
			loaderThread = new Thread(new Runnable() {
				public void run() {
					Bitmap icon = ImageCache.getInstance().getBitmap(pushInfo.getIconUrl());
					Map<String,String> ext = pushInfo.getExt();
					if(ext != null && ext.size() > 0)
					{
						noticeBitmap = ImageCache.getInstance().getBitmap(ext.get(NOTICE_ICON_KEY));
						// A missing, empty or unloadable intermediateNotification URL leaves the
						// layout's image view as inflated.
						String image=ext.get("intermediateNotification");
						if(!TextUtils.isEmpty(image)){
							Bitmap imageBitmap=ImageCache.getInstance().getBitmap(image);
							if(imageBitmap!=null)
								contentViews.setImageViewBitmap(R.id.notification_medium_image, imageBitmap);
						}
					}
					if (icon != null) {
						contentViews.setImageViewBitmap(R.id.notification_medium_icon, icon);
					} else {
						contentViews.setImageViewResource(R.id.notification_medium_icon,
								R.drawable.icon_push);
					}
					handler.sendEmptyMessage(0);
				}
			});
			loaderThread.start();
		}
	}
	
	/**
	 * 绑定高级展示类型
	 */
	private void bindSeniorNotification() {
		// The collapsed view uses the common layout; the expanded notification_senior layout
		// reuses its title, content and time ids and adds a picture plus up to three icon buttons,
		// each wired to a NOTIFICATION_BUTTON_ACTION broadcast. Text and button intents are set
		// here; bitmaps and the picture's click target are set by the worker before message 0.
		if (pushInfo != null) {
			contentViews = new RemoteViews(MyApplication.getInstance().getPackageName(),R.layout.notification_common);
			contentViews.setTextViewText(R.id.notification_common_title, pushInfo.getTitle());
			contentViews.setTextViewText(R.id.notification_common_content, pushInfo.getDesc());
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
			String datetime = timeFormat.format(new Date());
			contentViews.setTextViewText(R.id.notification_common_time, datetime);

			bigViews = new RemoteViews(MyApplication.getInstance().getPackageName(),R.layout.notification_senior);
			bigViews.setTextViewText(R.id.notification_common_title, pushInfo.getTitle());
			bigViews.setTextViewText(R.id.notification_common_content, pushInfo.getDesc());
			bigViews.setTextViewText(R.id.notification_common_time, datetime);
			// A missing advancedNotification key gives null, so both lists below are null and all
			// three button slots end up hidden.
			String btnJsonStr=(String)pushInfo.getExt().get("advancedNotification");
			Log.i("PUSH", "EXT:"+pushInfo.getExt().toString());
			Log.i("PUSH", "advancedNotification:"+btnJsonStr);
			// The same JSON yields both lists: flag 1 reads images for the picture, flag 2 reads
			// icons for the buttons.
			final List<Map<String,String>> imgList=parseImageList(btnJsonStr,1);//1图片，2按钮图标
			final List<Map<String,String>> btnList=parseImageList(btnJsonStr,2);
			// The slot maps left by an earlier push are dropped before this push's icons are
			// assigned.
			if(button1Map != null){
				button1Map = null;
			}
			if(button2Map != null){
				button2Map = null;
			}
			if(button3Map != null){
				button3Map = null;
			}
			senior_notiId = 0;
			// Same derivation as showNotification, so every broadcast carries the id the
			// notification is posted under.
			if(SysInfo.isNotBlank(""+pushInfo.getPushId())&&(""+pushInfo.getPushId()).length()>7){
				senior_notiId = Integer.parseInt((""+pushInfo.getPushId()).substring(7));
			}else{
				senior_notiId = Integer.parseInt(""+pushInfo.getPushId());
			}
			// Slots fill in list order and entries past the third are ignored: two icons fill
			// slots 1 and 2, and slot 3 is hidden below.
			if(btnList!=null){
				if(btnList.size()>0)
				{
					button1Map = btnList.get(0);
					Intent intent = new Intent("com.ixrivik.wobrowser.ui.NOTIFICATION_BUTTON_ACTION");
					intent.putExtra("notificationId", senior_notiId);
					intent.putExtra("pushAdvance", button1Map.get("advance"));
					intent.putExtra("pushRetreat", button1Map.get("retreat"));
					intent.putExtra("pushExt", button1Map.get("ext"));
					intent.putExtra("pushName", pushInfo.getTitle());
//					推送广告提示的点击状态需要的参数
					intent.putExtra("advanceText", button1Map.get("advanceText"));
					intent.putExtra("advanceSid", button1Map.get("advanceSid"));
					intent.putExtra("advanceType", button1Map.get("advanceType"));
					intent.putExtra("advanceUrl", button1Map.get("advanceUrl"));
					
					intent.putExtra("whereFrome", "btn");
					intent.putExtra("btnName", this.getButtonText(button1Map, "text"));
					intent.putExtra("pushid",pushInfo.getPushId());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// A random request code from 0 to 9999 keeps broadcasts with the same action
					// apart as separate PendingIntents unless two draws collide.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance(),
							new Random().nextInt(10000),
							intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					bigViews.setOnClickPendingIntent(R.id.notification_senior_1_layout, pendingIntent);
					bigViews.setTextViewText(R.id.notification_senior_text1, getButtonText(button1Map, "text"));
				}
				if(btnList.size()>1)
				{
					button2Map = btnList.get(1);
					Intent intent = new Intent("com.ixrivik.wobrowser.ui.NOTIFICATION_BUTTON_ACTION");
					intent.putExtra("notificationId", senior_notiId);
					intent.putExtra("pushAdvance", button2Map.get("advance"));
					intent.putExtra("pushRetreat", button2Map.get("retreat"));
					intent.putExtra("pushExt", button2Map.get("ext"));
					intent.putExtra("pushName", pushInfo.getTitle());
					intent.putExtra("whereFrome", "btn");
					intent.putExtra("btnName", this.getButtonText(button2Map, "text"));
					intent.putExtra("pushid",pushInfo.getPushId());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance(),
							new Random().nextInt(10000),
							intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					bigViews.setOnClickPendingIntent(R.id.notification_senior_2_layout, pendingIntent);
					bigViews.setTextViewText(R.id.notification_senior_text2, getButtonText(button2Map, "text"));
				}
				if(btnList.size()>2)
				{
					button3Map = btnList.get(2);
					Intent intent = new Intent("com.ixrivik.wobrowser.ui.NOTIFICATION_BUTTON_ACTION");
					intent.putExtra("notificationId", senior_notiId);
					intent.putExtra("pushAdvance", button3Map.get("advance"));
					intent.putExtra("pushRetreat", button3Map.get("retreat"));
					intent.putExtra("pushExt", button3Map.get("ext"));
					intent.putExtra("pushName", pushInfo.getTitle());
					intent.putExtra("whereFrome", "btn");
					intent.putExtra("btnName", this.getButtonText(button3Map, "text"));
					intent.putExtra("pushid",pushInfo.getPushId());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance(),
							new Random().nextInt(10000),
							intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					bigViews.setOnClickPendingIntent(R.id.notification_senior_3_layout, pendingIntent);
					bigViews.setTextViewText(R.id.notification_senior_text3, getButtonText(button3Map, "text"));
				}
			}
			// Visibility follows the slot fields, which were reset above, so slots the current
			// push does not fill are hidden.
			if(button1Map != null){
				bigViews.setViewVisibility(R.id.notification_senior_1_layout, View.VISIBLE);
			}else{
				bigViews.setViewVisibility(R.id.notification_senior_1_layout, View.GONE);
			}
			if(button2Map != null){
				bigViews.setViewVisibility(R.id.notification_senior_2_layout, View.VISIBLE);
			}else{
				bigViews.setViewVisibility(R.id.notification_senior_2_layout, View.GONE);
			}
			if(button3Map != null){
				bigViews.setViewVisibility(R.id.notification_senior_3_layout, View.VISIBLE);
			}else{
				bigViews.setViewVisibility(R.id.notification_senior_3_layout, View.GONE);
			}

			// Runs after the button maps are assigned; it fills the icon in both views, the first
			// picture entry and each filled slot's button icon, and a bitmap that fails to load
			// leaves that view unchanged.
			loaderThread = new Thread(new Runnable() {
				public void run() {

					Bitmap icon = ImageCache.getInstance().getBitmap(pushInfo.getIconUrl());
					Map<String,String> ext = pushInfo.getExt();
					if(ext != null && ext.size() > 0)
					{
						noticeBitmap = ImageCache.getInstance().getBitmap(ext.get(NOTICE_ICON_KEY));
					}
					if (icon != null) {
						contentViews.setImageViewBitmap(R.id.notification_common_icon, icon);
						bigViews.setImageViewBitmap(R.id.notification_common_icon, icon);
					} else {
						contentViews.setImageViewResource(R.id.notification_common_icon, R.drawable.icon_push);
						bigViews.setImageViewResource(R.id.notification_common_icon, R.drawable.icon_push);
					} 
					if(imgList!=null)
					{
						if(imgList.size()>0){
							Map<String,String> map=imgList.get(0);
							if(map!=null){
								Bitmap bit=ImageCache.getInstance().getBitmap(map.get("url"));
								// Only the first images entry is used, and it becomes shown and
								// clickable only if its bitmap loaded and it has an advance value.
								if(bit!=null&&map.get("advance")!=null){
									bigViews.setImageViewBitmap(R.id.notification_senior_image, bit);
									Intent intent = new Intent("com.ixrivik.wobrowser.ui.NOTIFICATION_BUTTON_ACTION");
									intent.putExtra("notificationId", senior_notiId);
									intent.putExtra("pushAdvance", map.get("advance"));
									intent.putExtra("pushRetreat", map.get("retreat"));
									intent.putExtra("pushExt", map.get("ext"));
									intent.putExtra("pushName", pushInfo.getTitle());
									intent.putExtra("advanceText", map.get("advanceText"));
									intent.putExtra("advanceSid", map.get("advanceSid"));
									intent.putExtra("advanceType", map.get("advanceType"));
									intent.putExtra("advanceUrl", map.get("advanceUrl"));
									intent.putExtra("whereFrome", "img");
									intent.putExtra("pushid",pushInfo.getPushId());
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance(),
											new Random().nextInt(10000),
											intent,
											PendingIntent.FLAG_UPDATE_CURRENT);
									bigViews.setOnClickPendingIntent(R.id.notification_senior_image, pendingIntent);
								}
							}
						}
					}
					if(button1Map != null){
						Bitmap btnBitmap = ImageCache.getInstance().getBitmap(button1Map.get("url"));
						if(btnBitmap!=null){
							bigViews.setImageViewBitmap(R.id.notification_senior_image1, btnBitmap);
						}
					}
					if(button2Map != null){
						Bitmap btnBitmap = ImageCache.getInstance().getBitmap(button2Map.get("url"));
						if(btnBitmap!=null){
							bigViews.setImageViewBitmap(R.id.notification_senior_image2, btnBitmap);
						}
					}
					if(button3Map != null){
						Bitmap btnBitmap = ImageCache.getInstance().getBitmap(button3Map.get("url"));
						if(btnBitmap!=null){
							bigViews.setImageViewBitmap(R.id.notification_senior_image3, btnBitmap);
						}
					}
					// Posted after every bitmap is applied so showNotification sees the finished
					// views.
					handler.sendEmptyMessage(0);
				}
			});
			loaderThread.start();
		}
	}
	/**
	 * Returns the map value for the given key, or "" when the key or the value is null or empty,
	 * so setTextViewText never gets null: {text=Open} with key "text" gives "Open".
	 */
	private String getButtonText(Map<String,String> btnmap,String text)
	{
		if(!TextUtils.isEmpty(text)){
			String buttext=btnmap.get(text);
			if(!TextUtils.isEmpty(buttext))
			{
				return buttext;
			}else{
				return "";
			}
		}else{
			return "";
		}
	}
	
	/**
	 * 绑定条幅型展示类型
	 */
	private void bindStripNotification() {
		// No title or description is set; the collapsed strip shows middleImage and the expanded
		// one bigImage, both from ext key stripNotification and both under the same view id in
		// their own layouts.
		if (pushInfo != null) {
			contentViews = new RemoteViews(MyApplication.getInstance().getPackageName(),R.layout.notification_strip);
			bigViews = new RemoteViews(MyApplication.getInstance().getPackageName(),R.layout.notification_strip_big);
			// A missing stripNotification gives null and so two null URLs, leaving both layouts
			// without a loaded picture.
			String stripJson=(String)pushInfo.getExt().get("stripNotification");
			final String bigImageUrl=parseImageUrl(stripJson, 1);
			final String middleImageUrl=parseImageUrl(stripJson, 2);
			loaderThread = new Thread(new Runnable() {
				public void run() {
					Map<String,String> ext = pushInfo.getExt();
					if(ext != null && ext.size() > 0)
					{
						noticeBitmap = ImageCache.getInstance().getBitmap(ext.get(NOTICE_ICON_KEY));
					}
					//中
					if(!TextUtils.isEmpty(middleImageUrl)){
						Bitmap middleImage=ImageCache.getInstance().getBitmap(middleImageUrl);
						if(middleImage!=null){
							contentViews.setImageViewBitmap(R.id.notification_strip_image, middleImage);
						}
					}
					//大
					if(!TextUtils.isEmpty(bigImageUrl)){
						Bitmap bigImage=ImageCache.getInstance().getBitmap(bigImageUrl);
						if(bigImage!=null){
							bigViews.setImageViewBitmap(R.id.notification_strip_image, bigImage);
						}
					}
					handler.sendEmptyMessage(0);
				}
			});
			loaderThread.start();
		}
	}
	
	/**
	 * Flag 1 reads bigImage and any other flag reads middleImage. Null or empty json gives null,
	 * and so do malformed JSON or a missing key, after the JSONException is printed:
	 * {"bigImage":"a","middleImage":"b"} with flag 2 gives "b".
	 */
	private String parseImageUrl(String json,int flag)
	{
		String url=null;
		if(!TextUtils.isEmpty(json)){
			String jsonKey="bigImage";
			if(flag==1)
			{
				jsonKey="bigImage";
			}else{
				jsonKey="middleImage";
			}
			try {
				JSONObject jo=new JSONObject(json);
				if(jo!=null){
					url=jo.getString(jsonKey);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return url;
	}
	
	/**
	 * Flag 1 reads the images array; any other flag reads icons and also stores each entry's text.
	 * Each object becomes a map of url, advance, retreat and ext. Null or empty json, a missing
	 * array or an empty array all give null.
	 */
	private List<Map<String,String>> parseImageList(String json,int flag)
	{
		List<Map<String,String>> list=null;
		if(!TextUtils.isEmpty(json)){
			String jsonKey="images";
			if(flag==1)
			{
				jsonKey="images";
			}else{
				jsonKey="icons";
			}
			// The list exists before the loop, so an exception part way returns the entries
			// already parsed: three icons where the second lacks text give a one-entry list.
			try {
				JSONObject jo=new JSONObject(json);
				if(jo!=null){
					JSONArray jar=jo.getJSONArray(jsonKey);
					if(jar.length()>0)
					{
						list=new ArrayList<Map<String,String>>();
						for(int i=0;i<jar.length();i++)
						{
							Map<String,String> map=new HashMap<String,String>();
							JSONObject jobject=jar.getJSONObject(i);
							if(jobject!=null){
								map.put("url", jobject.getString("url"));
								map.put("advance", jobject.getString("advance"));
								map.put("retreat", jobject.getString("retreat"));
								map.put("ext", jobject.getString("ext"));
								if(flag!=1){
									map.put("text", jobject.getString("text"));
								}
								list.add(map);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * 显示差异化的通知消息
	 * 
	 * @param unipush
	 * @param showDialog
	 *            是否需要显示dialog
	 */
	public void show(UnipushInfo unipush, boolean showDialog) {
		// Does nothing when UiHelper.shouldSkip returns true; otherwise it records the push and
		// clears advanceValue before dispatching, so only a page push can re-arm the auto-cancel.
		if (!UiHelper.shouldSkip(MyApplication.getInstance())) {
			pushInfo = unipush;
			advanceValue = null;
			// Writing the field directly guarantees getExt() is non-null for every builder and
			// worker that follows.
			if (unipush.getExt() == null) unipush.ext = new HashMap<String, String>();
			// A push type not listed here shows nothing, though pushInfo has already been
			// replaced.
			switch (unipush.getPushType()) {
			case 5:
				// 网址链接
				showLinkPush(unipush, showDialog);
				break;
			case 2:
				// 专题
				showSubjectTopicPush(unipush, showDialog);
				break;
			case 6:
				// 应用内界面
				showPagePush(unipush, showDialog);
				break;
			case 1:
				// 软件下载
				showDownloadPush(unipush, showDialog);
				break;
			case 7:
				// 外部链接
				showOutLinkPush(unipush, showDialog);
				break;
			case 3:
				// 应用
				showAppPush(unipush, showDialog);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 应用
	 */
	private void showAppPush(UnipushInfo unipush, boolean showDialog) {
		// Every builder has this shape: the bundle holds the showDialog flag, a "yes" marker for
		// its type, type-specific fields and then addPushExtras. With showDialog the activity
		// starts at once; otherwise the intent waits behind the notification and requestUserActive
		// gets a per-type code.
		Intent intent = new Intent(MyApplication.getInstance(), PushDialogActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean(SHOW_DIALOG_KEY, showDialog);
		bundle.putString("PUSH_ID", ""+unipush.getPushId());
		bundle.putString("APP", "yes");
		
		bundle.putString("PUSH_UA", (String)unipush.getExt().get("ua"));
		bundle.putString("PUSH_UID", (String)unipush.getExt().get("uid"));
		
		bundle.putString("APP_APPID", "" + unipush.getLinkId());
		bundle.putString("PUSH_SHOWTYPE", ""+(int)unipush.getShowType());
		bundle = addPushExtras(bundle, unipush);

		// Only this builder adds CLEAR_TOP; the others add NEW_TASK alone, which startActivity
		// from the application context requires.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		if (showDialog) { // 直接弹出dialog
			MyApplication.getInstance().startActivity(intent);
		} else { // 尝试用多种方式进入
			showByDisplayType(unipush, intent);
			// 应用链接
			ShareModuleLogic.requestUserActive(15);
		}
	}
	
	private void showDownloadPush(UnipushInfo unipush, boolean showDialog) {
		Intent intent = new Intent(MyApplication.getInstance(), PushDialogActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean(SHOW_DIALOG_KEY, showDialog);
		bundle.putString("DOWNLOAD", "yes");
		bundle.putString("DOWNLOAD_URL", unipush.getDownloadUrl());
		bundle.putString("DOWNLOAD_NAME", unipush.getName());
		
		String packageName = "";
		// Because ext is never null here, packageName stays "" only for an empty ext; a non-empty
		// ext without downloadPackageName stores null.
		if(null != unipush.getExt() && !unipush.getExt().isEmpty()) {
			packageName = unipush.getExt().get("downloadPackageName");
		}
		bundle.putString("DOWNLOAD_PACKAGENAME", packageName);
		bundle.putString("PUSH_ID", ""+unipush.getPushId());
		bundle.putString("PUSH_ICON_URL", unipush.getIconUrl());
		bundle.putString("PUSH_TITLE", unipush.getTitle());
		bundle.putString("PUSH_UA", (String)unipush.getExt().get("ua"));
		bundle.putString("PUSH_UID", (String)unipush.getExt().get("uid"));
		bundle = addPushExtras(bundle, unipush);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		if (showDialog) { // 直接弹出dialog
			MyApplication.getInstance().startActivity(intent);
		} else { // 尝试用多种方式进入
			showByDisplayType(unipush, intent);
			// 下载链接
			ShareModuleLogic.requestUserActive(13);
		}
	}

	/**
	 * 外部链接
	 */
	private void showOutLinkPush(UnipushInfo unipush, boolean showDialog) {
		Intent intent = new Intent(MyApplication.getInstance(), PushDialogActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean(SHOW_DIALOG_KEY, showDialog);
		bundle.putString("OUT_LINK", "yes");
		bundle.putString("LINK_URL", unipush.getPushUrl());
		bundle.putString("PUSH_ID", ""+unipush.getPushId());
		bundle.putString("PUSH_UID", (String)unipush.getExt().get("uid"));
		bundle.putString("PUSH_UA", (String)unipush.getExt().get("ua"));
		bundle = addPushExtras(bundle, unipush);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		if (showDialog) { // 直接弹出dialog
			MyApplication.getInstance().startActivity(intent);
		} else { // 尝试用多种方式进入
			showByDisplayType(unipush, intent);
			// 外部链接，推送类型 7
			ShareModuleLogic.requestUserActive(20);
		}
	}

	private void showLinkPush(UnipushInfo unipush, boolean showDialog) {
		Intent intent = new Intent(MyApplication.getInstance(), PushDialogActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean(SHOW_DIALOG_KEY, showDialog);
		bundle.putString("LINK", "yes");
		bundle.putString("LINK_URL", unipush.getPushUrl());
		bundle.putString("PUSH_ID", ""+unipush.getPushId());
		bundle.putString("PUSH_UID", (String)unipush.getExt().get("uid"));
		bundle.putString("PUSH_UA", (String)unipush.getExt().get("ua"));
		bundle = addPushExtras(bundle, unipush);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		if (showDialog) { // 直接弹出dialog
			MyApplication.getInstance().startActivity(intent);
		} else { // 尝试用多种方式进入
			showByDisplayType(unipush, intent);
			// 网址链接
			ShareModuleLogic.requestUserActive(12);
		}
	}

	private void showSubjectTopicPush(UnipushInfo unipush, boolean showDialog) {
		Intent intent = new Intent(MyApplication.getInstance(), PushDialogActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean(SHOW_DIALOG_KEY, showDialog);
		bundle.putString("ACTIVITY", "yes");
		String subjectType = "4";
		// subjectType stays "4" only when ext is empty; otherwise it is the ext value keyed by the
		// link id as text (link id 88 reads key "88"), and null if that key is absent.
		if(unipush.getExt()!=null && !unipush.getExt().isEmpty()) {
			subjectType = (String)unipush.getExt().get(""+unipush.getLinkId());
		}
		// Uses the push name when SysInfo.isNotBlank accepts it, else the title.
		bundle.putString("SubjectTopicName", SysInfo.isNotBlank(unipush.getName())?unipush.getName():unipush.getTitle());
		bundle.putString("SubjectTopicID", "" + unipush.getLinkId());
		bundle.putString("SubjectTopicType", subjectType);
		bundle.putString("SubjectTopicChildID", "");
		bundle.putString("PUSH_UID", (String)unipush.getExt().get("uid"));
		bundle.putString("PUSH_UA", (String)unipush.getExt().get("ua"));
		bundle.putString("PUSH_ID", ""+unipush.getPushId());
		bundle = addPushExtras(bundle, unipush);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		if (showDialog) { // 直接弹出dialog
			MyApplication.getInstance().startActivity(intent);
		} else { // 尝试用多种方式进入
			showByDisplayType(unipush, intent);
			// 主题
			ShareModuleLogic.requestUserActive(14);
		}
	}
	
	/**
	 * Besides the bundle, this builder alone sets advanceValue, and it copies the ad-prompt fields
	 * from ext into the bundle.
	 */
	private void showPagePush(UnipushInfo unipush, boolean showDialog) {
		Intent intent = new Intent(MyApplication.getInstance(), PushDialogActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean(SHOW_DIALOG_KEY, showDialog);
		bundle.putString("PAGE", "yes");
		Map<String,String> pageMap = unipush.getExt();
		String advance = null;
		String retreat = null;
		String ext = null;
//		推送广告提示的点击状态需要的参数
		String advanceText = null;
		String advanceSid = null;
		String advanceType = null;
		String advanceUrl = null;
		if(pageMap!=null && !pageMap.isEmpty()) {
			advance = pageMap.get("advance");
			// Read later by cancelNotification: "40" makes the notification cancel itself
			// delaySeconds after posting.
			advanceValue = pageMap.get("advance");
			retreat = pageMap.get("retreat");
//			推送广告提示的点击状态需要的参数
			advanceText = pageMap.get("advanceText");
			advanceSid = pageMap.get("advanceSid");
			advanceType = pageMap.get("advanceType");
			advanceUrl = pageMap.get("advanceUrl");
			Log.i("DC","advance:"+advance+"  retreat:"+retreat+"  advanceText:"+advanceText+"  advanceSid:"+advanceSid+"  advanceType:"+advanceType+"  advanceUrl:"+advanceUrl);
		}
		int notiId;
		// Same id derivation as showNotification, passed on as PAGE_NOTIFICATION_ID.
		if(SysInfo.isNotBlank(""+unipush.getPushId())&&(""+unipush.getPushId()).length()>7){
			notiId = Integer.parseInt((""+unipush.getPushId()).substring(7));
		}else{
			notiId = Integer.parseInt(""+unipush.getPushId());
		}
		
		bundle.putInt("PAGE_NOTIFICATION_ID", notiId);
		
		bundle.putString("PAGE_ADVANCE", advance);
		bundle.putString("PAGE_RETREAT", retreat);
		
		bundle.putString("PAGE_EXT", ext);
		bundle.putString("PAGE_NAME", unipush.getTitle());
//		推送广告提示的点击状态需要的参数
		bundle.putString("advanceText", advanceText);
		bundle.putString("advanceSid", advanceSid);
		bundle.putString("advanceType", advanceType);
		bundle.putString("advanceUrl", advanceUrl);
		bundle.putString("PUSH_UID", (String)unipush.getExt().get("uid"));
		bundle.putString("PUSH_UA", (String)unipush.getExt().get("ua"));
		bundle.putString("PUSH_ID", ""+unipush.getPushId());
		bundle = addPushExtras(bundle, unipush);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		if (showDialog) { // 直接弹出dialog
			MyApplication.getInstance().startActivity(intent);
		} else { // 尝试用多种方式进入
			showByDisplayType(unipush, intent);
			ShareModuleLogic.requestUserActive(17);
		}
	}
	
	/**
	 * Writes the fields shared by all push types and returns the same bundle; it rewrites PUSH_ID,
	 * PUSH_UA and PUSH_UID with the values the builders already stored, so calling it last changes
	 * none of them.
	 */
	private Bundle addPushExtras(Bundle bundle, UnipushInfo unipush) {
		bundle.putString("PUSH_ID", ""+unipush.getPushId());
		bundle.putString("PUSH_TITLE", unipush.getTitle());
		bundle.putString("PUSH_DESC", unipush.getDesc());
		bundle.putString("PUSH_ICON_URL", unipush.getIconUrl());
		bundle.putString("PUSH_UA", (String)unipush.getExt().get("ua"));
		bundle.putString("PUSH_UID", (String)unipush.getExt().get("uid"));
		return bundle;
	}
}
