/*
 * Sends the user's chosen installed apps to a connected peer device and shows each app's progress
 * in a grid. onCreate builds Applicationinfo records from the PackageInfo list passed in the
 * intent. It posts them, with the local Userinfo, to the peer's IP on a worker thread, and
 * registers a receiver for per-app result broadcasts. Worker and receiver results reach the UI
 * through myHandler, which refreshes the grid, writes sent-history rows after a successful post,
 * or shows an exit dialog. The back layout and back key do nothing until every app has reported a
 * result, and detach() releases the listener and receiver at most once.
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
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.tools.fsend.FsendCtrl;
import com.ixrivik.tools.fsend.SendUtils;
import com.ixrivik.tools.fsend.db.HistoryRecordService;
import com.ixrivik.tools.fsend.model.History;
import com.ixrivik.tools.fsend.ui.adapter.SendingAppAdapter;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.talletia.modp.flashtransfer.http.HttpClient;
import com.talletia.modp.flashtransfer.model.Applicationinfo;
import com.talletia.modp.flashtransfer.model.Userinfo;
import com.talletia.modp.flashtransfer.util.TransferUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

public class FsendSendActivity extends Activity implements FsendCtrl.FsendConnectListener {

	private final static int SEND_APP_END = 513;// 单个app发送结束

	private final static int ALL_APP_SEND_END = 514;// 所有app发送结束

	private final static int POST_APP_RESULT_SUCCESSED = 515;

	private final static int POST_APP_RESULT_FAILED = 516;

	private final static int CONNECT_INTERRUPTED = 517;// 连接中断

	private RelativeLayout backLayout = null;

	private GridView sendingGridView = null;

	private Context mContext = null;

	private ArrayList<PackageInfo> selectedAppList = new ArrayList<PackageInfo>();

	private ArrayList<Applicationinfo> selectedAppInfos = new ArrayList<Applicationinfo>();

	/**
	 * Maps each selected package to a state code that SendingAppAdapter also reads. initAppState
	 * stores 257 for every package, and updateAppState swaps one entry to 258 when that app's
	 * result broadcast arrives.
	 */
	private HashMap<PackageInfo, Integer> mAllPackagesState = new HashMap<PackageInfo, Integer>();

	private SendingAppAdapter sendingAppAdapter = null;

	/**
	 * Set only by the receiver once sendCount reaches zero; the back layout click and onKeyDown
	 * check it.
	 */
	private boolean isSendEnd = false;

	/**
	 * Starts at the number of apps and drops by one per result broadcast. With three apps, the
	 * third broadcast takes it from 1 to 0 and ends the send.
	 */
	private int sendCount = 0;// 用于记录应用发送的总个数，用来判断是否发送完成

	private AppTransferResultReciever appTransferResultReciever = null;

	private FsendCtrl myFsendCtrl = null;

	public static boolean isSendAppOK = false;

	private TextView titleTextView;

	private TextView connectTextView;

	private TextView selfTextView;

	private TextView otherTextView;

	/**
	 * Created during construction on the main thread, so it runs on the main looper. The posting
	 * thread and the receiver use it to move grid, text and database work onto that thread.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_APP_END:
				sendingAppAdapter.notifyDataSetChanged();
				break;
			case ALL_APP_SEND_END:
				backLayout.setEnabled(true);
				connectTextView.setText("应用发送完成");
				titleTextView.setText("发送完成");
				break;
			// Builds a fresh Userinfo for this device, then stores one history row per sent app.
			case POST_APP_RESULT_SUCCESSED: {
				Userinfo info = new Userinfo(SendUtils.getUsername(),
						TransferUtil.getIMEI(mContext), getLocalIp(),
						TransferUtil.getDeviceUAInfo(),
						TransferUtil.getUserPicId(mContext),
						TransferUtil.getUserImsi(mContext),
						TransferUtil.getUserMac(mContext),
						TransferUtil.getClientType(mContext));
				saveAndUpdateMyHistory(info);
				break;
			}
			// The post failed, so a dialog is shown; confirming it finishes the activity.
			case POST_APP_RESULT_FAILED:
				showExitDialog(POST_APP_RESULT_FAILED);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fsend_send_layout);

		isSendAppOK = true;
		mContext = this;
		
		// Registered so connectUnConnected can show the interruption dialog; detach() removes it.
		myFsendCtrl = FsendCtrl.getInstance();
		myFsendCtrl.addConnecterListeners(this);
		
		// The caller must supply a Bundle extra "selectedApp" that holds a parcelable list under
		// the same key.
		selectedAppList = getIntent().getBundleExtra("selectedApp").getParcelableArrayList("selectedApp");
		
		// Order matters. createAppInfo fills selectedAppInfos and sendCount before postAppInfos
		// sends them, and findID must set sendingGridView before setNumColumnByWidth uses it.
		createAppInfo();
		findID();
		setNumColumnByWidth();
		
		postAppInfos();// 发送应用列表到对方设备

		appTransferResultReciever = new AppTransferResultReciever();
		IntentFilter transferResultFilter = new IntentFilter(
				"com.talletia.modp.flashtransfer.receiver.action.APP_SEND_RESULT");
		// From Android 13 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(appTransferResultReciever, transferResultFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(appTransferResultReciever, transferResultFilter);
		}

	}

	/**
	 * 处理获取的应用信息，在界面上要被展示出来
	 */
	private void createAppInfo() {

		for (PackageInfo pakInfo : selectedAppList) {
			// Each record carries the APK source path, display label, package name, size and
			// version name.
			long appsize = SendUtils.getAppSizeFromPackageInfo(pakInfo);
			Applicationinfo appInfo = new Applicationinfo(
					pakInfo.applicationInfo.sourceDir,
					pakInfo.applicationInfo.loadLabel(
							mContext.getPackageManager()).toString(),
					pakInfo.applicationInfo.packageName, appsize,
					pakInfo.versionName);
			selectedAppInfos.add(appInfo);
		}
		
		// One result broadcast is expected per record.
		sendCount = selectedAppInfos.size();
	}
	
	/**
	 * 发送选中的应用信息
	 */
	private void postAppInfos() {
		Thread postAppThread = new Thread(new Runnable() {

			@Override
			public void run() {
				Userinfo info = new Userinfo(SendUtils.getUsername(),
						TransferUtil.getIMEI(mContext), getLocalIp(),
						TransferUtil.getDeviceUAInfo(),
						TransferUtil.getUserPicId(mContext),
						TransferUtil.getUserImsi(mContext),
						TransferUtil.getUserMac(mContext),
						TransferUtil.getClientType(mContext));
				// Targets the peer IP held by FsendCtrl, so connected user info must exist when
				// this thread runs.
				HttpClient hc = new HttpClient(FsendCtrl.getInstance()
						.getConnectUserinfo().getIp());
				boolean result = hc.postAppinfos(info, selectedAppInfos);
				Message message = new Message();
				// The boolean from postAppinfos picks which handler branch runs.
				message.what = result ? POST_APP_RESULT_SUCCESSED : POST_APP_RESULT_FAILED;
				message.obj = info;// 保存是为了send完成后，把我自己的history记录存储
				myHandler.sendMessage(message);
			}
		});
		postAppThread.start();
	}

	/**
	 * 获取本机ip
	 * @return
	 */
	private String getLocalIp() {
		try {
			// Walks every interface and address and returns the first one isReservedAddr accepts.
			// It returns an empty string if none qualifies or if listing the interfaces throws
			// SocketException.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!this.isReservedAddr(inetAddress)) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return "";
	}

	private boolean isReservedAddr(InetAddress inetAddr) {
		return inetAddr.isAnyLocalAddress() || inetAddr.isLinkLocalAddress()
				|| inetAddr.isLoopbackAddress()
				|| !inetAddr.getHostAddress().endsWith(".1");
	}

	private void findID() {
		backLayout = (RelativeLayout) findViewById(R.id.fsend_back_layout);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ignored while results are still pending.
				if (isSendEnd) {
					finish();
				}
			}

		});

		sendingGridView = (GridView) findViewById(R.id.fsend_Grid_view);

		// The adapter exists only for a non-empty list; otherwise the grid gets no adapter.
		if (selectedAppList != null && selectedAppList.size() > 0) {
			initAppState();
			sendingAppAdapter = new SendingAppAdapter(selectedAppList,
					mAllPackagesState, this);
			sendingGridView.setAdapter(sendingAppAdapter);
		}
		
		titleTextView = (TextView)findViewById(R.id.fsend_title);
		connectTextView = (TextView)findViewById(R.id.connect_state);
		connectTextView.setText(getString(R.string.app_sending_string));
		selfTextView = (TextView)findViewById(R.id.self_phone_type);
		selfTextView.setText(getString(R.string.phone_type)+SendUtils.getUsername());
		otherTextView = (TextView)findViewById(R.id.other_phone_type);
		// Also needs the connected peer's Userinfo to be non-null.
		otherTextView.setText(getString(R.string.phone_type)+FsendCtrl.getInstance().getConnectUserinfo().getName());
	}

	/**
	 * 将选中的进行初始化
	 */
	private void initAppState() {

		for (PackageInfo packInfo : selectedAppList) {
			// Every package starts in state 257.
			mAllPackagesState.put(packInfo, 257);
		}
	}

	/**
	 * 根据屏幕宽度设置GridView的列数
	 */
	private void setNumColumnByWidth() {

		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);

		int width = displaysMetrics.widthPixels;

		// Picks columns from the pixel width. For example, 320 gives 3 columns, 480 gives 4, and
		// 1080 gives 5.
		if (width <= 320) {
			sendingGridView.setNumColumns(3);
		} else if (width > 320 && width <= 640) {
			sendingGridView.setNumColumns(4);
		} else if (width > 640) {
			sendingGridView.setNumColumns(5);
		}
	}

	private void saveAndUpdateMyHistory(Userinfo myinfo) {
		if (myinfo == null || selectedAppInfos == null) {
			return;
		}
		
		// Writes one row per sent app, in selection order.
		for(int i = 0; i < selectedAppInfos.size(); i++) {
			saveMyHistoryToDB(myinfo, i);
		}
	}
	
	/**
	 * 将我发出的历史记录加入到数据库
	 * 和hisoty列表界面显示
	 * @param myinfo
	 * @param i
	 */
	private void saveMyHistoryToDB(Userinfo myinfo, int i) {
		// 存入数据库
		// sendName 发送者名字
		// receiverName 接收者名字
		// imageId 图片id
		// appName 应用名字
		// appSize 应用大小
		// appPath 应用地址
		// packageName 包名
		// isSender是否是发送者
		// send_date 发送日期
		if (FsendCtrl.getInstance().getConnectUserinfo() != null) {
			// Rows are written only while FsendCtrl still holds the peer's info; the sender is
			// this user and the receiver is the peer. isSender is true.
			History history = new History(SendUtils.getUsername(), FsendCtrl
					.getInstance().getConnectUserinfo().getName(), myinfo
					.getImageid(), selectedAppInfos.get(i).getAppname(),
					selectedAppInfos.get(i).getSize(), selectedAppInfos.get(i)
							.getApppath(), selectedAppInfos.get(i)
							.getPackagename(), null,
					SendUtils.getId(mContext),
					"", true, // isSender 是否是发送者
					false, SendUtils.getStringDate(), selectedAppInfos.get(i)
							.getVersionName());

			// The save path is set to the local APK source path, and the version name is set again
			// on the record.
			history.setAppSavePath(selectedAppInfos.get(i).getApppath());
			history.setAppVersionName(selectedAppInfos.get(i).getVersionName());

			HistoryRecordService histoyRecord = HistoryRecordService
					.getInstance(mContext);
			histoyRecord.insertHistoryRecord(history);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so -1 is passed to FloatWindowManager each time this screen comes
		// back.
		FloatWindowManager.setCurrentPage(-1, this, null);
	}

	/**
	 * 获取传输结果广播
	 * 
	 */
	public class AppTransferResultReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "message" extra is parsed into an Applicationinfo, and only its app name is
			// used.
			String message = intent.getStringExtra("message");
			Applicationinfo appInfo = TransferUtil.parseAppInfo(message);
			updateAppState(appInfo.getAppname());
			Message msg = myHandler.obtainMessage();
			msg.what = SEND_APP_END;
			msg.sendToTarget();
			
			// The receiver is registered without a handler, so onReceive runs on the main thread,
			// the same thread as myHandler. sendCount and isSendEnd therefore see no concurrent
			// access.
			sendCount--;
			
			// Only the exact step to zero ends the send; any extra broadcasts take the count below
			// zero without firing again.
			if(sendCount == 0) {
				isSendEnd = true;
				myHandler.sendEmptyMessage(ALL_APP_SEND_END);
			}
		}
	}

	/**
	 * 当一个应用被发送后，修改对应应用的状态
	 * 
	 * @param appName
	 */
	private void updateAppState(String appName) {

		// Matches by display label and stops at the first hit. If two apps share a label, only the
		// first one's state changes.
		for (PackageInfo packageInfo : selectedAppList) {
			if (packageInfo.applicationInfo.loadLabel(
					mContext.getPackageManager()).equals(appName)) {
				mAllPackagesState.put(packageInfo, 258);
				break;
			}
		}
	}

	@Override
	public void finish() {// 退出的时候，返回给上一层界面的应用，即传输过的，在界面更新
		// Always returns RESULT_OK with "frome_send" set to true, whatever the outcome.
		Intent i = new Intent();
		i.putExtra("frome_send", true);
		setResult(Activity.RESULT_OK, i);
		// Runs before super.finish, so the receiver is released here. The later onDestroy call
		// then finds it null and skips a second unregisterReceiver, which would throw
		// IllegalArgumentException.
		detach();
		
		super.finish();
	};

	@Override
	protected void onDestroy() {
		detach();
		super.onDestroy();
	}

	/** Detaches from FsendCtrl and the broadcast once, whether finish or destroy comes first. */
	private void detach() {
		// The receiver field doubles as the once-only flag.
		if (appTransferResultReciever != null) {
			myFsendCtrl.removeConnectListener(this);
			mContext.unregisterReceiver(appTransferResultReciever);
			appTransferResultReciever = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before the send ends, false is returned without calling super. The Activity's default
		// Back handling therefore never runs.
		if (isSendEnd) {
			return super.onKeyDown(keyCode, event);
		} else {
			return false;
		}
	}

	/**
	 * 当连接断开时会调用此方法
	 */
	@Override
	public void connectUnConnected() {
		// Called through FsendCtrl's listener when the peer connection drops.
		showExitDialog(CONNECT_INTERRUPTED);
	}

	
	/**
	 * 显示发送失败或连接中断的提示框
	 * @param type
	 */
	private void showExitDialog(int type) {
		View view = View.inflate(this, R.layout.fsend_dialog_layout, null);
		Button mImageViewNo = (Button) view.findViewById(R.id.button_no);
		Button mImageViewOk = (Button) view.findViewById(R.id.button_yes);
		TextView mTextView = (TextView) view.findViewById(R.id.show_toast_text);
		Dialog dialog = new Dialog(this, R.style.progressdialog);
		dialog.setContentView(view);
		// The dialog is not cancelable and its "no" button is hidden. The only way out is the
		// confirm button, which finishes the activity.
		dialog.setCancelable(false);
		mImageViewNo.setVisibility(View.GONE);
		switch (type) {
		case POST_APP_RESULT_FAILED:
			mTextView.setText("应用发送失败，请重新连接后分享");
			break;
		case CONNECT_INTERRUPTED:
			mTextView.setText("连接中断，请重新连接后分享");
			break;
		}

		mImageViewOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		dialog.show();
	}
}
