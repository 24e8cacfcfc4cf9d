package com.ixrivik.wobrowser.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Asks the user to confirm a subscription: shows the description given by the caller and a
 * confirm button that calls {@link #onConfirm()}; the caller closes it through
 * {@link #dismissWithResult(boolean)} when the order result arrives.
 */
public abstract class SubscribeDialog extends Dialog {

	public SubscribeDialog(Context context) {
		super(context);
	}

	public abstract void onConfirm();

	public abstract String getDescription();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView desc = new TextView(getContext());
		desc.setText(getDescription());
		layout.addView(desc);
		Button confirm = new Button(getContext());
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
		layout.addView(confirm);
		setContentView(layout);
	}

	/** Closes the dialog and tells the user whether the subscription went through. */
	public void dismissWithResult(boolean success) {
		Toast.makeText(getContext(), success ? "订购成功" : "订购失败", Toast.LENGTH_SHORT).show();
		dismiss();
	}
}
