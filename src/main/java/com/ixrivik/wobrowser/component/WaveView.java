/*
 * A View that draws two translucent filled wave shapes whose level follows a progress value from 0
 * to 100. A thread started in the constructor ticks every 100 ms, advances a phase index through
 * two offset tables and rebuilds both paths while holding the view's lock. It then messages a
 * Handler on the constructing thread, which invalidates the view. onDraw recomputes the wave level
 * and paints both paths under the same lock. Colours come from XML attributes and default to
 * white. Detaching from the window stops the thread.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.ixrivik.wobrowser.R;

/**
 * 波浪效果的进度条
 */
public class WaveView extends View {

    /** 波浪的路径 */
	private Path frontPath = new Path(), backPath = new Path();

    /** 画笔 */
	private  Paint frontPaint = new Paint(), backPaint = new Paint();

    /** 前景透明度 */
	private final int frontAlpha = 50;
	
	/** 背景透明度 */
	private final int backAlpha = 30;
	
	/** 前景色 */
	private final int defaultFrontColor = Color.WHITE;
	
	/** 背景色 */
	private final int defaultBackColor = Color.WHITE;

    /* 默认模式 */
	private final int defaultMode = 0;
	
	/** 进度 */
	private int progress;

    /* 当前相位*/
	private int phase = 0;

    /** 波浪偏移 */
	private float[] frontWaveOffsets = { 1.5f, 2f, 2.5f, 3f, 3.5f, 4f, 4.5f, 5f, 5.5f, 6f, 6.5f, 7f, 7.5f, 8f, 8.5f, 9f, 9.5f,
		10f, 10.5f, 11f, 11.5f, 12f, 12.5f, 13f, 13.5f, 14f, 14.5f, 15f, 15.5f, 16f, 16.5f, 17f, 17.5f, 18f, 18.5f,
		19f, 19.5f, 20f, 20.5f, 21f, 21.5f, 22f, 22.5f, 23f, 23.5f, 24f, 24.5f, 25f, 25.5f, 26f, 25.469612f, 24.936907f,
		24.375708f, 23.804106f, 23.272884f, 22.717838f, 22.185139f, 21.634232f, 21.089384f, 20.57109f, 19.990925f,
		19.41971f, 18.889145f, 18.29396f, 17.757067f, 17.174246f, 16.607258f, 16.057583f, 15.539549f, 14.972029f, 14.440879f,
		13.883532f, 13.358805f, 12.847078f, 12.265658f, 11.7357855f, 11.228427f, 10.720737f, 10.145882f, 9.637184f, 9.089122f,
		8.514334f, 7.995496f, 7.482301f, 6.907622f, 6.399367f, 5.8826733f, 5.318535f, 4.807485f, 4.2638555f, 3.7463584f,
		3.1917238f, 2.68992f, 2.118116f, 1.596749f, 1.089212f, 0.5654556f, 0.013689734f, -0.509612f, -1.0505137f };

	/**
	 * Indexed with the same phase as frontWaveOffsets, which alone decides when phase wraps, so
	 * this table must be at least as long.
	 */
	private float[] backWaveOffsets = { 4.5f, 5f, 5.5f, 6f, 6.5f, 7f, 7.5f, 8f, 8.5f, 9f, 9.5f, 10f, 10.5f, 11f, 11.5f, 12f, 12.5f,
			13f, 13.5f, 14f, 14.5f, 15f, 15.5f, 16f, 16.5f, 17f, 17.5f, 18f, 18.5f, 19f, 19.5f, 20f, 20.5f, 21f,
			21.5f, 22f, 22.5f, 23f, 23.5f, 24f, 24.5f, 25f, 25.5f, 26f, 26.5f, 27f, 27.5f, 28f, 28.5f, 29f, 28.433153f,
			27.924328f, 27.401146f, 26.88904f, 26.355553f, 25.840899f, 25.30798f, 24.737104f, 24.142794f, 23.630413f,
			23.121172f, 22.574392f, 22.051369f, 21.515535f, 20.93495f, 20.357899f, 19.817375f, 19.288565f, 18.709202f,
			18.18553f, 17.651005f, 17.069977f, 16.517073f, 15.94023f, 15.42995f, 14.885934f, 14.370088f, 13.824445f,
			13.230036f, 12.640225f, 12.082165f, 11.494119f, 10.986025f, 10.465705f, 9.866534f, 9.293761f, 8.783006f,
			8.1871195f, 7.588639f, 7.0171866f, 6.4263854f, 5.898551f, 5.311175f, 4.7600684f, 4.2139015f, 3.6422157f,
			3.0520093f, 2.4777887f, 1.9236779f, 1.3584205f };
    /*默认波长*/
	private final int waveLength = 60;

	/* 波幅, 默认3px */
	private final int amplitude = 3;
	
	/**
	 * 波浪X轴的距离，value越小则波浪的X轴的距离越小，且波浪也越平滑
	 */
	private final float xStep = .5f;
	

	/** 超出右边界继续绘制的宽度 */
	private final float extraWidth = 30f;
	
	/**
	 * 波浪的起始位置
	 */
	private int waveTop;

	private boolean running = true;

	private Thread waveThread;

	/**
	 * Uses R.attr.waveViewStyle as the default style attribute.
	 */
	public WaveView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.waveViewStyle);
	}

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WaveView, defStyle, 0);
		// The colour fields are declared further down but must be set here, before initPaints
		// reads them.
		frontColor = a.getColor(R.styleable.WaveView_above_wave_color, defaultFrontColor);
		
		backColor = a.getColor(R.styleable.WaveView_blow_wave_color, defaultBackColor);

		progress = a.getInt(R.styleable.WaveView_progress, 0);
		a.recycle();

		initPaints();
		// Animation starts at construction, before the view is attached or measured.
		waveThread = new WaveThread();
		waveThread.start();

	}

    /**
     * 初始化画笔
     */
	private void initPaints() {

		frontPaint.setColor(frontColor);
		frontPaint.setAlpha(frontAlpha);
		frontPaint.setStyle(Paint.Style.FILL);
		frontPaint.setAntiAlias(true);
		

		backPaint.setColor(backColor);

		backPaint.setAlpha(backAlpha);
		backPaint.setStyle(Paint.Style.FILL);
		backPaint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
			// Level measured from the top; e.g. height 200 and progress 30 give 200 * 0.7 = 140.
			// Progress 0 puts the wave at the bottom and 100 at the top.
			waveTop =(int)(getHeight() * (1.0f - progress / 100.0f));
			// Same monitor as the synchronized updateWavePaths, so a path is never drawn while the
			// thread is rebuilding it.
			synchronized (this) {
				canvas.drawPath(backPath, backPaint);
				canvas.drawPath(frontPath, frontPaint);
			}
	}
	private int backColor;
	private int frontColor;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	setMeasuredDimension(
    			measureSize(widthMeasureSpec, true),
    			measureSize(heightMeasureSpec, false)
				);
    }
    
    
    /**
     * EXACTLY uses the given size. Otherwise the suggested minimum plus padding is used, and under
     * AT_MOST the width widens to the limit while the height is capped by it. E.g. with a minimum
     * of 0, padding 20 and AT_MOST 480 wide and 800 high, the result is 480x20.
     */
    private int measureSize(int measureSpec, boolean isWidth){
    	int mode = MeasureSpec.getMode(measureSpec);
    	int size = MeasureSpec.getSize(measureSpec);
    	
    	int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
    	
    	int realSize = 0;
    	if(mode == MeasureSpec.EXACTLY){
    		realSize = size;
    	} else {
    		realSize = (isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight()) + padding;
    		if(mode == MeasureSpec.AT_MOST){
    			realSize = isWidth ? Math.max(realSize, size) : Math.min(realSize, size);
    		}
    	}
    	
    	return realSize;
    	
    }
    
	/**
	 * 设置波浪的位置
	 */
	private synchronized void updateWavePaths() {

		frontPath.reset();
		backPath.reset();

		frontPath.moveTo(0, getHeight());
		// A point every xStep * waveLength = 30 px until x passes width + 30. Each y is waveTop ±
		// 3 px from the cosine of the phase offset plus i. E.g. width 300 gives i up to 5.5, or 12
		// points.
		for (float i = 0; i * waveLength <= getWidth() + extraWidth; i += xStep) {
			frontPath.lineTo(i * waveLength, (float) (amplitude * Math.cos(frontWaveOffsets[phase] + i)) + waveTop);
		}
		// Ends below the bottom edge; the FILL style closes the shape back to the start point.
		frontPath.lineTo(getWidth(), getHeight()+10);

		backPath.moveTo(0, getHeight()+10);
		for (float i = 0; i * waveLength <= getWidth() + extraWidth; i += xStep) {
			backPath.lineTo(i * waveLength, (float) (amplitude * Math.cos(backWaveOffsets[phase] + i)) + waveTop);
		}
		backPath.lineTo(getWidth(), getHeight()+10);
		
	}
    /**
     * 设置进度
     * @param progress 进度，超过100按100处理
     */
	public void setProgress(int progress) {
		// Values above 100 are capped. No redraw is requested here; onDraw picks up the level and
		// the thread's next tick rebuilds the paths with it.
		this.progress = progress > 100 ? 100 : progress;
	}

	class WaveThread extends Thread {

		@Override
		public void run() {

			while (running) {

				try {
					// A 100 ms pause gives roughly ten frames per second.
					sleep(100);
					phase++;
					// Wraps at the front table's length so the phase index stays within both
					// tables.
					if(phase == frontWaveOffsets.length)
						phase = 0;
					updateWavePaths();
					// The thread cannot touch the view; invalidation is handed to the Handler's
					// thread.
					handler.sendEmptyMessage(refreshMessage);
				} catch (InterruptedException e) {
				}

			}
		}
	}

	private final int refreshMessage = 100;

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == refreshMessage) {
				invalidate();
			}
			// Returning false also lets the Handler's own handleMessage run.
			return false;
		}
	});

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing the flag ends the loop; the interrupt wakes the sleep at once, and the
		// swallowed exception lets the loop re-check the flag.
		running = false;
		waveThread.interrupt();
	}
}
