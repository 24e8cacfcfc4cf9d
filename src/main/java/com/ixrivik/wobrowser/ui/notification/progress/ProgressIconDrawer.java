/*
 * Draws a circular progress icon into a new bitmap: a gray ring as the track, then an arc over it
 * whose length follows the progress value and whose color follows its band. Icon size and line
 * width are in dp, scaled by the application's screen density.
 */
package com.ixrivik.wobrowser.ui.notification.progress;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ixrivik.wobrowser.MyApplication;

/**
 * 带进度的Icon绘制
 *
 */
public class ProgressIconDrawer {

    public final static String COLOR_HIGH = "#4ddb65"; //进度值较高的时候用的颜色：51-100
    public final static String COLOR_MEDIUM = "#f39700"; //进度值中等的时候用的颜色：26-50
    public final static String COLOR_LOW = "#fb4f4f"; //进度值较低的时候用的颜色：0-25
    public final static String COLOR_TRACK = "#b8b8b9";
    public final static int STROKE_WIDTH = 1; //绘制宽度
    public final static int SIZE_LARGE = 40;
    public final static int ICON_SIZE = 32;

    /**
     * 添加一个扇形绘制
     *
     * @param progress 进度值，0-100
     * @return 绘制好的进度图标
     */
    public static Bitmap drawProgressIcon(int progress) {
        // The icon is 32 dp in pixels; at density 2 this gives a 64x64 bitmap.
        int size = (int) (ICON_SIZE * MyApplication.getInstance().getDensity());
        int width = size;
        int height = size;
        Bitmap bmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas baseCanvas = new Canvas(bmap); //创建画布
        Paint paintArc = new Paint();
        paintArc.setAntiAlias(true);//抗锯齿
        paintArc.setStyle(Paint.Style.STROKE);//绘制中空的圆
        paintArc.setDither(true);//防抖动
        int realLineSize = (int) (STROKE_WIDTH * MyApplication.getInstance().getDensity());
        paintArc.setStrokeWidth(realLineSize);//线宽
        paintArc.setColor(Color.parseColor(COLOR_TRACK));
        int center = width / 2;
        // The radius is pulled in by the line width so the stroke stays inside the bitmap; at
        // density 2 the center is 32 and the radius 30.
        int radius = center - realLineSize;
        baseCanvas.drawCircle(center, center, radius, paintArc);
        //修改画笔颜色
        if (progress <= 25) {
            paintArc.setColor(Color.parseColor(COLOR_LOW));
        } else if (progress <= 50) {
            paintArc.setColor(Color.parseColor(COLOR_MEDIUM));
        } else {
            paintArc.setColor(Color.parseColor(COLOR_HIGH));
        }
        // The oval has the same inset as the track circle, so the arc lies on top of the ring.
        RectF rectOval = new RectF(realLineSize, realLineSize, width - realLineSize, height - realLineSize);
        float angle = progress / 100f * 360;
        // The arc always ends at the top (270 degrees); for progress 25 the angle is 90, so it
        // runs from 180 (left side) up to the top.
        float startAngle = 270 - angle;
        float sweepAngle = angle;
        baseCanvas.drawArc(rectOval, startAngle, sweepAngle, false, paintArc);
        return bmap;
    }

}
