/*
 * Shows a book trial-reading page driven by BookTryReadMoudleLogic, which also reacts to new
 * intents sent to the running instance. finish is overridden so that the first attempt to leave,
 * when closeable is false and the book isn't on the shelf, shows a non-cancelable dialog offering
 * to add it. Both dialog buttons call finish again. That second call passes straight through,
 * because mCount is already 1.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.BookTryReadMoudleLogic;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

/**
 * 图书试读页面类
 * 
 */
public class BookTryReadActivity extends Activity{
	
	private BookTryReadMoudleLogic mLogic;
	/**
	 * Counts finish attempts; after the first, finish no longer prompts.
	 */
	private int mCount = 0;
	/**
	 * Set to true through setCloseable to make finish skip the shelf prompt entirely.
	 */
	private boolean closeable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_try_read_layout);
		mLogic = new BookTryReadMoudleLogic(this);
		mLogic.initView();
	}

	public void setCloseable(boolean closeable) {
		this.closeable = closeable;
	}

	@Override
	protected void onResume() {
		super.onResume();
		//隐藏悬浮按钮时使用
		FloatWindowManager.setCurrentPage(-1, this, null);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent first, so getIntent returns the new one by the time the logic
		// reacts.
		setIntent(intent);
		mLogic.onNewIntent();
	}
	
	@Override
	public void finish() {
		/*
		 * 提示加入书架
		 */
		if(!closeable){
			if(mCount == 0){
				mCount++;
				if(!mLogic.isInShelf()){
					final AlertDialog dialog = new AlertDialog.Builder(this).create();
					// The dialog is shown before its window content is replaced at the end, so the
					// custom layout takes the place of the default dialog body.
					dialog.show();
					dialog.setCancelable(false);
					Window window = dialog.getWindow();
					View middleView = LayoutInflater.from(this).inflate(R.layout.other_apk_download_select_dialog, null);
					TextView mTextTv = (TextView) middleView.findViewById(R.id.text_tv);
					mTextTv.setText("喜欢本书就加入书架吧");
					
					Button cancelBtn = (Button) middleView.findViewById(R.id.cancel_btn);
					Button ensureBtn = (Button) middleView.findViewById(R.id.ensure_btn);
					ensureBtn.setText("加入");
					ensureBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mLogic.addShelf();
							dialog.dismiss();
							// Reenters finish with mCount already 1, so the activity closes
							// without prompting again.
							finish();
						}
					});
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finish();
						}
					});
					window.setContentView(middleView);
				}else{
					super.finish();
				}
			}else{
				super.finish();
			}
		} else{
			super.finish();
		}
	}

}
