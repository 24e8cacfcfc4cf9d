/*
 * Connects a HomePageAdapter.RecommendCommonHolder to its item view. The constructor fills the
 * holder's two grids, the settings button and the empty-state text. Only the settings button gets
 * a debounced click listener, which calls setCommon. unbind nulls those fields, detaches that one
 * listener, and refuses to run a second time.
 */
package com.ixrivik.wobrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrivik.materialdesignlibrary.NoScrollGridView;
import com.ixrivik.wobrowser.R;

public class HomePageAdapter$RecommendCommonHolder_ViewBinding<T extends HomePageAdapter.RecommendCommonHolder> implements Unbinder {
  protected T target;

  /**
   * The only view that has a listener, so it is the only view reference unbind needs to keep.
   */
  private View viewBtnSetting;

  @UiThread
  public HomePageAdapter$RecommendCommonHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recommendGv = Utils.findRequiredViewAsType(source, R.id.gv_recommend, "field 'recommendGv'", NoScrollGridView.class);
    view = Utils.findRequiredView(source, R.id.btn_setting, "field 'settingBtn' and method 'setCommon'");
    target.settingBtn = Utils.castView(view, R.id.btn_setting, "field 'settingBtn'", AppCompatButton.class);
    viewBtnSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCommon();
      }
    });
    // The common-site grid and its empty text get no listeners, so a plain typed lookup is enough
    // for them.
    target.commonGv = Utils.findRequiredViewAsType(source, R.id.gv_common, "field 'commonGv'", NoScrollGridView.class);
    target.commonEmptyTv = Utils.findRequiredViewAsType(source, R.id.tv_common_empty, "field 'commonEmptyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a repeated call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recommendGv = null;
    target.settingBtn = null;
    target.commonGv = null;
    target.commonEmptyTv = null;

    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;

    this.target = null;
  }
}
