/*
 * Shows single-line text that changes with a vertical slide: each new text slides down into place
 * while the old one slides further down and out. The switcher is its own view factory, so
 * TextSwitcher calls makeView to build the text views it swaps between, and every one of them gets
 * the same fixed styling.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 滚动Switcher
 */
public class ScrollTextSwitcher extends TextSwitcher implements
		ViewSwitcher.ViewFactory {
	private float mTextSize;
	private int mDispImage;
	private int mTextSpeed;
	private int mColor;
	private Context mContext;

	public ScrollTextSwitcher(Context context, AttributeSet attrs,
			int textSize, int displace, int textSpeed, int TextColor) {
		super(context, attrs);
		mTextSize = textSize;
		mDispImage = displace;
		mTextSpeed = textSpeed;
		mColor = TextColor;
		mContext = context;
		init();
	}

	public ScrollTextSwitcher(Context context, int textSize, int displace,
			int textSpeed, int TextColor) {
		this(context, null, textSize, displace, textSpeed, TextColor);
	}

	private void init() {
		setFactory(this);
		// The displace value from the constructor is replaced here, so the slide distance is 100
		// pixels: incoming text moves from -100 to 0 and outgoing text from 0 to 100.
		mDispImage = 100;
		setInAnimation(createSlideAnimation(-mDispImage, 0));
		setOutAnimation(createSlideAnimation(0, mDispImage));
	}

	private TranslateAnimation createSlideAnimation(int start, int end) {
		// Moves only along Y, in absolute pixels, at constant speed over 100 ms; fill-after keeps
		// each view at its end position once the animation stops.
		TranslateAnimation animation = new TranslateAnimation(0.0F,
				0.0F, start, end);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100L);
		animation.setFillAfter(true);
		return animation;
	}

	@Override
	public View makeView() {
		// The colour and size given to the constructor are overwritten here, so every text view
		// uses this RGB colour and 17.5 sp text, while textSpeed becomes the left and right
		// padding in pixels.
		mColor = Color.rgb(245, 174, 43);
		mTextSize = 17.5f;
		TextView textView = new TextView(mContext);
		textView.setTextSize(mTextSize);
		textView.setPadding(mTextSpeed, 0, mTextSpeed, 0);
		textView.setTextColor(mColor);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setMaxLines(1);
		return textView;
	}
}
