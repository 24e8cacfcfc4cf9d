/*
 * Binds the single TextView of a date header row onto a TitleHolder and releases it again on
 * unbind, which throws if it is called twice for the same binding.
 */
package com.ixrivik.wobrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrivik.wobrowser.R;

public class HistoryRecordAdapter$TitleHolder_ViewBinding<T extends HistoryRecordAdapter.TitleHolder> implements Unbinder {
    protected T holder;

    @UiThread
    public HistoryRecordAdapter$TitleHolder_ViewBinding(T target, View source) {
        this.holder = target;

        // The header layout must contain a TextView with id title, or this lookup fails.
        target.textView = Utils.findRequiredViewAsType(source, R.id.title, "field 'textView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.holder;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.textView = null;

        this.holder = null;
    }
}
