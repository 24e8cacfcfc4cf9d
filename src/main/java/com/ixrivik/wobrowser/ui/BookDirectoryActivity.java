/*
 * Shows a book's chapter directory, with BookDirectoryMoudleLogic building the view. CHAPTER_ID
 * and TYPE are public intent extra keys that no code in this class reads itself.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.os.Bundle;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.BookDirectoryMoudleLogic;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

/**
 * 图书阅读章节目录页面
 * 
 */
public class BookDirectoryActivity extends Activity{
	
	private BookDirectoryMoudleLogic mLogic;
	/**
	 * 章节ID
	 */
	public static final String CHAPTER_ID = "chapterId";
	/**
	 * 类型
	 */
	public static final String TYPE = "type";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_directory_layout);
		mLogic = new BookDirectoryMoudleLogic(this);
		// Called after setContentView, so the layout's views already exist when the logic sets
		// them up.
		mLogic.initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//隐藏悬浮按钮时使用
		FloatWindowManager.setCurrentPage(-1, this, null);
	}

}
