/*
 * Connects a HomePageAdapter.HistoryHolder to its item view. The constructor looks up the history
 * list, the empty-state text and the "all history" row, and stores them on the holder. It then
 * attaches debounced click listeners that call showAllHistory and clearAllHistory. unbind reverses
 * all of this and can succeed only once per binding.
 */
package com.ixrivik.wobrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrivik.materialdesignlibrary.NoScrollListView;
import com.ixrivik.wobrowser.R;

public class HomePageAdapter$HistoryHolder_ViewBinding<T extends HomePageAdapter.HistoryHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the listener from the "all history" row.
   */
  private View viewRlytHistoryAll;

  /**
   * The clear button gets no holder field, so this reference is the only way unbind can reach its
   * listener.
   */
  private View viewBtnClear;

  @UiThread
  public HomePageAdapter$HistoryHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.historyLv = Utils.findRequiredViewAsType(source, R.id.lv_history, "field 'historyLv'", NoScrollListView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.tv_history_empty, "field 'emptyTv'", TextView.class);
    // One lookup serves both the holder field and the click handler. The description names both
    // uses, so a missing id is reported against each.
    view = Utils.findRequiredView(source, R.id.rlyt_history_all, "field 'allHistoryRlyt' and method 'showAllHistory'");
    target.allHistoryRlyt = Utils.castView(view, R.id.rlyt_history_all, "field 'allHistoryRlyt'", RelativeLayout.class);
    viewRlytHistoryAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAllHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear, "method 'clearAllHistory'");
    viewBtnClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearAllHistory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the first call sets target to null as its last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.historyLv = null;
    target.emptyTv = null;
    target.allHistoryRlyt = null;

    viewRlytHistoryAll.setOnClickListener(null);
    viewRlytHistoryAll = null;
    viewBtnClear.setOnClickListener(null);
    viewBtnClear = null;

    this.target = null;
  }
}
