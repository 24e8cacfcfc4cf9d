/*
 * A TextSwitcher that acts as its own view factory, building single-line TextViews and sliding
 * text in from above and out downward with short linear animations. The constructor stores its
 * arguments before init runs, but init and makeView then overwrite displace, textSize and
 * textColor with fixed values, so only context and textSpeed reach the views.
 */
package com.ixrivik.wobrowser.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class MyTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private int textColor;
	private float textSize;
	private Context context;

	private int displace;
	private int textSpeed;

	public MyTextSwitcher(Context context, AttributeSet attrs,
			int textSize, int displace, int textSpeed, int textColor) {
		super(context, attrs);
		this.displace = displace;
		this.textSize = textSize;
		this.textSpeed = textSpeed;
		this.textColor = textColor;
		this.context = context;

		init();
	}

	public MyTextSwitcher(Context context,
			int textSize, int displace, int textSpeed, int textColor) {
		this(context, null, textSize, displace, textSpeed, textColor);
	}

	private void init() {
		setFactory(this);
		displace = 100;
		// New text enters from 100 px above and the old text leaves 100 px downward; each takes
		// 100 ms, and fill-after holds the end position.
		setInAnimation(createAnimation(-displace, 0));
		setOutAnimation(createAnimation(0, displace));
	}

	private TranslateAnimation createAnimation(int startY, int endY) {
		TranslateAnimation mAnimation = new TranslateAnimation(0, 0, startY,
				endY);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(100);
		mAnimation.setFillAfter(true);
		return mAnimation;
	}

	@Override
	public View makeView() {
		textColor = Color.rgb(245, 174, 43);
		/** 文字大小变大 */
		textSize = 17.5f;
		TextView mText = new TextView(context);
		mText.setTextSize(textSize);
		// textSpeed is used as the left and right padding in pixels.
		mText.setPadding(textSpeed, 0, textSpeed, 0);
		mText.setTextColor(textColor);
		mText.setGravity(Gravity.CENTER_VERTICAL);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mText.setLayoutParams(lp);
		mText.setMaxLines(1);
		return mText;
	}
}
