/*
 * Downloads one file over HTTP into local storage, resuming from the size already recorded on a
 * shared DownloadItemInfo, and reports through a Handler. run marks the item as downloading (state
 * 2) and calls downloadMethod. downloadMethod opens the connection, through a proxy when the
 * application asks for one, sends a Range request and checks the status. It then prepares the
 * target file and cache entry and hands the stream to download for the copy loop. Messages carry
 * what codes that match the state values (1 finished, 2 in progress, 3 paused, 4 failed), plus 6
 * for a changed URL. downloadMethod's finally block then lowers the owning manager's
 * running-thread count and calls its defineNotity; for type 7 this happens only when the item
 * finished.
 */
package com.ixrivik.framework.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.tools.logs.NewLog;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.WostoreUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * <p>
 * 文件描述：下载子线程实现类
 * </p>
 */
public class DownloadRunnable implements Runnable
{
    private static final String TAG = "DownloadItemRunnable";
    
    /**
     * Target for the status Messages; when it is null, the reports guarded by a null check are not
     * sent.
     */
    private Handler downloadCallback;
    
    /**
     * Shared download state: the copy loop reads its state before each read, so a state set
     * elsewhere on this item stops the copy.
     */
    private DownloadItemInfo downloadItemInfo;
    
    /**
     * Size in bytes of both the read buffer and the BufferedInputStream buffer.
     */
    private static final int BUFFER_SIZE = 8192;
    
    private static final int UNIT = 1024;
    
    private static final String KBS = "K/S";
    
    private static final String MBS = "M/S";
    
    /**
     * 20 × 1024 × 1024, that is 20 MiB.
     */
    private static final int TWENTY_MILLION = 20971520;
    
    /**
     * Dividing bytes per millisecond by 1.024 gives KiB per second, since 1 byte/ms is 1000
     * bytes/s and 1000 / 1024 = 1 / 1.024.
     */
    private static final double DOWNLOAD_KPS = 1.024;
    
    /**
     * Minimum interval between progress updates in milliseconds; only an interval strictly longer
     * than this triggers one.
     */
    private static final int UPDATE_DOWNLOAD_TIME = 1000;
    
    /**
     * Compared with status / 100, so any 2xx code counts as success.
     */
    private static final int RESPONSE_OK = 2;
    
    private static final int RESPONSE_REDIRECT = 302;
    
    /**
     * Milliseconds, used as both the connect and the read timeout.
     */
    private static final int TIME_OUT = 30000;
    
    private static final int HUNDRED = 100;
    
    /**
     * <p>
     * 名称：DownloadRunnable
     * </p>
     * <p>
     * 描述：构造方法
     * </p>
     * <p>
     * 入参：下载回调handler	Handle对象，下载项信息 DownLoadItemInfo对象
     * </p>
     * <p>
     * 返回：DownloadRunnable构造方法
     * </p>
     */
    public DownloadRunnable(Handler downloadCallback, DownloadItemInfo downloadItemInfo)
    {
        this.downloadCallback = downloadCallback;
        this.downloadItemInfo = downloadItemInfo;
        
    }
    
    /**
     * <p>
     * 名称：getDownloadItemInfo
     * </p>
     * <p>
     * 描述：获取下载项信息
     * </p>
     * <p>
     * 入参：无
     * </p>
     * <p>
     * 返回：无	DownLoadItemInfo对象
     * </p>
     */
    public DownloadItemInfo getDownloadItemInfo()
    {
        return downloadItemInfo;
    }
    
    /**
     * <p>
     * 名称：run
     * </p>
     * <p>
     * 描述：线程方法
     * </p>
     * <p>
     * 入参：无
     * </p>
     * <p>
     * 返回：无	无
     * </p>
     */
    @Override
    public void run()
    {
        // 设置为正在下载状态
        downloadItemInfo.setDownloadState(2);
        
        // A fresh run sends no cookie; downloadMethod adds a Cookie header only for a non-null
        // value.
        downloadMethod(null);
        
    }
    
    /**
     * <p>
     * 名称：downloadMethod
     * </p>
     * <p>
     * 描述：下载方法
     * </p>
     * <p>
     * 入参：下载Cookie	String
     * </p>
     * <p>
     * 返回：无	无
     * </p>
     */
    private void downloadMethod(String cookie)
    {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        try
        {
            // A missing URL is reported as failure (state and message 4) when there is an item to
            // report on; with no item nothing is sent.
            if (downloadItemInfo == null || downloadItemInfo.getDownloadUrl() == null)
            {
                if (downloadItemInfo != null)
                {
                    downloadItemInfo.setDownloadState(4);
                    if(downloadCallback != null)
                    {
                        Message failedMsg = new Message();
                        failedMsg.what = 4;
                        failedMsg.obj = downloadItemInfo;
                        downloadCallback.sendMessage(failedMsg);
                    }
                }
                return;
            }
            
            conn = setNeedProxy();
            // Only type 3 lets HttpURLConnection follow redirects itself; for every other type a
            // 302 reaches the status check below and is handled there.
            if (downloadItemInfo.getType() == 3)
            {
                conn.setInstanceFollowRedirects(true);
            }
            else
            {
                conn.setInstanceFollowRedirects(false);
            }
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            
            if(cookie != null)
            {
                conn.setRequestProperty("Cookie", cookie);
            }
            
            // Requests only the bytes past those already stored, e.g. "bytes=5000-" after 5000
            // bytes; with nothing stored this is "bytes=0-", the whole file.
            conn.setRequestProperty("Range", "bytes=" + downloadItemInfo.getDownloadedSize() + "-");
            
            conn.connect();
            int status = conn.getResponseCode();
            // Integer division keeps only the status class: 206 / 100 = 2 passes, while 302 gives
            // 3 and 404 gives 4, and both enter this branch.
            if (status / HUNDRED != RESPONSE_OK)
            {
               
                if (RESPONSE_REDIRECT == status) // 当下载时HttpStatus因故障终端而返回302代码重新请求时，需要将downloadedSize设置为0
                {
                    // A redirect resets stored progress to zero and marks the item failed. When a
                    // Location header is present, the item's URL is replaced and message 6 reports
                    // it, so a later attempt starts the new URL from byte 0.
                    String downloadUrl = conn.getHeaderField("Location");
                    if (downloadItemInfo != null)
                    {
                        downloadItemInfo.setDownloadedSize(0);
                        downloadItemInfo.setDownloadState(4);
                        //通知应用界面和通知栏，下载的URL更新了
                        if (!TextUtils.isEmpty(downloadUrl))
                        {
                            downloadItemInfo.setDownloadUrl(downloadUrl);
                            Message downloadUrlChangedMsg = new Message();
                            downloadUrlChangedMsg.what = 6;
                            downloadUrlChangedMsg.obj = downloadItemInfo;
                            downloadCallback.sendMessage(downloadUrlChangedMsg);
                        }
                        else
                        {
                            // Without a Location header, a new URL is requested through
                            // WostoreDownloadManager. Looper.prepare gives this worker thread a
                            // message queue, and Looper.loop then blocks here processing it until
                            // the looper quits.
                            Looper.prepare(); //初始化Looper
                            WostoreDownloadManager.getInstance().queryDownloadUrl(downloadItemInfo,
                                    "4",
                                    "", downloadItemInfo.getChannel(), 0, null);
                            Looper.loop();
                        }
                    }
                }
                else
                {
                    // Any other non-2xx status is a plain failure.
                    downloadItemInfo.setDownloadState(4);
                    if(downloadCallback != null)
                    {
                        Message failedMsg = new Message();
                        failedMsg.what = 4;
                        failedMsg.obj = downloadItemInfo;
                        downloadCallback.sendMessage(failedMsg);
                    }
                }

                return;
            }
            
            if (status == HttpURLConnection.HTTP_OK)
            {
                // 服务端未支持断点续传，返回完整内容，从头开始写入
                downloadItemInfo.setDownloadedSize(0);
            }
            // The total is the stored size plus what this response will send: a 206 after 5000
            // bytes with Content-Length 3000 gives 8000, and after a 200 the stored size is 0, so
            // the total is the full length.
            downloadItemInfo.setTotalSize((downloadItemInfo.getDownloadedSize() + conn.getContentLength()));
            
            //检测下载文件路径
            String fileName = downloadItemInfo.getFilePath();
            // A null path fails with state 4 like the other early returns, and the finally block
            // still lowers the thread count.
            if(fileName == null)
            {
                NewLog.debug(TAG,"\u4e0b\u8f7d\u6587\u4ef6\u8def\u5f84\u4e3a\u7a7a");
                downloadItemInfo.setDownloadState(4);
                if (downloadCallback != null)
                {
                    Message failedMsg = new Message();
                    failedMsg.what = downloadItemInfo.getDownloadState();
                    failedMsg.obj = downloadItemInfo;
                    downloadCallback.sendMessage(failedMsg);
                }
                return;
            }
            File downloadFile = new File(fileName);
            if (!downloadFile.exists())
            {
                // The parent directory is everything before the last "/"; a path with no "/" makes
                // substring throw, and the outer catch reports that as failure.
                String fileDirStr = fileName.substring(0, fileName.lastIndexOf("/"));
                File fileDir = new File(fileDirStr);
                if(!fileDir.exists())
                {
                    boolean isTrue = fileDir.mkdirs();
                    NewLog.debug(TAG, "is make file true?:" + isTrue);
                }
                downloadFile.createNewFile();
                WostoreUtils.exec(fileName);
            }
            //此处缓存下载信息
            if (!DownloadCache.getDownloadList(MyApplication.getInstance(), 0).containsKey(downloadItemInfo.getPackageName())
                    && !DownloadCache.getDownloadList(MyApplication.getInstance(), 1).containsKey(downloadItemInfo.getPackageName())
                    && downloadItemInfo.getType() != 7)
            {
                // Saved to cache table 0 only when the package name is in neither cached list 0
                // nor list 1 and the type is not 7.
                DownloadCache.saveDownloadItem(MyApplication.getInstance(), downloadItemInfo,
                        0);
            }
            
            // Mode "rw" opens the file without truncating it, so bytes already on disk are kept
            // and download can seek past them.
            randomAccessFile = new RandomAccessFile(downloadFile, "rw");
            inputStream = conn.getInputStream();
            
            download(inputStream, randomAccessFile);
            
        }
        catch (Exception e)
        {
            // Any exception before the copy loop, such as a connection or file error, ends as
            // failure 4.
            downloadItemInfo.setDownloadState(4);
            if (downloadCallback != null)
            {
                Message failedMsg = new Message();
                failedMsg.what = downloadItemInfo.getDownloadState();
                failedMsg.obj = downloadItemInfo;
                downloadCallback.sendMessage(failedMsg);
            }
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (conn != null)
            {
                conn.disconnect();
            }
            // Type 7 counts against WallpaperPluginDownloadManager, whose count is lowered only
            // when the item finished (state 1). Every other type lowers WostoreDownloadManager's
            // count on each exit, including early returns and failures.
            if(downloadItemInfo.getType() == 7)
            {
                if(downloadItemInfo.getDownloadState() == 1)
                {
                   WallpaperPluginDownloadManager.setThreadNum(WallpaperPluginDownloadManager.getThreadNum() - 1); 
                   WallpaperPluginDownloadManager.getInstance().defineNotity();
                }
               
            }
            else
            {
                WostoreDownloadManager.setThreadNum(WostoreDownloadManager.getThreadNum() - 1);
                WostoreDownloadManager.getInstance().defineNotity();
            }
        }
    }
    
    /**
     * <p>
     * 名称：setNeedProxy
     * </p>
     * <p>
     * 描述：是否设置代理
     * </p>
     * <p>
     * 入参：无
     * </p>
     * <p>
     * 返回：无	HttpURLConnection连接
     * </p>
     */
    private HttpURLConnection setNeedProxy() throws IOException
    {
        // The proxy host and port come from the application object. openConnection does not
        // connect, so the caller can still set headers and timeouts before connect.
        URL urlConn= new URL(downloadItemInfo.getDownloadUrl());
        HttpURLConnection conn=null;
        if(MyApplication.getInstance().getIsNeedProxy())
        {
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(MyApplication.getInstance().getProxy(),MyApplication.getInstance().getProxyPort()));
            conn= (HttpURLConnection) urlConn.openConnection(proxy);
        }
        else
        {
            conn= (HttpURLConnection) urlConn.openConnection();
        }
        
        return conn;
    }
    
    /**
     * <p>
     * 名称：download
     * </p>
     * <p>
     * 描述：下载
     * </p>
     * <p>
     * 入参：服务端返回的数据流/用于文件读取的随机文件对象	InputStream,RandomAccessFile
     * </p>
     * <p>
     * 返回：无	无
     * </p>
     */
    private void download(InputStream inputStream, RandomAccessFile randomAccessFile)
            throws Exception
    {
        if (inputStream == null || randomAccessFile == null)
        {
            NewLog.error(TAG, "inputStream or randomAccessFile is null");
            return;
        }
        
        int len = 0;
        // Counts bytes read since the last progress update, not the total; it is added to the
        // item's stored size once per interval.
        int downloadSize = 0;
        long timeStart = 0;
        long timeEnd = 0;
        byte[] buf = new byte[BUFFER_SIZE];
        long lastDownloadSpeedTime = 0;
        double downloadSpeed = 0;
        BufferedInputStream bis = new BufferedInputStream(inputStream, BUFFER_SIZE);
        int times = 0;
        try
        {
            // A stored size at or past the total means the earlier data is not resumed, so writing
            // restarts at offset 0. Otherwise writing continues at the stored offset, the same
            // offset the Range request asked for.
            if (downloadItemInfo.getDownloadedSize() >= downloadItemInfo.getTotalSize())
            {
                downloadItemInfo.setDownloadedSize(0);
                randomAccessFile.seek(0);
            }
            else
            {
                randomAccessFile.seek(downloadItemInfo.getDownloadedSize());
            }
            
            timeStart = System.currentTimeMillis();
            lastDownloadSpeedTime = timeStart;
            if (downloadItemInfo.getType() != 3
                    && downloadItemInfo.getTotalSize() < TWENTY_MILLION)
            {
            }
            times = (int) downloadItemInfo.getTotalSize() / 100;
            // Runs only while the state stays 2. End of stream sets 1, and any other value set on
            // the shared item, such as 3 or 5 handled after the loop, stops it before the next
            // read.
            while (2 == downloadItemInfo.getDownloadState())
            {
                len = bis.read(buf, 0, BUFFER_SIZE);
                if (len == -1)
                {
                    // 读到流末尾，下载完成
                    downloadItemInfo.setDownloadState(1);
                    break;
                }
                
                randomAccessFile.write(buf, 0, len);
                downloadSize += len;
                timeEnd = System.currentTimeMillis();
                long time = timeEnd - lastDownloadSpeedTime;
                if (time > UPDATE_DOWNLOAD_TIME)
                {
                    if(time > 0)
                    {
                        // downloadSize / time is integer bytes per millisecond, truncated before
                        // the KiB conversion: 1,536,000 bytes over 1,500 ms gives 1024, then 1000
                        // KiB/s, shown as "1000K/S".
                        downloadSpeed = (downloadSize / time) / DOWNLOAD_KPS; // 计算当前下载速度
                    }
                    long speed = (long) downloadSpeed;
                    NewLog.debug(TAG, "speed:" + speed);
                    // Above 1024 KiB/s the value is shown in MiB/s using integer division, e.g.
                    // 2000 becomes "1M/S".
                    if (speed > UNIT) // 速度是以MB/s为单位还是以KB/s为单位
                    {
                        speed = speed / UNIT;
                        downloadItemInfo.setDownloadSpeed(speed + MBS);
                    }
                    else
                    {
                        downloadItemInfo.setDownloadSpeed(speed + KBS);
                    }
                    // The stored size grows only here, once per interval; the byte counter and the
                    // timer are then reset for the next interval.
                    downloadItemInfo.setDownloadedSize(downloadItemInfo.getDownloadedSize()
                            + downloadSize);

                    if (downloadCallback != null)
                    {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = downloadItemInfo;
                        downloadCallback.sendMessage(msg);
                    }
                    downloadSize = 0;
                    lastDownloadSpeedTime = System.currentTimeMillis();
                }
            }
            
            // len is -1 only when the stream ended, so this runs for finished downloads and not
            // for a stop caused by a state change.
            if (len == -1)
            {
                //存入历史下载队列
                downloadItemInfo.setDownloadedSize(downloadItemInfo.getTotalSize());
                // Items not yet in the history list and not of type 7 move into history. Type 2
                // gets its file renamed, and a type 0 webview item is reinitialised and put back
                // into the queue. Types other than 0 are removed from the queue and from cache
                // table 0, while type 0 is saved to table 0 again. Every such item is saved to
                // history table 1, and in flow mode also to table 2.
                if (!WostoreDownloadManager.getDownloadHistoryList().containsKey(downloadItemInfo.getPackageName())
                    && downloadItemInfo.getType() != 7)
                {
                    if (2 == downloadItemInfo.getType())
                    {
                        // 重新设置文件名
                        WostoreUtils.changeDownloadMusicFileName(downloadItemInfo);
                    }
                    else if (downloadItemInfo.getType() == 0 && downloadItemInfo.isInWebviewDownload())
                    {
                        //删除该下载项的等待下载队列缓存
                        WostoreDownloadManager.getDownloadQueue().remove(downloadItemInfo.getPackageName());
                        WostoreUtils.initDownloadInfo(MyApplication.getInstance(), downloadItemInfo);
                        WostoreDownloadManager.getDownloadQueue().put(downloadItemInfo.getPackageName(), downloadItemInfo);
                    }
                    WostoreDownloadManager.getDownloadHistoryList().put(downloadItemInfo.getPackageName(), downloadItemInfo);
                    //判断下载项类型，确定删除哪个数据库缓存
                    if (downloadItemInfo.getType() != 0)
                    {
                        WostoreDownloadManager.getDownloadQueue().remove(downloadItemInfo.getPackageName());
                        DownloadCache.deleteDownloadItem(MyApplication.getInstance(), downloadItemInfo.getPackageName(), 0);
                    }
                    else
                    {
                        DownloadCache.saveDownloadItem(MyApplication.getInstance(), downloadItemInfo, 0);
                    }
                    //存入历史下载表
                    DownloadCache.saveDownloadItem(MyApplication.getInstance(), downloadItemInfo, 1);
                    if(downloadItemInfo.isFlowMode())
                    {
                        //存入历史流量表
                        WostoreDownloadManager.addFlowHistoryItem(downloadItemInfo);
                        DownloadCache.saveDownloadItem(MyApplication.getInstance(), downloadItemInfo, 2);
                    }
                }
                // A last progress message reports the item at its full size before the completion
                // message below.
                if (downloadCallback != null)
                {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = downloadItemInfo;
                    downloadCallback.sendMessage(msg);
                }
                
            }
            // The final state selects the report. State 1 sends the finished message and state 3
            // the paused message. State 5 sends nothing and deletes the file on disk, but only
            // when a handler is set and a path is known.
            NewLog.debug(TAG, downloadItemInfo.getAppId() + " :downloadSize: " + downloadItemInfo.getDownloadedSize());
            //根据最终下载状态通知
            if (1 == downloadItemInfo.getDownloadState())
            {
                if (downloadCallback != null)
                {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = downloadItemInfo;
                    downloadCallback.sendMessage(msg);
                }
                NewLog.debug(TAG, "download finished");
            }
            else if (3 == downloadItemInfo.getDownloadState())
            {
                if (downloadCallback != null)
                {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = downloadItemInfo;
                    downloadCallback.sendMessage(msg);
                    NewLog.debug(TAG, "download paused");                    
                }
                
            }
            else if (5 == downloadItemInfo.getDownloadState())
            {
                if (downloadCallback != null && downloadItemInfo.getFilePath() != null)
                {
                    File downloadFile = new File(downloadItemInfo.getFilePath());
                    if (downloadFile != null && downloadFile.exists())
                    {
                        downloadFile.delete();
                    }
                }
            }   
                 
        }
        catch (Exception e)
        {
            NewLog.debug(TAG, "exception: " + e);
            // If the stored size already equals the total, the exception is reported as finished
            // (message 1) and the state is left as it is. Otherwise, items with
            // getWifi3GIsAutoDownload set become paused (3), and all others failed (4).
            if (downloadItemInfo.getDownloadedSize() == downloadItemInfo.getTotalSize())
            {
                if (downloadCallback != null)
                {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = downloadItemInfo;
                    downloadCallback.sendMessage(msg);
                }
                NewLog.debug(TAG, "download finished");
            }
            //判断是否为3G网络且是否设置了3G下自动续传
            else if (downloadItemInfo.getWifi3GIsAutoDownload())
            {
                downloadItemInfo.setDownloadState(3);
                if (downloadCallback != null)
                {
                    Message msg = new Message();
                    msg.what = downloadItemInfo.getDownloadState();
                    msg.obj = downloadItemInfo;
                    downloadCallback.sendMessage(msg);
                }
            }
            else
            {
                downloadItemInfo.setDownloadState(4);
                if (downloadCallback != null)
                {
                    Message msg = new Message();
                    msg.what = downloadItemInfo.getDownloadState();
                    msg.obj = downloadItemInfo;
                    downloadCallback.sendMessage(msg);
                }
            }
        }
        finally
        {
            try
            {
                // Closes the file on every path through the try, including failures; the input
                // stream is closed by downloadMethod.
                randomAccessFile.close();
            }
            catch (IOException e)
            {
                NewLog.error(TAG, "download exception: " + e);
            }
        }
    }
}
