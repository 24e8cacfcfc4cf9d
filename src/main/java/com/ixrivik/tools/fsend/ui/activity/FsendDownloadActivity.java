/*
 * Receives a batch of apps that a connected peer announces as a JSON message. Each app is recorded
 * as a History row in the local database and in the on-screen list, free storage is checked, and
 * one download per app is started through DownloadManager with this activity as the listener.
 * Download callbacks update the shared historylist and post to myHandler, which refreshes the list
 * and lowers downloadCount, and back and exit stay blocked while that count is non-zero. Further
 * batches arrive through newAppReceive and take the same path, and received apps that are not yet
 * installed can be selected and passed to the installer.
 */
package com.ixrivik.tools.fsend.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.tools.fsend.FsendCtrl;
import com.ixrivik.tools.fsend.MyLog;
import com.ixrivik.tools.fsend.SendUtils;
import com.ixrivik.tools.fsend.db.HistoryRecordService;
import com.ixrivik.tools.fsend.download.DownloadManager;
import com.ixrivik.tools.fsend.model.History;
import com.ixrivik.tools.fsend.ui.adapter.HistoryAdapter;
import com.ixrivik.wobrowser.utils.ChannelUtil;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.talletia.modp.flashtransfer.download.DownloadListener;
import com.talletia.modp.flashtransfer.http.HttpClient;
import com.talletia.modp.flashtransfer.model.Applicationinfo;
import com.talletia.modp.flashtransfer.model.Userinfo;
import com.talletia.modp.flashtransfer.util.TransferUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FsendDownloadActivity extends Activity implements DownloadListener, FsendCtrl.FsendConnectListener, FsendCtrl.FsendReceiveAppListener, HistoryAdapter.SelectListener {
    /***
     * 下载结束
     */
    private static final int DOWNLOAD_END = 35;
    /***
     * 下载失败
     */
    private static final int DOWNLOAD_FAIL = 36;

    /**
     * Number of rows that may still be selected for install. checkAppInstall() resets it to
     * historylist.size(), and it drops by one each time an app is found already installed; the
     * select-all toggle and icon compare it with the selection size.
     */
    private int canBeSelected;
    /** 接收端的app列表 */
    private List<Applicationinfo> downloadApplicationinfos = new ArrayList<Applicationinfo>();
    /** 接收失败的app列表 */
    private ArrayList<String> failList = new ArrayList<String>();
    /** activity的退出按钮 */
    private RelativeLayout exitLayout = null;
    /** 下载列表 */
    private ListView downloadListView = null;
    /** 选择所有 */
    private RelativeLayout selectAll = null;
    /** 安装所有 */
    private Button installAll = null;

    private TextView titleTextView;
    private ImageView sleectImage;

    /** 上下文 */
    private Context mContext = null;
    /** 正在下载的数目 */
    private int downloadCount = 0;
    /** 历史记录列表 */
    private ArrayList<History> historylist = new ArrayList<History>();
    /** 下载列表的adapter */
    private HistoryAdapter mListAdapter = null;

    private FsendCtrl myFsendCtrl = null;

    /**
     * Registers with the FsendCtrl singleton for connection and new-app callbacks, and finish()
     * removes both registrations. The "appinfos" extra carries the JSON message, and findId() must
     * run first because prepareDownLoad() writes to the title view and to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fsend_download_layout);
        mContext = this;
        myFsendCtrl = FsendCtrl.getInstance();
        myFsendCtrl.addConnecterListeners(this);
        myFsendCtrl.setAppListener(this);
        Intent intent = getIntent();
        String appMessage = intent.getStringExtra("appinfos");
        findId();
        prepareDownLoad(appMessage);
    }

    /**
     * Install state is checked again on every resume, so apps installed while the activity was
     * hidden become unselectable and leave the selection before both buttons are redrawn.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FloatWindowManager.setCurrentPage(-1, this, null);

        // 检测apk是否已安装
        checkAppInstall();
        mListAdapter.notifyDataSetChanged();
        setSelectAllButton();
        setInstallButton();
    }

    /**
     * 检测安装应用
     */
    private void checkAppInstall() {
        // Each pass starts from the full row count, and only rows whose transfer finished
        // (bSendOK) are checked, so an installed app whose row is not yet marked received still
        // counts as selectable.
        canBeSelected = historylist.size();
        for(History history : historylist) {
            if(history.isbSendOK()) {
                checkAppInstall(history);
            }
        }
    }

    private void findId() {
        exitLayout = (RelativeLayout) findViewById(R.id.fsend_back_layout);
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit area ignores clicks while any download from any batch is still counted.
                if (downloadCount == 0) {
                    finish();
                }
            }
        });

        downloadListView = (ListView) findViewById(R.id.download_list);
        mListAdapter = new HistoryAdapter(historylist, mContext, FsendDownloadActivity.this);
        downloadListView.setAdapter(mListAdapter);

        titleTextView = (TextView) findViewById(R.id.fsend_title);
        sleectImage = (ImageView) findViewById(R.id.select_all_image);
        selectAll = (RelativeLayout) findViewById(R.id.select_all);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadCount == 0) {
                    // When every selectable row is already selected, the selection is cleared;
                    // otherwise it is rebuilt from the rows with bInstall set, which
                    // checkAppInstall(History) sets only for apps not found installed. Nothing
                    // happens while downloads run.
                    if (canBeSelected == mListAdapter.selectedList.size()) {
                        mListAdapter.selectedList.clear();
                    } else {
                        mListAdapter.selectedList.clear();
                        for (History temHistory : historylist) {
                            if (temHistory.isbInstall()) {
                                mListAdapter.selectedList.add(temHistory);
                            }
                        }
                    }
                    mListAdapter.notifyDataSetChanged();
                    setSelectAllButton();
                    setInstallButton();
                }
            }
        });

        installAll = (Button) findViewById(R.id.install_all_apk);
        installAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected row's save path goes to SendUtils.installApk in turn; that path is
                // filled in by the download() progress callback.
                if (mListAdapter.selectedList.size() != 0) {
                    for (History temHistory : mListAdapter.selectedList) {
                        SendUtils.installApk(FsendDownloadActivity.this, temHistory.getAppSavePath());
                    }
                }
            }
        });

        selfTextView = (TextView) findViewById(R.id.self_phone_type);
        selfTextView.setText(getString(R.string.phone_type) + SendUtils.getUsername());
        otherTextView = (TextView) findViewById(R.id.other_phone_type);
        // The peer name is shown only if a connected user is already known; prepareDownLoad() may
        // set one later, but this label is not refreshed there.
        if (FsendCtrl.getInstance().getConnectUserinfo() != null) {
            otherTextView.setText(getString(R.string.phone_type) + FsendCtrl.getInstance().getConnectUserinfo().getName());
        } else {
            otherTextView.setText(getString(R.string.phone_type));
        }
    }

    private TextView otherTextView;
    private TextView selfTextView;

    /**
     * 准备下载
     */
    private void prepareDownLoad(String message) {
        // Any parse or database exception ends the whole batch here and is only printed. In
        // org.json, getJSONArray throws when "appinfo" is absent, so such a message still sets the
        // connected user but starts nothing.
        try {
            titleTextView.setText(getString(R.string.accept_string));
            JSONObject messageObj = new JSONObject(message);
            if (messageObj != null) {
                // The sender's user info is parsed from the same message and stored on the
                // FsendCtrl singleton, replacing any earlier peer.
                FsendCtrl.getInstance().setConnectUserinfo(TransferUtil.parseUserinfo(message));
                if(messageObj.getJSONArray("appinfo") != null)
                    downloadApplicationinfos = TransferUtil.parseAppinfos(message);

                // When both the peer and the app list are present, downloadCount rises by the
                // whole batch size at once; a batch of 3 arriving while 2 downloads run makes it
                // 5, and each DOWNLOAD_END message lowers it by one.
                Userinfo userinfo = FsendCtrl.getInstance().getConnectUserinfo();
                if (userinfo != null && downloadApplicationinfos != null) {
                    // 对app列表的信息进行显示，并进行下载
                    downloadCount += downloadApplicationinfos.size();
                    ArrayList<History> templist = new ArrayList<History>();
                    for (int i = 0; i < downloadApplicationinfos.size(); i++) {
                    // Each app becomes a History row that is written to the database before any
                    // download starts, and it keeps the sender's Userinfo, which downloaddone()
                    // reads for the log entry.
                    History history = new History(userinfo.getName(),
                                SendUtils.getUsername(), userinfo.getImageid(), downloadApplicationinfos.get(i).getAppname(),
                                downloadApplicationinfos.get(i).getSize(), downloadApplicationinfos.get(i).getApppath(),
                                downloadApplicationinfos.get(i).getPackagename(), null, SendUtils.getId(mContext),
                                userinfo.getIp(), false, false, SendUtils.getStringDate(), downloadApplicationinfos.get(i).getVersionName());
                    history.setSenderUserinfo(userinfo);
                        HistoryRecordService histoyRecord = HistoryRecordService.getInstance(mContext);
                        histoyRecord.insertHistoryRecord(history);
                        templist.add(history);
                }
                    if (templist != null) {

                        if (historylist != null) {
                            // The new batch is inserted at the front, so the newest rows appear at
                            // the top; the install check then recomputes canBeSelected over the
                            // whole list.
                            historylist.addAll(0, templist);
                            checkAppInstall();
                }
                        mListAdapter.notifyDataSetChanged();
                    // On a storage shortfall the batch's count is taken back and no download
                    // starts, but its rows stay in the database and in the list.
                    if (!checkSDCard(templist)) {
                        downloadCount -= templist.size();
                        return;
                    } else {
                        // Each download is keyed by the row's history id, which the listener
                        // callbacks use to find the row again. File.getName() keeps only the last
                        // segment of the app name plus ".apk".
                        for (int i = 0; i < templist.size(); i++) {
                            /**
                             * 执行下载
                             */
                            DownloadManager.getInstance().doDownload(templist.get(i).getSenderip(),
                                    new File(templist.get(i).getAppname() + ".apk").getName(),
                                        templist.get(i).getAppPath(), templist.get(i).getHistoryId(),
                                        templist.get(i).getAppsize(), this);
                        }
                    }
                }

            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the batch sizes and compares them with the available size reported by TransferUtil. For
     * example, apps of 30 and 50 against 70 available give 80 > 70, so DOWNLOAD_FAIL is posted for
     * the toast and false is returned.
     */
    private boolean checkSDCard(ArrayList<History> templist) {
        long avilableSize = TransferUtil.getSDCardAvailableSize();
        long appSize = 0;
        for (History history : templist) {
            appSize += history.getAppsize();
        }

        if (appSize > avilableSize) {
            myHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            return false;
        }
        return true;
    }


    /**
     * 下载进度的回调
     *
     * @param historyId 历史记录的id值
     * @param savePath 保存路径
     * @param size 已下载的大小
     */
    @Override
    public void download(String historyId, String savePath, int size) {
        int downLoadSize = 0;

        // Non-positive sizes are dropped. Otherwise the matching row stores the byte count and
        // save path, and the loop stops at the first id match.
        if (size <= 0 || historylist == null) {
            return;
        }

        for (int i = 0; i < historylist.size(); i++) {
            History item = historylist.get(i);
            if (item.getHistoryId().equals(historyId)) {
                item.setSendedAppsize(size);
                item.setAppSavePath(savePath);
                // The percentage multiplies before dividing, so 512 received of 2048 gives 512 *
                // 100 / 2048 = 25.
                downLoadSize = (int)(item.getSendedAppsize() * 100 / item.getAppsize());
                break;
            }
        }
        // Posting to myHandler moves the list redraw onto the thread that created the handler. The
        // message is sent even when no row matched, with progress 0.
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = downLoadSize;
        msg.obj = historyId;
        myHandler.sendMessage(msg);
    }

    @Override
    public void downloadbegin(String historyId) {
        // The start time is kept on the matching row so that downloaddone() can compute the
        // transfer duration.
        long startTime = System.currentTimeMillis();
        for (History temHistory : historylist) {
            if (temHistory.getHistoryId().equals(historyId)) {
                // 记录某台手机的某个软件开始下载的时间
                temHistory.setStartTime(startTime);
                break;
            }
        }

    }

    @Override
    public void downloaddone(String historyId, boolean isSuccessed) {
        // Only the first row with the given id is handled. Its received flag comes from failList,
        // not from isSuccessed, so an id passed earlier to downloadfailure() is marked not
        // received. The flag and the save path are both written to the database before
        // DOWNLOAD_END is posted.
        long endTime = System.currentTimeMillis();
        for (History temHistory : historylist) {
            if (!temHistory.getHistoryId().equals(historyId)) {
                continue;
            }
            // 记录某台手机的某个软件下载完成时间
            temHistory.setEndTime(endTime);
            long transferTime = endTime - temHistory.getStartTime();
            Applicationinfo appInfo = new Applicationinfo();
            appInfo.setAppname(temHistory.getAppname());
            appInfo.setApppath(temHistory.getAppPath());
            appInfo.setPackagename(temHistory.getAppPackagename());
            appInfo.setVersionName(temHistory.getAppVersionName());
            appInfo.setSize(temHistory.getAppsize());
            // This can lower canBeSelected once more for an app that is already installed, since
            // the counter is not reset here.
            checkAppInstall(temHistory);

            MyLog.myFsendLog(temHistory.getSender(), temHistory.getSenderUserinfo().getClientType(), temHistory.getReceiver(),
                    ChannelUtil.getChannel(MyApplication.getInstance()), temHistory.getAppname(), temHistory.getAppVersionName(),
                    temHistory.getAppPackagename() , SendUtils.getStringDate(temHistory.getStartTime()),
                    SendUtils.getStringDate(temHistory.getEndTime()), isSuccessed + "");


            if (failList.contains(temHistory.getHistoryId())) {
                temHistory.setbSendOK(false);
            } else {
                temHistory.setbSendOK(true);
            }
            HistoryRecordService histoyRecord = HistoryRecordService.getInstance(mContext);
            histoyRecord.updateHistoryRecord(temHistory.isbSendOK(), "bSendOK", temHistory.getHistoryId());
            histoyRecord.updateHistoryRecord(temHistory.getAppSavePath(), "appReceivePath", temHistory.getHistoryId());
            Message msg = myHandler.obtainMessage();
            msg.what = DOWNLOAD_END;
            msg.obj = temHistory;
            msg.sendToTarget();
            // The result reported back to the sender is forced to false when the package is
            // already installed. The duration is sent in seconds, so 4500 ms becomes 4.5.
            isSuccessed = SendUtils.isInstallByread(mContext, appInfo.getPackagename()) ? false : isSuccessed;
            HttpClient hc = new HttpClient(temHistory.getSenderip());
            hc.postAppTransferEndInfo(appInfo, isSuccessed, transferTime / 1000.0f);
            break;
        }
    }

    /**
     * 检测app是否已经被安装了
     *
     * @param history
     */
    private void checkAppInstall(final History history) {
        // For an installed app, the row becomes unselectable, canBeSelected drops by one, and the
        // row leaves the selection. A background thread tells the connected peer and discards any
        // error, including a missing peer. Otherwise bInstall is set so the row can be selected.
        if (SendUtils.isInstallByread(mContext, history.getAppPackagename())) {
            history.setbInstall(false);
            canBeSelected--;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        HttpClient hc = new HttpClient(FsendCtrl.getInstance().getConnectUserinfo().getIp());
                        hc.postAppInstallInfo(FsendCtrl.getInstance().getConnectUserinfo(), history.getAppname());
                    } catch (Exception e) {}
                }
            }).start();

            if(mListAdapter.selectedList.contains(history)) {
                mListAdapter.selectedList.remove(history);
            }
        } else {
            history.setbInstall(true);
        }
    }

    @Override
    public void downloadfailure(String historyId) {
        if (historylist != null) {
            // The id is remembered so that a later downloaddone() call for the same id marks the
            // row not received; the toast and refresh go through myHandler.
            failList.add(historyId);
            Message msg = new Message();
            msg.what = 2;
            msg.obj = historyId;
            myHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While any download is counted, every key, including back, is reported unhandled and is
        // not passed on to the default handling.
        if (downloadCount != 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles code 1 (progress from download()), 2 (failure from downloadfailure()), DOWNLOAD_END
     * from downloaddone() and DOWNLOAD_FAIL from checkSDCard(), all on the thread that constructed
     * the activity.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /** 下载进度 */
                case 1:
                    if (mListAdapter != null) {
                        mListAdapter.notifyDataSetChanged();
                    }
                    break;
                /** 下载失败 */
                case 2:
                    Toast.makeText(mContext, "接收失败！", Toast.LENGTH_SHORT).show();
                    if (mListAdapter != null) {
                        mListAdapter.notifyDataSetChanged();
                    }
                    break;
                /** 下载结束 */
                case DOWNLOAD_END:
                    mListAdapter.notifyDataSetChanged();

                    // Only DOWNLOAD_END lowers the count. When the last counted download of all
                    // batches ends, exit is enabled and the title shows completion.
                    downloadCount--;

                    if (downloadCount == 0) {
                        exitLayout.setEnabled(true);
                        titleTextView.setText("接收完成");
                    }
                    break;
                case DOWNLOAD_FAIL:
                    Toast.makeText(FsendDownloadActivity.this,
                            "SD卡可用空间不足，接收失败！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void finish() {
        // Both registrations from onCreate are removed here, so the FsendCtrl singleton stops
        // calling this activity once it finishes.
        myFsendCtrl.setAppListener(null);
        myFsendCtrl.removeConnectListener(this);
        super.finish();
    }

    /**
     * Only the header views change on disconnect. downloadCount is left as it is, so exit stays
     * blocked until the counted downloads end.
     */
    @Override
    public void connectUnConnected() {
        ((ImageView) findViewById(R.id.image_icon_right)).setBackgroundResource(R.drawable.fsend_other_icon_small_gray);
        ((ImageView) findViewById(R.id.transfer_image)).setBackgroundResource(R.drawable.fsend_arrow_unconnect);
        otherTextView.setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.connect_state)).setText("连接已断开");
        titleTextView.setText("连接断开");
    }

    @Override
    public void newAppReceive(String message) {
        // Later batches from the same peer use the first batch's path: they add to downloadCount,
        // go to the top of the list, and start their own downloads.
        prepareDownLoad(message);
    }

    @Override
    public void selectItem() {
        // Called by the adapter after a row's selection changes, so both buttons follow the new
        // selection.
        mListAdapter.notifyDataSetChanged();
        setSelectAllButton();
        setInstallButton();
    }

    private void setSelectAllButton() {
        // Three selectable rows, all selected, show the selected icon. With zero selectable rows
        // the unselected icon shows, even though the empty selection matches the count.
        if(canBeSelected != mListAdapter.selectedList.size() || canBeSelected == 0)
            sleectImage.setBackgroundResource(R.drawable.fsend_unselected);
        else
            sleectImage.setBackgroundResource(R.drawable.fsend_selected);
    }

    private void setInstallButton() {
        // With nothing selected the install button shows the pressed-style drawable, and its click
        // handler then does nothing.
        if(mListAdapter.selectedList.size() == 0) {
            installAll.setBackgroundResource(R.drawable.install_all_pressed);
        }else {
            installAll.setBackgroundResource(R.drawable.fsend_install_all);
        }
    }
}
