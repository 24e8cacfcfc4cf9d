/*
 * Callback pair invoked when something is shown or hidden.
 */
package com.ixrivik.wobrowser.component;

public interface ActionListener {
	void onShow();
	void onHide();
}
