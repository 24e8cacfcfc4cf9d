/*
 * A progress bar that animates toward each new value on background threads instead of jumping, and
 * can draw centered text over itself. Caller values are multiplied by 10 against a max of 1000, so
 * 100 fills the bar. setmProgress either sets the value at once or starts a ProgressTask thread.
 * That thread steps the value upward and posts each step to mHandler on the main thread, and
 * requests that arrive meanwhile queue in tasks and are started one after another from the
 * handler. pause, finish, restart and destory clear the queue, ask the running task to stop, then
 * post a final value once the status is back to stopped.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

import com.ixrivik.framework.FrameworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MyProgressBar extends ProgressBar {

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// A max of 1000 gives ten animation steps for each unit the caller passes.
		setMax(MAX);
		// 初始化Paint
        initText();
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyProgressBar(Context context) {
		this(context, null);
	}


	private static int STATU_RUNNING = 0;
	private static int STATU_STOP = 1;
	private int mProgress;
	private long mOldTime;
	/**
	 * Written by the handler and read by helper threads, hence volatile; it is STATU_RUNNING while
	 * a chain of tasks is in progress.
	 */
	private volatile int currStatu = STATU_STOP;
	private List<ProgressTask> tasks = new ArrayList<ProgressTask>();
	/**
	 * When set, the running task stops after its next step; the task clears it on seeing it, and
	 * so do the stop helpers.
	 */
	private volatile boolean pause = false;
	
	/**
	 * Milliseconds per one-unit step, found by spreading the duration over the gap; e.g. 1200 ms
	 * from 500 to 600 gives 12 ms. A zero gap makes the division throw, and 0 is returned.
	 */
	private long getSleepTime(long duration , int oldProgress , int newProgress){
		
		long progress = newProgress - oldProgress;
		long time = 0;
		try {
			 time = duration / progress;
		} catch (ArithmeticException e) {
		}
		
		return time;
	}
	
	public synchronized void  setmProgress(int progress){
		if(tasks.size() == 0 && currStatu == STATU_STOP){
			// On the first update, or more than 2.4 s after the last one, the value is set at once
			// with no animation.
			if(getProgress() == 0 || (System.currentTimeMillis() - mOldTime > 240*10)){//时间间隔大于2.4s
				setProgress(progress*10);
				mProgress = progress*10;
				mOldTime = System.currentTimeMillis();
				currStatu = STATU_STOP;
				return;
			}
			// A task only steps upward, so a lower target restarts the animation from 0 instead of
			// counting down.
			if(progress*10 < getProgress()){
				mProgress = 0;
			}
			// Animates from the last target to the new one over 1.2 s.
			new ProgressTask(getSleepTime(240*5, mProgress, progress*10), mProgress, progress*10).start();
			currStatu = STATU_RUNNING;
		}else{
			// While a task runs, the request is queued, and its duration is the time since the
			// previous request, so each step pace follows how fast updates arrive.
			long time = System.currentTimeMillis() - mOldTime;
			tasks.add(new ProgressTask(getSleepTime(time, mProgress, progress*10), mProgress, progress*10));
		}
		mProgress = progress*10;
		mOldTime = System.currentTimeMillis();
		Log.e("MyProgressbar", "NewTask:" + mProgress+"---------"+progress*10);
	}
	

	
	public void pause(final int progress){
		tasks.clear();
		pause = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Spins until the task chain has reported stopped through message 3, so that no
				// late step overwrites the final value posted below.
				while (currStatu != STATU_STOP) {}
				pause = false;
				Message msg = mHandler.obtainMessage(1);
				msg.obj = progress*10;
				msg.sendToTarget();
			}
		}).start();
	}
	
	public void finish(){
		tasks.clear();
		pause = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (currStatu != STATU_STOP) {}
				pause = false;
				Message msg = mHandler.obtainMessage(0);
				msg.obj = MAX;
				msg.sendToTarget();
			}
		}).start();
	}
	
	public void restart(final int progress){
		tasks.clear();
		pause = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (currStatu != STATU_STOP) {}
				pause = false;
				Message msg = mHandler.obtainMessage(0);
				msg.obj = progress*10;
				msg.sendToTarget();
			}
		}).start();
	}
	
	public void destory(){
		tasks.clear();
		pause = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (currStatu != STATU_STOP) {}
				pause = false;
				Message msg = mHandler.obtainMessage(0);
				msg.obj = 0;
				msg.sendToTarget();
			}
		}).start();
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: //置为指定进度
				setProgress((Integer)msg.obj);
				break;
			case 1://暂停时置为当前进度
				// Message 1 always applies zero, but any other value only when the bar is empty.
				if((Integer)msg.obj == 0){
					setProgress((Integer)msg.obj);
				}else{
					if(getProgress() == 0){
						setProgress((Integer)msg.obj);
					}					
				}
				
				break;
			case 2:
				setProgress((Integer)msg.obj);
				break;
			// Message 3 marks the end of a task: show its last value, then start the next queued
			// task, or mark the bar stopped when none remain.
			case 3:
				setProgress((Integer)msg.obj);
				if(tasks.size() > 0){
					ProgressTask task  = tasks.remove(0);
					 task.start();
				}else{
					currStatu = STATU_STOP;
				}
				break;
			default:
				break;
			}
		}
	};

	public final static int MAX = 1000;
	public class ProgressTask extends Thread{
		private long mSleepTime;
		private int mOldProgress;
		private int mNewProgress;
		public ProgressTask(long sleepTime,int oldProgress,int newProgress){
			this.mSleepTime = sleepTime;
			this.mOldProgress = oldProgress;
			this.mNewProgress = newProgress;
		}
		@Override
		public void run() {
			 // Each pass adds step and posts the value before checking pause, so at least one step
			 // is shown even when a stop is requested.
			 while (mOldProgress < mNewProgress) {
				 mOldProgress += step;
					Message msg = mHandler.obtainMessage(2);
					msg.obj = mOldProgress;
					msg.sendToTarget();
					if(!pause){
						 try {
								Thread.sleep(mSleepTime);
							} catch (InterruptedException e) {
								currStatu = STATU_STOP;
								e.printStackTrace();
							}
					}else{
						pause = false;
						break;
					}
			}
			// Sent on every exit, normal or paused, so the handler can chain the next task or set
			// STATU_STOP.
			Message msg = mHandler.obtainMessage(3);
			msg.obj =  mOldProgress;
			msg.sendToTarget();
		}
	}
	
	/**
	 * 是否显示文字
	 */
	private boolean isShowText = false;

	public boolean isShowText() {
		return isShowText;
	}

	public void setShowText(boolean isShowText) {
		this.isShowText = isShowText;
	}

	private static final int TEXT_SIZE = 14;
	private Paint mPaint;
	private String text;
	private int step = 1;

	private void initText() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(FrameworkUtils.dip2px(getContext(), TEXT_SIZE));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!TextUtils.isEmpty(text)) {
			Rect rect = new Rect();
			mPaint.getTextBounds(text, 0, text.length(), rect);
			// drawText takes the baseline as y, so subtracting the text bounds' center from the
			// view center centers the text both ways.
			int x = getWidth() / 2 - rect.centerX();
			int y = getHeight() / 2 - rect.centerY();
			canvas.drawText(text, x, y, mPaint);
		}
	}

	public void setText(String str) {
		this.text = str;
		this.invalidate();
	}

}
