/*
 * Draws a 270-degree ring gauge of RAM or external storage use and kills background processes on
 * click while animating the ring. totalMem is read once in the constructor, while the used amount
 * is read again on every draw. cleanMemory starts two threads: one kills processes and stores the
 * new angle in mProgress, the other walks currentProgress down and back up with postInvalidate
 * until it meets mProgress. A currentProgress of 0 tells drawDefineView to show the live reading.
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
public class CustomMemView extends View implements View.OnClickListener {

	private static final String TAG = "CustomMemView";
	// 画笔
	private Paint mPaint;
	// 圆环的颜色
	private int mFirstColor;
	// 圆环进度的颜色
	private int mSecondColor;
	// 圆环的宽度
	private int mCircleWidth;
	// 圆环进度速度
	private int mSpeed;
	// 当前进度
	private volatile long mProgress;
	private float center_x;
	private float center_y;
	private float bigTextsize; // 大字体
	private float normalTextsize; // 小字体
	private String title; // 说明类型： 内存、存储卡
	private float circleRadius; // 圆环半径

	/**
	 * Cleared by the animation thread when it ends; while set, clicks only show a toast.
	 */
	private volatile boolean isClick = false;
	/**
	 * Start angle of the animation, 0 to 270 degrees; cleanMemory keeps the lower of the stored
	 * and current value.
	 */
	private volatile long oldProgress = 0; // 需要清理的进度
	/**
	 * Written by the animation thread and read by onDraw on the UI thread; 0 means show the live
	 * reading.
	 */
	private volatile long currentProgress = 0; // 当前的进度
	private volatile boolean isIncrease = false; // 是否增加
	private long totalMem = -1;// 总内存大小，会根据类型显示为对应的内存值
	private int type; // 读取内存:1; 读取sdcard:0
	private Context mContext;

	@Override
	protected void onDraw(Canvas canvas) {
		drawDefineView(canvas, currentProgress);
	}

	/**
	 * 刷新内存
	 */
	public void refreshMemory() {
		// Used memory as a sweep angle: 4000 MB total with 1000 free gives 3000 * 270 / 4000 = 202
		// degrees.
		this.oldProgress = (this.totalMem - getAvailMemory(mContext)) * 270
				/ this.totalMem;
		this.currentProgress = 0;
		this.invalidate();
	}

	/**
	 * 绘制View
	 * 
	 * @param canvas
	 *            cv
	 * @param cureentProgress
	 *            自定义进度
	 */
	public void drawDefineView(Canvas canvas, long cureentProgress) {

		// Half the width is used for both x and y, so the ring fits a square as wide as the view,
		// inset by half the stroke.
		int centre = getWidth() / 2; // 获取圆心的x坐标
		int radius = centre - mCircleWidth / 2;// 圆环的半径

		long userdMemory = 0;// 已使用内存大小，会根据类型显示为对应的内存值

		if (type == 1) {
			userdMemory = (totalMem - getAvailMemory(mContext));
			NewLog.debug(TAG, "已使用内存大小：" + userdMemory);
		} else {
			userdMemory = totalMem - MemoryStatus.getAvailableExternalMemorySize();
		}
		// 来构造方形
		mPaint.setAntiAlias(true); // 消除锯齿
		// 设置画笔颜色
		mPaint.setColor(mSecondColor);
		mPaint.setStrokeWidth(mCircleWidth); // 设置圆环的宽度
		mPaint.setStyle(Paint.Style.STROKE); // 设置空心
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius,
				centre + radius); // 设置进度是实心还是空心--用于定义的圆弧的形状和大小的界限

		// 根据进度画圆弧
		canvas.drawArc(oval, 135, 270, false, mPaint); // 根据进度画圆弧

		// 设置画笔颜色
		mPaint.setColor(mFirstColor);
		
		if (type == 1) { // 内容
			// Zero means no animation is running, so the arc shows real use, truncated, e.g. 202
			// degrees for 3000 of 4000 MB.
			if (cureentProgress == 0) {
				canvas.drawArc(oval, 135, totalMem != 0 ? 270 * userdMemory
						/ totalMem : 0, false, mPaint);
			} else {
				canvas.drawArc(oval, 135, cureentProgress, false, mPaint);
			}
		} else { // 存储
			canvas.drawArc(oval, 135, totalMem != 0 ? 270 * userdMemory
					/ totalMem : 0, false, mPaint);
		}

		// 绘制中心最大数字
		mPaint.setTextSize(bigTextsize);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(0);
		mPaint.setStyle(Paint.Style.FILL);
		String percentText = "";
		if (type == 1) {
			// The live percent re-reads /proc/meminfo through getMemPercent; an animated angle
			// maps back, e.g. 135 degrees gives 100 * 135 / 270 = 50.
			if (cureentProgress == 0)
				percentText = getMemPercent(mContext) + "";
			else
				percentText = 100 * cureentProgress / 270 + "";
		} else {
			percentText = totalMem != 0 ? String.valueOf(100 * userdMemory
					/ totalMem) : String.valueOf("0");
		}
		// Width is estimated as one text size per character, not measured; shifting left by a
		// third of it roughly centres the digits.
		float textWidth = bigTextsize * percentText.length();
		canvas.drawText(percentText, centre - textWidth / 3, centre, mPaint);// 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

		// 绘制百分号
		mPaint.setTextSize(normalTextsize); // 字体大小
		canvas.drawText("%", centre + bigTextsize * 2 / 3, centre - bigTextsize
				/ 2, mPaint);

		// 绘制说明标题
		percentText = formatMemSize(userdMemory) + "/"
				+ formatMemSize(totalMem);
		String desText = (type == 1 ? "内存:" : "存储卡:") + percentText;
		// Caption width is estimated from the character count of the sizes only, divided by 2.6;
		// the label prefix is not counted.
		float subWidth = normalTextsize * (percentText.length() / 2.6f);
		canvas.drawText(desText, centre - subWidth, centre + 2 * normalTextsize,
				mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public CustomMemView(Context context) {
		this(context, null);
	}

	public CustomMemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomMemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.CustomMemView, defStyle, 0);
		mContext=context;
		int n = a.getIndexCount();

		// Registering itself as click listener means onClick receives this view and branches on
		// the id it has in the layout.
		this.setOnClickListener(this);

		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			// Cases are styleable indices; only attributes given a value are listed, so unset
			// fields keep Java defaults such as mSpeed 0 and type 0.
			switch (attr) {

			case 0: // 第一种颜色
				mFirstColor = a.getColor(attr, Color.GREEN); // 默认值为绿色
				break;
			case 1: // 第二种颜色
				mSecondColor = a.getColor(attr, Color.RED); // 默认颜色为红色
				break;
			case 2: // 宽度
				mCircleWidth = a.getDimensionPixelSize(
						attr,
						(int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_PX, 20,
								getResources().getDisplayMetrics())); // 默认为20
				break;
			case 3: // 移动速度
				mSpeed = a.getInt(attr, 15); // 默认为15
				break;
			case 4: // 说明标题
				title = a.getString(attr);
				break;
			case 5: // 大字体
				bigTextsize = a.getDimension(attr, diptopx(mContext, 50)); // 默认值为50dp
				break;
			case 6: // 小字体
				normalTextsize = a.getDimension(attr, diptopx(mContext, 14));// 默认值为14dp
				break;
			case 7: // 区域半径
				circleRadius = a.getDimension(attr, diptopx(mContext, 35));// 默认值为35dp
				break;
			case 8: // 使用类型
				type = a.getInt(attr, 0);// 默认值为存储卡
				break;
			}
		}
		a.recycle();

		mPaint = new Paint();
		if (type == 1) {
			totalMem = getTotalMemory(mContext);
			NewLog.debug(TAG, "总内存大小："+this.totalMem);
		} else {
			totalMem = MemoryStatus.getTotalExternalMemorySize();
			
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	private float diptopx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Example: 50 dip at density 2.0 gives 100.5 px; the 0.5 stays because the float is not
		// rounded.
		return dip * density + 0.5f;
	}

	/**
	 * 获取可用内存
	 * 
	 * @return
	 */
	public static long getAvailMemory(Context context) {// 获取android当前可用内存大小

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// availMem is in bytes; integer division truncates to whole MB, e.g. 1,572,864,000 bytes
		// gives 1500.
		am.getMemoryInfo(mi);
		// mi.availMem; 当前系统的可用内存

		return mi.availMem / (1024 * 1024);// 将获取的内存大小规算成MB
	}

	/**
	 * 获取总内存
	 * 
	 * @return
	 */
	private static long getTotalMemory(Context context) {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] arrayOfString;
		long initial_memory = 0;

		try {
			FileReader localFileReader = new FileReader(memInfoPath);
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			// The first line is normally like 'MemTotal:  3923456 kB', which splits on whitespace
			// into label, number and unit; 3923456 kB becomes 3831 MB below.
			firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

			if (!TextUtils.isEmpty(firstLine)) {
				arrayOfString = firstLine.split("\\s+");
				NewLog.debug(TAG, "字符串类型内存总大小："+arrayOfString[1]);
				initial_memory = Long.valueOf(arrayOfString[1]).longValue();// 获得系统总内存，单位是KB
			}
			localBufferedReader.close();

		} catch (Exception e) {

		}
		// A read or parse failure is swallowed, so the result is then 0.
		return initial_memory / 1024;
	}

	/**
	 * 格式化内存的显示单位,M,G
	 * 
	 * <pre>
	 * 内存不小于1024M时显示为G，否则显示为M
	 * </pre>
	 * 
	 * @param memsize
	 * @return
	 */
	public static String formatMemSize(long memsize) {

		String memSizeString = "0KB";
		// Input is in MB: 3831 gives '3.74G' and 512 gives '512M'; the default locale picks the
		// decimal separator.
		if (memsize / 1024 >= 1 ) {
			memSizeString = String.format("%.2fG", (float)memsize/1024);
		} else {
			memSizeString = String.format("%dM", memsize);
		}

		return memSizeString;
	}

	// -------------------------------------------------
	// getter 和 setter 方法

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

	// 清理后台进程并更新进度
	public void startCleanMemory() {
		new Thread() {
			public void run() {
				// The post-clean use is then stored as an angle in mProgress, which the animation
				// thread polls to know where to stop.
				CustomMemView.cleanMemory(mContext);
				// 进行进度更新
				mProgress = 270 * (totalMem - getAvailMemory(mContext))
						/ totalMem;
			}
		}.start();
	}

	// 加入进度
	public void showProgress() {
		new Thread() {
			@Override
			public void run() {
				// From the start angle the value steps down to 1, never 0, then up to oldProgress
				// and back, stopping when it equals mProgress; with mProgress already 150 and a
				// start of 200 it stops on the way down, and while mProgress is still 0 it keeps
				// bouncing.
				currentProgress = oldProgress;
				while (true) {
					// The clamp keeps the target inside the bounce range, which tops out at
					// oldProgress; a higher target would never be met.
					if (mProgress > oldProgress) {
						mProgress = oldProgress;
					}
					if (currentProgress == mProgress) {
						// Zeroing makes the last redraw show the live reading and clears isClick
						// for the next click.
						mProgress = 0;
						currentProgress = 0;
						isClick = false;// 还原
						isIncrease = false;
						postInvalidate();
						break;
					}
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
							currentProgress = currentProgress + 1;
						}
					}

					postInvalidate();

					try {
						Thread.sleep(mSpeed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 清理内存
	 * 
	 * @param context
	 */
	public static void cleanMemory(Context context) {
		ActivityManager activityManger = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> apps = activityManger
				.getRunningAppProcesses();
		if (apps == null)
			return;
		for (int i = 0; i < apps.size(); i++) {
			ActivityManager.RunningAppProcessInfo apinfo = apps.get(i);
			String[] pkgList = apinfo.pkgList;
			// Larger importance values are less important, so only service, cached and background
			// processes are chosen; this app's own package is skipped.
			if (apinfo.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
				for (int j = 0; j < pkgList.length; j++) {
					if (!getCurrentPackageName(context).equals(pkgList[j])) {
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
							activityManger.killBackgroundProcesses(pkgList[j]);
						} else
							activityManger.restartPackage(pkgList[j]);
					}
				}
			}
		}
	}

	/**
	 * 当前的包名
	 * 
	 * @param context
	 * @return
	 */
	private static String getCurrentPackageName(Context context) {
		return context.getPackageName();
	}


	@Override
	public void onClick(View v) {


		switch (v.getId()) {
		case R.id.mem_clean:
			cleanMemory();
			break;
		case R.id.garbage_clean:
			cleanGarbage();
			break;

		}


	}

	public void cleanGarbage() {
		mContext.startActivity(new Intent(mContext, ClearWasteActivity.class));
		LogPush.sendLog4FirstOpen("clickEvent00104");
	}
	/**
	 * 清理内存
	 */
	public void cleanMemory() {

		// A run ends only when the animation thread clears isClick; the click event is logged
		// either way.
		if (!isClick) {
			isClick = true;
			long currentMem = (totalMem - getAvailMemory(mContext)) * 270
					/ totalMem;
			if (oldProgress == 0 || currentMem < oldProgress) { // 当前使用内存小于原来
				oldProgress = currentMem;
			}
			currentProgress = 0;
			showProgress();
			// 清理内存
			startCleanMemory();
		} else {
			Toast.makeText(mContext, "内存清理中", Toast.LENGTH_SHORT).show();
		}

		LogPush.sendLog4FirstOpen("clickEvent00103");
	}

	/**
	 * 获取内存使用率
	 */
	public static long getMemPercent(Context context) {

		long totalMemory = getTotalMemory(context);

		long avail = getAvailMemory(context);

		// Both in MB: 3831 total and 1200 free give 2631 * 100 / 3831 = 68; a total of 0 from a
		// failed read throws ArithmeticException.
		return (totalMemory - avail) * 100 / totalMemory;
	}

	public static long getRemainMemPercent(Context context) {

		long totalMemory = getTotalMemory(context);

		long avail = getAvailMemory(context);

		// The same inputs give 31, so after truncation the two percents can sum to less than 100.
		return avail * 100 / totalMemory;
	}

}
