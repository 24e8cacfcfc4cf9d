/*
 * Lists the wallpapers downloaded through WostoreDownloadManager and keeps that list in step with
 * download updates. initViews loads the list into a WallpaperManageAdapter and shows the empty
 * view when there are no items. A receiver, registered in onCreate and removed in onDestroy,
 * reloads the list on each refresh broadcast. Back first clears any selection in the adapter
 * before finishing. The header action and the empty-state button both lead to the daily
 * recommendation screen.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.adapter.WallpaperManageAdapter;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.List;

public class WallPaperManageActivity extends Activity {
	// 已添加壁纸列表
	private ListView mListView = null;
	// 没有下载时展示
	private LinearLayout mEmptyImg = null;
	private Button mEmptyBtn = null;
	// 下载完成数据源适配器
	private WallpaperManageAdapter mWallPaperManageAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_manage_activity);
		initViews();
		// Registered after initViews so that mEmptyImg and the adapter exist before any broadcast
		// reaches the receiver; onDestroy must unregister it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("wostore.download.upgrade.refresh");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, this, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);

	}

	@Override
	public void onBackPressed() {
		// With items selected, back only clears the selection; a second press, with nothing
		// selected, finishes the activity.
		if (mWallPaperManageAdapter.getSelectedCount() == 0) {
			finish();
		} else {
			mWallPaperManageAdapter.clearSelection();
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("wostore.download.upgrade.refresh".equals(action)) {
				// Each refresh re-reads the whole list. Both branches replace the adapter items,
				// and an empty list also shows the empty view.
				List<DownloadItemInfo> list = WostoreDownloadManager.getInstance()
						.getWallpaperDownloadList();
				if (list.size() != 0) {
					mEmptyImg.setVisibility(View.GONE);
					mWallPaperManageAdapter.setItems(list);
					mWallPaperManageAdapter.notifyDataSetChanged();
				} else {
					mEmptyImg.setVisibility(View.VISIBLE);
					mWallPaperManageAdapter.setItems(list);
					mWallPaperManageAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	private void initViews() {
		View headLayout = findViewById(R.id.manage_wallpaper_head);
		TextView textView = (TextView) headLayout.findViewById(R.id.category_sort_title);
		textView.setText("我的壁纸");
		ImageButton backBtn = (ImageButton) headLayout.findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WallPaperManageActivity.this.finish();
			}
		});
		// The header's search button is reused with the wallpaper_manage icon to open
		// WallPaperDailyRecommendActivity.
		ImageButton testBtn = (ImageButton) headLayout.findViewById(R.id.search_button);
		testBtn.setImageResource(R.drawable.wallpaper_manage);
		testBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(WallPaperManageActivity.this,
						WallPaperDailyRecommendActivity.class);
				startActivity(intent);
			}
		});
		mEmptyImg = (LinearLayout) findViewById(R.id.empty_wallpaper);
		mListView = (ListView) findViewById(R.id.wallpaper_listview);
		mWallPaperManageAdapter = new WallpaperManageAdapter(this, mEmptyImg);
		List<DownloadItemInfo> list = WostoreDownloadManager.getInstance().getWallpaperDownloadList();
		mWallPaperManageAdapter.setItems(list);
		mListView.setAdapter(mWallPaperManageAdapter);

		// Sets the initial empty-view state; later changes come from the receiver.
		mEmptyImg.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
		mEmptyBtn = (Button) findViewById(R.id.empty_wallpaper_btn);
		mEmptyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen closes itself after opening the recommendation screen, whereas the
				// header button leaves it on the back stack.
				WostoreUtils.goToWallPaperDailyRecommendActivity(WallPaperManageActivity.this);
				WallPaperManageActivity.this.finish();
			}
		});
	}

}
