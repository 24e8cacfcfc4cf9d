/*
 * Shows a settings screen whose list has a single entry that wipes all stored preferences. inits
 * sets up the header, with search hidden and back finishing the activity. It fills the list from
 * settingTitles through SettingAdapter and opens the private "setting" preferences, whose editor
 * the item click uses to clear them.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.SharedPreferences;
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

public class AdvancedActivity extends Activity implements View.OnClickListener{
	private ListView specific;
	private TextView title;
	private ImageButton search;
	private ImageButton back;
	private SharedPreferences settings;
	private SharedPreferences.Editor edit ;
	/**
	 * Row labels: the list length and each row's text come from this array, and both the click
	 * listener and getView treat row 0 as the reset action.
	 */
	private String[] settingTitles = new String[]{"恢复为默认设置"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		inits();
	}

	private void inits(){
		title = (TextView) findViewById(R.id.category_sort_title);
		search = (ImageButton) findViewById(R.id.search_button);
		search.setVisibility(View.INVISIBLE);
		back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(this);
		title.setText("高级设置");
		specific = (ListView) findViewById(R.id.more_setting_list);
		SettingAdapter sa  = new SettingAdapter();
		specific.setAdapter(sa);
		settings = getSharedPreferences("setting", Activity.MODE_PRIVATE);
		edit = settings.edit();
		specific.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(position==0){
					// clear() removes every key in the "setting" file, not just anything shown on
					// this screen; commit() writes synchronously, so readers after the toast
					// already see the defaults.
					edit.clear();
					edit.commit();
					Toast.makeText(getApplicationContext(), "已恢复为默认设置", Toast.LENGTH_SHORT).show();
				}
			}

		});
		
	}
		
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button:
			finish();
			break;
		case R.id.search_button:
			break;
		}
		
	}
	
	
	private class SettingAdapter extends BaseAdapter{

		public int getCount() {
			return settingTitles.length;
		}

		public Object getItem(int position) {
			return settingTitles[position];
		}

		public long getItemId(int position) {
			return position;
		}

		
		/**
		 * Reuses a row view and its SettingHolder when the list passes one back, so the child
		 * lookups run only for new rows. Both visibility branches are needed because a recycled
		 * row keeps whatever visibility it had before.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			SettingHolder holder;
			if(convertView == null){
				holder = new SettingHolder();
				convertView = View.inflate(AdvancedActivity.this, R.layout.set_item, null);
				holder.settingSet = (ToggleButton) convertView.findViewById(R.id.setting_item_set);
				holder.settingTitle = (TextView) convertView.findViewById(R.id.setting_item_title);
				convertView.setTag(holder);
			}else{
				holder = (SettingHolder) convertView.getTag();
			}
			if(position==0){
				holder.settingSet.setVisibility(View.INVISIBLE);
			}else{
				holder.settingSet.setVisibility(View.VISIBLE);
			}
			holder.settingTitle.setText(settingTitles[position]);
			return convertView;
		}
		
	}
	
	/**
	 * Keeps a row's toggle and title together in the row's tag so recycled rows skip the lookups.
	 */
	private class SettingHolder{
		ToggleButton settingSet;
		TextView settingTitle;
	}
}
