package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;

/**
 * <p>
 * A CustomToast is a view containing a quick little message for the user.
 * The CustomToast class helps you create and show those.
 * </p>
 * <p>
 * When the view is shown to the user, appears as a floating view over the
 * application.
 * It will be positioned approximately 10% from the bottom of the screen, on top
 * of all other content;
 * the vertical offset can be changed through
 * {@link #setGravity}.
 * It can also be made to fill the entire view.
 * The view will disappear after a specified number of seconds.
 * You can also control the duration through {@link #setDuration}
 * </p>
 */
public class CustomToast {

    public static final int SHORT_DURATION = 2000; // ms
    /**
     * 2000 * 7 / 4 = 3500 ms.
     */
    public static final int LONG_DURATION = SHORT_DURATION * 7 / 4; // ms

    private final WindowManager.LayoutParams params;

    private int gravity;
    private int xOffset;
    private int yOffset;

    private float horizontalMargin;
    private float verticalMargin;

    private View view;
    private View shownView;

    private WindowManager windowManager;

    /**
     * The handler binds to the looper of the constructing thread, so construct on a thread with a
     * looper. Show and hide both run there.
     */
    private final Handler handler = new Handler();

    private int duration = SHORT_DURATION;

    /**
     * Constract an CustomToast item
     * 
     * @param context
     *            The context to use when creating the CustomToast.
     * @param text
     *            The text of the CustomToast.
     * @param duration
     *            How long to display the message. Either {@link #SHORT_DURATION} or
     *            {@link #LONG_DURATION}
     * @return The CustomToast holding the text view.
     */
    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        CustomToast result = new CustomToast(context);

        LinearLayout mLayout = new LinearLayout(context);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        mLayout.setBackgroundResource(R.drawable.biankuang_yuanjiao_half_tran);

        // Both sides are derived from the screen width. A 1080 px wide screen gives a 540 x 108
        // text area.
        int width = MyApplication.getInstance().getScreenWidth()/2;
        int height = MyApplication.getInstance().getScreenWidth()/10;
        mLayout.addView(tv, width, height);

        result.view = mLayout;
        result.duration = duration;
        return result;
    }


    public CustomToast(Context context) {
        // The default offset is a tenth of the screen height above the bottom, e.g. 192 px on a
        // 1920 px screen.
        yOffset = MyApplication.getInstance().getScreenHeight() / 10;
        gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        params = new WindowManager.LayoutParams();
        initParams(context);
    }

    /**
     * Set the view to show.
     * 
     * @see #getView
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * Return the modified view.
     * 
     * @see #setView
     */
    public View getView() {
        return view;
    }

    /**
     * Set how long to show the view for.
     * 
     * @see #SHORT_DURATION
     * @see #LONG_DURATION
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Return the duration.
     * 
     * @see #setDuration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Set the margins of the view.
     * 
     * @param horizontalMargin
     *            The horizontal margin, in percentage of the container width, between the
     *            container's edges and the notification
     * @param verticalMargin
     *            The vertical margin, in percentage of the container height, between the
     *            container's edges and the notification
     */
    public void setMargin(float horizontalMargin, float verticalMargin) {
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }

    /**
     * Return the horizontal margin.
     */
    public float getHorizontalMargin() {
        return horizontalMargin;
    }

    /**
     * Return the vertical margin.
     */
    public float getVerticalMargin() {
        return verticalMargin;
    }

    /**
     * Set the location at which the notification should appear on the screen.
     * 
     * @see android.view.Gravity
     * @see #getGravity
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    /**
     * Get the location at which the notification should appear on the screen.
     * 
     * @see android.view.Gravity
     * @see #setGravity
     */
    public int getGravity() {
        return gravity;
    }

    /**
     * Return the X offset in pixels to apply to the gravity's location.
     */
    public int getXOffset() {
        return xOffset;
    }

    /**
     * Return the Y offset in pixels to apply to the gravity's location.
     */
    public int getYOffset() {
        return yOffset;
    }

    /**
     * Show the view for the specified duration.
     */
    public void show() {
        // A hide still pending from an earlier show is dropped, so it cannot cut this one short.
        handler.removeCallbacks(hideRunnable);
        // Showing is posted rather than done inline, so show and cancel take effect in call order
        // on the handler thread.
        handler.post(showRunnable);
        // A duration of zero or less posts no hide, and the view stays until cancel().
        if (duration > 0) {
            handler.postDelayed(hideRunnable, duration);
        }
    }

    /**
     * Close the view if it's showing, or don't show it if it isn't showing yet.
     * 
     * You do not normally have to call this. Normally view will disappear on its own after the
     * appropriate duration.
     */
    public void cancel() {
        handler.post(hideRunnable);
    }

    private void initParams(Context context) {
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window is not touchable and not focusable, so input goes to the windows below. The
        // screen stays on while it is shown.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.setTitle("Toast");
        // Uses the application context's window manager, so the window is not tied to an activity.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
    }

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showView();
        }
    };

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideView();
        }
    };


    private void showView() {
        // Showing the same view again does nothing. A different view first replaces whatever is
        // shown.
        if (shownView != view) {
            hideView();
            shownView = view;

            final int gravity = this.gravity;
            params.gravity = gravity;
            // Fill gravity needs a weight of 1 so the window stretches along that axis.
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                params.horizontalWeight = 1.0f;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                params.verticalWeight = 1.0f;
            }
            params.x = xOffset;
            params.y = yOffset;

            params.verticalMargin = verticalMargin;
            params.horizontalMargin = horizontalMargin;

            // addView needs a view without a parent, so the view is detached first.
            if (shownView.getParent() != null) {
                windowManager.removeView(shownView);
            }

            windowManager.addView(shownView, params);

        }
    }

    private void hideView() {
        // Does nothing when no view is shown, so extra cancels and a late delayed hide have no
        // effect.
        if (shownView != null) {
                if (shownView.getParent() != null) {
                    windowManager.removeView(shownView);
                }
                shownView = null;
        }
    }


}
