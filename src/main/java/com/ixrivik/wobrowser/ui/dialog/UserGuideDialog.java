/*
 * Covers the screen with a GuideOverlayView for the given guide type and anchor point, and answers
 * the overlay's callback by closing and telling the MainActivity's flow manager view that the
 * guide is finished. The context is cast to MainActivity, so it must be one.
 */
package com.ixrivik.wobrowser.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.GuideOverlayView;
import com.ixrivik.wobrowser.ui.MainActivity;

/**
 * 用户操作引导对话框
 */
public class UserGuideDialog extends Dialog {
	private Context context;
	private int type;
	private Point anchorPoint;
	private View anchorView;
	private View guideView;

	public UserGuideDialog(Context context, int theme, int type, Point point,
			View anchorView) {
		super(context, theme);

		this.context = context;
		this.anchorView = anchorView;
		this.anchorPoint = point;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guideView = new GuideOverlayView(context, type, anchorPoint,
				new GuideOverlayView.ResponseCallback() {

					@Override
					public void onResponse(int type) {
						switch (type) {
						// Response 0 acts only when an anchor view exists: the guide closes, the
						// tap is passed on through performClick, then the guide is reported
						// finished; with no anchor it stays open.
						case 0:
							if (null != anchorView) {
								UserGuideDialog.this.dismiss();
								anchorView.performClick();
								((MainActivity) context).getFlowManagerView()
										.onGuideFinished();
							}

							break;
						case 1:
							UserGuideDialog.this.dismiss();
							((MainActivity) context).getFlowManagerView().onGuideFinished();
							break;
						default:
							break;
						}
					}

				});
		setContentView(guideView);
		// The window takes the application's full screen size, and touches outside cannot close
		// it.
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.width = MyApplication.getInstance().getScreenWidth();
		params.height = MyApplication.getInstance().getScreenHeight();
		this.getWindow().setAttributes(params);
		setCanceledOnTouchOutside(false);
	}

	private void showGuideDialog() {
		// Opens a type-2 guide anchored at the flow bottom layout's on-screen position, with the
		// flow manager view as the view to click.
		int[] location = new int[2];
		((MainActivity) context).getFlowBottomLayout().getLocationOnScreen(
				location);
		int x = location[0];
		int y = location[1];

		UserGuideDialog nextGuideDialog = new UserGuideDialog(context,
				R.style.UserGuideDialog, 2,
				new Point(x, y), ((MainActivity) context)
						.getFlowManagerView());
		nextGuideDialog.show();
	}
}
