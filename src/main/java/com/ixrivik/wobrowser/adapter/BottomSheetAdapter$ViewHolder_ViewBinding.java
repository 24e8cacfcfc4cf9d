/*
 * Binds a BottomSheetAdapter.ViewHolder's three view fields to children of a row view, each found
 * by id and checked against its expected type, and nulls them again in unbind.
 */
package com.ixrivik.wobrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrivik.wobrowser.R;
import com.mikepenz.iconics.view.IconicsImageView;

public class BottomSheetAdapter$ViewHolder_ViewBinding<T extends BottomSheetAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BottomSheetAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view, or a view of another type, fails here with the quoted field name in the
    // error.
    target.itemLlyt = Utils.findRequiredViewAsType(source, R.id.item_llyt, "field 'itemLlyt'", LinearLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", IconicsImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call clears target; one binding object supports a
    // single unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemLlyt = null;
    target.icon = null;
    target.title = null;

    this.target = null;
  }
}
