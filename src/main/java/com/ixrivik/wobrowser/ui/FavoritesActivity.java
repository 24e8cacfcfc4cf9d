/*
 * Shows the bookmark tree one folder at a time and lets the user open folders, pick a bookmark or
 * manage entries. Tapping a folder replaces curFolder and reloads the adapter, while tapping a
 * bookmark returns it to the caller in a "bookmark" extra and closes the screen. A long press
 * stores the item's index in onLongClickPos and opens FavoritesNewCreateWindowsActivity. That
 * activity's result code selects the create, edit, move or delete step, and each step changes the
 * in-memory tree and then saves it through the BookmarksManager singleton.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.Bookmark;
import com.ixrivik.wobrowser.bean.BookmarkFolder;
import com.ixrivik.wobrowser.bean.BookmarksManager;
import com.ixrivik.wobrowser.ui.adapter.FavoritesAdapter;
import com.ixrivik.wobrowser.utils.Utils;

public class FavoritesActivity extends Activity implements OnClickListener {

	private ImageView backIcon;
	private ImageView newCreateIcon;

	private TextView curDirectoryName;

	private ListView directoryListView;

	private BookmarksManager bmManager;
	private FavoritesAdapter fAdapter;
	private BookmarkFolder curFolder;
	private RelativeLayout returnLastDirectory;

	/**
	 * Request codes for the two child screens; onActivityResult switches on these values.
	 */
	private final int CREATE_DIRECTORY = 1000;
	private final int CREATE_WINDOW = 1001;

	/**
	 * Result codes that FavoritesNewCreateWindowsActivity sends back instead of RESULT_OK. They
	 * must equal the same-named constants in that class, or the CREATE_WINDOW branch matches
	 * nothing.
	 */
	private final int NEW_CREATE = 2000;
	private final int EDIT_COLLECTION = 2001;
	private final int MOVE_COLLECTION = 2002;
	private final int DELETE_COLLECTION = 2003;

	/**
	 * Index of the long-pressed entry in either the folder list or the bookmark list, depending on
	 * its type. Every action in onActivityResult reads it, so it must still point into the same
	 * curFolder when the result arrives.
	 */
	private int onLongClickPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_favorites);

		this.loadXMLReSources();
		this.initAdapter();

	}

	private void loadXMLReSources() {
		backIcon = (ImageView) findViewById(R.id.basic_title_bar_back);
		newCreateIcon = (ImageView) findViewById(R.id.basic_title_bar_create);

		returnLastDirectory = (RelativeLayout) findViewById(R.id.item_favorites_folder_rootlayout);
		directoryListView = (ListView) findViewById(R.id.activity_favorites_listview);
		curDirectoryName   = (TextView) findViewById(R.id.activity_favorites_root_directory);

		backIcon.setOnClickListener(this);
		newCreateIcon.setOnClickListener(this);
		returnLastDirectory.setOnClickListener(this);

		// Hidden at start; setAdapterData shows it only for a non-root folder.
		returnLastDirectory.setVisibility(View.GONE);
	}

	private void initAdapter() {
		this.bmManager = BookmarksManager.getInstance().loadBookmarksManager(
				this.getApplicationContext());

		fAdapter = new FavoritesAdapter(this.getApplicationContext());

		// If loading returns null the list gets no adapter, although the click listeners below are
		// still attached.
		if (this.bmManager != null) {
			this.curFolder = this.bmManager.root;
			this.setAdapterData(this.curFolder);

			directoryListView.setAdapter(fAdapter);
		}

		directoryListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter lists folders first and then bookmarks, so a position past the
				// folder count is a bookmark index. With 3 folders, position 5 is bookmark 2.
				if (position < fAdapter.getFolders().size()) {
					curFolder = fAdapter.getFolders().get(position);
					setAdapterData(curFolder);
				} else {
					Bookmark bm = fAdapter.getBookMarks().get(
							position - fAdapter.getFolders().size());
					Intent intent = new Intent();
					intent.putExtra("bookmark", bm);

					// The chosen bookmark goes back to the caller as a normal RESULT_OK result.
					FavoritesActivity.this.setResult(RESULT_OK, intent);
					FavoritesActivity.this.finish();

				}
			}

		});

		directoryListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(FavoritesActivity.this,
						FavoritesNewCreateWindowsActivity.class);
				// Folders keep the raw list position as their index, which is correct because
				// folders come first in the adapter.
				if (position < fAdapter.getFolders().size()) {
					intent.putExtra("type", "folder");
					intent.putExtra("displayName", fAdapter.getFolders().get(position)
							.getDisplayName());
					intent.putExtra("rootFolder", fAdapter.getFolders().get(position));

					onLongClickPos = position;
				} else {
					// Bookmarks subtract the folder count, so the index points into the folder's
					// bookmark list rather than the combined list.
					onLongClickPos = position - fAdapter.getFolders().size();

					Bookmark bMark = fAdapter.getBookMarks().get(onLongClickPos);

					intent.putExtra("type", "bookmark");
					intent.putExtra("displayName", bMark.getDisplayName());
					intent.putExtra("url", bMark.getUrl());
				}

				FavoritesActivity.this.startActivityForResult(intent,
						CREATE_WINDOW);
				return true;
			}
		});
	}

	private void setAdapterData(BookmarkFolder folder) {
		// The root is recognised only by its display name "/". Any other folder shows its own name
		// and the row for going up one level.
		if (folder.getDisplayName().equals("/")) {
			this.curDirectoryName.setText("当前目录:根目录");
			this.returnLastDirectory.setVisibility(View.GONE);
		} else {
			this.curDirectoryName.setText("当前目录:" + folder.getDisplayName());
			this.returnLastDirectory.setVisibility(View.VISIBLE);
		}

		if (folder.getContainedBookmarks() != null)
			fAdapter.setBookMarks(folder.getContainedBookmarks());
		else
			fAdapter.setBookMarks(null);

		if (folder.getContainedFolders() != null)
			fAdapter.setFolders(folder.getContainedFolders());
		else
			fAdapter.setFolders(null);

		// Redraws the list after both lists have been replaced.
		fAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// CREATE_DIRECTORY comes from the title-bar create button and adds a folder to curFolder.
		// CREATE_WINDOW comes from a long press and carries one of four custom result codes.
		switch (requestCode) {
		case CREATE_DIRECTORY:
			if (resultCode == RESULT_OK) {
				String folderName = intent.getStringExtra("displayName");
				this.addDirectory(folderName);
			}
			break;
		case CREATE_WINDOW:
			if (resultCode == NEW_CREATE) {
				String folderName = intent.getStringExtra("displayName");
				String url = intent.getStringExtra("url");
				String type = intent.getStringExtra("type");
				this.createDirectory(folderName, url, type);
			} else if (resultCode == MOVE_COLLECTION) {
				String type = intent.getStringExtra("type");
				BookmarkFolder anotherFolder = (BookmarkFolder) intent
						.getSerializableExtra("moveToFolder");
				this.moveCollection(type, anotherFolder);
			} else if (resultCode == EDIT_COLLECTION) {
				String folderName = intent.getStringExtra("displayName");
				String url = intent.getStringExtra("url");
				String type = intent.getStringExtra("type");
				this.editCollection(folderName, url, type);
			} else if (resultCode == DELETE_COLLECTION) {
				String type = intent.getStringExtra("type");
				this.deleteCollection(type);
			}
			break;
		default:
			break;
		}
	}

	private void addDirectory(String folderName) {
		BookmarkFolder folder = new BookmarkFolder(folderName);
		this.curFolder.addFolder(folder);
		this.setAdapterData(curFolder);

		this.saveData("添加目录");
	}

	private void createDirectory(String folderName, String url, String type) {
		// For a folder, the new subfolder goes into the long-pressed folder, not into curFolder. A
		// new bookmark is added to curFolder itself.
		if (type.equals("folder")) {
			BookmarkFolder folder = new BookmarkFolder(folderName);
			this.curFolder.getContainedFolders().get(onLongClickPos)
					.addFolder(folder);
		} else {
			Bookmark bookmark = new Bookmark(url, folderName);
			this.curFolder.addBookmark(bookmark);
		}

		this.saveData("新建");
	}

	/**
	 * Removes the entry first and then adds it to the target. If the root's move method reports
	 * failure, the entry is put back at its old index so the list order is kept. A target named
	 * "/" is treated as the root and gets the entry appended directly.
	 */
	private void moveCollection(String type, BookmarkFolder anotherFolder) {
		boolean flag = true;
		if (type.equals("folder")) {
			BookmarkFolder moveFolder = this.curFolder.getContainedFolders()
					.get(onLongClickPos);
			this.curFolder.removeFolder(onLongClickPos);

			if (anotherFolder.getDisplayName().equals("/"))
				bmManager.root.addFolder(moveFolder);
			else
				flag = this.bmManager.root.moveFolderToAnotherFolder(
						moveFolder, anotherFolder);
			if (!flag)
				this.curFolder.getContainedFolders().add(onLongClickPos, moveFolder);
		} else {
			Bookmark moveBookmark = this.curFolder.getContainedBookmarks().get(
					onLongClickPos);
			this.curFolder.removeBookmark(onLongClickPos);
			if (anotherFolder.getDisplayName().equals("/"))
				bmManager.root.addBookmark(moveBookmark);
			else
				flag = this.bmManager.root.moveBookMarkToAnotherFolder(
						moveBookmark, anotherFolder);
			if (!flag)
				this.curFolder.getContainedBookmarks().add(onLongClickPos, moveBookmark);
		}

		// Only a successful move is saved. On failure the list is redrawn to show the restored
		// entry and a failure toast appears.
		if (flag)
			this.saveData("移动收藏");
		else {
			this.setAdapterData(curFolder);
			Toast.makeText(FavoritesActivity.this, "移动收藏失败~",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void editCollection(String title, String url, String type) {
		if (type.equals("folder")) {
			// Folder edits only rename; bookmark edits replace both the title and the URL.
			this.curFolder.getContainedFolders().get(onLongClickPos).setDisplayName(title);
		} else {
			this.curFolder.getContainedBookmarks().get(onLongClickPos).setDisplayName(title);
			this.curFolder.getContainedBookmarks().get(onLongClickPos).setUrl(url);
		}
		this.saveData("编辑");
	}

	/**
	 * Removes by index from the list that matches the type; saveData then refreshes the view.
	 */
	private void deleteCollection(String type) {
		if (type.equals("folder")) {
			this.curFolder.removeFolder(onLongClickPos);
		} else {
			this.curFolder.removeBookmark(onLongClickPos);
		}
		this.saveData("删除");
	}

	/**
	 * Saves the whole tree through the singleton and refreshes the list only when the save
	 * succeeds. The toast shows the action label followed by a success or failure suffix.
	 */
	private void saveData(String descripe) {
		if (BookmarksManager.getInstance().saveBookmarksManager(this)) {
			this.setAdapterData(curFolder);
			Toast.makeText(FavoritesActivity.this, descripe + "成功",
					Toast.LENGTH_SHORT).show();
		} else
			Toast.makeText(FavoritesActivity.this, descripe + "失败",
					Toast.LENGTH_SHORT).show();
	}

	private void beginActivity(Class<?> clazz, int requestCode) {
		// Ignores a tap that follows the previous one too closely, so the dialog does not open
		// twice.
		if (Utils.isFastDoubleClick()) // 防止双击
			return;

		Intent newintent = new Intent();
		newintent.setClass(FavoritesActivity.this, clazz);
		// The dialog receives the current folder under "rootFolder".
		newintent.putExtra("rootFolder", curFolder);

		startActivityForResult(newintent, requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.basic_title_bar_back:
			this.finish();
			break;
		case R.id.basic_title_bar_create:
			this.beginActivity(FavoritesAddDirectoryDialogActivity.class,
					CREATE_DIRECTORY);
			break;
		case R.id.item_favorites_folder_rootlayout:
			// Moves up through parentFolder. This row is visible only away from the root, so it
			// never tries to step above the root.
			this.curFolder = this.curFolder.parentFolder;
			this.setAdapterData(this.curFolder);
			break;

		}
	}
}
