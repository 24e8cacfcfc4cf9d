/*
 * Shows a two-button dialog from the wechat_dialog layout, with content and button labels passed
 * in directly as strings and the window sized from the application's screen dimensions. onCreate
 * inflates the layout, sizes the window, then fills the texts and attaches the stored listeners.
 */
package com.ixrivik.wobrowser.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;

public class WechatDialog extends Dialog {
	private View rootView;
	private Button cancelButton;
	private Button okButton;
	private Context context;

	private String cancelText;
	private String okText;
	private String contentText;

	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;

	public WechatDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Strings are stored as given with no resource lookup; the single-argument constructor leaves
	 * them and both listeners null.
	 */
	public WechatDialog(Context context, int theme, String mContentString,
			String mCancelString, String mOkString,
			View.OnClickListener mOkClickListener,
			View.OnClickListener mCancleClickListener) {
		super(context, theme);
		this.context = context;
		this.okListener = mOkClickListener;
		this.cancelListener = mCancleClickListener;
		this.cancelText = mCancelString;
		this.okText = mOkString;
		this.contentText = mContentString;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(context).inflate(R.layout.wechat_dialog,
				null);
		setContentView(rootView);
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// Integer division runs before the multiply: a 1080 by 1920 screen gives 864 by 480, while
		// a width of 1079 gives 215 * 4 = 860.
		params.width =  MyApplication.getInstance().getScreenWidth() / 5 *4;
		params.height =  MyApplication.getInstance().getScreenHeight() /4;
		getWindow().setAttributes(params);
		// A cancelable dialog also closes on the back key.
		setCancelable(true);
		bindViews();
		bindListeners();
	}

	private void bindViews() {
		TextView content = (TextView) rootView
				.findViewById(R.id.wechat_one_tip);
		cancelButton = (Button) rootView.findViewById(R.id.wechat_passcancel);
		okButton = (Button) rootView.findViewById(R.id.wechat_password_ob);

		content.setText(this.contentText);
		cancelButton.setText(this.cancelText);
		okButton.setText(this.okText);
	}

	private void bindListeners() {
		// Cancel defaults to dismissing; ok gets its listener as given, so the dialog stays open
		// after ok unless that listener dismisses it.
		if (null != cancelListener)
			cancelButton.setOnClickListener(cancelListener);
		else
			cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WechatDialog.this.dismiss();
				}
			});
		okButton.setOnClickListener(okListener);
	}
}
