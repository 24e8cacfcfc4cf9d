/*
 * Offers to install an already-downloaded upgrade package, whose local path is derived from the
 * upgrade download URL. show builds and displays the dialog; the install button launches the
 * system package installer. The cancel button, the install button and the back key all end in
 * saveAndDismiss, which saves the user's "show next time" choice and the current app version to
 * the client_upgrade preferences and then closes the dialog. saveAndDismiss does nothing until
 * show has stored a context and created the dialog.
 */
package com.ixrivik.wobrowser.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.tools.log.Logger;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.UiHelper;

import java.io.File;

public class InstallPromptDialog {
	/**
	 * Starts true; each tap on the checkbox row flips it, and saveAndDismiss persists whatever
	 * value it holds at that moment.
	 */
	private boolean showNextTime = true;
	private File apkFile;
	private Dialog dialog;
	private Context context;

	public void show(Context context) {
		// The context is stored before the null check, so a call with null leaves saveAndDismiss
		// inert.
		this.context = context;
		if (context == null)
			return;
		String mFileStoragePath = UiHelper.getDownloadFilePath(ClientUpgradeDialog.getDownloadUrl());
		// With no stored download path there is nothing to install, so no dialog is shown.
		if (UiHelper.isEmpty(mFileStoragePath))
			return;
		this.apkFile = new File(mFileStoragePath);
		View view = View.inflate(context, R.layout.install_wifi_dialog, null);
		final LinearLayout layout = (LinearLayout) view.findViewById(R.id.install_wifi_layout);
		Button installNo = (Button) view.findViewById(R.id.install_no);
		Button installOk = (Button) view.findViewById(R.id.install_ok);
		// This local shadows the boolean field, so the listener below reaches the flag through
		// InstallPromptDialog.this and the image through the bare name.
		final ImageView showNextTime = (ImageView) view.findViewById(R.id.show_next_time);
		LinearLayout showNextText = (LinearLayout) view.findViewById(R.id.selecet_layout);
		dialog = new Dialog(context, R.style.progressdialog);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		// The layout must be able to take focus for its key listener to receive the back key.
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: the flag starts true; the first tap makes it false and shows
				// show_upgrade_click, and a second tap restores true and show_upgrade.
				InstallPromptDialog.this.showNextTime = !InstallPromptDialog.this.showNextTime;
				showNextTime.setBackgroundResource(InstallPromptDialog.this.showNextTime
								? R.drawable.show_upgrade
								: R.drawable.show_upgrade_click);
			}
		};	
		showNextText.setOnClickListener(listener);
		// Acts only on ACTION_UP and returns true for every event, so these buttons are driven by
		// touches alone and no click listener would fire.
		installNo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					InstallPromptDialog.this.saveAndDismiss();
					break;
				default:
					break;
				}
				return true;
			}

		});
		installOk.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					Logger.d("wostore_up_autodate","IndependentDownloadThread_handleMessage normal_install");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Needed because the activity is started from the application object, which is
					// not an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// This MIME type makes the package installer handle the file.
					intent.setDataAndType(Uri.fromFile(InstallPromptDialog.this.apkFile), "application/vnd.android.package-archive");
					MyApplication.getInstance().startActivity(intent);
					// Preferences are saved and the dialog closed after the installer has been
					// launched.
					InstallPromptDialog.this.saveAndDismiss();
					break;
				default:
					break;
				}
				return true;
			}
		});
		layout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					InstallPromptDialog.this.saveAndDismiss();
				}
				// Returns false so the back key still reaches the cancelable dialog after the
				// choice is saved.
				return false;
			}
		});
		// Any exception from show is ignored, which leaves the dialog field set while nothing is
		// visible.
		try {
			dialog.show();
		} catch (Exception e) {}
		
	}

	/**
	 * Clears the dialog field once it is done, so a second exit event, such as back after a button
	 * press, returns early without saving again.
	 */
	public void saveAndDismiss() {
		if (dialog == null || context == null)
			return;
		SharedPreferences sp = context.getSharedPreferences("client_upgrade",Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("show_update_next_time", showNextTime);
		editor.putString("record_version",FrameworkUtils.getVersion(MyApplication.getInstance()));
		// commit writes synchronously before the dialog is dismissed.
		editor.commit();
		dialog.dismiss();
		dialog = null;
	}
}
