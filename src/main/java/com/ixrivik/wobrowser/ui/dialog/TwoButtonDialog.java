/*
 * Shows a two-button dialog from the toast_dialog layout, whose title, content and button labels
 * come from string resource ids resolved in the constructor. onCreate inflates the layout, fills
 * the texts and attaches the stored listeners.
 */
package com.ixrivik.wobrowser.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

public class TwoButtonDialog extends Dialog {
	private View rootView;
	private Button cancelButton;
	private Button okButton;
	private Context context;

	private String titleText;
	private String cancelText;
	private String okText;
	private String contentText;
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;

	public TwoButtonDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * All four ids are resolved right away with no fallback, so an id that getString cannot find
	 * throws from the constructor; the single-argument constructor leaves the texts and listeners
	 * null.
	 */
	public TwoButtonDialog(Context context, int theme, int mTitleString,
			int mContentString, int mCancelString, int mOkString,
			View.OnClickListener mOkClickListener,
			View.OnClickListener mCancleClickListener) {
		super(context, theme);
		this.context = context;
		this.okListener = mOkClickListener;
		this.cancelListener = mCancleClickListener;
		this.titleText = this.context.getResources().getString(mTitleString);
		this.cancelText = this.context.getResources().getString(mCancelString);
		this.okText = this.context.getResources().getString(mOkString);
		this.contentText = this.context.getResources().getString(
				mContentString);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(context).inflate(R.layout.toast_dialog,
				null);
		setContentView(rootView);

		// bindListeners depends on the button fields that bindViews sets, so the order matters.
		bindViews();
		bindListeners();
	}

	private void bindViews() {
		TextView title = (TextView) rootView
				.findViewById(R.id.register_dialog_tip);
		TextView content = (TextView) rootView
				.findViewById(R.id.register_one_tip);
		cancelButton = (Button) rootView.findViewById(R.id.passcancel);
		okButton = (Button) rootView.findViewById(R.id.password_ob);

		title.setText(this.titleText);
		content.setText(this.contentText);
		cancelButton.setText(this.cancelText);
		okButton.setText(this.okText);
	}

	private void bindListeners() {
		// A null cancel listener falls back to a handler that just dismisses the dialog.
		if (null != cancelListener)
			cancelButton.setOnClickListener(cancelListener);
		else
			cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TwoButtonDialog.this.dismiss();
				}
			});
		// The ok listener is used as given; the dialog closes after ok only if that listener
		// dismisses it.
		okButton.setOnClickListener(okListener);
	}
}
