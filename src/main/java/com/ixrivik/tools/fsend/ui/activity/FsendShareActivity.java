/*
 * Lets the user pick installed non-system apps from a grid and send them to one connected peer
 * device, tracking peers through a broadcast of user-info messages. Selection state lives in a map
 * from PackageInfo to Boolean that the grid adapter also reads, plus an ordered list of the picked
 * packages; each tap toggles both and redraws the grid. The receiver adds or removes peer IPs,
 * stores the first online peer as the connection in the shared controller, and sends an offline
 * notice to any later peer. The share button is enabled only when a peer is connected, something
 * is selected and the hotspot is on, and it opens the send screen with request code 10. Confirming
 * the exit dialog notifies every known peer, then finish clears the connection, drops the listener
 * and stops the server service.
 */
package com.ixrivik.tools.fsend.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.tools.fsend.FsendCtrl;
import com.ixrivik.tools.fsend.SendUtils;
import com.ixrivik.tools.fsend.ui.adapter.AppSelectAdapter;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.talletia.modp.flashtransfer.http.HttpClient;
import com.talletia.modp.flashtransfer.model.Userinfo;
import com.talletia.modp.flashtransfer.service.IJettyService;
import com.talletia.modp.flashtransfer.util.TransferUtil;
import com.talletia.modp.flashtransfer.wifi.WifiAP;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

public class FsendShareActivity extends Activity implements FsendCtrl.FsendConnectListener{
	
	private GridView fsend_grid_list = null;
	private Button shareAppButton = null;
	private Button cancleButton = null;
	private ImageView connectImageView = null;
	private ImageView otherImageView;
	private TextView otherTextView = null;
	private TextView connectState;
	private RelativeLayout backlayout = null;
	private ArrayList<PackageInfo> mAllPackages = null;
	/**
	 * Per-package selected flag, set to false for every listed app in showApplistView and read by
	 * the adapter to draw each tile; it must stay in step with selectedAppList.
	 */
	private HashMap<PackageInfo,Boolean> mAllPackagesState = new HashMap<PackageInfo,Boolean>();
	private AppSelectAdapter applistAapter = null;
	/**
	 * Packages in the order they were tapped; the whole list is handed to the send screen.
	 */
	private ArrayList<PackageInfo> selectedAppList = new ArrayList<PackageInfo>();
	private Context mContext = null;
	private UserinfoReceiver userinforeceiver = null;
	private FsendCtrl myFsendCtrl = null;
	/**
	 * IPs of peers that reported online and have not yet gone offline; duplicates are skipped on
	 * add, and the exit dialog sends each one an offline notice.
	 */
	private ArrayList<String> connectedIPArray = new ArrayList<String>();
	/**
	 * Read from the send screen's result and reset at once, so its value only matters inside
	 * onActivityResult.
	 */
	private boolean isFromeSend;
	private TextView selfTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fsend_share_layout); 
		
		mContext = this;
		myFsendCtrl = FsendCtrl.getInstance();
		// Registration lets the controller call connectUnConnected; it is removed again in both
		// finish and onDestroy.
		myFsendCtrl.addConnecterListeners(this);
		// Views must be looked up first, because the column count and the adapter both act on
		// fsend_grid_list.
		findID();
		setNumColumnByWidth();
		showApplistView();

		userinforeceiver = new UserinfoReceiver();
		IntentFilter filter = new IntentFilter("com.talletia.modp.flashtransfer.receiver.action.USER_INFO");
		// From Android 13 a receiver registered at runtime must state whether it is exported;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(userinforeceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(userinforeceiver,filter);
		}
	}
	
	private void findID(){
		
		fsend_grid_list = (GridView)findViewById(R.id.fsend_Grid_view);
		fsend_grid_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(	AdapterView<?> parent, 
										View view,
										int position, 
										long id) {
				// The position indexes mAllPackages directly, which matches the grid because the
				// adapter was built on that same list.
				PackageInfo pakInfo = mAllPackages.get(position);
				markSelectedApp(position, pakInfo);
				// An empty selection restores the plain label and greys out the clear button;
				// otherwise the label carries the count, so three picks show "分享(3)".
				if(selectedAppList.size() == 0){
					shareAppButton.setText("分享");
					cancleButton.setBackgroundColor(0xff999999);
					cancleButton.setEnabled(false);
					setShareButtonStae();
				}else{
					shareAppButton.setText("分享(" + selectedAppList.size() + ")");
					cancleButton.setBackgroundResource(R.drawable.fsend_ok);
					cancleButton.setEnabled(true);
					setShareButtonStae();
				}
			}
		});
		shareAppButton = (Button)findViewById(R.id.share_button);
		shareAppButton.setEnabled(false);
		shareAppButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selection and the current peer travel in one Bundle under the "selectedApp"
				// extra; request code 10 is the code onActivityResult checks for.
				if (selectedAppList.size() >= 1) {
					Intent toSendIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("selectedApp", selectedAppList);
					bundle.putSerializable("connectUserinfo", myFsendCtrl.getConnectUserinfo());
					toSendIntent.putExtra("selectedApp", bundle);
					toSendIntent.setClass(FsendShareActivity.this, FsendSendActivity.class);
					startActivityForResult(toSendIntent, 10);
				}
			}
		});
		cancleButton = (Button)findViewById(R.id.cancle_button);
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every selected flag is cleared before the list is emptied, so the redraw shows
				// all tiles unchecked.
				if(selectedAppList.size()>0){
					for (int i = 0; i < selectedAppList.size(); i++) {
						mAllPackagesState.put(selectedAppList.get(i), false);
					}
					selectedAppList.clear();
					updateAppList();
					setShareButtonStae();
					shareAppButton.setText("分享");
					cancleButton.setBackgroundColor(0xff999999);
					cancleButton.setEnabled(false);
				}
			}
		});
		backlayout = (RelativeLayout)findViewById(R.id.fsend_back_layout);
		backlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
		otherImageView = (ImageView)findViewById(R.id.image_icon_right);
		connectImageView = (ImageView)findViewById(R.id.transfer_image);
		
		selfTextView = (TextView) findViewById(R.id.self_phone_type);
		selfTextView.setText(getString(R.string.phone_type) + SendUtils.getUsername());
		otherTextView = (TextView)findViewById(R.id.other_phone_type);
		connectState = (TextView)findViewById(R.id.connect_state);
		connectState.setText("请接收方选择 " +  SendUtils.getUsername() + " 进行连接");
		 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The selection is reset only when the send screen returns RESULT_OK with "frome_send"
		// true; any other return keeps the picks.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10) {
				isFromeSend = data.getBooleanExtra("frome_send", false);
				if (isFromeSend) {
					isFromeSend = false;
					for (int i = 0; i < selectedAppList.size(); i++) {
						mAllPackagesState.put(selectedAppList.get(i), false);
					}
					selectedAppList.clear();
					updateAppList();
					setShareButtonStae();
					cancleButton.setBackgroundColor(0xff999999);
					cancleButton.setEnabled(false);
					shareAppButton.setText("分享");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	/**
	 * All three conditions are required; for example, a connected peer with zero apps selected
	 * leaves the button grey and disabled.
	 */
	private void setShareButtonStae(){
		if(myFsendCtrl.getConnectUserinfo() != null&&selectedAppList.size() > 0&&WifiAP.getInstance(mContext).isApEnabled()){
			shareAppButton.setEnabled(true);
			shareAppButton.setBackgroundResource(R.drawable.fsend_ok);
		}else{
			shareAppButton.setEnabled(false);
			shareAppButton.setBackgroundColor(0xff999999);
		}
	}

	private void showApplistView(){
		// A null result becomes an empty list, so the grid and the click handler always index a
		// real list.
		mAllPackages = SendUtils.getAllInstalledNonSystemApps(mContext);
		if(null == mAllPackages){
			mAllPackages = new ArrayList<PackageInfo>();
		}
		for(int i=0 ; i<mAllPackages.size() ; i++){
			mAllPackagesState.put(mAllPackages.get(i), false);
		}
		applistAapter = new AppSelectAdapter(mAllPackages,mAllPackagesState,FsendShareActivity.this);
		fsend_grid_list.setAdapter(applistAapter);
	}
	/**
	 * Columns step by raw pixel width: 320 or less gives 3, 480 gives 4, and 1080 gives 5.
	 */
	private void setNumColumnByWidth(){
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		int width = displaysMetrics.widthPixels;
		if(width <=320){
			fsend_grid_list.setNumColumns(3);
		}else if(width >320 && width <= 640){
			fsend_grid_list.setNumColumns(4);
		}else if(width >640 ){
			fsend_grid_list.setNumColumns(5);
		}
	}
	/**
	 * Toggles one app: an unselected package is flagged and appended, a selected one is unflagged
	 * and removed by equality, and the grid is redrawn either way; nothing happens before the
	 * adapter exists.
	 */
	private void markSelectedApp(int position,PackageInfo pakInfo){
		if(applistAapter !=null ){
			if(!mAllPackagesState.get(mAllPackages.get(position))){
				mAllPackagesState.put(mAllPackages.get(position), true);
				selectedAppList.add(pakInfo);
			}else{
				mAllPackagesState.put(mAllPackages.get(position), false);
				selectedAppList.remove(pakInfo);
			}
			updateAppList();
		}
	}
	private void updateAppList(){
		if(applistAapter != null){
			applistAapter.notifyDataSetChanged();
		}
	}
	/**
	 * Reads the peer name from the controller, so it must only run after getConnectUserinfo has
	 * been set, as the receiver does.
	 */
	private void connectBeenCreate(){
		connectState.setText(getString(R.string.connect_been_create) + getString(R.string.select_and_send));
		connectImageView.setBackgroundResource(R.drawable.fsend_arrow_connect);
		otherImageView.setBackgroundResource(R.drawable.fsend_other_icon_small);
		String otherUA = myFsendCtrl.getConnectUserinfo().getName();
		otherTextView.setText(getString(R.string.phone_type) + otherUA);
		otherTextView.setVisibility(View.VISIBLE);
	}
	/**
	 * Reached through connectUnConnected; restores the waiting prompt and grey icons and hides the
	 * peer name.
	 */
	private void connectNotCreate(){
		connectState.setText("请接收方选择 " + SendUtils.getUsername() + " 进行连接");
		connectImageView.setBackgroundResource(R.drawable.fsend_arrow_unconnect);
		otherImageView.setBackgroundResource(R.drawable.fsend_other_icon_small_gray);
		otherTextView.setVisibility(View.INVISIBLE);
	}

	private String getLocalIp() {
		String ip = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!isReservedAddr(inetAddress)) {
						ip = inetAddress.getHostAddress();
						return ip;
					}
				}
			}
		} catch (SocketException ex) {
		}
		return ip;
	}

	// Only an address ending in ".1" (the hotspot's own address) counts as usable
	private boolean isReservedAddr(InetAddress inetAddr) {
		if (inetAddr.isAnyLocalAddress() || inetAddr.isLinkLocalAddress() || inetAddr.isLoopbackAddress()
				|| !inetAddr.getHostAddress().endsWith(".1")) {
			return true;
		}
		return false;

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		FloatWindowManager.setCurrentPage(-1, this, null);
	}
	/**
	 * The offline post runs on a new thread, since onReceive executes on the main thread where
	 * network calls are not allowed.
	 */
	private void postOffline(final Userinfo userinfo){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpClient hc = new HttpClient(userinfo.getIp());
				hc.postUserinfoOffline(userinfo);
			}
		}).start();
	}
	@Override
	public void finish() {
		// Clearing the connection and stopping the server service here covers every exit path that
		// calls finish, including the dialog's confirm button.
		myFsendCtrl.setConnectUserinfo(null);
		myFsendCtrl.removeConnectListener(this);
		Intent intent = new Intent(mContext,IJettyService.class);
		stopService(intent);
		super.finish();
	}

	/**
	 * Back opens the exit dialog instead of leaving directly; super.onKeyDown is never called and
	 * false is returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showExitDialog();
		}
		return false;
	}
	
    @Override
	protected void onDestroy() {
    	// Also clears the shared connection when the activity is destroyed without passing through
    	// finish.
    	if(myFsendCtrl.getConnectUserinfo() != null){
			myFsendCtrl.setConnectUserinfo(null);
		}
    	myFsendCtrl.removeConnectListener(this);
    	// The receiver is registered in onCreate, so this unregisters it exactly once.
    	if(userinforeceiver != null)
    		mContext.unregisterReceiver(userinforeceiver);
		super.onDestroy();
	}
	/**
	 * Handles user-info broadcasts: "message" is parsed into a Userinfo, and a "status" of
	 * "offline" means that peer left, while any other status, null included, counts as online.
	 * Parse errors are caught and printed, and a missing message is ignored.
	 */
	public class UserinfoReceiver extends BroadcastReceiver{
		@Override
        public void onReceive(Context context, Intent intent) {  
			Bundle bundle = intent.getExtras();
			String message = bundle.getString("message");
			String status = bundle.getString("status");
			if(message != null){
				try {
					Userinfo userinfo = new Userinfo();
					userinfo = TransferUtil.parseUserinfo(message);
					if("offline".equals(status)){
						if(connectedIPArray.contains(userinfo.getIp()))
							connectedIPArray.remove(userinfo.getIp());
						// Only the connected peer going offline drops the connection and disables
						// sharing; other peers leaving just leave the IP list.
						if(userinfo.getIp().equals(myFsendCtrl.getConnectUserinfo().getIp())){
							myFsendCtrl.setConnectUserinfo(null);
							setShareButtonStae();
							Toast.makeText(mContext, "连接已断开", Toast.LENGTH_SHORT).show();
						}
					}else{
						if(!connectedIPArray.contains(userinfo.getIp()))
							connectedIPArray.add(userinfo.getIp());
						// The first online peer becomes the connection; while one is held, every
						// other peer that reports online is sent an offline notice so only one
						// partner is served.
						if (myFsendCtrl.getConnectUserinfo() == null) {
							Toast.makeText(mContext, "连接已成功", Toast.LENGTH_SHORT).show();
							myFsendCtrl.setConnectUserinfo(TransferUtil.parseUserinfo(message));
							setShareButtonStae();
							connectBeenCreate();
						 } else{
							 postOffline(userinfo);
						 }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        }  
	}
	@Override
	public void connectUnConnected() {
		connectNotCreate();
	}
	/**
	 * The dialog is not cancelable, so only its two buttons close it.
	 */
	private void showExitDialog(){
		View view = View.inflate(this,R.layout.fsend_dialog_layout, null);
		Button mImageViewNo = (Button) view.findViewById(R.id.button_no);
		Button mImageViewOk = (Button) view.findViewById(R.id.button_yes);
		TextView mTextView = (TextView)view.findViewById(R.id.show_toast_text);// 显示消息
		final Dialog dialog = new Dialog(FsendShareActivity.this,R.style.progressdialog);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		mTextView.setText("您将退出此次分享");
		mImageViewOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (myFsendCtrl.getConnectUserinfo() != null) {
					// A copy of the IP list is taken so the worker thread iterates a fixed
					// snapshot while the receiver may still change the original.
					final ArrayList<String> ips = new ArrayList<String>(connectedIPArray);
					new Thread() {

						@Override
						public void run() {
							// Our own Userinfo, including the address from getLocalIp, is built on
							// the worker thread and the same object is posted to each peer IP.
							Userinfo myuserinfo = new Userinfo(SendUtils.getUsername(), TransferUtil.getIMEI(FsendShareActivity.this),getLocalIp(),TransferUtil.getUserPicId(FsendShareActivity.this));
							for (String ip : ips) {
								HttpClient hc = new HttpClient(ip);
								hc.postUserinfoOffline(myuserinfo);
							}
						}
					}.start();

					// Pauses 500 ms on the main thread before finish, giving the notification
					// thread a head start before finish stops the server service.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				FsendShareActivity.this.finish();
				dialog.dismiss();
			}
		});
		mImageViewNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog.show();
	}
}
