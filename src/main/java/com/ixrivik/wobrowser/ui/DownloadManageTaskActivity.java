/*
 * Hosts the download manager screen: it sets the title, wires the back and search buttons, and
 * reads "advance" and "retreat" from the launching Intent. Its finish override calls
 * FloatUtils.pushGotoMain with the retreat value before closing, but only when that value is
 * non-empty.
 */
package com.ixrivik.wobrowser.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

public class DownloadManageTaskActivity extends FragmentActivity implements View.OnClickListener {
	private TextView categoryName; // 标题

	/**
	 * Public and filled from the Intent; it is not read anywhere in this class.
	 */
	public String advance = null;// 前进到的页面
	private String retreat = null;// 退到的页面

	private ImageButton backButton;
	private ImageButton searchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_manage_task_activity);
		
		advance = getIntent().getStringExtra("advance");
		retreat = getIntent().getStringExtra("retreat");
		
		backButton = (ImageButton) findViewById(R.id.back_button);
		searchButton = (ImageButton) findViewById(R.id.search_button);
		categoryName = (TextView) findViewById(R.id.category_sort_title);
		categoryName.setText("下载管理");
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		// The current page is reported to FloatWindowManager as -1 on every resume.
		FloatWindowManager.setCurrentPage(-1, DownloadManageTaskActivity.this, null);
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.search_button:
			WostoreUtils.goToSearchActivity(this);
			// finish runs the override below, so the retreat push also happens after opening
			// search.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Both buttons exit through this override, so a non-empty retreat is pushed on either
		// path.
		if(!TextUtils.isEmpty(retreat)) {
			FloatUtils.pushGotoMain(this, retreat, null, null, null, null, null, null, null);
		}
		super.finish();
	}
}
