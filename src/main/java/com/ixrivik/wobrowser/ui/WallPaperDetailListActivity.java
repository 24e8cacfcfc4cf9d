/*
 * Hosts the wallpaper list screen by giving its inflated root view to
 * WallPaperDetailListModuleLogic and forwarding the launching intent to that logic once, from
 * onCreate. The activity itself handles only the header buttons, the floating-window page in
 * onResume, and clearing the image loader's memory cache on destroy.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.WallPaperDetailListModuleLogic;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WallPaperDetailListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.wallpaper_detail_list, null);
		setContentView(view);

		logic = new WallPaperDetailListModuleLogic(this);
		// The view passed to setContentView is handed to the logic before its onResume runs.
		// logic.onResume is called only here, not from the activity's own onResume.
		logic.setContentView(view);
		initHeadListener(null);
		logic.onResume(getIntent());
	}

	public void initHeadListener(String name) {

		ImageButton back = (ImageButton) this.findViewById(R.id.back_button);
		ImageButton search = (ImageButton) this.findViewById(R.id.search_button);

		View.OnClickListener ocl = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// 返回
				case R.id.back_button:
					WallPaperDetailListActivity.this.finish();
					break;

				case R.id.search_button:
					WostoreUtils.goToSearchActivity(getApplicationContext());
					break;
				}
			}
		};
		back.setOnClickListener(ocl);
		search.setOnClickListener(ocl);
		// A null name leaves the layout's title unchanged, and the search button stays visible
		// here.
		if (name != null) {
			TextView title = ((TextView) this.findViewById(R.id.category_sort_title));
			title.setText(name);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, this, null);
	}

	@Override
	protected void onDestroy() {
		// Drops the bitmaps that the shared ImageLoader holds in memory before the activity is
		// torn down.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	// 模块控制类
	private WallPaperDetailListModuleLogic logic;
}
