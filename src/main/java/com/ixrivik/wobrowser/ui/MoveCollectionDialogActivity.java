/*
 * Lets the user browse bookmark folders and pick one as a move target. onCreate reads the extras,
 * binds the views, loads the bookmarks into a FavoritesAdapter starting at the root folder, sizes
 * the window and registers the list listener. curFolder is the shared browsing state: tapping a
 * folder descends into it and the back row goes to parentFolder. OK returns curFolder with the
 * original type under RESULT_OK, while cancel finishes without setting a result.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.BookmarkFolder;
import com.ixrivik.wobrowser.bean.BookmarksManager;
import com.ixrivik.wobrowser.ui.adapter.FavoritesAdapter;
import com.ixrivik.wobrowser.utils.Utils;

/**
 * 移动收藏位置的dialog
 *
 */
public class MoveCollectionDialogActivity extends Activity implements View.OnClickListener{

	/** 当前目录*/
	private TextView curDirectoryTitle; 
	/** 当前目录的后退*/
	private RelativeLayout returnLastDirectory;
	/** 列出收藏的目录*/
	private ListView directoryListView;
	/** 收藏适配器*/
	private FavoritesAdapter fAdapter;
	/** 取消*/
	private TextView moveCancel;
	/** 确定*/
	private TextView moveOk;
	/** 书签管理器*/
	private BookmarksManager bmManager; 
	/** 当前目录*/
	private BookmarkFolder curFolder;
	/** 类型*/
	private String type;
	/** 名字*/
	private String displayName;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.move_collection);
		type = getIntent().getStringExtra("type");
		displayName = getIntent().getStringExtra("displayName");
		loadXMLResources();
		// Must run after loadXMLResources because it uses directoryListView. It may call finish,
		// but onCreate still goes on to the next two calls.
		setAdapter();
		setDialogBaseParameters();
		registerListener();
	}
	/**
	 * 设置基本参数
	 */
	private void setDialogBaseParameters() {
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Only the height is changed, to 450 dp converted to pixels. The width keeps the window's
		// own value.
		p.height = Utils.dip2px(this, 450);
		getWindow().setAttributes(p);
	}
	/**
	 * 装载布局
	 */
	private void loadXMLResources() {
		curDirectoryTitle = (TextView) findViewById(R.id.move_collection_root_directory);
		returnLastDirectory = (RelativeLayout) findViewById(R.id.item_favorites_folder_rootlayout);
		directoryListView = (ListView) findViewById(R.id.move_collection_listview);
		moveCancel = (TextView) findViewById(R.id.move_collection_cancel);
		moveOk = (TextView) findViewById(R.id.move_collection_ok);
		returnLastDirectory.setOnClickListener(this);
		moveCancel.setOnClickListener(this);
		moveOk.setOnClickListener(this);
	}
	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		bmManager = BookmarksManager.loadBookmarksManager1(getApplicationContext());
		if (bmManager != null) {
			curFolder = bmManager.root;
		}
		fAdapter = new FavoritesAdapter(this);
		directoryListView.setAdapter(fAdapter);
		// Covers both a null manager and a null root. The adapter is already attached, so the list
		// exists but stays empty while the activity closes.
		if (curFolder == null) {
			// Bookmarks could not be loaded, so there is nothing to browse.
			finish();
			return;
		}
		// Reached only with a non-null curFolder, which refreshAdapterData dereferences at once.
		refreshAdapterData();
	}
	/**
	 * 注册监听器
	 */
	private void registerListener() {
		directoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only positions below the adapter's folder count are treated as folders, and taps
				// on later rows do nothing. The position indexes curFolder's contained folders,
				// the same list that refreshAdapterData gave the adapter.
				if (position < fAdapter.getFolders().size()) {
					curFolder = curFolder.getContainedFolders().get(position);
					refreshAdapterData();
				}

			}

		});

	}
	/**
	 * 刷新数据
	 */
	private void refreshAdapterData() {
		// The root is recognised by the display name "/". There the back row is hidden, so
		// parentFolder cannot be followed from the root.
		if (curFolder.getDisplayName().equals("/")) {
			curDirectoryTitle.setText("当前目录:根目录");
			returnLastDirectory.setVisibility(View.GONE);
		} else {
			curDirectoryTitle.setText("当前目录:" + curFolder.getDisplayName());
			returnLastDirectory.setVisibility(View.VISIBLE);
		}
		// A null bookmark or folder list is passed to the adapter as null rather than as an empty
		// list.
		if (curFolder.getContainedBookmarks() != null) {
			fAdapter.setBookMarks(curFolder.getContainedBookmarks());
		} else {
			fAdapter.setBookMarks(null);
		}
		if (curFolder.getContainedFolders() != null) {
			fAdapter.setFolders(curFolder.getContainedFolders());
		} else {
			fAdapter.setFolders(null);
		}
		fAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_favorites_folder_rootlayout:
			// The back row is only visible away from the root, so this moves up one level.
			curFolder = curFolder.parentFolder;
			refreshAdapterData();
			break;
		case R.id.move_collection_cancel:
			this.finish();
			break;
		case R.id.move_collection_ok:	
			Intent intent = new Intent();
			intent.putExtra("type", type);
			// putExtra accepts curFolder, so BookmarkFolder is Serializable or Parcelable. The
			// caller receives the chosen folder together with the "type" extra this dialog was
			// started with.
			intent.putExtra("moveToFolder", curFolder);
			this.setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
		
	}

}
