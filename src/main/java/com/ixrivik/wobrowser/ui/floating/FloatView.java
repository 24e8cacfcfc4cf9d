/*
 * Draws the floating icon inside a window managed through WindowManager and turns touches on the
 * icon into a click, a vertical drag or a long press. A drag moves the window's y position and
 * keeps an attached tip window placed just above it; a long press vibrates and reveals a remove
 * button that stops FloatService and turns the float setting off. The window parameters, tip view
 * and tip parameters come from the caller through setters, and setWindowParams must be called
 * before the user can drag. Long-press detection runs on a Timer thread and hands the view change
 * back through a Handler.
 */
package com.ixrivik.wobrowser.ui.floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrivik.tools.sysinfo.DeviceInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 浮窗视图
 * 
 */
public class FloatView extends LinearLayout {

    /** 浮窗图标 */
    private ImageView floatImage;
    
    /** 移除按钮 */
    private ImageView removeImage;

    /**
     * Container whose layout width and height give floatWidth and floatHeight, and whose measured
     * height centres the window under the finger.
     */
    private RelativeLayout floatLayout;

    /** 用于更新浮窗窗口位置的类 */
    private WindowManager windowManager;

    /** 浮窗的布局参数 */
    private WindowManager.LayoutParams windowParams;

    /**
     * Layout parameters of the tip window; updatePosition moves the tip only when both these and
     * tipView are set.
     */
    private WindowManager.LayoutParams tipParams;

    private FloatingTipWindow tipView;

    /** 记录系统状态栏的高度 */
    private static int cachedStatusBarHeight;

    /** 记录当前手指位置在屏幕上的纵坐标值 */
    private float touchY;

    /**
     * Raw y of the last ACTION_DOWN, the reference point for the drag threshold.
     */
    private float downY;

    /** 判定为拖动的纵向位移阈值 */
    private static final int dragThreshold = 30;

    /**
     * Lower bound of the same threshold, so an upward move of more than 30 pixels also counts as a
     * drag.
     */
    private static final int negDragThreshold = -30;

    /** 浮窗View的宽度 */
    public static int floatWidth;

    /** 浮窗View的高度 */
    public static int floatHeight;

    /**
     * Once set by a move past the threshold it stays true until the next ACTION_DOWN, so the
     * finger returning near its start point does not end the drag.
     */
    private boolean dragging;

    private Context context;

    private ClickListener clickListener;

    private boolean vibrated; // 用于实现长按震动效果

    private boolean touching; // 手指是否在浮窗上

    private boolean longPressed; // 是否长按了浮窗

    private Timer longPressTimer; // 当前按压的长按计时器

    private Drawable drawable;

    /**
     * Bound to the looper of the thread that constructs the view, so the timer thread can post
     * here and have the remove button shown on that thread.
     */
    private Handler longPressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 长按事件
            showRemoveButton();
        }
    };

    public FloatView(Context context) {
        super(context);
        this.context = context;
        // Both this view and the tip window are repositioned through this manager in
        // updatePosition.
        windowManager = FloatingTipManager.getWindowManager();
        LayoutInflater.from(context).inflate(R.layout.float_layout, this);
        floatLayout = (RelativeLayout) findViewById(R.id.float_layout);
        floatImage = (ImageView) findViewById(R.id.float_image);
        removeImage = (ImageView) findViewById(R.id.float_remove_image);
        // The listener returns true for every action so the icon keeps receiving the rest of each
        // gesture.
        floatImage.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touching = true;
                        dragging = false;
                        vibrated = false;
                        longPressed = false;
                        // Each new press hides a remove button left from an earlier long press and
                        // resets all gesture flags.
                        removeImage.setVisibility(View.GONE);
                        downY = event.getRawY();
                        touchY = event.getRawY();
                        startLongPressTimer();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchY = event.getRawY();

                        // With downY 300, touchY 331 is 31 pixels down and starts a drag while 329
                        // does not; upward, 269 starts one.
                        if (dragging || (touchY - downY > dragThreshold || touchY - downY < negDragThreshold)) {
                            dragging = true;
                        }
                        if (dragging) {
                            updatePosition();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    	touching = false;
                        // A final move on release places the window at the lift point; a press
                        // that neither dragged nor reached the long-press timeout counts as a
                        // click.
                        if (dragging) {
                            updatePosition();
                        } else {
                        	// 未长按手指离开，触发点击事件
                        	if(!longPressed){
                        		notifyClick();
                        	}
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    	// Clearing touching here keeps a pending timer from treating a cancelled
                    	// gesture as a long press.
                    	touching = false;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        
        floatWidth = floatLayout.getLayoutParams().width;
        floatHeight = floatLayout.getLayoutParams().height;
        setVisibility(View.GONE);
    }
    
    private void startLongPressTimer() {
        // long press
        if (longPressTimer != null) {
            longPressTimer.cancel();
        }
        final Timer timer = new Timer();
        longPressTimer = timer;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The long press fires only if, 1000 ms after the press, the finger is still down,
                // has not dragged and has not already vibrated.
                if (!dragging) {
                    if (touching && vibrated == false) {
                    	Vibrator vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(50L);
                        vibrated = true;
                        longPressed = true;
                        // Showing the remove button changes a view, so it is posted to
                        // longPressHandler instead of being done on this timer thread.
                        longPressHandler.sendEmptyMessage(0);
                    }
                }
                // The timer cancels itself after its single run, which ends its thread.
                timer.cancel();
            }
        }, 1000L);
    }
    
    public ImageView getFloatImage() {
        return floatImage;
    }
    
    private void showRemoveButton() {
    	removeImage.setVisibility(View.VISIBLE);
    	// The click listener is set on each long press; a tap on the now visible button stops the
    	// service.
    	removeImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeFloatWindow();
			}
		});
    }
    
    private void removeFloatWindow() {
    	removeImage.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(MyApplication.getInstance(), FloatService.class);
        MyApplication.getInstance().stopService(intent);
        // The float setting is turned off alongside stopping FloatService.
        DeviceInfo.setFloatEnabled(false);
    }
    
    public int getViewWidth() {
        return floatWidth;
    }

    public int getViewHeight() {
        return floatHeight;
    }
    
    public void setFloatDrawable(Drawable drawable) {
    	this.drawable = drawable;
    	if (floatImage != null) {
        	floatImage.setImageDrawable(this.drawable);
		}
    }
    
    private void notifyClick() {
    	if (clickListener != null) {
    		clickListener.onClick();
		}
    }
    
    public boolean showFloatImage() {
    	boolean result = false;
    	// Only a drawable stored through setFloatDrawable counts; an image set with setImage
    	// leaves drawable null, so this returns false without changing visibility.
    	if (floatImage != null && drawable != null) {
    		floatImage.setVisibility(View.VISIBLE);
    		floatImage.setImageDrawable(drawable);
			result = true;
		}
    	return result;
    }
    
    private void updatePosition() {
        // The window is centred on the finger: touchY 500, status bar 50 and measured height 100
        // give y 400.
        windowParams.y = (int) (touchY - getStatusBarHeight() - floatLayout.getMeasuredHeight() / 2);
        windowManager.updateViewLayout(this, windowParams);
        if (tipView != null && tipParams != null) {
        	Drawable drawable = tipView.getTipDrawable();
        	if (drawable != null) {
        	    // 提示视图在浮窗上方，并下移15dp
        		tipParams.y = windowParams.y - drawable.getIntrinsicHeight() +
				 (int) (15.0F * MyApplication.getInstance().getDensity());
			} else {
				tipParams.y = windowParams.y;
			}
        	windowManager.updateViewLayout(tipView, tipParams);
		}
    }

    public void setWindowParams(WindowManager.LayoutParams params) {
        windowParams = params;
    }

    public void setTipView(FloatingTipWindow view) {
        tipView = view;
    }

    public void setTipParams(WindowManager.LayoutParams params) {
        tipParams = params;
    }

    public void setImage(int resourceID) {
        floatImage.setImageResource(resourceID);
    }
   
    /**
     * 用于获取状态栏的高度。
     * 
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // The height is cached in a static field shared by all instances; if the reflective lookup
        // fails it stays 0, so the lookup is retried on the next call and 0 is used meanwhile.
        if (cachedStatusBarHeight == 0) {
            try {
                // The platform's internal dimen class is read by reflection to get the resource id
                // of status_bar_height, which is then resolved to pixels through this view's
                // resources.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int resId = (Integer) field.get(o);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedStatusBarHeight;
    }
    
    public void setClickListener(ClickListener listener) {
    	clickListener = listener;
    }
    
    public interface ClickListener {
    	void onClick();
    }


}
