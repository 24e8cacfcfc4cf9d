/*
 * Binds a history list row: the constructor finds the title and url TextViews in the row view and
 * stores them in the holder, which HistoryAdapter then fills. unbind clears both fields and the
 * target, and throws if called again.
 */
package com.ixrivik.wobrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrivik.wobrowser.R;

public class HistoryAdapter$ViewHolder_ViewBinding<T extends HistoryAdapter.ViewHolder> implements Unbinder {
	protected T target;

	@UiThread
	public HistoryAdapter$ViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
		target.urlTv = Utils.findRequiredViewAsType(source, R.id.url, "field 'urlTv'", TextView.class);
	}

	@Override
	@CallSuper public void unbind() {
		T target = this.target;
		// Guards against a second unbind.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.titleTv = null;
		target.urlTv = null;

		this.target = null;
	}
}
