/*
 * Copies the self-upgrade download extras onto an IndependentDownloadService intent and closes at
 * once. Nothing is started when the launching intent has no extras.
 */
package com.ixrivik.tools.independentDownload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 将自更新下载参数转交给独立下载服务后立即关闭
 * 
 */
public class DummySelfUpgradeDownload extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
    		String downloadurl = bundle.getString("downloadURL");
    		String downloadAppname = bundle.getString("downloadAppName");
    		String productid = bundle.getString("productid");
    		String iconurl = bundle.getString("iconurl");
    		// Forwarded alongside the others, though the service reads only URL, name, product id,
    		// icon URL and act id.
    		String clientType = bundle.getString("clientType");
    		Intent mIntent = new Intent(this, IndependentDownloadService.class);
    		mIntent.putExtra("downloadURL", downloadurl);
    		mIntent.putExtra("downloadAppName", downloadAppname);
    		mIntent.putExtra("productid", productid);
    		mIntent.putExtra("iconurl", iconurl);
    		mIntent.putExtra("clientType", clientType);
    		startService(mIntent);
		}
		// Runs whether or not the service was started, so this activity never stays on screen.
		finish();
	}
}
