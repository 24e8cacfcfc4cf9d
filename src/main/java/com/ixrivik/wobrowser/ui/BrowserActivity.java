/*
 * Shows browser settings as a six-row list. The first two rows are actions that delete cache or
 * cookie files under the app's data directory. The other four are toggles saved in the "setting"
 * SharedPreferences file. Each toggle is read from preferences when its row is drawn and written
 * back when tapped, and both paths also push the value into NewWebViewLogic's static setters, so
 * web view behaviour follows what the list shows. HelperMethods does the file deletion for the two
 * action rows.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.NewWebViewLogic;

import java.io.File;

/**
 * 特殊页面设置页面类
 * 
 */
public class BrowserActivity extends Activity implements View.OnClickListener {

	private TextView title;
	private ImageButton search;
	private ImageButton back;
	/**
	 * Row order is fixed: positions 0 and 1 are actions, and 2 to 5 are toggles matched by
	 * position in getSetting and setSetting.
	 */
	private String[] settingTitles = { "清除缓存", "清除Cookies", "加载图片", "允许cookie",
			"退出时清除浏览器的痕迹", "启用桌面模式" };
	private ListView specific;
	private SharedPreferences settings;
	private SharedPreferences.Editor edit;
	private static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		inits();
	}

	/**
	 * 初始化控件
	 */
	private void inits() {
		
		title = (TextView) findViewById(R.id.category_sort_title);
		search = (ImageButton) findViewById(R.id.search_button);
		back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(this);
		search.setVisibility(View.INVISIBLE);
		title.setText("浏览器设置");
		specific = (ListView) findViewById(R.id.more_setting_list);
		SettingAdapter adapter = new SettingAdapter();
		
		specific.setAdapter(adapter);
		// Assigned in onCreate, before the list's first layout pass calls getView, which reads
		// settings through getSetting.
		settings = getSharedPreferences("setting", MODE_PRIVATE);
		edit = settings.edit();
		specific.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only positions 0 and 1 react to row taps; toggle rows change through their
				// ToggleButton's own listener instead.
				switch (position) {
				case 0:// 清除缓存
					ApplicationInfo cacheInfo = getApplicationInfo();
					// Deletes the web view cache and the app cache directories; the toast shows
					// whether or not anything existed to delete.
					HelperMethods.clearBrowsingTrace("cache", cacheInfo); //清除缓存
					Toast.makeText(getApplicationContext(), "缓存已清除", Toast.LENGTH_SHORT).show();
					break;
				case 1:// 清除Cookies
					ApplicationInfo cookiesInfo = getApplicationInfo();
					HelperMethods.clearBrowsingTrace("cookies", cookiesInfo);//清除cookies
					Toast.makeText(getApplicationContext(), "Cookies已清除", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			this.finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * @说明
	 * ui设置组件的相关适配器 主要是功能的实现和ui
	 * 
	 */
	private class SettingAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return settingTitles.length;
		}

		@Override
		public Object getItem(int position) {

			return settingTitles[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SettingHolder holder = null;
			// View-holder reuse: the ToggleButton and title are looked up once per inflated row
			// and kept in the row's tag.
			if (convertView == null) {
				holder = new SettingHolder();
				convertView = View.inflate(BrowserActivity.this,
						R.layout.set_item, null);
				holder.settingSet = (ToggleButton) convertView
						.findViewById(R.id.setting_item_set);
				holder.settingTitle = (TextView) convertView
						.findViewById(R.id.setting_item_title);
				convertView.setTag(holder);
			} else {
				holder = (SettingHolder) convertView.getTag();
			}
			// Action rows hide the toggle with INVISIBLE, which keeps its space so the titles stay
			// aligned.
			if (position == 0 || position == 1) {
				holder.settingSet.setVisibility(View.INVISIBLE);
			} else {
				holder.settingSet.setVisibility(View.VISIBLE);
			}
			holder.settingTitle.setText(settingTitles[position]);
			// getSetting returns false for positions 0 and 1, so hidden toggles are still reset to
			// unchecked with the off background.
			boolean isChecked = getSetting(position);
			holder.settingSet.setChecked(isChecked);
			if (isChecked)
			{
				holder.settingSet.setBackgroundResource(R.drawable.setting_icon_on);
			}
			else
			{
				holder.settingSet.setBackgroundResource(R.drawable.setting_icon_off);
			}
			// The untyped tag holds the current state and the keyed tag holds the row position;
			// clickListener reads both. Rows are recycled, so every redraw must reset them.
			holder.settingSet.setTag(isChecked);
			holder.settingSet.setTag(R.string.pass_id, position);
			holder.settingSet.setOnClickListener(clickListener);
			return convertView;
		}

		
		/**
		 * One listener is shared by all rows; it finds the row from the tags set in getView
		 * instead of capturing a position.
		 */
		final View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToggleButton toggleButton = (ToggleButton) v;
				int position = (Integer) v.getTag(R.string.pass_id);
				boolean isChecked;
				// Flips the state kept in the tag and repaints the background to match; for
				// example, a tag of true becomes false with the off icon.
				if ((Boolean) v.getTag()) {
					isChecked = false;
					toggleButton.setBackgroundResource(R.drawable.setting_icon_off);
				} else {
					isChecked = true;
					toggleButton.setBackgroundResource(R.drawable.setting_icon_on);
				}
				// Saves and applies the value before storing it back in the tag, so the next tap
				// flips from this new value.
				setSetting(position, isChecked);
				v.setTag(isChecked);
			}

			

			// Each case writes one key, updates NewWebViewLogic and commits synchronously;
			// positions 0 and 1 match no case and store nothing.
			private void setSetting(int position, boolean isChecked) {
				switch (position) {
				case 2:// 加载图片 图片模式实现
					edit.putBoolean("iswebpageProp", isChecked);
					NewWebViewLogic.setIswebpageProp(isChecked);
					edit.commit();
					break;
				case 3:// 允许cookie
					edit.putBoolean("iscooklie", isChecked);
					NewWebViewLogic.setIscooklie(isChecked);
					edit.commit();
					break;
				case 4:// 退出时清除浏览器的痕迹
					edit.putBoolean("ishistory", isChecked);
					NewWebViewLogic.setIshistory(isChecked);
					edit.commit();
					break;
				case 5:// 启用桌面模式
					edit.putBoolean("isusedesktopview", isChecked);
					NewWebViewLogic.setIsusedesktopview(isChecked);
					edit.commit();
					break;
				}
			}
		};

		/**
		 * When a key was never saved, allow cookie defaults to true and the others to false.
		 * Reading also pushes the value into NewWebViewLogic, so drawing the list resyncs the web
		 * view flags with storage.
		 */
		private boolean getSetting(int position) {
			boolean isChecked = false;
			switch (position) {
			case 2:// 加载图片
				isChecked = settings.getBoolean("iswebpageProp", false);
				NewWebViewLogic.setIswebpageProp(isChecked);
				break;
			case 3:// 允许cookie
				isChecked = settings.getBoolean("iscooklie", true);
				NewWebViewLogic.setIscooklie(isChecked);
				break;
			case 4:// 退出时清除浏览器的痕迹
				isChecked = settings.getBoolean("ishistory", false);
				NewWebViewLogic.setIshistory(isChecked);
				break;
			case 5:// 启用桌面模式
				isChecked = settings.getBoolean("isusedesktopview", false);
				NewWebViewLogic.setIsusedesktopview(isChecked);
				break;
			}
			return isChecked;
		}
	}

	private class SettingHolder {
		public TextView settingTitle;
		public ToggleButton settingSet;
	}
	
	
	
	/**
	 * @说明
	 * 清除缓存,和Cookie实现方法
	 *
	 */
	public static class HelperMethods {
		/**
		 * 清除整个目录
		 * 
		 * @param fileOrDirectory
		 */
		static void DeleteRecursive(File fileOrDirectory) {
			// Paths that don't exist are skipped. A directory's children are removed depth-first
			// before the directory itself, since File.delete only removes empty directories.
			if (fileOrDirectory.exists()) {
				if (fileOrDirectory.isDirectory()) {
					for (File child : fileOrDirectory.listFiles())
						DeleteRecursive(child);
				}
				fileOrDirectory.delete();
			}
		}

		/**
		 * 清除WebView的痕迹，cache,cookie
		 * 
		 * @param trace
		 * @param applicationInfo
		 */
		static void clearBrowsingTrace(String trace,
				ApplicationInfo applicationInfo) {
			// 清除缓存
			if (trace == "cache") {
				// 清除网页访问留下的缓存
				// 由于内核缓存是全局的因此这个方法不仅仅针对webview而是针对整个应用程序.
				DeleteRecursive(new File(applicationInfo.dataDir
						+ "/app_webview/Cache/"));
				// This second path clears the app's general cache directory, not only web view
				// data.
				DeleteRecursive(new File(applicationInfo.dataDir + "/cache/"));
			}

			// 清除cookie
			if (trace == "cookies") {
				// 删除cookie数据库及文件
				DeleteRecursive(new File(applicationInfo.dataDir
						+ "/databases/webviewCookiesChromium.db"));
				// Removes the private cookie database and the app_webview cookie store with its
				// journal; DeleteRecursive skips any of these paths that don't exist.
				DeleteRecursive(new File(applicationInfo.dataDir
						+ "/databases/webviewCookiesChromiumPrivate.db"));
				DeleteRecursive(new File(applicationInfo.dataDir
						+ "/app_webview/Cookies"));
				DeleteRecursive(new File(applicationInfo.dataDir
						+ "/app_webview/Cookies-journal"));
			}

			// "all" calls this method again for each named trace in turn.
			if (trace == "all") {
				clearBrowsingTrace("cache", applicationInfo);
				clearBrowsingTrace("cookies", applicationInfo);
				clearBrowsingTrace("history", applicationInfo);
			} else {
				System.err
						.println("clearBrowsingTrace(String trace) did nothing. Wrong parameter was given");
			}
		}
	}
}
