/*
 * Downloads one item over HTTP into a local file and reports progress and outcome to a Handler,
 * resuming from the byte count already stored on the item. Each Message's what field matches a
 * state code on the item. run marks the item downloading and calls startDownload, which opens the
 * connection through createConnection, handles non-2xx replies and 302 redirects, and prepares the
 * target file and queue cache entry. It then hands the response body to saveStream, which writes
 * chunks at the resume offset, posts speed updates about once a second, and on end of stream
 * updates the manager maps and caches. startDownload's finally always lowers a manager's running
 * count or leaves it as is, then may wake its queue.
 */
package com.ixrivik.framework.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.tools.log.Logger;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.ui.UiHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class DownloadItemRunnable implements Runnable {

    private static final String TAG = "DownloadItemRunnable";

    /**
     * Receives every status Message from this runnable; msg.obj is always the item itself. Most
     * sends are guarded against null, so a null handler still lets the download run without
     * reporting.
     */
    private Handler handler;
    
    /**
     * Used both for the read buffer and for the BufferedInputStream wrapping the response, so each
     * read asks for at most 8192 bytes.
     */
    private static final int BUFFER_SIZE = 8192;
    private static final int KILOBYTE = 1024;
    private static final String SPEED_UNIT_KB = "K/S";
    private static final String SPEED_UNIT_MB = "M/S";
    private static final int PERCENT_DIVISOR = 100;
    private static final int LARGE_FILE_THRESHOLD = 20 * 1024 * 1024;
    private static final int REPORT_INTERVAL_MS = 1000;
    /**
     * Dividing bytes per millisecond by 1.024 gives KiB per second: 1024 B/ms is 1,024,000 B/s,
     * which is 1000 KiB/s, and 1024 / 1.024 = 1000.
     */
    private static final double BYTES_PER_KB_RATIO = 1.024;
    private static final int TIMEOUT_MS = 30 * 1000;
    private static final int HTTP_FOUND = 302;
    /**
     * The only state in which saveStream keeps reading; any other value makes the copy loop stop
     * after its state checks.
     */
    private static final int STATE_DOWNLOADING = 2;
    
    /**
     * The item is mutated in place: state, URL, sizes and speed are written here. Because
     * saveStream rereads the state before every chunk, a state change made elsewhere stops the
     * copy.
     */
    private DownloadItemInfo downloadItem;

    public DownloadItemRunnable(Handler handler, DownloadItemInfo downloadItem) {
        this.handler = handler;
        this.downloadItem = downloadItem;
    }

    public DownloadItemInfo getDownloadItem() {
        return downloadItem;
    }

    @Override
    public void run() {
        downloadItem.setDownloadState(STATE_DOWNLOADING);
        startDownload(null);
    }

    /**
     * The cookie, when not null, is sent as a Cookie header; run always passes null.
     */
    private void startDownload(String cookie) {
        HttpURLConnection conn = null;
        InputStream is = null;
        RandomAccessFile rasf = null;
        try {

            // 判断下载地址是否为空
            if (downloadItem == null || downloadItem.getDownloadUrl() == null) {
                // A missing URL is reported as failure (state and what 4) before any connection is
                // opened; a null item is dropped with no message.
                if (downloadItem != null) {
                    // 4：下载失败
                    downloadItem.setDownloadState(4);
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = downloadItem;
                        handler.sendMessage(msg);
                    }
                }
                return;
            }
            conn = createConnection();
            // Type 3 lets HttpURLConnection follow redirects itself; every other type sees the 302
            // here and handles it below.
            if (downloadItem.getType() == 3) {
                conn.setInstanceFollowRedirects(true);
            } else {
                conn.setInstanceFollowRedirects(false);
            }
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setConnectTimeout(TIMEOUT_MS);
            if(cookie!=null){
                conn.setRequestProperty("Cookie", cookie);
            }
            // Asks only for the bytes not yet stored, e.g. 5000 bytes already saved gives
            // "bytes=5000-". A server that ignores Range answers 200 with the whole body.
            conn.setRequestProperty("Range", "bytes=" + downloadItem.getDownloadedSize() + "-");
         
            conn.connect();
            // 判断是否接收到服务器返回码
            int code = conn.getResponseCode();
       
            // 非2xx响应
            if ((code / 100) != 2) {
            	// On 302 the saved size is reset to 0 and the state set to failed. With a Location
            	// header the new URL is stored and what 6 asks the handler to restart with it.
            	// Without one, the manager is asked for a fresh URL.
            	if(HTTP_FOUND==code){
            	    String loationUrl =   conn.getHeaderField("Location");
            	    if (downloadItem != null) {
            	      	downloadItem.setDownloadedSize(0);
                        downloadItem.setDownloadState(4);
                    if (!TextUtils.isEmpty(loationUrl)) {
                        downloadItem.setDownloadUrl(loationUrl);
                        // 6：使用重定向地址重新下载
                        Message msg = new Message();
                        msg.what = 6;
                        msg.obj = downloadItem;
                        handler.sendMessage(msg);
                    }else{
                   	 // Looper.prepare gives this thread a message queue for the requestDownloadUrl
                   	 // call, and Looper.loop blocks here until that looper quits.
                   	 Looper.prepare();
                   	 AppDownloadManager.getInstance().requestDownloadUrl(downloadItem, "4", "", downloadItem.getChannel(), 0, null);
                       Looper.loop();
                    }
                   
                    }
            	}else{
            		downloadItem.setDownloadState(4);
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = downloadItem;
                        handler.sendMessage(msg);
                    }
            	}
                return;
            }
            // A 200 reply carries the full body, so the resume offset goes back to 0 and the file
            // is rewritten from its start.
            if (code == HttpURLConnection.HTTP_OK) {
                downloadItem.setDownloadedSize(0);
            }
            // Total is the remaining length plus what is already stored, e.g. a 206 with
            // Content-Length 3000 after 5000 saved bytes gives 8000. An unknown length (-1) makes
            // the total one less than the saved size.
            downloadItem.setTotalSize(conn.getContentLength() + downloadItem.getDownloadedSize());
            String filePath = downloadItem.getFilePath();
            if (filePath == null) {
                Logger.debug(TAG, "下载文件路径为空");
                downloadItem.setDownloadState(4);
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = downloadItem;
                    handler.sendMessage(msg);
                }
                return;
            }
  
            // 如果文件不存在
            File file = new File(filePath);
            if (!file.exists()) {
                // 取得目录文件
                File fileDir = new File(filePath.substring(0, filePath.lastIndexOf("/")));
                if (!fileDir.exists()) {
                boolean makeFileSuc=    fileDir.mkdirs();// 如果目录文件不存在则创建
                Logger.debug(TAG,"is make file true?:"+makeFileSuc);
                }
                // 创建下载文件
                file.createNewFile();
                // Called only when the file did not exist before, not on a resumed download.
                UiHelper.onDownloadFileCreated(filePath);
            }

            // The item is added to the persisted download queue only if its package name is in
            // neither the queue nor the history queue, and never for type 7.
            if (!DownloadCache.getDownloadList(MyApplication.getInstance(), DownloadCache.DOWNLOAD_QUEUE).containsKey(downloadItem.getPackageName())&&!DownloadCache.getDownloadList(MyApplication.getInstance(), DownloadCache.DOWNLOAD_HISTORY_QUEUE).containsKey(downloadItem.getPackageName()) && downloadItem.getType() != 7) {
                DownloadCache.saveDownloadItem(MyApplication.getInstance(), downloadItem, DownloadCache.DOWNLOAD_QUEUE);
            }

            rasf = new RandomAccessFile(file, "rw");
            is = conn.getInputStream();
            saveStream(is, rasf);
        } catch (Exception e) {

            // Catches errors from connecting, header handling and file creation. Errors during the
            // copy are handled inside saveStream and do not reach this block.
            downloadItem.setDownloadState(4);
            if (handler != null) {
                Message msg = new Message();
                msg.what = 4;
                msg.obj = downloadItem;
                handler.sendMessage(msg);
            }

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            // Type 7 items count against DownloadManager, and only a completed one (state 1)
            // releases its slot there. All other types always release a slot in
            // AppDownloadManager.
            if(downloadItem.getType()==7){
            	 if(downloadItem.getDownloadState()==1){
            		 DownloadManager.setRunningCount(DownloadManager.getRunningCount()-1);
             		DownloadManager.getInstance().notifyTaskQueue();
            	 }     	
            }else{
            	 AppDownloadManager.setRunningThreadCount(AppDownloadManager.getRunningThreadCount() - 1);
                 AppDownloadManager.getInstance().notifyTaskQueue();
            }
        }
    }

    /**
     * Returns without writing if either stream is null. The random access file is closed in the
     * finally below on every other path.
     */
    private void saveStream(InputStream inputStream, RandomAccessFile randomAccessFile) throws Exception {
        if (inputStream == null || randomAccessFile == null) {
            Logger.error("DownloadItemRunnable", "inputStream or randomAccessFile is null");
            return;
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(inputStream, BUFFER_SIZE);
        try {
            // 上次报告之后读取的字节数
            int iReadSum = 0;
            long speedValue = 0;

            try {
            	  // Resumes at the stored offset. If that offset already reaches the total, e.g.
            	  // Content-Length 0, the offset is reset and writing starts again at byte 0.
            	  if (downloadItem.getDownloadedSize() >= downloadItem.getTotalSize()) {
            		  downloadItem.setDownloadedSize(0);
                      randomAccessFile.seek(0);
            	  }else{
            		  randomAccessFile.seek(downloadItem.getDownloadedSize());
            	  }
              
                long st = System.currentTimeMillis();
                if (downloadItem.getType() != 3 && downloadItem.getTotalSize() < LARGE_FILE_THRESHOLD) {
                }
                int per = ((int) downloadItem.getTotalSize()) / PERCENT_DIVISOR;
                while (true) {
                    // 判断当下的下载状态,是否等于下载中
                    if (STATE_DOWNLOADING == downloadItem.getDownloadState()) {
                        // 向文件中写入读取的网络数据
                        int iReadLen = in.read(buffer, 0, BUFFER_SIZE);
                        if (iReadLen != -1) {
                            randomAccessFile.write(buffer, 0, iReadLen);
                            iReadSum += iReadLen;
                            // Elapsed time since the last report. Progress is pushed only once
                            // more than 1000 ms have passed, so the saved size lags the file by up
                            // to about a second of data.
                            long curT = System.currentTimeMillis() - st;
                            if (curT > REPORT_INTERVAL_MS) {
                                // 计算1s时间内能下载的字节数
                                if (curT > 0) {
                                    // Integer division of bytes by milliseconds, then by 1.024,
                                    // e.g. 1,536,000 bytes in 1500 ms gives 1024 / 1.024 = 1000,
                                    // shown as "1000K/S".
                                    speedValue = (long) (iReadSum / curT / BYTES_PER_KB_RATIO);
                                }
                                Logger.debug(TAG, "speed:" + speedValue);
                                String speed;
                                // Above 1024 KiB/s the value is divided again with integer
                                // division, e.g. 2000 becomes 1 and shows as "1M/S".
                                if (speedValue > KILOBYTE) {
                                    speedValue = speedValue / KILOBYTE;
                                    speed = speedValue + SPEED_UNIT_MB;
                                } else {
                                    speed = speedValue + SPEED_UNIT_KB;
                                }
                                downloadItem.setDownloadSpeed(speed);
                                // Adds the bytes read since the last report, then resets the
                                // counter and clock so the next speed covers only the next
                                // interval.
                                downloadItem.setDownloadedSize(downloadItem.getDownloadedSize() + iReadSum);
                                st = System.currentTimeMillis();
                                iReadSum = 0;
                                if (handler != null) {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = downloadItem;
                                    handler.sendMessage(msg);
                                }
                            }
                            continue;
                        }
                        // 数据读取完毕，1：下载完成
                        downloadItem.setDownloadState(1);
                        downloadItem.setDownloadedSize(downloadItem.getTotalSize());
                        // Completion bookkeeping runs once per package name: skipped if the
                        // package is already in the completed map, and always skipped for type 7.
                        if (!AppDownloadManager.getCompletedItems().containsKey(
                                downloadItem.getPackageName()) && downloadItem.getType() != 7) {
                            if (2 == downloadItem.getType()) {
                                UiHelper.onGameDownloaded(downloadItem);
                            } else if (downloadItem.getType() == 0
                                    && downloadItem.isInWebviewDownload()) {
                            	// For an in-webview type 0 item, the entry is taken out of the
                            	// download map during the callback and put back afterwards.
                            	AppDownloadManager.getDownloadItems().remove(downloadItem.getPackageName());
                                UiHelper.onWebviewApkDownloaded(MyApplication.getInstance(), downloadItem);
                                AppDownloadManager.getDownloadItems().put(downloadItem.getPackageName(), downloadItem);
                            }
                            AppDownloadManager.getCompletedItems().put(downloadItem.getPackageName(), downloadItem);
                            // Type 0 items stay in the download map and are re-saved to the queue
                            // cache with their completed state. Every other type is removed from
                            // both.
                            if(downloadItem.getType() != 0){
                            	 AppDownloadManager.getDownloadItems().remove(downloadItem.getPackageName());
                            	 DownloadCache.deleteDownloadItem(MyApplication.getInstance(), downloadItem.getPackageName(), DownloadCache.DOWNLOAD_QUEUE);
                            }else{
                            DownloadCache.saveDownloadItem(MyApplication.getInstance(), downloadItem,
                                    DownloadCache.DOWNLOAD_QUEUE);
                            }
                            DownloadCache.saveDownloadItem(MyApplication.getInstance(), downloadItem, DownloadCache.DOWNLOAD_HISTORY_QUEUE);
                            if (downloadItem.isFlowMode()) {
                                AppDownloadManager.addFlowItem(downloadItem);
                                DownloadCache.saveDownloadItem(MyApplication.getInstance(), downloadItem, DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
                            }
                        }
                        // This what 2 carries the final sizes. The state check below then sends
                        // what 1 for the same item.
                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = downloadItem;
                            handler.sendMessage(msg);
                        }
                    }

                    Logger.debug("DownloadItemRunnable",
                            downloadItem.getAppId() + " :downloadSize: " + downloadItem.getDownloadedSize());

                    // 判断是否下载完成状态
                    if (1 == downloadItem.getDownloadState()) {
                        // 下载完成
                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = downloadItem;
                            handler.sendMessage(msg);
                        }
                        Logger.debug("DownloadItemRunnable", "download finished");
                        break;
                    }
                    // 判断是否暂停状态
                    if (3 == downloadItem.getDownloadState() && handler != null) {
                        // 下载暂停
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = downloadItem;
                        handler.sendMessage(msg);
                        Logger.debug("DownloadItemRunnable", "download paused");
                        break;
                    }
                    // 判断是否取消状态，取消时删除文件
                    if (5 == downloadItem.getDownloadState() && handler != null && downloadItem.getFilePath() != null) {
                        File file = new File(downloadItem.getFilePath());
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }
                    // Any state other than 2 ends the loop here, including ones with no branch
                    // above.
                    break;
                }

            } catch (Exception e) {
                Logger.debug("DownloadItemRunnable", "exception: " + e);
                // If every byte was already counted, an error after the copy is still reported as
                // finished (what 1). The item's state is not changed in that case.
                if (downloadItem.getDownloadedSize() == downloadItem.getTotalSize()) {
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = downloadItem;
                        handler.sendMessage(msg);
                    }
                    Logger.debug("DownloadItemRunnable", "download finished");
                } else {
                    // With auto download enabled, a mid-copy error becomes a pause (state 3)
                    // instead of a failure (state 4). what mirrors whichever state was set.
                    if (downloadItem.getWifi3GIsAutoDownload()) {
                            downloadItem.setDownloadState(3);
                            if (handler != null) {
                            Message msg = new Message();
                            msg.what = downloadItem.getDownloadState();
                            msg.obj = downloadItem;
                                handler.sendMessage(msg);
                            }
                        } else {
                        downloadItem.setDownloadState(4);
                          if (handler != null) {
                          Message msg = new Message();
                          msg.what = downloadItem.getDownloadState();
                          msg.obj = downloadItem;
                              handler.sendMessage(msg);
                          }
                        }
                }

            }

        } finally {
            try {
                // Closing here runs on every path once both streams were present. The input stream
                // is closed separately by startDownload.
                randomAccessFile.close();
            } catch (IOException e) {
                Logger.error(TAG, "download exception: " + e);
            }
        }
    }

    /**
     * Opens the connection through an HTTP proxy when the application says one is needed, using
     * its stored proxy host and port. The caller connects it after setting timeouts and headers.
     */
    private HttpURLConnection createConnection() throws IOException {
        URL url = new URL(downloadItem.getDownloadUrl());
        HttpURLConnection conn;
        if (MyApplication.getInstance().isNeedProxy()) {
            Proxy proxy = new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(MyApplication.getInstance().getProxyIp(), MyApplication.getInstance().getProxyPort()));
            conn = (HttpURLConnection) url.openConnection(proxy);
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        return conn;
    }
}
