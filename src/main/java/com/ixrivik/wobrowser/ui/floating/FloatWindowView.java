/*
 * Builds the expanded floating panel: a rotating search hint, two promoted link entrances, memory
 * and junk readouts, data-usage figures and quick toggles for Wi-Fi, mobile data, brightness and
 * torch. The constructor inflates the layout and fills the entrances and keywords from values
 * cached in the "float_data" preferences. refreshView then fires three server requests whose
 * answers arrive in callback, which replaces and re-saves that cached content. Keyword rotation is
 * a self-reposting Runnable on the view's Handler, restarted on attach or new data and removed on
 * detach; the same Handler shows flow figures computed on a worker thread. Every click goes
 * through onClick, which dismisses the confirm dialog, launches an activity, toggles a setting or
 * collapses back to the small window.
 */
package com.ixrivik.wobrowser.ui.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.AppPreferences;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.tools.sysinfo.DeviceInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.FloatListResponse;
import com.ixrivik.wobrowser.bean.FloatWindowResponse;
import com.ixrivik.wobrowser.bean.FlowCoinResponse;
import com.ixrivik.wobrowser.component.AutoTextView;
import com.ixrivik.wobrowser.component.CircleView;
import com.ixrivik.wobrowser.component.CustomArcView;
import com.ixrivik.wobrowser.component.CustomMemView;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.BeginActivity;
import com.ixrivik.wobrowser.ui.DummyNotificationUpgrade;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.NewSettingActivity;
import com.ixrivik.wobrowser.ui.SearchAppActivity;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.flow.FlowReport;
import com.ixrivik.wobrowser.ui.flow.FlowUtils;
import com.ixrivik.wobrowser.ui.waste.ClearWasteActivity;
import com.talletia.appstore.common.tool.crypt.CryptUtil;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 自定义view，用于显示自定义浮动窗体View
 */
public class FloatWindowView extends LinearLayout implements
		View.OnClickListener, IAndroidQuery {

	/**
	 * Static, so the size read from the inflated layout's params in initViews is visible to other
	 * classes without an instance; overwritten by each new panel.
	 */
	public static int mainWidth;
	public static int mainHeight;
	private AutoTextView searchText;
	private ImageView wifiButton;
	private ImageView dataButton;
	private ImageView brightnessButton;
	private ImageView torchButton;
	private ImageView closeButton;
	private TextView usedFlowText;
	private TextView remainFlowText;
	private LinearLayout dialogLayout;
	private CircleView memCircle;
	private CustomArcView memArc;
	private TextView trashNumText;
	private FloatRelativeLayout firstEntrance;
	private FloatRelativeLayout secondEntrance;
	private Context context;
	private List<FloatWindowResponse> entranceList;
	private List<FloatWindowResponse> searchList;
	/**
	 * Walks keywordSet when no server search list has arrived; it is replaced with a fresh
	 * iterator each time it runs out.
	 */
	private Iterator<String> keywordIterator;
	private String currentKeyword;
	/**
	 * Text handed to the search screen on click; it can differ from the hint shown in searchText.
	 */
	private String currentActDesc;
	private Handler handler;// 消息传送处理器
	/**
	 * Static and written from the worker thread in getFlowData, then read by handleMessage on the
	 * handler's thread.
	 */
	public static FlowReport currentFlow = null;
	/**
	 * Selectors for loadEntrance, choosing which of the three per-entrance preference keys to
	 * read.
	 */
	private final int iconType = 0;
	private final int nameType = 1;
	private final int linkType = 2;
	private final String floatDataFile = "float_data";
	private final String iconKeyPrefix = "float_activity_entrance_icon_";
	private final String nameKeyPrefix = "float_activity_entrance_name_";
	private final String linkKeyPrefix = "float_activity_entrance_link_";
	private final String searchKeywordKey = "float_search_keyword";
	/**
	 * Stays -1 until the first reply for that request reaches callback, then holds its response
	 * code whether or not the update succeeded.
	 */
	private int entranceResultCode = -1;
	private int searchResultCode = -1;
	private int searchIndex = 0;
	private Set<String> keywordSet = null;

	public FloatWindowView(Context context) {
		super(context);
		// Any message, whatever its what value, refreshes the flow labels from currentFlow; the
		// remaining figure is set to 0M on this path.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (currentFlow != null) {
					usedFlowText.setText("已用流量："
							+ FlowUtils.formatSize(currentFlow.getTotalFlow()));
				} else {
					usedFlowText.setText("已用流量：0M");
				}
				remainFlowText.setText("剩余流量：0M");
			}
		};
		// The handler is created before this point because loadSavedKeywords posts rotateTask on
		// it; initViews must run before bindEntrances and refreshView, which write into the views
		// it looks up.
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
		initViews();
		bindEntrances();
		loadSavedKeywords();
		this.refreshView();
		
		// Keeps the Wi-Fi and data icons in step with changes made outside this panel; the
		// receiver is unregistered only in the dialog-layout close path of onClick.
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(networkReceiver, filter);
	}
	
	private void startKeywordRotation() {
		handler.post(rotateTask);
	}
	
	/**
	 * Advances the hint every 5000 ms by reposting itself. With no server list it reads the saved
	 * set two entries at a time as keyword then description, reusing the keyword when the set has
	 * an odd entry left. With a server list it cycles by index, so three items give 0, 1, 2, 0 and
	 * so on.
	 */
	private Runnable rotateTask = new Runnable() {
		@Override
		public void run() {
			if (searchList == null) {
				// A missing or empty saved set ends the chain without reposting, so nothing
				// rotates until a search list arrives.
				if (keywordSet == null || keywordSet.size() <= 0) {
					return;
				}
				if (!keywordIterator.hasNext()) {
					keywordIterator = keywordSet.iterator();
				}
				currentKeyword = keywordIterator.next();
				currentActDesc = keywordIterator.hasNext() ? keywordIterator.next() : currentKeyword;
				searchText.setText(currentKeyword);
				handler.postDelayed(this, 5000);
			} else {
				int totalSearchCount = searchList.size();
				// An empty list, or an index beyond the list, also stops the chain; callback
				// resets the index to 0 before restarting.
				if (totalSearchCount <= 0 || searchIndex >= totalSearchCount) {
					return;
				}
				currentKeyword = searchList.get(searchIndex).getKeyWords();
				currentActDesc = searchList.get(searchIndex).getActDesc();
				searchText.setText(currentKeyword);
				searchIndex = (searchIndex < totalSearchCount - 1) ? (searchIndex + 1) : 0;
				handler.postDelayed(this, 5000);
			}
		}
	};
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first guarantees a single rotation chain, since the constructor already posted
		// one through loadSavedKeywords.
		handler.removeCallbacks(rotateTask);
		handler.post(rotateTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the reposting chain so it does not keep touching a detached view.
		handler.removeCallbacks(rotateTask);
		super.onDetachedFromWindow();
	}
	
	/**
	 * Shows both entrances from cached preferences before any network reply; callback overwrites
	 * them once fresh data arrives.
	 */
	private void bindEntrances() {
		firstEntrance.setVisibility(VISIBLE);
		firstEntrance.setActivityText(loadEntrance(0, nameType));
		firstEntrance.setImageUri(loadEntrance(0, iconType));
		secondEntrance.setVisibility(VISIBLE);
		secondEntrance.setActivityText(loadEntrance(1, nameType));
		secondEntrance.setImageUri(loadEntrance(1, iconType));
	}
	
	private void loadSavedKeywords() {
		// Only on first load, when no server list exists yet; the saved set is read straight from
		// the app's "float_data" preferences rather than through AppPreferences.
		if (searchList == null) {
			keywordSet = MyApplication.getInstance().getApplicationContext()
					.getSharedPreferences(floatDataFile, Context.MODE_PRIVATE)
					.getStringSet(searchKeywordKey, null);
			// The iterator is created only for a non-empty set, matching the guard in rotateTask
			// that returns before using it.
			if (keywordSet != null && keywordSet.size() > 0) {
				keywordIterator = keywordSet.iterator();
			}
		}
		this.startKeywordRotation();
	}
	
	/**
	 * 获取流量数据
	 */
	private void getFlowData() {
		// Runs the flow summary off the UI thread, then posts an empty message so handleMessage
		// updates the labels on the handler's thread.
		new Thread() {
			@Override
			public void run() {
				FlowUtils.saveFlowSummary(context, false); 
				currentFlow = FlowUtils.getLatestFlow(context);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	/**
	 * Server figures are shown only when the remaining-flow value is non-empty; a null response or
	 * a blank remaining value falls back to locally measured usage.
	 */
	private void updateFlowInfo(FlowCoinResponse coinResponse) {
		if (coinResponse == null) {
			getFlowData();
		} else {
			String usedFlow = coinResponse.getUsedFlow();
			String remainFlow = coinResponse.getRemainFlow();
			if (remainFlow == null || remainFlow.isEmpty()) {
				getFlowData();
			} else {
				usedFlowText.setText("已用流量：" + UiHelper.formatFlow(usedFlow));
				remainFlowText.setText("剩余流量：" + UiHelper.formatFlow(remainFlow));
			}
		}
	}

	/**
	 * Refreshes the local readouts at once and sends three requests; each request flag matches a
	 * case in callback, which applies the result.
	 */
	public void refreshView() {
		trashNumText.setText(ClearWasteActivity.formatSize(ClearWasteActivity
				.getTodayWaste())); 
		memCircle.setProgress(CustomMemView.getUsedMemoryPercent(context),
				false);
		memArc.refresh();

		dataButton.setImageResource(UiHelper.isMobileDataEnabled() ? R.drawable.data
				: R.drawable.data_unselect);

		// A brightness of -1 means it cannot be read, so the button is disabled and greyed;
		// onClick applies the same check before changing it.
		if (UiHelper.getScreenBrightness() != -1) {
			brightnessButton.setEnabled(true);
			brightnessButton.setImageResource(R.drawable.brightness);
		} else {
			brightnessButton.setEnabled(false);
			brightnessButton.setImageResource(R.drawable.brightness_unselect);
		}

		ShareModuleLogic.requestFloatDetail(84,
				1, this);
		ShareModuleLogic.requestFloatDetail(
				85, 2, this);

		// The user identifier is 3DES-encrypted and Base64-encoded before being sent with the flow
		// request.
		ShareModuleLogic.requestFlowData(
				89, CryptUtil.encryptBy3DesAndBase64(UiHelper.getUserIdentifier(context), "YOUR_3DES_KEY"), this);
	}

	/**
	 * 初始化页面控件
	 */
	private void initViews() {
		View mainView = (View) findViewById(R.id.big_window_llayout);
		// Reads the declared layout params, not a measured size, since no layout pass has happened
		// yet inside the constructor.
		mainWidth = mainView.getLayoutParams().width;
		mainHeight = mainView.getLayoutParams().height;
		View center = (View) findViewById(R.id.big_window_rlayout);
		View remainFlow = (View) findViewById(R.id.remain_flow_layout);
		View trashView = (View) findViewById(R.id.trash_layout);
		wifiButton = (ImageView) findViewById(R.id.wifi);
		dataButton = (ImageView) findViewById(R.id.data);
		brightnessButton = (ImageView) findViewById(R.id.brightness);
		torchButton = (ImageView) findViewById(R.id.torch);
		closeButton = (ImageView) findViewById(R.id.float_close);
		usedFlowText = (TextView) findViewById(R.id.used_flow);
		remainFlowText = (TextView) findViewById(R.id.remain_flow);
		dialogLayout = (LinearLayout) findViewById(R.id.float_dialog_layout);
		memCircle = (CircleView) findViewById(R.id.circle_view);
		memArc = (CustomArcView) findViewById(R.id.mem_clean);
		searchText = (AutoTextView) findViewById(R.id.search_text_1);
		trashNumText = (TextView) findViewById(R.id.trash_num);
		firstEntrance = (FloatRelativeLayout) findViewById(R.id.float_activity_1);
		secondEntrance = (FloatRelativeLayout) findViewById(R.id.float_activity_2);

		// These four views are local because onClick tells them apart only by id.
		ImageView closeView = (ImageView) findViewById(R.id.float_bt_close);
		ImageView searchView = (ImageView) findViewById(R.id.mh_search_icon);
		Button okBtn = (Button) findViewById(R.id.float_dialog_ok);
		Button cancelBtn = (Button) findViewById(R.id.float_dialog_cancel);

		closeView.setOnClickListener(this);
		searchView.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		wifiButton.setOnClickListener(this);
		dataButton.setOnClickListener(this);
		brightnessButton.setOnClickListener(this);
		torchButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		memCircle.setOnClickListener(this);
		searchText.setOnClickListener(this);
		remainFlowText.setOnClickListener(this);
		dialogLayout.setOnClickListener(this);
		firstEntrance.setOnClickListener(this);
		secondEntrance.setOnClickListener(this);
		// The outer layout and the close icon have no case of their own in onClick, so tapping
		// them falls to the default branch and collapses to the small window; the center area is
		// listed as a no-op so taps there do not collapse.
		mainView.setOnClickListener(this);
		center.setOnClickListener(this);
		remainFlow.setOnClickListener(this);
		trashView.setOnClickListener(this);

		// Initial Wi-Fi icon only; later changes come from networkReceiver, since the wifi click
		// handler does not update the icon itself.
		wifiButton
				.setImageResource(UiHelper.isWifiEnabled() ? R.drawable.float_wifi
						: R.drawable.float_wifi_unselect);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes every back-key event, down and up, hiding the big window and showing the small
		// one instead of passing it on.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dialogLayout.setVisibility(View.INVISIBLE);
			FloatWindowManager.hideBigWindow(getContext());
			FloatWindowManager.showSmallWindow(getContext());
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Same dismiss as the first branch of onClick, for callers outside this view.
	 */
	public void collapseDialog() {
		dialogLayout.setVisibility(View.INVISIBLE);
		closeButton.setImageResource(R.drawable.close);
	}

	@Override
	public void onClick(View v) {

		// While the confirm dialog is open, any click except on the dialog layout itself only
		// closes it and restores the close icon; so ok and cancel clicks are handled here rather
		// than in their cases.
		if (dialogLayout.getVisibility() == View.VISIBLE
				&& v.getId() != R.id.float_dialog_layout) {
			dialogLayout.setVisibility(View.INVISIBLE);
			closeButton.setImageResource(R.drawable.close);
		} else {
			switch (v.getId()) {

			// Confirms closing the floating feature: releases resources, unregisters the network
			// receiver, clears the shown and visible flags, stops the service, broadcasts the
			// close action and removes both windows.
			case R.id.float_dialog_layout:
				UiHelper.releaseFloatResources();
				context.unregisterReceiver(networkReceiver);	
				DeviceInfo.setFloatWindowShown(false);
				AppPreferences.setSettingFlag("float_window_visiable",
				              false);
				MyApplication.getInstance().stopService(
						new Intent(MyApplication.getInstance(),
								FloatWindowService.class));

				Intent intent = new Intent();
				intent.setAction("com.ixrivik.wobrowser.ui.CLOSE_FLOAT");
				context.sendBroadcast(intent);

				FloatWindowManager.removeSmallWindow(context);
				FloatWindowManager.removeBigWindow(context);
				PushLogReporter.reportClickEvent("clickEvent00121");
				break;

			case R.id.mh_search_icon:
			case R.id.search_text_1: 
				// The description, not the displayed keyword, is what the search uses.
				MyApplication.getInstance().setSearchKeyword(currentActDesc);
				MyApplication.getInstance().setShowSearchResult(true);
				// If the main client is running, the search screen opens directly; otherwise start
				// type 18 is recorded and the launch goes through DummyNotificationUpgrade with
				// the same code as its extra.
				if (MyApplication.getInstance().isClientRunning()) {

					Intent search_intent = new Intent(context,
							SearchAppActivity.class);
					search_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					bundle.putString(    
							"search_word",
							currentActDesc);   
					search_intent.putExtras(bundle);
					context.startActivity(search_intent);
				} else {

					MyApplication.getInstance().setStartAppType(18);
					Intent it = new Intent(context,
							DummyNotificationUpgrade.class);
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("updateNotification", 18);
					context.startActivity(it);
				}
				PushLogReporter.reportClickEvent("clickEvent00109");
				FloatWindowManager.hideBigWindow(context);
				break;

			case R.id.remain_flow_layout:
				FloatWindowManager.hideBigWindow(context);

				// Flow details open in MainActivity with start type 16 when the client is running,
				// otherwise through BeginActivity.
				if (MyApplication.getInstance().isClientRunning()) {
					MyApplication.getInstance().setStartAppType(16);
					Intent intent_flow = new Intent(context, MainActivity.class); 
					intent_flow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent_flow);
				} else {
					Intent intent_flow = new Intent(context, BeginActivity.class); 
					intent_flow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent_flow);
				}

				PushLogReporter.reportClickEvent("clickEvent00111");
				break;

			case R.id.float_activity_1:
				FloatWindowManager.hideBigWindow(context);
				openEntrance(0);
				break;

			case R.id.float_activity_2:
				FloatWindowManager.hideBigWindow(context);
				openEntrance(1);
				break;

			// Junk cleaning follows the same running-or-not split, using start type 19 for the
			// indirect launch.
			case R.id.trash_layout: 
				FloatWindowManager.hideBigWindow(context);
				if (MyApplication.getInstance().isClientRunning()) {
					Intent intentf = new Intent(context,
							ClearWasteActivity.class);
					intentf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentf);
				} else {
					MyApplication.getInstance().setStartAppType(19);
					Intent it = new Intent(context,
							DummyNotificationUpgrade.class);
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					it.putExtra("updateNotification", 19);
					context.startActivity(it);
				}
				PushLogReporter.reportClickEvent("clickEvent00112");
				break;

			case R.id.float_dialog_cancel: 
				dialogLayout.setVisibility(View.INVISIBLE);
				break;

			// Clicks on these ids are swallowed so they do not reach the default collapse branch.
			case R.id.remain_flow:
			case R.id.float_dialog_ok:
			case R.id.big_window_rlayout:
				break;

			case R.id.circle_view:

				// Measures free memory before and after the release and shows the absolute
				// difference; for example 800 MB before and 950 MB after shows 150 MB freed.
				long mem_last = CustomMemView.getAvailableMemory(context);
				CustomMemView.releaseMemory(context);
				long mem_now = CustomMemView.getAvailableMemory(context);
				memCircle.showReleasedMemory(CustomMemView.formatMemory(Math.abs(mem_now
						- mem_last)));
				memCircle.setProgress(
						CustomMemView.getUsedMemoryPercent(context), true);
				PushLogReporter.reportClickEvent("clickEvent00110");
				break;

			case R.id.wifi: 
				if (UiHelper.isWifiEnabled()) {
					UiHelper.setWifiEnabled(false);
				} else {
					UiHelper.setWifiEnabled(true);
				}
				PushLogReporter.reportClickEvent("clickEvent00115", "WIFI");
				break;

			case R.id.data: 
				// The icon is set right away here; networkReceiver may set it again when the
				// connectivity broadcast arrives.
				if (UiHelper.isMobileDataEnabled()) {
					UiHelper.setMobileDataEnabled(false);
					dataButton.setImageResource(R.drawable.data_unselect);
				} else {
					UiHelper.setMobileDataEnabled(true);
					dataButton.setImageResource(R.drawable.data);
				}
				PushLogReporter.reportClickEvent("clickEvent00115", "数据");
				FloatWindowManager.hideBigWindow(context);
				break;

			case R.id.brightness: 
				int brightness = UiHelper.getScreenBrightness();
				// Steps brightness up by 50 until it would pass 255, then snaps to 255, then wraps
				// to 20: 100 becomes 150, 220 becomes 255, 255 becomes 20. The toast uses integer
				// percent, so 150 shows 150*100/255 = 58%.
				if (brightness != -1) {
					if (brightness <= 205) {
						brightness += 50;
					} else if (brightness < 255) {
						brightness = 255;
					} else {
						brightness = 20;
					}
					UiHelper.setScreenBrightness(brightness);
					Toast.makeText(context,
							"屏幕亮度" + brightness * 100 / 255 + "%",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "无法调节亮度", Toast.LENGTH_LONG)
							.show();
				}
				PushLogReporter.reportClickEvent("clickEvent00115", "亮度");
				break;

			case R.id.torch: 
				// The icon follows the state returned by toggleTorch rather than a field kept
				// here.
				boolean enabled = UiHelper
						.toggleTorch(context);
				torchButton
						.setImageResource(enabled ? R.drawable.torch
								: R.drawable.torch_unselect);
				PushLogReporter.reportClickEvent("clickEvent00115", "手电筒");
				break;

			case R.id.settings: 
				if (MyApplication.getInstance().isClientRunning()) {
					Intent intentf = new Intent(context,
							NewSettingActivity.class);
					intentf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intentf);
				} else {
					Intent intent_flow = new Intent(context, BeginActivity.class); 
					intent_flow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent_flow);
				}
				FloatWindowManager.hideBigWindow(context);
				PushLogReporter.reportClickEvent("clickEvent00115", "隐藏");
				break;

			// Toggles the confirm dialog and swaps the close icon to show whether it is open.
			case R.id.float_close: 
				if (dialogLayout.getVisibility() == View.VISIBLE) {
					dialogLayout.setVisibility(View.INVISIBLE);
					closeButton.setImageResource(R.drawable.close);
				} else {
					dialogLayout.setVisibility(View.VISIBLE);
					closeButton.setImageResource(R.drawable.close_unselect);
				}
				PushLogReporter.reportClickEvent("clickEvent00115");
				break;
			// Any other clicked id, including the outer layout and float_bt_close, collapses to
			// the small window.
			default:
				FloatWindowManager.hideBigWindow(context);
				FloatWindowManager.showSmallWindow(context);
				break;
			}
		}
	}

	/**
	 * Writes the three fields of one entrance under index-suffixed keys, so index 1 uses
	 * "float_activity_entrance_icon_1" and so on; the index must exist in entranceList.
	 */
	private void saveEntrance(int index) {
		AppPreferences.putStringValue(floatDataFile, iconKeyPrefix + index,
				entranceList.get(index).getIconURL());
		AppPreferences.putStringValue(floatDataFile, nameKeyPrefix + index,
				entranceList.get(index).getName());
		AppPreferences.putStringValue(floatDataFile, linkKeyPrefix + index,
				entranceList.get(index).getLinkURL());
	}
	/**
	 * Reads one cached entrance field selected by item_type; an unknown type returns null without
	 * reading anything.
	 */
	private String loadEntrance(int index, int item_type) {
		String entrance = null;
		switch (item_type) {
		case iconType:
			entrance = AppPreferences.getStringValue(floatDataFile, iconKeyPrefix
							+ index);
			break;
		case nameType:
			entrance = AppPreferences.getStringValue(floatDataFile, nameKeyPrefix
							+ index);
			break;
		case linkType:
			entrance = AppPreferences.getStringValue(floatDataFile, linkKeyPrefix
							+ index);
			break;
		default:
			break;
		}
		return entrance;
	}

	/**
	 * Does nothing for a null or empty list; otherwise stores each item's keyword and description,
	 * in that order, as one string set, replacing the previous set, with a synchronous commit.
	 */
	private void saveKeywords(String filename, String key) {
		if (searchList == null || searchList.size() <= 0) {
			return;
		}
		SharedPreferences sharedPreference = MyApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreference.edit();

		// A set keeps each distinct string only once, so repeated keywords or descriptions are
		// stored a single time.
		Set<String> set = new LinkedHashSet<String>();
		for (int i = 0; i < searchList.size(); i++) {
			set.add(searchList.get(i).getKeyWords());
			set.add(searchList.get(i).getActDesc());
		}
		editor.putStringSet(key, set);
		editor.commit();
	}
	
	/**
	 * Uses the live server list when it covers this index, otherwise falls back to the cached
	 * entry; for example a one-item list makes index 1 read from preferences.
	 */
	private void openEntrance(int index) {
		String link = null;
		String name = null;
		if (entranceList == null || index >= entranceList.size()) {
			link = loadEntrance(index, linkType);
			name = loadEntrance(index, nameType);
		} else {
			link = entranceList.get(index).getLinkURL();
			name = entranceList.get(index).getName();
		}
		PushLogReporter.reportClickEvent("clickEvent00120", name);

		// A null or empty link records the click report but opens nothing.
		if (link != null && !link.isEmpty()) {
			// A running client opens the link in WebviewActivity after buildLinkUrl rewrites it;
			// otherwise the link and start type 17 are stored on the application and the launch
			// goes through DummyNotificationUpgrade.
			if (MyApplication.getInstance().isClientRunning()) {

				Intent intent = new Intent(context,
						WebviewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				link = UiHelper.buildLinkUrl(link, context);
				intent.setData(Uri.parse(link));
				context.startActivity(intent);
			} else {

				MyApplication.getInstance().setStartAppType(17);
				MyApplication.getInstance().setLinkUrl(link);
				Intent it = new Intent(context,
						DummyNotificationUpgrade.class); 
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("updateNotification", 17);
				context.startActivity(it);
			}
		}
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the enabled and disabled Wi-Fi states change the icon; intermediate states
			// leave it as it is.
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {				
				final int wifiState = intent.getIntExtra(
	                    WifiManager.EXTRA_WIFI_STATE, 0);

				if (WifiManager.WIFI_STATE_ENABLED == wifiState) {
					wifiButton.setImageResource(R.drawable.float_wifi);
				} else if (WifiManager.WIFI_STATE_DISABLED == wifiState) {
					wifiButton
							.setImageResource(R.drawable.float_wifi_unselect);
				}
			} else if (ConnectivityManager.CONNECTIVITY_ACTION
					.equals(intent.getAction())) {
				dataButton.setImageResource(UiHelper.isMobileDataEnabled() ? R.drawable.data
						: R.drawable.data_unselect);
			}
		}
	};

	/**
	 * Receives the replies to the requests sent in refreshView, told apart by their request flag;
	 * a null response is ignored.
	 */
	@Override
	public void callback(AbstractHttpResponse response) {

		if (response == null)
			return;

		switch (response.getRequestFlag()) {

		// A response code of 1 with a list payload updates the entrances; a single item refreshes
		// and saves only the first, leaving the second on its cached values.
		case 84: 
			if (response.getResponseCode() == 1) {// 更新成功
				if (response.getRetObj() instanceof FloatListResponse) {
					FloatListResponse floatResponse = (FloatListResponse) response
							.getRetObj();
					entranceList = floatResponse.getList();
					if (entranceList != null && entranceList.size() != 0) {
						int size = entranceList.size();
						if (size == 1) {
							firstEntrance.setVisibility(View.VISIBLE);
							firstEntrance.setActivityText(entranceList.get(0)
									.getName());
							firstEntrance
									.setImageUri(entranceList.get(0).getIconURL());
							saveEntrance(0);
						} else {
							firstEntrance.setVisibility(View.VISIBLE);
							firstEntrance
									.setActivityText(entranceList.get(0).getName());
							firstEntrance
									.setImageUri(entranceList.get(0).getIconURL());
							secondEntrance.setVisibility(View.VISIBLE);
							secondEntrance.setActivityText(entranceList.get(1)
									.getName());
							secondEntrance.setImageUri(entranceList.get(1)
									.getIconURL());
							saveEntrance(0);
							saveEntrance(1);
						}
					}
				}
			}
			entranceResultCode = response.getResponseCode();
			break;
		case 85:

			// A new search list is persisted, then the rotation is restarted from index 0 so
			// rotateTask switches from the saved set to this list.
			if (response.getResponseCode() == 1) {// 更新成功
				if (response.getRetObj() instanceof FloatListResponse) {
					FloatListResponse floatResponse = (FloatListResponse) response
							.getRetObj();
					searchList = floatResponse.getList();
					saveKeywords(floatDataFile, searchKeywordKey);
					handler.removeCallbacks(rotateTask);
					searchIndex = 0;
					startKeywordRotation();
				}
			}
			searchResultCode = response.getResponseCode();
			break;
		case 89:
			// Any failure or unexpected payload type goes to updateFlowInfo with null, which falls
			// back to local flow measurement.
			if (response.getResponseCode() == 1) {
				if (response.getRetObj() instanceof FlowCoinResponse) {
					FlowCoinResponse coinResponse = (FlowCoinResponse)response.getRetObj();
					this.updateFlowInfo(coinResponse);
				} else {
					this.updateFlowInfo(null);
				}
			} else {
				this.updateFlowInfo(null);
			}
			break;
		default:
			break;
		}
	}
}
