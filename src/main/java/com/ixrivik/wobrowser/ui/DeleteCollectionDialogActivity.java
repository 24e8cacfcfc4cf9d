/*
 * Confirmation window sized to 130 dp high: Cancel closes it without setting a result, so the
 * caller gets RESULT_CANCELED, while OK returns RESULT_OK carrying back the same "type" extra it
 * was launched with.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.utils.Utils;

public class DeleteCollectionDialogActivity extends Activity implements View.OnClickListener{

	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_collection);
		findViewById(R.id.delete_collection_cancel).setOnClickListener(this);
		findViewById(R.id.delete_collection_ok).setOnClickListener(this);
		type = getIntent().getStringExtra("type");
		setDialogBaseParameters();
	}
	
	private void setDialogBaseParameters() {
		WindowManager.LayoutParams p = getWindow().getAttributes(); 
		// The height is converted from 130 dp to pixels with Utils.dip2px; the other window
		// attributes keep their theme values.
		p.height = Utils.dip2px(this, 130);
		getWindow().setAttributes(p); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_collection_cancel:
			finish();
			break;
		case R.id.delete_collection_ok:
			Intent intent = new Intent();
			// The value is echoed back as received, so a missing extra returns null under "type".
			intent.putExtra("type", type);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

}
