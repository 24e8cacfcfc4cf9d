/*
 * A contract for a notification part that writes its own views into a shared RemoteViews.
 */
package com.ixrivik.wobrowser.ui.notification.component;

import android.content.Context;
import android.widget.RemoteViews;

public interface INotificationComponent {
	public void setupViews(Context context,RemoteViews remoteViews);
}
