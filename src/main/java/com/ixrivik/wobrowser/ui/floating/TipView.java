/*
 * A LinearLayout that inflates tip_layout and shows an image in its float_tip ImageView. Callers
 * set the image through bitmap or drawable setters that keep the old image when given null, and
 * they can show or hide just that image. It also keeps the shared WindowManager from
 * FloatWindowManager and whatever window params the caller gives it.
 */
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

/**
 * toast 提示框
 * 
 * 
 */
public class TipView extends LinearLayout {

    private ImageView mFloatTip;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private RelativeLayout mTipLayout;

    public TipView(Context context) {
        super(context);
        // Uses the single WindowManager from FloatWindowManager rather than looking one up itself.
        mWindowManager = FloatWindowManager.getWindowManager();
        LayoutInflater.from(context).inflate(R.layout.tip_layout, this);
        mTipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
        mFloatTip = (ImageView) findViewById(R.id.float_tip);
        setVisibility(View.VISIBLE);
    }

    /**
     * Only the inner image is hidden (GONE); the root layout stays visible.
     */
    public void setTipVisible(boolean isVisible) {
        if (isVisible) {
            mFloatTip.setVisibility(View.VISIBLE);
        } else {
            mFloatTip.setVisibility(View.GONE);
        }
    }

    /**
     * 设置窗口参数
     * 
     * @param params
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    /**
     * 设置图片
     * 
     * @param bitmap
     */
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so the previous image stays in place.
        if (mFloatTip != null && bitmap != null) {
            mFloatTip.setImageBitmap(bitmap);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        if (mFloatTip != null && drawable != null) {
            mFloatTip.setImageDrawable(drawable);
        }
    }

    /**
     * Returns the image's current drawable, or null when the ImageView was not found in the
     * layout.
     */
    public Drawable getDrawable() {
        if (mFloatTip != null) {
            return mFloatTip.getDrawable();
        }
        return null;
    }

}
