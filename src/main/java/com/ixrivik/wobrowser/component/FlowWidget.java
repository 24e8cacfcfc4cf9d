/*
 * Draws a two-part gauge: an upper arc for the first value and a lower arc for the second, each
 * filled in white in proportion to current/total. A centre circle shows the sum of both current
 * values, and a dot and value label mark each arc's end. initData and refresh start worker threads
 * that step the shared FlowEntity fields every 10 ms and call postInvalidate, so onDraw redraws
 * from whatever values the threads have reached. mThreadNum counts running animations: both entry
 * points do nothing while it is non-zero, and each runnable decrements it when it reaches its
 * target.
 */
package com.ixrivik.wobrowser.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class FlowWidget extends View {

	private static final String LABEL_3G = "3G流量剩余";

	private static final String LABEL_WO = "沃流量剩余";

	private static final String LABEL_TOTAL = "总流量剩余";

	private Paint mPaint;

	private int mCenterX;
	private int mCenterY;
	private int mRadius;

	/**
	 * Degrees left empty at each end of both arcs, so each arc spans 180 - 2 * 10 = 160 degrees;
	 * getAngle scales values into that span.
	 */
	private static final int mAngle = 10;

	private int mTextSize;

	private FlowEntity mFirstVaule;

	private FlowEntity mSecondValue;

	/**
	 * Incremented before each thread starts, so an initData or refresh call made while an
	 * animation runs is ignored.
	 */
	private AtomicInteger mThreadNum = new AtomicInteger(0);

	@SuppressLint("Recycle")
	public FlowWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mFirstVaule = new FlowEntity(1, 0);
		mSecondValue = new FlowEntity(1, 0);
		mPaint = new Paint();
	}

	public FlowWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowWidget(Context context) {
		this(context, null);
	}


	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Geometry is recomputed on every draw from the current size. Example: height 440 gives
		// text size 20, gauge radius 220 - 60 = 160 and centre circle radius 220 - 120 = 100.
		mCenterX = getWidth() / 2;
		mCenterY = getHeight() / 2;

		mTextSize = getHeight() / 22;

		mRadius = mCenterY - mTextSize * 3;

		mPaint.setAntiAlias(true);

		mPaint.setColor(Color.parseColor("#007cdc"));
		mPaint.setStyle(Paint.Style.FILL);

		int centercirclue = mCenterY - mTextSize * 6;
		canvas.drawCircle(mCenterX, mCenterY, centercirclue, mPaint);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1f);
		mPaint.setColor(Color.parseColor("#42a0de"));

		mPaint.setStrokeWidth(5f);
		RectF rect = new RectF(mCenterX - mRadius, mCenterY - mRadius,
				mCenterX + mRadius, mCenterY + mRadius);
		// Canvas angles run clockwise from three o'clock, so the first track runs from 190 to 350
		// (upper half) and the second from 10 to 170 (lower half).
		canvas.drawArc(rect, 180 + mAngle, 180 - 2 * mAngle, false, mPaint);
		canvas.drawArc(rect, mAngle, 180 - 2 * mAngle, false, mPaint);

		mPaint.setColor(Color.WHITE);

		// 因为没有流量，画流量圈有个稍线会盖住红点，所以用角度是否为零判定
		if (mFirstVaule.getAngle() != 0) {
			canvas.drawArc(rect, 180 + mAngle, mFirstVaule.getAngle(), false,
					mPaint);
		}
		if (mSecondValue.getAngle() != 0) {
			canvas.drawArc(rect, mAngle, mSecondValue.getAngle(), false, mPaint);
		}

		mPaint.setTextSize(mTextSize);
		mPaint.setStyle(Paint.Style.FILL);

		canvas.drawText(LABEL_3G, mCenterX - centercirclue - mTextSize * 6,
				mCenterY + mTextSize / 2, mPaint);

		canvas.drawText(LABEL_WO, mCenterX + centercirclue + mTextSize,
				mCenterY + mTextSize / 2, mPaint);

		mPaint.setTextSize(mTextSize * 7 / 3);
		String str = new StringBuilder().append(
				mFirstVaule.currValue + mSecondValue.currValue).toString();
		// Shifts the number left by about 0.3 of the large text size per character, roughly half
		// its width, to centre it on mCenterX.
		canvas.drawText(str,
				mCenterX - mTextSize * 7 / 3 * str.length() * 3 / 10, mCenterY
						+ mTextSize / 2, mPaint);

		mPaint.setTextSize(mTextSize);
		canvas.drawText("MB", mCenterX + mTextSize * 7 / 3 * 2 * 3 / 10,
				mCenterY + mTextSize / 2 - mTextSize * 7 / 3, mPaint);

		mPaint.setTextSize(mTextSize);
		canvas.drawText(LABEL_TOTAL, mCenterX - mTextSize * LABEL_TOTAL.length() / 2,
				mCenterY + mRadius / 3, mPaint);

		String value = new StringBuilder().append(mFirstVaule.currValue)
				.append("MB").toString();

		int gapWidth = 0;

		// 控制字符串显示方向
		if (mFirstVaule.getAngle() >= 0 && mFirstVaule.getAngle() < 32) {
			gapWidth = mTextSize * value.length() * 3 / 5;
		} else if (32 <= mFirstVaule.getAngle() && mFirstVaule.getAngle() < 64) {
			gapWidth = mTextSize * value.length() * 3 / 5 / 4 * 3;
		} else if (64 <= mFirstVaule.getAngle() && mFirstVaule.getAngle() < 96) {
			gapWidth = mTextSize * value.length() * 3 / 5 / 2;
		} else if (96 <= mFirstVaule.getAngle()
				&& mFirstVaule.getAngle() < 128) {
			gapWidth = mTextSize * value.length() * 3 / 5 / 4;
		}
		mPaint.setTextSize(mTextSize * 3 / 4);
		// Uses the same point as the dot, at angle + 10 measured from the left going upward, and
		// places the label 35 pixels above it. For angle 80 the point is at 90 degrees, directly
		// above the centre, where the white arc from 190 with sweep 80 ends.
		canvas.drawText(
				value,
				Math.round(mCenterX
						- mRadius
						* Math.cos((mFirstVaule.getAngle() + mAngle) * Math.PI
								/ 180) - gapWidth),
				Math.round(mCenterY
						- mRadius
						* Math.sin((mFirstVaule.getAngle() + mAngle) * Math.PI
								/ 180)) - 35,
				mPaint);

		// 在流量圈上画小圆点
		canvas.drawCircle(Math.round(mCenterX - mRadius
				* Math.cos((mFirstVaule.getAngle() + mAngle) * Math.PI / 180)),
				Math.round(mCenterY - mRadius
						* Math.sin((mFirstVaule.getAngle() + mAngle) * Math.PI
								/ 180)), 10f, mPaint);

		// Keeps the 3/4 text size set for the first label. The lower arc mirrors the upper one, so
		// the gap grows as the dot moves from the right end toward the left, and angles of 128 and
		// above take the full width.
		value = new StringBuilder().append(mSecondValue.currValue).append("MB")
				.toString();

		// 控制字符串显示方向
		if (mSecondValue.getAngle() >= 0 && mSecondValue.getAngle() < 32) {
			gapWidth = 0;
		} else if (32 <= mSecondValue.getAngle()
				&& mSecondValue.getAngle() < 64) {
			gapWidth = mTextSize * value.length() * 3 / 5 / 4;
		} else if (64 <= mSecondValue.getAngle()
				&& mSecondValue.getAngle() < 96) {
			gapWidth = mTextSize * value.length() * 3 / 5 / 2;
		} else if (96 <= mSecondValue.getAngle()
				&& mSecondValue.getAngle() < 128) {
			gapWidth = mTextSize * value.length() * 3 / 5 / 4 * 3;
		} else {
			gapWidth = mTextSize * value.length() * 3 / 5;
		}

		canvas.drawText(
				value,
				Math.round(mCenterX
						+ mRadius
						* Math.cos((mSecondValue.getAngle() + mAngle) * Math.PI
								/ 180) - gapWidth),
				Math.round(mCenterY
						+ mRadius
						* Math.sin((mSecondValue.getAngle() + mAngle) * Math.PI
								/ 180) + mTextSize + 25),
				mPaint);

		// 在流量圈上画小圆点
		canvas.drawCircle(Math.round(mCenterX + mRadius
				* Math.cos((mSecondValue.getAngle() + mAngle) * Math.PI / 180)),
				Math.round(mCenterY + mRadius
						* Math.sin((mSecondValue.getAngle() + mAngle) * Math.PI
								/ 180)), 10f, mPaint);
	}

	/**
	 * Starts a rising animation only for non-zero values; a zero value leaves its entity as it
	 * was.
	 */
	public void initData(int firstTotal, int firstValue, int secondTotal,
			int secondValue) {
		if (mThreadNum.get() == 0) {
			if (firstValue != 0) {
				mThreadNum.incrementAndGet();
				new Thread(new InitRunnable(new FlowEntity(firstTotal,
						firstValue), mFirstVaule)).start();
			}
			if (secondValue != 0) {
				mThreadNum.incrementAndGet();
				new Thread(new InitRunnable(new FlowEntity(secondTotal,
						secondValue), mSecondValue)).start();
			}
		}

	}

	/**
	 * Always starts both threads, each draining its arc to empty and then filling it to the new
	 * value.
	 */
	public void refresh(int firstTotal, int firstValue, int secondTotal,
			int secondValue) {
		if (mThreadNum.get() == 0) {
			mThreadNum.addAndGet(2);
			new Thread(new RefreshRunnable(new FlowEntity(firstTotal,
					firstValue), mFirstVaule)).start();
			new Thread(new RefreshRunnable(new FlowEntity(secondTotal,
					secondValue), mSecondValue)).start();
		}
	}

	private class FlowEntity {
		public int totalValue;

		public int currValue;

		public int angle;

		public FlowEntity(int totalValue, int currValue) {
			this.totalValue = totalValue;
			this.currValue = currValue;
		}

		/**
		 * Maps currValue onto 0..160 degrees with integer division. Example: total 1000 and
		 * current 250 give 250 * 160 / 1000 = 40. A non-positive total or a negative current gives
		 * 0, and a current above the total is capped at 160.
		 */
		public int getAngle() {
			if (totalValue <= 0 || currValue < 0) {
				angle = 0;
			} else if (currValue > totalValue) {
				angle = 180 - 2 * mAngle;
			} else {
				angle = currValue * (180 - 2 * mAngle) / totalValue;
			}
			return angle;
		}

		public void setFlowEntity(FlowEntity flowEntity) {
			this.angle = flowEntity.angle;
			this.totalValue = flowEntity.totalValue;
			this.currValue = flowEntity.currValue;
		}
	}

	private class InitRunnable implements Runnable {

		private FlowEntity oldValue;

		private FlowEntity currValue;

		private int step;

		public InitRunnable(FlowEntity currFlowEntity, FlowEntity oldFlowEntity) {
			currValue = currFlowEntity;
			oldValue = oldFlowEntity;
			// Step is about one 160th of the total, at least 1. Example: total 1600 gives 10, so
			// climbing from 0 to 400 takes 40 ticks of 10 ms.
			step = currValue.totalValue / (180 - 2 * mAngle);
			if (step < 1)
				step = 1;
		}

		@Override
		public void run() {
			oldValue.totalValue = currValue.totalValue;
			while (true) {
				// Incremented before the check, so a target no more than one step above the start
				// finishes on the first pass. The exact target is then copied in for the final
				// frame.
				oldValue.currValue += step;
				if (oldValue.currValue < currValue.currValue) {
					postInvalidate();
				} else {
					oldValue.setFlowEntity(currValue);
					postInvalidate();
					mThreadNum.decrementAndGet();
					return;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class RefreshRunnable implements Runnable {

		private FlowEntity oldValue;

		private FlowEntity currValue;

		private boolean isUp = false;

		private int step;

		public RefreshRunnable(FlowEntity currFlowEntity,
				FlowEntity oldFlowEntity) {
			currValue = currFlowEntity;
			oldValue = oldFlowEntity;
			// Draining uses the old total's step. Once the arc reads 0 degrees, the step is
			// recomputed from the new total and negated, so the same subtraction then raises the
			// value.
			step = oldValue.totalValue / (180 - 2 * mAngle);
			if (step < 1)
				step = 1;
		}

		@Override
		public void run() {
			while (true) {
				oldValue.currValue -= step;
				// getAngle reaches 0 once current drops below total/160; this block can run again
				// on the first rising ticks while the angle is still 0, setting the same values.
				if (oldValue.getAngle() <= 0) {
					oldValue.totalValue = currValue.totalValue;
					step = currValue.totalValue / (180 - 2 * mAngle);
					if (step < 1)
						step = 1;
					step *= -1;
					isUp = true;

				}
				if (isUp) {
					// Checked in the same pass as the switch, so a target at or below the drained
					// value ends at once.
					if (oldValue.currValue >= currValue.currValue) {
						oldValue.setFlowEntity(currValue);
						step *= -1;
						postInvalidate();
						isUp = false;
						mThreadNum.decrementAndGet();
						return;
					}
				}
				postInvalidate();
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
