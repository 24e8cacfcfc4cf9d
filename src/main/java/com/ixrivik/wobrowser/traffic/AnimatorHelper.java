/*
 * Builds float property animators for a view with a given duration and interpolator; callers start
 * them.
 */
package com.ixrivik.wobrowser.traffic;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * 创建属性动画的工具类
 */
public class AnimatorHelper {
    
    /**
     * listener names the animated property, e.g. "alpha" from 0f to 1f; any float property of the
     * view works despite the alpha parameter names.
     */
    public static ObjectAnimator createFloatAnimator(View targetView, String listener,
    		float alphaFrom, float alphaTo,TimeInterpolator timeInterpolator, long duration) {
		ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(targetView, listener,
				alphaFrom, alphaTo);
		mObjectAnimator.setDuration(duration);
		mObjectAnimator.setInterpolator(timeInterpolator);
		return mObjectAnimator;
	}
}
