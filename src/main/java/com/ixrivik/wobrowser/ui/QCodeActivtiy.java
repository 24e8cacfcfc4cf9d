/*
 * Receives the barcode download action, takes an app id from it, stores start type 6 and that id
 * in the application, brings MainActivity to the front and closes itself.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

public class QCodeActivtiy extends Activity {
	private static final String QCODE_RESULT_DOWNLOAD_ACTION = "com.talletia.modp.barcode.action.DOWNLOAD_MANAGE";

	enum DownloadType {
		type_appid, type_url
	}

	// parameter define
	public static final String MANAGE_DOWNLOAD = "download";

	private String appid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		Intent intent = getIntent();
		// appid changes only when this action arrives and the flag is not "download"; in every
		// other case it keeps its initial value.
		if (QCODE_RESULT_DOWNLOAD_ACTION.equals(getIntent().getAction())) {
			if (intent.getStringExtra("flag") != null && MANAGE_DOWNLOAD.equals(intent.getStringExtra("flag"))) {
				String item = intent.getStringExtra("item");
			} else {
				appid = intent.getStringExtra("appId");
			}
		}
		Intent mainIntent = new Intent(QCodeActivtiy.this, MainActivity.class);
		// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new copy.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Both values are stored in the application before startActivity is called.
		MyApplication.getInstance().setStartAppType(6);
		MyApplication.getInstance().setAppid(appid);
		startActivity(mainIntent);
		// Finishing right after the launch keeps this screen out of the back stack.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, QCodeActivtiy.this, null);
	}
}
