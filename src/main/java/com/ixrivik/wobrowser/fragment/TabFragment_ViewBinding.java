/*
 * Attaches the SwipeToLoadLayout with id swipeToLoadLayout and the RecyclerView with id
 * swipe_target from the given view to the target's fields, and clears both in unbind.
 */
package com.ixrivik.wobrowser.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ixrivik.wobrowser.R;

public class TabFragment_ViewBinding<T extends TabFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TabFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its view is missing or of another type, so the layout must hold both
    // ids. The RecyclerView must carry the id swipe_target inside the SwipeToLoadLayout.
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeToLoadLayout = null;
    target.recyclerView = null;

    this.target = null;
  }
}
