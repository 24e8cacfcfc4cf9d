/*
 * Shows pushes received as UnipushInfo while the app is in the foreground. showMsg picks a handler
 * by push type, and each handler packs the push into an Intent for PushDialogActivity. That
 * activity is then either started at once or, when no dialog is wanted, reached from a
 * notification. The notification path goes through getPushImages, which picks a RemoteViews
 * builder by display type; each builder fills its text on the calling thread, loads bitmaps on a
 * new thread, then posts message 0 so mHandler runs showNotification, which notifies and schedules
 * message 3 to possibly cancel it three seconds later. An ext showInTop of "0" also loads an icon
 * and posts message 1 to add a top bar window that message 2 removes; all of this state lives in
 * fields that hold only the latest push.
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

import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.floating.BitmapCache;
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
 * 显示push信息端
 */
public class AppPush {
    /**
     * Ext key whose URL gives the large icon of the notification; every builder reads it, on its
     * loader thread, into mIcon.
     */
    private static final String NOTICE_ICON = "noticeIcon";
    /**
     * Parsed button entries (url, advance, retreat, ext, text) for the current senior push, one
     * per button slot. createSeniorPushView clears and refills them, and its loader thread reads
     * them again to fetch button icons; a null map means that slot's layout is hidden.
     */
    private Map<String, String> mBtnMap1 = null;
    private Map<String, String> mBtnMap2 = null;
    private Map<String, String> mBtnMap3 = null;
    
    /**
     * The most recently built notification; showNotification rebuilds it from scratch on each
     * call.
     */
    private Notification notification;
    /**
     * Activity intent made by the push-type handler; showNotification wraps it as contentIntent
     * and the top bar button starts it directly.
     */
    private Intent mIntent;
    /**
     * Collapsed layout for the current push, set by the builder before its loader thread starts;
     * showNotification refuses to post while it is null.
     */
    private RemoteViews mContentView;
    /**
     * Expanded layout, set only by the senior and strip builders; getPushImages clears it so other
     * display types post without one.
     */
    private RemoteViews mBigContentView;
    /**
     * The push being shown; showMsg replaces it before dispatch, and the view builders, loader
     * threads and top bar all read it from here.
     */
    private UnipushInfo mInfo;
    /**
     * Holds the latest loader thread started by a builder or by createWindowPush.
     */
    private Thread mThread;
    /**
     * Set in showNotification and used by closeNotification; message 3 is sent only after the set,
     * so it is non-null when read there.
     */
    private NotificationManager nManager;
    /**
     * Filled lazily by closeWindowPush and nulled after each removal, so every close asks the
     * system for the service again.
     */
    private WindowManager mWindowManager;
     // 图标
    private Bitmap mIcon,mWindowNoticeIcon;
    /**
     * The top bar view currently attached to the window manager, or null when none is shown;
     * closeWindowPush uses it to make repeated closes harmless.
     */
    private View mWindowPushView;
    /**
     * Notification id that the senior buttons put in their broadcasts, derived from pushId the
     * same way as nmId.
     */
    private int notificationId=0;
    /**
     * Id under which showNotification posts, and which closeNotification cancels.
     */
    private int nmId = 0;
    
    //流量计时器
    private int FLOWMETER = 3;
    /**
     * Ext "advance" of the latest page-jump push, cleared by showMsg for each push;
     * closeNotification checks it.
     */
    private String advances = null;
    /**
     * Bundle key telling PushDialogActivity whether it was started as a dialog.
     */
    private static final String SHOW_DIALOG="showdialog";
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * this object; that thread must have one. Loader threads post here so that notify and window
     * calls happen on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 posts the notification, 1 shows the top bar, 2 closes it, 3 may cancel the
            // notification; other values are ignored.
            switch (msg.what) {
            case 0:
                showNotification();//显示通知栏信息
                break;
            case 1:
                showWindowPush();
                break;
            case 2:
                closeWindowPush();
                break;
            case 3:
                closeNotification();
                break;
            default:
                break;
            }
        }
        
        // Runs FLOWMETER * 1000 = 3000 ms after each notify, on the handler thread.
        private void closeNotification() {
            // showMsg clears advances and only handleSkipPage sets it, so only a page-jump push
            // with an ext "advance" of "40" cancels here. Any other value leaves the notification
            // to the user or to FLAG_AUTO_CANCEL.
            if(advances!=null&&advances.equals("40")){
                nManager.cancel(nmId);
            }
        }
    };
    
    /**
     * Posts mContentView as a notification whose tap opens mIntent. Any loader thread's message 0
     * lands here, and a missing push, intent or view makes it a no-op.
     */
    @SuppressLint("NewApi")
    private void showNotification() {
        if(mInfo!=null&&mIntent!=null&&mContentView!=null){
            // The API level decides between Notification.Builder (16 and up) and the bare
            // Notification constructor.
            int version = MyApplication.getInstance().getSdkVersion();
            Context context = MyApplication.getInstance();
            if(version >= Build.VERSION_CODES.JELLY_BEAN) {
                //API 16及以上使用Notification.Builder显示通知栏
                Notification.Builder mNotifyBuilder = new Notification.Builder(context);
                // A custom contentView assigned below replaces the standard layout these title and
                // text fields would fill.
                mNotifyBuilder.setContentTitle("some string")  
                  .setContentText("Slide down on note to expand")  
                  .setSmallIcon(R.drawable.app_install_status_icon);
                if(mIcon != null) {
                    mNotifyBuilder.setLargeIcon(mIcon);
                }
                // Priority is set on the built object, so it holds even though the builder is
                // never told.
                notification = mNotifyBuilder.build();
                notification.priority = Notification.PRIORITY_MAX; 
                // Only senior and strip pushes have an expanded view; others post a single-size
                // notification.
                if(mBigContentView != null) {
                    notification.bigContentView = mBigContentView;
                }
            }else {
                // Below API 16 the small icon and ticker are set field by field.
                notification = new Notification();
                notification.icon = R.drawable.app_install_status_icon;
                notification.tickerText = "沃浏览器客户端信息推送";
            }           
            // when, defaults and flags are set for both branches; assigning flags replaces any
            // flag the builder set.
            notification.when = System.currentTimeMillis();
            // NEW_TASK is needed because the intent is later started from the application context,
            // not from an activity.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // DEFAULT_ALL turns on the default sound, vibration and lights.
            notification.defaults = Notification.DEFAULT_ALL ;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
           
            /**
             * 如果pushId长度大于7位就截取第7位之后的字符
             */
            if (OdpTools.isNotBlank(mInfo.getPushId()+"") && (mInfo.getPushId()+"").length()>7) {
                // For pushId 123456789 the string has 9 characters, so substring(7) gives "89" and
                // nmId is 89; an id of at most 7 digits, such as 1234567, is parsed whole in the
                // else branch.
                nmId = Integer.parseInt((mInfo.getPushId() + "").substring(7));
            } else {
                nmId = Integer.parseInt(mInfo.getPushId() + "");
            }            
          
            // The request code is nmId and FLAG_UPDATE_CURRENT is set, so two pushes with the same
            // nmId share one PendingIntent and the later push's extras replace the earlier ones.
            PendingIntent pt = PendingIntent.getActivity(MyApplication.getInstance(), nmId,
                    mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            notification.contentIntent = pt;
            notification.contentView = mContentView;
            nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notifying again with an id already shown replaces that notification instead of
            // adding another.
            nManager.notify(nmId, notification);
            // Schedules message 3 for 3 × 1000 = 3000 ms later.
            mHandler.sendEmptyMessageDelayed(3, FLOWMETER*1000);
        }
    }
    
    /**
     * Adds a bar across the top of the screen with the push's title, text, icon and a button. Only
     * one bar is kept: a pending timed close is dropped and any shown bar is removed before the
     * new one is added.
     */
    private void showWindowPush() {
        if(mInfo!=null){
            WindowManager mWindowManager = (WindowManager) MyApplication.getInstance().getSystemService(
                    Context.WINDOW_SERVICE);
            // Without this, the timer of an earlier bar could close the new one early.
            mHandler.removeMessages(2);
            closeWindowPush();
            mWindowPushView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.notification_window, null);
            ((TextView)mWindowPushView.findViewById(R.id.notification_window_title)).setText(mInfo.getTitle());
            ((TextView)mWindowPushView.findViewById(R.id.notification_window_content)).setText(mInfo.getDesc());
            // mWindowNoticeIcon was loaded by createWindowPush; when loading failed, the bundled
            // push icon is shown instead.
            if(mWindowNoticeIcon != null) {
                ((ImageView)mWindowPushView.findViewById(R.id.notification_window_icon)).setImageBitmap(mWindowNoticeIcon);
            }else {
                ((ImageView)mWindowPushView.findViewById(R.id.notification_window_icon)).setImageResource(R.drawable.icon_push);
            }
            // The button is the only tap target in the bar; touches elsewhere do nothing here.
            Button button = ((Button)mWindowPushView.findViewById(R.id.notification_window_button));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the tap with the push id and link id first, then removes the bar so it
                    // does not stay over the activity being started.
                    LogPush.writeLog(mInfo.getPushId() + "","5","showTop001","", mInfo.getLinkId() + "","","","","");
                    closeWindowPush();
                    MyApplication.getInstance().startActivity(mIntent);
                }
            });
            // Window parameters for an overlay window that is drawn over other apps.
            WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
            mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            mWindowParams.format = PixelFormat.RGBA_8888;
            // NOT_FOCUSABLE with NOT_TOUCH_MODAL lets key input and touches outside the bar go to
            // the windows behind it.
            mWindowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            
            mWindowParams.gravity = Gravity.LEFT | Gravity.TOP; 
            mWindowParams.width = WindowManager.LayoutParams.FILL_PARENT;
            // 64 dp in pixels: at density 2.0 the bar is 128 px high, at 1.5 it is 96 px.
            mWindowParams.height = (int)(64 * MyApplication.getInstance().getDensity());
            mWindowParams.x = 0;
            mWindowParams.y = 0;
            // Adds through the local manager fetched above; closeWindowPush fetches its own when
            // it removes the view.
            mWindowManager.addView(mWindowPushView, mWindowParams);
            // The bar closes after 5000 ms unless the button or a newer bar closed it first.
            mHandler.sendEmptyMessageDelayed(2, 5000);
        }
    }
    
    /**
     * Removes the top bar if one is attached and forgets it. It is called by message 2, by the
     * bar's button and by showWindowPush, and it does nothing when no bar is shown.
     */
    private void closeWindowPush() {
        if(mWindowPushView != null) {
            if(mWindowManager == null) {
                mWindowManager = (WindowManager) MyApplication.getInstance().getSystemService(
                        Context.WINDOW_SERVICE);
            }
            mWindowManager.removeView(mWindowPushView);
            // Clearing the view makes a second close, such as the timer after a button tap, a
            // no-op.
            mWindowPushView = null;
            mWindowManager = null;
        }
    }
    
    /**
     * Stores the intent the notification will open, optionally starts the top bar, and picks a
     * builder by display type. Type 2, 4 is handled by 228 only as listed: display types 1, 3, 4
     * and 5 build views, and any other value builds none, so no notification is posted.
     */
    private void getPushImages(UnipushInfo unipush,Intent filterIntent){
        if(unipush!=null){
            mIntent = filterIntent;
            // An expanded layout left by an earlier senior or strip push is not this push's.
            mBigContentView = null;
            // showMsg has given a push without extras an empty ext. A showInTop of "0" adds the
            // top bar alongside the notification built below.
            String showInTop = (String)unipush.getExt().get("showInTop");
            // The top bar is independent of the display type; it is created even when no builder
            // runs.
            if("0".equals(showInTop)) {
                createWindowPush();
            }
            // 1 is the common layout, 3 the medium layout with an extra image, 4 the senior layout
            // with images and buttons, and 5 the strip layout with images only.
            switch(unipush.getDisplayType()) {
            
            case 1:
                createCommonPushView();
                break;
            case 3:
                createMediumPushView();
                break;
            case 4:
                createSeniorPushView();
                break;
            case 5:
                createStripPushView();
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * desc：创建沃浏览器顶部通知栏
     */
    private void createWindowPush() {
        // Loads the bar icon off the handler thread and then posts message 1, so showWindowPush
        // runs only after the icon is ready; a null bitmap falls back to the bundled icon there.
        if(mInfo != null) {
            mThread = new Thread(new Runnable() {
                
                @Override
                public void run() {
                	// BitmapCache is given the push's icon URL; its result is kept in a field for
                	// showWindowPush to read.
                	mWindowNoticeIcon = BitmapCache.getInstance().getBitmap(mInfo.getIconUrl());
                	mHandler.sendEmptyMessage(1);
                }
            });
            mThread.start();
        }
    }
    
    /**
     * desc：创建通知栏-普通样式
     */
    private void createCommonPushView() {
        // Builds the one-size layout with title, description and current time. The icons are
        // fetched on a new thread, which then posts message 0 so the notification appears only
        // after them.
        if(mInfo != null) {
            mContentView = new RemoteViews(MyApplication.getInstance().getPackageName(),
                    R.layout.notification_common);
            // 设置标题
            mContentView.setTextViewText(R.id.notification_common_title, mInfo.getTitle());
            // 设置内容描述
            mContentView.setTextViewText(R.id.notification_common_content, mInfo.getDesc());
            // 设置时间
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // The time shown is when the view was built, in 24-hour hours and minutes, for example
            // "09:05".
            String datetime = timeFormat.format(new Date());
            mContentView.setTextViewText(R.id.notification_common_time, datetime);
            // 图标
            mThread = new Thread(new Runnable() {
                // Runs off the handler thread because it fetches bitmaps from BitmapCache.
                @Override
                public void run() {
                   
                    // 图标地址
                    Bitmap icon = BitmapCache.getInstance().getBitmap(mInfo.getIconUrl());
                    // An empty ext, which showMsg gives pushes without extras, skips the large
                    // icon.
                    Map<String, String> ext = mInfo.getExt();
                    if(ext != null && ext.size() > 0) {
                        mIcon = BitmapCache.getInstance().getBitmap(ext.get(NOTICE_ICON));
                    }
                    // The push icon URL failing to load falls back to the bundled push icon so the
                    // icon slot is never blank.
                    if(icon != null){
                        mContentView.setImageViewBitmap(R.id.notification_common_icon, icon);
                    }else {
                        mContentView.setImageViewResource(R.id.notification_common_icon, R.drawable.icon_push);
                    }
                    // Posting message 0 is the last step, so showNotification sees the icon
                    // already set on mContentView.
                    mHandler.sendEmptyMessage(0);
                }
            });
            mThread.start();
            
        }   
    }
    
    /**
     * desc：创建中等样式
     */
    private void createMediumPushView() {
        // Same as the common layout, plus a picture from the ext key "intermediateNotification" in
        // a second image slot.
        if(mInfo != null) {
            mContentView = new RemoteViews(MyApplication.getInstance().getPackageName(),
                    R.layout.notification_medium);
            // 设置标题
            mContentView.setTextViewText(R.id.notification_medium_title, mInfo.getTitle());
            // 设置内容描述
            mContentView.setTextViewText(R.id.notification_medium_content, mInfo.getDesc());
            // 设置时间
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // Time text is taken at build time, not at notify time.
            String datetime = timeFormat.format(new Date());
            mContentView.setTextViewText(R.id.notification_medium_time, datetime);
            // 图标
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // 图标地址
                    Bitmap image = BitmapCache.getInstance().getBitmap(mInfo.getIconUrl());
                    
                    // Inside the ext check both the large icon and the picture are loaded; an
                    // empty ext leaves the picture slot as the layout defines it.
                    Map<String, String> ext = mInfo.getExt();
                    if(ext != null && ext.size() > 0) {
                        mIcon = BitmapCache.getInstance().getBitmap(ext.get(NOTICE_ICON));
                        String iconUrl = ext.get("intermediateNotification");
                        // A missing or empty URL, or a bitmap that fails to load, leaves the
                        // picture slot unchanged.
                        if(!TextUtils.isEmpty(iconUrl)) {
                            Bitmap icon = BitmapCache.getInstance().getBitmap(iconUrl);
                            if(icon != null) {
                                mContentView.setImageViewBitmap(R.id.notification_medium_image, icon);
                            }
                        }
                    }
                    // The left icon falls back to the bundled push icon as in the common layout.
                    if(image != null){
                        mContentView.setImageViewBitmap(R.id.notification_medium_icon, image);
                    }else {
                        mContentView.setImageViewResource(R.id.notification_medium_icon, R.drawable.icon_push);
                    }
                    // Message 0 comes after every image is set on mContentView.
                    mHandler.sendEmptyMessage(0);
                }
            });
            mThread.start();
        }
        
        
        
    }
    
    /**
     * desc：创建高级样式
     */
	private void createSeniorPushView() {
        // Builds a collapsed view from the common layout and an expanded view from the senior
        // layout, with images and up to three buttons read from the ext JSON
        // "advancedNotification". Text, buttons and click targets are set here; bitmaps are set by
        // the loader thread before message 0.
        if(mInfo != null) {
            // Both layouts share the common title, content, time and icon ids, so the same ids are
            // filled in each view.
            mContentView = new RemoteViews(MyApplication.getInstance().getPackageName(),R.layout.notification_common);
            // 设置标题
            mContentView.setTextViewText(R.id.notification_common_title, mInfo.getTitle());
            // 设置内容描述
            mContentView.setTextViewText(R.id.notification_common_content, mInfo.getDesc());
            // 设置时间
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String datetime = timeFormat.format(new Date());
            mContentView.setTextViewText(R.id.notification_common_time, datetime);
            
            mBigContentView = new RemoteViews(MyApplication.getInstance().getPackageName(),
                    R.layout.notification_senior);
            // 设置标题
            mBigContentView.setTextViewText(R.id.notification_common_title, mInfo.getTitle());
            // 设置内容描述
            mBigContentView.setTextViewText(R.id.notification_common_content, mInfo.getDesc());
            // 设置时间
            mBigContentView.setTextViewText(R.id.notification_common_time, datetime);
            
            // The JSON has an "images" array and an "icons" array; getBtnList returns null when
            // the string is empty or cannot be parsed.
            String btnJsonStr = (String) mInfo.getExt().get("advancedNotification");
            Log.i("PUSH","EXT:"+mInfo.getExt().toString());
            Log.i("PUSH","advancedNotification:"+btnJsonStr);
            // Parsed before the thread starts and made final so the loader thread can read them.
            final List<Map<String, String>> imgList = getBtnList(btnJsonStr, 1);
            final List<Map<String, String>> btnList = getBtnList(btnJsonStr, 2);
            // The maps of an earlier senior push are dropped so an unused slot is hidden, not
            // shown with old data.
            if(mBtnMap1 != null) {
                mBtnMap1.clear();
                mBtnMap1 = null;
            }
            if(mBtnMap2 != null) {
                mBtnMap2.clear();
                mBtnMap2 = null;
            }
            if(mBtnMap3 != null) {
                mBtnMap3.clear();
                mBtnMap3 = null;
            }
            // Same derivation as nmId in showNotification: a pushId of 123456789 gives 89, so the
            // buttons name the notification that will be posted.
            notificationId = 0;
            if (OdpTools.isNotBlank(mInfo.getPushId()+"") && (mInfo.getPushId()+"").length()>7) {
                notificationId = Integer.parseInt((mInfo.getPushId() + "").substring(7));
            } else {
                notificationId = Integer.parseInt(mInfo.getPushId() + "");
            }
            // Only the first three button entries are used; any further entries are ignored.
            if(btnList != null) {
                if(btnList.size() > 0) {
                    mBtnMap1 = btnList.get(0);
                    // Each button sends a broadcast with this action and carries the notification
                    // id, the button's advance, retreat and ext values, its text and the push id.
                    Intent intent = new Intent("com.ixrivik.wobrowser.ui.NOTIFICATION_BUTTON_ACTION");
                    intent.putExtra("notificationId", notificationId);
                    intent.putExtra("pushAdvance", mBtnMap1.get("advance"));
                    intent.putExtra("pushRetreat", mBtnMap1.get("retreat"));
                    intent.putExtra("pushExt", mBtnMap1.get("ext"));
                    intent.putExtra("pushName", mInfo.getTitle());
                    
                    intent.putExtra("advanceText", mBtnMap1.get("advanceText"));
                    intent.putExtra("advanceSid", mBtnMap1.get("advanceSid"));
                    intent.putExtra("advanceType", mBtnMap1.get("advanceType"));
                    intent.putExtra("advanceUrl", mBtnMap1.get("advanceUrl"));
                    intent.putExtra("whereFrome", "btn");
                    intent.putExtra("btnName", getStringFromMap(mBtnMap1,"text"));
                    intent.putExtra("pushid", mInfo.getPushId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The request code is a random number from 0 to 9999. The three intents differ
                    // only in extras, which do not count when matching PendingIntents, so equal
                    // codes with FLAG_UPDATE_CURRENT would share one and the last button's extras
                    // would replace the others'.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance(), new Random().nextInt(10000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBigContentView.setOnClickPendingIntent(R.id.notification_senior_1_layout, pendingIntent);
                    mBigContentView.setTextViewText(R.id.notification_senior_text1, getStringFromMap(mBtnMap1,"text"));
                }
                if(btnList.size() > 1) {
                    mBtnMap2 = btnList.get(1);
                    Intent intent = new Intent("com.ixrivik.wobrowser.ui.NOTIFICATION_BUTTON_ACTION");
                    intent.putExtra("notificationId", notificationId);
                    intent.putExtra("pushAdvance", mBtnMap2.get("advance"));
                    intent.putExtra("pushRetreat", mBtnMap2.get("retreat"));
                    intent.putExtra("pushExt", mBtnMap2.get("ext"));
                    intent.putExtra("pushName", mInfo.getTitle());
                    intent.putExtra("whereFrome", "btn");
                    intent.putExtra("btnName", getStringFromMap(mBtnMap2,"text"));
                    intent.putExtra("pushid", mInfo.getPushId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance(), new Random().nextInt(10000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBigContentView.setOnClickPendingIntent(R.id.notification_senior_2_layout, pendingIntent);
                    mBigContentView.setTextViewText(R.id.notification_senior_text2, getStringFromMap(mBtnMap2,"text"));
                }
                if(btnList.size() > 2) {
                    mBtnMap3 = btnList.get(2);
                    Intent intent = new Intent("com.ixrivik.wobrowser.ui.NOTIFICATION_BUTTON_ACTION");
                    intent.putExtra("notificationId", notificationId);
                    intent.putExtra("pushAdvance", mBtnMap3.get("advance"));
                    intent.putExtra("pushRetreat", mBtnMap3.get("retreat"));
                    intent.putExtra("pushExt", mBtnMap3.get("ext"));
                    intent.putExtra("pushName", mInfo.getTitle());
                    intent.putExtra("whereFrome", "btn");
                    intent.putExtra("btnName", getStringFromMap(mBtnMap3,"text"));
                    intent.putExtra("pushid", mInfo.getPushId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance(), new Random().nextInt(10000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBigContentView.setOnClickPendingIntent(R.id.notification_senior_3_layout, pendingIntent);
                    mBigContentView.setTextViewText(R.id.notification_senior_text3, getStringFromMap(mBtnMap3,"text"));
                }
            }
            //按钮
            if(mBtnMap1 != null) {
                // A slot is shown only when its map was filled above; otherwise GONE removes it
                // from the layout.
                mBigContentView.setViewVisibility(R.id.notification_senior_1_layout, View.VISIBLE);
            }else {
                mBigContentView.setViewVisibility(R.id.notification_senior_1_layout, View.GONE);
            }
            if(mBtnMap2 != null) {
                mBigContentView.setViewVisibility(R.id.notification_senior_2_layout, View.VISIBLE);
            }else {
                mBigContentView.setViewVisibility(R.id.notification_senior_2_layout, View.GONE);
            }
            if(mBtnMap3 != null) {
                mBigContentView.setViewVisibility(R.id.notification_senior_3_layout, View.VISIBLE);
            }else {
                mBigContentView.setViewVisibility(R.id.notification_senior_3_layout, View.GONE);
            }
            // 图标
            mThread = new Thread(new Runnable() {
                // Loads the push icon, the large icon, the first image and the button icons, then
                // posts message 0.
                @Override
                public void run() {
                    // 图标地址
                    Bitmap icon = BitmapCache.getInstance().getBitmap(mInfo.getIconUrl());
                    Map<String, String> ext = mInfo.getExt();
                    if(ext != null && ext.size() > 0) {
                        mIcon = BitmapCache.getInstance().getBitmap(ext.get(NOTICE_ICON));
                    }
                    // The push icon goes into both views, or the bundled icon into both when
                    // loading fails.
                    if(icon != null){
                        mContentView.setImageViewBitmap(R.id.notification_common_icon, icon);
                        mBigContentView.setImageViewBitmap(R.id.notification_common_icon, icon);
                    }else {
                        mContentView.setImageViewResource(R.id.notification_common_icon, R.drawable.icon_push);
                        mBigContentView.setImageViewResource(R.id.notification_common_icon, R.drawable.icon_push);
                    }
                    // 第一张图片
                    if(imgList != null && imgList.size() > 0) {
                        // Only the first entry of "images" is shown, and it is set and made
                        // clickable only when its bitmap loads and its advance is present.
                        Map<String, String> map = imgList.get(0);
                        if(map != null) {
                            Bitmap img = BitmapCache.getInstance().getBitmap(map.get("url"));
                            if(img != null) {
                                if(map.get("advance") != null) {
                                    mBigContentView.setImageViewBitmap(
                                          R.id.notification_senior_image, img);
                                    
                                    Intent intent = new Intent("com.ixrivik.wobrowser.ui.NOTIFICATION_BUTTON_ACTION");
                                    intent.putExtra("notificationId", notificationId);
                                    intent.putExtra("pushAdvance", map.get("advance"));
                                    intent.putExtra("pushRetreat", map.get("retreat"));
                                    intent.putExtra("pushExt", map.get("ext"));
                                    intent.putExtra("pushName", mInfo.getTitle());
                                    
                                    intent.putExtra("advanceText", map.get("advanceText"));
                                    intent.putExtra("advanceSid", map.get("advanceSid"));
                                    intent.putExtra("advanceType", map.get("advanceType"));
                                    intent.putExtra("advanceUrl", map.get("advanceUrl"));
                                    intent.putExtra("whereFrome", "img");
                                    intent.putExtra("pushid", mInfo.getPushId());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Uses a random request code for the same reason as the
                                    // buttons, so the image keeps its own extras.
                                    PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance(), new Random().nextInt(10000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    mBigContentView.setOnClickPendingIntent(R.id.notification_senior_image, pendingIntent);
                                }
                            }
                        } 
                    }
                    // Button icons are optional; a URL that fails to load leaves the layout's
                    // default image in that slot.
                    if(mBtnMap1 != null) {
                        Bitmap btnIcon = BitmapCache.getInstance().getBitmap(mBtnMap1.get("url"));
                        if(btnIcon != null) {
                            mBigContentView.setImageViewBitmap(R.id.notification_senior_image1, btnIcon);
                        }
                    }
                    if(mBtnMap2 != null) {
                        Bitmap btnIcon = BitmapCache.getInstance().getBitmap(mBtnMap2.get("url"));
                        if(btnIcon != null) {
                            mBigContentView.setImageViewBitmap(R.id.notification_senior_image2, btnIcon);
                        }
                    }
                    if(mBtnMap3 != null) {
                        Bitmap btnIcon = BitmapCache.getInstance().getBitmap(mBtnMap3.get("url"));
                        if(btnIcon != null) {
                            mBigContentView.setImageViewBitmap(R.id.notification_senior_image3, btnIcon);
                        }                       
                    }
                    // The last step, so showNotification posts both views with all images in
                    // place.
                    mHandler.sendEmptyMessage(0);
                } 
            });
            mThread.start(); 
        }
    }
    
    /**
     * Returns the map's value for key, or "" when the key or the value is null or empty, so button
     * text is never null on a view.
     */
    private String getStringFromMap(Map<String, String> btnMap, String key) {
        if(!TextUtils.isEmpty(key)) {
            String value = btnMap.get(key);
            if(!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * desc：创建bar样式
     */
    private void createStripPushView() {
        // Builds picture-only collapsed and expanded views from the ext JSON "stripNotification":
        // its "middleImage" goes in the collapsed view and its "bigImage" in the expanded one. No
        // title or description is set here.
        if(mInfo != null) {
            mContentView = new RemoteViews(MyApplication.getInstance().getPackageName(),
                    R.layout.notification_strip);
            mBigContentView = new RemoteViews(MyApplication.getInstance().getPackageName(),
                    R.layout.notification_strip_big);
            // Both URLs are read before the thread starts; either is null when the JSON is
            // missing, unparsable or lacks that key.
            String jsonStr = (String) mInfo.getExt().get("stripNotification");
            final String bigImageUrl = getStripImageUrl(jsonStr, 1);
            final String middleImageUrl = getStripImageUrl(jsonStr, 2);
            // 图标
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                	Map<String, String> ext = mInfo.getExt();
                    if(ext != null && ext.size() > 0) {
                        mIcon = BitmapCache.getInstance().getBitmap(ext.get(NOTICE_ICON));
                    }
                    // A missing URL or failed load leaves that view's picture slot as the layout
                    // defines it.
                    if(!TextUtils.isEmpty(middleImageUrl)){
                        Bitmap middleImage = BitmapCache.getInstance().getBitmap(middleImageUrl);
                        if(middleImage != null) {
                            mContentView.setImageViewBitmap(R.id.notification_strip_image, middleImage);
                        }
                    }
                    if(!TextUtils.isEmpty(bigImageUrl)){
                        Bitmap bigImage = BitmapCache.getInstance().getBitmap(bigImageUrl);
                        if(bigImage != null) {
                            mBigContentView.setImageViewBitmap(R.id.notification_strip_image, bigImage);
                        }
                    }
                    // Message 0 is sent even when no image loaded, so the notification still
                    // appears.
                    mHandler.sendEmptyMessage(0);
                } 
            });
            mThread.start(); 
        }
    }
    
    /**
     * @param jsonStr
     * @param index 1为大图，2为中图
     * @return
     */
    private String getStripImageUrl(String jsonStr, int index) {
        // Returns the string under "bigImage" for index 1 and under "middleImage" for any other
        // index; returns null for an empty string, invalid JSON or a missing key, because
        // JSONException is caught and url stays null.
        String url = null;
        if(!TextUtils.isEmpty(jsonStr)) {
            String key = "";
            if(index == 1) {
                key = "bigImage";
            }else {
                key = "middleImage";
            }
            try {
                JSONObject object =new JSONObject(jsonStr);
                if(object != null) {
                    url = object.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return url;
    }
    

    /**
     * desc：解析图片列表(index为1)或按钮列表
     */
    private List<Map<String, String>> getBtnList(String jsonStr, int index) {
        // Parses the "images" array (index 1) or the "icons" array (any other index) into one map
        // per entry with url, advance, retreat and ext, plus text for icons. It returns null for
        // an empty string, bad JSON, a missing key or an empty array.
        List<Map<String, String>> list = null;
        if(!TextUtils.isEmpty(jsonStr)) {
            String key = "";
            if(index == 1) {
                key = "images";
            }else {
                key = "icons";
            }
            try {
                JSONObject object =new JSONObject(jsonStr);
                if(object != null) {
                    // getJSONArray throws when the key is absent, which the catch below turns into
                    // the null result.
                    JSONArray array = object.getJSONArray(key);
                    if(array.length() > 0) {
                        // The list exists before the loop, so if entry i lacks a required key, the
                        // exception stops parsing and entries 0 to i−1 are still returned by the
                        // final return.
                        list = new ArrayList<Map<String, String>>();
                        for(int i = 0; i < array.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            JSONObject jobject = array.getJSONObject(i);
                            if(jobject != null) {
                                // getString throws when a key is missing, so every entry must
                                // carry url, advance, retreat and ext, and icon entries also text.
                                String url = jobject.getString("url");
                                String advance = jobject.getString("advance");
                                String retreat = jobject.getString("retreat");
                                String ext = jobject.getString("ext");
                                map.put("url", url);
                                map.put("advance", advance);
                                map.put("retreat", retreat);
                                map.put("ext", ext);
                                if(index != 1) {
                                    String text = jobject.getString("text");
                                    map.put("text", text);
                                }
                                list.add(map);
                            }
                        }
                        // Reached only when every entry parsed.
                        return list;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
    
    
    
    /**
     * Pushes are handled only when WostoreUtils.isBackground reports false. mInfo is set before
     * dispatch because the view builders read it. A push without extras gets an empty ext, so
     * the handlers read getExt() without a null check. Type 4 and any unknown type are ignored.
     */
    public void showMsg(UnipushInfo info,boolean showdialog) {
        // Pushes arriving while the app is in the background are dropped without any notification.
        boolean isbackground = WostoreUtils.isBackground(MyApplication.getInstance());
        //判断当前运行环境是否在后台
		 if(!isbackground){
              mInfo = info;
              advances = null;
              // Gives the handlers a map to call get on; a missing key then yields null rather
              // than a failure.
              if(info.getExt() == null) info.ext = new HashMap<String, String>();
              switch (info.getPushType()) {

			case 1:// 下载
                handleDownload(info,showdialog);
                break;
			case 2:// 运营专区
                handleAreaActiviy(info,showdialog);
                break;
			case 3:// 应用详情
                handleAppDetail(info,showdialog);
                break;
			case 5: // 外部链接
                handleOutsideLink(info,showdialog);
                break;
			case 6:// 跳转页面
                handleSkipPage(info,showdialog);
                break;
			case 7:// 使用系统浏览器
                handleOutBrowserLink(info,showdialog);
                break;
            }
		 }
    }

    /**
     * desc：应用详情处理
     */
    private void handleAppDetail(UnipushInfo info,boolean showdialog) {
        // Builds the app-detail intent; on a dialog push it is started now, otherwise it becomes
        // the notification's tap target.
        Intent appIntent = new Intent(MyApplication.getInstance(), PushDialogActivity.class);
        Bundle appbundle = new Bundle();
        appbundle.putBoolean(SHOW_DIALOG, showdialog);
        appbundle.putString("PUSH_ID", info.getPushId() + "");
        appbundle.putString("APP", "yes");
        appbundle.putString("PUSH_UA", (String) info.getExt().get("ua"));
        appbundle.putString("PUSH_UID", (String) info.getExt().get("uid"));
        appbundle.putString("APP_APPID", info.getLinkId() + "");
        appbundle.putString("PUSH_SHOWTYPE", info.getShowType()+"");
        appbundle=setBundleParameter(appbundle,info);
        // CLEAR_TOP is added only for app detail, so an existing PushDialogActivity above older
        // activities in the task is brought forward with those cleared.
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        appIntent.putExtras(appbundle);
        // showdialog true starts the activity and skips the notification and the requestUserActive
        // call; false does the reverse.
        if (showdialog) 
        MyApplication.getInstance().startActivity(appIntent);
        else{
            getPushImages(info,appIntent);
            ShareModuleLogic.requestUserActive(15);
        }
            
    }

    /**
     * desc：下载
     * @param showdialog 
     */
    private void handleDownload(UnipushInfo info, boolean showdialog) {
        // Builds the download intent with the download URL, name, package name and icon; dialog or
        // notification follows the same rule as the other handlers.
        Intent appIntent = new Intent(MyApplication.getInstance(), PushDialogActivity.class);
        Bundle downBundle = new Bundle();
        downBundle.putBoolean(SHOW_DIALOG, showdialog);
        downBundle.putString("DOWNLOAD", "yes");
        downBundle.putString("DOWNLOAD_URL", info.getDownloadUrl());
        downBundle.putString("DOWNLOAD_NAME", info.getName());
        Map<String, String> map = info.getExt();
        String packageName = "";
        if(map!=null&&!map.isEmpty()){
            // An empty ext leaves packageName as ""; a non-empty ext without the key gives null.
            packageName = (String) info.getExt().get("downloadPackageName");
        }       
        downBundle.putString("DOWNLOAD_PACKAGENAME", packageName);
        downBundle.putString("PUSH_ID", info.getPushId() + "");
        downBundle.putString("PUSH_ICON_URL", info.getIconUrl());
        downBundle.putString("PUSH_TITLE", info.getTitle());
        downBundle.putString("PUSH_UA", (String) info.getExt().get("ua"));
        downBundle.putString("PUSH_UID", (String) info.getExt().get("uid"));
        downBundle=setBundleParameter(downBundle,info);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appIntent.putExtras(downBundle);
        if (showdialog) 
        MyApplication.getInstance().startActivity(appIntent);
        else{
            getPushImages(info,appIntent);
            ShareModuleLogic.requestUserActive(13);
        }
           
    }
    /**
     * desc：使用外部浏览器打开的链接 7:使用系统自带浏览器打开
     */
    private void handleOutBrowserLink(UnipushInfo info,boolean showdialog) {
        // Same shape as handleOutsideLink, but flags the bundle with OUT_LINK instead of LINK.
        Intent appIntent = new Intent(MyApplication.getInstance(), PushDialogActivity.class);
        Bundle linkBundle = new Bundle();
        linkBundle.putBoolean(SHOW_DIALOG, showdialog);
        linkBundle.putString("OUT_LINK", "yes");
        linkBundle.putString("LINK_URL", info.getPushUrl());
        linkBundle.putString("PUSH_ID", info.getPushId() + "");
        linkBundle.putString("PUSH_UID", (String) info.getExt().get("uid"));
        linkBundle.putString("PUSH_UA", (String) info.getExt().get("ua"));
        linkBundle=setBundleParameter(linkBundle,info);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appIntent.putExtras(linkBundle);
        if (showdialog) 
        MyApplication.getInstance().startActivity(appIntent);
        else{
            getPushImages(info,appIntent);
            ShareModuleLogic.requestUserActive(20);
        }
    }
    /**
     * desc：外部链接处理
     */
    private void handleOutsideLink(UnipushInfo info, boolean showdialog) {
        // Packs the push URL under LINK_URL with the LINK flag; PushDialogActivity is started now
        // or from the notification.
        Intent appIntent = new Intent(MyApplication.getInstance(), PushDialogActivity.class);
        Bundle linkBundle = new Bundle();
        linkBundle.putBoolean(SHOW_DIALOG, showdialog);
        linkBundle.putString("LINK", "yes");
        linkBundle.putString("LINK_URL", info.getPushUrl());
        linkBundle.putString("PUSH_ID", info.getPushId() + "");
        linkBundle.putString("PUSH_UID", (String) info.getExt().get("uid"));
        linkBundle.putString("PUSH_UA", (String) info.getExt().get("ua"));
        linkBundle=setBundleParameter(linkBundle,info);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appIntent.putExtras(linkBundle);
        if (showdialog) 
        MyApplication.getInstance().startActivity(appIntent);
        else{
            getPushImages(info,appIntent);
            ShareModuleLogic.requestUserActive(12);
        }
            
    }

    /**
     * desc：运营专区处理
     */
    private void handleAreaActiviy(UnipushInfo info, boolean showdialog) {
        // Builds the area intent; the topic type comes from ext under the key equal to the link
        // id.
        Intent appIntent = new Intent(MyApplication.getInstance(), PushDialogActivity.class);
        Bundle activityBundle = new Bundle();

        activityBundle.putBoolean(SHOW_DIALOG, showdialog);
        activityBundle.putString("ACTIVITY", "yes");
        Map<String, String> maps=info.getExt();
        // "4" is kept only when ext is empty. With linkId 25, type is ext.get("25"), which is null
        // when that key is absent.
        String type="4";
        if(maps!=null&&!maps.isEmpty())
        type=(String) info.getExt().get(info.getLinkId() + "");
        // The name is used when not blank; otherwise the push title names the topic.
        activityBundle.putString("SubjectTopicName",OdpTools.isNotBlank(info.getName())?info.getName():info.getTitle());
        activityBundle.putString("SubjectTopicID", info.getLinkId() + "");
        activityBundle.putString("SubjectTopicType", type);
        activityBundle.putString("SubjectTopicChildID", "");
        activityBundle.putString("PUSH_UID", (String) info.getExt().get("uid"));
        activityBundle.putString("PUSH_UA", (String) info.getExt().get("ua"));
        activityBundle.putString("PUSH_ID", info.getPushId() + "");
        activityBundle=setBundleParameter(activityBundle,info);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appIntent.putExtras(activityBundle);
        if (showdialog) 
        MyApplication.getInstance().startActivity(appIntent);
        else{
            getPushImages(info,appIntent);
            ShareModuleLogic.requestUserActive(14);
        }
           
    }

    /**
     * desc：跳转页面处理
     */
    private void handleSkipPage(UnipushInfo info, boolean showdialog) {
        // Builds the page-jump intent from the ext keys advance, retreat, advanceText, advanceSid,
        // advanceType and advanceUrl; each is null when ext is empty or the key is missing.
        Intent appIntent = new Intent(MyApplication.getInstance(), PushDialogActivity.class);
        Bundle pageBundle = new Bundle();

        pageBundle.putBoolean(SHOW_DIALOG, showdialog);
        pageBundle.putString("PAGE", "yes");
        String advance=null;
        String retreat=null;
        String ext=null;
        String advanceText=null;
        String advanceSid=null;
        String advanceType=null;
        String advanceUrl=null;
        Map<String, String> maps=info.getExt();
        if(maps!=null&&!maps.isEmpty()){
            advance=maps.get("advance");
            // Kept in a field as well, so message 3 can decide whether to cancel this push's
            // notification.
            advances = maps.get("advance");
            retreat=maps.get("retreat");            
            advanceText = maps.get("advanceText");
            advanceSid = maps.get("advanceSid");
            advanceType = maps.get("advanceType");
            advanceUrl = maps.get("advanceUrl"); 
            Log.i("DC", "advance:"+advance+"  retreat:"+retreat+"  advanceText:"+advanceText
                    +"  advanceSid:"+advanceSid+"  advanceType:"+advanceType
                    +"  advanceUrl:"+advanceUrl);
        }
        int notiId=0;
        // Same derivation as nmId in showNotification, so PAGE_NOTIFICATION_ID names the
        // notification that getPushImages will post for this push.
        if (OdpTools.isNotBlank(info.getPushId()+"") && (info.getPushId()+"").length()>7) {
            notiId = Integer.parseInt((info.getPushId() + "").substring(7));
        } else {
            notiId = Integer.parseInt((info.getPushId() + ""));
        } 
        // The id travels with the bundle, so the opened activity can refer to the notification
        // that led to it.
        pageBundle.putInt("PAGE_NOTIFICATION_ID", notiId);
        pageBundle.putString("PAGE_ADVANCE", advance);
        pageBundle.putString("PAGE_RETREAT", retreat);
        pageBundle.putString("PAGE_EXT", ext);
        pageBundle.putString("PAGE_NAME", info.getTitle());
        
        pageBundle.putString("advanceText", advanceText);
        pageBundle.putString("advanceSid", advanceSid);
        pageBundle.putString("advanceType", advanceType);
        pageBundle.putString("advanceUrl", advanceUrl);
        
        
        pageBundle.putString("PUSH_UID", (String) info.getExt().get("uid"));
        pageBundle.putString("PUSH_UA", (String) info.getExt().get("ua"));
        pageBundle.putString("PUSH_ID", info.getPushId() + "");
        pageBundle=setBundleParameter(pageBundle,info);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appIntent.putExtras(pageBundle);
        if (showdialog) 
        MyApplication.getInstance().startActivity(appIntent);
        else{
            getPushImages(info,appIntent);
            ShareModuleLogic.requestUserActive(17);
        }
        
    }
    /**
     * Adds the push's id, title, description and icon URL, plus ua and uid from ext, to the given
     * bundle and returns the same instance. Keys the caller already set are overwritten with the
     * same values.
     */
    private Bundle setBundleParameter(Bundle bundle,UnipushInfo info){
        bundle.putString("PUSH_ID",info.getPushId() + "");
        bundle.putString("PUSH_TITLE", info.getTitle());
        bundle.putString("PUSH_DESC", info.getDesc());
        bundle.putString("PUSH_ICON_URL", info.getIconUrl());
        bundle.putString("PUSH_UA", (String) info.getExt().get("ua"));
        bundle.putString("PUSH_UID", (String) info.getExt().get("uid"));
        return bundle;
    }
}
