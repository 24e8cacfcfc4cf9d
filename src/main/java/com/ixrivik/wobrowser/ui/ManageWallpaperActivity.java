/*
 * Lists the wallpapers held in the shared ManageModuleLogic.wallpaperList, with a header giving
 * the total and how many are not yet tried (isClicked false). Each onResume rebuilds the list and
 * the count through refreshWallpaperShown. refreshTitle lowers the count by one without rebuilding
 * the list. An empty list shows a placeholder image; tapping it logs an event, stores jump index
 * 11 and closes the screen.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.logic.ManageModuleLogic;
import com.ixrivik.wobrowser.ui.adapter.ManageWallpaperAdapter;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

public class ManageWallpaperActivity extends Activity {
	private ListView wallpaperListview;
	private ManageWallpaperAdapter wallpaperAdapter;
	private TextView wallpaperTitle;
	private TextView categorySortTitle;
	private ImageButton backButton;
	private ImageButton searchButton;
	private ImageView defaultWallpaperImageview;
	/**
	 * Counts the wallpapers not yet clicked. It is recomputed on each refresh and lowered by
	 * refreshTitle, and it never drops below 0.
	 */
	private int unSetNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_wallpaper_activity);
		wallpaperListview = (ListView) findViewById(R.id.wallpaper_listview);
		wallpaperTitle = (TextView) findViewById(R.id.wallpaper_title);
		categorySortTitle = (TextView) findViewById(R.id.category_sort_title);
		backButton = (ImageButton) findViewById(R.id.back_button);
		searchButton = (ImageButton) findViewById(R.id.search_button);
		defaultWallpaperImageview = (ImageView) findViewById(R.id.wallpaper_default);
		categorySortTitle.setText("壁纸");
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WostoreUtils.goToSearchActivity(getApplicationContext());
				finish();
			}
		});
		defaultWallpaperImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 统计点击事件
				LogPush.sendLog4Activity("clickEvent00050");
				MyApplication.getInstance().setManagerResourceJumpIndex(11);
				finish();

			}
		});
		wallpaperAdapter = new ManageWallpaperAdapter(this, null);
		wallpaperListview.setAdapter(wallpaperAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, this, null);
		refreshWallpaperShown();
	}

	/**
	 * For example, five wallpapers with two already clicked give unSetNum 3 and a header reading 5
	 * total, 3 untried.
	 */
	public void refreshWallpaperShown() {
		wallpaperAdapter.getWallpaperList().clear();
		unSetNum = 0;
		if (!ManageModuleLogic.wallpaperList.isEmpty()) {
			for (DownloadItemInfo info : ManageModuleLogic.wallpaperList) {
				if(!info.isClicked()){
					unSetNum++;
				}
				wallpaperAdapter.getWallpaperList().add(info);
			}
		}
		// The title is set only when the list is non-empty; an empty list hides it along with the
		// list.
		if (wallpaperAdapter.getWallpaperList().isEmpty()) {
			wallpaperTitle.setVisibility(View.GONE);
			wallpaperListview.setVisibility(View.GONE);
			defaultWallpaperImageview.setVisibility(View.VISIBLE);
		} else {
			wallpaperTitle.setVisibility(View.VISIBLE);
			wallpaperListview.setVisibility(View.VISIBLE);
			defaultWallpaperImageview.setVisibility(View.GONE);
			setTitle();
		}
		wallpaperAdapter.notifyDataSetChanged();
	}
	/**
	 * The guard keeps the count from going negative when it is already 0.
	 */
	public void refreshTitle(){
		if(unSetNum > 0){
			unSetNum--;
			setTitle();
		}
	}
	/**
	 * The total comes from the adapter's list size, and the untried count is shown in orange
	 * through an HTML font tag.
	 */
	private void setTitle(){
		String content = "您有"+wallpaperAdapter.getWallpaperList().size()+"款壁纸可供选择，其中<font color='#FF7100'>"
				+ unSetNum + "</font>款尚未尝试";
		wallpaperTitle.setText(Html.fromHtml(content));
	}
}
