/*
 * A process-wide holder that posts or cancels the notification built by a
 * NotificationContentForV506 supplied from outside. getInstance creates the single controller on
 * first use. setContent must be called before sendNotification, which otherwise does nothing.
 * Sending and cancelling both use notification id 10, so each send replaces the previous
 * notification.
 */
package com.ixrivik.wobrowser.ui.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;

public class NotificationControllerForV506 {
	private static NotificationControllerForV506 controller = null;
	private NotificationContentForV506 content;
	private NotificationControllerForV506(){
		
	}
	/**
	 * This static pair reads and writes a stored flag through ShareProferencesUtil, but
	 * sendNotification does not consult it.
	 */
	public static void setNotificationShow(boolean isNotificationShow){
		ShareProferencesUtil.saveIsNotificationShow(isNotificationShow);
	}
	public static boolean isNotificationShow(){
		return ShareProferencesUtil.isNotificationShow();
	}

	public static NotificationControllerForV506 getInstance(){
		if(controller == null){
			synchronized (NotificationControllerForV506.class) {
				if(controller == null){
					controller = new NotificationControllerForV506();
				}
			}
		}
		return controller;
	}
	
	public NotificationContentForV506 getContent(){
		return content;
	}
	public void setContent(NotificationContentForV506 notificationContentForV506){
		this.content = notificationContentForV506;
	}
	@SuppressLint("NewApi")
	public void sendNotification(Context context){
		// Posting needs API 11 or later and the MoreSettingUtil setting switched on. The content
		// is rebuilt on every call.
		if(content != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && MoreSettingUtil.isNotificationShow()){
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
			Notification notification = content.offerNotification(context);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				// The priority field exists only from API 16, hence the version check.
				notification.priority = Notification.PRIORITY_MAX;
			}
			notificationManager.notify(10, notification);
		}
	}
	
	public void cancelNotification(Context context){
		try{
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
		notificationManager.cancel(10);
		}catch (Exception e) {
		}
	}
}
