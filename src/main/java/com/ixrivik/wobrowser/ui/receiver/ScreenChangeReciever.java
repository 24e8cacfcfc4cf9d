package com.ixrivik.wobrowser.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.ixrivik.wobrowser.ui.flow.FlowUtils;

/**
 * 系统休眠唤醒侦听
 */
public class ScreenChangeReciever extends BroadcastReceiver {

	/**
	 * Written from the single save thread, not from the main thread. Set false on screen off, true
	 * on screen on.
	 */
	public static volatile boolean isBackstage = false;
	private static final ExecutorService sSaveExecutor = Executors.newSingleThreadExecutor();
	private Thread mThread;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			// Saving runs on a single background thread, one task after another in the order
			// received. mThread only keeps the latest task, and nothing waits for it.
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					isBackstage = false;
					// 保存统计数据
					FlowUtils.saveDateFlowDataToDB(context,false);
				}
			});
			sSaveExecutor.execute(mThread);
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
			sSaveExecutor.execute(mThread);
			return;
		}
		
	}
}
