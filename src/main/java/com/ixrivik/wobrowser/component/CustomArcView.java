/*
 * Draws a ring gauge whose arc and centred number show used RAM (type 1) or used external storage
 * (any other type) as a percentage, and runs a memory cleanup when tapped. RAM figures come from
 * /proc/meminfo and ActivityManager in megabytes, and storage figures come from MemoryStatus. A
 * tap on the mem_clean view starts two threads: showProgress sweeps currentProgress through the
 * ring, while startCleanMemory kills background processes and stores the new usage angle in
 * mProgress, where the sweep stops. The volatile progress, percent and isClick fields are shared
 * between those threads and onDraw.
 */
package com.ixrivik.wobrowser.component;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.waste.ClearWasteActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

@SuppressLint("DefaultLocale")
public class CustomArcView extends View implements View.OnClickListener{
	private float circleRadius;
	/**
	 * True while a cleanup sweep runs; blocks another start until showProgress clears it.
	 */
	private volatile boolean isClick = false;
	private int mFirstColor;
	private int mSecondColor;
	private int mCircleWidth;
	private int mSpeed;
	private Paint mPaint;
	/**
	 * Target angle at which the sweep in showProgress stops; written by the cleanup thread and
	 * reset to 0 when the sweep ends.
	 */
	private volatile long mProgress;
	private String title;
	private float bigTextsize;
	private float normalTextsize;
	/**
	 * Angle the sweep starts from and climbs back to; 0 means no reading has been stored yet.
	 */
	private volatile long oldProgress = 0;
	/**
	 * Angle drawn during a sweep; 0 outside one, which makes drawDefineView draw usedMem instead.
	 */
	private volatile long currentProgress = 0;
	private long totalMem = -1;
	private volatile boolean isIncrease = false;
	private volatile long usedMem = -1;
	private volatile String percent = "";
	private float center_x;
	/**
	 * 1 selects RAM; any other value, including the default 0, selects external storage.
	 */
	private int type;
	private float center_y;
	private Context mContext;
	private static final String TAG="CustomArcView";
	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CustomArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.CustomMemView, defStyle, 0);
		mContext = context;
		// Only attributes set in XML are visited, so an attribute left out keeps its field default
		// of 0 (null for title) rather than the getter's fallback.
		int n = typedArray.getIndexCount();
		setOnClickListener(this);
		for (int i = 0; i < n; i++) {
			int attr = typedArray.getIndex(i);
			// 按CustomMemView中属性的下标取值
			switch (attr) {
			// Case numbers are positions in the CustomMemView attribute array, so reordering that
			// declaration sends values to different fields.
			case 0:
				mFirstColor = typedArray.getColor(attr, Color.GREEN); // 这里的color是代表的int值
				break;
			case 1:
				mSecondColor = typedArray.getColor(attr, Color.RED);
				break;
			case 2:
				mCircleWidth = typedArray
						.getDimensionPixelSize(
								attr,
								(int) TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_PX,
												20,
												getResources()
														.getDisplayMetrics()));
				break;
			case 3:
				mSpeed = typedArray.getInt(attr, 15);
				break;
			case 4:
				title = typedArray.getString(attr);
				break;
			case 5:
				bigTextsize = typedArray.getDimension(attr,
						diptopx(mContext, 50));
				break;
			case 6:
				normalTextsize = typedArray.getDimension(attr,
						diptopx(mContext, 14));
				break;
			case 7:
				circleRadius = typedArray.getDimension(attr,
						diptopx(mContext, 35));
				break;
			case 8:
				type = typedArray.getInt(attr, 0);
				break;
			default:
				break;
			}
		}
		typedArray.recycle();
		mPaint = new Paint();
		// Usage is read once here; setProgress and startCleanMemory later overwrite usedMem with
		// RAM figures.
		if (type == 1) {
			totalMem = getTotalMemory(mContext);
			usedMem = totalMem - getAvailMemory(mContext);
			NewLog.debug(TAG, "总内存大小："+totalMem);
		} else {
			totalMem = MemoryStatus.getTotalExternalMemorySize();
			usedMem = totalMem - MemoryStatus.getAvailableExternalMemorySize();
		}
		// currentProgress is still 0 during construction, so a type 1 ring's percent always starts
		// from getMemPercent; other types show storage usage.
		if (type != 1) {
			// Integer percent, e.g. 48000 of 64000 MB used gives 75; a total of 0 shows 0.
			percent = (totalMem != 0 ? usedMem * 100 / totalMem : 0) + "";
		} else if (currentProgress==0) {
			percent =  getMemPercent(mContext)+"";
		} else {
			percent = currentProgress * 100 / 360 + "";
		}
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public CustomArcView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * @param context
	 */
	public CustomArcView(Context context) {
		this(context, null);
	}
	
	/**
	 * Re-reads RAM figures and the percent text whatever the type, without redrawing, so callers
	 * need invalidate afterwards.
	 */
	public void setProgress() {
		totalMem = getTotalMemory(mContext);
		usedMem = totalMem - getAvailMemory(mContext);
		if (currentProgress==0) {
			percent =  getMemPercent(mContext)+"";
		} else {
			percent = currentProgress * 100 / 360 + "";
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawDefineView(canvas, currentProgress);
	}

	

	public void drawDefineView(Canvas canvas, long progress) {
		/**
		 * 画最外层的大圆环
		 */
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Half the width serves as both x and y of the centre, and the radius is pulled in by half
		// the stroke so it stays inside the view: width 200 and stroke 20 give centre 100 and
		// radius 90.
		int radius = centre - mCircleWidth / 2;// 半径
		mPaint.setAntiAlias(true);
		mPaint.setColor(mSecondColor); // 设置圆环的颜色
		mPaint.setStrokeWidth(mCircleWidth); // 设置圆环的宽度
		mPaint.setStyle(Paint.Style.STROKE);
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
		mPaint.setColor(mFirstColor); // 设置进度的颜色
		// Arcs start at -90, the top, and sweep clockwise. Outside a sweep the arc follows
		// usedMem, e.g. 3000 of 4000 MB gives 270 degrees; during a sweep it follows the animated
		// angle.
		if (type == 1) {
			if (progress == 0) {
				long sweepAngle = 0;
				if (totalMem != 0) {
					sweepAngle = usedMem * 360 / totalMem;
				}
				canvas.drawArc(oval, -90, sweepAngle, false, mPaint); // 根据进度画圆弧
			} else {
				canvas.drawArc(oval, -90, progress, false, mPaint); // 根据进度画圆弧
			}
		} else {
			long sweepAngle = 0;
			if (totalMem != 0) {
				sweepAngle = usedMem * 360 / totalMem;
			}
			canvas.drawArc(oval, -90, sweepAngle, false, mPaint); // 根据进度画圆弧
		}
		// The number's x is shifted left by a third of the big size per character as rough
		// centring: two digits at 50 px start 33 px left of centre.
		mPaint.setTextSize(bigTextsize);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(0);
		mPaint.setStyle(Paint.Style.FILL);
		// 画出字体, 也就是当前进度
		canvas.drawText(percent, centre - bigTextsize * percent.length() / 3,
				centre, mPaint); // 画出进度百分比
		mPaint.setTextSize(normalTextsize);
		// The % sits half a big text size right of and above the centre; the hint goes 1.5 normal
		// sizes below it.
		canvas.drawText("%", centre + bigTextsize * 1f / 2, centre
				- bigTextsize / 2, mPaint); // 画出百分号
		String hint = "点我加速";
		canvas.drawText(hint, centre - normalTextsize
				* (hint.length() / 2f), centre+normalTextsize*1.5f, mPaint); // 画出提示文字
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * The constructor registers this view as its own listener, so the view's layout id picks the
	 * action; other ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mem_clean:
			cleanMemory();
			break;
		case R.id.garbage_clean:
			cleanGarbage();
			break;
		default:
			break;
		}
	}

	public void cleanGarbage() {
		mContext.startActivity(new Intent(mContext, ClearWasteActivity.class));
		LogPush.sendLog4FirstOpen("clickEvent00104");
	}

	/**
	 * A second tap while a sweep runs only shows a toast.
	 */
	public void cleanMemory() {
		if (!isClick) {
			isClick = true;
			// Usage on a 360 scale: 3000 of 4000 MB used gives 270.
			long usedDegrees = (totalMem - getAvailMemory(mContext)) * 360 / totalMem;
			// oldProgress only moves down here, or is set while still 0, so the sweep starts from
			// the lowest stored reading.
			if (oldProgress == 0 || usedDegrees < oldProgress) {
				oldProgress = usedDegrees;
			}
			currentProgress = 0;
			// The sweep starts first and keeps bouncing until the cleanup's result lands in
			// mProgress.
			showProgress();
			startCleanMemory();
		} else {
			Toast.makeText(mContext, "内存清理中", Toast.LENGTH_SHORT).show();
		}
	    LogPush.sendLog4FirstOpen("clickEvent00103");
	}

	/**
	 * Adds 0.5 for rounding but returns a float: 14 dp at density 2 gives 28.5.
	 */
	private float diptopx(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return dip * scale + 0.5f;
	}

	public static long getAvailMemory(Context context) {// 获取android当前可用内存大小
		ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes; integer division keeps whole megabytes.
		return (mi.availMem / (1024 * 1024));// 将获取的内存大小规格化1024*1024=1048576
	}

	private static long getTotalMemory(Context context) {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] arrayOfString;
		long initial_memory = 0;
		try {
			FileReader localFileReader = new FileReader(memInfoPath);
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			// The second whitespace-separated token of the first line is the total in kB.
			firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
			if (!TextUtils.isEmpty(firstLine)) {
				arrayOfString = firstLine.split("\\s+");
				NewLog.debug(TAG, "字符串类型内存总大小："+arrayOfString[1]);
				initial_memory = Long.valueOf(arrayOfString[1]);// 获得系统总内存，单位是KB
			}
			localBufferedReader.close();
		} catch (Exception e) {
		}

		// Any read or parse failure leaves 0; 3906250 kB becomes 3814 MB by integer division.
		return initial_memory / 1024;// KB转换为MB
	}

	/**
	 * Takes megabytes: 1536 gives 1.50G and 512 gives 512M; the default locale sets the decimal
	 * separator.
	 */
	public static String formatMemSize(long size) {
		return size / 1024 >= 1 ? String.format("%.2fG", size / 1024.0f)
				: String.format("%dM", size);
	}

	public float getCenter_x() {
		return center_x;
	}

	public void setCenter_x(float center_x) {
		this.center_x = center_x;
	}

	public float getCenter_y() {
		return center_y;
	}

	public void setCenter_y(float center_y) {
		this.center_y = center_y;
	}
	
	public float getCircleRadius() {
		return circleRadius;
	}

	public void setCircleRadius(int circleRadius) {
		this.circleRadius = circleRadius;
	}

	public void startCleanMemory() {
		new Thread() {
			@Override
			public void run() {
				final long mem_last = getAvailMemory(mContext);
				cleanMemory(mContext);
				final long mem_now = getAvailMemory(mContext);
				usedMem = totalMem - mem_now;
				// Usage is read once more; the sweep stops when it reaches this angle, after
				// clamping to oldProgress.
				mProgress = (totalMem - getAvailMemory(mContext)) * 360
						/ totalMem;
				// Toasts need the main thread, so the result is posted to a main-looper handler.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						String formatSize = formatMemSize(Math.abs(mem_now -  mem_last));
						Toast.makeText(mContext, "共释放内存" + formatSize,
								Toast.LENGTH_SHORT).show();
					}
				});
			}

		}.start();
	}

	public void showProgress() {
		new Thread() {
			@Override
			public void run() {
				currentProgress = oldProgress;
				while (true) {
					// Keeps the target at or below oldProgress, the top of the sweep.
					if (mProgress > oldProgress) {
						mProgress = oldProgress;
					}
					if (currentProgress == mProgress) {
						break;
					}
					// Steps one degree at a time down to 1, back up to oldProgress, then down
					// again. It stops when it meets mProgress, which stays 0 until the cleanup
					// thread writes it.
					if (isIncrease) {
						if (currentProgress < oldProgress) {
							currentProgress++;
						} else {
							isIncrease = false;
							currentProgress--;
						}
					} else {
						if (currentProgress > 1) {
							currentProgress--;
						} else {
							isIncrease = true;
							currentProgress++;
						}
					}
					// Angle as a percentage of 360: 250 gives 69.
					if (currentProgress==0) {
						percent =  getMemPercent(mContext)+"";
					} else {
						percent = currentProgress * 100 / 360 + "";
					}
					postInvalidate();
					// mSpeed milliseconds per degree sets the pace: 15 ms over 100 degrees is
					// about 1.5 s.
					try {
						Thread.sleep(mSpeed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Re-enables taps and restores a live reading; currentProgress 0 returns drawing
				// to usedMem.
				mProgress = 0;
				currentProgress = 0;
				isClick = false;
				isIncrease = false;
				percent = getMemPercent(mContext) + "";
				postInvalidate();
			}
		}.start();
	}

	/**
	 * 内存清理
	 */

	public static void cleanMemory(Context context) {
		ActivityManager activityManger = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = activityManger
				.getRunningAppProcesses();
		if (list != null)
			for (int i = 0; i < list.size(); i++) {
				ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
				String[] pkgList = apinfo.pkgList;
				if (apinfo.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
					for (int j = 0; j < pkgList.length; j++) {
						if (!getCurrentPackageName(context).equals(pkgList[j])) {
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
								activityManger
										.killBackgroundProcesses(pkgList[j]);
							else
								activityManger.restartPackage(pkgList[j]);
						}
					}
				}
			}
	}

	private static String getCurrentPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 获取当前内存百分比
	 */
	public static long getMemPercent(Context context) {
		// Integer percent of RAM in use: 4000 MB total with 1000 MB free gives 75.
		long mem_sum = getTotalMemory(context); // 获取系统总内存大小
		return ((mem_sum - getAvailMemory(context)) * 100
				/ mem_sum);
	}
	


	/**
	 * Sets the next sweep's start angle to current RAM usage without re-reading usedMem;
	 * invalidate must run on the UI thread.
	 */
	public void refreshMemory() {
		oldProgress = (totalMem - getAvailMemory(mContext)) * 360
				/ totalMem;
		currentProgress = 0;
		invalidate();
	}
}
