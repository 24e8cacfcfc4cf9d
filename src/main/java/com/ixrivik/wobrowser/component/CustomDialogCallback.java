/*
 * Declares a single no-argument method for implementers to be called back through.
 */
package com.ixrivik.wobrowser.component;

public interface CustomDialogCallback {
	public void callBack();
}
