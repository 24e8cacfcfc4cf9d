/*
 * Compound row whose image, title and subtitle children come from the inflated XML. The
 * constructor obtains the styled attributes and keeps them until onFinishInflate, when the
 * children exist. It looks the children up by id, applies any drawable at styleable index 0 and
 * texts at indices 1 and 2, then recycles the array.
 */
package com.ixrivik.wobrowser.ui.vpn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

public class VpnActionLayout extends LinearLayout {

  private static final String TAG = "VpnItemLayout";

  private ImageView mVpnItemImageView;
  private TextView mVpnItemTitleTextView;
  private TextView mVpnItemSubtitleTextView;
  /**
   * Held from construction until onFinishInflate recycles it, and stays null when no attributes
   * are given.
   */
  private TypedArray mTypedArray;

  public VpnActionLayout(Context context){
    super(context, null);
    initViews(context, null);
  }

  public VpnActionLayout(Context context, AttributeSet attrs){
    super(context, attrs);
    initViews(context, attrs);
  }

  public VpnActionLayout(Context context, AttributeSet attrs, int defStyle){
    super(context, attrs, defStyle);
    initViews(context, attrs);
  }

  protected void initViews(Context context, AttributeSet attrs){
    if(attrs != null){
      this.mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.VpnActionLayout);
    }
  }

  /**
   * The child view fields are set only in onFinishInflate, so this getter and the setters below
   * need inflation to have finished.
   */
  public ImageView getImageView() {
    return mVpnItemImageView;
  }
  
  public void setImage(int imageDrawableId) {
    mVpnItemImageView.setImageResource(imageDrawableId);
  }
  
  public void setTitle(String text) {
    mVpnItemTitleTextView.setText(text);
  }
  
  public void setSubtitle(String text) {
    mVpnItemSubtitleTextView.setText(text);
  }
  
  @Override
  protected void onFinishInflate() {
    this.mVpnItemImageView = (ImageView) this.findViewById(R.id.vpn_item_image);
    this.mVpnItemTitleTextView = (TextView) this.findViewById(R.id.vpn_item_title);
    this.mVpnItemSubtitleTextView = (TextView) this.findViewById(R.id.vpn_item_subtitle);

    Drawable drawable = mTypedArray.getDrawable(0);
    // The null checks keep whatever the child views already show when an attribute is not set.
    if(drawable != null){
      this.mVpnItemImageView.setImageDrawable(drawable);
    }

    CharSequence title = mTypedArray.getText(1);
    if(title != null){
      this.mVpnItemTitleTextView.setText(title);
    }

    CharSequence subtitle = mTypedArray.getText(2);
    if(subtitle != null){
      this.mVpnItemSubtitleTextView.setText(subtitle);
    }

    if(this.mTypedArray != null){
      this.mTypedArray.recycle();
    }
    super.onFinishInflate();
  }

}
