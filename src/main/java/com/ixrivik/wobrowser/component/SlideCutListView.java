/*
 * A ListView in which dragging a row sideways slides that row's content, and a long drag or fast
 * fling animates it off screen and reports its position to an OnRemoveListener. dispatchTouchEvent
 * records the touched row and decides whether the gesture is a swipe. onTouchEvent then scrolls
 * that row and starts a Scroller animation on release. computeScroll drives the animation and
 * notifies the listener. One VelocityTracker is shared across these methods and recycled on
 * release.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.Scroller;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class SlideCutListView extends ListView implements OnScrollListener {

	private Scroller scroller;
	private int downX;
	private int downY;
	private int touchSlop;
	private int screenWidth;
	private View scrollingView;
	private int downPosition;
	private boolean scrolling = false;
	private RemoveDirection removeDirection;
	private OnRemoveListener removeListener;
	/**
	 * Pauses image loading only during flings, and forwards scroll callbacks to this view's empty
	 * OnScrollListener methods.
	 */
	private PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(
			ImageLoader.getInstance(), false, true, this);

	private VelocityTracker velocityTracker;
	private static final int MIN_FLING_VELOCITY = 600;// pixels per second

	public enum RemoveDirection {
		RIGHT, LEFT
	}

	public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		screenWidth = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		this.setOnScrollListener(pauseOnScrollListener);
	}

	public SlideCutListView(Context context) {
		this(context, null);
		this.setOnScrollListener(pauseOnScrollListener);
	}

	public SlideCutListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.setOnScrollListener(pauseOnScrollListener);
	}

	public void setRemoveListener(OnRemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			trackVelocity(event);
			// While a removal animation runs, a new touch keeps the old row and position, so
			// computeScroll still reports the right one.
			if (!scroller.isFinished()) {
				return super.dispatchTouchEvent(event);
			}
			downX = (int) event.getX();
			downY = (int) event.getY();
			downPosition = pointToPosition(downX, downY);
			if (downPosition == INVALID_POSITION) {
				return super.dispatchTouchEvent(event);
			}
			// Child index is relative to the first visible row; adapter position 12 with first
			// visible 10 gives child 2.
			scrollingView = getChildAt(downPosition - getFirstVisiblePosition());
			break;
		}

		case MotionEvent.ACTION_UP: {
			boolean result = super.dispatchTouchEvent(event);
			recycleVelocityTracker();
			return result;
		}

		case MotionEvent.ACTION_MOVE: {
			// A fast horizontal velocity, or a horizontal move beyond touch slop with the vertical
			// move within slop, marks a swipe. The flag stays set until ACTION_UP in onTouchEvent.
			if (Math.abs(getScrollVelocity()) > MIN_FLING_VELOCITY
					|| (Math.abs(event.getX() - downX) > touchSlop && Math
							.abs(event.getY() - downY) < touchSlop)) {
				scrolling = true;
			}
			break;
		}
		}
		return super.dispatchTouchEvent(event);
	}

	private void animateRemoveRight() {
		removeDirection = RemoveDirection.RIGHT;
		// A positive scrollX means the content is shifted left, so sliding right off screen ends
		// at -screenWidth. With width 1080 and scrollX -200, delta is 880. The duration in
		// milliseconds equals the distance.
		int delta = screenWidth + scrollingView.getScrollX();
		scroller.startScroll(scrollingView.getScrollX(), 0, -delta, 0,
				Math.abs(delta));
		postInvalidate();
	}

	private void animateRemoveLeft() {
		removeDirection = RemoveDirection.LEFT;
		// Mirror case: from scrollX 400 with width 1080, delta 680 ends at scrollX 1080.
		int delta = screenWidth - scrollingView.getScrollX();
		scroller.startScroll(scrollingView.getScrollX(), 0, delta, 0,
				Math.abs(delta));
		postInvalidate();
	}

	private void settleSwipe() {
		// A drag past a third of the screen width removes the row toward the side it moved to.
		// Shorter drags snap back without animation.
		if (scrollingView.getScrollX() >= (screenWidth / 3)) {
			animateRemoveLeft();
		} else if (scrollingView.getScrollX() <= -(screenWidth / 3)) {
			animateRemoveRight();
		} else {
			scrollingView.scrollTo(0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = true;
		// Only swipes that began on a row are handled here; everything else goes to normal list
		// scrolling.
		if (!scrolling || downPosition == INVALID_POSITION) {
			handled = super.onTouchEvent(ev);
		} else {
			trackVelocity(ev);

			int action = ev.getAction();
			int x = (int) ev.getX();
			switch (action) {
			case MotionEvent.ACTION_MOVE: {
				// Moving the finger left gives a positive deltaX, which raises scrollX and shifts
				// the content left. Updating downX makes each move apply only its increment.
				int deltaX = downX - x;
				downX = x;
				scrollingView.scrollBy(deltaX, 0);
				break;
			}
			case MotionEvent.ACTION_UP: {
				int velcoity = getScrollVelocity();
				// Positive X velocity means the finger moved right, so the row is flung off to the
				// right.
				if (velcoity > MIN_FLING_VELOCITY) {
					animateRemoveRight();
				} else if (velcoity < -MIN_FLING_VELOCITY) {
					animateRemoveLeft();
				} else {
					settleSwipe();
				}
				recycleVelocityTracker();
				scrolling = false;
				break;
			}
			}
		}
		return handled;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Each frame moves the child to the scroller position and requests another redraw
			// until the animation finishes.
			scrollingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			if (scroller.isFinished()) {
				if (removeListener == null) {
					throw new NullPointerException(
							"RemoveListener is null, we should called setRemoveListener()");
				}
				// The child's scroll is reset before notifying, since the list may reuse this view
				// for another row.
				scrollingView.scrollTo(0, 0);
				removeListener.onRemove(removeDirection, downPosition);
			}
		}
	}

	public interface OnRemoveListener {
		void onRemove(RemoveDirection direction, int dropPosition);
	}

	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		if (null != velocityTracker) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private int getScrollVelocity() {
		// Units of 1000 give the velocity in pixels per second.
		velocityTracker.computeCurrentVelocity(1000);
		return (int) velocityTracker.getXVelocity();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
