package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The search box shown in the title bars: a one-line text view that holds the current hint word.
 */
public class AutoTextView extends TextView {

	public AutoTextView(Context context) {
		super(context);
		setSingleLine(true);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}
}
