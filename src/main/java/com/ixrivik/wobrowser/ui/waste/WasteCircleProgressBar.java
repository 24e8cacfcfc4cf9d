/*
 * Draws a circular progress ring with status text inside the top-left square of side min(width,
 * height). It paints a white disc, a light grey ring and a blue arc whose sweep follows
 * progress/maxProgress. It then lays out centered text whose sizes scale with the square's height,
 * using a prepare or finish layout chosen by status. The progress methods clamp values and redraw,
 * and the increment and decrease methods also switch between a thick and a thin stroke.
 */
package com.ixrivik.wobrowser.ui.waste;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class WasteCircleProgressBar extends View {

	public static int CLEAR_PREPARE = 0;
	public static int CLEAR_FINISH = 1;

	// 最大进度
	private int maxProgress = 1000;
	// 当前进度
	private int progress = 0;
	// 进度条的宽度
	private int progressStrokeWidth = 51;

	private String waste = null;
	private String totalWaste = null;

	/**
	 * Any value other than CLEAR_PREPARE or CLEAR_FINISH draws the ring with no text.
	 */
	private int status = 0;

	public WasteCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private RectF oval = new RectF();
	private Paint paint = new Paint();

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = this.getWidth();
		int height = this.getHeight();
		if (width != height) {
			int min = Math.min(width, height);
			width = min;
			height = min;
		}

		// 设置画笔相关属性
		paint.setAntiAlias(true);
		canvas.drawColor(Color.TRANSPARENT);

		paint.setStrokeWidth(progressStrokeWidth);

		// Inset by half the stroke plus 4 px so the stroke stays inside the square. With a 300 px
		// square and stroke 51, integer 51 / 2 is 25, giving 29 to 271 on both axes.
		oval.left = (progressStrokeWidth / 2 + 4);
		oval.top = (progressStrokeWidth / 2 + 4);
		oval.right = (width - 4 - progressStrokeWidth / 2);
		oval.bottom = (height- 4 - progressStrokeWidth / 2);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#ffffff"));
		canvas.drawArc(oval, -90 , 360, false, paint); // 绘制白色圆圈，即进度条背景
				
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#ececec"));
		canvas.drawArc(oval, -90, 360, false, paint); // 绘制浅灰色圆圈，即进度条背景

		paint.setColor(Color.parseColor("#8acdf5"));
		// Starts at the top and sweeps clockwise, so progress 250 of 1000 gives a 90 degree arc.
		canvas.drawArc(oval, -90, 360 * ((float)progress/maxProgress), false, paint); // 根据进度画圆弧



		String text = "";
		paint.setStrokeWidth(1);
		
		// Text is centered by subtracting half its measured width from the middle. For a 300 px
		// square, the label is 25 px with baseline 120 + 12 = 132, and the waste amount is 50 px
		// with baseline 120 + 25 + 40 + 25 = 210.
		if (status == CLEAR_PREPARE) {
			text = "可清理垃圾";

			int textSize = height / 12;
			paint.setTextSize(textSize);

			int textWidth = (int) paint.measureText(text, 0, text.length());
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#000000"));
			canvas.drawText(text, width / 2 - textWidth / 2, (float)(height / 2.5 + textSize / 2), paint);

			int margin = 40;

			if (!TextUtils.isEmpty(waste)) {
				int wasteTextSize = height / 6;
				paint.setTextSize(wasteTextSize);

				textWidth = (int) paint.measureText(waste, 0, waste.length());
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.parseColor("#8acdf5"));
				canvas.drawText(waste, width / 2 - textWidth / 2, (float)(height / 2.5 + textSize
								+ margin + wasteTextSize / 2), paint);
			}
			
		} else if (status == CLEAR_FINISH) {
			text = "清理完成";

			int textSize = height / 14;
			paint.setTextSize(textSize);

			int textWidth = (int) paint.measureText(text, 0, text.length());
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#333333"));
			canvas.drawText(text, width / 2 - textWidth / 2, height / 4 + textSize / 2, paint);

			text = "本次成功清理";

			int secondTextSize = height / 13;
			paint.setTextSize(secondTextSize);

			textWidth = (int) paint.measureText(text, 0, text.length());
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#000000"));
			canvas.drawText(text, width / 2 - textWidth / 2, height / 4 + textSize
					+ 40 + secondTextSize / 2, paint);

			int margin = 60;
			// 未显示垃圾大小时不占高度
			int wasteTextSize = 0;
			if (!TextUtils.isEmpty(waste)) {
				wasteTextSize = height / 6;
				paint.setTextSize(wasteTextSize);

				textWidth = (int) paint.measureText(waste, 0, waste.length());
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.parseColor("#8acdf5"));
				canvas.drawText(waste, width / 2 - textWidth / 2, height / 4
						+ textSize + secondTextSize + margin + wasteTextSize / 2, paint);
			}

			if (!TextUtils.isEmpty(totalWaste)) {
				text = "累计清理" + totalWaste;

				textSize = height / 14;
				paint.setTextSize(textSize);

				textWidth = (int) paint.measureText(text, 0, text.length());

				int totalWasteTextWidth = (int) paint.measureText("累计清理", 0, "累计清理"
						.length());

				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.parseColor("#848484"));
				// The label is placed using the width of the combined string, and the total is
				// drawn right after it, shifted by the label's width. Together they read as one
				// centered line in two colors.
				canvas.drawText("累计清理", width / 2 - textWidth / 2, height / 4
						+ textSize + secondTextSize + wasteTextSize + (margin + 20)
						+ textSize / 2, paint);

				paint.setColor(Color.parseColor("#8acdf5"));
				canvas.drawText(totalWaste, width / 2 - textWidth / 2
						+ totalWasteTextWidth, height / 4 + textSize
						+ secondTextSize + wasteTextSize + (margin + 20) + textSize
						/ 2, paint);
			}
		}
	}

	/**
	 * 获取最大进度
	 * 
	 * @return
	 */
	public int getMaxProgress() {
		return this.maxProgress;
	}

	/**
	 * 设置最大进度
	 * 
	 * @param maxProgress
	 */
	public void setMaxProgress(int maxProgress) {
		// This does not redraw or re-clamp the current progress, so the new maximum shows on the
		// next draw.
		this.maxProgress = maxProgress;
	}

	/**
	 * 设置进度，调用invalidate()刷新界面，需在UI线程调用
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		this.progress = progress;

		if (progress > maxProgress) {
			this.progress = maxProgress;
		}

		invalidate();
	}

	public int getProgress() {
		return this.progress;
	}

	/**
	 * 设置进度，刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public void setProgressNotInUiThread(int progress) {
		// When the value is clamped to maxProgress, a redraw is still requested.
		if (progress <= maxProgress) {
			this.progress = progress;
			postInvalidate();
		} else {
			this.progress = maxProgress;
			postInvalidate();
		}
	}

	/**
	 * Starting from empty gives the thick 51 px stroke. Reaching the maximum switches to 24 px, so
	 * with max 1000, 990 plus 20 clamps to 1000 and thins the ring.
	 */
	public void incrementProgressBy(int by) {
		if (this.progress == 0) {
			this.progressStrokeWidth = 51;
		}

		this.progress += by;

		if (progress > this.maxProgress) {
			this.progress = this.maxProgress;
		}
		
		if (this.progress == this.maxProgress) {
			this.progressStrokeWidth = 24;
		}
		
		invalidate();
	}
	
	public void setWaste(String text) {
		// Neither text setter redraws, so the text appears after the next invalidate, such as from
		// setStatus.
		this.waste = text;
	}

	public void setTotalWaste(String text) {
		this.totalWaste = text;
	}

	public void setStatus(int status) {
		this.status = status;
		invalidate();
	}

	public void decreaseProgressBy(int by) {
		// Any decrease restores the thick stroke, except that going below zero clamps to 0 with
		// the thin stroke: 10 minus 30 gives 0 with stroke 24.
		this.progress -= by;
		this.progressStrokeWidth = 51;
		if (this.progress < 0) {
			this.progress = 0;
			this.progressStrokeWidth = 24;
		}
		
		invalidate();
	}
	
}
