/*
 * Provides a two-button confirmation dialog. The full constructor resolves its title, message and
 * button labels from string resource IDs, and onCreate binds them to the toast_dialog layout. The
 * OK button runs the caller's listener. The cancel button runs the caller's listener or, when that
 * is null, just dismisses.
 */
package com.ixrivik.wobrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

public class ConfirmDialog extends Dialog {

	private View.OnClickListener okClickListener;
	private String okText;
	private View.OnClickListener cancelClickListener;
	private String cancelText;
	private Context context;
	private View contentView;
	private Button cancelButton,okButton;

	private String contentText;
	private String titleText;

	/**
	 * Only the full constructor sets the texts that onCreate shows.
	 */
	public ConfirmDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Strings are looked up here, so an invalid resource ID throws Resources.NotFoundException at
	 * construction instead of at show.
	 */
	public ConfirmDialog(Context context, int theme, int mTitleString,
			int mContentString, int mCancel, int mOk,
			final View.OnClickListener mOkClickListener,
			View.OnClickListener mCancleClickListener) {
		super(context, theme);
		this.context = context;
		this.okClickListener = mOkClickListener;
		this.cancelClickListener = mCancleClickListener;
		titleText = context.getResources().getString(mTitleString);
		cancelText = context.getResources().getString(mCancel);
		okText = context.getResources().getString(mOk);
		contentText = context.getResources().getString(mContentString);
	}

	/**
	 * Runs on the first show; bindViews must come before bindListeners, because the buttons are
	 * only found in bindViews.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.toast_dialog, null);
		setContentView(contentView);
		bindViews();
		bindListeners();
	}

	private void bindViews() {
		TextView tvTitle = (TextView) contentView.findViewById(R.id.register_dialog_tip);
		TextView tvContent = (TextView) contentView.findViewById(R.id.register_one_tip);
		cancelButton = (Button) contentView.findViewById(R.id.passcancel);
		okButton = (Button) contentView.findViewById(R.id.password_ob);

		tvTitle.setText(titleText);
		tvContent.setText(contentText);
		cancelButton.setText(cancelText);
		okButton.setText(okText);
	}

	private void bindListeners() {
		if (cancelClickListener != null) {
			cancelButton.setOnClickListener(cancelClickListener);
		} else {
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
		}
		// The OK listener is not wrapped with dismiss, so the caller must close the dialog itself,
		// as AccountSwitchDialog does. With the one-argument constructor it is null, leaving OK
		// without a click listener.
		okButton.setOnClickListener(okClickListener);
	}

}
