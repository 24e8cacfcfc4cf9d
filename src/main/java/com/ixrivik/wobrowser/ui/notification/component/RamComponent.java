/*
 * A notification part for memory. Callers set a status, an available size and a cleaned amount,
 * and setupViews turns them into the ram icon and text. It then makes the ram area start
 * NotificationUpdateServiceForV506 with the clean_memory action. Unlike the nativeflow part, each
 * instance is created directly.
 */
package com.ixrivik.wobrowser.ui.notification.component;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.service.NotificationUpdateServiceForV506;

public class RamComponent implements INotificationComponent {
	private static final String TAG = "RamComponentForV506";

	public enum Status {
		INIT, CLEANING,CLEANE_FINISH,CLEANED
	};

	/**
	 * This value is shown only in the CLEANED state, and cleanedSize only in CLEANE_FINISH.
	 */
	private long avalibleSize = 0;
	private long cleanedSize;
	private Status mStatus = Status.INIT;
	
	public void setAvalibleSize(long avalibleSize) {
		this.avalibleSize = avalibleSize;
	}

	public long getAvalibleSize() {
		return avalibleSize;
	}
	
	public void setCleanedSize(long cleanedSize){
		this.cleanedSize = cleanedSize;
	}

	public void setStatus(Status status) {
		mStatus = status;
	}

	
	/**
	 * The same rule as the other parts: a size under 1000 prints as whole M, and anything larger
	 * is divided by 1024 and printed with one decimal as G, e.g. 1536 gives 1.5G.
	 */
	private static String formatMemSize(long size) {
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
		if (Status.INIT == mStatus) {
			remoteViews.setImageViewResource(R.id.iv_ram,R.drawable.ic_notification_layout_for_v506_ram_status_idle);
			remoteViews.setTextViewText(R.id.tv_ram, "内存:" + "查询中");
		} else if (Status.CLEANING == mStatus) {
			remoteViews	.setImageViewResource(R.id.iv_ram,R.drawable.ic_notification_layout_for_v506_ram_status_cleaning);
			remoteViews.setTextViewText(R.id.tv_ram, "内存:" + "查询中");
		} else if (Status.CLEANED == mStatus) {
			remoteViews	.setImageViewResource(R.id.iv_ram,R.drawable.ic_notification_layout_for_v506_ram_status_cleaned);
			remoteViews.setTextViewText(R.id.tv_ram, "内存:" + formatMemSize(avalibleSize));
		} else if (Status.CLEANE_FINISH == mStatus) {
			remoteViews	.setImageViewResource(R.id.iv_ram,R.drawable.ic_notification_layout_for_v506_ram_status_clean_finish);
			StringBuilder sMemBuilder = new StringBuilder();
			sMemBuilder.append("内存:");
			sMemBuilder.append("+");
			// A negative cleaned amount shows as +0M. A value of 300 gives +300M, and 2048 gives
			// +2.0G.
			if (cleanedSize >= 0) {
				sMemBuilder.append(formatMemSize(cleanedSize));
			}else{
				sMemBuilder.append("0M");
			}
			remoteViews.setTextViewText(R.id.tv_ram, sMemBuilder.toString());
		}

		Intent intent = new Intent(context,NotificationUpdateServiceForV506.class);
		intent.setAction("clean_memory");
		// This request code differs from those of the other parts, so their pending intents stay
		// separate.
		int requestCode = 12345789;
		PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.ram_layout, pendingIntent);
	}

}
