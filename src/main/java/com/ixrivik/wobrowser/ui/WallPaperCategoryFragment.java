/*
 * Fragment that lists wallpaper categories through WallpaperCategoryAdapter and shows load
 * failures in a ViewWithProgress, which re-requests the list when tapped. The first request is
 * sent by the host WallPaperDailyRecommendActivity in its onResume, with this fragment passed as
 * the IAndroidQuery listener so the results land in callback. getWallpaperCategoryList exposes the
 * adapter's current list, so the host can tell whether data has loaded.
 */
package com.ixrivik.wobrowser.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.WallpaperCategoryListResponse;
import com.ixrivik.wobrowser.component.ViewWithProgress;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.adapter.WallpaperCategoryAdapter;

import java.util.List;

public class WallPaperCategoryFragment extends Fragment implements
		IAndroidQuery {

	private Context mContext = null;
	private View mContentView = null;
	private ViewWithProgress mFailView = null;
	private WallpaperCategoryAdapter wPaperCategoryListAdapter = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContext = getActivity();
		// The layout is inflated with a null root, so its root layout parameters are not resolved
		// against container. initViews needs mContentView to be set first because it looks up
		// views inside it.
		mContentView = inflater.inflate(R.layout.wallpaper_category, null);
		initViews();
		return mContentView;
	}

	private void initViews() {
		ListView listView = (ListView) mContentView.findViewById(R.id.wallpaper_category_list);
		wPaperCategoryListAdapter = new WallpaperCategoryAdapter(mContext);
		listView.setAdapter(wPaperCategoryListAdapter);
		mFailView = (ViewWithProgress) mContentView.findViewById(R.id.main_progress_fail_layout_main);
		mFailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFailView.failClickEnable()) {
					mFailView.showProgressView();
					// A retry uses the same request code, 113, that the host activity uses for the
					// first category request.
					ShareModuleLogic.requestWallpaperCategoryList(113, WallPaperCategoryFragment.this);
				}
			}
		});
	} 
	
	/**
	 * Returns whatever the adapter holds. The host treats null as not yet loaded and asks for the
	 * list again on every resume until this is non-null.
	 */
	public List<WallpaperCategoryListResponse> getWallpaperCategoryList() {
		return wPaperCategoryListAdapter.getCategories();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callback(AbstractHttpResponse response) {
		if (response != null) {
			int responseType = response.getResponseCode();
			switch (responseType) {
			case -1:
				// Codes -1 and 0 show the fail view only while no categories have been set, so a
				// list loaded earlier stays on screen after a later failure.
				if (wPaperCategoryListAdapter.getCategories() == null) {
					mFailView.setVisibility(View.VISIBLE);
					mFailView.showFailView();
				}
				break;
			case 0:
				if (wPaperCategoryListAdapter.getCategories() == null) {
					mFailView.setVisibility(View.VISIBLE);
					mFailView.showFailView();
				}
				break;
			case 1:
				// On code 1 the loading view is hidden even when the result is empty or not a
				// list; such results leave the current categories in place.
				mFailView.hideLoading();
				if (response.getRetObj() instanceof List) {
					List<WallpaperCategoryListResponse> wallpaperCategoryList = (List<WallpaperCategoryListResponse>) response
							.getRetObj();
					if (wallpaperCategoryList == null
							|| wallpaperCategoryList.size() == 0) {
						return;
					}
					wPaperCategoryListAdapter.setCategories(wallpaperCategoryList);
					wPaperCategoryListAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}
}
