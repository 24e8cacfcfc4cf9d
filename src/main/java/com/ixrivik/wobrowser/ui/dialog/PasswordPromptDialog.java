/*
 * Shows a two-button prompt built from the toast_dialog_1 layout, with title, content and button
 * labels looked up from string resource ids when the dialog is constructed. The resolved strings
 * and the click listeners wait in fields until onCreate inflates the layout, fills the text views
 * and wires the buttons.
 */
package com.ixrivik.wobrowser.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

public class PasswordPromptDialog extends Dialog {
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

	public PasswordPromptDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Each of the four resource lookups is guarded on its own, so an id that getString cannot
	 * resolve leaves only that text empty instead of failing construction; the single-argument
	 * constructor sets none of these fields.
	 */
	public PasswordPromptDialog(Context context, int theme, int mTitleString,
			int mContentString, int mCancelString, int mOkString,
			View.OnClickListener mOkClickListener,
			View.OnClickListener mCancleClickListener) {
		super(context, theme);
		this.context = context;
		this.okListener = mOkClickListener;
		this.cancelListener = mCancleClickListener;
		try {
			this.titleText = this.context.getResources().getString(mTitleString);
		} catch (Exception e) {
			this.titleText = "";
		}

		try {
			this.cancelText = this.context.getResources().getString(
					mCancelString);
		} catch (Exception e) {
			this.cancelText = "";
		}
		try {
			this.okText = this.context.getResources().getString(mOkString);
		} catch (Exception e) {
			this.okText = "";
		}
		try {
			this.contentText = this.context.getResources().getString(
					mContentString);
		} catch (Exception e) {
			this.contentText = "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(context).inflate(
				R.layout.toast_dialog_1, null);
		setContentView(rootView);

		// bindViews has to run first, because bindListeners uses the button fields it assigns.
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
		RelativeLayout root = (RelativeLayout) rootView
				.findViewById(R.id.getpassword_relayout);

		title.setText(this.titleText);
		content.setText(this.contentText);
		cancelButton.setText(this.cancelText);
		okButton.setText(this.okText);
	}

	private void bindListeners() {
		// Without a cancel listener, cancel simply dismisses the dialog.
		if (null != cancelListener)
			cancelButton.setOnClickListener(cancelListener);
		else
			cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PasswordPromptDialog.this.dismiss();
				}
			});
		// The ok listener is attached as given, so the dialog stays open after an ok tap unless
		// that listener dismisses it.
		okButton.setOnClickListener(okListener);
	}
}
