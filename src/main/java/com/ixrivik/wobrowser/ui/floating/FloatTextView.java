/*
 * Shows the free share of memory as percentage text and runs a memory-cleaning animation.
 * startCleaning sets a ceiling from current free memory on a 0 to 270 scale, then starts two
 * threads. One bounces progress between 1 and that ceiling and requests redraws. The other kills
 * background processes and sets targetMem, where the bounce stops. onDraw turns progress into a
 * percent, or shows the live percent when progress is 0, and the cleaning flag blocks a second run
 * until the animation thread clears it.
 */
package com.ixrivik.wobrowser.ui.floating;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.tools.log.Logger;
import com.ixrivik.wobrowser.component.CustomMemView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class FloatTextView extends TextView {
	private int animDelay = 10;
	/**
	 * Set by startCleaning and cleared only by the animation thread when it finishes; while it is
	 * true, further calls just show a toast.
	 */
	private boolean cleaning = false;
	private Context context;
	/**
	 * After the first run this value is only ever lowered, and it bounds both the bounce and
	 * targetMem.
	 */
	private long maxProgress = 0;// 最大进度
	private long progress = 0;
	private long totalMem = -1;// 总的物理内存
	private boolean rising = false;
	/**
	 * Written by the cleaning thread; it stays 0 until then, and the bounce turns at 1, so the
	 * loop keeps running until a real target arrives.
	 */
	private long targetMem;
	private static final String TAG = "FloatTextView";

	public FloatTextView(Context context) {
		this(context, null);

	}

	public FloatTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public FloatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		totalMem = getTotalMemory(this.context);
	}

	/**
	 * 内存的百分比
	 * */
	public void startCleaning() {

		if (!cleaning) {
			cleaning = true;
			// Worked example: 1000 MB free of 4000 MB total gives 1000 * 270 / 4000 = 67, which
			// onDraw shows as 67 * 100 / 270 = 24%.
			long freeLevel = getAvailableMemory(context) * 270 / totalMem;
			if (maxProgress == 0 || freeLevel < maxProgress) {
				maxProgress = freeLevel;
			}
			progress = 0;
			startAnimation();

			showFreedMemory();

		} else {
			Toast.makeText(context, "内存清理中", Toast.LENGTH_SHORT).show();
		}
	}

	public void showFreedMemory() {

		// The kill and the memory reads run on their own thread; the toast is posted to the main
		// looper because this thread has no looper of its own.
		new Thread() {
			public void run() {
				final long mem_last = getAvailableMemory(context);

				killBackgroundApps(context);// 执行清理功能
				final long mem_now = getAvailableMemory(context);

				// Setting targetMem is what lets the animation loop in startAnimation stop once
				// progress reaches this level.
				targetMem = getAvailableMemory(context) * 270 / totalMem;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context,
								"共释放内存"
										+ CustomMemView.formatMemSize(Math
												.abs(mem_now - mem_last)), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();

	}

	/**
	 * 画出内存信息百分比
	 * */
	public void startAnimation() {

		new Thread() {

			@Override
			public void run() {
				progress = maxProgress;
				while (true) {
					// Clamping keeps the target inside the range the bounce covers, so progress
					// can reach it.
					if (targetMem > maxProgress) {
						targetMem = maxProgress;
					}

					if (progress == targetMem) {
						break;
					}
					if (rising) {
						if (progress < maxProgress) {
							progress++;
						} else {
							rising = false;
							progress--;
						}

					} else {
						// Turning at 1 rather than 0 keeps progress off 0, which onDraw treats as
						// idle.
						if (progress > 1) {
							progress--;
						} else {
							rising = true;
							progress++;
						}
					}

					postInvalidate();

					try {
						Thread.sleep(animDelay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				// Resetting progress to 0 returns onDraw to the live percentage, and clearing
				// cleaning lets startCleaning run again.
				targetMem = 0;
				progress = 0;
				cleaning = false;
				rising = false;
				postInvalidate();

			};

		}.start();

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		String remainMemPercent;
		if (progress == 0) {
			remainMemPercent = getMemoryPercent(context) + "%";

		} else {
			remainMemPercent = progress * 100 / 270 + "%";
		}
		// setText is called only when the text changed, since setText itself asks for another
		// draw.
		if (!remainMemPercent.contentEquals(getText())) {
			this.setText(remainMemPercent);
		}

	}

	/**
	 * 动态取得剩余内存百分比
	 * */
	public static long getMemoryPercent(Context context) {

		long total = getTotalMemory(context);

		return getAvailableMemory(context) * 100 / total;
	}

	private static String getOwnPackageName(Context context) {
		return context.getPackageName();
	}

	public static void killBackgroundApps(Context context) {

		ActivityManager activityManger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> list = activityManger.getRunningAppProcesses();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ActivityManager.RunningAppProcessInfo apinfo = list.get(i);

				String[] pkgList = apinfo.pkgList;

				// Larger importance values mean less important processes, so this takes the
				// service level and below and skips foreground, visible and perceptible ones.
				if (apinfo.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
					for (int j = 0; j < pkgList.length; j++) {
						// The app's own package is skipped so the cleaner never kills itself.
						if (!getOwnPackageName(context).equals(pkgList[j])) {
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
								activityManger.killBackgroundProcesses(pkgList[j]);
							} else {
								activityManger.restartPackage(pkgList[j]);
							}

						}

					}

				}

			}

		}

	}

	/** 计算可用内存大小，单位是MB */
	public static long getAvailableMemory(Context context) {
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem / (1024 * 1024);
	}

	/**
	 * 获取系统总内存,单位是MB
	 * */
	private static long getTotalMemory(Context context) {
		long initial_memory = 0;
		String meminfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;

		try {
			FileReader fileReader = new FileReader(meminfoPath);
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

			if (!TextUtils.isEmpty(firstLine)) {
				// For a line like "MemTotal: 3878432 kB", splitting on whitespace puts the number
				// at index 1, and 3878432 / 1024 gives 3787 MB.
				fields = firstLine.split("\\s+");
				Logger.d(TAG, "字符串类型内存总大小：" + fields[1]);

				initial_memory = Long.valueOf(fields[1]);// 获得系统总内存，单位是KB
			}
			bufferedReader.close();

		} catch (Exception e) {

		}

		// Any read or parse failure leaves initial_memory at 0, so the method then returns 0.
		return initial_memory / 1024;// KB转换为MB

	}

}
