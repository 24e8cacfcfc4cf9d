package com.ixrivik.wobrowser.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright (0 at the bottom) for the video player's volume. Dragging sets the
 * progress and tells the VolumeChangeListener; refresh() redraws after the progress is set from
 * outside.
 */
public class VerticalSeekBar extends SeekBar {

	/** Told of each progress the user drags to. */
	public interface VolumeChangeListener {
		void onChangeListener(int progress);
	}

	private VolumeChangeListener listener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSeekBarListener(VolumeChangeListener listener) {
		this.listener = listener;
	}

	/** Lays the bar out again at its current progress. */
	public void refresh() {
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int height = getHeight();
			if (height <= 0) {
				return true;
			}
			int progress = getMax() - (int) (getMax() * event.getY() / height);
			progress = Math.max(0, Math.min(getMax(), progress));
			setProgress(progress);
			refresh();
			if (listener != null) {
				listener.onChangeListener(progress);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
