/*
 * Draws a square ring-style progress badge into a new bitmap: a gray outline circle, then a
 * colored arc whose length is the progress share of a full turn and whose color goes from red to
 * yellow to green as progress rises. Sizes are dp values scaled by the application density factor.
 */
package com.ixrivik.wobrowser.ui.notification.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ixrivik.wobrowser.MyApplication;

public class ProgressImageUtil {

	public static final String COLOR_RED = "#fb4f4f";
	public static final String COLOR_GREEN = "#4ddb65";
	public static final String COLOR_YELLOW = "#f39700";
	public static final String COLOR_GRAY = "#b8b8b9";
	
	/* dp */
	public static final int WIDTH_BIG_MODE=40;
	public static final int WIDTH_SMALL_MODE=32;
	public static final int LINE_SIZE = 1;
    
	/**
	 * Worked example: progress 25 gives a 90 degree sweep that starts at 180 (left) and ends at
	 * 270 (top), drawn red. Values 26 to 50 are drawn yellow and anything above 50 green.
	 */
	public static Bitmap getProgressBitmap(int progress) {
		int width = (int) (WIDTH_SMALL_MODE * MyApplication.getInstance()
				.getDensity());
		int height = width;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setDither(true);
		int realLineSize = (int) (LINE_SIZE * MyApplication.getInstance()
				.getDensity());
		paint.setStrokeWidth(realLineSize);
		paint.setColor(Color.parseColor(COLOR_GRAY));

		canvas.drawCircle(width / 2, height / 2, width / 2 - realLineSize, paint);
		
		if (progress <= 25) {
			paint.setColor(Color.parseColor(COLOR_RED));
		}else if(progress>25&&progress<=50){
			paint.setColor(Color.parseColor(COLOR_YELLOW));
		} else {
			paint.setColor(Color.parseColor(COLOR_GREEN));
		}
		// The oval is inset by the stroke width on every side, which matches the gray circle's
		// radius of half the width minus the stroke.
		RectF oval = new RectF(realLineSize, realLineSize, width - realLineSize,
				height - realLineSize);
		
		// 进度弧线从顶部开始逆时针绘制
		float angel = progress / 100f * 360;
		canvas.drawArc(oval, 270 - angel, angel, false, paint);
		
		return bitmap;
	}
}
