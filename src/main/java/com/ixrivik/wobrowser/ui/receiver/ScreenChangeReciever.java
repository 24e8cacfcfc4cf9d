package com.ixrivik.wobrowser.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrivik.wobrowser.ui.flow.FlowUtils;

/**
 * 系统休眠唤醒侦听
 */
public class ScreenChangeReciever extends BroadcastReceiver {

	/**
	 * Written from worker threads started in onReceive, not from the main thread. Set false on
	 * screen off, true on screen on.
	 */
	public static boolean isBackstage = false;
	private Thread mThread;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			// Saving happens on a new thread. mThread only keeps the latest one, and nothing waits
			// for it.
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					isBackstage = false;
					// 保存统计数据
					FlowUtils.saveDateFlowDataToDB(context,false);
				}
			});
			mThread.start();
			return;
		}
		
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					isBackstage = true;
					// 保存统计数据
					FlowUtils.saveDateFlowDataToDB(context,true);
				}
			});
			mThread.start();
			return;
		}
		
	}
}
