/*
 * Asks the server whether the installed client version should be upgraded, shows an update dialog
 * when it should, and starts the APK download once the user confirms. checkUpdate sends the
 * request. handleUpgradeResponse records the flag in the static updateFlag and opens
 * ClientUpdateDialog for flags "1" and "2". The dialog calls back onUpdateConfirm with the
 * download URL, which goes to DownloadService. The checking flag drops repeated requests until a
 * reply or error arrives, and an optional UpdateCheckListener hears how the request ended.
 */
package com.ixrivik.wobrowser.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ClientUpgradeRequest;
import com.ixrivik.wobrowser.bean.ClientUpgradeResponse;
import com.ixrivik.wobrowser.callback.ClientUpgradeCallback;
import com.ixrivik.wobrowser.dialog.ClientUpdateDialog;
import com.ixrivik.wobrowser.download.DownloadRequestCallBack;
import com.ixrivik.wobrowser.download.DownloadService;
import com.ixrivik.wobrowser.okhttp.api.ApiClient;
import com.ixrivik.wobrowser.utils.CommonUtils;

import java.util.Random;

import okhttp3.Call;

/**
 * 客户端升级管理
 */
public class UpdateManager implements ClientUpdateDialog.UpdateCallback {
    private static final String TAG = "UpdateManager";

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * 不升级
     */
    public final static String NO_UPDATE = "-1";
    /**
     * 更新升级
     */
    public final static String UPDATE_OPTIONAL = "1";

    /**
     * 强制升级
     */
    public final static String UPDATE_FORCED = "2";

    /**
     * Static, so every instance shares it. It holds the last non-empty flag from the server and
     * keeps it when a later response lacks one.
     */
    public static String updateFlag = NO_UPDATE;
    /**
     * 升级监听
     */
    private UpdateCheckListener checkListener;

    private ClientUpdateDialog updateDialog;
    /**
     * 正在检查升级
     */
    private boolean checking = false;

    private Context context;

    /**
     * The checking guard is cleared in onError and on each return path of handleUpgradeResponse,
     * so a new check becomes possible after every reply.
     */
    public void checkUpdate() {
        // 当前客户端正在请求升级，直接返回
        if (checking) return;
        checking = true;
        ClientUpgradeRequest requestParameter = new ClientUpgradeRequest();
        requestParameter.setChannel("1");
        requestParameter.setKey("ClientUpgrade");
        requestParameter.setReqSeq(generateReqSeq());
        requestParameter.setResTime(String.valueOf(System.currentTimeMillis()));
        requestParameter.setVersion("");
        requestParameter.setClientVersion(CommonUtils.getAppVersionTag(MyApplication.getInstance()));
        ApiClient.clientUpgrade(requestParameter, new ClientUpgradeCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (checkListener != null) {
                    checkListener.onError();
                }
                checking = false;
            }

            @Override
            public void onResponse(ClientUpgradeResponse response, int id) {
                // onSuccess fires after any reply, including error codes and "no update"; only
                // transport failures reach onError.
                handleUpgradeResponse(response);
                if (checkListener != null) {
                    checkListener.onSuccess();
                }
            }
        });
    }

    private final static String generateReqSeq() {
        // nextInt(89999) yields 0 to 89998, so the sequence is always five digits, from 10000 to
        // 99998.
        int requestSeq = new Random().nextInt(89999) + 10000;
        return String.valueOf(requestSeq);
    }


    private void handleUpgradeResponse(ClientUpgradeResponse response) {
        if (response == null) {
            checking = false;
            return;
        }
        ClientUpgradeResponse.Body body = response.getBody();
        if (body == null) {
            checking = false;
            return;
        }
        String respCode = body.getRespCode();
        //请求出错
        if (!"0".equals(respCode)) {
            checking = false;
            return;
        }
        ClientUpgradeResponse.Body.Data data = body.getData();
        if (data == null) {
            checking = false;
            return;
        }
        // Each missing level (response, body, data or flag) and a non-"0" respCode end the check
        // quietly with no dialog and no change to updateFlag.
        String mUpdateFlag = data.getUpdateFlag();
        // 如果升级标记错误，不处理升级
        if (TextUtils.isEmpty(mUpdateFlag)) {
            checking = false;
            return;
        }
        updateFlag = mUpdateFlag;
        // Flags "1" and "2" open the same dialog here; any other non-empty value, including "-1",
        // is stored and only logged.
        if (UPDATE_OPTIONAL.equals(updateFlag)) {
            showUpdateDialog(response);
            Log.d(TAG, "有更新，不强制升级");
        } else if (UPDATE_FORCED.equals(updateFlag)) {
            showUpdateDialog(response);
            Log.d(TAG, "有更新，强制升级");
        } else {
            Log.d(TAG, "不需要升级");
        }
        checking = false;
    }

    private void showUpdateDialog(ClientUpgradeResponse response) {
        // The dialog is built once and reused: the first response goes in through
        // setUpgradeResponse, later ones through showUpgradeInfo, before show.
        if (updateDialog == null) {
            updateDialog = new ClientUpdateDialog(context, R.style.MyDialog);
            updateDialog.setCallback(this);
            updateDialog.setUpgradeResponse(response);
        } else {
            updateDialog.showUpgradeInfo(response);
        }
        updateDialog.show();
    }

    @Override
    public void onUpdateConfirm(String url) {
        Log.d(TAG, "beginDownLoad,url=" + url);
        // An empty URL shows a toast here; downloadFile then returns without starting anything.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "下载链接错误", Toast.LENGTH_SHORT).show();
        }
        String mimetype = "application/vnd.android.package-archive";
        downloadFile(url,mimetype);
    }

    private void downloadFile(String url,String mimetype) {
        if (TextUtils.isEmpty(url)) return;
        try {
            // Any exception from DownloadService is reported with a toast rather than passed back
            // to the dialog.
            DownloadService.getDownloadManager(context).addNewDownload(url, mimetype, true, false,
                    new DownloadRequestCallBack());
        } catch (Exception e) {
            Toast.makeText(context, "下载链接失效", Toast.LENGTH_SHORT).show();
        }
    }


    public void setOnCheckListener(UpdateCheckListener mOnCheckLitener) {
        // Only one listener is kept; a later call replaces the earlier one, and null turns
        // notification off.
        this.checkListener = mOnCheckLitener;
    }
    public interface UpdateCheckListener {
        /**
         * 请求升级失败，做出提示
         */
        public void onError();

        /**
         * 请求升级成功，下一步处理
         */
        public void onSuccess();
    }
}
