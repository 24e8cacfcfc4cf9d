/*
 * Shows a full-width popup, anchored below a given view, with a close button and a login button.
 * Tapping login sends LOGIC_BTN to the caller's handler before the popup is dismissed, so the
 * caller does the actual work. The popup is focusable and takes touches, but touches outside it do
 * not close it.
 */
package com.ixrivik.wobrowser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixrivik.wobrowser.R;

public class FlowLoginFailedPopMenu implements View.OnClickListener {

	/** 登录 */
	public static final int LOGIC_BTN = 1;

	private PopupWindow popupWindow;
	private Button closeBtn;
	private Button logicBtn;
	private Context context;

	Handler myHandler;

	@SuppressLint("InflateParams")
	public FlowLoginFailedPopMenu(Context context, Handler myHandler) {
		this.context = context;
		this.myHandler = myHandler;

		// The context must be an Activity; any other Context makes this cast throw.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View popView = inflater.inflate(R.layout.flowpoploginfailedmenu, null);
		closeBtn = (Button) popView.findViewById(R.id.loginfailed_closeBtn);
		logicBtn = (Button) popView.findViewById(R.id.loginfailed_logicBtn);
		closeBtn.setOnClickListener(this);
		logicBtn.setOnClickListener(this);
		// The height comes from the shared flowpopmenu_h dimension, so this popup and FlowPopMenu
		// are the same size.
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(R.dimen.flowpopmenu_h));
		// 点击空白处时，隐藏掉pop窗口
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 这里设置显示PopuWindow之后在外面的点击是否有效。
		// 如果为false的话，那么点击PopuWindow外面并不会关闭PopuWindow。
		popupWindow.setOutsideTouchable(false);
		// 获取焦点
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popView.setFocusableInTouchMode(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.loginfailed_closeBtn:
			dismiss();
			break;
		case R.id.loginfailed_logicBtn:
			// The message is queued before dismiss, so the handler still runs after the popup has
			// closed.
			myHandler.sendEmptyMessage(LOGIC_BTN);
			dismiss();
			break;
		default:
			break;
		}
	}

	public void show(View v) {
		// Places the popup 10 pixels below the anchor's bottom edge, aligned to its left.
		popupWindow.showAsDropDown(v, 0, 10);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public boolean isShow() {
		return popupWindow != null && popupWindow.isShowing();
	}
}
