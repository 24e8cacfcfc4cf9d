/*
 * Connects a HomePageAdapter.SearchHolder to its item view. The constructor looks up the search
 * card, the edit text and the search button. The card and the edit text each get a debounced
 * listener that calls the same goToSearch method. unbind clears the three holder fields and both
 * listeners, then marks the binding as cleared.
 */
package com.ixrivik.wobrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrivik.wobrowser.R;

public class HomePageAdapter$SearchHolder_ViewBinding<T extends HomePageAdapter.SearchHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove the card's click listener.
   */
  private View viewCvSearch;

  private View viewEtSearch;

  @UiThread
  public HomePageAdapter$SearchHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cv_search, "field 'cv_search' and method 'goToSearch'");
    target.cv_search = Utils.castView(view, R.id.cv_search, "field 'cv_search'", CardView.class);
    viewCvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToSearch();
      }
    });
    // The edit text routes to goToSearch as well, so tapping either the card or the text box opens
    // the same search screen.
    view = Utils.findRequiredView(source, R.id.et_search, "field 'searchEt' and method 'goToSearch'");
    target.searchEt = Utils.castView(view, R.id.et_search, "field 'searchEt'", AppCompatEditText.class);
    viewEtSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToSearch();
      }
    });
    // The search button is bound without a listener; the holder hides it in its constructor.
    target.btn_search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_search'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind, since target is set to null once the first call finishes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cv_search = null;
    target.searchEt = null;
    target.btn_search = null;

    viewCvSearch.setOnClickListener(null);
    viewCvSearch = null;
    viewEtSearch.setOnClickListener(null);
    viewEtSearch = null;

    this.target = null;
  }
}
