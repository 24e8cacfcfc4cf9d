/*
 * Shows a screen from tag_base_layout whose content and title EssentialActivityLogic builds from
 * the "essential" and "listChannel" intent extras.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.DownloadUpdateLogic;
import com.ixrivik.wobrowser.logic.EssentialActivityLogic;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

/**
 * 基本页面添加
 * 
 * 
 */
public class EssentialActivity extends Activity{

	private DownloadUpdateLogic downloadUpdateLogic;
	private EssentialActivityLogic logic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.tag_base_layout, null);
		setContentView(view);
		downloadUpdateLogic = new DownloadUpdateLogic();
		logic = new EssentialActivityLogic(this, view, getIntent().getStringExtra("essential"));
		logic.setTitleView(getIntent().getStringExtra("listChannel"));
	}


	@Override
	protected void onResume() {
		super.onResume();
		// On each resume, download state is refreshed for the logic's cached items before the
		// logic resumes, then the float window page is set to -1.
		downloadUpdateLogic.onResumeRefresh(logic.getDonloadUpdateItemCache());
		logic.essentialOnResume();
		FloatWindowManager.setCurrentPage(-1, this, null);
	}

}
