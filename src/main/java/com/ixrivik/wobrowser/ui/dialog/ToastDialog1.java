package com.ixrivik.wobrowser.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

/**
 * Two-button confirmation (the flow manager's "clear history"): like TwoButtonDialog, but a title
 * id of 0 leaves the title out.
 */
public class ToastDialog1 extends Dialog {
	private final int titleId;
	private final int contentId;
	private final int cancelId;
	private final int okId;
	private final View.OnClickListener okListener;
	private final View.OnClickListener cancelListener;

	public ToastDialog1(Context context, int theme, int titleId, int contentId, int cancelId, int okId,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		super(context, theme);
		this.titleId = titleId;
		this.contentId = contentId;
		this.cancelId = cancelId;
		this.okId = okId;
		this.okListener = okListener;
		this.cancelListener = cancelListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = LayoutInflater.from(getContext()).inflate(R.layout.toast_dialog, null);
		setContentView(root);
		TextView title = (TextView) root.findViewById(R.id.register_dialog_tip);
		if (titleId != 0) {
			title.setText(titleId);
		} else {
			title.setVisibility(View.GONE);
		}
		((TextView) root.findViewById(R.id.register_one_tip)).setText(contentId);
		Button cancel = (Button) root.findViewById(R.id.passcancel);
		Button ok = (Button) root.findViewById(R.id.password_ob);
		cancel.setText(cancelId);
		ok.setText(okId);
		cancel.setOnClickListener(cancelListener);
		ok.setOnClickListener(okListener);
	}
}
