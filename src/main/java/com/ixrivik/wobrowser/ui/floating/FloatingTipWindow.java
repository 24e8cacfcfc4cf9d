package com.ixrivik.wobrowser.ui.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrivik.wobrowser.R;

public class FloatingTipWindow extends LinearLayout {

	private WindowManager.LayoutParams windowParams;
	private WindowManager windowManager;
	private ImageView tipImage;
	private RelativeLayout tipLayout;

	public FloatingTipWindow(Context context) {
		super(context);
		// Shares the window manager that FloatingTipManager uses to add and remove this view.
		windowManager = FloatingTipManager.getWindowManager();
		LayoutInflater.from(context).inflate(R.layout.tip_layout, this);
		tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
		tipImage = (ImageView) findViewById(R.id.float_tip);
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * Set tip visibility.
	 * 
	 * @param visible
	 */
	public void setTipVisible(boolean visible) {
		if (visible) {
			tipImage.setVisibility(View.VISIBLE);
		} else {
			// GONE hides the image without leaving space for it in the layout.
			tipImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Set the params of tip window.
	 * 
	 * @param params
	 */
	public void setWindowParams(WindowManager.LayoutParams params) {
		windowParams = params;
	}

	/**
	 * Set the image resource with a bitmap.
	 * 
	 * @param bitmap
	 */
	public void setTipBitmap(Bitmap bitmap) {
		if (tipImage != null && bitmap != null) {
			tipImage.setImageBitmap(bitmap);
		}
	}

	/**
	 * Set the drawable of the tip.
	 * 
	 * @param drawable
	 */
	public void setTipDrawable(Drawable drawable) {
		// Null is ignored, so the previous image stays visible.
		if (tipImage != null && drawable != null) {
			tipImage.setImageDrawable(drawable);
		}
	}

	/**
	 * Get the drawable of the tip.
	 * 
	 * @return
	 */
	public Drawable getTipDrawable() {
		// Null only if R.id.float_tip is missing from tip_layout.
		if (tipImage != null) {
			return tipImage.getDrawable();
		}
		return null;
	}
}
