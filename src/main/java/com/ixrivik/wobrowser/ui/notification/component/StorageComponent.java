/*
 * A notification part for storage that writes only the storage text, from a status and an
 * available size set by callers. It also makes the storage area open DummyNotificationUpgrade with
 * an extra of 27.
 */
package com.ixrivik.wobrowser.ui.notification.component;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.DummyNotificationUpgrade;

public class StorageComponent implements INotificationComponent {
	private static final String TAG = "StorageComponentForV506";

	public enum Status {
		INIT, QUERYING,QUERYED
	};

	private long avalibleSize;
	private Status mStatus = Status.INIT;
	public StorageComponent(){
		
	}
	public void setStatus(Status status) {
		mStatus = status;
	}
	public void setAvalibleSize(long avalibleSize){
		this.avalibleSize = avalibleSize;
	}
	/**
	 * A size of 800 gives 800M, and 3072 passes the 1000 threshold and, divided by 1024, gives
	 * 3.0G.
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
		String resultFormatMemSize = null;
		String statusName = mStatus == null ? "null" : mStatus.name();
		// Only QUERYED shows a size. INIT, QUERYING, null and any other status all fall back to
		// the querying label.
		if(Status.INIT == mStatus){
			resultFormatMemSize = "存储:查询中";
		}else if(Status.QUERYING == mStatus){
			resultFormatMemSize = "存储:查询中";
		}else if(Status.QUERYED == mStatus){
			resultFormatMemSize = "存储:"+formatMemSize(avalibleSize);
		}else{
			resultFormatMemSize = "存储:查询中";
		}
		Log.d(TAG, "setupViews(),statusName:"+statusName+",resultFormatMemSize:"+resultFormatMemSize);
		remoteViews.setTextViewText(R.id.tv_storage, resultFormatMemSize);
		Intent intent = new Intent(context, DummyNotificationUpgrade.class);
		// NEW_TASK lets the activity start from the notification, and CLEAR_TOP closes any
		// activities above an existing instance of it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("updateNotification", 27);
		int requestCode = 10101010;
		// FLAG_CANCEL_CURRENT with request code 10101010 replaces the previous storage pending
		// intent on each rebuild, so the current extra is kept.
		PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		remoteViews.setOnClickPendingIntent(R.id.storage_layout, pendingIntent);
	}
	
}
