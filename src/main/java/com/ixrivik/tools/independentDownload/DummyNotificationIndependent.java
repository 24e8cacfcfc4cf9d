package com.ixrivik.tools.independentDownload;

import android.app.Activity;
import android.os.Bundle;

import com.ixrivik.wobrowser.ui.WostoreUtils;

/**
 * 下载完成通知的跳转页：安装通知中保存的安装包（extra "storeageFile"）后立即关闭
 */
public class DummyNotificationIndependent extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			WostoreUtils.installApkNotification(bundle.getString("storeageFile"));
		}
		finish();
	}
}
