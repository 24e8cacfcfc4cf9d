/*
 * Turns battery-changed broadcasts into calls that hand one listener a drawable resource for the
 * battery icon. It reports only when the shown state changes. The listener must be set before
 * register() because the receiver calls it without a null check. Each register() needs a matching
 * unregister() on the same context.
 */
package com.ixrivik.wobrowser.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ixrivik.wobrowser.R;

/**
 * 监听手机充电
 * 
 *
 */
public class BatteryMonitor {
	private BatteryListener listener;

	private Context context;
	private IntentFilter filter;
	private BatteryReceiver receiver;
	
	/**
	 * Last reported state: 10, 25, 50 or 75 for discharge ranges, 100 for above 75% or full, -100
	 * for charging; it starts at -1, so the first broadcast that matches a state always reports.
	 */
	private int lastLevelBucket = -1;
	

	public BatteryMonitor(Context mContext) {
		context = mContext;
		filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		receiver = new BatteryReceiver();
	}
	
	public void setListener(BatteryListener batteryChangedListener) {
		listener = batteryChangedListener;
	}
	
	public void register() {
		if (receiver != null) {
			context.registerReceiver(receiver, filter);
		}
	}
	
	public void unregister() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}
	
	class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int status = intent.getIntExtra("status", -1);
				int health = intent.getIntExtra("health", -1);
				int level = -1; // percentage, or -1 for unknown
				if (rawlevel >= 0 && scale > 0) {
					// Integer percentage, e.g. level 45 on scale 200 gives 22, which falls in the
					// 25 bucket.
					level = rawlevel * 100 / scale;
				}

				// While health reports overheating, no callback is made and the bucket is kept.
				if (BatteryManager.BATTERY_HEALTH_OVERHEAT == health) {
				} else {
					switch (status) {
					case BatteryManager.BATTERY_STATUS_DISCHARGING:
					case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
						// Level 0 or unknown (-1) matches no range, so nothing is reported.
						if (level > 0 && level <= 10) {
							if (lastLevelBucket != 10) {
								lastLevelBucket = 10;
								listener.onBatteryLevelChanged(R.drawable.battery_ten_percent);
							}
						} else if (level > 10 && level <= 25) {
							if (lastLevelBucket != 25) {
								lastLevelBucket = 25;
								listener.onBatteryLevelChanged(R.drawable.battery_twentyfive_percent);
							}
						} else if (level > 25 && level <= 50) {
							if (lastLevelBucket != 50) {
								lastLevelBucket = 50;
								listener.onBatteryLevelChanged(R.drawable.battery_fifty_percent);
							}
						} else if (level > 50 && level <= 75) {
							if (lastLevelBucket != 75) {
								lastLevelBucket = 75;
								listener.onBatteryLevelChanged(R.drawable.battery_seventyfive_percent);
							}
						} else if (level > 75) {
							// Above 75% shares bucket 100 with BATTERY_STATUS_FULL, so moving
							// between the two shows the full icon only once.
							if (lastLevelBucket != 100) {
								lastLevelBucket = 100;
								listener.onBatteryLevelChanged(R.drawable.battery_full);
							}
						}
						break;
					// Charging shows one icon whatever the level.
					case BatteryManager.BATTERY_STATUS_CHARGING:
						if (lastLevelBucket != -100) {
							lastLevelBucket = -100;
							listener.onBatteryLevelChanged(R.drawable.battery_charging);
						}
						break;
					case BatteryManager.BATTERY_STATUS_FULL:
						if (lastLevelBucket != 100) {
							lastLevelBucket = 100;
							listener.onBatteryLevelChanged(R.drawable.battery_full);
						}
						break;
					}
				}
			}
		}
	};

	


	public interface BatteryListener {
		public void onBatteryLevelChanged(int resId);
	}
}
