/*
 * Watches battery-changed broadcasts and reports one icon resource to a single listener, chosen
 * from the charging status and the charge percentage. The owner sets a listener, calls register to
 * start receiving broadcasts through the context given at construction, and calls unregister to
 * stop. The inner receiver reads the shared listener and lastLevel fields on each broadcast.
 * lastLevel remembers the last reported icon bucket, so the listener is called only when the
 * bucket changes.
 */
package com.ixrivik.wobrowser.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ixrivik.wobrowser.R;

public class BatteryMonitor {

    /**  定义电池信息回调接口 */
    public interface BatteryListener {
        /** 当电池图标需要改变时会回调此方法 */
        void onIconChanged(int icon);
    }
    /**
     * The same context serves register and unregister, so the receiver is removed from the context
     * it was added to.
     */
    private Context context;
    private IntentFilter intentFilter;
    private BatteryChangeReceiver receiver;
    /**
     * -1 means nothing reported yet, -100 marks the charging icon, and 10, 25, 50, 75 and 100 mark
     * the discharge buckets. The full icon shares 100 with a level above 75, so moving between
     * those two cases does not notify again.
     */
    private int lastLevel = -1;
    private BatteryListener listener;

    /**
     * 如果传入的 {@link Context} 非全局性质，请勿重复创建 {@link BatteryMonitor} ，否则会造成内存泄漏！
     * @param mContext 传入的 {@link Context} 尽量为全局性质（如 ApplicationContext）
     */
    public BatteryMonitor(Context mContext) {
        this.context = mContext;
        intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        receiver = new BatteryChangeReceiver();
    }


    /** 设置电池信息监听回调，电池信息发生改变时会回调此监听方法，注意使用后手动取消注册 */
    public void setListener(BatteryListener batteryChangedListener) {
        // While the listener is null, onReceive ignores every broadcast, so this can be called
        // before or after register.
        this.listener = batteryChangedListener;
    }

    /** 注册广播接收器 */
    public void register() {
        // Any exception from registering is printed and swallowed, so the caller gets no signal
        // that registration failed.
        try {
            if (receiver != null) {
                context.registerReceiver(receiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 取消注册广播接收器 */
    public void unregister() {
        // Android throws IllegalArgumentException when the receiver was never registered; that
        // exception is caught here too, so calling this twice is harmless.
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 监听电池信息改变的广播接收器 */
    class BatteryChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null && intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int rawlevel = intent.getIntExtra("level", -1); // 获得当前电量
                int scale = intent.getIntExtra("scale", -1); // 获得电量的最大刻度
                int status = intent.getIntExtra("status", -1); // 获取当前充电状态
                int health = intent.getIntExtra("health", -1); // 获得当前电池健康状态
                // level stays -1 when level or scale is missing or scale is 0, which avoids
                // dividing by zero; no discharge bucket matches -1.
                int level = -1; // 获得百分比的电量
                if (rawlevel >= 0 && scale > 0) {
                    // Integer division floors. A raw level of 37 with a scale of 100 gives 37,
                    // which lands in the 25–50 bucket. A raw level of 1 with a scale of 200 gives
                    // 0, which matches no bucket.
                    level = (rawlevel * 100) / scale;
                }
                // An overheat reading drops the whole broadcast and leaves lastLevel unchanged, so
                // the previous icon stays.
                if (BatteryManager.BATTERY_HEALTH_OVERHEAT == health)
                    return;

                // Status values not listed below, such as unknown, fall through every case and
                // trigger no callback.
                switch (status) {
                    /** 充电状态 */
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        // The charging icon does not depend on level, so a sentinel outside the
                        // percent values stands in for it.
                        if (lastLevel != -100) {
                            lastLevel = -100;
                            listener.onIconChanged(R.mipmap.battery_charging);
                        }
                        break;
                    /** 未充电状态 */
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        // Each range excludes its lower bound and includes its upper one: 10 gives
                        // the ten-percent icon and 11 gives the twenty-five icon. A level of 0 or
                        // -1 matches nothing and keeps the old icon.
                        if (level > 0 && level <= 10) {
                            if (lastLevel != 10) {
                                lastLevel = 10;
                                listener.onIconChanged(R.mipmap.battery_ten_percent);
                            }
                        } else if (level > 10 && level <= 25) {
                            if (lastLevel != 25) {
                                lastLevel = 25;
                                listener.onIconChanged(R.mipmap.battery_twentyfive_percent);
                            }
                        } else if (level > 25 && level <= 50) {
                            if (lastLevel != 50) {
                                lastLevel = 50;
                                listener.onIconChanged(R.mipmap.battery_fifty_percent);
                            }
                        } else if (level > 50 && level <= 75) {
                            if (lastLevel != 75) {
                                lastLevel = 75;
                                listener.onIconChanged(R.mipmap.battery_seventyfive_percent);
                            }
                        } else if (level > 75) {
                            if (lastLevel != 100) {
                                lastLevel = 100;
                                listener.onIconChanged(R.mipmap.battery_full);
                            }
                        }
                        break;
                    /** 状态为充满的时候显示的图标 */
                    case BatteryManager.BATTERY_STATUS_FULL:
                        // The full status reuses 100, so reaching it while the discharge branch
                        // already showed full (level above 75) sends no new callback.
                        if (lastLevel != 100) {
                            lastLevel = 100;
                            listener.onIconChanged(R.mipmap.battery_full);
                        }
                        break;
                }
            }
        }
    }
}
