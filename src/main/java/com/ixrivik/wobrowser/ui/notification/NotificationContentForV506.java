/*
 * Builds one ongoing notification whose content view is a custom RemoteViews layout, filled in by
 * a list of INotificationComponent objects. Components are added through addComponent. Each
 * offerNotification call makes a fresh RemoteViews and a fresh Notification, then lets every
 * component write into them in the order the components were added.
 */
package com.ixrivik.wobrowser.ui.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.DummyNotificationUpgrade;
import com.ixrivik.wobrowser.ui.notification.component.INotificationComponent;

import java.util.ArrayList;
import java.util.List;

public class NotificationContentForV506 {
	private List<INotificationComponent> components;
	public NotificationContentForV506(){
		components = new ArrayList<INotificationComponent>();
	}
	private int getNotificationLayoutId(){
		return R.layout.notification_layout_for_v506;
	}
	
	private void setupViews(Context context,RemoteViews remoteViews){
		for(INotificationComponent comp : components){
			comp.setupViews(context, remoteViews);
		}
	}
	/**
	 * Null components are dropped, so the list never holds null and setupViews needs no null
	 * check.
	 */
	public void addComponent(INotificationComponent component) {
		if (component != null) {
			components.add(component);
		}

	}

	/**
	 * Returns null for an index outside 0..size-1 instead of throwing.
	 */
	public INotificationComponent getComponent(int i) {
		if (i >= 0 && i < components.size()) {
			return components.get(i);
		} else {
			return null;
		}
	}
	@SuppressLint("NewApi")
	public Notification offerNotification(Context context){
		RemoteViews remoteViews = new RemoteViews(MyApplication.getInstance().getPackageName(),getNotificationLayoutId());
		Intent intent = new Intent(context,  DummyNotificationUpgrade.class );
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("updateNotification", 25);
		// FLAG_CANCEL_CURRENT cancels any matching pending intent first, so the extra of 25 on
		// this new intent is the one delivered.
		PendingIntent pendingIntent=PendingIntent.getActivity(MyApplication
				.getInstance(), PendingIntent.FLAG_UPDATE_CURRENT, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// The icon resource must be a bitmap drawable, or this cast throws ClassCastException.
		BitmapDrawable drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.icon);
		NotificationCompat.Builder builder  = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.vpn_notify_connecting)
				.setLargeIcon(drawable.getBitmap())
				.setOngoing(true)
				.setAutoCancel(false)
				.setContentIntent(pendingIntent)
				.setContentTitle("标题")
				.setContentText("内容");
		Notification notification = builder.build();
		// the custom layout replaces the default content view
		notification.contentView = remoteViews;
		// Filling the views after the assignment still takes effect, because contentView refers to
		// this same RemoteViews object.
		setupViews(context, remoteViews);
		return notification;
	}
}
