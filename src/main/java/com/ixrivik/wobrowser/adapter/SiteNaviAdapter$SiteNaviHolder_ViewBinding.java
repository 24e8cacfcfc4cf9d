/*
 * Wires a SiteNaviHolder's icon, title and grid fields to the views with matching ids in its item
 * view, and nulls them again on unbind. unbind works only once after construction, because it
 * clears target and a later call finds it null.
 */
package com.ixrivik.wobrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrivik.materialdesignlibrary.NoScrollGridView;
import com.ixrivik.wobrowser.R;

public class SiteNaviAdapter$SiteNaviHolder_ViewBinding<T extends SiteNaviAdapter.SiteNaviHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SiteNaviAdapter$SiteNaviHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Fails with a message naming the field when the id is missing from the layout or the view has
    // another type.
    target.itemNaviImg = Utils.findRequiredViewAsType(source, R.id.item_navi_img, "field 'itemNaviImg'", AppCompatImageView.class);
    target.itemNaviTitle = Utils.findRequiredViewAsType(source, R.id.item_navi_title, "field 'itemNaviTitle'", TextView.class);
    target.mNoScrollGridView = Utils.findRequiredViewAsType(source, R.id.item_navi_scrollview, "field 'mNoScrollGridView'", NoScrollGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind lands here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the view references lets the holder outlive its views without keeping them alive.
    target.itemNaviImg = null;
    target.itemNaviTitle = null;
    target.mNoScrollGridView = null;

    this.target = null;
  }
}
