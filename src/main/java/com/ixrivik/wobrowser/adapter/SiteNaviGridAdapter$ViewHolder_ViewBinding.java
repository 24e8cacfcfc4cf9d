/*
 * Wires a grid ViewHolder's layout, icon and title fields to the views with matching ids in one
 * grid cell, and nulls them on unbind. unbind works only once, because it clears target and a
 * later call finds it null and throws.
 */
package com.ixrivik.wobrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrivik.wobrowser.R;

public class SiteNaviGridAdapter$ViewHolder_ViewBinding<T extends SiteNaviGridAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SiteNaviGridAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field when the id is missing from the cell
    // layout or the view has another type.
    target.layout = Utils.findRequiredViewAsType(source, R.id.item_site_navi_grid_layout, "field 'layout'", LinearLayout.class);
    target.itemGridImg = Utils.findRequiredViewAsType(source, R.id.item_site_navi_grid_img, "field 'itemGridImg'", AppCompatImageView.class);
    target.itemGridTitle = Utils.findRequiredViewAsType(source, R.id.item_site_navi_grid_title, "field 'itemGridTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind, after the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing all three fields lets the holder outlive its cell views without keeping them alive.
    target.layout = null;
    target.itemGridImg = null;
    target.itemGridTitle = null;

    this.target = null;
  }
}
