/*
 * Downloads one APK into local storage and then hands it to an installer. The constructor picks
 * the target path from the URL's file name and the storage that is available. startDownload
 * creates the file, calls downloadFile, and on a nonzero byte count opens up the file permissions.
 * It then installs silently, or opens the system package installer while
 * Constants.fristInstallFlag is still set. downloadFile follows 301/302 responses by hand through
 * downloadFile302, which recurses with the Location and Set-Cookie headers. Both methods share the
 * httpConnection and redirectTimes fields, so one instance should run one download at a time.
 */
package com.ixrivik.tools.backupandrestore.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.tools.backupandrestore.Constants;
import com.ixrivik.tools.backupandrestore.ui.BackupUtils;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.ui.WostoreUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {
	
	String mProductid ;
	String mDownloadUrl;
	String mFileStoragePath ;
	
	/**
	 * Shared by both download methods: each hop replaces it, and their finally blocks disconnect
	 * whatever it points to.
	 */
	private HttpURLConnection httpConnection = null;
	/**
	 * Reset to 0 by downloadFile and raised on each redirect. The checks pass at 0, 1, 2, 3 and 4,
	 * so five redirects are followed and a sixth returns 0.
	 */
	int redirectTimes;
	File mStoreageFile;

	/**
	 * The path is worked out once here. If it is null, startDownload returns false without
	 * touching the network.
	 */
	public DownloadUtils(String productid,String url){
		this.mProductid = productid;
		this.mDownloadUrl = url;
		this.mFileStoragePath = GenerateFileStoragePath(url);
	}
	
	/**
	 * Returns true as soon as the byte count is positive, even if the later install step throws.
	 * It returns false when there is no path, when downloadFile returns 0, or when creating the
	 * file or the download throws.
	 */
	public boolean startDownload(){
		boolean downLoadSucceed = false;
		if(this.mFileStoragePath!=null){
			try {
				mStoreageFile = new File(mFileStoragePath);
				if(!mStoreageFile.exists()){
					mStoreageFile.createNewFile();
				}
				long returnLen = downloadFile(mDownloadUrl, mStoreageFile);
				// downloadFile returns 0 when the request fails, when the redirect limit is hit,
				// or when the length does not match.
				if(returnLen>0){
					if (BackupUtils.checkSDCard()){ // 存储卡可用的话，设置备份应用读属性
                        //把文件改为所有者可读可写可执行，其他用户包括安装程序可读可执行
						String command[] = { "chmod", "705",mFileStoragePath };
                        BackupUtils.exec(command);
                    }
					downLoadSucceed = true;
					// A silent install needs both the setting and root. Otherwise the installer
					// intent is sent, but only once while the static flag stays true.
					if (MoreSettingUtil.isSilenceInstall() && WostoreUtils.isRootAvailable()) {
						WostoreUtils.silenceInstallMethod(mStoreageFile
								.getAbsolutePath(), false);
					}else{
						if(Constants.fristInstallFlag){
							Constants.fristInstallFlag = false;
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.setDataAndType(Uri.fromFile(mStoreageFile),
								"application/vnd.android.package-archive");
							MyApplication.getInstance().startActivity(i);
						}
					}			
				}
			} catch (IOException e) {
				// Exceptions are only printed, so callers see just the false result.
				e.printStackTrace();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return downLoadSucceed;
	}
	
	/**
	 * Returns null when the URL yields no file name, when the storage path is null, when there is
	 * no free space, or when there is no memory path. The result joins the directory string
	 * directly to the file name, with no separator added.
	 */
	private String GenerateFileStoragePath(String downloadUrl){
        String fileStoragePath = null;
        String strTempFile = BackupUtils.parseFileName(downloadUrl);
        if (strTempFile != null) { //URL中不存在APK名称则不能进行下载
            if (BackupUtils.checkSDCard()) {
            	if(null!=BackupUtils.getStoragePath()){ // 安装包存储路径下的可用空间
            		 // 先判断SD卡上面的空余空间
                    if (BackupUtils.getValidateSpaceSize() > 0) {
                    	fileStoragePath = BackupUtils.getStoragePath()
                                + strTempFile;
                        final File extenalCacheDir = Environment
    					.getExternalStorageDirectory();
    			         // Creates the wostore folder under the external storage root on its own,
    			         // apart from the chosen path. A failed mkdirs goes unnoticed.
    			         File imageryDir = new File(extenalCacheDir.getAbsolutePath()+"/"+"wostore");
    			         if(!imageryDir.exists()){
    			        	 imageryDir.mkdirs();
    			         }
                    }
            	}
            }
            else { // 存储卡不可用
                if (BackupUtils.getMemoryPath() != null) {
                    // 如果文件目录都没建立好，则重新建立
                	BackupUtils.initMemoryDir();
                    fileStoragePath = BackupUtils.getMemoryPath()
                            + strTempFile;
                }
            }
        }
        return fileStoragePath;
    }
	
    /**
     * Follows one redirect hop with the cookie from the previous response and recurses while the
     * counter allows. It writes the body to file and returns the bytes read, or 0 on any
     * exception.
     */
    public long downloadFile302(String urlString, String cookies, File file) throws Exception {
        long contentSize = 0;
        int startLen = 0;

        InputStream is = null;
        FileOutputStream fos = null;
        // The field still holds the previous hop's connection, so it is closed before being
        // replaced.
        if(httpConnection!=null ){
        	httpConnection.disconnect();
        	
        }
        httpConnection = null;
        try {
            URL url = new URL(urlString);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", FrameworkUtils.getUserAgent());
            if (startLen > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + startLen + "-");
            }
            // Redirects are handled by hand so that Set-Cookie from each hop can be sent along to
            // the next.
            httpConnection.setInstanceFollowRedirects(false);

            if (cookies == null) {
                httpConnection.setRequestProperty("Cookie", "");
            } else {
                httpConnection.setRequestProperty("Cookie", cookies);
            }
            httpConnection.setConnectTimeout(30000);
            httpConnection.setReadTimeout(30000);
            httpConnection.connect();

            int responsecode = httpConnection.getResponseCode();

            if (responsecode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responsecode == HttpURLConnection.HTTP_MOVED_PERM) {

                String locHeader = httpConnection.getHeaderField("Location");
                String ck = httpConnection.getHeaderField("Set-Cookie");

                // 重试5次，避免死循环
                if (redirectTimes++ < 5) {
                    // The recursive result goes straight back to the caller, so the byte count
                    // comes from the final hop.
                    return downloadFile302(locHeader, ck, file);
                } else {
                    return 0;
                }
            }
            if (responsecode == HttpURLConnection.HTTP_NOT_FOUND) {
            	//Download a not existed file
                contentSize = 0;
            }
            // For error statuses such as 404, getInputStream throws, and the catch turns that into
            // 0.
            is=httpConnection.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int count = 0;
            while ((count = is.read(buf)) != -1) {
                fos.write(buf, 0, count);
                contentSize += count;
            }

        } catch (Exception e) {
            e.printStackTrace();
            contentSize = 0;
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        return contentSize;
    }
    
    /**
     * Makes the first request, hands any 301/302 to downloadFile302, and otherwise streams the
     * body to file. A result is kept only if it matches the announced Content-Length.
     */
    public long downloadFile(String urlString, File file) throws Exception {
    	long contentSize = 0;
        int startLen = 0;
        redirectTimes = 0;
        InputStream is = null;
        FileOutputStream fos = null;
        int contentLength   =0;
        try {
            URL url = new URL(urlString);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", FrameworkUtils.getUserAgent());
            if (startLen > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + startLen + "-");
            }
            httpConnection.setInstanceFollowRedirects(false);
            httpConnection.setConnectTimeout(30000);
            httpConnection.setReadTimeout(30000);
           
            // Reading a header field opens the connection implicitly, so there is no explicit
            // connect(). The value is -1 when the length is unknown.
            contentLength = httpConnection.getContentLength();
            int responsecode = httpConnection.getResponseCode();
            if (responsecode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responsecode == HttpURLConnection.HTTP_MOVED_PERM) {

                String locHeader = httpConnection.getHeaderField("Location");
                String ck = httpConnection.getHeaderField("Set-Cookie");

                if (redirectTimes++ < 5) {
                    return downloadFile302(locHeader, ck, file);
                } else {// 重试5次，避免死循环
                    return 0;
                }
            }
            if (responsecode == HttpURLConnection.HTTP_NOT_FOUND) {
            	contentSize = 0;
            }
            is = httpConnection.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int count = 0;
            while ((count = is.read(buf)) != -1) {
                fos.write(buf, 0, count);
                contentSize += count;
            }
        } catch (Exception e) {
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	PrintStream printStream = new PrintStream(baos);
        	e.printStackTrace(printStream);
            contentSize = 0;
        }finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        // With a Content-Length of 2048 and 1500 bytes read, the result becomes 0. A value of -1
        // skips the check. Redirected downloads have already returned above and are not compared.
        if (contentLength >= 0 && !(contentLength==contentSize)) {
        	//Compare the two of lengths of files，to judge whether the file is complete
        	contentSize = 0;
        }
        return contentSize;
    }
    
    public String getmFileStoragePath() {
		return mFileStoragePath;
	}
	/**
	 * Changes the target file used by later startDownload calls. The constructor's choice of
	 * storage is not re-checked.
	 */
	public void setmFileStoragePath(String mFileStoragePath) {
		this.mFileStoragePath = mFileStoragePath;
	}
}
