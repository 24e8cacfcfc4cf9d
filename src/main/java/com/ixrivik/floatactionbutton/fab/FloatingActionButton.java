package com.ixrivik.floatactionbutton.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** The floating action button of the browser's tab screen; shown and hidden with its panels. */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
