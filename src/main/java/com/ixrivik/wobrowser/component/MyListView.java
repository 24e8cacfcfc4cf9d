/*
 * A ListView that measures its full height so it can sit inside a scroll view. It logs down, move,
 * up and cancel at each stage of touch handling: dispatch, intercept and touch. Each override
 * logs, then passes the event to the base class and returns its result, so the logging does not
 * change behaviour.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyListView extends ListView {
    private static final String TAG = "MyListView";
    
    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context) {
        super(context);
    }

    /** 
     * 重写该方法，达到使ListView适应ScrollView的效果 
     */  
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  

        // An AT_MOST spec with a very large size lets the list measure every row instead of being
        // bounded by the parent; shifting right by two keeps the value within the size bits,
        // because a MeasureSpec keeps its mode in the top two bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
                MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }  

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	
    	// Actions other than these four, such as a second finger going down, match no case and are
    	// not logged.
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
    /**
     * Logs with the inter_ prefix while the list decides whether to take events from a child row.
     */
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
    
    /**
     * Runs first for each event, ahead of the intercept and touch methods, so its dis_ log line
     * comes before theirs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	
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
