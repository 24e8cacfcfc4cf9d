/*
 * Drives the big floating panel: it shows mobile data usage, VPN details, the free-memory percent,
 * free disk space and an optional ad icon, and it offers quick toggles for Wi-Fi, mobile data,
 * brightness and the torch. Construction inflates the layout, binds the views and calls
 * refreshData, which fires asynchronous requests tagged with the flags 84, 89, 128 and 129. Their
 * results come back through callback, which fills the matching views. A broadcast receiver for
 * Wi-Fi and connectivity changes then keeps the toggle icons in sync and queries the flow figures
 * again. A single onClick handles every child click, launching activities, collapsing the panel to
 * the small window through FloatingWindowController, or shutting the floating feature down.
 */
package com.ixrivik.wobrowser.ui.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.AppPreferences;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.tools.sysinfo.DeviceInfo;
import com.ixrivik.tools.sysinfo.SysInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.FloatListResponse;
import com.ixrivik.wobrowser.bean.FloatWindowResponse;
import com.ixrivik.wobrowser.bean.FlowCoinResponse;
import com.ixrivik.wobrowser.bean.PhoneNumberResponse;
import com.ixrivik.wobrowser.bean.VPNDetail;
import com.ixrivik.wobrowser.component.CustomMemView;
import com.ixrivik.wobrowser.component.DiskInfoProvider;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.BeginActivity;
import com.ixrivik.wobrowser.ui.DummyNotificationUpgrade;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.NewSettingActivity;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.flow.FlowReport;
import com.ixrivik.wobrowser.ui.flow.FlowUtils;
import com.ixrivik.wobrowser.ui.waste.ClearWasteActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.appstore.common.tool.crypt.CryptUtil;

import java.util.List;

/**
 * Acts both as the click listener for all its child views and as the IAndroidQuery sink for every
 * request it sends, so both onClick and callback dispatch on an id or flag.
 */
public class FloatWindowView2 extends LinearLayout implements View.OnClickListener,
        IAndroidQuery {
    /**
     * 记录大悬浮窗的宽度
     */
    public static int bigWindowWidth;

    /**
     * 记录大悬浮窗口的高度
     */
    public static int bigWindowHeight;

    public static FlowReport flowCoinPanel = null;

    private ImageView wifiImage;
    private ImageView dataImage;
    private ImageView brightnessImage;
    private ImageView torchImage;
    private ImageView closeImage;

    private ImageView normalFlowRefresh = null;
    private ImageView vpnFlowRefresh = null;
    private TextView remainFlowLabel = null;
    private TextView remainFlowNumber = null;
    private TextView remainFlowTitle = null;
    private TextView remainDiskTitle = null;
    private LinearLayout dialogLayout;
    private LinearLayout simpleLayout;
    private LinearLayout rashLayout;

    private LinearLayout vpnLayout = null;
    private RelativeLayout officialLayout = null;
    private TextView vpnRemainFlow = null;
    private TextView vpnRemainFlowNumber = null;

    private FloatTextView remainMemoryPercent = null;
    private TextView remainMemoryClean = null;
    private TextView remainDiskNumber = null;
    private TextView remainDiskClean = null;

    private ImageView adverImage = null;

    /**
     * Stays "0" until a successful flag 129 response stores the number returned for the logged-in
     * account.
     */
    private String phoneNumber = "0";
    private String cachedDetail;

    /**
     * Latest ad list from a flag 84 response; the ad click listener reads element 0 from this
     * field at click time, not at the time the listener was set.
     */
    private List<FloatWindowResponse> floatWindows;

    /**
     * Read once from the IMEI in the constructor and sent with every VPN detail request.
     */
    private String deviceId;
    /**
     * Read from the IMSI again on every refreshData, so a SIM change is picked up on the next
     * refresh before the VPN request uses it.
     */
    private String deviceCode;
    /**
     * Holds the response code of the most recent float-detail (flag 84) reply, whether or not it
     * succeeded.
     */
    private int lastResponseCode = -1;

    private Context context;

    /**
     * 初始化悬浮窗视图
     *
     * @param context
     */
    public FloatWindowView2(Context context) {
        super(context);
        this.context = context;
        // Inflating into this view must come before bindViews, because every findViewById there
        // looks up children of this layout.
        LayoutInflater.from(context).inflate(R.layout.float_window_big_new,
                this);
        // deviceId has to be set before refreshData, since the VPN detail request issued from
        // there sends it.
        deviceId = SysInfo.getImei(context);
        bindViews();
        refreshData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered only after the views are bound, because onReceive writes to
        // wifiImage and dataImage and calls refreshFlowInfo.
        context.registerReceiver(wifiReceiver, intentFilter);
    }

    /**
     * Unregisters the receiver from the constructor and nulls the field, so a second call does
     * nothing; call this when the view is discarded.
     */
    public void release() {
        if (wifiReceiver != null) {
            context.unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    /**
     * Fills the flow number from a flag 89 result: a null response shows "0M"; a China Unicom SIM
     * shows the remaining flow, other operators show the used flow; an empty value also falls back
     * to "0M", otherwise UiHelper.formatFlow formats it.
     */
    private void showFlowCoin(FlowCoinResponse flowCoinResponse) {
        if (flowCoinResponse == null) {
            remainFlowNumber.setText("0M");
            return;
        }

        String usedFlow = flowCoinResponse.getUsedFlow();
        String remainFlow = flowCoinResponse.getRemainFlow();
        String str_flow_remain = "";
        String phoneType = SysInfo.getSimOperatorType(context);
        // The operator type picks which field is shown, matching the label that refreshFlowInfo
        // sets for non-Unicom SIMs ("used flow").
        if (phoneType == "CHINA UNICOM") {//联通
            str_flow_remain = (remainFlow == null || TextUtils.isEmpty(remainFlow) ? "0M"
                    : UiHelper.formatFlow(remainFlow));
        } else {//移动及电信
            str_flow_remain = (usedFlow == null || TextUtils.isEmpty(usedFlow) ? "0M"
                    : UiHelper.formatFlow(usedFlow));
        }
        remainFlowNumber.setText(str_flow_remain);
    }

    /**
     * 获取说的流量
     */
    private void refreshFlowInfo() {
        // Decides what the flow area shows from login state and operator, then starts the matching
        // asynchronous requests; results land in callback under the same flags. It runs from
        // refreshData and again on every connectivity broadcast.
        int type = FlowUtils.getNetworkType(context);
        //用户已登录
        if (!TextUtils.isEmpty(UiHelper.getUserAccount(context))) {
            String phoneType = SysInfo.getSimOperatorType(context);
            if (phoneType == "CHINA UNICOM") {//联通
                // For a Unicom SIM only the phone number is requested (flag 129); the flow label
                // and refresh-button visibility are left as they were.
                ShareModuleLogic.requestPhoneNumber(129,
                        UiHelper.getUserId(context), UiHelper.getUserAccount(context), this);
            } else {
                // For other operators every network type currently gets the same setup: the
                // used-flow label, the official layout hidden, and only the normal refresh button
                // shown.
                if (type == 1) {
                    remainFlowLabel.setText("已用流量");
                    officialLayout.setVisibility(View.INVISIBLE);
                    normalFlowRefresh.setVisibility(View.VISIBLE);
                    vpnFlowRefresh.setVisibility(View.INVISIBLE);
                } else if (type == 2) {
                    remainFlowLabel.setText("已用流量");
                    officialLayout.setVisibility(View.INVISIBLE);
                    normalFlowRefresh.setVisibility(View.VISIBLE);
                    vpnFlowRefresh.setVisibility(View.INVISIBLE);
                } else {
                    remainFlowLabel.setText("已用流量");
                    officialLayout.setVisibility(View.INVISIBLE);
                    normalFlowRefresh.setVisibility(View.VISIBLE);
                    vpnFlowRefresh.setVisibility(View.INVISIBLE);
                }
                // The VPN detail is requested with the real user id when logged in; the guest
                // branch below sends the application's guest user id instead.
                ShareModuleLogic.requestVPNDetail(128, "0", "0",
                        UiHelper.getUserId(context), deviceCode, deviceId, this);

            }
            // Every logged-in user, whatever the operator, also gets the flow request (flag 89)
            // with the account encrypted by CryptUtil; the placeholder text set next stays until
            // the callback replaces it.
            ShareModuleLogic.requestFlowData(89,
                    CryptUtil.encryptBy3DesAndBase64(UiHelper.getUserAccount(context), "CRYPT_KEY_PLACEHOLDER"),
                    this);
            remainFlowNumber.setText("正在查询");
        } else {
            // When nobody is logged in, the panel asks the user to log in and hides all three
            // flow-related controls, whatever the network type.
            if (type == 1) {
                remainFlowLabel.setText("流量统计数据");
                remainFlowNumber.setText("登录后显示");
                officialLayout.setVisibility(View.INVISIBLE);
                normalFlowRefresh.setVisibility(View.INVISIBLE);
                vpnFlowRefresh.setVisibility(View.INVISIBLE);
            } else if (type == 2) {
                remainFlowLabel.setText("流量统计数据");
                remainFlowNumber.setText("登录后显示");
                officialLayout.setVisibility(View.INVISIBLE);
                normalFlowRefresh.setVisibility(View.INVISIBLE);
                vpnFlowRefresh.setVisibility(View.INVISIBLE);
            } else {
                remainFlowLabel.setText("流量统计数据");
                remainFlowNumber.setText("登录后显示");
                officialLayout.setVisibility(View.INVISIBLE);
                normalFlowRefresh.setVisibility(View.INVISIBLE);
                vpnFlowRefresh.setVisibility(View.INVISIBLE);
            }
            ShareModuleLogic.requestVPNDetail(128, "0", "0",
                    MyApplication.getInstance().getGuestUserId(), deviceCode, deviceId,
                    this);
        }
    }

    /**
     * 刷新
     */
    public void refreshData() {

        // Resets the stored brightness on each refresh.
        lastBrightness = -1;

        // Refreshes deviceCode before refreshFlowInfo, because the VPN request made there sends
        // it.
        deviceCode = SysInfo.getImsi(context);

        // refresh flow info
        refreshFlowInfo();

        // Shows the cached ad icon URL right away, so the icon appears before the flag 84 request
        // at the end of this method returns; that response may replace or hide it.
        if (AppPreferences.getFloatAdverIconUrl() != null
                && !TextUtils.isEmpty(AppPreferences.getFloatAdverIconUrl())) {
            adverImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    AppPreferences.getFloatAdverIconUrl(), adverImage,
                    MyApplication.getInstance().getImageOptions());
        } else {
            adverImage.setVisibility(View.GONE);
        }

        // 剩余磁盘空间
        remainDiskNumber.setText(CustomMemView.formatMemSize(DiskInfoProvider.getAvailableSize()));
        // Memory and disk figures are read synchronously here, unlike the flow figures, which
        // arrive later through callback.
        remainMemoryPercent.setText(CustomMemView.getRemainMemPercent(this.context)
                + "%");

        // data
        dataImage.setImageResource(UiHelper.isMobileDataEnabled() ? R.drawable.data
                : R.drawable.data_unselect);

        // brightness
        int brig = UiHelper.getScreenBrightness();
        // A brightness of -1 means the level could not be read, so the button is disabled and
        // greyed out; the brightness click case uses the same check.
        if (brig != -1) {
            brightnessImage.setEnabled(true);
            brightnessImage.setImageResource(R.drawable.brightness);
        } else {
            brightnessImage.setEnabled(false);
            brightnessImage.setImageResource(R.drawable.brightness_unselect);
        }

        // Asks for the float-window ad list (flag 84); callback uses it to update the ad icon, its
        // cached URL and its click target.
        ShareModuleLogic.requestFloatDetail(84, 1, this);

    }

    /**
     * 绑定页面元素
     */
    private void bindViews() {
        // Looks up every child view and points all the clickable ones at this one onClick, so
        // adding a new clickable view needs both a listener here and a case in onClick.
        vpnLayout = (LinearLayout) findViewById(R.id.vpn_layout);
        officialLayout = (RelativeLayout) findViewById(R.id.official_layout);
        normalFlowRefresh = (ImageView) findViewById(R.id.normal_flow_refresh);
        vpnFlowRefresh = (ImageView) findViewById(R.id.vpn_flow_refresh);
        remainFlowNumber = (TextView) findViewById(R.id.remain_flow_number);
        vpnRemainFlow = (TextView) findViewById(R.id.vpn_remain_flow);
        vpnRemainFlowNumber = (TextView) findViewById(R.id.vpn_remain_flow_number);
        simpleLayout = (LinearLayout) findViewById(R.id.simplelayout);
        rashLayout = (LinearLayout) findViewById(R.id.rashlayout);

        remainMemoryPercent = (FloatTextView) findViewById(R.id.remain_memory_percent);
        remainMemoryClean = (TextView) findViewById(R.id.remain_memory_clean);
        remainDiskNumber = (TextView) findViewById(R.id.remain_disk_number);
        remainDiskClean = (TextView) findViewById(R.id.remain_disk_clean);
        adverImage = (ImageView) findViewById(R.id.adver_img);

        normalFlowRefresh.setOnClickListener(this);
        vpnFlowRefresh.setOnClickListener(this);
        vpnLayout.setOnClickListener(this);
        simpleLayout.setOnClickListener(this);
        rashLayout.setOnClickListener(this);

        remainMemoryClean.setOnClickListener(this);
        remainDiskClean.setOnClickListener(this);

        // The container's size is taken from its declared layout params, not from a measured size,
        // so it is available before the first layout pass.
        View rightContainer = findViewById(R.id.big_window_llayout);

        bigWindowWidth = rightContainer.getLayoutParams().width;
        bigWindowHeight = rightContainer.getLayoutParams().height;
        wifiImage = (ImageView) findViewById(R.id.wifi);
        dataImage = (ImageView) findViewById(R.id.data);
        brightnessImage = (ImageView) findViewById(R.id.brightness);
        torchImage = (ImageView) findViewById(R.id.torch);
        closeImage = (ImageView) findViewById(R.id.float_close);
        remainFlowLabel = (TextView) findViewById(R.id.remain_flow);
        dialogLayout = (LinearLayout) findViewById(R.id.float_dialog_layout);
        Button okBtn = (Button) findViewById(R.id.float_dialog_ok);
        Button cancelBtn = (Button) findViewById(R.id.float_dialog_cancel);
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        wifiImage.setOnClickListener(this);
        dataImage.setOnClickListener(this);
        brightnessImage.setOnClickListener(this);
        torchImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        dialogLayout.setOnClickListener(this);
        rightContainer.setOnClickListener(this);
        // The whole layout gets this listener too, so a tap on the panel background also reaches
        // onClick, where the main_layout case ignores it.
        findViewById(R.id.main_layout).setOnClickListener(this);
        // Only the initial Wi-Fi icon is set here; later changes come from the receiver's Wi-Fi
        // state broadcasts.
        wifiImage
                .setImageResource(UiHelper.isWifiEnabled() ? R.drawable.float_wifi
                        : R.drawable.float_wifi_unselect);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any back key event, down or up, hides the dialog and swaps the big window for the small
        // one; returning true stops the event from going further.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dialogLayout.setVisibility(View.INVISIBLE);
            FloatingWindowController.removeBigWindow(getContext());
            FloatingWindowController.showSmallWindow(getContext());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hides the close-confirmation dialog and restores the normal close icon, as the outside-click
     * branch of onClick does.
     */
    public void hideDialog() {
        dialogLayout.setVisibility(View.INVISIBLE);
        closeImage.setImageResource(R.drawable.close);
    }

    @Override
    public void onClick(View v) {
        // While the close-confirmation dialog is open, any click except on the dialog area or its
        // OK button just dismisses it and restores the close icon; the switch below is not
        // reached.
        if (dialogLayout.getVisibility() == View.VISIBLE
                && v.getId() != R.id.float_dialog_layout && v.getId() != R.id.float_dialog_ok) {
            dialogLayout.setVisibility(View.INVISIBLE);
            closeImage.setImageResource(R.drawable.close);
            return;
        }
        switch (v.getId()) {
            // Opens MainActivity when the app is already running, after recording update
            // notification 16, and opens BeginActivity otherwise.
            case R.id.remain_flow_layout:
                FloatingWindowController.removeBigWindow(context);
                if (MyApplication.getInstance().isAppRunning()) {
                    MyApplication.getInstance().setUpdateNotification(16);
                    Intent intent = new Intent(context,
                            MainActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                    // Activity; every launch in this method sets it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Intent intent_flow = new Intent(
                            context, BeginActivity.class);
                    intent_flow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent_flow);
                }

                PushLogReporter.reportClickEvent("clickEvent00111");
                break;
            // The trash area, the rash layout and the disk clean button share one path: they go to
            // ClearWasteActivity if the app is running, otherwise through DummyNotificationUpgrade
            // with notification code 19 set both globally and as an extra.
            case R.id.trash_layout:
            case R.id.rashlayout:
            case R.id.remain_disk_clean:
                FloatingWindowController.removeBigWindow(context);
                if (MyApplication.getInstance().isAppRunning()) {
                    Intent intentf = new Intent(
                            context, ClearWasteActivity.class);
                    intentf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentf);
                } else {
                    MyApplication.getInstance().setUpdateNotification(19);
                    Intent dummyIntent = new Intent(context,
                            DummyNotificationUpgrade.class);
                    dummyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    dummyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dummyIntent.putExtra("updateNotification", 19);
                    context.startActivity(dummyIntent);
                }
                PushLogReporter.reportClickEvent("clickEvent00112");
                break;
            // Only Wi-Fi is switched here; the icon changes when the receiver gets the resulting
            // Wi-Fi state broadcast.
            case R.id.wifi:
                if (UiHelper.isWifiEnabled()) {
                    UiHelper.setWifiEnabled(false);
                } else {
                    UiHelper.setWifiEnabled(true);
                }
                PushLogReporter.reportClickEvent("clickEvent00115",
                        "WIFI");
                break;
            // The data icon is updated at once here, and again by the receiver on the connectivity
            // broadcast that follows.
            case R.id.data:
                if (UiHelper.isMobileDataEnabled()) {
                    UiHelper.setMobileDataEnabled(false);
                    dataImage.setImageResource(R.drawable.data_unselect);
                } else {
                    UiHelper.setMobileDataEnabled(true);
                    dataImage.setImageResource(R.drawable.data);
                }
                PushLogReporter.reportClickEvent("clickEvent00115",
                        "数据");
                break;
            case R.id.brightness:
                int brig = UiHelper.getScreenBrightness();
                if (brig != -1) {
                    // Brightness steps up by 50 until it nears the top, then wraps: 180 becomes
                    // 230, 230 becomes 255, 255 becomes 20; the toast uses integer math, so 230
                    // shows 90% (23000/255), 255 shows 100% and 20 shows 7%.
                    int target = 0;
                    if (brig <= 205) {
                        target = brig + 50;
                    } else if (brig < 255) {
                        target = 255;
                    } else {
                        target = 20;
                    }
                    UiHelper.setScreenBrightness(target);
                    Toast.makeText(context,
                            "屏幕亮度" + (100 * target / 255) + "%",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "无法调节亮度",
                            Toast.LENGTH_LONG).show();
                }
                PushLogReporter.reportClickEvent("clickEvent00115",
                        "亮度");
                break;
            case R.id.torch:
                // The torch icon follows the state toggleTorch returns rather than the state
                // before the click.
                boolean enable = UiHelper.toggleTorch(context);
                torchImage.setImageResource(enable ? R.drawable.torch
                        : R.drawable.torch_unselect);
                PushLogReporter.reportClickEvent("clickEvent00115",
                        "手电筒");
                break;
            // Unlike the flow case, the big window is removed after the activity is started.
            case R.id.settings:
                if (MyApplication.getInstance().isAppRunning()) {
                    Intent intentf = new Intent(
                            context, NewSettingActivity.class);
                    intentf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentf);
                } else {
                    Intent intent_flow = new Intent(
                            context, BeginActivity.class);
                    intent_flow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent_flow);
                }
                FloatingWindowController.removeBigWindow(context);
                PushLogReporter.reportClickEvent("clickEvent00115",
                        "隐藏");
                break;
            // Toggles the close-confirmation dialog and swaps the close icon to match its state.
            case R.id.float_close:
                if (dialogLayout.getVisibility() == View.VISIBLE) {
                    dialogLayout.setVisibility(View.INVISIBLE);
                    closeImage.setImageResource(R.drawable.close);
                } else {
                    dialogLayout.setVisibility(View.VISIBLE);
                    closeImage.setImageResource(R.drawable.close_unselect);
                }
                PushLogReporter.reportClickEvent("clickEvent00115");
                break;
            // Confirming close shuts the floating feature down: it clears the shown flags, saves
            // the visibility setting as false, stops FloatWindowService, broadcasts CLOSE_FLOAT
            // and removes both windows.
            case R.id.float_dialog_layout:
            case R.id.float_dialog_ok:
                UiHelper.onFloatWindowClosed();
                context.unregisterReceiver(wifiReceiver);
                DeviceInfo.setFloatWindowShown(false);
                AppPreferences.setSettingFlag(
                        "float_window_visiable", false);
                MyApplication.getInstance().stopService(
                        new Intent(MyApplication.getInstance(),
                                FloatWindowService.class));
                Intent intent = new Intent();
                intent.setAction("com.ixrivik.wobrowser.ui.CLOSE_FLOAT");
                context.sendBroadcast(intent);
                FloatingWindowController.removeSmallWindow(context);
                FloatingWindowController.removeBigWindow(context);
                PushLogReporter.reportClickEvent("clickEvent00121");
                break;
            case R.id.float_dialog_cancel:
                dialogLayout.setVisibility(View.INVISIBLE);
                break;
            // Repeats the flag 89 flow request that refreshFlowInfo makes; the "querying" text
            // stays until callback calls showFlowCoin.
            case R.id.normal_flow_refresh:
                ShareModuleLogic.requestFlowData(89,
                        CryptUtil.encryptBy3DesAndBase64(
                                UiHelper.getUserAccount(context),
                                "CRYPT_KEY_PLACEHOLDER"), this);
                remainFlowNumber.setText("正在查询");
                break;
            case R.id.vpn_flow_refresh:
                vpnRemainFlowNumber.setText("正在查询");
                break;
            // Opens MainActivity on top of any existing instance with notification code 16 set
            // globally and 25 passed as the extra.
            case R.id.vpn_layout:
                MyApplication.getInstance().setUpdateNotification(16);
                Intent intent1 = new Intent(context,
                        MainActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("updateNotification", 25);
                context.startActivity(intent1);
                break;
            // The memory area and its clean button both hand off to the memory percent view's
            // cleaning.
            case R.id.simplelayout:
            case R.id.remain_memory_clean:
                remainMemoryPercent.startCleaning();
                break;
            case R.id.big_window_rlayout:
            case R.id.remain_flow:
            case R.id.main_layout:
                break;
            // Any clicked view without its own case collapses the big panel back to the small
            // window.
            default:
                FloatingWindowController.removeBigWindow(context);
                FloatingWindowController.showSmallWindow(context);
        }
    }

    private int lastBrightness = -1;

    @Override
    public void callback(AbstractHttpResponse resolver) {
        if (resolver != null) {
            switch (resolver.getRequestFlag()) {

                case 89:
                    // Any failure or wrong result type on the flow request still calls
                    // showFlowCoin with null, so the "querying" text is replaced by "0M".
                    if (resolver.getResponseCode() == 1) {
                        if (resolver.getRetObj() instanceof FlowCoinResponse) {
                            showFlowCoin((FlowCoinResponse) resolver.getRetObj());
                        } else {
                            showFlowCoin(null);
                        }
                    } else {
                        showFlowCoin(null);
                    }

                    break;
                case 128:
                    // On a failed or empty VPN response the VPN texts keep what they showed
                    // before.
                    if (resolver.getResponseCode() == 1) {
                        if (resolver.getRetObj() != null
                                && resolver.getRetObj() instanceof VPNDetail) {
                            VPNDetail vpnResponse = (VPNDetail) resolver
                                    .getRetObj();
                            vpnRemainFlow.setText(vpnResponse.getFirstDesc());
                            vpnRemainFlowNumber.setText(vpnResponse
                                    .getSecondDesc());
                        }
                    }
                    break;

                // 获取悬浮窗信息
                case 84:

                    // A failed ad-list response leaves the ad icon and the cached URL untouched;
                    // only success updates them.
                    if (resolver.getResponseCode() == 1) {

                        if (resolver.getRetObj() instanceof FloatListResponse) {
                            FloatListResponse floatListResponse = (FloatListResponse) resolver
                                    .getRetObj();
                            floatWindows = (List<FloatWindowResponse>) floatListResponse
                                    .getList();
                            if (floatWindows != null
                                    && floatWindows.size() != 0) {
                                // Only the first entry of the list is used: its icon URL is shown
                                // and cached for the next refreshData, or the icon is hidden and
                                // the cache cleared when the URL is empty.
                                if (!TextUtils.isEmpty(floatWindows.get(0)
                                        .getIconURL())) {
                                    adverImage.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(
                                            floatWindows.get(0).getIconURL(),
                                            adverImage,
                                            MyApplication.getInstance().getImageOptions());
                                    AppPreferences.setFloatAdverIconUrl(floatWindows
                                            .get(0).getIconURL());
                                } else {
                                    adverImage.setVisibility(View.GONE);
                                    AppPreferences.setFloatAdverIconUrl("");
                                }
                                // A new click listener replaces the previous one on each
                                // successful response, so the ad tap always follows the newest
                                // list.
                                adverImage
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                String linkUrl = floatWindows.get(0).getLinkURL();
                                                // A running app opens the link in WebviewActivity
                                                // after UiHelper.buildLinkUrl rewrites it; otherwise
                                                // the raw link and notification code 17 are stored
                                                // globally and DummyNotificationUpgrade is started
                                                // with the same code.
                                                if (MyApplication.getInstance().isAppRunning()) {
                                                    Intent intent = new Intent(context, WebviewActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.setData(Uri.parse(UiHelper.buildLinkUrl(linkUrl, context)));
                                                    context.startActivity(intent);
                                                } else {
                                                    MyApplication.getInstance().setUpdateNotification(17);
                                                    MyApplication.getInstance().setUpdateUrl(linkUrl);
                                                    Intent intent = new Intent(context, DummyNotificationUpgrade.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("updateNotification", 17);
                                                    context.startActivity(intent);
                                                }
                                                PushLogReporter.reportClickEvent("clickEvent00195");
                                            }
                                        });
                            } else {
                                // An empty or missing list, or a result of the wrong type, hides
                                // the icon and clears the cached URL, so the next refreshData does
                                // not show a stale ad.
                                adverImage.setVisibility(View.GONE);
                                AppPreferences.setFloatAdverIconUrl("");
                            }
                        } else {
                            adverImage.setVisibility(View.GONE);
                            AppPreferences.setFloatAdverIconUrl("");
                        }
                    }
                    // Recorded for every flag 84 response, whether or not it succeeded.
                    lastResponseCode = resolver.getResponseCode();
                    break;
                case 129:
                    if (resolver.getResponseCode() == 1) {
                        if (resolver.getRetObj() != null
                                && resolver.getRetObj() instanceof PhoneNumberResponse) {
                            PhoneNumberResponse phoneResponse = (PhoneNumberResponse) resolver
                                    .getRetObj();
                            phoneNumber = phoneResponse.getPhoneNum();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the toggle icons in step with system state and re-queries the flow on each
     * connectivity change; it is registered in the constructor and removed by release.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra reads as 0, which matches neither branch below, so only the
                // fully enabled or fully disabled states change the Wi-Fi icon.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        0);
                if (WifiManager.WIFI_STATE_ENABLED == wifiState) {
                    wifiImage.setImageResource(R.drawable.float_wifi);
                } else if (WifiManager.WIFI_STATE_DISABLED == wifiState) {
                    wifiImage.setImageResource(R.drawable.float_wifi_unselect);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

                // A connectivity change can come from the data toggle or from outside, so the data
                // icon is re-read and refreshFlowInfo starts new flow and VPN requests.
                dataImage.setImageResource(UiHelper.isMobileDataEnabled() ? R.drawable.data
                        : R.drawable.data_unselect);

                refreshFlowInfo();
            }

        }
    };

}
