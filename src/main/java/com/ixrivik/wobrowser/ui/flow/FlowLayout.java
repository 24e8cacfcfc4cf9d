/*
 * Lets the user drag a header view up to collapse it and down to restore it, snapping to fully
 * open or fully closed on release. The header, content and top views are looked up by resource id
 * names when the window gains focus or on a height change, and the header's measured height at
 * that time becomes its full height. Interception picks out vertical drags, onTouchEvent moves the
 * header by each step, and setHeaderHeight applies every height by giving the header a negative
 * top margin and showing the top view once the header is shorter than the top bar.
 */
package com.ixrivik.wobrowser.ui.flow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixrivik.wobrowser.R;

import java.util.NoSuchElementException;

public class FlowLayout extends FrameLayout {
    public static final int STATE_EXPANDED = 1;
    public static final int STATE_COLLAPSED = 2;

    private static final String TAG = "FlowLayout";
    private static final boolean DEBUG = true;

    private static final int DEFAULT_STATE = STATE_COLLAPSED;

    /**
     * Starts expanded; setHeaderHeight sets it to collapsed only at height 0, and onTouchEvent
     * sets it again on release.
     */
    private int state = STATE_EXPANDED;
    private View headerView;
    private View contentView;
    private View topView; // 当header折叠过程中，可能流量条不够显示的时候，流量要放在这里.


    private int originalHeaderHeight; // 第一次显示的高度.
    private int currentHeaderHeight; // 当前header的高度.
    private int topHeight; // 流量放在这个条目中的时候的高度.
    private int touchSlop;
    /**
     * lastX and lastY hold the previous event position, so onTouchEvent moves the header by each
     * step; downX and downY hold the press point, against which interception measures the whole
     * drag.
     */
    private int lastX = 0;
    private int lastY = 0;


    private int downX = 0;
    private int downY = 0;

    private InterceptListener interceptListener;
    /**
     * When false, nothing is intercepted and onTouchEvent leaves the header alone, though it still
     * consumes the events it gets.
     */
    private boolean sticky = true;
    /**
     * Set only once the header has a positive measured height; until then, each setHeaderHeight
     * call repeats initViews.
     */
    private boolean initialized = false;
    private boolean disallowIntercept = true;

    private TranslateAnimation slideAnimation;

    public interface OnGiveUpTouchEventListener { boolean giveUpTouchEvent(MotionEvent event); }

    /**
     * Asked on vertical moves that were not already taken as an upward drag while expanded;
     * returning true lets a downward drag of at least the touch slop be intercepted.
     */
    public interface InterceptListener {
        boolean onIntercept(MotionEvent event);
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            if (headerView == null || contentView == null) {
                initViews();
            }
        }
    }


    private void initViews() {
        int headerId = getResources()
                .getIdentifier("flow_header", "id", getContext().getPackageName());
        int contentId = getResources()
                .getIdentifier("flow_content", "id", getContext().getPackageName());
        int topId = getResources()
                .getIdentifier("flow_top", "id", getContext().getPackageName());

        // getIdentifier returns 0 for a name with no id resource in the app package, so a missing
        // id fails here at once.
        if (headerId == 0 || contentId == 0 || topId == 0) {
            throw new NoSuchElementException("Did your view with id \"flow_header\" or \"flow_content\" exists?");
        }

        headerView = findViewById(headerId);
        contentView = findViewById(contentId);
        topView = findViewById(topId);

        // Taken as the full height: a header measured at 200 px here makes 200 the upper clamp in
        // setHeaderHeight and the snap target on release.
        originalHeaderHeight = headerView.getMeasuredHeight();

        // topHeight
        topHeight = getContext().getResources().getDimensionPixelSize(R.dimen.flow_top_height);

        currentHeaderHeight = originalHeaderHeight;

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        if (currentHeaderHeight > 0) {
            initialized = true;
        }

        initAnimations();
    }

    private void initAnimations() {
        // Slides the top view down from topHeight above its place in 500 ms; the listener zeroes
        // its margin at the start and shifts the content at the end.
        slideAnimation = new TranslateAnimation(0, 0, -topHeight,0);
        slideAnimation.setDuration(500);
        slideAnimation.setInterpolator(new LinearInterpolator());
        slideAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                resetTopViewMargin();
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                updateContentMargin();
            }
        });
    }

    public void setInterceptListener(InterceptListener listener) {
        this.interceptListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int intercepted = 0;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                intercepted = 0;
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Measured from the press point, so the slop tests cover the whole drag, not one
                // step.
                int deltaX = x - downX;
                int deltaY = y - downY;

                // 原始屏蔽.
                if (disallowIntercept) {
                    // With interception disallowed, touches within the header's current height
                    // stay with the children.
                    if (y <= getHeaderHeight()) {
                        intercepted = 0;
                        break;
                    }
                }
                // Mostly horizontal drags, including no motion at all, go to the children.
                if (Math.abs(deltaY) <= Math.abs(deltaX)) {
                    intercepted = 0;
                    break;
                }

                // When expanded, an upward drag of at least touchSlop is taken at once, without
                // asking the listener.
                if (state == STATE_EXPANDED) { // 展开状态.
                    if (deltaY <= -touchSlop) {
                        intercepted = 1;
                        break;
                    }
                }

                // Any other vertical drag needs the listener's consent and must go down by at
                // least touchSlop.
                if (interceptListener != null) {
                    if (interceptListener.onIntercept(event)) {
                        if (deltaY >= touchSlop) {
                            intercepted = 1; // 触发滑动
                        }
                    }
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                downX = 0;
                downY = 0;
                intercepted = 0;
                break;
            }
        }
        if (intercepted != 0 && sticky == true) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // lastY was set on ACTION_DOWN in onInterceptTouchEvent, so the first move after
        // interception adds the whole drag so far, slop included.
        if (sticky) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int deltaX = x - lastX;
                    int deltaY = y - lastY;
                    // Dragging down adds and dragging up subtracts; setHeaderHeight clamps to 0
                    // through originalHeaderHeight and writes the clamped value back.
                    currentHeaderHeight += deltaY;
                    setHeaderHeight(currentHeaderHeight, false);
                    break;
                case MotionEvent.ACTION_UP:
                    int destHeight = 0;
                    // Snaps at the midpoint: with a full height of 200, a release at 100 collapses
                    // to 0, while 101 expands to 200.
                    if (currentHeaderHeight <= originalHeaderHeight * 0.5) {
                        destHeight = 0;
                        state = STATE_COLLAPSED;
                    } else {
                        destHeight = originalHeaderHeight;
                        state = STATE_EXPANDED;
                    }
                    setHeaderHeight(destHeight, true);
                    break;
            }

            lastX = x;
            lastY = y;
        }
        // Returns true so the rest of the gesture keeps coming here, even when not sticky.
        return true;
    }

    public void smoothSetHeaderHeight(final int from, final int to, long duration) {
        smoothSetHeaderHeightAndUpdateOriginal(from, to, duration, false);
    }

    public void smoothSetHeaderHeightAndUpdateOriginal(final int from, final int to, long duration, final boolean modifyOriginalHeaderHeight) {
        // 30 frames per second plus one: 500 ms gives (int)(0.5*30)+1 = 16 frames, and going from
        // 0 to 160 gives steps of 10.
        final int frameCount = (int) (duration / 1000f * 30) + 1; // 30fps
        final float partation = ((float) (to - from)) / frameCount;

        new Thread("Thread#smoothSetHeaderHeight") {
            public void run() {
                for (int i = 0; i < frameCount; i++) {
                    final int position;
                    // The last frame lands exactly on to, so rounding in the steps cannot leave it
                    // short; the example gives 0, 10, ..., 140, then 160.
                    if (i == frameCount - 1) {
                        position = to;
                    } else {
                        position = (int) (from + partation * i);
                    }
                    // The loop runs on a worker thread and sleeps 33 ms per frame; each height is
                    // posted so the view changes on the UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Raising the full height first keeps setHeaderHeight from clamping
                            // growth above the old full height.
                            if (modifyOriginalHeaderHeight && position > originalHeaderHeight) {
                                setOriginalHeaderHeight(position);
                            }
                            setHeaderHeight(position, false);
                        }
                    });
                    try {
                        sleep(1000 / 30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // At the end the full height becomes to, which also lowers it when the header
                // shrinks.
                if (modifyOriginalHeaderHeight) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            FlowLayout.this.setOriginalHeaderHeight(to);
                        }
                    });
                }
            }
        }.start();
    }

    private void resetTopViewMargin() {
        FrameLayout.LayoutParams layoutParams = (LayoutParams) topView.getLayoutParams();
        layoutParams.topMargin = 0;
        topView.requestLayout();
    }

    /**
     * Offsets the content by the top bar height minus the selector bar height; the content's
     * params must be LinearLayout params.
     */
    private void updateContentMargin() {
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        contentLayoutParams.topMargin = topHeight - getContext().getResources()
                .getDimensionPixelSize(R.dimen.flow_selector_bar);
        contentView.requestLayout();
    }

    public void setOriginalHeaderHeight(int originalHeaderHeight) {
        this.originalHeaderHeight = originalHeaderHeight;
    }

    /**
     * Can be called before the window has focus, since it looks up the views first; the header's
     * params must be LinearLayout params.
     */
    public void setHeaderHeight(int height, boolean bSmooth) {

        if (!initialized) {
            initViews();
        }
        if (height <= 0) {
            height = 0;
        } else if (height > originalHeaderHeight) {
            height = originalHeaderHeight;
        }
        // When collapsed, the top view takes over; it slides in only when animating from a nonzero
        // height, since currentHeaderHeight still holds the old value here.
        if (height == 0) {
            state = STATE_COLLAPSED;
            topView.setVisibility(View.VISIBLE);
            if (bSmooth && currentHeaderHeight != 0) {
                topView.startAnimation(slideAnimation);
            } else {
                resetTopViewMargin();
                updateContentMargin();
            }
        } else {
            state = STATE_EXPANDED;
            // A header shorter than the top bar leaves the top view peeking from above: at height
            // 30 its top margin is -30.
            if (height < topHeight) { // 将要隐藏的时候.
                topView.setVisibility(View.VISIBLE);

                LayoutParams layoutParams = (LayoutParams) topView.getLayoutParams();
                layoutParams.topMargin = -height;
                topView.requestLayout();
            } else {
                topView.setVisibility(View.GONE);
            }
        }
        if (headerView != null && headerView.getLayoutParams() != null) {
            currentHeaderHeight = height;
            // A negative top margin pulls the header up: a full height of 200 and a height of 50
            // give -150, hiding 150 px of it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
            layoutParams.topMargin = currentHeaderHeight - originalHeaderHeight; // 计算从 0 - originalHeaderHeight之间的高度.
            headerView.requestLayout();
        }
    }

    public int getHeaderHeight() {
        return currentHeaderHeight;
    }

    public void setSticky(boolean isSticky) {
        this.sticky = isSticky;
    }

    public void setDisallowIntercept(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
    }
}
