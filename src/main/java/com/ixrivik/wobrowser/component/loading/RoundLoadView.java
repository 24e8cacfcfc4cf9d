/*
 * Draws one filled blue circle centred in the view, with a radius that starts at 15 and changes at
 * run time. An animator reaches the public Float setter through the name returned by
 * getAttributeName. That setter hands off to the private float setter, which stores the radius and
 * invalidates the view so onDraw repaints at the new size.
 */
package com.ixrivik.wobrowser.component.loading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * @package com.ixrivik.wobrowser.component.loading
 * @description 小球控件
 */
public final class RoundLoadView extends View {
    private static final String TAG = "RoundLoadView";

    /** 属性名 */
    private final String mAttributeName = "radius";

    /** 画笔 */
    private Paint mPaint;

    /** 小球半径 */
    private float radius;

    /**
     * @description 构造函数
     */
    public RoundLoadView(Context context) {
        this(context, null);
    }

    /**
     * @description 构造函数
     */
    public RoundLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** 初始化 */
    private void init() {
        // The paint is built once here and reused by every draw pass.
        mPaint = getPaint();
        radius = resetRadius();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawRound(canvas);
    }

    /** 重置小球半径 */
    private float resetRadius() {
        return Float.parseFloat("15");
    }

    /** 获取画笔 */
    private Paint getPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#0091EA"));
        // 描边
        paint.setStyle(Paint.Style.STROKE);
        // 填充
        paint.setStyle(Paint.Style.FILL);
        // 抗锯齿
        paint.setAntiAlias(true);
        return paint;
    }

    /** 绘制小球 */
    private void drawRound(Canvas canvas) {
        // The centre comes from the current size using integer division, so a 31-pixel width gives
        // x = 15.
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        canvas.drawCircle(x, y, radius, mPaint);
    }

    /** 重置属性值 */
    private void setRadius(float radius) {
        this.radius = radius;

        // Without invalidate, the new radius would only appear at the next unrelated redraw.
        invalidate();
    }

    /** 属性动画通过反射调用的公开入口 */
    public void setRadius(Float radius) {
        // Unboxing here throws NullPointerException if null is passed.
        setRadius(radius.floatValue());
    }

    /** 获取属性名 */
    public String getAttributeName() {
        // The value "radius" must stay matched to the setRadius setter name, or an animator given
        // this name finds no setter.
        return mAttributeName;
    }
}
