/*
 * Loads one video category list, using request flag 72 and the channel, category id and type from
 * the intent, and shows it in a ListView through VideoListAdapter. The progress view covers the
 * list while loading. On any failure it shows a failure state and becomes clickable, and a click
 * repeats the same request. The header's back button closes the activity, and the right-hand
 * button opens VideoManagerActivity.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.VideoCategoryResponse;
import com.ixrivik.wobrowser.component.ViewWithProgress;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.adapter.VideoListAdapter;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends Activity implements IAndroidQuery {
	private String channel, categoryName, categoryID;
	private ListView list;
	private ViewWithProgress progressView;
	private VideoListAdapter adapter;
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_list);
		progressView = (ViewWithProgress) findViewById(R.id.video_category_progress);
		// Disabled while a request is running, so a retry can only start after a failure has
		// re-enabled it.
		progressView.setEnabled(false);
		progressView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressView.setEnabled(false);
				progressView.showProgressView();
				ShareModuleLogic.requestVideoCategoryList(72, channel,categoryID, flag,VideoListActivity.this);
			}
		});
		channel = getIntent().getStringExtra("listChannel");
		categoryID = getIntent().getStringExtra("categoryID");
		flag = getIntent().getStringExtra("type");
		categoryName = getIntent().getStringExtra("name");
		initHeadListener(categoryName);
		ShareModuleLogic.requestVideoCategoryList(72, channel,categoryID, flag,this);
		list = (ListView) findViewById(R.id.video_list);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void callback(AbstractHttpResponse response) {
		// Only flag 72 is handled; responses with other flags are ignored.
		switch (response.getRequestFlag()) {
		case 72:
			// Success needs response code 1 and a List result. An empty or null list, a non-list
			// result or any other code all end in the failure view with retry enabled.
			if (response.getResponseCode() == 1) {
				if (response.getRetObj() instanceof List) {
					ArrayList<VideoCategoryResponse> responses = (ArrayList<VideoCategoryResponse>) response.getRetObj();
					if (responses == null || responses.size() <= 0) {
						progressView.showFailView();
						progressView.setEnabled(true);
						return;
					}
					list.setAdapter(new VideoListAdapter(responses, this,categoryName));
					progressView.setVisibility(View.GONE);
					return;
				}
			}
			progressView.showFailView();
			progressView.setEnabled(true);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatWindowManager.setCurrentPage(-1, this,null);
	}

	public void initHeadListener(String title) {
		ImageButton backBtn = (ImageButton) findViewById(R.id.back_button);
		ImageButton searchBtn = (ImageButton) findViewById(R.id.search_button);
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setImageResource(R.drawable.video_main_icon);
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back_button:
					finish();
					break;
				case R.id.search_button:
					// The intent is built from the application context rather than this activity.
					startActivity(new Intent(MyApplication.getInstance(),VideoManagerActivity.class));
					break;
				default:
					break;
				}
			}
		};
		backBtn.setOnClickListener(onClickListener);
		searchBtn.setOnClickListener(onClickListener);
		// The title view keeps its layout text when no name extra was passed.
		if (title != null) {
			TextView titleTv = (TextView) findViewById(R.id.category_sort_title);
			titleTv.setText(title);
		}
	}

}
