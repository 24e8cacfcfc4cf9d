/*
 * A single shared instance that builds and shows a non-cancelable confirm dialog for a
 * MobileLifeResponse item. Its two showDialog overloads differ only in whether a NewWebViewLogic
 * or a WebViewLogic loads the URL on confirm. In mode 100, OK loads the URL and Cancel closes the
 * dialog and finishes the hosting WebviewActivity; in mode 200, Cancel and the "不再提示" toggle are
 * hidden and OK closes and finishes. dismissDialog saves the toggle state per item ID in the
 * "entertainment_dialog" preferences. Each showDialog call overwrites the shared fields, so state
 * for only one dialog is held at a time.
 */
package com.ixrivik.wobrowser.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.MobileLifeResponse;
import com.ixrivik.wobrowser.logic.NewWebViewLogic;
import com.ixrivik.wobrowser.logic.WebViewLogic;
import com.ixrivik.wobrowser.ui.WebviewActivity;

/**
 * 影音娱乐活动弹出框
 *
 */
public class EntertainmentDialog {
	/**
	 * 各种弹窗
	 * 100：正常流程
	 * 200：无wifi,谨慎使用流量
	 */
	private int mode;
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static EntertainmentDialog entertainmentDialog = null;
	/**
	 * Set to null by dismissDialog, so a second dismiss call does nothing.
	 */
	private Dialog dialog;
	private MobileLifeResponse myData;
	/**
	 * True means the prompt should appear again. It is reset to true on every showDialog call and
	 * flipped by tapping the toggle image or its text row.
	 */
	private boolean showNextTime = true;

	private EntertainmentDialog() {
	};

	public static EntertainmentDialog getInstance() {
		if (entertainmentDialog == null) {
			entertainmentDialog = new EntertainmentDialog();
		}
		return entertainmentDialog;
	}

	/**
	 * Each overload stores only its own logic object, and OK in mode 100 calls the one that
	 * overload stored.
	 */
	private WebViewLogic logic;
	private NewWebViewLogic newLogic;

	/**
	 * context must be a WebviewActivity, because the stay listener casts it in order to finish it.
	 */
	public void showDialog(final Context context, int id, MobileLifeResponse data, NewWebViewLogic mlogic) {
		mode = id;
		myData = data;
		showNextTime = true;
		newLogic = mlogic;
		// The layout is inflated with the application context, while the Dialog itself uses the
		// caller's context and the progressdialog style.
		View view = View.inflate(MyApplication.getInstance(),
				R.layout.install_wifi_dialog, null);
		Button cancleButton = (Button) view.findViewById(R.id.install_no);
		Button oKButton = (Button) view.findViewById(R.id.install_ok);
		final ImageView showNextTimeImage = (ImageView) view.findViewById(R.id.show_next_time);
		LinearLayout showNextText = (LinearLayout) view.findViewById(R.id.selecet_layout);
		TextView textView = (TextView) view.findViewById(R.id.install_character);

		dialog = new Dialog(context, R.style.progressdialog);
		dialog.setContentView(view);
		// The back key and outside taps do not close the dialog, so it closes only through the
		// button handlers, each of which calls dismissDialog and saves the flag.
		dialog.setCancelable(false);
		((TextView) view.findViewById(R.id.show_next_text)).setText("不再提示");
		oKButton.setText("确定");
		cancleButton.setText("取消");
		showNextTimeImage.setBackgroundResource(R.drawable.show_upgrade);
		// data must be non-null, since getDesc is read here and getID is read later in
		// dismissDialog.
		textView.setText(myData.getDesc());
		View.OnClickListener stayListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
				WebviewActivity webviewActivity = (WebviewActivity) context;
				webviewActivity.finish();
			}
		};
		View.OnClickListener okListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URL is loaded first; dismissDialog then saves the flag and releases the
				// dialog.
				newLogic.loadUrl();
				dismissDialog();
			}
		};
		View.OnClickListener listener = new View.OnClickListener() {//不再提示
			@Override
			public void onClick(View v) {
				showNextTime = !showNextTime;
				// show_upgrade marks "show again" and show_upgrade_click marks "不再提示" as chosen.
				showNextTimeImage.setBackgroundResource(showNextTime ? R.drawable.show_upgrade :R.drawable.show_upgrade_click);
			}
		};
		showNextTimeImage.setOnClickListener(listener);
		showNextText.setOnClickListener(listener);
		// A mode other than 100 or 200 attaches no button listeners.
		switch (mode) {
		case 100://正常启动
			oKButton.setOnClickListener(okListener);
			cancleButton.setOnClickListener(stayListener);
			break;
		case 200://无wifi，谨慎使用流量
			oKButton.setOnClickListener(stayListener);
			oKButton.setWidth(view.getWidth()/3);
			cancleButton.setVisibility(View.GONE);
			// INVISIBLE keeps the row's space. Because the toggle cannot be tapped, showNextTime
			// stays true and is saved as true.
			showNextText.setVisibility(View.INVISIBLE);
			showNextTimeImage.setBackgroundResource(R.drawable.show_upgrade);
			break;
		default:
			break;
		}
		try {
			// Exceptions thrown by show() are caught, so the caller continues.
			dialog.show();
		} catch (Exception e) {
			e.getMessage();
		}
	}
	
	/**
	 * Same flow as the NewWebViewLogic overload, but OK in mode 100 calls WebViewLogic.loadUrl.
	 */
	public void showDialog(final Context context, int id, MobileLifeResponse data, WebViewLogic mlogic) {
		mode = id;
		myData = data;
		showNextTime = true;
		logic = mlogic;
		View view = View.inflate(MyApplication.getInstance(),
				R.layout.install_wifi_dialog, null);
		Button cancleButton = (Button) view.findViewById(R.id.install_no);
		Button oKButton = (Button) view.findViewById(R.id.install_ok);
		final ImageView showNextTimeImage = (ImageView) view.findViewById(R.id.show_next_time);
		LinearLayout showNextText = (LinearLayout) view.findViewById(R.id.selecet_layout);
		TextView textView = (TextView) view.findViewById(R.id.install_character);

		dialog = new Dialog(context, R.style.progressdialog);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		((TextView) view.findViewById(R.id.show_next_text)).setText("不再提示");
		oKButton.setText("确定");
		cancleButton.setText("取消");
		showNextTimeImage.setBackgroundResource(R.drawable.show_upgrade);
		textView.setText(myData.getDesc());
		View.OnClickListener stayListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
				WebviewActivity webviewActivity = (WebviewActivity) context;
				webviewActivity.finish();
			}
		};
		View.OnClickListener okListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logic.loadUrl();
				dismissDialog();
			}
		};
		View.OnClickListener listener = new View.OnClickListener() {//不再提示
			@Override
			public void onClick(View v) {
				showNextTime = !showNextTime;
				showNextTimeImage.setBackgroundResource(showNextTime ? R.drawable.show_upgrade :R.drawable.show_upgrade_click);
			}
		};
		showNextTimeImage.setOnClickListener(listener);
		showNextText.setOnClickListener(listener);
		switch (mode) {
		case 100://正常启动
			oKButton.setOnClickListener(okListener);
			cancleButton.setOnClickListener(stayListener);
			break;
		case 200://无wifi，谨慎使用流量
			oKButton.setOnClickListener(stayListener);
			oKButton.setWidth(view.getWidth()/3);
			cancleButton.setVisibility(View.GONE);
			showNextText.setVisibility(View.INVISIBLE);
			showNextTimeImage.setBackgroundResource(R.drawable.show_upgrade);
			break;
			default:
				break;
		}
		try {
			dialog.show();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public void dismissDialog() {
		if (dialog != null) {
			SharedPreferences sp = MyApplication.getInstance()
					.getSharedPreferences("entertainment_dialog",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// The key is "mode" followed by the item ID; for example, ID 12 gives "mode12". It is
			// saved as false once the user has chosen "不再提示". commit writes synchronously.
			editor.putBoolean("mode" + myData.getID(), showNextTime);
			editor.commit();
			dialog.dismiss();
			dialog = null;
		}
	}
}
