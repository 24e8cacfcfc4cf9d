/*
 * Downloads one app package over HTTP into a local file on a worker thread, shows progress in a
 * status-bar notification, and on success records the download, posts an install notification and
 * opens an installer. run() builds the notification and calls downloadFile, which hands 301/302
 * responses to the recursive downloadFile302. Both methods report through DOWNLOAD_* messages to
 * the inner handler, which updates the notification and forwards each outcome except a local-file
 * error to the service handler. The handler reads the file, notification and id fields that run()
 * sets, so run() must set them before those messages are sent.
 */
package com.ixrivik.tools.independentDownload;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.tools.sysinfo.OdpTools;
import com.ixrivik.tools.sysinfo.WifiNetWorkBroadcastReceiver;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.dialog.ClientUpdateDialog;
import com.ixrivik.wobrowser.ui.floating.BitmapCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Holds the per-download state: one instance serves one AppData, and run() is expected to be
 * called once on a background thread.
 */
public class IndependentDownloadThread implements Runnable
{
    /**
     * Message codes for handler. DOWNLOAD_FALL is a network or length failure and
     * DOWNLOAD_FALL_FILE a local file error; arg1 carries the percent for DOWNLOAD_PROGRESS and
     * obj the product id for the rest.
     */
    public static final int DOWNLOAD_PROGRESS = 1;
    public static final int DOWNLOAD_FALL = 2;
    public static final int DOWNLOAD_SUCCESS = 3;
    public static final int DOWNLOAD_FALL_FILE = 4;
    public static final int DOWNLOAD_CANCEL = 5;
    /**
     * Static and shared by every instance: maps the package name read from each successfully
     * downloaded archive to the notification id used for it, and also serves as the lock that
     * serializes downloads in run().
     */
    private static HashMap<String, Integer> independentDownloadSucessMap = new HashMap<String, Integer>();
    
    /**
     * Hands out the live map itself, so callers see later additions and can change its contents.
     */
    public static HashMap<String, Integer> getIndependentDownloadSucessMap()
    {
        return independentDownloadSucessMap;
    }
    /**
     * Receives a copy of each outcome message with the same what and obj, built in handler.
     */
    private Handler mServiceHandler;
    // 重定向次数
    private int redirectTimes;
    // 当前要下载的项目
    private AppData appData;
    /**
     * Byte count returned by downloadFile; zero means failure. The success branch stores it as
     * both total and downloaded size.
     */
    private long downSize = 0;
    /**
     * A Handler built without an explicit Looper binds to the Looper of the thread that constructs
     * this object, so these messages are handled there, not on the download thread.
     */
    private Handler handler = new Handler(new Handler.Callback()
    {
        
        @Override
        public boolean handleMessage(Message msg)
        {
            // A fresh Message is built for forwarding because msg is still owned by the Looper
            // while it is being dispatched and cannot be sent again.
            Message message = new Message();
            // Re-read on every message so each branch, and showInstallNotification, uses the app's
            // current update type.
            clientUpdateType = MyApplication.getInstance().getClientUpdateType();
            switch (msg.what)
            {
                // Forwards the cancel and removes this download's notification.
                case DOWNLOAD_CANCEL:
                    message.what = DOWNLOAD_CANCEL;
                    message.obj = msg.obj;
                    mServiceHandler.sendMessage(message);
                    downloadNM.cancel(mDownNotifyID);
                    break;
                case DOWNLOAD_PROGRESS:
                    // Under id 99998 and update type 2, 4 or 6, progress is never drawn, matching
                    // run(), which skips the first notify for even types under that id.
                    if (99998 == mDownNotifyID
                            && (clientUpdateType == 2 || clientUpdateType == 4 || clientUpdateType == 6))
                    {
                        break;
                    }
                    int progressCount = msg.arg1;
                    // Visibility 0 is View.VISIBLE; the bar's maximum of 100 matches the percent
                    // carried in arg1.
                    downloadNotification.contentView.setViewVisibility(R.id.pb, 0);
                    downloadNotification.contentView.setProgressBar(R.id.pb, 100, progressCount, false);
                    downloadNotification.contentView.setViewVisibility(R.id.down_rate, 0);
                    downloadNotification.contentView.setTextViewText(R.id.down_rate, progressCount + "%");
                    downloadNM.notify(mDownNotifyID, downloadNotification);
                    break;
                case DOWNLOAD_FALL:
                    // Reuses the progress notification under the same id, so the failure text
                    // replaces the progress view while keeping the content intent set in run().
                    downloadNotification.contentView.setViewVisibility(R.id.pb, View.GONE);
                    downloadNotification.contentView.setTextViewText(R.id.down_tv, appData.getDownloadAppname());
                    downloadNotification.contentView.setTextViewText(R.id.down_rate, "下载失败，点击这里尝试重新下载。");
                    downloadNM.notify(mDownNotifyID, downloadNotification);
                    MyApplication.getInstance().setPushSingleApp(false);
                    // 删除已下载的文件
                    deleteFile(mStoreageFile);
                    message.what = DOWNLOAD_FALL;
                    message.obj = msg.obj;
                    mServiceHandler.sendMessage(message);
                    break;
                case DOWNLOAD_SUCCESS:
                    // Only when history holds no entry under the fixed package key is a completed
                    // record (state 1, total and downloaded both equal to downSize) built, so a
                    // second success does not replace it.
                    if (WostoreDownloadManager.getDownloadHistoryList().get("com.ixrivik.wobrowser") == null)
                    {
                        DownloadItemInfo itemInfo = new DownloadItemInfo(appData.getProductid(), appData.getDownloadAppname(), null, "com.ixrivik.wobrowser", null, -1, -1, 0L);
                        itemInfo.setDownloadUrl(appData.getDownloadUrl());
                        itemInfo.setFilePath(mFileStoragePath);
                        itemInfo.setDownloadState(1);
                        itemInfo.setTotalSize(downSize);
                        itemInfo.setDownloadedSize(downSize);
                        // Remove-then-put and delete-then-save replace any older entry for the key
                        // in the queue and in both cache slots (0 and 1) instead of adding beside
                        // it.
                        WostoreDownloadManager.getDownloadQueue().remove("com.ixrivik.wobrowser");
                        WostoreDownloadManager.getDownloadQueue().put("com.ixrivik.wobrowser", itemInfo);
                        WostoreDownloadManager.getDownloadHistoryList().put("com.ixrivik.wobrowser", itemInfo);
                        DownloadCache.deleteDownloadItem(MyApplication.getInstance(), "com.ixrivik.wobrowser", 0);
                        DownloadCache.saveDownloadItem(MyApplication.getInstance(), itemInfo, 0);
                        DownloadCache.saveDownloadItem(MyApplication.getInstance(), itemInfo, 1);
                        // 发送广播刷新升级列表
                        Intent intentRefresh = new Intent("wostore.download.upgrade.refresh");
                        intentRefresh.putExtra("isRefresh", true);
                        intentRefresh.putExtra("packageName", itemInfo.getPackageName());
                        MyApplication.getInstance().sendBroadcast(intentRefresh);
                    }
                    // Logs the end event that pairs with downloadPvUvStart in run(); it does
                    // nothing unless the id is 99998.
                    downloadPvUvEnd();
                    // For id 99998, update type 2 and no update already shown, this branch breaks
                    // early: it posts the install notification and forwards success but opens no
                    // installer and does not record the package in the map.
                    if (mDownNotifyID == 99998 && clientUpdateType == 2 && !MyApplication.getInstance().isClientUpdateShown())
                    {
                        if (MyApplication.getInstance().isShow())
                        {
                            // The flag is cleared before building the dialog so the dialog is
                            // attempted at most once; any exception from the constructor is
                            // swallowed and the notification below still posts.
                            MyApplication.getInstance().setShow(false);
                            try
                            {
                                new ClientUpdateDialog(MyApplication.getInstance().getActivityContext(), R.style.MyDialog, MyApplication.getInstance().getClientUpdateType());
                            } catch (Exception e)
                            {
                            }
                        }
                        showInstallNotification();
                        message.what = DOWNLOAD_SUCCESS;
                        message.obj = msg.obj;
                        mServiceHandler.sendMessage(message);
                        break;
                    }
                    showInstallNotification();
                    // If an update prompt was shown, the flag is reset and the archive is opened
                    // with the package-installer MIME type from a new task, since the application
                    // context is not an activity.
                    if (MyApplication.getInstance().isClientUpdateShown())
                    {
                        MyApplication.getInstance().setClientUpdateShown(false);
                        Intent intentRun = new Intent(Intent.ACTION_VIEW);
                        intentRun.setFlags(intentRun.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentRun.setDataAndType(Uri.fromFile(mStoreageFile), "application/vnd.android.package-archive");
                        MyApplication.getInstance().startActivity(intentRun);
                    }
                    // Logs the finish event matching the "-s" start log written in run() for the
                    // same product id.
                    if (appData.getProductid().equals("DOWNLOAD"))
                    {
                        LogPush.writeLog(appData.getActid(), MyApplication.getInstance().getDownloadType(), "pushSoloApp003-f", "", "", "", "", "", "");
                    }
                    // Trace: id 99988 with type 5 opens the installer; id 99998 with type 1 also
                    // does (odd type); id 99998 with type 4 does not; any id with type 2 or 3 does
                    // not.
                    if (!(99998 == mDownNotifyID && clientUpdateType % 2 == 0) && clientUpdateType != 2 && clientUpdateType != 3)
                    {
                        // 静默安装
                        if (MoreSettingUtil.isSilenceInstall() && OdpTools.isRootAvailable())
                        {
                            OdpTools.silenceInstallMethod(mStoreageFile.getAbsolutePath(), false);
                        }
                        else
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(mStoreageFile), "application/vnd.android.package-archive");
                            MyApplication.getInstance().startActivity(intent);
                        }
                    }
                    try
                    {
                        // getPackageArchiveInfo returns null for a file it cannot parse; the
                        // resulting NullPointerException is caught and logged, and the map is
                        // simply not updated.
                        PackageInfo info = MyApplication.getInstance().getPackageManager().getPackageArchiveInfo(mStoreageFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                        String packageName = info.applicationInfo.packageName;
                        // An existing entry for the same package is overwritten with this
                        // download's id.
                        independentDownloadSucessMap.put(packageName, mDownNotifyID);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    message.what = DOWNLOAD_SUCCESS;
                    message.obj = msg.obj;
                    mServiceHandler.sendMessage(message);
                    break;
                // The file-error notification is already posted by makeNotificationFileError; this
                // case only resets the push flag and forwards nothing to the service handler.
                case DOWNLOAD_FALL_FILE:
                	MyApplication.getInstance().setPushSingleApp(false);
                    break;
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing for a
            // plain Handler.
            return false;
        }
    });
    /**
     * Created from mFileStoragePath in run(); the handler's failure and success branches read it.
     */
    private File mStoreageFile;
    private String mFileStoragePath;
    /**
     * Shared by both download methods; downloadFile302 disconnects and replaces it on each
     * redirect hop.
     */
    private HttpURLConnection httpConnection = null;
    private NotificationManager downloadNM = null;
    private Notification downloadNotification;
    /**
     * Set in run() to 99988 for product id "DOWNLOAD" and to 99998 otherwise, and forced to 99988
     * by makeNotificationFileError; it selects many branches below.
     */
    private int mDownNotifyID;
    private int clientUpdateType;
    private Intent notificationIntent;
    
    public IndependentDownloadThread(Handler serviceHandler, AppData tempAppData)
    {
        // The storage path is derived from the download URL; a null result makes run() report a
        // local file error instead of downloading.
        mServiceHandler = serviceHandler;
        appData = tempAppData;
        mFileStoragePath = WostoreUtils.generateFileStoragePath(appData.getDownloadUrl());
    }
    
    @SuppressLint("NewApi")
    private void showInstallNotification()
    {
        Intent intentWithDownloadInfo = new Intent(MyApplication.getInstance(), DummyNotificationIndependent.class);
        Bundle bundle = new Bundle();
        bundle.putString("storeageFile", mStoreageFile.toString());
        intentWithDownloadInfo.putExtras(bundle);
        intentWithDownloadInfo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.getInstance(), 22222, intentWithDownloadInfo, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification downloadFinishNotification = new Notification(R.drawable.notification, appData.getDownloadAppname() + "下载", java.lang.System.currentTimeMillis());
        downloadFinishNotification.contentView = new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.download_finish_notify);
        downloadFinishNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // 如果Android版本大于等于4.1，设置级别
        if (MyApplication.getInstance().getSdkVersion() >= 16)
        {
            downloadFinishNotification.priority = Notification.PRIORITY_MAX;
        }
        // The expanded view exists only under id 99998; every later write to bigContentView sits
        // under that same id check.
        if (mDownNotifyID == 99998)
        {
            downloadFinishNotification.bigContentView = new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.download_finish_notify_big);
            downloadFinishNotification.bigContentView.setTextViewText(R.id.down_btn, "立即安装");
        }
        // Example: a stored newVersion of "3.2" gives the title " v3.2" after the app name; a
        // missing or blank value adds nothing.
        if (mDownNotifyID == 99998 && FrameworkUtils.isWifi(MyApplication.getInstance()))
        {
            SharedPreferences downloadShare = MyApplication.getInstance().getSharedPreferences("client_upgrade", Context.MODE_PRIVATE);
            String version = downloadShare.getString("newVersion", "");
            String newVersion = "";
            if (version != null && !"".equals(version.trim())){
            	newVersion = " v" + version;
        	}
            downloadFinishNotification.contentView.setTextViewText(R.id.down_tv, appData.getDownloadAppname() + newVersion);
            downloadFinishNotification.bigContentView.setTextViewText(R.id.down_tv, appData.getDownloadAppname() +  newVersion);
        }
        else
        {
            downloadFinishNotification.contentView.setTextViewText(R.id.down_tv, appData.getDownloadAppname());
        }
        // Only the in-memory BitmapCache is consulted; with no icon URL or no cached bitmap the
        // bundled icon is used.
        if (appData.getIconUrl() == null)
        {
            downloadFinishNotification.contentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
            if (downloadFinishNotification.bigContentView != null)
            {
                downloadFinishNotification.bigContentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
            }
        }
        else
        {
            Bitmap bitmap = BitmapCache.getInstance().getBitmap(appData.getIconUrl());
            if (bitmap != null)
            {
                downloadFinishNotification.contentView.setImageViewBitmap(R.id.down_iv, bitmap);
                if (downloadFinishNotification.bigContentView != null)
                {
                    downloadFinishNotification.bigContentView.setImageViewBitmap(R.id.down_iv, bitmap);
                }
            }
            else
            {
                downloadFinishNotification.contentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
                if (downloadFinishNotification.bigContentView != null)
                {
                    downloadFinishNotification.bigContentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
                }
            }
        }
        
        // The two id-99998 branches differ only in the expanded view's second line: here it
        // repeats the install text, below it shows the version. Any other id gets the plain
        // success text.
        if (mDownNotifyID == 99998 && clientUpdateType != 2 && clientUpdateType != 4 && clientUpdateType != 6)
        {
            downloadFinishNotification.contentView.setTextViewText(R.id.down_tv, "沃浏览器有新版本可以升级  ");
            downloadFinishNotification.bigContentView.setTextViewText(R.id.down_tv, "沃浏览器有新版本可以升级  ");
            String newVersion;
            // Version and description fall back to empty strings when no cached upgrade response
            // exists.
            if (MyApplication.getInstance().getCachedClientUpgradeResponse() == null)
            {
                newVersion = "";
            }
            else
            {
                newVersion = MyApplication.getInstance().getClientUpgradeResponseBody().getData().getNewVersion();
            }
            String newDesc;
            if (MyApplication.getInstance().getCachedClientUpgradeResponse() == null)
            {
                newDesc = "";
            }
            else
            {
                newDesc = MyApplication.getInstance().getClientUpgradeResponseBody().getData().getNewDesc();
            }
            downloadFinishNotification.contentView.setTextViewText(R.id.down_rate, "点击即可安装，沃浏览器最新版V" + newVersion);
            downloadFinishNotification.bigContentView.setTextViewText(R.id.down_rate, "点击即可安装，沃浏览器最新版V" + newVersion);
            downloadFinishNotification.bigContentView.setTextViewText(R.id.down_des, newDesc);
        }
        else if (mDownNotifyID == 99998)
        {
            String newVersion;
            if (MyApplication.getInstance().getCachedClientUpgradeResponse() == null)
            {
                newVersion = "";
            }
            else
            {
                newVersion = MyApplication.getInstance().getClientUpgradeResponseBody().getData().getNewVersion();
            }
            String newDesc;
            if (MyApplication.getInstance().getCachedClientUpgradeResponse() == null)
            {
                newDesc = "";
            }
            else
            {
                newDesc = MyApplication.getInstance().getClientUpgradeResponseBody().getData().getNewDesc();
            }
            downloadFinishNotification.contentView.setTextViewText(R.id.down_tv, "沃浏览器有新版本可以升级  ");
            downloadFinishNotification.bigContentView.setTextViewText(R.id.down_tv, "沃浏览器有新版本可以升级  ");
            downloadFinishNotification.contentView.setTextViewText(R.id.down_rate, "点击即可安装，沃浏览器最新版V" + newVersion);
            downloadFinishNotification.bigContentView.setTextViewText(R.id.down_rate, "版本：v" + newVersion);
            downloadFinishNotification.bigContentView.setTextViewText(R.id.down_des, newDesc);
        }
        else
        {
            downloadFinishNotification.contentView.setTextViewText(R.id.down_rate, "下载成功, 点击即可安装。");
        }
        
        // The default sound plays and the notification auto-cancels when tapped.
        downloadFinishNotification.contentIntent = contentIntent;
        downloadFinishNotification.defaults = Notification.DEFAULT_SOUND;
        downloadNM.notify(mDownNotifyID, downloadFinishNotification);
        
    }
    
    /**
     * Follows one redirect hop, sending the cookie from the previous response, and recurses on
     * further 301/302 responses. It returns the byte count or 0 after posting DOWNLOAD_FALL;
     * unlike downloadFile it does not compare the count with the declared length.
     */
    public long downloadFile302(String url, String cookies, File saveFile) throws Exception
    {
        FileOutputStream outStream = null;
        InputStream inputSteam = null;
        
        int file_total_size = 0;
        long loaded_file_size = 0;
        int lastPrevent = 0;
        
        // The caller's connection is closed before the field is replaced; the caller's finally
        // then disconnects the connection used for this hop.
        if (httpConnection != null)
        {
            httpConnection.disconnect();
        }
        httpConnection = null;
        
        try
        {
            httpConnection = (HttpURLConnection) new URL(url).openConnection();
            String ua = OdpTools.getUserAgent();
            if (OdpTools.isBlank(ua))
            {
                ua = MyApplication.getInstance().getUa();
            }
            httpConnection.setRequestProperty("User-Agent", ua);
            if (loaded_file_size > 0)
            {
                httpConnection.setRequestProperty("RANGE", "bytes=" + loaded_file_size + "-");
            }
            httpConnection.setInstanceFollowRedirects(false);
            // A null cookie still sends an empty Cookie header.
            if (cookies == null)
                httpConnection.setRequestProperty("Cookie", "");
            else
                httpConnection.setRequestProperty("Cookie", cookies);
            
            httpConnection.setConnectTimeout(30 * 1000);
            httpConnection.setReadTimeout(30 * 1000);
            // getContentLength returns -1 when the server declares no length; calling it opens the
            // connection, so the connect() below has no further effect.
            file_total_size = httpConnection.getContentLength();
            
            httpConnection.connect();
            int responsecode = httpConnection.getResponseCode();
            // Only 301 and 302 count as redirects here; any other status falls through to reading
            // the body.
            if (responsecode == HttpURLConnection.HTTP_MOVED_TEMP || responsecode == HttpURLConnection.HTTP_MOVED_PERM)
            {
                String location = httpConnection.getHeaderField("Location");
                String newCookies = httpConnection.getHeaderField("Set-Cookie");
                // redirectTimes is shared with downloadFile across the recursion: values 0 through
                // 4 pass, so five redirects are followed in total and the sixth posts
                // DOWNLOAD_FALL and returns 0.
                if (redirectTimes++ < 5)
                    return this.downloadFile302(location, newCookies, saveFile);
                else
                {
                    Message message = new Message();
                    message.what = DOWNLOAD_FALL;
                    message.obj = appData.getProductid();
                    handler.sendMessage(message);
                    return 0;
                }
            }
            else if (responsecode == 404)
            {
                // Thrown to reach the catch below, which posts DOWNLOAD_FALL; other error statuses
                // fail the same way when getInputStream throws.
                throw new Exception("conection net 404！");
            }
            
            inputSteam = httpConnection.getInputStream();
            // Opening the stream truncates any earlier content of the file.
            outStream = new FileOutputStream(saveFile);
            byte[] bytArry = new byte[1024];
            int length = 0;
            while ((length = inputSteam.read(bytArry)) != -1)
            {
                outStream.write(bytArry, 0, length);
                loaded_file_size += length;
                // 避免更新通知频率过快
                int preventPercent = (int) (100 * loaded_file_size / file_total_size);
                if (0 == lastPrevent || preventPercent - 3 > lastPrevent)
                {
                    lastPrevent += 3;
                    
                    Message message = new Message();
                    message.what = IndependentDownloadThread.DOWNLOAD_PROGRESS;
                    message.arg1 = lastPrevent;
                    handler.sendMessage(message);
                }
                // The global flag is checked after every chunk; when it is off the partial file
                // stays for the DOWNLOAD_FALL handler and run() to delete.
                if (!WifiNetWorkBroadcastReceiver.isContinueDownload())
                {
                    // 下载被中断
                    Message message = new Message();
                    message.what = DOWNLOAD_FALL;
                    message.obj = appData.getProductid();
                    handler.sendMessage(message);
                    loaded_file_size = 0;
                    return loaded_file_size;
                }
            }
            Message message = new Message();
            message.what = DOWNLOAD_PROGRESS;
            message.arg1 = 100;
            handler.sendMessage(message);
        } catch (Exception e)
        {
            // Any failure inside the try posts DOWNLOAD_FALL and returns 0, so only exceptions
            // from the close calls in finally reach the caller.
            e.printStackTrace();
            Message message = new Message();
            message.what = DOWNLOAD_FALL;
            message.obj = appData.getProductid();
            handler.sendMessage(message);
            loaded_file_size = 0;
            return loaded_file_size;
        } finally
        {
            if (httpConnection != null)
            {
                httpConnection.disconnect();
            }
            if (inputSteam != null)
            {
                inputSteam.close();
            }
            if (outStream != null)
            {
                outStream.close();
            }
        }
        
        return loaded_file_size;
    }
    
    /**
     * Entry point for a download: resets the redirect count, reads the first response without
     * sending a cookie, and delegates any 301/302 to downloadFile302.
     */
    public long downloadFile(String downloadURLPath, File saveFile) throws Exception
    {
        FileOutputStream outStream = null;
        InputStream inputSteam = null;
        
        int file_total_size = 0;
        long loaded_file_size = 0;
        int lastPrevent = 0;
        
        int responsecode = 0;
        this.redirectTimes = 0;
        
        try
        {
            httpConnection = (HttpURLConnection) new URL(downloadURLPath).openConnection();
            String ua = OdpTools.getUserAgent();
            if (OdpTools.isBlank(ua))
            {
                ua = MyApplication.getInstance().getUa();
            }
            httpConnection.setRequestProperty("User-Agent", ua);
            if (loaded_file_size > 0)
            {
                httpConnection.setRequestProperty("RANGE", "bytes=" + loaded_file_size + "-");
            }
            
            httpConnection.setInstanceFollowRedirects(false);
            
            httpConnection.setConnectTimeout(30 * 1000);
            httpConnection.setReadTimeout(30 * 1000);
            file_total_size = httpConnection.getContentLength();
            
            // 获取头信息
            responsecode = httpConnection.getResponseCode();
            if (responsecode == HttpURLConnection.HTTP_MOVED_TEMP || responsecode == HttpURLConnection.HTTP_MOVED_PERM)
            {
                // 获取重定向地址
                String location = httpConnection.getHeaderField("Location");
                String cookies = httpConnection.getHeaderField("Set-Cookie");
                
                if (redirectTimes++ < 5)
                    loaded_file_size = this.downloadFile302(location, cookies, saveFile);
                else
                {
                    Message message = new Message();
                    message.what = DOWNLOAD_FALL;
                    message.obj = appData.getProductid();
                    handler.sendMessage(message);
                    loaded_file_size = 0;
                }
                // The redirected result is returned at once, skipping the length check at the end
                // of this method.
                return loaded_file_size;
                
            }
            else if (responsecode == 404)
            {
                throw new Exception("conection net 404！");
            }
            
            inputSteam = httpConnection.getInputStream();
            outStream = new FileOutputStream(saveFile);
            
            byte[] bytArry = new byte[1024];
            int length = 0;
            while ((length = inputSteam.read(bytArry)) != -1)
            {
                outStream.write(bytArry, 0, length);
                loaded_file_size += length;
                
                // 避免更新通知频率过快
                int preventPercent = (int) (100 * loaded_file_size / file_total_size);
                if (0 == lastPrevent || preventPercent - 3 > lastPrevent)
                {
                    lastPrevent += 3;
                    Message message = new Message();
                    message.what = IndependentDownloadThread.DOWNLOAD_PROGRESS;
                    message.arg1 = lastPrevent;
                    handler.sendMessage(message);
                }
                if (!WifiNetWorkBroadcastReceiver.isContinueDownload())
                {
                    // 下载被中断
                    Message message = new Message();
                    message.what = DOWNLOAD_FALL;
                    message.obj = appData.getProductid();
                    handler.sendMessage(message);
                    loaded_file_size = 0;
                    return loaded_file_size;
                }
            }
            // 一次性发送100
            Message message = new Message();
            message.what = DOWNLOAD_PROGRESS;
            message.arg1 = 100;
            handler.sendMessage(message);
        } catch (Exception e)
        {
            // The stack trace is printed into an in-memory buffer instead of the log; the outcome
            // is still DOWNLOAD_FALL with a return of 0.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            e.printStackTrace(ps);
            Message message = new Message();
            message.what = DOWNLOAD_FALL;
            message.obj = appData.getProductid();
            handler.sendMessage(message);
            loaded_file_size = 0;
            return loaded_file_size;
        } finally
        {
            if (httpConnection != null)
            {
                httpConnection.disconnect();
            }
            if (inputSteam != null)
            {
                inputSteam.close();
            }
            if (outStream != null)
            {
                outStream.close();
            }
        }
        // 下载长度与声明长度不符时视为失败
        if (file_total_size >= 0 && file_total_size != loaded_file_size)
        {
            Message message = new Message();
            message.what = DOWNLOAD_FALL;
            message.obj = appData.getProductid();
            handler.sendMessage(message);
            loaded_file_size = 0;
        }
        return loaded_file_size;
    }
    
    @Override
    public void run()
    {
        // 如果文件地址不正确
        if (mFileStoragePath == null)
        {
            // The notification is built inside makeNotificationFileError, since downloadNM is
            // still null at this point.
            makeNotificationFileError();
            Message message = new Message();
            message.what = DOWNLOAD_FALL_FILE;
            message.obj = appData.getProductid();
            handler.sendMessage(message);
        }
        else
        {
            if ("DOWNLOAD".equals(appData.getProductid()))
            {
                LogPush.writeLog(appData.getActid(), MyApplication.getInstance().getDownloadType(), "pushSoloApp003-s", "", "", "", "", "", "");
            }
            try
            {
                // createNewFile throws IOException when the directory is missing or not writable,
                // which leads to the file-error path below.
                mStoreageFile = new File(mFileStoragePath);
                if (!mStoreageFile.exists())
                {
                    mStoreageFile.createNewFile();
                }
                downloadNM = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                downloadNotification = new Notification(R.drawable.notification, appData.getDownloadAppname() + "下载", java.lang.System.currentTimeMillis());
                // 设置下载的通知栏视图
                downloadNotification.contentView = new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.download_notify);
                downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
                downloadNotification.contentView.setProgressBar(R.id.pb, 100, 0, false);
                downloadNotification.contentView.setTextViewText(R.id.down_tv, appData.getDownloadAppname() + " 下载中");
                downloadNotification.contentView.setTextViewText(R.id.down_rate, "0%");
                if (appData.getIconUrl() == null)
                {
                    downloadNotification.contentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
                }
                else
                {
                    Bitmap bitmap = BitmapCache.getInstance().getBitmap(appData.getIconUrl());
                    if (bitmap != null)
                    {
                        downloadNotification.contentView.setImageViewBitmap(R.id.down_iv, bitmap);
                    }
                    else
                    {
                        downloadNotification.contentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
                    }
                }
                // Product id "23134" gets a content intent carrying the download's parameters as
                // extras; every other product gets a plain intent.
                if (appData.getProductid().equals("23134"))
                {
                    notificationIntent = new Intent(MyApplication.getInstance(), DummySelfUpgradeDownload.class);
                    notificationIntent.putExtra("downloadURL", appData.getDownloadUrl());
                    notificationIntent.putExtra("downloadAppName", appData.getDownloadAppname());
                    notificationIntent.putExtra("productid", appData.getProductid());
                    notificationIntent.putExtra("iconurl", appData.getIconUrl());
                }
                else
                {
                    notificationIntent = new Intent(MyApplication.getInstance(), DummyIndependentDownload.class);
                }
                // 把此时此刻的参数都保存起来
                SharedPreferences myZDYX = MyApplication.getInstance().getSharedPreferences("for_dlxz", Context.MODE_PRIVATE);
                SharedPreferences.Editor myUploadEditor = myZDYX.edit();
                myUploadEditor.putString("DOWNLOADURL", appData.getDownloadUrl());
                myUploadEditor.putString("DOWNLOADAPPNAME", appData.getDownloadAppname());
                myUploadEditor.putString("PRODUCTID", appData.getProductid());
                myUploadEditor.putString("ICONURL", appData.getIconUrl());
                myUploadEditor.commit();
                // With flags 0, a matching PendingIntent that already exists is reused with its
                // original extras, since intent matching ignores extras.
                PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, notificationIntent, 0);
                
                downloadNotification.contentIntent = contentIntent;
                if (appData.getProductid().equals("DOWNLOAD"))
                {
                    mDownNotifyID = 99988;
                }
                else
                {
                    mDownNotifyID = 99998;
                }
                // 开始下载
                if (!(99998 == mDownNotifyID && MyApplication.getInstance().getClientUpdateType() % 2 == 0))
                {
                    downloadNM.notify(mDownNotifyID, downloadNotification);
                }
                downloadPvUvStart();
                // Locking the static map lets only one instance download at a time; the handler's
                // put into the map runs on the handler's thread outside this lock.
                synchronized (independentDownloadSucessMap)
                {
                    downSize = downloadFile(appData.getDownloadUrl(), mStoreageFile);
                }
                // A result of 0 means the download method has already posted DOWNLOAD_FALL, so
                // only the partial file is removed here.
                if (downSize > 0)
                {
                    if (OdpTools.isSDCard() == 0)
                    {
                        // Mode 705 gives the owner full rights and others read and execute,
                        // applied only when OdpTools.isSDCard() returns 0.
                        String[] command = { "chmod", "705", mFileStoragePath };
                        OdpTools.exec(command);
                    }
                    Message message = new Message();
                    message.what = DOWNLOAD_SUCCESS;
                    message.obj = appData.getProductid();
                    handler.sendMessage(message);
                }
                else
                {
                    // 删除已下载的文件
                    deleteFile(mStoreageFile);
                }
            } catch (IOException e)
            {
                makeNotificationFileError();
                e.printStackTrace();
                Message message = new Message();
                message.what = DOWNLOAD_FALL_FILE;
                message.obj = appData.getProductid();
                handler.sendMessage(message);
            } catch (Exception e)
            {
                e.printStackTrace();
                Message message = new Message();
                message.what = DOWNLOAD_FALL;
                message.obj = appData.getProductid();
                handler.sendMessage(message);
            }
        }
    }
    
    /**
     * Sends an update-type-specific start log for id 99998 only; types outside 1, 2, 4, 6, 7 and 8
     * log nothing. For each type, the end tag in downloadPvUvEnd is the tag that follows its start
     * tag here, for example "1_pv0095" and "1_pv0096" for type 2.
     */
    private void downloadPvUvStart()
    {
        if (mDownNotifyID == 99998)
        {
            switch (MyApplication.getInstance().getClientUpdateType())
            {
                case 8:
                    LogPush.sendLog4UpdateSelf("1_pv0103");
                    break;
                case 7:
                    LogPush.sendLog4UpdateSelf("1_pv0101");
                    break;
                case 6:
                    LogPush.sendLog4UpdateSelf("1_pv0099");
                    break;
                case 4:
                    LogPush.sendLog4UpdateSelf("1_pv0097");
                    break;
                case 2:
                    LogPush.sendLog4UpdateSelf("1_pv0095");
                    break;
                case 1:
                    LogPush.sendLog4UpdateSelf("1_pv0093");
                    break;
            }
        }
    }
    
    /**
     * Sends the end tag paired with the start tag from downloadPvUvStart, under the same id and
     * type checks.
     */
    private void downloadPvUvEnd()
    {
        if (mDownNotifyID == 99998)
        {
            switch (MyApplication.getInstance().getClientUpdateType())
            {
                case 8:
                    LogPush.sendLog4UpdateSelf("1_pv0104");
                    break;
                case 7:
                    LogPush.sendLog4UpdateSelf("1_pv0102");
                    break;
                case 6:
                    LogPush.sendLog4UpdateSelf("1_pv0100");
                    break;
                case 4:
                    LogPush.sendLog4UpdateSelf("1_pv0098");
                    break;
                case 2:
                    LogPush.sendLog4UpdateSelf("1_pv0096");
                    break;
                case 1:
                    LogPush.sendLog4UpdateSelf("1_pv0094");
                    break;
            }
        }
    }
    
    private void deleteFile(File storeageFile)
    {
        // Only an existing regular file is deleted; the result of delete() is ignored.
        if (storeageFile.exists() && storeageFile.isFile())
        {
            storeageFile.delete();
        }
    }
    
    /**
     * Builds and posts the file-error notification only when no notification manager exists yet;
     * once run() has set downloadNM this does nothing, leaving the current notification as it is.
     */
    private void makeNotificationFileError()
    {
        if (downloadNM == null)
        {
            downloadNM = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            downloadNotification = new Notification(R.drawable.notification, appData.getDownloadAppname() + "下载", java.lang.System.currentTimeMillis());
            // 设置下载的通知栏视图
            downloadNotification.contentView = new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.download_notify);
            downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
            downloadNotification.contentView.setViewVisibility(R.id.pb, View.GONE);
            downloadNotification.contentView.setTextViewText(R.id.down_tv, appData.getDownloadAppname());
            downloadNotification.contentView.setTextViewText(R.id.down_rate, "下载失败，本地文件错误。");
            if (appData.getIconUrl() == null)
                downloadNotification.contentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
            else
            {
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(appData.getIconUrl());
                if (bitmap != null)
                {
                    downloadNotification.contentView.setImageViewBitmap(R.id.down_iv, bitmap);
                }
                else
                {
                    downloadNotification.contentView.setImageViewResource(R.id.down_iv, R.drawable.icon);
                }
            }
            Intent tempIntent = new Intent(MyApplication.getInstance(), DummyIndependentDownload.class);
            // 把此时此刻的参数都保存起来
            SharedPreferences myZDYX = MyApplication.getInstance().getSharedPreferences("for_dlxz", Context.MODE_PRIVATE);
            SharedPreferences.Editor myUploadEditor = myZDYX.edit();
            myUploadEditor.putString("DOWNLOADURL", appData.getDownloadUrl());
            myUploadEditor.putString("DOWNLOADAPPNAME", appData.getDownloadAppname());
            myUploadEditor.putString("PRODUCTID", appData.getProductid());
            myUploadEditor.putString("ICONURL", appData.getIconUrl());
            myUploadEditor.commit();
            PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, tempIntent, 0);
            
            downloadNotification.contentIntent = contentIntent;
            // The id is forced to 99988 so the DOWNLOAD_PROGRESS skip and the later success
            // branches treat this like an ordinary download, not an id-99998 one.
            mDownNotifyID = 99988;
            downloadNM.notify(mDownNotifyID, downloadNotification);
        }
    }
}
