package com.ixrivik.wobrowser.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * The store's home reached from the guide (AppStart) and the start page: the main screen with
 * its tabs and side menu, opening the web home page it is given as data above it.
 */
public class HomeActivity extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getData() != null) {
			Intent web = new Intent(this, WebviewActivity.class);
			web.setData(getIntent().getData());
			startActivity(web);
		}
	}
}
