/*
 * On any broadcast it receives, it snapshots the mobile-network traffic counters into the private
 * "traffic" preferences file. Receive and transmit totals are read from TrafficStats in kilobytes
 * and stored with the current time and a flag that records the last close.
 */
package com.ixrivik.tools.sysinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;

public class MobileCloseBroadcastReceiver extends BroadcastReceiver {

	private SharedPreferences trafficSp;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The preferences handle is fetched on each receive, and it must be set before
		// getTrafficTotalFromClient runs, because that method reads it.
		trafficSp = context.getSharedPreferences("traffic",
				Context.MODE_PRIVATE);
		getTrafficTotalFromClient();
	}
	
	/**
	 * 保存当前流量统计值
	 * @return
	 */
	public long getTrafficTotalFromClient() {

		// Each getter call reads the live counters again, so stored values can differ slightly
		// from the returned total if traffic flows in between.
		long totalBytes = getMobileRxBytes() + getMobileToBytes();

		trafficSp.edit().putLong("toBytes", getMobileToBytes()).commit();
		trafficSp.edit().putLong("rxBytes", getMobileRxBytes()).commit();
		trafficSp.edit()
				.putLong("totalBytes", getMobileRxBytes() + getMobileToBytes())
				.commit();
		trafficSp.edit().putLong("saveTime", System.currentTimeMillis())
		.commit();
		trafficSp.edit().putBoolean("mobileLastClosedStatus", true).commit();
		return totalBytes;
	}
	
	/**
	 * 获取手机流入流量总值
	 * 
	 * @return 流量总值
	 */
	public long getMobileRxBytes() {
		// Returns 0 when the device reports the counter as unsupported; otherwise integer division
		// by 1024 gives whole kilobytes, e.g. 5000 bytes becomes 4.
		return TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getMobileRxBytes() / 1024);
	}

	/**
	 * 获取手机发送流量总值
	 * 
	 * @return 流量总值
	 */
	public long getMobileToBytes() {
		return TrafficStats.getMobileTxBytes() == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getMobileTxBytes() / 1024);
	}

}
