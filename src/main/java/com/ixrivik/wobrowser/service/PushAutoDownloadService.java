/*
 * Downloads, one at a time, the APKs of an app list that the server returns when the service is
 * created, then ends the process once nothing is downloading. The list callback posts message 0 to
 * mainHandler, which takes the next entry and asks the server for its download URL. The resulting
 * DownloadItemInfo goes to handler on a background HandlerThread, which either skips the entry or
 * starts a thread that streams the file to disk. Each branch ends by posting 0 again, so the list
 * is walked in order. The static fields appInfos, handler, mainHandler and isContinueDownload,
 * plus the index downloadedNum, carry the shared state between these steps.
 */
package com.ixrivik.wobrowser.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.bean.ActiveAppListResponse;
import com.ixrivik.wobrowser.bean.AppDownloadUrlRequest;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.receiver.WifiStateReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PushAutoDownloadService extends Service {

    /**apk自动下载，读流的缓冲区大小，单位byte*/
    private static final int BUFFER_SIZE = 8192;
    
    /**访问网络时，网络最长访问时间，单位毫秒*/
    private static final int TIME_OUT = 30000;
    
    private static final int HUNDRED = 100;
    
    /**
     * Compared with responseCode / 100, so any 2xx status counts as success; for example 206 / 100
     * gives 2.
     */
    private static final int RESPONSE_OK = 2;
    
    /**
     * Looper thread for handler; it is created and started in onCreate and quit in onDestroy.
     */
    private HandlerThread downloadThread;
    
    /**
     * Runs on downloadThread; each message carries a DownloadItemInfo in obj whose URL and file
     * path are already filled in.
     */
    private static Handler handler;
    
    /**
     * Drives the queue: what 0 means "process the next entry or check for exit", and what 1 means
     * "exit now".
     */
    private static Handler mainHandler;
    
    /**是否继续下载*/
    private static boolean isContinueDownload = false;
    
    private static final String TAG = "PushAutoDownloadService";
    
    /**
     * Stays null when the list request fails, and mainHandler then goes straight to the exit
     * check.
     */
    private static ArrayList<ActiveAppListResponse> appInfos = null;
    
    /**
     * Entry currently being processed; the handler thread reads it to compare versions with any
     * file already on disk.
     */
    private ActiveAppListResponse data;
    
    /**
     * Index of the next entry in appInfos. It is incremented before the entry is handled, so a
     * failed entry is skipped, not retried.
     */
    private int downloadedNum = 0;
    
    private static final int TIME_EXIT = 2000;
    @Override
    public void onCreate() {
        super.onCreate();
        this.initStoragePath();
        ShareModuleLogic.requestActiveAppList(new IAndroidQuery(){

            @Override
            public void callback(AbstractHttpResponse ret) {
                // Message 0 is posted whatever the response code, so the queue always starts, even
                // with no list.
                switch (ret.getResponseCode()) {
                    case 1:
                        if(ret.getRetObj() instanceof List<?>) {
                            appInfos = new ArrayList<ActiveAppListResponse>();
                            appInfos.addAll((List<ActiveAppListResponse>) ret.getRetObj());
                        }
                        break;

                    default:
                        break;
                }
                mainHandler.sendEmptyMessage(0);
            }
            
        });
        this.downloadThread = new HandlerThread("autoDownloadUpgrade");
        this.downloadThread.start();
        handler = new Handler(this.downloadThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                DownloadItemInfo info = (DownloadItemInfo) msg.obj;
                NewLog.debug(TAG, "已获取到push自动下载应用的下载url,开始下载. data: " + info.toJSONObjectString());
                // An empty result means no usable storage path was found, and the entry is
                // skipped.
                String string = WostoreUtils.updateMobileStoragePath(WostoreConstants.SDCARD_INTERNAL_PATH, WostoreConstants.SDCARD_EXTERNAL_PATH, 200.0f);
                if (!TextUtils.isEmpty(string)) {
                	// When the storage root changes, every derived directory is rebuilt under it;
                	// for example, root "/x/" gives APK path "/x/apk/".
                	if (!string.equals(WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR)) {
                		WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR = string;
                		WostoreConstants.WALLPAPER_DOWNLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "wallpaper/";
                		WostoreConstants.MUSIC_DOWNLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "music/";
                		WostoreConstants.APK_DOWNLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "apk/";
                		WostoreConstants.APK_AUTO_DOANLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "autodownload/";
                		WostoreConstants.VIDEO_DOWNLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "video/";
                	}
                    // The target file is built from APK_DOWNLOAD_PATH in queryDownloadUrl, so this
                    // directory has to exist before the download creates the file.
                    if(!TextUtils.isEmpty(WostoreConstants.APK_DOWNLOAD_PATH)) {
                        File file = new File(WostoreConstants.APK_DOWNLOAD_PATH);
                        if(!file.exists()) {
                            file.mkdirs();
                        }
                    }
                    // compareVersionCodeBigger returns false when the file has no readable
                    // version, so a missing file is downloaded. A file newer than the list entry
                    // is kept and skipped.
                    if (data!=null&&compareVersionCodeBigger(WostoreUtils.getAssignFileVersionName(getApplicationContext(), info.getFilePath(), info.getPackageName()), data.getVersionName())) {//已存在的文件版本更高；就不下载
                        mainHandler.sendEmptyMessage(0);
                    } else {
                    	// Battery must be above 30; at 30 or below the entry is skipped.
                    	if (WifiStateReceiver.getBatteryCharge() > 30) {
                    		// The download runs on its own thread and this handler returns at
                    		// once. The next entry is only requested from downloadMethod's finally
                    		// block, so downloads still run one after another.
                    		Thread ecThread = new Thread (new Runnable() {

								@Override
								public void run() {
                            		LogPush.sendLog4ZeroDownload(info, "1_pv00115", "", "");
                            		LogPush.sendLog4ZeroDownload(info, "1_pv00116", "", "");
                            		LogPush.sendLog4ZeroDownload(info, "1_pv0090", "", "");
	                                downloadMethod(info);
								}
                        	});
                        	ecThread.setPriority(Thread.NORM_PRIORITY);
                        	ecThread.start();	
                        } else {
                            mainHandler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    mainHandler.sendEmptyMessage(0);
                }
            }
            
        };
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // For a list of 3, downloadedNum takes 0, 1 and 2 here; at 3 the list is
                        // exhausted and the exit check below runs.
                        if (appInfos != null && appInfos.size() > downloadedNum) {
                            data = appInfos.get(downloadedNum++);
                            // Entries that are null or lack a product index are skipped by posting
                            // 0 straight away.
                            if (data!=null&&!TextUtils.isEmpty(data.getProductIndex())) {
                                NewLog.debug(TAG, "push自动下载应用，开始请求url. data: " + data.toString());
                                DownloadItemInfo info = new DownloadItemInfo(data.getProductIndex(),
                                        data.getName(), "",
                                        data.getPackageName(), null,
                                        48, 0, 0L);

                                queryDownloadUrl(info);
                            } else {
                                mainHandler.sendEmptyMessage(0);
                            }
                        } else {
                            // Exit is only scheduled when no download task is running and
                            // isContinueDownload is set; otherwise nothing is posted and the
                            // service stays idle. Pending 0 messages are dropped first so the
                            // queue cannot restart.
                            if ((WostoreUtils.downloadingTaskNum() == 0) && isContinueDownload) {
                                mainHandler.removeMessages(0);
                                msg = new Message();
                                msg.what = 1;
                                mainHandler.sendMessageDelayed(msg, TIME_EXIT);
                            }
                        }
                        break;
                    case 1:
                        // Clearing the flag also stops any download loop that is still reading.
                        // The process is only killed when WhiteListDownloadService has no work
                        // left.
                        mainHandler.removeMessages(1);
                        isContinueDownload = false;
                        if (!WhiteListDownloadService.isContinueDownload()) {
                            NewLog.debug(TAG, "killprocess");
                            killProgress();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The system will not recreate the service after killing it.
        return START_NOT_STICKY;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.downloadThread.quit();
    }
    
    /**
     * 进行下载的具体方法
     */
    private void downloadMethod(DownloadItemInfo downloadItemInfo){
        URL url = null;
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        try{
            // Returning here still runs the finally block, so the next entry is requested.
            if (downloadItemInfo == null || downloadItemInfo.getDownloadUrl() == null) {
                return;
            }
            url = new URL(downloadItemInfo.getDownloadUrl());
            httpURLConnection = (HttpURLConnection) url.openConnection();
            //禁止HttpURLConnection内部处理302（即redirect）
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setReadTimeout(TIME_OUT);
            httpURLConnection.setConnectTimeout(TIME_OUT);
            httpURLConnection.connect();
            int reponseCode = httpURLConnection.getResponseCode();
            NewLog.debug(TAG, "responseCode: " + reponseCode);
            if(reponseCode / 100 == RESPONSE_OK) {
                // HttpURLConnection reports -1 when the length is unknown, and that value becomes
                // the total size.
                downloadItemInfo.setTotalSize(httpURLConnection.getContentLength());
                String filePath = downloadItemInfo.getFilePath();
                if (filePath == null) {
                    return ;
                }
                File file = new File(filePath);
                // Any existing file is deleted and recreated so writing starts from an empty file.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
                inputStream = httpURLConnection.getInputStream();
                download(inputStream, randomAccessFile, downloadItemInfo);
            }
        } catch(Exception e) {
            NewLog.error(TAG, "in run method exception: " + e);
            // A failure removes the partly written file so it is not mistaken for a finished APK.
            if (downloadItemInfo.getFilePath() != null) {
                File file = new File(downloadItemInfo.getFilePath());
                if (file != null && file.exists()){
                    file.delete();
                }
            }
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Posting here on every outcome is what moves the queue to the next entry.
            mainHandler.sendEmptyMessage(0);
        }
    }
    
    /**
     * 下载
     * @param inputStream
     * @param randomAccessFile
     */
    private void download (InputStream inputStream, RandomAccessFile randomAccessFile, DownloadItemInfo downloadItemInfo) throws Exception {
        // The thrown exception reaches downloadMethod's catch block, which deletes the file.
        if ((inputStream == null)||(randomAccessFile == null)) {
            NewLog.error(TAG, "inputStream or randomAccessFile is null");
            throw new NullPointerException();
        } 
        BufferedInputStream bis = null;
        byte[] buff = new byte[BUFFER_SIZE];
        int len = 0;
        bis = new BufferedInputStream(inputStream, BUFFER_SIZE);
        try {
            randomAccessFile.seek(0);
            // The flag is checked before each chunk. If it is cleared mid-stream, the loop ends
            // without marking the item complete, and the file keeps only the bytes written so far.
            while(true && isContinueDownload){
                len = bis.read(buff, 0, BUFFER_SIZE);
                if (len != -1) {
                    randomAccessFile.write(buff, 0, len);
                    
                } else {
                    // End of stream: the item is marked as a finished wifi auto-download, its
                    // downloaded size is set to the total, and the completion event is logged.
                    downloadItemInfo.setWifiAutoDownload(true);
                    downloadItemInfo.setDownloadedSize(downloadItemInfo.getTotalSize());
                    downloadItemInfo.setDownloadState(1);
                    LogPush.sendLog4ZeroDownload(downloadItemInfo, "1_pv0092", "", downloadItemInfo.getPackageName());
                    break;
                }
            }
            NewLog.debug(TAG, "isContinueDownload: " + isContinueDownload);
        } catch (Exception e) {
            NewLog.debug(TAG, "exception: " + e);
            // Rethrown so that downloadMethod's catch block deletes the file.
            throw e;
        } finally {
            // Only the file is closed here; the caller closes the input stream.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    NewLog.error(TAG, "download exception: " + e);
                }
            }
        }
    }
    
    /***
     * 初始化外置存储器路径
     */
    private void initStoragePath() {
    	// Element 0 is the download root, and elements 1 and 2 are the internal and external card
    	// paths. A non-empty list therefore has to hold at least three entries.
    	List<String> pathList = WostoreUtils.initMobileStoragePath(200.0f);
        if (pathList != null && pathList.size() > 0) {
            String string = pathList.get(0);
            // Paths are only rewritten when the root differs from the current one.
            if (!string.equals(WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR)) {
                WostoreConstants.SDCARD_INTERNAL_PATH = pathList.get(1);
                WostoreConstants.SDCARD_EXTERNAL_PATH = pathList.get(2);
                WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR = string;
                WostoreConstants.WALLPAPER_DOWNLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "wallpaper/";
                WostoreConstants.MUSIC_DOWNLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "music/";
                WostoreConstants.APK_DOWNLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "apk/";
                WostoreConstants.APK_AUTO_DOANLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "autodownload/";
                WostoreConstants.VIDEO_DOWNLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "video/";
            }
        }
    }
    
    /**
     * 获取文件名字
     * @param url
     * @return String
     */
    private String getFileName (String url) {
        String fileName = null;
        // Takes the text after the last slash and cuts it at the first "?"; for example
        // "a/b.apk?v=2" gives "b.apk". A null or blank url returns null.
        if (url != null && !"".equalsIgnoreCase(url.trim())) {
            try {
                fileName = url.substring(url.lastIndexOf("/") + 1).trim();
                if (fileName != null && fileName.contains("?")) {
                    fileName = fileName.substring(0, fileName.indexOf("?")).trim();
                }
            } catch (Exception e) {
                NewLog.error(TAG, "getFileName exception: " + e);
            }
        }
        return fileName;
    }
    
    /**
     * 请求单个应用的下载地址
     * @param info 更新应用信息对象
     */
    private void queryDownloadUrl(DownloadItemInfo info) {
        AppDownloadUrlRequest appDownloadUrlRequest = new AppDownloadUrlRequest();
        // Logged-in users send their stored user type; everyone else is sent as type 1.
        if (MyApplication.getInstance().isLogin()) {
            appDownloadUrlRequest.setUsertype(ShareProferencesUtil.getUserType());
        } else {
            appDownloadUrlRequest.setUsertype(1);
        }
        appDownloadUrlRequest.setProductIndex(info.getAppId());
        appDownloadUrlRequest.setOrderType("4");
        appDownloadUrlRequest.setUpdate(1);
        appDownloadUrlRequest.setChannel(48);
        appDownloadUrlRequest.setIsWhiteList("1");
        ShareModuleLogic.requestDownloadURL(-1, appDownloadUrlRequest, info, new IAndroidQuery(){

            @Override
            public void callback(AbstractHttpResponse ret) {
                boolean result = false;
                switch (ret.getResponseCode()) {
                case 1:

                    if (ret.getRetObj() instanceof ActivationResponse) {
                        ActivationResponse activationResponse = (ActivationResponse) ret.getRetObj();
                        if (activationResponse.getResult() == 0) {
                            // The DownloadItemInfo attached to the response is used, not the
                            // parameter. Its file path becomes APK_DOWNLOAD_PATH plus appId plus
                            // ".apk", for example ".../apk/123.apk" for appId "123".
                            DownloadItemInfo info = ret.getDownloadUrlObject();
                            info.setDownloadUrl(activationResponse.getDownURL());
                            info.setFilePath(WostoreConstants.APK_DOWNLOAD_PATH + info.getAppId() + ".apk");
                            Message msg = new Message();
                            msg.obj = info;
                            // Setting result to true suppresses the 0 message below, so the queue
                            // only advances once the download path has finished.
                            handler.sendMessage(msg);
                            result = true;
                        }
                    }
                    break;

                default:
                    break;
                }
                // A failed request, or a non-zero result, skips this entry.
                if (!result) {
                    mainHandler.sendEmptyMessage(0);
                }
            }

        });
    }
    /**
     * 设置是否继续下载
     * @param isContinue
     */
    public static void setContinueDownload(boolean isContinue) {
        // Read by the download loop before every chunk and by the exit check in mainHandler.
        isContinueDownload = isContinue;
    }
    
    /**
     * 获取是否继续下载
     */
    public static boolean isContinueDownload() {
        return isContinueDownload;
    }
    
    /**
     * 判断已下载文件的版本fileVersion是否大于应用版本appVersion
     * @param fileVersion
     * @param appVersion
     * @return
     */
    private boolean compareVersionCodeBigger(String fileVersion, String appVersion) {
        // Returns false for an empty or "0" file version, so the app is downloaded. Returns true
        // for an empty app version, so the download is skipped. Otherwise it returns whether
        // WostoreUtils.compareVersions reports the file version as greater.
        if (!TextUtils.isEmpty(fileVersion)&&!"0".equals(fileVersion)) {
            if (TextUtils.isEmpty(appVersion)) {
                return true;
            }
            return WostoreUtils.compareVersions(fileVersion, appVersion) > 0;
        } else {
            return false;
        }
    }
    
    /**
     * 结束进程
     */
    private void killProgress() {
        // The task count is checked again because a download may have started during the delay
        // before message 1.
        if (WostoreUtils.downloadingTaskNum() == 0) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
