package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.utils.Utils;

/**
 * Dialog that edits the name (and, for a bookmark, the address) of a favourite, or with "flag"
 * "1" asks for a new bookmark. It returns type, displayName and url with RESULT_OK.
 */
public class EditCollectionDialogActivity extends Activity implements OnClickListener {

	private EditText nameText;
	private EditText urlText;
	private String type;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_collection);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		boolean create = "1".equals(intent.getStringExtra("flag"));

		nameText = (EditText) findViewById(R.id.edit_collection_name);
		urlText = (EditText) findViewById(R.id.edit_collection_url);
		((TextView) findViewById(R.id.edit_collection_title)).setText(create ? "新建收藏" : "编辑收藏");
		if (!create) {
			nameText.setText(intent.getStringExtra("displayName"));
			urlText.setText(intent.getStringExtra("url"));
		}
		// A folder has only a name.
		urlText.setVisibility("folder".equals(type) ? View.GONE : View.VISIBLE);
		findViewById(R.id.edit_collection_cancel).setOnClickListener(this);
		findViewById(R.id.edit_collection_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.edit_collection_cancel) {
			finish();
			return;
		}
		String name = nameText.getText().toString();
		String url = urlText.getText().toString().trim();
		if (TextUtils.isEmpty(name) || Utils.spacesEnterLimit(name)) {
			Toast.makeText(this, "名称不能为空~", Toast.LENGTH_SHORT).show();
		} else if (!"folder".equals(type) && TextUtils.isEmpty(url)) {
			Toast.makeText(this, "网址不能为空~", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("type", type);
			intent.putExtra("displayName", name.trim());
			intent.putExtra("url", url);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
