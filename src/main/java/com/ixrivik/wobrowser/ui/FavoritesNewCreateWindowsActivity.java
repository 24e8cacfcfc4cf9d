/*
 * Bottom-anchored menu for a long-pressed folder or bookmark, offering new, edit, move and delete.
 * It reads the name, type, URL and folder from the launching intent and opens the matching dialog
 * with startActivityForResult. When that dialog returns RESULT_OK, it passes the dialog's data up
 * with the action's own code as its result code, so the caller can tell the actions apart.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.BookmarkFolder;
import com.ixrivik.wobrowser.utils.Utils;

public class FavoritesNewCreateWindowsActivity extends Activity implements
		OnClickListener {

	private LinearLayout newCreateView;
	private LinearLayout editView;
	private LinearLayout moveView;
	private LinearLayout deleteView;
	private ImageView closeWindow;
	private TextView windowTitle;

	private BookmarkFolder rootFolder;

	/**
	 * These values serve both as request codes for the child dialogs and as this screen's result
	 * codes, and must match FavoritesActivity.
	 */
	private final int NEW_CREATE = 2000;
	private final int EDIT_COLLECTION = 2001;
	private final int MOVE_COLLECTION = 2002;
	private final int DELETE_COLLECTION = 2003;

	private String name;
	private String type;
	/**
	 * url stays null for folders, because FavoritesActivity puts it only for bookmarks.
	 */
	private String url;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favorites_window);

		Intent intent = this.getIntent();

		this.name = intent.getStringExtra("displayName");
		this.type = intent.getStringExtra("type");
		this.url = intent.getStringExtra("url");
		// Set only when a folder was long-pressed; null for bookmarks.
		this.rootFolder = (BookmarkFolder) intent.getSerializableExtra("rootFolder");

		this.setDialogBaseParameters();
		this.loadXMLResources();
	}

	private void loadXMLResources() {
		newCreateView = (LinearLayout) findViewById(R.id.favorites_window_newcreate);
		moveView = (LinearLayout) findViewById(R.id.favorites_window_move);
		editView = (LinearLayout) findViewById(R.id.favorites_window_edit);
		deleteView = (LinearLayout) findViewById(R.id.favorites_window_delete);
		closeWindow = (ImageView) findViewById(R.id.favorites_window_close);
		windowTitle = (TextView) findViewById(R.id.favorites_window_title);

		this.windowTitle.setText(this.name);

		this.newCreateView.setOnClickListener(this);
		this.moveView.setOnClickListener(this);
		this.editView.setOnClickListener(this);
		this.deleteView.setOnClickListener(this);
		this.closeWindow.setOnClickListener(this);
	}

	/**
	 * Makes the window full width and one third of the display height, pinned to the bottom. On a
	 * display 1920 pixels tall, the height becomes 640.
	 */
	private void setDialogBaseParameters() {
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 3;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		// One intent is built per tap and filled only by the branch that uses it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.favorites_window_close:
			this.finish();
			break;
		case R.id.favorites_window_newcreate:
			if (! Utils.isFastDoubleClick()) {
				// For a folder, "new" opens the directory dialog with that folder. For a bookmark,
				// "new" reuses the edit dialog with flag "1" and the current URL.
				if (this.type.equals("folder")) {
					intent.setClass(this, FavoritesAddDirectoryDialogActivity.class);
					intent.putExtra("rootFolder", this.rootFolder);
				}
				else {
					intent.setClass(this, EditCollectionDialogActivity.class);
					intent.putExtra("url", this.url);
					intent.putExtra("flag", "1");
				}
				intent.putExtra("type", this.type);
				intent.putExtra("displayName", this.name);
	
				// Whichever dialog opened, its reply comes back under NEW_CREATE.
				startActivityForResult(intent, NEW_CREATE);
			}

			break;
		case R.id.favorites_window_move:
			if (! Utils.isFastDoubleClick()) {
				intent.setClass(this,
						MoveCollectionDialogActivity.class);
				intent.putExtra("type", this.type);
				intent.putExtra("displayName", this.name);
	
				startActivityForResult(intent, MOVE_COLLECTION);
			}

			break;
		case R.id.favorites_window_edit:
			if (! Utils.isFastDoubleClick()) {
				intent.setClass(this,
						EditCollectionDialogActivity.class);
				intent.putExtra("type", this.type);
				intent.putExtra("displayName", this.name);
				intent.putExtra("url", this.url);
	
				startActivityForResult(intent, EDIT_COLLECTION);
			}

			break;
		case R.id.favorites_window_delete:
			if (! Utils.isFastDoubleClick()) {
				intent.setClass(this,
						DeleteCollectionDialogActivity.class);
				intent.putExtra("type", this.type);
	
				startActivityForResult(intent, DELETE_COLLECTION);
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every branch finishes this menu. Without RESULT_OK no result is set, so the caller gets
		// the default RESULT_CANCELED, which matches none of its cases, and does nothing.
		switch (requestCode) {
		case NEW_CREATE:
			if (resultCode == RESULT_OK) {
				this.setResult(NEW_CREATE, data);
			}
			this.finish();
			break;
		case EDIT_COLLECTION:
			if (resultCode == RESULT_OK) {
				this.setResult(EDIT_COLLECTION, data);
			}
			this.finish();
			break;
		case MOVE_COLLECTION:
			if (resultCode == RESULT_OK) {
				this.setResult(MOVE_COLLECTION, data);
			}
			this.finish();
			break;
		case DELETE_COLLECTION:
			if (resultCode == RESULT_OK) {
				this.setResult(DELETE_COLLECTION, data);
			}
			this.finish();
			break;
		}
	}
}
