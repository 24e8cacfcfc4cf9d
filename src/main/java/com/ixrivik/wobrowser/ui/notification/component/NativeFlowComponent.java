/*
 * A notification part that fills the nativeflow text and icon. It is a single shared instance
 * whose status and available size are set by callers, and setupViews reads them to pick the label
 * and icon. Each setupViews call also makes the whole nativeflow area start
 * NotificationUpdateServiceForV506 with a request action.
 */
package com.ixrivik.wobrowser.ui.notification.component;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.service.NotificationUpdateServiceForV506;

public class NativeFlowComponent implements INotificationComponent {
	private static final String TAG = "NativeFlowComponentForV506";
	public enum Status {
		INIT, QUERY_SUCCESS, QUERY_FAILED,QUERYING
	};

	private long avalibleSize;
	private Status mStatus = Status.INIT;
	/**
	 * The constructor is private, so callers share the one instance from getInstance, created on
	 * first use.
	 */
	private NativeFlowComponent() {
		Log.d(TAG, "NativeFlowComponentForV506(),mStatus:" + mStatus.name());
	}
	private static NativeFlowComponent instance = null;
	public static NativeFlowComponent getInstance(){
		if(instance == null){
			instance = new NativeFlowComponent();
		}
		return instance;
	}
	public void setStatus(Status status) {
		mStatus = status;
	}
	public void setAvalibleSize(long avalibleSize) {
		this.avalibleSize = avalibleSize;
	}
	/**
	 * Sizes below 1000 print as whole M, e.g. 512 gives 512M. From 1000 up, the value is divided
	 * by 1024 and printed with one decimal as G, e.g. 1000 gives 1.0G and 2048 gives 2.0G.
	 * String.format uses the default locale, so the decimal separator can vary.
	 */
	private String formatSize(long size) {
		String result = null;
		long value = size / 1000l;
		if (value >= 1) {
			float f = (size / (1024.0f));
			result = String.format("%.1fG", f);
		} else {
			result = String.format("%dM", size);
		}
		return result;
	}
	@Override
	public void setupViews(Context context, RemoteViews remoteViews) {
		Log.d(TAG,	"NativeFlowComponentForV506(),mStatus:"
				+ (mStatus == null ? "null" : mStatus.name()));
		// INIT and QUERYING show the same querying text but different icons. A null status matches
		// no branch and leaves the text and icon as the layout has them.
		if (Status.INIT == mStatus) {
			remoteViews.setTextViewText(R.id.tv_nativeflow, "套餐:"+ "查询中");
			remoteViews	.setImageViewResource(R.id.iv_nativeflow,
							R.drawable.ic_notification_layout_for_v506_nativeflow_status_init);
		} else if (Status.QUERY_SUCCESS == mStatus) {
			String size = formatSize(avalibleSize);
			remoteViews.setTextViewText(R.id.tv_nativeflow, "套餐:"+ size);
			remoteViews .setImageViewResource(	R.id.iv_nativeflow,
							R.drawable.ic_notification_layout_for_v506_nativeflow_status_query_success);
		} else if (Status.QUERY_FAILED == mStatus) {
			remoteViews.setTextViewText(R.id.tv_nativeflow, "套餐:"+ "超时");
			remoteViews.setImageViewResource(R.id.iv_nativeflow,R.drawable.ic_notification_layout_for_v506_nativeflow_status_query_failed);
		} else if (Status.QUERYING == mStatus) {
			remoteViews.setTextViewText(R.id.tv_nativeflow, "套餐:"+ "查询中");
			remoteViews .setImageViewResource(R.id.iv_nativeflow,R.drawable.ic_notification_layout_for_v506_nativeflow_status_querying);
		}
		Intent intent = new Intent(context, NotificationUpdateServiceForV506.class);
		intent.setAction("clicked_notification_and_request_3g_flow");
		// Each part uses its own request code, and FLAG_CANCEL_CURRENT replaces the previous
		// pending intent on every rebuild.
		int requestCode = 10101000;
		PendingIntent pendingIntent = PendingIntent.getService(context,
				requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		remoteViews.setOnClickPendingIntent(R.id.nativeflow_layout,
				pendingIntent);
	}

}
