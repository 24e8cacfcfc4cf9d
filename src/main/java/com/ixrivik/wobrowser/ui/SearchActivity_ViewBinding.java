/*
 * Butter Knife binding for SearchActivity. The constructor finds R.id.icon_search in source as an
 * IconicsImageView and stores it in mSearchIcon, failing if that view is absent. unbind nulls the
 * field and the target, so a second unbind throws IllegalStateException.
 */
package com.ixrivik.wobrowser.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrivik.wobrowser.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T bindingTarget;

  @UiThread
  public SearchActivity_ViewBinding(T target, View source) {
    this.bindingTarget = target;
    target.mSearchIcon = Utils.findRequiredViewAsType(source, R.id.icon_search, "field 'mSearchIcon'", IconicsImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.bindingTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSearchIcon = null;

    this.bindingTarget = null;
  }
}
