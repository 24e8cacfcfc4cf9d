/*
 * Hosts the app-upgrade screen. onCreate inflates the layout, sets the title, and routes both
 * header buttons to onClick. An optional "retreat" intent extra, read once, makes each finish()
 * call FloatUtils.pushGotoMain before closing. onResume registers the activity with MyApplication
 * and FloatWindowManager.
 */
package com.ixrivik.wobrowser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

/***
 * 设置升级APP
 */
public class UpdateAppActivity extends FragmentActivity implements View.OnClickListener {
	private ImageButton backButton;
	private ImageButton searchButton;
	private TextView categoryName;
	/**
	 * Stays null when the intent has no "retreat" extra, and finish() then closes without pushing.
	 */
	private String retreat = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_app_activity);
		retreat = getIntent().getStringExtra("retreat");
		backButton = (ImageButton) findViewById(R.id.back_button);
		searchButton =  (ImageButton) findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		categoryName = (TextView) findViewById(R.id.category_sort_title);
		categoryName.setText("应用升级");
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			// The header back button opens MainActivity explicitly before finishing, while the
			// hardware back key only finishes.
			startActivity(new Intent(UpdateAppActivity.this,MainActivity.class));
			UpdateAppActivity.this.finish();
			break;
		case R.id.search_button:
			WostoreUtils.goToSearchActivity(UpdateAppActivity.this);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        MyApplication.getInstance().setActivityContext(this);
        FloatWindowManager.setCurrentPage(-1, this, null);
        
        // Start type 13 is reset to 0 on resume so it is consumed once; other values are left
        // unchanged.
        if(MyApplication.getInstance().getStartAppType() == 13) {
        	MyApplication.getInstance().setStartAppType(0);
        }
        
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// After finishing on the back key, this returns false; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		 finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void finish() {
		if(!TextUtils.isEmpty(retreat)){
			FloatUtils.pushGotoMain(UpdateAppActivity.this, retreat, null, null, null, null, null, null, null);
		}
		super.finish();
	}
}
