/*
 * Wires an XwalkViewHolder's root layout, SurfaceView, progress bar and frame to the views with
 * matching ids in the video layout, and nulls them on unbind. unbind works only once, because it
 * clears target and a later call finds it null and throws.
 */
package com.ixrivik.wobrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrivik.wobrowser.R;

public class XwalkViewAdapter$XwalkViewHolder_ViewBinding<T extends XwalkViewAdapter.XwalkViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public XwalkViewAdapter$XwalkViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field when the id is missing from the layout or
    // the view has another type.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.activity_home_media_layout, "field 'mRoot'", RelativeLayout.class);
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'mSurfaceView'", SurfaceView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_home_waitingBar, "field 'mProgressBar'", ProgressBar.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.video_frament, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind, after the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing all four fields lets the holder outlive its views, including the SurfaceView,
    // without keeping them alive.
    target.mRoot = null;
    target.mSurfaceView = null;
    target.mProgressBar = null;
    target.frameLayout = null;

    this.target = null;
  }
}
