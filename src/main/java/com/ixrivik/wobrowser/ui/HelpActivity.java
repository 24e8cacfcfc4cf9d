/*
 * Help and about screen: it sets up a title bar with only a back button, shows the app version,
 * and sizes two views from the screen width. Click handlers close the screen, open the dialer with
 * a fixed number, or open a fixed web page in a browser. The search button opens the search
 * screen, and on each resume the floating window is told the page is -1.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HelpActivity extends Activity {
	private ImageView backButton;
	private ImageView searchButton;
	private View view;
	private TextView titleTxt;
	private TextView storyLinkImageView;
	/**
	 * When true, the next key press shows the main content again instead of being handled
	 * normally.
	 */
	private boolean isWelcomeShow;
	private TextView aboutTextView11;
	private View mainContent;
	private ImageButton imageButton;
	private LinearLayout linearBottom;
	
	
	// 各页面图片集合
	private ArrayList<ImageView> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the no-title request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		imageButton = (ImageButton) findViewById(R.id.search_button);
		imageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WostoreUtils.goToSearchActivity(HelpActivity.this);
			}
		});
		// initView must run before registerListener, which sets listeners on the views initView
		// looks up.
		initView();
		registerListener();
	}

	private void initView() {
		view = findViewById(R.id.help_title);

		backButton = (ImageView) view.findViewById(R.id.back_button);
		titleTxt = (TextView) view.findViewById(R.id.category_sort_title);
		searchButton = (ImageView) view.findViewById(R.id.search_button);
		backButton.setVisibility(View.VISIBLE);
		titleTxt.setText("帮助关于");
		titleTxt.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.GONE);
		TextView versionName = (TextView) findViewById(R.id.more_about_clob);
		// Adds the version to the end of whatever text the layout already holds.
		versionName.append(FrameworkUtils.getVersion(this));
		storyLinkImageView = (TextView) findViewById(R.id.more_help_web_story);
		ViewGroup.LayoutParams lp = storyLinkImageView.getLayoutParams();
		// Height is 90/1280 of the screen width, using integer division; for a width of 720 that
		// is 64800/1280, so 50 pixels.
		lp.height = MyApplication.getInstance().getScreenWidth() * 90 / 1280;
		storyLinkImageView.setLayoutParams(lp);
		aboutTextView11 = (TextView) findViewById(R.id.about_textview11);
		mainContent = findViewById(R.id.main_content);
		linearBottom = (LinearLayout) findViewById(R.id.help_linear_bottom);
		ViewGroup.LayoutParams bottomLp = linearBottom.getLayoutParams();
		// Same scaling with 650/1280; for a width of 720 that is 468000/1280, so 365 pixels.
		bottomLp.height = MyApplication.getInstance().getScreenWidth() * 650/ 1280;
		linearBottom.setLayoutParams(bottomLp);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false after restoring the content, so the key is not passed on to the default
		// handling, which could otherwise close the screen.
		if (isWelcomeShow) {
			mainContent.setVisibility(View.VISIBLE);
			isWelcomeShow = false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	private void registerListener() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});
		aboutTextView11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills in the dialer and does not place the call, so no call
				// permission is needed.
				Uri uri = Uri.parse("tel:10010");
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
		storyLinkImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Uri uri = Uri.parse("http://store.wo.com.cn/");
				final Intent it = new Intent(Intent.ACTION_VIEW, uri);
				// The intent starts from the timer's thread after 1 ms; the task cancels the timer
				// first, so the timer's thread ends after this single run.
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						startActivity(it);
					}
				};
				timer.schedule(task, 1);

			}
		});
	}
	
	@Override  
    protected void onResume() {  
        super.onResume();  
        FloatWindowManager.setCurrentPage(-1, this,null );
    }
	
	

}
