/*
 * Shows the subcategories of one wallpaper category, taking both the title and the list from the
 * launching intent. The list arrives as a serializable extra, is cast to a list of
 * WallpaperSubCategoryListResponse, and is handed to WallpaperCategoryAdapter2.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.WallpaperSubCategoryListResponse;
import com.ixrivik.wobrowser.ui.adapter.WallpaperCategoryAdapter2;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.List;

public class WallPaperSubCategoryActivity extends Activity {

	private WallpaperCategoryAdapter2 adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_sub_category);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, this, null);
	}

	private void initViews() {
		String wallpaperCategoryName = getIntent().getStringExtra("wallpaper_category_name");
		View headLayout = findViewById(R.id.manage_wallpaper_head);
		TextView textView = (TextView) headLayout.findViewById(R.id.category_sort_title);
		textView.setText(wallpaperCategoryName);
		// INVISIBLE rather than GONE keeps the button's space in the header layout.
		headLayout.findViewById(R.id.search_button).setVisibility(View.INVISIBLE);
		ImageButton backBtn = (ImageButton) headLayout.findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WallPaperSubCategoryActivity.this.finish();
			}
		});

		ListView subListView = (ListView) findViewById(R.id.wallpaper_sub_category_list);
		adapter = new WallpaperCategoryAdapter2(this);
		// The cast is unchecked, so the caller must put a list of WallpaperSubCategoryListResponse
		// under this key. When the extra is absent, the list passed to the adapter is null.
		List<WallpaperSubCategoryListResponse> list = (List<WallpaperSubCategoryListResponse>) getIntent().getSerializableExtra("wallpaper_sub_category_list");
		adapter.setCategories(list);
		subListView.setAdapter(adapter);

	}

}
