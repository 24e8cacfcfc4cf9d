/*
 * Hosts the book management screen. It inflates the layout itself so that the same root view can
 * be given to both setContentView and BookManagerMoudleLogic.initView. onResume is forwarded to
 * the logic. IMAGE_URL is a public base address for book images that no code here reads.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.BookManagerMoudleLogic;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

/**
 * 书管理首页类
 * 
 */
public class BookManagerActivity extends Activity{
	
	private BookManagerMoudleLogic mLogic;
	public static final String IMAGE_URL = "http://cdn.ikanshu.cn/211/images/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent so that it becomes the content root and the logic can search it
		// directly.
		View view = LayoutInflater.from(this).inflate(R.layout.book_manager_layout, null);
		setContentView(view);
		mLogic = new BookManagerMoudleLogic(this);
		mLogic.initView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLogic.onResume();
		//隐藏悬浮按钮时使用
		FloatWindowManager.setCurrentPage(-1, this, null);
	}
	

}
