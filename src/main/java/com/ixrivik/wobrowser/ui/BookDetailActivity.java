/*
 * Shows a book's details, leaving view setup and resume refresh to BookDetailMoudleLogic. A
 * "retreat" string extra, read once in onCreate, decides what happens on close. When it is
 * non-empty, finish first asks FloatUtils.pushGotoMain to navigate with it and then closes the
 * screen.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.BookDetailMoudleLogic;
import com.ixrivik.wobrowser.logic.OtherAPKDownloadManager;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

/**
 * 图书详情页面类
 * 
 */
public class BookDetailActivity extends Activity{
	
	private BookDetailMoudleLogic mLogic;
	private String retreat;
	private OtherAPKDownloadManager mOtherApkDownloadManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_detail_layout);
		mLogic = new BookDetailMoudleLogic(this);
		mLogic.initView();
		retreat = this.getIntent().getStringExtra("retreat");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mLogic.onResume();
		//隐藏悬浮按钮时使用
		FloatWindowManager.setCurrentPage(-1, this, null);
	}
	
	@Override
	public void finish() {
		// A null or empty retreat skips the navigation; super.finish runs in both cases.
		if(!TextUtils.isEmpty(retreat))
		FloatUtils.pushGotoMain(this, retreat,
				null, null, null,
				null, null, null, null);
		super.finish();
	}

}
