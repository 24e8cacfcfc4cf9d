/*
 * Downloads a package file into a local file named after the URL, then installs it directly or
 * opens the system package viewer. The constructor fixes the destination path, and startDownload
 * creates the file, calls download and acts on a positive byte count. download makes the first
 * request without automatic redirects; on a 301 or 302 it hands over to downloadWithCookies, which
 * recurses through further redirects and passes along each Set-Cookie value. Both methods share
 * the connection field and the redirectCount counter, which download resets, so one task should
 * run one download at a time.
 */
package com.ixrivik.tools.backupandrestore.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.tools.backupandrestore.Constants;
import com.ixrivik.tools.backupandrestore.ui.BackupUtils;
import com.ixrivik.tools.sysinfo.DeviceInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.ui.UiHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {

    /**
     * Shared by download and downloadWithCookies; each nested downloadWithCookies call disconnects
     * the current connection before opening its own.
     */
    private HttpURLConnection connection = null;

    String productId;

    String url;

    /**
     * Null when buildFilePath found no usable destination, in which case startDownload does
     * nothing and returns false.
     */
    String filePath;
    
    // 重定向计数器, 超过5次则终止下载
    int redirectCount;
    
    File targetFile;

    public DownloadTask(String productId, String url) {
        this.productId = productId;
        this.url = url;
        this.filePath = buildFilePath(url);
    }

    /**
     * Returns true only when download reports more than zero bytes; any exception is printed and
     * yields false. Installation or the viewer is started only after a successful download.
     */
    public boolean startDownload() {
        boolean result = false;
        if (filePath != null) {
            try {
                targetFile = new File(filePath);
                if(!targetFile.exists()) {
                    targetFile.createNewFile();
                }
                long totalsize = download(url, targetFile);
                if (totalsize > 0) {

                    // Mount state is checked again here, so the permission change applies only
                    // while external storage is still mounted.
                    if (BackupUtils.isSdCardMounted()) {
                        // 下载后更新文件属性
                        String[] command = {"chmod", "705", filePath};
                        BackupUtils.runCommand(command);
                    }
                    result = true;

                    // 满足条件时直接安装
                    if (DeviceInfo.isDirectInstallSupported() && UiHelper.isDirectInstallEnabled()) {
                        UiHelper.installApk(targetFile.getAbsolutePath(), false);
                    } else {
                        // 下载结束后，弹出安装界面
                        if (Constants.fristInstallFlag == true) {
                            // The flag is cleared before launching, so later downloads in this
                            // process skip the viewer unless something sets the flag back to true.
                            Constants.fristInstallFlag = false;
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // Starting an activity from the application object rather than an
                            // activity needs FLAG_ACTIVITY_NEW_TASK.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
                            MyApplication.getInstance().startActivity(i);
                        }
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null when the URL yields no file name, when mounted storage has no backup directory
     * or no positive block size, or when unmounted and no app data directory exists. The directory
     * and file name are joined by plain concatenation with no separator added.
     */
    private String buildFilePath(String url) {
        String result = null;
        String fileName = BackupUtils.fileNameFromUrl(url);
        if (fileName != null) {
            if (BackupUtils.isSdCardMounted()) {
                if (BackupUtils.getBackupDirectory() != null && BackupUtils.getSdBlockSize() > 0) {
                    result = BackupUtils.getBackupDirectory() + fileName;

                    // 创建wostore目录
                    File mySdcard = Environment.getExternalStorageDirectory();//sd根目录
                    // This directory sits under the external storage root and is separate from the
                    // backup directory used for the result path.
                    File wo_dir = new File(mySdcard.getAbsolutePath() + "/wostore");// 目标目录
                    if (!wo_dir.exists()) {// 目录不存在，则创建
                        wo_dir.mkdirs();
                    }

                }
            } else {
                if (BackupUtils.getAppDataDirectory() != null) {
                    BackupUtils.prepareAppDirectory();
                    result = BackupUtils.getAppDataDirectory() + fileName;
                }
            }
        }
        return result;

    }
    
    /**
     * Returns the number of bytes written to saveFile, or 0 on any failure or when the redirect
     * budget runs out. Counting from download: the counter is checked before it is incremented, so
     * values 0 to 4 pass and five redirects are followed; a sixth sees 5 and returns 0.
     */
    public long downloadWithCookies(String url, String cookie, File saveFile) throws Exception {
        long downLoadSize = 0L;
        FileOutputStream out = null;
        InputStream input = null;

        // 关闭原有的连接
        if (connection != null) {
            connection.disconnect();
        }
        connection = null;
        try {
            URL url2 = new URL(url);
            connection = (HttpURLConnection) url2.openConnection();
            connection.setRequestProperty("User-Agent", FrameworkUtils.getUserAgent());
            if (downLoadSize > 0) {
                connection.setRequestProperty("RANGE", "bytes=" + downLoadSize + "-");
            }
            connection.setInstanceFollowRedirects(false);
            // 传递cookie
            if (cookie == null) {
                // An empty Cookie header is sent when the previous redirect response carried no
                // Set-Cookie.
                connection.setRequestProperty("Cookie", "");
            } else {
                connection.setRequestProperty("Cookie", cookie);
            }

            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();
            int code = connection.getResponseCode();
            if (code == 302 || code == 301) {// 重定向处理
                String newUrl = connection.getHeaderField("Location");
                String newCookie = connection.getHeaderField("Set-Cookie");
                if ((redirectCount++) < 5) {
                    // The nested call replaces the shared connection field, so the finally block
                    // below disconnects the nested connection, not the one that returned this
                    // redirect.
                    downLoadSize = downloadWithCookies(newUrl, newCookie, saveFile);
                } else {
                    downLoadSize = 0L;
                }
            } else {
                if (code == 404) {
                    downLoadSize = 0L;
                }
                // 404时getInputStream会抛出异常
                input = connection.getInputStream();
                // Opening the stream truncates saveFile, so each successful body overwrites
                // earlier content.
                out = new FileOutputStream(saveFile);
                byte[] data = new byte[1024];
                int end = 0;
                while ((end = input.read(data)) != -1) {
                    out.write(data, 0, end);
                    downLoadSize += end;
                }
            }
        } catch (Exception e) {
            downLoadSize = 0L;
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (input != null) {
                // A failing close throws out of the method even after the body was counted, since
                // close exceptions are not caught here.
                input.close();
            }
            if (out != null) {
                out.close();
            }
        }

        return downLoadSize;
    }

    /**
     * Returns the byte count or 0. On a redirect the nested result is returned directly. Otherwise
     * the count must match the declared content length.
     */
    public long download(String url, File saveFile) throws Exception {
        long downLoadSize = 0L;
        int updateTotalSize = 0;
        FileOutputStream out = null;
        InputStream input = null;
        // Reset so each call starts with the full budget of five redirects.
        redirectCount= 0;
           
        try {
            URL url2 = new URL(url);
            connection = (HttpURLConnection) url2.openConnection();
            connection.setRequestProperty("User-Agent", FrameworkUtils.getUserAgent());
            if (downLoadSize > 0) {
                connection.setRequestProperty("RANGE", "bytes=" + downLoadSize + "-");
            }
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Reading the content length sends the request before getResponseCode;
            // HttpURLConnection returns -1 when the length is unknown.
            updateTotalSize = connection.getContentLength();
            int code = connection.getResponseCode();
            if (code == 302 || code == 301) {// 重定向处理
                String newUrl = connection.getHeaderField("Location");
                String newCookie = connection.getHeaderField("Set-Cookie");
                if ((redirectCount++) < 5) {
                    downLoadSize = downloadWithCookies(newUrl, newCookie, saveFile);
                    // 重定向下载的结果不做长度校验
                    return downLoadSize;
                } else {
                    downLoadSize = 0L;
                }
            } else {
                if (code == 404) {
                    downLoadSize = 0L;
                }
                // 404时getInputStream会抛出异常
                input = connection.getInputStream();
                out = new FileOutputStream(saveFile);
                byte[] data = new byte[1024];
                int end = 0;
                while ((end = input.read(data)) != -1) {
                    out.write(data, 0, end);
                    downLoadSize += end;
                   
                }
            }
        } catch (Exception e) {
            downLoadSize = 0L;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            // The stack trace is written into an in-memory buffer instead of standard error.
            e.printStackTrace(ps);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (input != null) {
                input.close();
            }
            if (out != null) {
                out.close();
            }
        }

        // Example: a Content-Length of 1000 with 1000 bytes read returns 1000; 900 bytes read
        // returns 0; a length of -1 skips the check and returns the count read.
        if (updateTotalSize >= 0 && updateTotalSize != downLoadSize) {
            downLoadSize = 0L;
        }
        
        return downLoadSize;
    }
    
    public String getFilePath() {
        return filePath;
    }

    /**
     * Replacing the path after construction changes where startDownload writes, but none of the
     * directory preparation in buildFilePath is repeated.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
