/*
 * Fills a history title holder's titleTv with the TextView found under R.id.title in the given row
 * view; unbind sets that field and the stored target back to null, so the holder no longer refers
 * to the view.
 */
package com.ixrivik.wobrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrivik.wobrowser.R;

public class DownloadManagerAdapter$HistoryTitleHolder_ViewBinding<T extends DownloadManagerAdapter.HistoryTitleHolder> implements Unbinder {
	protected T target;

	@UiThread
	public DownloadManagerAdapter$HistoryTitleHolder_ViewBinding(T target, View source) {
		this.target = target;

		target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
	}

	@Override
	@CallSuper public void unbind() {
		T target = this.target;
		// Calling unbind twice throws here rather than passing silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.titleTv = null;

		this.target = null;
	}
}
