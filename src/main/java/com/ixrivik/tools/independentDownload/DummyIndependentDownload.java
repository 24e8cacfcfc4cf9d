/*
 * Reads download parameters saved in the "for_dlxz" preferences, hands them as extras to
 * IndependentDownloadService, then closes at once. Any key that was never saved arrives as null,
 * and the service ignores a request whose URL is null.
 */
package com.ixrivik.tools.independentDownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

/**
 * 读取保存的下载参数，启动独立下载服务后立即关闭
 * 
 */
public class DummyIndependentDownload extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = MyApplication.getInstance()
				.getSharedPreferences("for_dlxz", Context.MODE_PRIVATE);
		String downloadurl = sharedPreferences.getString("DOWNLOADURL", null);
		String productid = sharedPreferences.getString("PRODUCTID", null);
		String downloadAppname = sharedPreferences.getString("DOWNLOADAPPNAME",
				null);
		String iconurl = sharedPreferences.getString("ICONURL", null);
		// No act id is forwarded, so the service falls back to the application's push id for this
		// download.
		Intent mIntent = new Intent(this, IndependentDownloadService.class);
		mIntent.putExtra("downloadURL", downloadurl);
		mIntent.putExtra("downloadAppName", downloadAppname);
		mIntent.putExtra("productid", productid);
		mIntent.putExtra("iconurl", iconurl);

		startService(mIntent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this activity to FloatWindowManager with page -1 whenever it resumes.
		FloatWindowManager.setCurrentPage(-1, this,
				null);
	}
}
