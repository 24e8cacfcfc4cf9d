/*
 * Shows a gallery that advances one item every 3 seconds by feeding itself a right-arrow key from
 * a Handler that reschedules itself after every message. A scroll sets isExit, so the next tick
 * skips its advance. Each tick reschedules through autoSendMes(false), which clears isExit, so
 * auto-advance resumes on the tick after that. Each draw stores the view's on-screen Y and height
 * in static fields shared by all instances.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GuideGallery extends Gallery {

	/**
	 * Gallery控件从一张显示到下张显示的时间间隔
	 */
	private static final int DISPLAY_INTERVAL = 3000;// 3 seconds

	private Handler handler;

	private static final int GALLERY_NEXT_DISPLAY = 1;
	
	/**
	 * 判断是否退出Gallery的切换
	 */
	private boolean isExit;
	
	private static int bannerY;

	public static int getBannerY() {
		return bannerY;
	}

	private static int bannerheight;
	
	private static int savBannerheight;

	public static int getBannerheight() {
		return bannerheight;
	}
	
	
	public static void setBannerY(int bannerY) {
		GuideGallery.bannerY = bannerY;
	}

	public static void setBannerheight(int bannerheight) {
		GuideGallery.bannerheight = bannerheight;
		savBannerheight = bannerheight;
	}
	
	/**
	 * Sets bannerheight back to the value last passed to setBannerheight(int).
	 */
	public static void setBannerheight() {
		GuideGallery.bannerheight = savBannerheight;
	}
	

	public GuideGallery(Context context) {
		super(context);
		init(context);
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public int getYInScreen() {

		int[] location = new int[2];

		this.getLocationOnScreen(location);

		return location[1];

	}

	/**
	 * Gallery初始化
	 */
	private void init(Context context) {
		// 设置定时循环切换广告图片
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(!isExit){
					switch (msg.what) {
					case GALLERY_NEXT_DISPLAY:
						GuideGallery.this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
						break;
					default:
						break;
					}
				}
				autoSendMes(false);
			}

		};
		// Schedules the first tick; the no-argument Handler is bound to the looper of the thread
		// running the constructor.
		autoSendMes(false);
	}

	/*
	 * 添加定时发送消息函数
	 */
	public void autoSendMes(boolean isQuit) {
		if (handler != null) {
			isExit = isQuit;
			// Removing pending ticks first keeps a single tick queued, however often this is
			// called.
			handler.removeMessages(GALLERY_NEXT_DISPLAY);
			int selectIndex = this.getSelectedItemPosition() + 1;
			Message msg = new Message();
			msg.obj = String.valueOf(selectIndex);
			msg.what = GALLERY_NEXT_DISPLAY;
			handler.sendMessageDelayed(msg, DISPLAY_INTERVAL);
		}
	}

	/*
	 * 添加停止定时发送消息函数
	 */
	public void stopAutoLoadImage() {
		if (handler != null) {
			handler.removeMessages(GALLERY_NEXT_DISPLAY);
		}
	}
	
	private void stopAuto(){
		isExit = true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		
		setBannerY(getYInScreen());
		
		setBannerheight(getHeight());
		
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// 判断是左滑还是右滑
		int keyCode; // 如果是右滑，则按左箭头键去切换Gallery。反之亦然
		// Consumes the fling and moves exactly one item, so a rightward swipe shows the previous
		// item.
		if (e2.getX() > e1.getX()) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		this.onKeyDown(keyCode, null);
		// Position advertDatas.size() shows the same image as 0, since the adapter indexes modulo
		// the list size, and leaves room to keep swiping left. The cast requires the adapter to be
		// an ImageAdapter.
		if(this.getSelectedItemPosition()==0){
			setSelection(((ImageAdapter)(this.getAdapter())).getAdvertDatas().size());
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		stopAuto();
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

}
