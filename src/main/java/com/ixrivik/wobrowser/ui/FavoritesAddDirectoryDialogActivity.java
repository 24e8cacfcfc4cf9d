package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.BookmarkFolder;
import com.ixrivik.wobrowser.utils.Utils;

import java.util.List;

/**
 * Dialog that asks for a folder name. It returns the trimmed name plus the "type" it received,
 * using RESULT_OK. Names already used by a direct subfolder of rootFolder are refused.
 */
public class FavoritesAddDirectoryDialogActivity extends Activity implements
		OnClickListener {

	private EditText editText;
	private TextView cancelView;
	private TextView okView;
	private ImageView etClear;

	private String type = null;
	private BookmarkFolder rootFolder;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_create_dialog);
		
		Intent intent = this.getIntent();
		
		this.type = intent.getStringExtra("type");
		this.rootFolder = (BookmarkFolder) intent.getSerializableExtra("rootFolder");

		this.loadXMLResources();
		this.registerListener();
	}

	private void loadXMLResources() {
		editText = (EditText) findViewById(R.id.new_create_dialog_et);
		cancelView = (TextView) findViewById(R.id.new_create_dialog_cancel);
		okView = (TextView) findViewById(R.id.new_create_dialog_ok);
		etClear = (ImageView) findViewById(R.id.new_create_dialog_et_clear);

		// Puts the cursor after any text already in the field.
		editText.setSelection(editText.getText().toString().length());
		editText.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		// OK stays disabled until the field holds text. The watcher below turns it on and off as
		// the text changes.
		okView.setEnabled(false);
		okView.setOnClickListener(this);
		etClear.setOnClickListener(this);

		if (TextUtils.isEmpty(editText.getText().toString()))
			etClear.setVisibility(View.GONE);
		else
			etClear.setVisibility(View.VISIBLE);
	}

	private void registerListener() {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					okView.setEnabled(false);
					etClear.setVisibility(View.GONE);
				} else {
					okView.setEnabled(true);
					etClear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_create_dialog_cancel:
			this.finish();
			break;
		case R.id.new_create_dialog_ok:
			// The duplicate check runs before the empty check. It compares the text exactly as
			// typed, before trimming, and only against direct subfolders.
			if (this.newFolderIsExit()) { // 存在目录
				Toast.makeText(this, "目录已存在,请重新命名!", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Text for which Utils.spacesEnterLimit returns true is refused the same way as
				// empty text.
				if (!TextUtils.isEmpty(editText.getText().toString()) && !Utils.spacesEnterLimit(editText.getText().toString())) {
					this.closeWindows();
				} else {
					Toast.makeText(this, "目录名不能为空~", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case R.id.new_create_dialog_et_clear:
			editText.setText("");
			break;
		}
	}

	/**
	 * Needs a non-null rootFolder whose folder list is not null. Otherwise the loop throws.
	 */
	private boolean newFolderIsExit() {		
		List<BookmarkFolder> folders = this.rootFolder.getContainedFolders();
		
		boolean isExit = false;
		for (BookmarkFolder folder:folders) {
			if (folder.getDisplayName().equals(editText.getText().toString())) {
				isExit = true;
				break;
			}
		}
		
		return isExit;
	}

	private void closeWindows() {
		Intent intent = new Intent();
		intent.putExtra("displayName", editText.getText().toString().trim());
		// Null when the caller gave no "type" extra, as happens when FavoritesActivity opens this
		// dialog from its create button.
		intent.putExtra("type", this.type);
		setResult(RESULT_OK, intent);
		finish();
	}
}
