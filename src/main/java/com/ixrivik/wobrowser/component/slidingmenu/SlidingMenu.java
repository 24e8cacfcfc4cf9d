package com.ixrivik.wobrowser.component.slidingmenu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A side menu that lies behind the content: opening it slides the content aside and leaves
 * behindOffset pixels of the content showing. Mode 0 puts the menu on the left, 1 on the right.
 * Touch mode 1 lets a drag across the content open or close it, 2 allows no drag.
 */
public class SlidingMenu extends FrameLayout {

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mTouchModeAbove = 1;
	private int mMode = 0;
	private float mBehindScrollScale;
	private boolean mFadeEnabled;
	private float mFadeDegree;
	private int mBehindOffset;
	private int mCurrentFootIndex;
	private boolean mShowing;
	private float mDownX, mDownY;
	private boolean mDragging;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.INVISIBLE);
	}

	public void setContent(View v) {
		mAbove.removeAllViews();
		mAbove.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View v) {
		mBehind.removeAllViews();
		mBehind.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public int getTouchModeAbove() {
		return mTouchModeAbove;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
	}

	/** The tab shown below: a drag opens the menu only from the first tab, the pager takes the others. */
	public void setCurrentFootIndex(int index) {
		mCurrentFootIndex = index;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void showMenu() {
		if (mShowing) {
			return;
		}
		mShowing = true;
		place(1f);
		if (mOpenedListener != null) {
			mOpenedListener.onOpened();
		}
	}

	public void showContent() {
		if (!mShowing) {
			return;
		}
		mShowing = false;
		place(0f);
		if (mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}

	public void toggle() {
		if (mShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** Puts content and menu where an opening of the given fraction (0 closed, 1 open) leaves them. */
	private void place(float open) {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int span = Math.max(0, width - mBehindOffset);
		int sign = mMode == 1 ? -1 : 1;
		mAbove.setTranslationX(sign * span * open);
		mBehind.setTranslationX(-sign * span * mBehindScrollScale * (1f - open));
		mBehind.setAlpha(mFadeEnabled ? 1f - mFadeDegree * (1f - open) : 1f);
		mBehind.setVisibility(open > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// While the menu shows, a touch on the uncovered strip of content closes it.
			return mShowing && onContentStrip(ev.getX());
		case MotionEvent.ACTION_MOVE:
			return startsDrag(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startsDrag(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging || (mShowing && onContentStrip(ev.getX()))) {
				toggle();
			}
			mDragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	/** A sideways drag towards the menu opens it where touch mode and tab allow; one away from it closes it. */
	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if (!mDragging && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
			boolean towardsMenu = mMode == 1 ? dx < 0 : dx > 0;
			mDragging = mShowing ? !towardsMenu
					: towardsMenu && mTouchModeAbove == 1 && mCurrentFootIndex == 0;
		}
		return mDragging;
	}

	private boolean onContentStrip(float x) {
		int width = getWidth();
		return mMode == 1 ? x < mBehindOffset : x > width - mBehindOffset;
	}
}
