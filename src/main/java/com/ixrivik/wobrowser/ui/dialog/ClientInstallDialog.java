/*
 * Shows a prompt to install an already downloaded client package, whose path is derived from
 * ClientUpdateDialog.getDownloadUrl. Tapping the option row flips showNextTime and swaps its
 * image. The "later" button, the back key and the install button all end in dismissDialog.
 * dismissDialog stores showNextTime and the running app's version in the "client_upgrade"
 * preferences, then closes the dialog. installDialog must run first, because dismissDialog does
 * nothing until dialog and mContext are set.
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
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.WostoreUtils;

import java.io.File;

/**
 * 要升级时的弹出框
 */
public class ClientInstallDialog {

	private File mStoreageFile; //安装包位置文件
	private Dialog dialog;//安装
	/**
	 * Starts true and flips on each tap of the option row; it is saved only when dismissDialog
	 * runs.
	 */
	private boolean showNextTime=true;//是否显示提示
	private Context mContext;
	public ClientInstallDialog(){
	}
	
	/**
	 * 安装弹出框
	 * @param context
	 */
	public void installDialog(Context context) {
		mContext = context;
		if (mContext == null) {
			return;
		}
		// If no storage path can be derived, the method returns without building or showing
		// anything.
		String fileStoragePath =  WostoreUtils.generateFileStoragePath(ClientUpdateDialog.getDownloadUrl());
		if (WostoreUtils.isBlank(fileStoragePath)) {
			return;
		}
		mStoreageFile=new File(fileStoragePath);
		
		View mView = View.inflate(mContext, R.layout.install_wifi_dialog, null);
		final LinearLayout layout = (LinearLayout) mView.findViewById(R.id.install_wifi_layout);
		Button installNoBtn = (Button) mView.findViewById(R.id.install_no);
		Button installOkBtn = (Button) mView.findViewById(R.id.install_ok);
		final ImageView showNextTimeImageView = (ImageView) mView.findViewById(R.id.show_next_time);
		LinearLayout showNextText =(LinearLayout) mView.findViewById(R.id.selecet_layout);
		
		
		dialog = new Dialog(mContext, R.style.progressdialog);
		dialog.setContentView(mView);
		dialog.setCancelable(true);
		// The layout needs focus to receive the key events handled by the back-key listener below.
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		
		
		View.OnClickListener pointToShowOrNot=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showNextTime =!showNextTime;
				// true selects show_upgrade and false selects show_upgrade_click, so the image
				// always matches the saved flag.
				showNextTimeImageView.setBackgroundResource(showNextTime?R.drawable.show_upgrade:R.drawable.show_upgrade_click);
			}
		};
		showNextText.setOnClickListener(pointToShowOrNot);
		
		//下次提醒							
		installNoBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts on ACTION_UP only, and returning true consumes every touch event on the
				// button.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					dismissDialog();
					break;

				default:
					break;
				}
				return true;
			}
		});
		
		//立即安装
		installOkBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					//正常状态下安装
					NewLog.debug("wostore_up_autodate", "IndependentDownloadThread_handleMessage normal_install");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK is required because the installer is started from the application
					// context, not from an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(
							Uri.fromFile(mStoreageFile),
							"application/vnd.android.package-archive");
					MyApplication.getInstance().startActivity(intent);
					
					dismissDialog();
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
				if (event.getAction() == KeyEvent.ACTION_DOWN) {  //判断是否是按下事件 
			        if (keyCode == KeyEvent.KEYCODE_BACK) {
			        	//同样相当于点了取消键
			        	dismissDialog();
			        }
				}
				// Returns false even for the handled back key, so the event still reaches the
				// dialog's default handling.
				return false;
			}
		});
		// A failure to show is swallowed; dialog and mContext stay set, so a later dismissDialog
		// call still writes the preferences.
		try {
			dialog.show();
		} catch (Exception e) {
			return;
		}

	}

	public void dismissDialog() {
		// Setting dialog to null afterwards makes repeated calls no-ops, for example a touch on
		// "later" followed by a back press.
		if(dialog!=null&&mContext!=null){
			//需要记录设置的是否显示
			SharedPreferences prefs=mContext.getSharedPreferences("client_upgrade", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=prefs.edit();
			editor.putBoolean("show_update_next_time", showNextTime);
			// The current version name is saved next to the flag, so a reader of these preferences
			// can tell which version the choice was made on.
			editor.putString("record_version", FrameworkUtils.getVersion(MyApplication.getInstance()));//传入记录的版本号
			editor.commit();
			
			dialog.dismiss();
			dialog = null;	
		}
	}
}
