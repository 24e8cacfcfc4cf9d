/*
 * Shows a looping frame animation as a loading spinner: the five circle_loading_widget_loading
 * drawables are added as frames and set as the view's image when the view is built, and callers
 * start or stop it through the two public methods.
 */
package com.ixrivik.wobrowser.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixrivik.wobrowser.R;

public class CircleLoadingWidget extends ImageView {
	
	/**
	 * Created once per view in setupViews and reused, so the frames stay set on the view between
	 * runs and start or stop act on that same drawable.
	 */
	private AnimationDrawable m_aniamtionDrawable;
	

	public CircleLoadingWidget(Context context) {
		super(context);
		setupViews();
	}
	
	public CircleLoadingWidget(Context context,AttributeSet attrs) {
		super(context,attrs);
		setupViews();
	}
		
	private void setupViews() {
		m_aniamtionDrawable = new AnimationDrawable();
		
		Drawable d1 = getResources().getDrawable(R.drawable.circle_loading_widget_loading1);
		Drawable d2 = getResources().getDrawable(R.drawable.circle_loading_widget_loading2);
		Drawable d3 = getResources().getDrawable(R.drawable.circle_loading_widget_loading3);
		Drawable d4 = getResources().getDrawable(R.drawable.circle_loading_widget_loading4);
		Drawable d5 = getResources().getDrawable(R.drawable.circle_loading_widget_loading5);
		
		// Each frame shows for 500 ms, so one cycle of five frames lasts 2500 ms, and
		// setOneShot(false) repeats it until stopLoadingAnimation is called.
		m_aniamtionDrawable.addFrame(d1, 500);
		m_aniamtionDrawable.addFrame(d2, 500);
		m_aniamtionDrawable.addFrame(d3, 500);
		m_aniamtionDrawable.addFrame(d4, 500);
		m_aniamtionDrawable.addFrame(d5, 500);
		m_aniamtionDrawable.setOneShot(false);
		this.setImageDrawable(m_aniamtionDrawable);
	}
	
	public void startLoadingAnimation() {
		if (m_aniamtionDrawable != null) {
			m_aniamtionDrawable.start();
		}
	}
	
	public void stopLoadingAnimation() {
		if (m_aniamtionDrawable != null) {
			m_aniamtionDrawable.stop();
		}
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}	
}
