/*
 * Shows a web page screen whose loading and page behaviour are handled by a WebViewLogic built
 * over the inflated layout. onCreate passes the launching intent's extras and data URL to that
 * logic. onNewIntent reapplies the title and category and loads any new URL at once. Pause, resume
 * and destroy are forwarded to the logic. A current MobileLifeResponse and a list of them live in
 * static fields that every instance shares through the static accessors.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.MobileLifeResponse;
import com.ixrivik.wobrowser.logic.BackgorundModuleLogic;
import com.ixrivik.wobrowser.logic.WebViewLogic;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;

import java.util.ArrayList;

public class OutBrowserWebviewActivity extends Activity {

	private WebViewLogic logic;

	/**
	 * Static, so the value is shared by all instances and is read and written only through
	 * getCurrentMobileLife and setCurrentMobileLife.
	 */
	private static MobileLifeResponse currentMobileLife;
	private static ArrayList<MobileLifeResponse> mobileLifeResponses = new ArrayList<MobileLifeResponse>();
	private ImageButton imageButton;
	private TextView txtTitle;
	/**
	 * Comes from the "pushRetreat" extra in onCreate and stays null when that extra is absent;
	 * finish reads it.
	 */
	private String mRetreat = null;

	public static MobileLifeResponse getCurrentMobileLife() {
		return currentMobileLife;
	}

	public static void setCurrentMobileLife(
			MobileLifeResponse currentMobileLife) {
		OutBrowserWebviewActivity.currentMobileLife = currentMobileLife;
	}

	public static ArrayList<MobileLifeResponse> getMobileLifeResponses() {
		return mobileLifeResponses;
	}

	public static void setMobileLifeResponses(
			ArrayList<MobileLifeResponse> mobileLifeResponses) {
		// Stores the caller's list reference itself, so later getMobileLifeResponses calls return
		// that same list object.
		OutBrowserWebviewActivity.mobileLifeResponses = mobileLifeResponses;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is inflated first so the same instance can be passed both to
		// setContentView and to WebViewLogic.
		final View root = View.inflate(this, R.layout.out_mobile_life_webview, null);
		setContentView(root);
		imageButton = (ImageButton) findViewById(R.id.search_button);// 搜索按钮
		txtTitle = (TextView) findViewById(R.id.category_sort_title);// 标题
		mRetreat = this.getIntent().getStringExtra("pushRetreat");
		String title = this.getIntent().getStringExtra("title");
		if (title != null) {
			txtTitle.setText(title);
		}
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WostoreUtils.goToSearchActivity(getApplicationContext());
			}
		});

		// The entertainment type defaults to -1 when the intent carries no "entertainmentype"
		// extra.
		logic = new WebViewLogic(this, root, getIntent().getIntExtra("entertainmentype", -1));

		if (!TextUtils.isEmpty(getIntent().getStringExtra("categoryName"))) {
			logic.setCategoryName(getIntent().getStringExtra("categoryName"));
		}

		// Here the URL is only handed to setWebViewUrl, with no loadUrl call, whereas onNewIntent
		// calls loadUrl right after setting it.
		if (getIntent().getData() != null) {
			String url = getIntent().getData().toString();
			logic.setWebViewUrl(url);
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("clickEvent"))) {
			logic.setClickEvent(getIntent().getStringExtra("clickEvent"));
		}
		// The flag is cleared before the request, so the update check runs once until something
		// sets the flag again.
		if (MyApplication.getInstance().isShowUpdateDialog()) {
			MyApplication.getInstance().setShowUpdateDialog(false);
			requestClientUpdate();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String title = intent.getStringExtra("title");
		if (title != null) {
			if (title.length() > 8) {
				String displayTitle = "" + title;
				txtTitle.setText(displayTitle);
			} else {
				String displayTitle = "" + title;
				txtTitle.setText(displayTitle);
			}
		}

		if (!TextUtils.isEmpty(intent.getStringExtra("categoryName"))) {
			logic.setCategoryName(intent.getStringExtra("categoryName"));
		}

		// The activity already exists here, so a new data URL is stored and then loaded at once.
		if (intent.getData() != null) {
			String url = intent.getData().toString();
			logic.setWebViewUrl(url);
			logic.loadUrl();
		}
	}

	private void requestClientUpdate() {
		// An update is requested only when is3G returns false, and the application is first given
		// this activity as its context.
		if (!WostoreUtils.is3G()) {
			NewLog.info("clientupdate", "push clientupdate");
			MyApplication.getInstance().setActivityContext(this);
			BackgorundModuleLogic backgroundLogic = new BackgorundModuleLogic(this);
			backgroundLogic.requestClientUpdate(4);
		}
	}

	@Override
	protected void onResume() {
		logic.onResume();
		super.onResume();
		// Passes page -1 with a null argument to the floating window manager, the same call
		// QCodeActivtiy makes in its onResume.
		FloatWindowManager.setCurrentPage(-1, this, null);
		logic.webviewActivityResume();
		// Sets the start type to 0 on every resume; QCodeActivtiy sets it to 6 before it starts
		// MainActivity.
		MyApplication.getInstance().setStartAppType(0);
	}

	@Override
	protected void onDestroy() {
		logic.onDestory();
		super.onDestroy();
	}

	@Override
	public void finish() {
		if (!TextUtils.isEmpty(mRetreat)) {
			if (mRetreat.equals("1")) {
			}
		}
		super.finish();
	}

	@Override
	protected void onPause() {
		logic.onPause();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// While the logic reports its flow manager as shown, every key returns false and
		// super.onKeyDown is never called.
		if (!logic.isFlowManagerShow()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (logic.canGoBack()) {
				}else{
					// When the web view cannot go back, Back finishes this screen and opens the
					// home screen, and the result comes from super.onKeyDown.
					finish();
					Intent home = new Intent(Intent.ACTION_MAIN);
					home.addCategory(Intent.CATEGORY_HOME);
					home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(home);
					result = super.onKeyDown(keyCode, event);
				}
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
