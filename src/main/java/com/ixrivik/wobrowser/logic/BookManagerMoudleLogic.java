/*
 * Shows the books on the reader engine's shelf in a grid and routes the screen's two buttons. The
 * constructor starts the engine, initView binds the grid to a new adapter and sets the click
 * listeners, and onResume refills the adapter from the engine's shelf list. initView must run
 * before onResume, because onResume uses the adapter that initView creates.
 */
package com.ixrivik.wobrowser.logic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.ixneren.reader.open.IxnerenOpenReaderEngine;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.BookHomeActivity;
import com.ixrivik.wobrowser.ui.adapter.BookShelfGridAdapter;

public class BookManagerMoudleLogic implements View.OnClickListener {
	private Activity mContext;
	private EditText mEditText;
	private GridView mBookShelfGrid;
	private BookShelfGridAdapter mAdapter;

	public BookManagerMoudleLogic(Activity context) {
		mContext = context;
		IxnerenOpenReaderEngine.Instance(MyApplication.getInstance());// 初始化引擎
	}

	public void initView(View root) {
		root.findViewById(R.id.bigsearchoose).setOnClickListener(this);
		mEditText = (EditText) root.findViewById(R.id.search_edittext);
		root.findViewById(R.id.search_button).setOnClickListener(this);
		mBookShelfGrid = (GridView) root.findViewById(R.id.book_shelf_gv);
		mAdapter = new BookShelfGridAdapter(mContext);
		mBookShelfGrid.setAdapter(mAdapter);
	}

	/**
	 * Reloads on every resume, so books added from other screens, such as the try-read screen's
	 * addShelf, show up when the user returns here.
	 */
	public void onResume() {
		mAdapter.setList(IxnerenOpenReaderEngine.getShelfBooks());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The bigsearchoose view closes the host activity, and the search button opens
		// BookHomeActivity on top of it; this class never reads the text in mEditText.
		case R.id.bigsearchoose:
			mContext.finish();
			break;
		case R.id.search_button:
			Intent intent = new Intent(mContext, BookHomeActivity.class);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}

	}
}
