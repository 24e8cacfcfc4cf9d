package com.ixrivik.wobrowser.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The list that holds a page's web view (XwalkWebViewFragment). */
public class CustomRecyleView extends RecyclerView {

    public CustomRecyleView(Context context) {
        super(context);
    }

    public CustomRecyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
