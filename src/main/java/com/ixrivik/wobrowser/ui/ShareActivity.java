/*
 * Inflates the share loading layout, shows it, and hands its root view to ShareSDKModuleLogic,
 * which binds the widgets in initView before initData fills them.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.ShareSDKModuleLogic;

public class ShareActivity extends Activity {
	private ShareSDKModuleLogic mShareSDKMoudleLogic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View convertView = LayoutInflater.from(this).inflate(R.layout.share_loading_dialog, null);
		setContentView(convertView);
		mShareSDKMoudleLogic = new ShareSDKModuleLogic(this);
		mShareSDKMoudleLogic.initView(convertView);
		mShareSDKMoudleLogic.initData();
	}
}
