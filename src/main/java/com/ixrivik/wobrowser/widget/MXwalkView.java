/*
 * Extends an XWalkView so vertical scrolling works together with a collapsing app bar held by a
 * CustomTabIndicator. Once an indicator is set, onScrollChanged sends each scroll to onScrollUp or
 * onScrollDown. These compare the app bar's bottom with 0 and with its height, and install a new
 * touch listener through setOnTouch when the bar's state and the intercept flag do not match. That
 * listener calls requestDisallowInterceptTouchEvent on each gesture, and the override records the
 * value in disallowIntercept, which the scroll handlers read back.
 */
package com.ixrivik.wobrowser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixrivik.materialdesignlibrary.CustomTabIndicator;

import org.xwalk.core.XWalkView;

public class MXwalkView extends XWalkView {
    /**
     * Touch-down coordinates, used on ACTION_MOVE to judge the direction of the gesture.
     */
    private float downY;
    private float downX;
    private CustomTabIndicator tabIndicator;
    /**
     * Set to "up" or "down" by the scroll handlers after each scroll.
     */
    public String lastScrollDirection;// 最近一次的滑动方向

    public MXwalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MXwalkView(Context context) {
        super(context);
    }

    public void setmCustomTabIndicator(CustomTabIndicator mCustomTabIndicator) {
        this.tabIndicator = mCustomTabIndicator;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolls are ignored until an indicator is set, since both handlers call into it without
        // a null check.
        if (tabIndicator != null) {
            // t is the new vertical offset: t 250 after oldt 300 gives -50 and calls onScrollUp,
            // while a zero change goes to onScrollDown.
            if ((t - oldt) < 0) {// 往上滑
                onScrollUp();
            } else {
                onScrollDown();
            }
        }

    }

    /**
     * 往上滑动
     */
    public synchronized void onScrollUp() {
        // The bar counts as fully expanded when its bottom equals its height; a listener is
        // reinstalled only when that state disagrees with the last intercept request.
        if (tabIndicator.getmAppBarLayout().getBottom() != tabIndicator.getmAppBarLayout().getHeight() && disallowIntercept) {
            setOnTouch(false);
        } else if (tabIndicator.getmAppBarLayout().getBottom() == tabIndicator.getmAppBarLayout().getHeight() && !disallowIntercept) {
            setOnTouch(true);
        }
        lastScrollDirection = "up";
    }

    /**
     * 往下滑动
     */
    public synchronized void onScrollDown() {
        // The bar counts as fully collapsed when its bottom is 0.
        if (tabIndicator.getmAppBarLayout().getBottom() != 0 && disallowIntercept) {
            setOnTouch(false);
        } else if (tabIndicator.getmAppBarLayout().getBottom() == 0 && !disallowIntercept) {
            setOnTouch(true);
        }
        lastScrollDirection = "down";
    }

    /**
     * Each call replaces the view's touch listener; the listener always returns false, so events
     * still go on to the view's own handling.
     */
    public synchronized void setOnTouch(boolean isRefresh) {
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (tabIndicator != null) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A partly visible bar, with bottom strictly between 0 and height,
                            // lets the parent intercept; otherwise the view keeps the gesture.
                            if (tabIndicator.getmAppBarLayout().getBottom() > 0 &&
                                    tabIndicator.getmAppBarLayout().getBottom() < tabIndicator.getmAppBarLayout().getHeight()
                                    ) {
                                requestDisallowInterceptTouchEvent(false);
                            } else {
                                requestDisallowInterceptTouchEvent(true);
                            }

                            downY = ev.getY();
                            downX = ev.getX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Distances are measured from the down point, and a mostly horizontal
                            // move lets the parent intercept.
                            float moveY = Math.abs(ev.getY() - downY);
                            float moveX = Math.abs(ev.getX() - downX);
                            // 判断y轴上的滑动距离是否大于x轴
                            if (moveY > moveX) {// 上下滑动
                                if (ev.getY() - downY < 0) {// 上滑
                                    // An upward drag lets the parent intercept while the bar is
                                    // expanded and keeps the gesture in the view once the bar is
                                    // collapsed.
                                    if (tabIndicator.getmAppBarLayout().getBottom() == tabIndicator.getmAppBarLayout().getHeight()) {
                                        requestDisallowInterceptTouchEvent(false);
                                    } else if (tabIndicator.getmAppBarLayout().getBottom() == 0) {
                                        requestDisallowInterceptTouchEvent(true);
                                    }
                                } else if (ev.getY() - downY > 0) {// 下滑
                                    // A downward drag does the reverse: the parent may intercept
                                    // while the bar is collapsed, but not once it is expanded.
                                    if (tabIndicator.getmAppBarLayout().getBottom() == 0) {
                                        requestDisallowInterceptTouchEvent(false);
                                    } else if (tabIndicator.getmAppBarLayout().getBottom() == tabIndicator.getmAppBarLayout().getHeight()) {
                                        requestDisallowInterceptTouchEvent(true);
                                    }
                                } else {
                                    requestDisallowInterceptTouchEvent(true);
                                }
                            } else {
                                requestDisallowInterceptTouchEvent(false);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // A cancelled gesture leaves interception disallowed.
                            requestDisallowInterceptTouchEvent(true);
                            break;

                        default:
                            break;
                    }
                }


                return false;
            }
        });

    }

    /**
     * The last value passed to requestDisallowInterceptTouchEvent, read by onScrollUp and
     * onScrollDown.
     */
    private boolean disallowIntercept;

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Records the flag before forwarding it, so the scroll handlers see the latest request
        // even when it came from this view's own listener.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

}
