/*
 * Runs the home screen of the transfer feature. It scans for transfer hotspots on a background
 * thread and lists them; tapping one connects and opens the accept screen, while the share button
 * opens the hotspot and starts the Jetty service. The scan thread and mHandler take turns through
 * isUpdate: the thread scans, sets it, waits a second and posts the result, and the handler clears
 * it after updating the list. Scanning stops through scanFlag on stop, on share, on finish, or
 * after 21 consecutive empty results. finish restores the Wi-Fi state recorded in the JSON from
 * SendUtils.getWifi.
 */
package com.ixrivik.tools.fsend.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrivik.tools.fsend.FsendCtrl;
import com.ixrivik.tools.fsend.SendUtils;
import com.ixrivik.tools.fsend.ui.adapter.ApListAdapter;
import com.ixrivik.wobrowser.utils.ChannelUtil;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.talletia.modp.flashtransfer.service.IJettyService;
import com.talletia.modp.flashtransfer.util.TransferUtil;
import com.talletia.modp.flashtransfer.wifi.WifiAP;
import com.talletia.modp.flashtransfer.wifi.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FsendHomeActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Message code for delivering a scan result to mHandler.
	 */
	private static final int UPDATE_WIFIAP_LIST = 0x100;
	private Button shareButton = null;
	private Button historyButton = null;
	
	private TextView scanTextView = null;
	private ProgressBar scanProgressBar = null;
	private Button scanFailTextView = null;
	private ListView scanResultListView = null;
	private ApListAdapter mApListAdpter = null;
	
	private Context mContext = null;
	/**
	 * These three saved Wi-Fi values are filled from JSON in setWifiPre and used when this screen
	 * finishes.
	 */
	private int wifiNetworkIdPre = -1;
	private String wifiSSIDPre = null;
	private boolean wifiOpenPre = false;
	private Thread wifiApScanThread = null;
	private List<String> scanList = new ArrayList<String>();
	/**
	 * Volatile because the UI thread writes these flags and the scan thread reads them.
	 */
	private volatile boolean scanFlag = true;//是否进行扫描的标志
	private volatile boolean isUpdate = false;
	/**
	 * Counts consecutive scans; reset on a non-empty result, in onResume and on retry.
	 */
	private int scanTimes = 0;
	private WifiAP mWifiAP = null;
	private ImageView backButton,searchButton;
	private TextView titleTxt;
	private View view;
	private AlertDialog dialog;
	private int screenWidth = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fsend_home_layout);
		mContext = this;
		TransferUtil.saveNickname(mContext, SendUtils.getUsername());  //设置模块发送端的互传名称
		TransferUtil.setClientType(mContext,ChannelUtil.getChannel(MyApplication.getInstance())); //设置互传客户端渠道号
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		mWifiAP = WifiAP.getInstance(mContext);
		findID();
	}
	
	private void setTextSize(TextView t, float px480){//以480宽度为基准值
		// Scales text from a 480-pixel-wide layout; for example, 14 on a 720-pixel screen gives
		// 720 * 14 / 480 = 21 px.
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * px480 / 480);
	}

	protected void onStop(){
		// The scan loop ends once it next checks the flag, and the shown list is emptied.
		scanFlag = false;
		scanList.clear();
		mApListAdpter.notifyDataSetChanged();
		
		super.onStop();
	}
	
	protected void onResume(){
		super.onResume();
		// Resets all scan state and starts a new scan each time the screen returns.
		scanTimes = 0;
		scanFlag = true;
		isUpdate = false;
		scanList.clear();
		mApListAdpter.notifyDataSetChanged();
		FloatWindowManager.setCurrentPage(-1, this, null);
		scanAvailableWifiAp();
	}
	
	/**
	 * 初始化控件对象
	*/
	private void findID(){
		view = findViewById(R.id.fsend_title_layout);
		backButton = (ImageView) view.findViewById(R.id.back_button);
		titleTxt =(TextView) view.findViewById(R.id.category_sort_title);
		searchButton = (ImageView) view.findViewById(R.id.search_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTxt.setText("秒传");
		titleTxt.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.INVISIBLE);
		shareButton = (Button) findViewById(R.id.wanna_share);
		shareButton.setOnClickListener(this);
		historyButton = (Button) findViewById(R.id.fsend_history);
		historyButton.setOnClickListener(this);
		scanTextView = (TextView) findViewById(R.id.scan_result_text);
		scanProgressBar = (ProgressBar) findViewById(R.id.scan_progress);
		scanFailTextView = (Button) findViewById(R.id.scan_result_failed);
		scanFailTextView.setOnClickListener(this);
		scanResultListView = (ListView) findViewById(R.id.scan_result_list);
		mApListAdpter = new ApListAdapter(scanList,mContext);
		scanResultListView.setAdapter(mApListAdpter);
		scanResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WifiAdmin wifiAdmin = WifiAdmin.getInstance(mContext);
				// Connects to the chosen SSID, then opens the accept screen with that SSID passed
				// as the "ssid" extra.
				wifiAdmin.connectWifiAP(scanList.get(position));
				Intent acceptIntent = new Intent();
				acceptIntent.setClass(mContext, FsendAcceptActivity.class);
				acceptIntent.putExtra("ssid", scanList.get(position));
				startActivity(acceptIntent);
			}
		});
		
		TextView fsendDescription = (TextView)findViewById(R.id.fsend_description);
		TextView fsendDescription2 = (TextView)findViewById(R.id.fsend_description2);
		TextView fsendDescription3 = (TextView)findViewById(R.id.fsend_description3);
		TextView fsendDescription5 = (TextView)findViewById(R.id.fsend_description5);
		
		setTextSize(fsendDescription,14);
		setTextSize(fsendDescription2,14);
		setTextSize(fsendDescription3,14);
		setTextSize(fsendDescription5,14);
	}
	
	/**
	 * 按钮调用
	*/
	@Override
	public void onClick(View v) {
		int clickID = v.getId();
		switch(clickID){
		case R.id.fsend_back_layout:
			finish();
			break;
		case R.id.fsend_history:
			Intent i = new Intent(mContext,FsendHistoryActivity.class);
			startActivity(i);
			break;
		case R.id.wanna_share:
			// Stops the scan loop, then opens the share screen, the hotspot and the Jetty service.
			scanFlag = false;
			Intent intent = new Intent();
			intent.setClass(mContext, FsendShareActivity.class);
			startActivity(intent);
			mWifiAP.openWifiAp(SendUtils.getUsername());
			Intent intentJetty = new Intent(mContext, IJettyService.class);
			startService(intentJetty);
			break;
		case R.id.scan_result_failed:
			// Retry resets the same state as onResume and scans again.
			scanTimes = 0;
			scanFlag = true;
			isUpdate = false;
			scanList.clear();
			mApListAdpter.notifyDataSetChanged();
			scanAvailableWifiAp();
			break;
		}
	}
	
	private void scanAvailableWifiAp(){
		// A new thread is built only when none exists or the previous one has ended; a live thread
		// just keeps scanning.
		if(wifiApScanThread == null || !wifiApScanThread.isAlive()){
			// The consent dialog is built once and reused on later resumes.
			if(dialog == null){
			dialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("需要打开WLAN开关并连接WLAN网络,是否允许?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
				                public void onClick(DialogInterface dialog, int which) {
							// Reads the field when clicked, so it starts the thread most recently
							// assigned below.
							if(!wifiApScanThread.isAlive()){  
								wifiApScanThread.start();
								MyApplication.getInstance().setAgreeFsend(true);
							}
				                }  
		            }) .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		                public void onClick(DialogInterface dialog, int which) {  
		                    dialog.dismiss();  
		                    finish();
		                }  
		            }).create();
			}
			// Consent is asked only until the user agrees; the progress view is shown either way.
			if(!MyApplication.getInstance().isAgreeFsend()&& !dialog.isShowing()){
				dialog.show();
			}
			showProgress();
			// The thread starts here only if consent was already given; otherwise the dialog's
			// positive button starts it.
			wifiApScanThread = new Thread() {
				public void run() {
					WifiAdmin wifiadmin = WifiAdmin.getInstance(mContext);                            
					wifiadmin.openWifi();
					// openWifi is called a second time when the Wi-Fi network is not yet reported
					// available.
					if (!isWifiActive()) {
						wifiadmin.openWifi();
					}
					while(scanFlag){
						// While isUpdate is true, the loop checks the flags again without sleeping
						// until the handler clears it.
						if(!isUpdate){
							final List<String> tempScanList = wifiadmin.scanAp();
							scanTimes++;
							// Set before the pause so no new scan begins until the handler has
							// processed this result.
							isUpdate = true;
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Delivers the list to mHandler on the main thread, where the views
							// are updated.
							Message msg = mHandler.obtainMessage();
							msg.what = UPDATE_WIFIAP_LIST;
							msg.obj = tempScanList;
							msg.sendToTarget();
						}
					}
				}
			};
			
			if(MyApplication.getInstance().isAgreeFsend()&& !wifiApScanThread.isAlive()){
				wifiApScanThread.start();
				MyApplication.getInstance().setAgreeFsend(true);
			}
		}
	}
	
	private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
        	switch(msg.what){
    		case UPDATE_WIFIAP_LIST:
    			@SuppressWarnings("unchecked")
    			ArrayList<String> temList = (ArrayList<String>) msg.obj;
    			// Each result replaces the whole list instead of being merged into it.
    			scanList.clear();
    			if(temList != null && temList.size() != 0){
    				scanList.addAll(temList);
    				
    			}
    			mApListAdpter.notifyDataSetChanged();
    			if(temList == null||temList.size() == 0){
    				// Twenty-one empty results in a row, each at least a second apart, switch to
    				// the failure view and end the loop.
    				if(scanTimes >= 21){
    					scanFailTextView.setVisibility(View.VISIBLE);
    					scanResultListView.setVisibility(View.INVISIBLE);
    					scanProgressBar.setVisibility(View.INVISIBLE);
    					scanTextView.setText("暂未搜索到可连接终端");
    					scanFlag = false;
    				}else{
    					showProgress();
    				}
    				
    				// Clearing isUpdate lets the thread scan again; after a failure the loop exits
    				// anyway because scanFlag is false.
    				isUpdate = false;
    			}else if(temList.size() > 0){
    				showWifiApList();
    				isUpdate = false;
    				// Resetting here makes scanTimes count only consecutive empty scans.
    				scanTimes = 0;
    			}
    		break;
        	}
        }
	};
	
	private void showWifiApList(){
		scanProgressBar.setVisibility(View.GONE);
		scanResultListView.setVisibility(View.VISIBLE);
		scanFailTextView.setVisibility(View.GONE);
		scanTextView.setText("请点击所需网络进行连接");
	}
	
	private void showProgress(){
		scanFailTextView.setVisibility(View.GONE);
		scanResultListView.setVisibility(View.GONE);
		scanProgressBar.setVisibility(View.VISIBLE);
		scanTextView.setText("正在搜索秒传网络");
	}
	
	/**
	 * If the JSON cannot be parsed, the fields keep their previous values; by default wifiOpenPre
	 * is false, so Wi-Fi is turned off.
	 */
	private void setWifiPre() {
		try {
			JSONObject json = new JSONObject(SendUtils.getWifi(mContext));
			wifiOpenPre = json.getBoolean("wifiOpenPre");
			if(wifiOpenPre){
				wifiSSIDPre = json.getString("wifiSSIDPre");
				wifiNetworkIdPre = json.getInt("wifiNetworkIdPre");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Without active Wi-Fi, any open hotspot is closed first, then Wi-Fi is either switched
		// off or turned on according to the saved state.
		if(!isWifiActive()){
			WifiAP wifiap = WifiAP.getInstance(mContext);
			if(wifiap.isApEnabled()){
				WifiAP.closeWifiAp((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE));
			}
			if(!wifiOpenPre){
				closeWifiInBackground();
			}else{
				WifiAdmin wifiadmin = WifiAdmin.getInstance(mContext);
				wifiadmin.openWifi();
			}
		}else{
			if(!wifiOpenPre){
				closeWifiInBackground();
			}else{
				// With Wi-Fi active and previously on, the device is returned to the saved
				// network.
				setConnectedWifiInfo();
			}
		}
	}
	
	private void closeWifiInBackground(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				WifiAdmin admin = WifiAdmin.getInstance(MyApplication.getInstance());
				WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				int state = wifi.getWifiState();
				// Polls the Wi-Fi state without sleeping and calls closeWifi whenever it reads
				// ENABLED, until the state is DISABLED.
				while (state != WifiManager.WIFI_STATE_DISABLED) {
					state = wifi.getWifiState();
					if(state == WifiManager.WIFI_STATE_ENABLED){
						admin.closeWifi();
					}
				}
			}
		}).start();
	}
	
	/*连接到之前的WLAN网络*/
	private void setConnectedWifiInfo(){
		WifiInfo mWifiInfoCurrent = SendUtils.getConnectedWifiInfo(mContext);
		if(mWifiInfoCurrent != null && mWifiInfoCurrent.getSSID() != null && !"".equals(mWifiInfoCurrent.getSSID())){
			// Already on the saved SSID and network id, so nothing changes.
			if(mWifiInfoCurrent.getSSID().equals(wifiSSIDPre) && mWifiInfoCurrent.getNetworkId() == wifiNetworkIdPre){
				return;
			}
			WifiAdmin admin = WifiAdmin.getInstance(mContext);
			admin.disconnectWifi();
			// After disconnecting, waits until isWifiContected returns 2, polling at most four
			// times at 500 ms each: loopMax goes from 5 down to 1, about two seconds.
			int loopMax=5;
			while(loopMax>1 && admin.isWifiContected(mContext)!=2){
				loopMax--;
			   try {
				   Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		// With no saved SSID there is no network to reconnect to.
		if(wifiSSIDPre == null || wifiSSIDPre.equals("")){
			return;
		}
		
		WifiAdmin admin = WifiAdmin.getInstance(mContext);
		List<WifiConfiguration> conList = admin.getConfiguration();
		if(conList != null){
			int conListSize = conList.size();
			for (int i = 0; i < conListSize; i++) { 
				// Configured SSIDs may be stored in quotes, so both forms are matched, and the
				// network id must also match; connectConfiguration receives the list index.
				if ((conList.get(i).SSID.equals(wifiSSIDPre) || conList.get(i).SSID.equals("\""+wifiSSIDPre+"\"")) && (wifiNetworkIdPre==conList.get(i).networkId)) {
					admin.connectConfiguration(i);
					break; 
				} 
			}
		}
	}
	
	 private boolean isWifiActive() {  
	       ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
	       		.getSystemService(Context.CONNECTIVITY_SERVICE);
	       NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
	       // Counts Wi-Fi as active when the Wi-Fi NetworkInfo exists and reports itself
	       // available.
	       if(mMobileNetworkInfo != null && mMobileNetworkInfo.isAvailable()){
	       	return true;
	       }
	      return false;
	 }
	
	 public void finish(){
		 // Restores the saved Wi-Fi state, then stops scanning and clears FsendCtrl before the
		 // activity closes.
		 setWifiPre();
		 scanFlag = false;
		 FsendCtrl.getInstance().clearAll();
		 super.finish();
	 }
	
}
