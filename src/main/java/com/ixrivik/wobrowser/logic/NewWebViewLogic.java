package com.ixrivik.wobrowser.logic;

import android.content.Context;
import android.view.View;

/**
 * The name the browser settings and the entertainment dialogs give to WebViewLogic: the same page
 * logic, whose static browser settings (pictures, cookies, history, desktop view) it shares.
 */
public class NewWebViewLogic extends WebViewLogic {

	public NewWebViewLogic(Context context, View rootView, int entertainmentType) {
		super(context, rootView, entertainmentType);
	}
}
