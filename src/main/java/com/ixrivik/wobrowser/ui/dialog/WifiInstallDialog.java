/*
 * Keeps one process-wide instance that builds and shows a non-cancelable confirm dialog for a
 * MobileLifeResponse and records a "do not show again" choice in SharedPreferences. showNewWebView
 * and showWebView differ only in whether loadUrl runs on a NewWebViewLogic or a WebViewLogic. Each
 * call overwrites the shared fields, so only the most recent dialog is tracked and saved. Both
 * exits call saveAndDismiss, which stores showNextTime under a key built from the response ID and
 * then clears the dialog.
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

public class WifiInstallDialog {
	
	private Dialog dialog;
	/**
	 * True means the prompt should show again; each tap on the checkbox image or its text flips
	 * it.
	 */
	private boolean showNextTime = true;
	private MobileLifeResponse lifeResponse;
	private int dialogType;
	private WebViewLogic webViewLogic;
	private NewWebViewLogic newWebViewLogic;
	private static WifiInstallDialog instance = null;
	
	private WifiInstallDialog(){
		
	}
	
	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static WifiInstallDialog getInstance(){
		if(instance==null){
			instance = new WifiInstallDialog();
		}
		return instance;
	}
	
	/**
	 * The context must be a WebviewActivity, since the exit listener casts it and finishes it.
	 */
	public void showNewWebView(final Context context, int id, MobileLifeResponse data, final NewWebViewLogic mlogic) {
		
		dialogType = id;
		lifeResponse = data;
		// Reset on every show so a choice left over from a previous dialog is not saved.
		showNextTime=true;
		newWebViewLogic = mlogic;
		
		View view = View.inflate(MyApplication.getInstance(),R.layout.install_wifi_dialog, null);
		Button cancleButton = (Button) view.findViewById(R.id.install_no);
		Button oKButton = (Button) view.findViewById(R.id.install_ok);
		final ImageView showNextTimeImage = (ImageView)view.findViewById(R.id.show_next_time);
		LinearLayout showNextText = (LinearLayout) view.findViewById(R.id.selecet_layout);
		TextView textView = (TextView) view.findViewById(R.id.install_character);
		
		dialog = new Dialog(context,R.style.progressdialog);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		
		((TextView) view.findViewById(R.id.show_next_text)).setText("不再提示");
		oKButton.setText("确定");
		cancleButton.setText("取消");
		showNextTimeImage.setBackgroundResource(R.drawable.show_upgrade);
		textView.setText(lifeResponse.getDesc());
		
		// Saves the choice, then closes the hosting activity.
		View.OnClickListener stayListener = new View.OnClickListener(){
			public void onClick(View v){
				saveAndDismiss();
				WebviewActivity webviewActivity = ((WebviewActivity)context);
				 webviewActivity.finish();
			}
		};
		
		// Loads the page through the supplied logic before saving and dismissing.
		View.OnClickListener okListener = new View.OnClickListener(){
			public void onClick(View view){
				newWebViewLogic.loadUrl();
				saveAndDismiss();
			}
		};
		
		// Shared by the image and its text row so a tap on either toggles the same flag and icon.
		View.OnClickListener listener = new View.OnClickListener(){
			public void onClick(View v){
				showNextTime = !showNextTime;
				showNextTimeImage.setBackgroundResource(showNextTime ? R.drawable.show_upgrade : R.drawable.show_upgrade_click);
			}
		};
		
		showNextTimeImage.setOnClickListener(listener);
		showNextText.setOnClickListener(listener);
		
		// Id 100 gives OK to load and Cancel to leave; id 200 shows a single OK button that leaves
		// and hides the checkbox row. Any other id leaves both buttons without listeners.
		switch (dialogType) {
		case 100:
			oKButton.setOnClickListener(okListener);
			cancleButton.setOnClickListener(stayListener);
			break;
		case 200:
			oKButton.setOnClickListener(stayListener);
			oKButton.setWidth(view.getWidth()/3);
			cancleButton.setVisibility(View.GONE);
			showNextText.setVisibility(View.INVISIBLE);
			showNextTimeImage.setBackgroundResource(R.drawable.show_upgrade);
			break;
		}
		
		// Exceptions thrown by show() are caught and ignored.
		try{
			dialog.show();
		}catch(Exception e){
			e.getMessage();
		}
		
	}
	
	
	
	/**
	 * Same flow as showNewWebView but loadUrl runs on the WebViewLogic; the context must likewise
	 * be a WebviewActivity.
	 */
	public void showWebView(final Context context, int id, MobileLifeResponse data, final WebViewLogic mlogic) {
		
		dialogType = id;
		lifeResponse = data;
		showNextTime=true;
		webViewLogic = mlogic;
		
		View view = View.inflate(MyApplication.getInstance(),R.layout.install_wifi_dialog, null);
		Button cancleButton = (Button) view.findViewById(R.id.install_no);
		Button oKButton = (Button) view.findViewById(R.id.install_ok);
		final ImageView showNextTimeImage = (ImageView)view.findViewById(R.id.show_next_time);
		LinearLayout showNextText = (LinearLayout) view.findViewById(R.id.selecet_layout);
		TextView textView = (TextView) view.findViewById(R.id.install_character);
		
		dialog = new Dialog(context,R.style.progressdialog);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		
		((TextView) view.findViewById(R.id.show_next_text)).setText("不再提示");
		oKButton.setText("确定");
		cancleButton.setText("取消");
		showNextTimeImage.setBackgroundResource(R.drawable.show_upgrade);
		textView.setText(lifeResponse.getDesc());
		
		View.OnClickListener stayListener = new View.OnClickListener(){
			public void onClick(View v){
				saveAndDismiss();
				WebviewActivity webviewActivity = (WebviewActivity)context;
				webviewActivity.finish();
			}
		};
		
		View.OnClickListener okListener = new View.OnClickListener(){
			public void onClick(View view){
				webViewLogic.loadUrl();
				saveAndDismiss();
			}
		};
		
		View.OnClickListener listener = new View.OnClickListener(){
			public void onClick(View v){
				showNextTime = !showNextTime;
				showNextTimeImage.setBackgroundResource(showNextTime ? R.drawable.show_upgrade : R.drawable.show_upgrade_click);
			}
		};
		
		showNextTimeImage.setOnClickListener(listener);
		showNextText.setOnClickListener(listener);
		
		switch (dialogType) {
		case 100:
			oKButton.setOnClickListener(okListener);
			cancleButton.setOnClickListener(stayListener);
			break;
		case 200:
			oKButton.setOnClickListener(stayListener);
			oKButton.setWidth(view.getWidth()/3);
			cancleButton.setVisibility(View.GONE);
			showNextText.setVisibility(View.INVISIBLE);
			showNextTimeImage.setBackgroundResource(R.drawable.show_upgrade);
			break;
		}
		
		try{
			dialog.show();
		}catch(Exception e){
			e.getMessage();
		}
		
	}
	
	/**
	 * The null check makes a second call a no-op, so only the first exit writes the preference.
	 */
	public void saveAndDismiss(){
		if(dialog != null){
			SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("entertainment_dialog", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// For ID 7 with the box ticked, "mode7" is saved as false in the
			// "entertainment_dialog" preferences; commit writes synchronously.
			editor.putBoolean("mode"+lifeResponse.getID(), showNextTime);
			editor.commit();
			dialog.dismiss();
			// Clearing the reference makes further calls to saveAndDismiss do nothing until the
			// next show call.
			dialog = null;
		}
	}

}
