/*
 * Shows a tools screen with a back button, a search shortcut and a list backed by ToolsAdapter,
 * where tapping position 0 opens settings and every tap is logged. Private helpers hold the other
 * tool entries. Backup needs a login. File send first saves the current Wi-Fi state as JSON and
 * needs an SD card. The barcode scanner is launched by an intent action, or installed from an APK
 * bundled in the assets when it is missing or at another version. The installer copies that APK
 * into the cache directory and hands it to the system package installer.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.tools.backupandrestore.ui.ZBackupPrepare;
import com.ixrivik.tools.backupandrestore.ui.request.ZBackupRequestCtrl;
import com.ixrivik.tools.fsend.SendUtils;
import com.ixrivik.tools.fsend.ui.activity.FsendHomeActivity;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.adapter.ToolsAdapter;
import com.ixrivik.wobrowser.ui.flow.FlowAppBean;
import com.ixrivik.wobrowser.ui.flow.FlowDateBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsActivity extends Activity {

	/**
	 * Chooses which alert message installQrcodeApk shows: one for a fresh install or one for an
	 * update.
	 */
	private static final int TYPE_INSTALL = 0;

	private static final int TYPE_UPDATE = 1;
	
	private Context mContext;
	private ImageButton backImageButton;
	private ImageButton searchImageButton;
	private TextView categoryName;
	private ToolsAdapter toolsAdapter;
	private ListView listView;
	public static FlowDateBean mFlowDateBean = null;
	private static final int SETTINGS = 0;
	public List<FlowAppBean> mFlowList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_activity);
		mContext = this;
		backImageButton = (ImageButton)findViewById(R.id.back_button);
		searchImageButton = (ImageButton)findViewById(R.id.search_button);
		searchImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens search and closes this screen, so pressing back from search does not
				// return here.
				WostoreUtils.goToSearchActivity(ToolsActivity.this);
				ToolsActivity.this.finish();
			}
		});
		categoryName = (TextView)findViewById(R.id.category_sort_title);
		listView = (ListView)findViewById(R.id.tools_listview);
		categoryName.setText("实用工具");
		backImageButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ToolsActivity.this.finish();
			}
		});
		toolsAdapter = new ToolsAdapter(this);
		listView.setAdapter(toolsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String categoryName = null;
				// Only position 0 is handled; taps on other rows do nothing but are still logged,
				// with a null category name.
				switch(arg2){
				case SETTINGS:
					categoryName = "基本设置";
					goToSetting();
					break;
				}
				LogPush.sendLog4ToolsPage("clickEvent00214", categoryName);
			}
		});
	}
	
	
	private void goToBackup(){
		// With a login, the app comparison request starts before the backup screen opens; without
		// one, the user is sent to registration instead.
		if(MyApplication.getInstance().isLogin()){
			ZBackupRequestCtrl.getInstance(mContext).requestAppCompare();
			Intent intentsys = new Intent(mContext, ZBackupPrepare.class);
			// REORDER_TO_FRONT brings an existing backup screen forward instead of stacking a new
			// one.
			intentsys.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentsys);
		}else{
			Intent intentLogin = new Intent();
			intentLogin.setClass(mContext, AutoRegisterActivity.class);
			startActivity(intentLogin);
		}
	}
	
	private void goToSetting(){
		Intent intent = new Intent(mContext, NewSettingActivity.class);
		startActivity(intent);
	}
	
	private void goToFsend() {
		// The Wi-Fi state is saved before the SD card check, so it is recorded even when the
		// method returns early with a toast.
		recordWifiPre();
		if (!SendUtils.isExistSdCard()) {
			Toast.makeText(mContext, "该功能需要外置SD卡，请自行插卡！", Toast.LENGTH_LONG).show();
			return;
		}
		// 跳转
		Intent intent = new Intent(mContext, FsendHomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	private void recordWifiPre() {
		boolean wifiOpenPre = false;
		// Example output: when Wi-Fi is unavailable the saved JSON is {"wifiOpenPre":false}. When
		// it is available, wifiOpenPre is true and the JSON also holds the SSID (an empty string
		// when null) and the network id from the current connection info.
		if (!this.isWifiActive()) {
			// 记录Wifi开关状态
			wifiOpenPre = false;
			JSONObject json = new JSONObject();
			try {
				json.put("wifiOpenPre", wifiOpenPre);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SendUtils.saveWifi(json.toString());
		} else {
			wifiOpenPre = true;
			WifiInfo mWifiInfoPre = this.getConnectedWifiInfo();
			JSONObject json = new JSONObject();
			try {
				json.put("wifiOpenPre", wifiOpenPre);
				if (mWifiInfoPre.getSSID() != null) {
					json.put("wifiSSIDPre", mWifiInfoPre.getSSID());
				} else {
					json.put("wifiSSIDPre", "");
				}
				json.put("wifiNetworkIdPre", mWifiInfoPre.getNetworkId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SendUtils.saveWifi(json.toString());
		}
	}

	private boolean isWifiActive() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Reports whether Wi-Fi is available, not whether it is connected; a null NetworkInfo
		// counts as inactive.
		return (mWifiNetworkInfo != null && mWifiNetworkInfo.isAvailable());
	}

	private WifiInfo getConnectedWifiInfo() {
		WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		return mWifiManager.getConnectionInfo();
	}
	private void goToBarcode(){
		int oldCode = WostoreUtils.getQrCodeVersionCode();
		// A version code of -1 leads to the install prompt and any code other than 15 leads to the
		// update prompt; only code 15 launches the scanner by its action.
		if (oldCode == -1) {
			installQrcodeApk(TYPE_INSTALL);
		} else if (oldCode != 15) {
			installQrcodeApk(TYPE_UPDATE);
		} else {
			Intent intent = new Intent("com.talletia.modp.barcode.action.BARCODE_DOWNLOAD");
			startActivity(intent);
		}
	}
	
	private void installQrcodeApk(int type) {
		WostoreUtils.showAlertDialogWithMessage(mContext, type == TYPE_INSTALL ? R.string.alert_code_message_install : R.string.alert_code_message_update, 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Runs when the dialog is confirmed: the bundled APK is copied in
							// 1024-byte chunks into a fixed cache file, which FileOutputStream
							// truncates first.
							File file = new File(mContext.getCacheDir().getAbsolutePath() + "/temp.apk");
							InputStream is = mContext.getAssets().open("apk/modp-barcode-wostore.apk");
							BufferedInputStream inBuff = new BufferedInputStream(is);
							BufferedOutputStream outBuff = null;
							file.createNewFile();
							FileOutputStream fos = new FileOutputStream(file);
							outBuff = new BufferedOutputStream(fos);
							int rs = -1;
							byte []buf = new byte[1024];
							while((rs = inBuff.read(buf)) != -1) {
								outBuff.write(buf, 0, rs);
							}
							// Flushes before closing so every buffered byte reaches the file
							// before the installer reads it.
							outBuff.flush();
							if(inBuff != null) {
								inBuff.close();
							}
							if(outBuff != null) {
								outBuff.close();
							}
							// Together these three calls leave the file writable only by its owner
							// but readable by everyone, which the package installer needs because
							// it runs outside this app and the file sits in the private cache
							// directory.
							file.setWritable(false, false);
							file.setWritable(true, true);
							file.setReadable(true, false);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							ToolsActivity.this.startActivity(intent);
						} catch(IOException e) {
							e.printStackTrace();
							// Any copy failure is only printed and logged under the listener's
							// class name, and no install is attempted.
							NewLog.error(this.getClass().getName(), e.toString());
						}
					}
		});
	}
	
}
