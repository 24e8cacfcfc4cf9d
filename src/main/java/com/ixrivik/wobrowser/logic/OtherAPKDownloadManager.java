/*
 * Fetches a plugin APK and hands it to the system package installer, reporting the outcome through
 * CallBack. showDownLoadSelectDialog asks the user first. On confirm it either opens an already
 * downloaded file or sends a request with flag 116. The reply to that request arrives in callback,
 * which stores the download URL in mUrl and calls download. download shows a progress dialog and
 * starts a DownLoad thread that streams into a .tmp file and posts numbered messages to mHandler,
 * which runs on the main looper and does all UI updates, cleanup and the installer launch.
 */
package com.ixrivik.wobrowser.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.OtherApkDownloadResponse;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.WostoreUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class OtherAPKDownloadManager implements IAndroidQuery{

	/**
	 * Activity used for every dialog, toast and the installer launch, including those made from
	 * mHandler after the thread ends.
	 */
	private Activity mContext ;
	private CallBack mCallBack;
	
	public OtherAPKDownloadManager(Activity context) {
		mContext = context;
	}

	private static int DOWNLOAD_CANCEL = 0;
	
	private static int DOWNLOADING = 1;
	
	/**
	 * Set to DOWNLOADING at thread start, and back to DOWNLOAD_CANCEL on cancel or at the end;
	 * only a loop that ends still DOWNLOADING gets its temp file renamed.
	 */
	private int state = 0;
	
	// 当前线程是否继续下载
	private boolean isLoading = true;
	
	/**
	 * Final APK path, getPath plus ChINESE_READER_APK; the thread writes to this path plus .tmp
	 * and renames it only once the stream is fully read.
	 */
	private String mLocalFile;
	
	private static String ChINESE_READER_APK = "ChineseReader.apk";
	
	/**
	 * Byte total taken from Content-Length; it sizes the temp file and is the divisor for
	 * progress.
	 */
	private int mFileSize = 0;
	
	/**
	 * Bytes written so far, reset to 0 at each thread start and read on the main thread by
	 * mHandler.
	 */
	private int mCompleteSize;
	
	/**
	 * Progress bar maximum, so the bar shows a percentage.
	 */
	private static int MAX = 100;
	
	private AlertDialog mDialog;
	
	private ProgressBar mProgress;
	
	/**
	 * Download address from the server reply, set by APKDownloadHandler just before it calls
	 * download.
	 */
	private String mUrl;
	
	/**
	 * The dialog must exist before the thread starts, because the thread's finally block dismisses
	 * mDialog and mHandler updates mProgress.
	 */
	public void download(){
		showDownLoadDialog();
		new DownLoad().start();
	}
	
	/**
	 * 插件下载
	 */
	private void requestOtherAPKDownload(){
		// Flag 116 makes callback route the reply to APKDownloadHandler.
		ShareModuleLogic.requestOtherAPKDownload("1", 116, this);
	}
	
	/**
	 * 插件下载提示窗
	 */
	public void showDownLoadSelectDialog(final String text, final boolean isNeedLog, final String mBookName) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(mContext).inflate(R.layout.other_apk_download_select_dialog, null);
		TextView textView = (TextView) view.findViewById(R.id.text_tv);
		textView.setText(text);
		Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
		Button ensureBtn = (Button) view.findViewById(R.id.ensure_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
				dialog.dismiss();
				if (mCallBack != null) {
	                mCallBack.onCancel();
	            }
		    }
		});
		ensureBtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
				// The target path is recomputed on each click; with no storage path a path kept
				// from an earlier run is reused, and the click fails with onFail only when there
				// is none.
				String fileDirector = getPath();
				if (!TextUtils.isEmpty(fileDirector)) {
					mLocalFile = fileDirector + ChINESE_READER_APK;
				} else if (mLocalFile == null) {
					dialog.dismiss();
					Toast.makeText(mContext, "插件下载失败", Toast.LENGTH_SHORT).show();
					if (mCallBack != null) {
						mCallBack.onFail();
					}
					return;
				}
				File file = new File(mLocalFile);
				// Only a finished download carries this name, since partial data stays in the .tmp
				// file, so an existing file goes straight to the installer without a network
				// request.
				if (file.exists()) {
				    Intent intent = new Intent(Intent.ACTION_VIEW);
				    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    intent.setDataAndType(Uri.fromFile(new File(mLocalFile)), "application/vnd.android.package-archive");
				    mContext.startActivity(intent);
				    dialog.dismiss();
				    if (mCallBack != null) {
		                mCallBack.onSuccess();
		            }
				} else {
					// No CallBack fires here; the result comes later from mHandler, or not at all
					// if APKDownloadHandler rejects the server reply.
					requestOtherAPKDownload();
					dialog.dismiss();
				}
				
				if (isNeedLog) {
				    LogPush.sendLog4PageClickWallpaper("clickEvent00159", -1, mBookName);
				}
		    }
		});
		window.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		window.setGravity(Gravity.CENTER);
	}

	/**
	 * 插件开始下载提示窗
	 */
	private void showDownLoadDialog(){
		mDialog = new AlertDialog.Builder(mContext).create();
		// Not cancelable, so it closes only through its cancel button, a failure message or the
		// thread's finally block.
		mDialog.setCancelable(false);
		mDialog.show();
		Window window = mDialog.getWindow();
		View view = LayoutInflater.from(mContext).inflate(R.layout.other_apk_download_dialog, null);
		mProgress = (ProgressBar) view.findViewById(R.id.progress_bar);
		mProgress.setMax(MAX);
		Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
				// Only raises a flag; the thread sees it after its next chunk, then posts message
				// 1, which deletes the temp file and calls onCancel.
				isLoading = false;
				mDialog.dismiss();
		    }
		});
		window.setContentView(view,  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		window.setGravity(Gravity.CENTER);
	}
	
	/**
	 * Worker that downloads mUrl and sends every UI effect through mHandler: 0 progress, 1
	 * cancelled, 2 failed, 3 finished.
	 */
	class DownLoad extends Thread {
		@Override
		public synchronized void run() {
			state = DOWNLOADING;
	        isLoading = true;
	        mCompleteSize = 0;
	        
			HttpURLConnection httpurlconnection = null;
			InputStream is = null;

			RandomAccessFile randomAccessFile = null;

			try {
				// A null or malformed mUrl throws MalformedURLException, an IOException, which the
				// catch turns into message 2.
				URL url = new URL(mUrl);
				// 建立连接
				httpurlconnection = (HttpURLConnection) url.openConnection();
				httpurlconnection.setConnectTimeout(5000);
				httpurlconnection.setRequestMethod("GET");

				// 读取下载文件总大小
				mFileSize = httpurlconnection.getContentLength();
				// 链接失败
				if (mFileSize == -1) {
					// getContentLength returns -1 when no length is sent; that counts as failure,
					// since the file is presized to this length and progress divides by it.
					mHandler.obtainMessage(2).sendToTarget();
					return;
				}
				
				String fileDirector = getPath();
				if (!TextUtils.isEmpty(fileDirector)) {
					mLocalFile = fileDirector + ChINESE_READER_APK;
			    } else {
					mHandler.obtainMessage(2).sendToTarget();
					return;
				}
				
				File folderPath = new File(fileDirector);
				if (!folderPath.exists()) {
					folderPath.mkdirs();
				}

				// Writing to a .tmp sibling keeps a partial file from carrying the final name that
				// showDownLoadSelectDialog checks; any leftover from an earlier attempt is removed
				// first.
				File file = new File(mLocalFile + ".tmp");
				// 判断文件是否已存在
				if (file.exists()) {
					// 删除原有文件
					file.delete();
				}
				file.createNewFile();
	
				// rwd mode writes each chunk's content through to storage; setLength presizes the
				// file to the reported total.
				randomAccessFile = new RandomAccessFile(file, "rwd");
				randomAccessFile.setLength(mFileSize);

				
				// 读取数据
				is = httpurlconnection.getInputStream();
				// 4 KB chunks, each followed by one progress message and one check of the cancel
				// flag.
				byte[] buffer = new byte[1024 * 4];

				// 写入到文件中
				int length = -1;
				while ((length = is.read(buffer)) != -1) {
					randomAccessFile.write(buffer, 0, length);
					mCompleteSize += length;
					
					// 传回主线程更新进度
					mHandler.obtainMessage(0).sendToTarget();
					// 当前线程是否取消下载
					if (!isLoading) {
						state = DOWNLOAD_CANCEL;
						mHandler.obtainMessage(1).sendToTarget();
						break;
					}

				}
				// The file is closed and the field nulled before renameTo, so the file is complete
				// on disk and finally does not close it again.
				if (state == DOWNLOADING) {
					randomAccessFile.close();
					randomAccessFile = null;
					if (file.renameTo(new File(mLocalFile))) {
						mHandler.obtainMessage(3).sendToTarget();
					} else {
						mHandler.obtainMessage(2).sendToTarget();
					}
				}
				
				// 下载结束
				state = DOWNLOAD_CANCEL;
			} catch(IOException e){
				mHandler.obtainMessage(2).sendToTarget();
				e.printStackTrace();
			}finally {
				try {
	                // 关闭资源
	                mDialog.dismiss();
	                if (is != null) {
	                    is.close();
	                }
	                if (randomAccessFile != null) {
	                    randomAccessFile.close();
	                }
	                if (httpurlconnection != null) {
	                    httpurlconnection.disconnect();
	                }
                } catch (Exception e) {
	                e.printStackTrace();
                }
			}

		}

	}
	
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 更新进度
				if (mProgress != null) {
					// The long cast keeps the product from overflowing int, since 30,000,000 bytes
					// times 100 exceeds 2,147,483,647; with 4,096 of 8,192 bytes done the bar
					// shows 50.
					mProgress.setProgress((int) ((long) mCompleteSize * MAX / mFileSize));
				}
				break;
			case 1:
				// 删除文件
				File file = new File(mLocalFile + ".tmp");
				if (file.exists()) {
					// 删除原有文件
					file.delete();
				}
				if (mCallBack != null) {
	                mCallBack.onCancel();
	            }
				break;
			case 2:
				// 删除文件
				mDialog.dismiss();
				File file1 = new File(mLocalFile + ".tmp");
				if (file1.exists()) {
					// 删除原有文件
					file1.delete();
				}
				Toast.makeText(mContext, "插件下载失败", Toast.LENGTH_SHORT).show();
				if (mCallBack != null) {
	                mCallBack.onFail();
	            }
				break;
			case 3:
				// 安装应用程序
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(mLocalFile)), "application/vnd.android.package-archive");
				mContext.startActivity(intent);
				
				if (mCallBack != null) {
	                mCallBack.onSuccess();
	            }
				break;
			}
		}
	
	};
	

	private String getPath() {
		String fileDirector= null;
		// Returns the apk/ subdirectory of the storage path chosen by WostoreUtils, or null when
		// none comes back; both callers treat null as no storage.
		String mobileStoragePath = WostoreUtils.updateMobileStoragePath(WostoreConstants.SDCARD_INTERNAL_PATH, WostoreConstants.SDCARD_EXTERNAL_PATH, 200);
		if (!TextUtils.isEmpty(mobileStoragePath)) {
			 fileDirector = mobileStoragePath + "apk/";
		}
		return fileDirector;
	}
	
	@Override
	public void callback(AbstractHttpResponse response) {
		int flag = response.getRequestFlag();
		switch (flag) {
        // Only flag 116, sent by requestOtherAPKDownload, is handled; other replies are ignored.
        case 116:
        	APKDownloadHandler(response);
        	break;
		default:
			break;
		}
	}
	
	private void APKDownloadHandler(AbstractHttpResponse response) {
		switch (response.getResponseCode()) {
		// Code 1 with an OtherApkDownloadResponse holding a non-empty URL is the only path that
		// starts the download; every rejection shows a toast without calling CallBack.
		case 1:
			if (response.getRetObj() != null && response.getRetObj() instanceof OtherApkDownloadResponse) {
				OtherApkDownloadResponse mOtherApkDownloadResponse = (OtherApkDownloadResponse) response.getRetObj();
				mUrl = mOtherApkDownloadResponse.getDownloadURL();
				if (TextUtils.isEmpty(mUrl)) {
				    Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
				} else {
				    download();
				}
			} else {
			    Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
			}
			break;
		case 0:
            // 显示信息
            Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
            break;
		case -1:
            // 显示信息
            Toast.makeText(mContext, "服务器数据不正确", Toast.LENGTH_SHORT).show();
            break;
		// Other response codes are ignored without any message.
		default:
            break;
		}
	}
	
	public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Receives the end result: onSuccess when the installer is opened, onFail on a download or
     * storage failure, and onCancel when the user declines or stops the download.
     */
    public interface CallBack {
        void onSuccess();
        void onFail();
        void onCancel();
    }
}
