/*
 * GridView that measures itself at the full height of its content instead of scrolling. It logs
 * each down, move, up and cancel event at all three touch stages, then hands the event on
 * unchanged.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {
	private static final String TAG = "MyGridView";

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
        // AT_MOST with a very large size makes the grid report the height of all its rows;
        // shifting by 2 keeps the size within the bits a MeasureSpec leaves beside its two mode
        // bits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Other actions pass through unlogged; the result always comes from the superclass, so
		// touch handling is unchanged.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.e(TAG, "action_down");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.e(TAG, "action_move");
			break;
		case MotionEvent.ACTION_UP:
			Log.e(TAG, "action_up");
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.e(TAG, "action_cancel");
			break;
		}
		return super.onTouchEvent(ev);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.e(TAG, "inter_action_down");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.e(TAG, "inter_action_move");
			break;
		case MotionEvent.ACTION_UP:
			Log.e(TAG, "inter_action_up");
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.e(TAG, "inter_action_cancel");
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Called first for each event; super then calls onInterceptTouchEvent and, when no child
		// takes the event, onTouchEvent.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.e(TAG, "dis_action_down");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.e(TAG, "dis_action_move");
			break;
		case MotionEvent.ACTION_UP:
			Log.e(TAG, "dis_action_up");
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.e(TAG, "dis_action_cancel");
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
