/*
 * Binds an item row's title, URL and delete-button views onto an ItemHolder and later releases
 * them. The constructor looks up each view by id in the row and stores it in the holder's public
 * fields. unbind nulls those fields and drops the holder, so it may run only once per binding.
 */
package com.ixrivik.wobrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrivik.wobrowser.R;

public class HistoryRecordAdapter$ItemHolder_ViewBinding<T extends HistoryRecordAdapter.ItemHolder> implements Unbinder {
    protected T holder;

    @UiThread
    public HistoryRecordAdapter$ItemHolder_ViewBinding(T target, View source) {
        this.holder = target;

        // Each lookup fails, naming the field in its message, if the row has no view with that id
        // or the view is not of the requested class.
        target.title = Utils.findRequiredViewAsType(source, R.id.history_item_title, "field 'title'", TextView.class);
        target.url = Utils.findRequiredViewAsType(source, R.id.history_item_url, "field 'url'", TextView.class);
        target.delete = Utils.findRequiredViewAsType(source, R.id.history_item_delete, "field 'delete'", Button.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.holder;
        // A null holder means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.title = null;
        target.url = null;
        target.delete = null;

        this.holder = null;
    }
}
