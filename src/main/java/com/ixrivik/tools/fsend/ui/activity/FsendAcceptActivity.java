/*
 * Receiver-side screen shown after this device joins a host's Wi-Fi. onCreate starts
 * IJettyService, registers two broadcast receivers and starts a thread that polls until Wi-Fi is
 * connected and the host answers a ping. It then checks the SSID against the "ssid" extra and
 * posts this device's Userinfo to the host, and the reply reaches the UI through mHandler.
 * USER_INFO broadcasts carrying an "offline" status stop the service, close Wi-Fi and show a
 * notice. APP_INFO broadcasts go to FsendCtrl's app listener or open FsendDownloadActivity. The
 * volatile exitUserInfoThread flag, set on leaving, stops the polling thread.
 */
package com.ixrivik.tools.fsend.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.tools.fsend.FsendCtrl;
import com.ixrivik.tools.fsend.SendUtils;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.talletia.modp.flashtransfer.http.HttpClient;
import com.talletia.modp.flashtransfer.model.Userinfo;
import com.talletia.modp.flashtransfer.service.IJettyService;
import com.talletia.modp.flashtransfer.util.TransferUtil;
import com.talletia.modp.flashtransfer.wifi.WifiAdmin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * \u4f20\u8f93\u8fde\u63a5\u4e4b\u540e\u7684\u754c\u9762
 */
public class FsendAcceptActivity extends Activity implements
        FsendCtrl.FsendConnectListener {

    private RelativeLayout backlayout = null;
    private ImageView connectImageView = null, otherImageView;
    private TextView selfTextView, otherTextView, connectState;
    private Thread updateConnectThread = null;
    /**
     * CONNECTION_IS_OK and CONNECTION_FAILED serve both as Handler message codes and as dialog
     * kinds; the three DISCONNECT codes only select the dialog text in showExitDialog.
     */
    private static final int CONNECTION_FAILED = 0x24;
    private static final int CONNECTION_IS_OK = 0x20;
    private static final int HOST_DISCONNECT = 0x21;
    private static final int SELF_DISCONNECT = 0x22;
    private static final int HOST_CALL_DISCONNECT = 0x23;
    private Context mContext = null;
    private FsendCtrl myFsendCtrl;
    /**
     * Written on the UI thread and read by the connect thread; volatile makes a set visible to the
     * thread's next check.
     */
    private volatile boolean exitUserInfoThread;
    private UserinfoReceiver userinforeceiver = null;
    private AppinfoReceiver appinforeceiver = null;
    private String connectSSID;

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views posted from the connect thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CONNECTION_IS_OK:
                    connectImageView
                            .setBackgroundResource(R.drawable.fsend_arrow_connect);
                    otherImageView
                            .setBackgroundResource(R.drawable.fsend_other_icon_small);
                    // The connected user can already be cleared by finish or by an offline
                    // broadcast, so the name is shown only when one is still set.
                    if (myFsendCtrl.getConnectUserinfo() != null) {
                        otherTextView.setText("手机型号\n"
                                + myFsendCtrl.getConnectUserinfo().getName());
                        otherTextView.setVisibility(View.VISIBLE);
                    }
                    connectState.setText(getString(R.string.connect_been_create));
                    break;
                case CONNECTION_FAILED:
                    showExitDialog(CONNECTION_FAILED);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fsend_accept_layout);
        // Receivers are registered on this application context, so onDestroy must unregister them
        // from the same context.
        mContext = getApplicationContext();
        myFsendCtrl = FsendCtrl.getInstance();
        // Paired with removeConnectListener in finish and onDestroy so FsendCtrl stops holding
        // this activity.
        myFsendCtrl.addConnecterListeners(this);
        connectSSID = getIntent().getStringExtra("ssid");
        // 如果json服务没有启动
        Intent intent = new Intent(mContext, IJettyService.class);
        // Matched by stopService in finish and in the offline broadcast handler.
        startService(intent);
        findId();
        registerReceiver();
        //登录对方系统，并获得对方的Userinfo
        updateConnect();
    }

    private void findId() {
        otherImageView = (ImageView) findViewById(R.id.image_icon_right);
        backlayout = (RelativeLayout) findViewById(R.id.fsend_back_layout);
        backlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //退出，断开连接
                showExitDialog(SELF_DISCONNECT);
            }
        });
        connectImageView = (ImageView) findViewById(R.id.transfer_image);
        selfTextView = (TextView) findViewById(R.id.self_phone_type);
        selfTextView.setText(getString(R.string.phone_type)
                + SendUtils.getUsername());
        otherTextView = (TextView) findViewById(R.id.other_phone_type);
        connectState = (TextView) findViewById(R.id.connect_state);
    }

    /**
     * 登录对方系统，并获得对方的Userinfo
     */
    private void updateConnect() {
        // Starts a new thread only when none exists or the previous one has ended; a call while
        // one is running does nothing.
        if (updateConnectThread == null || updateConnectThread.isAlive() == false) {
            updateConnectThread = new Thread() {
                public void run() {
                    WifiAdmin mWifiAdmin = WifiAdmin
                            .getInstance(mContext);
                    // Polls once per second until Wi-Fi reports connected (1) and the server
                    // address answers a ping. exitUserInfoThread, or an interrupt followed by the
                    // flag check, ends the wait early.
                    while (!(mWifiAdmin.isWifiContected(mContext) == 1 && mWifiAdmin
                            .pingHost(mWifiAdmin.getServerAddress()))) {
                        if (exitUserInfoThread) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Repeats the conditions because the loop may have ended through the exit flag
                    // rather than through a successful connection.
                    if ((!exitUserInfoThread)
                            && (mWifiAdmin.isWifiContected(mContext) == 1)
                            && mWifiAdmin.pingHost(mWifiAdmin.getServerAddress())) {
                        WifiManager wifiService = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiinfo = wifiService.getConnectionInfo();

                        // When the current network does not contain the expected SSID, nothing is
                        // posted and no message is sent, so the screen stays in its initial
                        // waiting state.
                        if (wifiinfo.getSSID().contains(connectSSID)) {
                            HttpClient httpclient = new HttpClient(
                                    mWifiAdmin.getServerAddress());
                            Userinfo info = new Userinfo(
                                    SendUtils.getUsername(),
                                    TransferUtil.getIMEI(mContext),
                                    mWifiAdmin.getLocalIpAddress(),
                                    TransferUtil.getDeviceUAInfo(),
                                    TransferUtil.getUserPicId(mContext),
                                    TransferUtil.getUserImsi(mContext),
                                    TransferUtil.getUserMac(mContext),
                                    TransferUtil.getClientType(mContext));
                            // Blocking request on this background thread; a null reply is treated
                            // as a failed connection.
                            Userinfo userinfo = httpclient.postUserinfo(info);
                            // Checked again after the blocking call so that a screen already
                            // leaving gets no result message.
                            if (!exitUserInfoThread) {
                                if (userinfo != null) {
                                    myFsendCtrl.setConnectUserinfo(userinfo);
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = CONNECTION_IS_OK;
                                    msg.sendToTarget();
                                } else {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = CONNECTION_FAILED;
                                    msg.sendToTarget();
                                    // do nothing except show connect fail dialog
                                }
                            }
                        }
                    }
                }
            };
            updateConnectThread.start();
        }
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        userinforeceiver = new UserinfoReceiver();
        IntentFilter filter = new IntentFilter("com.talletia.modp.flashtransfer.receiver.action.USER_INFO");
        registerLocalReceiver(userinforeceiver, filter);
        appinforeceiver = new AppinfoReceiver();
        IntentFilter newfilter = new IntentFilter("com.talletia.modp.flashtransfer.receiver.action.APP_INFO");
        registerLocalReceiver(appinforeceiver, newfilter);
    }

    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API level 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app;
        // older releases lack that overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void finish() {
        // The connected user is cleared here, before super.finish, so any later check of
        // getConnectUserinfo sees null.
        myFsendCtrl.setConnectUserinfo(null);
        myFsendCtrl.removeConnectListener(this);
        Intent intent = new Intent(mContext, IJettyService.class);
        stopService(intent);
        super.finish();

    }

    @Override
    protected void onDestroy() {
        // Stops the connect thread at its next check, at most about a second away while it sleeps
        // between polls.
        exitUserInfoThread = true;
        if (myFsendCtrl.getConnectUserinfo() != null) {
            myFsendCtrl.setConnectUserinfo(null);
        }
        myFsendCtrl.removeConnectListener(this);
        if (userinforeceiver != null) {
            mContext.unregisterReceiver(userinforeceiver);
        }
        if (appinforeceiver != null) {
            mContext.unregisterReceiver(appinforeceiver);
        }
        super.onDestroy();

    }

    /**
     * Required by FsendConnectListener; this screen takes no action on that callback.
     */
    @Override
    public void connectUnConnected() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so leaving always goes through the confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog(SELF_DISCONNECT);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示alert对话框
     *
     * @param showcancle 根据msg值不同显示的内容就不同
     */
    private void showExitDialog(int showcancle) {
        // Every kind ends with finish() when OK is pressed. For the host and failure kinds the No
        // button is hidden, leaving OK as the only choice.
        View view = View.inflate(this, R.layout.fsend_dialog_layout, null);
        Button mImageViewNo = (Button) view.findViewById(R.id.button_no);
        Button mImageViewOk = (Button) view.findViewById(R.id.button_yes);
        TextView mTextView = (TextView) view.findViewById(R.id.show_toast_text);
        final Dialog dialog = new Dialog(FsendAcceptActivity.this,
                R.style.progressdialog);
        dialog.setContentView(view);
        // The dialog cannot be dismissed with back, so it closes only through its buttons.
        dialog.setCancelable(false);
        switch (showcancle) {
            case SELF_DISCONNECT:
                mTextView.setText("您将中断此次传输");
                break;
            case HOST_DISCONNECT:
                mImageViewNo.setVisibility(View.GONE);
                mTextView.setText("主机中断连接");
                break;
            case HOST_CALL_DISCONNECT:
                mImageViewNo.setVisibility(View.GONE);
                mTextView.setText("主机正忙，稍后再连");
                break;
            case CONNECTION_FAILED:
                mImageViewNo.setVisibility(View.GONE);
                mTextView.setText("建立连接失败，请重新连接");
                break;
        }
        mImageViewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a self-initiated exit while connected tells the host; every other case just
                // finishes.
                if (myFsendCtrl.getConnectUserinfo() != null && showcancle == SELF_DISCONNECT) {
                    exitUserInfoThread = true;

                    // Wakes the connect thread from its sleep; it then finds exitUserInfoThread
                    // set and breaks out of its loop.
                    updateConnectThread.interrupt();
                    //断开与对方的连接
                    final String hostIp = myFsendCtrl.getConnectUserinfo().getIp();
                    new Thread() {
                        @Override
                        public void run() {
                            // Uses the host ip read on the UI thread, because finish() below
                            // clears the connected user. The 500 ms sleep on the UI thread runs before finish().
                            HttpClient hc = new HttpClient(hostIp);
                            WifiAdmin mWifiAdmin = WifiAdmin
                                    .getInstance(mContext);
                            Userinfo info = new Userinfo(
                                    SendUtils.getUsername(),
                                    TransferUtil.getIMEI(mContext),
                                    mWifiAdmin.getLocalIpAddress(),
                                    TransferUtil.getDeviceUAInfo(),
                                    TransferUtil.getUserPicId(mContext),
                                    TransferUtil.getUserImsi(mContext),
                                    TransferUtil.getUserMac(mContext),
                                    TransferUtil.getClientType(mContext));
                            // The offline notice is posted before Wi-Fi is dropped, while the host
                            // is still reachable.
                            hc.postUserinfoOffline(info);
                            WifiAdmin.getInstance(FsendAcceptActivity.this).disconnectWifi();
                        }
                    }.start();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every dialog kind, so OK always closes the screen.
                finish();
                dialog.dismiss();
            }
        });
        mImageViewNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancels the exit and keeps the connection and screen as they were.
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatWindowManager.setCurrentPage(-1, this, null);
    }

    /**
     * userinfo的接收广播
     */
    public class UserinfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // The broadcast is handled only when status is "offline" and a message is present; all
            // others are ignored.
            String message = bundle.getString("message");
            String status = bundle.getString("status");
            try {
                if (message != null && "offline".equals(status)) {
                    Intent serviceIntent = new Intent(mContext,
                            IJettyService.class);
                    // The server is stopped and Wi-Fi closed before the dialog appears, so the
                    // transfer has already ended whichever button is pressed.
                    stopService(serviceIntent);
                    WifiAdmin wifiadmin = WifiAdmin.getInstance(mContext);
                    //此处关闭wifi
                    wifiadmin.closeWifi();
                    Userinfo userinfo = TransferUtil.parseUserinfo(message);
                    // When the ip in the offline message equals this device's local ip, the "host
                    // busy" text is shown; otherwise the "host disconnected" text is shown.
                    if (userinfo.getIp().equals(wifiadmin.getLocalIpAddress())) {
                        showExitDialog(HOST_CALL_DISCONNECT);
                    } else {
                        showExitDialog(HOST_DISCONNECT);
                    }
                    if (myFsendCtrl.getConnectUserinfo() != null) {
                        myFsendCtrl.setConnectUserinfo(null);
                    }
                }
            } catch (Exception e) {
                // Parse failures and any other exception here are only printed, so no dialog
                // appears.
                e.printStackTrace();
            }
        }
    }

    public class AppinfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getExtras().getString("message");
            JSONObject messageObj;
            try {
                // The message is parsed only to check that it is valid JSON; a JSONException skips
                // it, and the raw string is what gets forwarded.
                messageObj = new JSONObject(message);
                if (messageObj != null) {
                    // When an app listener is registered, the message goes to FsendCtrl; otherwise
                    // FsendDownloadActivity opens with the message in the "appinfos" extra.
                    if (myFsendCtrl.getAppListener() != null) {
                        myFsendCtrl.notifyAppDownloadChange(message);
                    } else {
                        Intent i = new Intent();
                        i.putExtra("appinfos", message);
                        i.setClass(mContext, FsendDownloadActivity.class);
                        startActivity(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
