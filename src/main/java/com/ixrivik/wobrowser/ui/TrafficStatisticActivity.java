/*
 * Shows the user's data-plan status: it asks the server for the user's package information and
 * then shows either a free-trial panel or a monthly-plan panel with the traffic left. setUpView
 * binds the views, sends the first query and starts a spinning placeholder image. The query's
 * callback stores the response in mResponse and passes it to handlerMsg, which stops the spinner
 * and fills in the panel. For a monthly plan, handlerMsg calls trafficControll, which adds locally
 * counted traffic to the server's figure and uploads the new total. The saved response is stored
 * on recreation and shown again without a new request.
 */
package com.ixrivik.wobrowser.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.callback.UserPackageInfoCallback;
import com.ixrivik.wobrowser.base.BaseActivity;
import com.ixrivik.wobrowser.bean.QueryUserPackageInfoRequest;
import com.ixrivik.wobrowser.bean.QueryUserPackageInfoResponse;
import com.ixrivik.wobrowser.manager.AccountManager;
import com.ixrivik.wobrowser.okhttp.api.ApiClient;
import com.ixrivik.wobrowser.utils.CipherUtils;
import com.ixrivik.wobrowser.utils.CommonUtils;
import com.ixrivik.wobrowser.utils.DeviceUtils2;
import com.ixrivik.wobrowser.utils.PreferenceStore;
import com.ixrivik.wobrowser.utils.StoragePathUtils;
import com.ixrivik.wobrowser.utils.TrafficReporter;

import okhttp3.Call;

public class TrafficStatisticActivity extends BaseActivity implements View.OnClickListener {
    private TextView unsubscribeViewTv;
    private TextView instructions;
    private TextView customerLine;
    private ImageView bottomImg;
    private ImageView back;
    private RelativeLayout freeLayout;
    private RelativeLayout unFreeLayout;
    /**
     * Last response from the server. It is written only by the query callback, saved in both
     * onSaveInstanceState overloads and read back in onRestoreInstanceState.
     */
    private QueryUserPackageInfoResponse mResponse;
    private final int INITIAL_STATUS = 0;
    private final int NORMAL_STATUS = 1;
    private final int CLEAR_CACHE = 2;
    private final int CLOSED_MOBILE = 3;
    private final int UPLOAD_FAILED = 4;
    private TextView trafficFreeTotal;
    private TextView trafficUnFreeTotal;
    private TextView wifiWarn;
    private View descripeText;
    private long uploadTotalTraffic;//累计已用流量

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The views must be bound first, because handlerMsg and startAnimation use them. The first
     * query is attempt number 1, which sets how many timeout retries onError still allows.
     */
    protected void setUpView() {
        loadXMLResources();
        QueryUserPackageInfo(1);
        startAnimation();
    }

    /**
     * 意外情况ui状态保存，跟恢复
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // mResponse may still be null if no reply has arrived; onRestoreInstanceState then finds
        // nothing to show.
        outState.putSerializable("response", mResponse);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the last response for the normal (non-persistable) recreation path as well.
        outState.putSerializable("response", mResponse);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only a non-null value of the right type is shown again, so a null or foreign entry
        // leaves the screen in its loading state.
        if (null != savedInstanceState.getSerializable("response") &&
                savedInstanceState.getSerializable("response") instanceof QueryUserPackageInfoResponse) {
            mResponse = (QueryUserPackageInfoResponse) savedInstanceState.getSerializable("response");
            // Redraws the saved result without a network call. This needs the view fields from
            // loadXMLResources to be bound already.
            handlerMsg(mResponse);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_traffic_statistics;
    }


    private void loadXMLResources() {
        unsubscribeViewTv = (TextView) findViewById(R.id.activity_traffic_statistics_unsubscribe_text);
        instructions = (TextView) findViewById(R.id.activity_traffic_statistics_help_instructions);
        customerLine = (TextView) findViewById(R.id.activity_traffic_statistics_customer_line);
        back = (ImageView) findViewById(R.id.activity_traffic_statistics_back);
        trafficFreeTotal = (TextView) findViewById(R.id.activity_traffic_statistics_free_total);
        trafficUnFreeTotal = (TextView) findViewById(R.id.activity_traffic_statistics_unfree_total);
        freeLayout = (RelativeLayout) findViewById(R.id.activity_traffic_statistics_free);
        unFreeLayout = (RelativeLayout) findViewById(R.id.activity_traffic_statistics_unfree);
        bottomImg = (ImageView) findViewById(R.id.activity_traffic_statistics_bottom_img);
        wifiWarn = (TextView) findViewById(R.id.activity_traffic_statistics_wifi_warn);
        descripeText = findViewById(R.id.activity_traffic_statistics_bottom_text);
        unsubscribeViewTv.setOnClickListener(this);
        instructions.setOnClickListener(this);
        customerLine.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View arg0) {
        // Both web pages pass their URL through StoragePathUtils.buildRequestUrl before
        // CommonUtils.openWebView shows them.
        switch (arg0.getId()) {
            case R.id.activity_traffic_statistics_back:
                finish();
                break;
            case R.id.activity_traffic_statistics_unsubscribe_text:
                String url2 = "http://sales.store.example:8081/activity/vpn/free/plan/6/cancel.html?channel=32264";
                CommonUtils.openWebView(TrafficStatisticActivity.this, StoragePathUtils.buildRequestUrl(url2), "退订");
                break;
            case R.id.activity_traffic_statistics_help_instructions:
                CommonUtils.openWebView(TrafficStatisticActivity.this,
                        StoragePathUtils.buildRequestUrl("http://sales.store.example:8081/activity/vpn/free/plan/6/help.html"),
                        getString(R.string.help));
                break;
            case R.id.activity_traffic_statistics_customer_line:
                // ACTION_DIAL only fills the number into the dialer and places no call, so it
                // needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    private void startAnimation() {
        // Pivot values of 0.5 relative to the view itself make the image spin around its own
        // centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 1700 ms at constant speed, repeated until handlerMsg calls
        // clearAnimation.
        rotateAnimation.setDuration(1700);
        LinearInterpolator lnt = new LinearInterpolator();
        rotateAnimation.setInterpolator(lnt);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        bottomImg.setAnimation(rotateAnimation);
        bottomImg.startAnimation(rotateAnimation);
    }

    /**
     * Sends one package-info query. time is the attempt number, starting at 1 from setUpView.
     */
    public void QueryUserPackageInfo(final int time) {
        try {
            QueryUserPackageInfoRequest requestParameter = new QueryUserPackageInfoRequest();
            requestParameter.setChannel("1");
            requestParameter.setKey("GetFlowInfo");
            String keyStr = "REPLACE_WITH_KEY";
            // The login name is sent only in encrypted form, under the key held in keyStr.
            requestParameter.setPhone(CipherUtils.encrypt(PreferenceStore.getLoginName(), keyStr));
            // A missing IMEI or IMSI is sent as an empty string instead of null.
            requestParameter.setImei(DeviceUtils2.getImei() == null ? "" : DeviceUtils2.getImei());
            requestParameter.setImsi(DeviceUtils2.getImsi() == null ? "" : DeviceUtils2.getImsi());
            requestParameter.setReqSeq(CommonUtils.generateRequestSeq());
            // The request time is the current epoch time in milliseconds.
            requestParameter.setResTime(String.valueOf(System.currentTimeMillis()));
            requestParameter.setVersion("");
            ApiClient.queryUserPackageInfo(requestParameter, new UserPackageInfoCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    // Only a socket timeout causes a retry, and only while time is below 3. For
                    // example, 1 times out, then 2 times out, then 3 times out and stops, so there
                    // are at most three requests. Other errors are only logged.
                    if (e.toString().contains("java.net.SocketTimeoutException") && time < 3) {
                        QueryUserPackageInfo(time + 1);
                    }
                }

                @Override
                public void onResponse(QueryUserPackageInfoResponse response, int id) {
                    mResponse = response;
                    handlerMsg(response);
                }
            });
        } catch (Exception e1) {
            // An exception while building or sending the request is only logged and is not
            // retried.
            e1.printStackTrace();
        }
    }

    public void handlerMsg(QueryUserPackageInfoResponse response) {
        // Nothing changes on screen unless the body's response code is exactly "0"; the spinner
        // then keeps running.
        if (response == null || !"0".equals(response.getBody().getRespCode())) {
            return;
        }

        // The first entry whose type is "0" or "9" decides the display, and break stops the loop.
        // Entries of other types are skipped. If no entry matches, the spinner stays.
        for (int i = 0; i < response.getBody().getData().getFlowInfo().size(); i++) {
            QueryUserPackageInfoResponse.FlowInfo flowInfo = response.getBody().getData().getFlowInfo().get(i);
            if ("0".equals(flowInfo.getFlowType())) {
                //流量免费试用
                bottomImg.clearAnimation();
                freeLayout.setVisibility(View.VISIBLE);
                unFreeLayout.setVisibility(View.GONE);
                bottomImg.setVisibility(View.GONE);
                descripeText.setVisibility(View.VISIBLE);
                // For the free trial, the panel shows the number of days left, as a string taken
                // straight from the server.
                trafficFreeTotal.setText(flowInfo.getFlowLeftOverDays());
                break;
            } else if (flowInfo.getFlowType().equals("9")) {

                //包月包量

                bottomImg.clearAnimation();
                freeLayout.setVisibility(View.GONE);
                unFreeLayout.setVisibility(View.VISIBLE);
                descripeText.setVisibility(View.GONE);
                bottomImg.setVisibility(View.VISIBLE);
                bottomImg.setImageResource(R.mipmap.traffic_book_img);
                long allflow = Long.parseLong(flowInfo.getTraffic().toString());
                long allflowM = allflow / 1024;

                // This call must come before the subtraction, because it sets uploadTotalTraffic.
                trafficControll(response.getBody().getData());
                long useflow = allflowM - uploadTotalTraffic / 1024;

                // If usage is greater than the allowance, 0 is shown instead of a negative number.
                trafficUnFreeTotal.setText((useflow < 0 ? 0 : useflow) + "");
                break;
            }
        }
    }

    /**
     * 流量控制更新到服务器
     */
    public void trafficControll(QueryUserPackageInfoResponse.Data queryData) {
        try {
            // The total is reset first, so a failed parse below leaves 0 and not a value from an
            // earlier call.
            uploadTotalTraffic = 0;
            if (queryData != null) {
                // A value that can't be parsed throws NumberFormatException. The catch below takes
                // it, and the upload is skipped.
                long serverTotalBytes = Long.parseLong(queryData.getFlowUsedReport());
                long uploadIncre = TrafficReporter.getInstance(TrafficStatisticActivity.this).getReportTraffic();
                uploadTotalTraffic = serverTotalBytes + uploadIncre;
                // This runs only from the monthly-plan branch of handlerMsg, so showing that plan
                // records package type 2 in AccountManager.
                if (2 != AccountManager.getInstance().getPackageType()) {
                    AccountManager.getInstance().setPackageType(2);
                }
                // Sends the new local increment together with the combined total it gives.
                TrafficReporter.getInstance(TrafficStatisticActivity.this).
                        uploadTraffic(uploadIncre, serverTotalBytes + uploadIncre);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        // Back is handled when the key is released and closes the screen. The key-down of back,
        // and every other key, go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
                default:
                    ret = super.dispatchKeyEvent(event);
            }
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }
}
