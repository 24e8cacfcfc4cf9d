package com.ixrivik.wobrowser.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/** A short message dialog of the side menu; the menu dismisses it before leaving for login. */
public class ToastDialog extends Dialog {

	public ToastDialog(Context context) {
		super(context);
	}
}
