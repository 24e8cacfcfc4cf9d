/*
 * Contract for parts that write their own state into notification RemoteViews.
 */
package com.ixrivik.wobrowser.ui.notification.component;

import android.content.Context;
import android.widget.RemoteViews;

public interface NotificationComponent {
    public void updateViews(Context cxt, RemoteViews views);
}
