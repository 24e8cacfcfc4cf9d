/*
 * Wires the seven views of a download row into an ItemHolder, so queue rows and history rows both
 * get them through the shared base class. The constructor looks up each id in the row view and
 * casts it to the field's widget type. A missing id or a wrong widget type makes the lookup throw
 * an exception that names the field. unbind nulls the same seven fields and then the target, and a
 * repeated unbind throws.
 */
package com.ixrivik.wobrowser.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrivik.wobrowser.R;

public class DownloadManagerAdapter$ItemHolder_ViewBinding<T extends DownloadManagerAdapter.ItemHolder> implements Unbinder {
	protected T target;

	@UiThread
	public DownloadManagerAdapter$ItemHolder_ViewBinding(T target, View source) {
		this.target = target;

		target.download_icon = Utils.findRequiredViewAsType(source, R.id.download_item_icon, "field 'download_icon'", ImageView.class);
		target.download_label = Utils.findRequiredViewAsType(source, R.id.download_item_label, "field 'download_label'", TextView.class);
		target.download_size = Utils.findRequiredViewAsType(source, R.id.download_item_size, "field 'download_size'", TextView.class);
		target.download_state = Utils.findRequiredViewAsType(source, R.id.download_item_status, "field 'download_state'", TextView.class);
		target.download_pb = Utils.findRequiredViewAsType(source, R.id.download_item_progressbar, "field 'download_pb'", ProgressBar.class);
		// The delete control is bound as a plain TextView, while the action control must be a
		// Button.
		target.download_remove_btn = Utils.findRequiredViewAsType(source, R.id.download_item_delete, "field 'download_remove_btn'", TextView.class);
		target.download_btn = Utils.findRequiredViewAsType(source, R.id.download_item_button, "field 'download_btn'", Button.class);
	}

	@Override
	@CallSuper public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.download_icon = null;
		target.download_label = null;
		target.download_size = null;
		target.download_state = null;
		target.download_pb = null;
		target.download_remove_btn = null;
		target.download_btn = null;

		this.target = null;
	}
}
