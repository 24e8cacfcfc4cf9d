/*
 * Shows the wallpapers of one category. The title comes from the wallpaper_category_name extra,
 * and the wallpaper_category_tag extra is sent to ShareModuleLogic. Results come back through
 * callback into WallpaperListAdapter. A ViewWithProgress reports failures and repeats the same
 * request when tapped. When the retreat extra is non-empty, finish passes it to
 * FloatUtils.pushGotoMain before the activity closes.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.WallpaperSpecificListResponse;
import com.ixrivik.wobrowser.component.ViewWithProgress;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.adapter.WallpaperListAdapter;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.List;

public class WallPaperCategoryDetailActivity extends Activity implements
		IAndroidQuery {


	/**
	 * Read from the retreat extra in onCreate; it is null when the extra is absent, and then
	 * finish closes normally.
	 */
	private String retreat;
	/**
	 * Category tag sent with the first request in onCreate and with every retry from the fail
	 * view.
	 */
	private String tag = null;
	private ViewWithProgress mFailView = null;
	private WallpaperListAdapter wPaperCategoryDetailListAdapter = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_category_detail);
		initViews();
		// initViews runs before the extras are read. This still works because the retry listener
		// reads tag only when it is tapped, not when it is registered.
		retreat = getIntent().getStringExtra("retreat");
		tag = getIntent().getStringExtra("wallpaper_category_tag");
		ShareModuleLogic.requestWallpaperCategorySpecificList(114, tag, this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, this,null);
	}

	private void initViews() {
		String categoryName = getIntent().getStringExtra("wallpaper_category_name");
		View titleLayout = findViewById(R.id.manage_wallpaper_head);
		((TextView) titleLayout.findViewById(R.id.category_sort_title)).setText(categoryName);
		titleLayout.findViewById(R.id.search_button).setVisibility(View.INVISIBLE);
		((ImageButton) titleLayout.findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WallPaperCategoryDetailActivity.this.finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.wallpaper_category_detail_list);
		wPaperCategoryDetailListAdapter = new WallpaperListAdapter(this);
		listView.setAdapter(wPaperCategoryDetailListAdapter);
		mFailView = (ViewWithProgress) findViewById(R.id.main_progress_fail_layout_main);
		mFailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry happens only when failClickEnable is true; the progress view is shown
				// before the same request is sent again.
				if (mFailView.failClickEnable()) {
					mFailView.showProgressView();
					ShareModuleLogic.requestWallpaperCategorySpecificList(114,tag, WallPaperCategoryDetailActivity.this);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callback(AbstractHttpResponse response) {
		// A null response is ignored. Codes -1 and 0 are handled alike: the full-screen fail view
		// appears only while getWallpapers() is null, so a list that has already loaded stays
		// visible.
		if (response != null) {
			int responseType = response.getResponseCode();
			switch (responseType) {
			case -1:
				if (wPaperCategoryDetailListAdapter.getWallpapers() == null) {
					mFailView.setVisibility(View.VISIBLE);
					mFailView.showFailView();
				}
				break;
			case 0:
				if (wPaperCategoryDetailListAdapter.getWallpapers() == null) {
					mFailView.setVisibility(View.VISIBLE);
					mFailView.showFailView();
				}
				break;
			case 1:
				// Code 1 hides the loading view first. A non-list or empty result then returns or
				// falls through without touching the adapter, so any earlier list is kept.
				mFailView.hideLoading();
				if (response.getRetObj() instanceof List) {
					List<WallpaperSpecificListResponse> wallpaperSpecificList = (List<WallpaperSpecificListResponse>) response.getRetObj();
					if (wallpaperSpecificList == null || wallpaperSpecificList.size() == 0) {
						return;
					}
					wPaperCategoryDetailListAdapter.setWallpapers(wallpaperSpecificList);
					wPaperCategoryDetailListAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void finish() {
		// TextUtils.isEmpty treats both null and an empty string as absent. The back button also
		// ends up here, so it triggers the same extra navigation.
		if (!TextUtils.isEmpty(retreat)) {
			FloatUtils.pushGotoMain(this, retreat, null, null, null, null, null, null, null);
		} 
		super.finish();
	}
}
