/*
 * Shows a wallpaper preview and drives its download and application, sending the user through a
 * plugin download first when the wallpaper partner reports that the required engine version is
 * missing. Details come either from Intent extras or, when a category id is passed, from an
 * asynchronous request whose callback fills the same fields; the image load and click listeners
 * are wired only after that. Plugin package lists are fetched on a worker thread, cached as JSON
 * in the "wallpaper_plugin" preferences, and passed to the plugin download manager, which is given
 * this activity's Handler. When message 1 arrives with arg1 equal to 1, the cache is cleared and
 * the wallpaper itself is downloaded or applied.
 */
package com.ixrivik.wobrowser.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.download.WallpaperPluginDownloadManager;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.bean.NewWallpaperDetailResponse;
import com.ixrivik.wobrowser.component.MyProgress;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.floating.FloatUtils;
import com.ixrivik.wobrowser.ui.floating.FloatWindowManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selrorix.download.DownloadData;
import com.selrorix.plugin.module.ISelrorixPartner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IAndroidQuery so that the detail request started in onCreate delivers its result to
 * callback on this instance.
 */
public class NewWallPaperDetailActivity extends Activity implements IAndroidQuery {
    /**
     * Handler message code posted by the worker thread in findDownloadPluginList once downloadlist
     * has been filled.
     */
    public static final int FIND_DOWNLOAD_PLUGIN_LIST_SUCCESS = 10;
    private Button mDownloadBtn = null;
    private MyProgress mProgress = null;
    private ImageView mPreviewImg = null;
    private ProgressBar mImageLoaderBar = null;
    private String mPreviewURL = null, mDownloadURL = null, mDownloadName = null;
    private String mEngineVersion = null;
    private String retreat;
    // 壁纸插件相关
    private int engineVersion = 0;
    /**
     * Cached at initData time from the partner; the click listeners query the partner again
     * instead, so they see a plugin installed after the page loaded.
     */
    private boolean isPluginNeedDownload = false;
    private ISelrorixPartner selrorixPartner = null;
    /**
     * Non-null while a plugin-list lookup is running; findDownloadPluginList starts no second
     * thread until the handler resets it to null.
     */
    private Thread mThread = null;
    /**
     * Written by the worker thread and read on the main thread after the success message, or
     * restored lazily from preferences by onPluginClick.
     */
    private List<DownloadData> downloadlist = null;
    /**
     * Set before the mobile-network confirmation dialog is shown, so the dialog appears at most
     * once per activity instance even if the user cancels it.
     */
    private boolean isShowDialog = false;
    /**
     * Created once by initWallpaperDownloadUpdateItem and reused for every later registration with
     * the wallpaper download manager.
     */
    private DownloadUpdateItem wallpaperDownloadUpdateItem = null;

    /**
     * Built without an explicit Looper, so it runs on the thread that constructs the activity; the
     * worker thread only posts to it and never touches views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FIND_DOWNLOAD_PLUGIN_LIST_SUCCESS:
                    // Cleared first so a later click can start a new lookup even if the steps
                    // below fail.
                    mThread = null;
                    saveDownloadlist();
                    // On mobile data the user confirms once; a dialog with a null item makes its
                    // left button start the plugin download.
                    if (WostoreUtils.is3G() && !isShowDialog) {
                        isShowDialog = true;
                        showCustomDefineDialog(NewWallPaperDetailActivity.this,
                                getResources().getString(R.string.wallpaper_download_dialog_tips), null);
                    } else {
                        downloadWallpaperPlugin();
                    }
                    break;
                case 1:
                    // Message 1 carries a DownloadItemInfo in obj; its URL is matched against
                    // downloadlist to find the partner's matching DownloadData.
                    DownloadItemInfo downloadInfo = (DownloadItemInfo) msg.obj;
                    DownloadData data = getDownloadData(downloadInfo);
                    if (data != null)
                        selrorixPartner.notifyDownloadFinish(data);
                    int value = msg.arg1;
                    // 壁纸下载完成, 解析下载列表, 设置壁纸
                    if (value == 1) {
                        clearDownloadlist();
                        DownloadItemInfo info = new DownloadItemInfo();
                        // The wallpaper URL doubles as the package name, which is the key used in
                        // the download history and update-item maps.
                        info.setPackageName(mDownloadURL);
                        info.setIconUrl(mPreviewURL);
                        info.setTitle(mDownloadName);
                        info.setDownloadUrl(mDownloadURL);
                        info.setAppId(WostoreUtils.getCuttentTime());
                        info.setType(1);
                        // Marking the item as a first download makes onWallpaperClick skip the
                        // mobile-data dialog and download directly.
                        info.setWallpaperFirstDownload(true);
                        info.setVersionName(mEngineVersion);
                        // If the wallpaper was already downloaded, its history entry replaces the
                        // fresh item so onWallpaperClick can use the saved file path.
                        if (WostoreDownloadManager.getDownloadHistoryList().containsKey(mDownloadURL)) {
                            info = getWallpaperDownloadItemInfo();
                        }
                        // 标记等待状态
                        initWallpaperDownloadUpdateItem();
                        // 设置壁纸
                        onWallpaperClick(info);
                        // 初始化下载列表状态
                        WostoreDownloadManager.getInstance().initDisplayApplist(wallpaperDownloadUpdateItem, mDownloadURL);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_wallpaper_detail);
        initViews();
        // With a category id the fields arrive later in callback; without one they are read from
        // the Intent straight away.
        String ID = getIntent().getStringExtra("wallpaper_category_id");
        if (ID != null) {
            ShareModuleLogic.requestWallpaperDetail(118, ID, this);
        } else {
            initData(null);
            setListener();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatWindowManager.setCurrentPage(-1, this, null);
    }

    @Override
    public void callback(AbstractHttpResponse response) {
        if (null != response) {
            switch (response.getResponseCode()) {
                // Codes -1 and 0 only hide the loading spinner, so the page stays without a
                // preview or listeners; any other code besides 1 is ignored.
                case -1:
                case 0:
                    mImageLoaderBar.setVisibility(View.GONE);
                    break;
                case 1:
                    // The listeners are attached only for a successful response of the expected
                    // type, so a wrong type leaves the page inert.
                    if (null != response.getRetObj() && response.getRetObj() instanceof NewWallpaperDetailResponse) {
                        NewWallpaperDetailResponse data = (NewWallpaperDetailResponse) response.getRetObj();
                        initData(data);
                        setListener();
                    }
                    break;
            }
        }
    }

    private void initData(NewWallpaperDetailResponse data) {
        if (data == null) {// if null the value from Intent
            mPreviewURL = getIntent().getStringExtra("wallpaper_preview_url");
            mDownloadURL = getIntent().getStringExtra("wallpaper_download_url");
            mDownloadName = getIntent().getStringExtra("wallpaper_download_name");
            mEngineVersion =  getIntent().getStringExtra("wallpaper_engine_version");
        } else {// if data not null from NewWallpaperDetailResponse
            mPreviewURL = data.getPreview();
            mDownloadURL = data.getDownloadURL();
            mDownloadName = data.getName();
            mEngineVersion = data.getEngine_version();
        }
        // A missing or empty name falls back to a fixed default so toasts and logs always have a
        // label.
        if (TextUtils.isEmpty(mDownloadName)) {
            mDownloadName = "壁纸";
        }
        selrorixPartner = MyApplication.getInstance().getSelrorixPartner();
        retreat = getIntent().getStringExtra("retreat");
        // The version must be empty or a decimal integer string, since parseInt throws otherwise;
        // empty maps to 0.
        engineVersion = TextUtils.isEmpty(mEngineVersion) ? 0 : Integer.parseInt(mEngineVersion);
        isPluginNeedDownload = selrorixPartner.isNeedDownload(engineVersion);
    }

    /**
     * Linear search returning the first entry whose download URL equals the item's; null when the
     * list, the item or its URL is missing.
     */
    public DownloadData getDownloadData(DownloadItemInfo downloadInfo) {
        if (downloadlist == null || downloadInfo == null || downloadInfo.getDownloadUrl() == null) {
            return null;
        }
        for (DownloadData data : downloadlist) {
            if (data.getDownloadUrl().equals(downloadInfo.getDownloadUrl())) {
                return data;
            }
        }
        return null;
    }

    /**
     * Serializes the five fields that getDownloadlist reads back; returns null for null input or
     * when any put fails.
     */
    public JSONObject toJSONObject(DownloadData data) {
        JSONObject obj = null;
        if (data == null) {
            return obj;
        }

        try {
            obj = new JSONObject();
            obj.put("length", data.getLength());
            obj.put("version", data.getVersion());
            obj.put("downloadUrl", data.getDownloadUrl());
            obj.put("packageName", data.getPackageName());
            // The File is stored as its path string and rebuilt with new File on load.
            obj.put("saveFile", data.getSaveFile().toString());

        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    /**
     * Persists the current plugin list so a later click can skip the network lookup; an empty or
     * null list writes nothing and leaves any earlier cache in place.
     */
    private void saveDownloadlist() {
        if (downloadlist == null || downloadlist.size() == 0) {
            return;
        }

        SharedPreferences sharedPreference = getSharedPreferences("wallpaper_plugin", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();

        JSONArray jsonArray = new JSONArray();
        for (DownloadData data : downloadlist) {
            jsonArray.put(toJSONObject(data));
        }

        editor.putString("DownloadData", jsonArray.toString());
        // commit writes synchronously, so the cache is on disk before the handler goes on to start
        // downloads.
        editor.commit();
    }

    /**
     * Clears the whole "wallpaper_plugin" file, not just the DownloadData key, so the next plugin
     * click queries the network again.
     */
    private void clearDownloadlist() {
        SharedPreferences sharedPreference = getSharedPreferences("wallpaper_plugin", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.clear().commit();
    }

    /**
     * Returns null when nothing is cached, but an empty list when the stored text is not a valid
     * JSON array; onPluginClick treats both as "look up again".
     */
    private List<DownloadData> getDownloadlist() {
        List<DownloadData> downloadlist = null;
        SharedPreferences sharedPreference = getSharedPreferences("wallpaper_plugin", MODE_PRIVATE);
        String downloadStr = sharedPreference.getString("DownloadData", null);
        if (downloadStr == null) {
            return null;
        }

        JSONArray array;
        try {
            array = new JSONArray(downloadStr);
        } catch (JSONException e) {
            // Falling back to an empty array turns corrupt data into an empty result instead of an
            // exception.
            array = new JSONArray();
            e.printStackTrace();
        }
        downloadlist = new ArrayList<DownloadData>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {

                JSONObject obj = null;
                try {
                    obj = array.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (obj != null) {
                    try {
                        DownloadData data = new DownloadData();
                        // An entry missing any key or holding a wrong type throws here and is
                        // skipped alone; the other entries still load.
                        data.setLength(obj.getInt("length"));
                        data.setVersion(obj.getInt("version"));
                        data.setDownloadUrl(obj.getString("downloadUrl"));
                        data.setPackageName(obj.getString("packageName"));
                        data.setSaveFile(new File(obj.getString("saveFile")));

                        downloadlist.add(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return downloadlist;
    }

    /**
     * Runs the partner's blocking lookup off the main thread; a second call while a lookup is
     * running does nothing.
     */
    private void findDownloadPluginList() {
        if (mThread == null) {
            mThread = new Thread() {
                @Override
                public void run() {
                    // The field is assigned before the message is sent, so the handler sees the
                    // new list when it runs.
                    downloadlist = selrorixPartner.findDownloadPluginList(engineVersion);
                    handler.sendEmptyMessage(FIND_DOWNLOAD_PLUGIN_LIST_SUCCESS);
                };
            };
            mThread.start();
        }
    }

    /**
     * Hands every plugin package with a non-empty URL to the plugin download manager; an empty or
     * null list only shows a failure toast.
     */
    private void downloadWallpaperPlugin() {
        if (downloadlist == null || downloadlist.size() == 0) {
            Toast.makeText(this, "壁纸下载失败", Toast.LENGTH_SHORT).show();
        } else {
            WallpaperPluginDownloadManager.getInstance().setWallpaperHandler(handler);
            // The manager's queue and thread count are reset first so packages from an earlier
            // attempt are not downloaded again alongside these.
            WallpaperPluginDownloadManager.getInstance().getTaskQueue().clear();
            WallpaperPluginDownloadManager.setThreadNum(0);
            for (int i = 0; i < downloadlist.size(); i++) {
                DownloadData data = downloadlist.get(i);
                if (!TextUtils.isEmpty(data.getDownloadUrl())) {
                    // 标记壁纸等待状态
                    DownloadUpdateItem downloadUpdateItem = new DownloadUpdateItem(mDownloadBtn, mProgress);
                    downloadUpdateItem.setPackageName(data.getPackageName());
                    WallpaperPluginDownloadManager.addDownloadUpdateItem(data.getPackageName(), downloadUpdateItem);

                    DownloadItemInfo downloadInfo = new DownloadItemInfo();
                    downloadInfo.setType(7); // 7为插件
                    downloadInfo.setFilePath(data.getSaveFile().toString());
                    downloadInfo.setPackageName(data.getPackageName());
                    downloadInfo.setTitle(data.getDownloadUrl());
                    downloadInfo.setDownloadUrl(data.getDownloadUrl());
                    downloadInfo.setAppId(WostoreUtils.getCuttentTime());
                    // Count and id come from the full list, so skipped entries still take an
                    // index: with three packages and an empty URL at index 1, the queued items get
                    // ids 0 and 2, each with count 3.
                    downloadInfo.setPluginCount(downloadlist.size());
                    downloadInfo.setPluginId(i);
                    // 开始下载
                    WallpaperPluginDownloadManager.getInstance().download(downloadInfo);
                }
            }
        }
    }

    /**
     * Uses the cached list when it has entries, otherwise starts the worker lookup, whose handler
     * then continues with the same dialog-or-download choice.
     */
    private void onPluginClick() {
        if (downloadlist == null) {
            downloadlist = getDownloadlist();
        }

        // 需要联网查询需要下载的壁纸插件包列表
        if (downloadlist == null || downloadlist.size() == 0) {
            findDownloadPluginList();
        } else {
            if (WostoreUtils.is3G() && !isShowDialog) {
                isShowDialog = true;
                showCustomDefineDialog(NewWallPaperDetailActivity.this,
                        getResources().getString(R.string.wallpaper_download_dialog_tips), null);
            } else {
                downloadWallpaperPlugin();
            }
        }
    }

    /**
     * Three cases by download history: a downloaded wallpaper is applied from its file path, a
     * known URL is downloaded, and a null URL shows an error toast.
     */
    private void onWallpaperClick(DownloadItemInfo info) {
        if (WostoreDownloadManager.getDownloadHistoryList().containsKey(mDownloadURL)) {
            if (info != null) {
                selrorixPartner.setWallpaper(info.getFilePath());
            } else {
                Toast.makeText(NewWallPaperDetailActivity.this, "壁纸设置失败", Toast.LENGTH_SHORT).show();
            }
            LogPush.sendLog4VideoCartory("clickEvent00145", mDownloadName);
        } else if (mDownloadURL != null) {
            // info must be non-null here because its flag is read; a first-download item goes
            // straight to download without the dialog.
            if (WostoreUtils.is3G() && !info.isWallpaperFirstDownload() && !isShowDialog) {
                isShowDialog = true;
                showCustomDefineDialog(NewWallPaperDetailActivity.this,
                        getResources().getString(R.string.wallpaper_download_dialog_tips), info);
            } else {
                WostoreDownloadManager.getInstance().download(NewWallPaperDetailActivity.this, info);
            }
            LogPush.sendLog4VideoCartory("clickEvent00154", mDownloadName);
        } else {
            Toast.makeText(NewWallPaperDetailActivity.this, "下载壁纸地址为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers the wallpaper's update item under its URL only once; later calls reuse the
     * existing instance.
     */
    private void initWallpaperDownloadUpdateItem() {
        if (wallpaperDownloadUpdateItem == null) {
            wallpaperDownloadUpdateItem = new DownloadUpdateItem(mDownloadBtn, mProgress);
            wallpaperDownloadUpdateItem.setPackageName(mDownloadURL);
            WostoreDownloadManager.addDownloadUpdateItem(mDownloadURL, wallpaperDownloadUpdateItem);
        }
    }

    /**
     * Prefers the history entry for this URL so it keeps its file path; otherwise builds a new
     * type-1 item keyed by the URL.
     */
    private DownloadItemInfo getWallpaperDownloadItemInfo() {
        DownloadItemInfo downloadInfo;
        if (WostoreDownloadManager.getDownloadHistoryList().containsKey(mDownloadURL)) {
            downloadInfo = WostoreDownloadManager.getDownloadHistoryList().get(mDownloadURL);
        } else {
            downloadInfo = new DownloadItemInfo();
            downloadInfo.setPackageName(mDownloadURL);
            downloadInfo.setIconUrl(mPreviewURL);
            downloadInfo.setTitle(mDownloadName);
            downloadInfo.setDownloadUrl(mDownloadURL);
            downloadInfo.setAppId(WostoreUtils.getCuttentTime());
            downloadInfo.setType(1);
            // When a plugin is still needed, the flag is true and onWallpaperClick will skip the
            // mobile-data dialog for this item.
            downloadInfo.setWallpaperFirstDownload(isPluginNeedDownload);
            downloadInfo.setVersionName(mEngineVersion);
        }
        return downloadInfo;
    }

    /**
     * 更新插件的Item状态
     */
    private void initPluginDownloadUpdateItem() {
        // Drops every registered plugin update item, then binds one per queued download to this
        // page's views, so a new page shows progress of downloads started earlier.
        WallpaperPluginDownloadManager.removeAllDownloadUpateItemMap();
        List<DownloadItemInfo> downloadList = new ArrayList<DownloadItemInfo>(WallpaperPluginDownloadManager
                .getDownloadQueue().values());
        for (DownloadItemInfo info : downloadList) {
            DownloadUpdateItem downloadUpdateItem = new DownloadUpdateItem(mDownloadBtn, mProgress);
            downloadUpdateItem.setPackageName(info.getPackageName());
            WallpaperPluginDownloadManager.addDownloadUpdateItem(info.getPackageName(), downloadUpdateItem);
        }
    }

    /**
     * Loads the preview and attaches the click listeners; called only after initData has filled
     * the URLs and the partner.
     */
    private void setListener() {
        ImageLoader.getInstance().displayImage(mPreviewURL, mPreviewImg, MyApplication.getInstance().getDefaultImageOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        // The download button is made visible only here, after the preview loads;
                        // the failed and cancelled callbacks change nothing, so the spinner stays.
                        mImageLoaderBar.setVisibility(View.GONE);
                        mDownloadBtn.setVisibility(View.VISIBLE);
                        // 插件第一次下载
                        if (isPluginNeedDownload && MyApplication.getInstance().isWallFrist()) {
                            // 初始化插件下载item
                            initPluginDownloadUpdateItem();
                            DownloadItemInfo info = WallpaperPluginDownloadManager.getDownloadItemInfo();
                            // The first-time flag is cleared right away, so later pages show the
                            // "download in progress" toast instead of rebinding.
                            MyApplication.getInstance().setWallFrist(false);
                            if (info != null) {
                                WallpaperPluginDownloadManager.getInstance().initDisplayApplist(
                                        WallpaperPluginDownloadManager.getDownloadUpdateItem(
                                                info.getPackageName()), info.getPackageName());
                            }
                        } else if (isPluginNeedDownload && !MyApplication.getInstance().isWallFrist()) {
                            Toast.makeText(NewWallPaperDetailActivity.this, "插件下载中，请稍等......", Toast.LENGTH_LONG)
                                    .show();
                        }
                        // 壁纸第一次下载或者插件已安装完成
                        else {
                            // 初始化壁纸下载item
                            initWallpaperDownloadUpdateItem();
                            // 初始化下载壁纸的Item
                            WostoreDownloadManager.getInstance().initDisplayApplist(wallpaperDownloadUpdateItem,
                                    mDownloadURL);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    }

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }
                });
        // The plugin path and the wallpaper path are chosen again on each click, using the
        // partner's current answer.
        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log event is sent here for the plugin path; onWallpaperClick logs its own
                // events for the wallpaper path.
                if (selrorixPartner.isNeedDownload(engineVersion)) {
                    onPluginClick();
                    LogPush.sendLog4VideoCartory("clickEvent00154", mDownloadName);
                } else {
                    DownloadItemInfo info = getWallpaperDownloadItemInfo();
                    onWallpaperClick(info);
                }
            }
        });
        // Tapping the progress view passes the tap to the relevant manager's buttonClickHandler
        // together with the current item and its update item.
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For plugins the manager's own current item is used; if it has none, the tap is
                // ignored.
                if (selrorixPartner.isNeedDownload(engineVersion)) {
                    DownloadItemInfo info = WallpaperPluginDownloadManager.getDownloadItemInfo();
                    if (info != null)
                        WallpaperPluginDownloadManager.getInstance().buttonClickHandler(
                                WallpaperPluginDownloadManager.getDownloadUpdateItem(info.getPackageName()), info, v);
                } else {
                    // 初始化壁纸下载item
                    initWallpaperDownloadUpdateItem();
                    // 获取壁纸的DownloadItemInfo
                    DownloadItemInfo info = getWallpaperDownloadItemInfo();
                    WostoreDownloadManager.getInstance().buttonClickHandler(wallpaperDownloadUpdateItem, info, v);
                }
            }
        });
    }

    // 初始化布局
    private void initViews() {
        mImageLoaderBar = (ProgressBar) findViewById(R.id.wallpaper_progressbar);
        mPreviewImg = (ImageView) findViewById(R.id.wallpaper_detail_image);
        mDownloadBtn = (Button) findViewById(R.id.wallpaper_detail_download);
        mProgress = (MyProgress) findViewById(R.id.wallpaper_download_progressbar);
    }

    /**
     * Asks for confirmation before a download on mobile data; a null info means plugin download,
     * otherwise the given wallpaper item is downloaded.
     */
    private void showCustomDefineDialog(Context context, String content, final DownloadItemInfo info) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.video_download_dialog);
        LinearLayout diff_layout = (LinearLayout) dialog.findViewById(R.id.diff_sign_layout);
        // The dialog body is three quarters of the screen width, for example 810 pixels on a
        // 1080-pixel-wide screen.
        diff_layout.getLayoutParams().width = MyApplication.getInstance().getScreenWidth() * 3 / 4;
        // Touching outside does not close it, so the user must pick one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        TextView sign_content = (TextView) dialog.findViewById(R.id.sign_content);
        sign_content.setText(content);
        dialog.findViewById(R.id.sign_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) {
                    downloadWallpaperPlugin();
                } else {
                    WostoreDownloadManager.getInstance().download(NewWallPaperDetailActivity.this, info);
                }
                dialog.dismiss();
            }
        });
        // Cancel only dismisses; since isShowDialog is already true, the next click downloads
        // without asking.
        dialog.findViewById(R.id.sign_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Before closing, a non-empty "retreat" extra sends the user on through
     * FloatUtils.pushGotoMain, then the normal finish follows.
     */
    @Override
    public void finish() {
        if (!TextUtils.isEmpty(retreat)) {
            FloatUtils.pushGotoMain(NewWallPaperDetailActivity.this, retreat, null, null, null, null, null, null, null);
        }
        super.finish();
    }

}
