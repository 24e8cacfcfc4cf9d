/*
 * Keeps one registry of download items keyed by package name, queues a DownloadItemRunnable for
 * each started download, and turns each item's state into button and layout settings on
 * DownloadUpdateItem holders. startDownload adds or revives an entry in downloadItems, appends a
 * runnable to taskQueue and notifies it. A background loop, started by the constructor, takes
 * runnables off the queue and runs each on a new thread while runningCount is below the limit.
 * Runnables report back through DownloadHandler, which records finished items, forwards completion
 * to callbackHandler and redraws the holder stored in updateItems. onDownloadClick reads a status
 * from checkPackageStatus or the view tag and routes it to start, resume or wifi-wait marking.
 */
package com.ixrivik.framework.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.tools.sysinfo.DeviceInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.ui.UiHelper;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Singleton whose maps, queue and counters are all static, so every caller of getInstance shares
 * the same download state.
 */
public final class DownloadManager {

	/** 下载
	 */
	public static final int STATE_DOWNLOADING = 0;

	/**
	 * 等待安装
	 */
	public static final int STATE_INSTALLABLE = 1;

	/**
	 * 暂停
	 */
	public static final int STATE_PAUSED = 2;

	/**
	 * Set by markWifiWait; refreshItemView shows a "direct download" or "continue" button for it,
	 * depending on getWifi3GIsAutoDownload.
	 */
	public static final int STATE_WIFI_WAIT = 3;
	/**
	 * Set by startDownload when the file path is null or has no '/'; a failed item whose file
	 * exists and passes checkApkFile becomes installable instead of being downloaded again.
	 */
	public static final int STATE_FAILED = 4;

	/**
	 * Tasks in this state are skipped by the worker thread.
	 */
	public static final int STATE_PENDING_INSTALL = 5;

	
	public static final int MAX_PERCENT = 100;
	/**
	 * 包名为空
	 */
	public static final int STATUS_ERROR = -2;
	/**
	 * 无状态
	 */
	public static final int STATUS_NONE = -1;
	
	/**
	 * Button codes share one int space with STATUS_ERROR and STATUS_NONE: checkPackageStatus
	 * returns them, onDownloadClick stores them as view tags, and the holder receives them.
	 */
	public static final int BTN_OPEN = 1;
	public static final int BTN_UPGRADE = 2;
	public static final int BTN_PAUSE = 3;
	public static final int BTN_CONTINUE = 4;
	public static final int BTN_INSTALL = 5;
	public static final int BTN_DOWNLOADING = 6;
	public static final int BTN_INSTALLED = 7;
	public static final int BTN_DOWNLOAD = 8;

	/**
	 * Maximum number of downloads running at the same time
	 */
	private static final int MAX_CONCURRENT_TASKS = 1;

	/**
	 * Created lazily under lock; because the constructor starts the worker loop, the first
	 * getInstance call also launches that thread.
	 */
	private static DownloadManager instance = null;
	
	/**
	 * Holder last bound to each package; DownloadHandler looks it up here to redraw after each
	 * message.
	 */
	public static Map<String, DownloadUpdateItem> updateItems = new HashMap<String, DownloadUpdateItem>();
	
	/**
	 * Registry of known items by package name; any entry makes checkPackageStatus return
	 * BTN_INSTALLED, even while it is still downloading. Only the put in startDownload
	 * synchronizes on it.
	 */
	public static Map<String, DownloadItemInfo> downloadItems = new HashMap<String, DownloadItemInfo>();

	/**
	 * Incremented by the worker loop for each launched task; the loop takes no task while this is
	 * at MAX_CONCURRENT_TASKS (1), and setRunningCount is the only way shown to lower it.
	 */
	private static int runningCount = 0;
	
	/**
	 * Guards only the creation of instance.
	 */
	private static Object lock = new Object();
	
	/**
	 * FIFO of pending runnables, also used as the monitor that the worker loop waits on and that
	 * startDownload and notifyTaskQueue notify.
	 */
	private static List<DownloadItemRunnable> taskQueue = new LinkedList<DownloadItemRunnable>();

	/**
	 * Filled by DownloadHandler when a download finishes; checkPackageStatus reports BTN_INSTALL
	 * for these when the package is neither registered, upgradable nor installed.
	 */
	private static Map<String,DownloadItemInfo> finishedItems = new HashMap<String,DownloadItemInfo>();

	private Handler callbackHandler;
	
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that first calls getInstance; that thread must have one.
	 */
	private Handler handler = new DownloadHandler();
	
	/**
	 * Item most recently handed to a thread by the worker loop.
	 */
	private static DownloadItemInfo currentItem = null;
	
	
	public void setCallbackHandler(Handler handler) {
		this.callbackHandler = handler;
	}
	

	
	public static DownloadManager getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new DownloadManager();
			}
		}
		
		return instance;
	}
	
	/**
	 * Wakes the worker loop so it re-checks the queue and runningCount, for example after
	 * setRunningCount has lowered the count.
	 */
	public void notifyTaskQueue(){
		synchronized (taskQueue) {
			taskQueue.notify();
		}
	}
	
	public static int getRunningCount() {
		return runningCount;
	}
	
	public static void setRunningCount(int threadNum) {
		runningCount=threadNum;
	}

	public static Map<String, DownloadItemInfo> getDownloadItems() {
		return downloadItems;
	}
	

	public List<DownloadItemRunnable> getTaskQueue() {
		return taskQueue;
	}
	
	private DownloadManager() {
		this.startWorkerThread();
	}
	
	public static void putUpdateItem(String packageName,DownloadUpdateItem updateItem){
		updateItems.put(packageName, updateItem);
	}
	
	public static DownloadUpdateItem getUpdateItem(String packageName){
		return updateItems.get(packageName);
	}
	public static void clearUpdateItems(){
		updateItems.clear();
	}

	/** 
	 * start one download
	 * @param mInfo app info
	 */
	public void startDownload(DownloadItemInfo mInfo) {
		if (mInfo != null) {
			// The registry lookup decides between the new-item branch and the resume branch, which
			// may return early without queuing anything.
			DownloadItemInfo info = downloadItems.get(mInfo.getPackageName());
			if(info == null) {
				info = mInfo;
				// A new item without a path is marked failed and posted with what 4;
				// DownloadHandler has no case for 4, so the message only triggers the redraw.
				if(info.getFilePath() == null) {
					info.setDownloadState(STATE_FAILED);
					if(info != null) {
						Message msg = new Message();
						msg.what = 4;
						msg.obj = info;
						handler.sendMessage(msg);
					}
					return;
				}
				
				// Any old file for a new item is deleted so the download starts from zero.
				File file = new File(info.getFilePath());
				if(file != null && file.exists()) {
					file.delete();
				}
				info.setDownloadState(STATE_DOWNLOADING);
				synchronized(downloadItems) {
					downloadItems.put(info.getPackageName(), info);
				}
			} else {
				// An existing paused, installable or downloading item whose file is still on disk
				// returns without queuing. If the file is gone, the size is reset to 0 so the
				// download restarts from the beginning.
				if(STATE_PAUSED == info.getDownloadState() || STATE_INSTALLABLE == info.getDownloadState() || STATE_DOWNLOADING == info.getDownloadState()) {
					if(info.getFilePath() != null) {
						File f = new File(info.getFilePath());
						if(f != null) {
							if(f.exists()) {
								return;
							} else {
								info.setDownloadedSize(0L);
							}
						}
					}
				} else {
					// A failed item whose file is a valid APK (checkApkFile not 0) becomes
					// installable with no download. A missing file resets the size, and an invalid
					// existing file is queued again without a reset.
					if(STATE_FAILED == info.getDownloadState() && info.getFilePath() != null) {
						File f = new File(info.getFilePath());
						if(f != null && f.exists()) {
							if(UiHelper.checkApkFile(MyApplication.getInstance(), info.getFilePath()) != 0) {
								info.setDownloadState(STATE_INSTALLABLE);
								return;
							}
						} else {
							info.setDownloadedSize(0L);
						}
					}
				}
				
				
				// A path with no '/' is treated as failure and shown as a "phone storage is
				// insufficient" toast.
				if(info.getFilePath().lastIndexOf("/") == -1) {
					info.setDownloadState(STATE_FAILED);
					Toast.makeText(MyApplication.getInstance(), "手机空间不足",  Toast.LENGTH_SHORT).show();
					return;
				}
				// Creates the parent directory so the runnable can write the file.
				String path = info.getFilePath().substring(0, info.getFilePath().lastIndexOf("/"));
				File checkFile = new File(path);
				if(checkFile != null && !checkFile.exists()) {
					checkFile.mkdirs();
				}
				info.setWifiAutoDownload(false);
				// Sets the state through the registry entry, which is the same object as info in
				// this branch.
				downloadItems.get(info.getPackageName()).setDownloadState(DownloadManager.STATE_DOWNLOADING);
			}
			// Both branches reach here; the notify wakes the worker loop if it is waiting on an
			// empty queue.
			DownloadItemRunnable runnable = new DownloadItemRunnable(handler, info);
			synchronized (taskQueue) {
				DownloadManager.taskQueue.add(runnable);
				DownloadManager.taskQueue.notify();
			}
		}
	}
	
	public void refreshItemView(DownloadUpdateItem holder, String packageName) {
		// Redraws only when the holder is bound to the requested package, so a holder now showing
		// another package is left alone.
		if (packageName == null || holder == null || holder.getPackageName() == null
				|| !holder.getPackageName().equals(packageName)) {
			return;
		}
		DownloadItemInfo item = downloadItems.get(packageName);
		if (item != null) {
			String downloadSize = "";
			int progress = 0;
			// Example: 3,145,728 of 10,485,760 bytes gives "3072/10240" in KB before formatting,
			// and progress (3,145,728*100)/10,485,760 = 30. A zero total leaves the text empty and
			// progress 0.
			if (0 != item.getTotalSize()) {
				downloadSize = UiHelper.formatSize(item.getDownloadedSize() / 1024 + "") + "/" + UiHelper.formatSize(item.getTotalSize() / 1024 + "");
				progress = (int) ((item.getDownloadedSize() * 100) / (item.getTotalSize()));
			}
			String dowStatus = "";
			int state = 0;
			boolean isDisplayDownInfo = true;
			// Maps the state to a label, a button code and the visibility of the wallpaper button
			// and progress bar. STATE_PENDING_INSTALL falls to default, leaving an empty label and
			// button code 0.
			switch (item.getDownloadState()) {
			case DownloadManager.STATE_DOWNLOADING:
				dowStatus = "下载中";
				state = BTN_DOWNLOADING;
				isDisplayDownInfo = true;
				holder.resetWallpaperDownloadBtn(View.GONE, state, R.drawable.wallpaper_download_btn);
				holder.resetWallpaperProgress(View.VISIBLE, state);
				break;
			case DownloadManager.STATE_PAUSED:
				dowStatus = "暂 停";
				state = BTN_PAUSE;
				isDisplayDownInfo = true;
				holder.resetWallpaperDownloadBtn(View.GONE, state, R.drawable.wallpaper_download_btn);
				holder.resetWallpaperProgress(View.VISIBLE, state);
				
				break;
			case DownloadManager.STATE_INSTALLABLE:
				dowStatus = "安 装";
				// Installable always shows a full bar whatever the byte counts say.
				progress = 100;
				state = BTN_INSTALL;
				isDisplayDownInfo = false;
				holder.resetWallpaperDownloadBtn(View.GONE, state, R.drawable.wallpaper_download_btn);
				holder.resetWallpaperProgress(View.VISIBLE, state);
				break;
			case DownloadManager.STATE_WIFI_WAIT:
				// The auto-download flag picks BTN_DOWNLOAD ("direct download") over BTN_CONTINUE.
				if (item.getWifi3GIsAutoDownload()) {
					state = BTN_DOWNLOAD;
					dowStatus = "直接下载";
					isDisplayDownInfo = true;
				} else {
					dowStatus = "继 续";
					state = BTN_CONTINUE;
					isDisplayDownInfo = true;
				}
				holder.resetWallpaperDownloadBtn(View.VISIBLE, state, R.drawable.wallpaper_download_btn);
				holder.resetWallpaperProgress(View.GONE, state);
				break;
			case DownloadManager.STATE_FAILED:
				dowStatus = "继 续";
				state = BTN_CONTINUE;
				isDisplayDownInfo = true;
				holder.resetWallpaperDownloadBtn(View.VISIBLE, state, R.drawable.wallpaper_download_btn);
				holder.resetWallpaperProgress(View.GONE, state);
				break;
			default:
				break;
			}
			// Only STATE_INSTALLABLE clears isDisplayDownInfo, swapping the download-info layout
			// for the app-info layout.
			if (isDisplayDownInfo) {
				holder.resetAppInfoLayout(View.GONE);
				holder.resetFlowInfoLayout(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
				holder.resetDownloadInfoLayout(View.VISIBLE);
			} else {
				holder.resetAppInfoLayout(View.VISIBLE);
				
				holder.resetFlowInfoLayout(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
				holder.resetDownloadInfoLayout(View.GONE);
			}

			// Each plugin gets a 50/count share, so the bar tops out at 50. Example: count 2, id
			// 1, progress 40 gives 25 + 40*0.25 = 35; id 1 at 100 gives 50.
			if (item.getPluginCount() != 0) {
				holder.resetProgressBar((int) (50.0f / item.getPluginCount() * item.getPluginId()
						+ progress * (0.5f / item.getPluginCount())), item);
			} else {
				holder.resetProgressBar(progress,item);
			}

			holder.resetDownBtn(dowStatus, state);
			if (progress % 20 == 0) {
			}
		}

	}

	/**
	 * Checks in order: empty name gives error, registered entry BTN_INSTALLED, pending upgrade
	 * BTN_UPGRADE, installed app BTN_OPEN, finished download BTN_INSTALL, otherwise STATUS_NONE.
	 */
	public static int checkPackageStatus(String pkName) {
		int state;
		if (pkName == null || "".equals(pkName)) {
			state = STATUS_ERROR;
		} else if (downloadItems.get(pkName) != null) {
			state = BTN_INSTALLED;
		} else if (MyApplication.getInstance().getUpdateApp(pkName) != null) {
			state = BTN_UPGRADE;
		} else {
			if (FrameworkUtils.checkAPPExist(MyApplication.getInstance(), pkName)) {
				state = BTN_OPEN;
			} else {
				if (finishedItems.get(pkName) != null) {
					state = BTN_INSTALL;
				} else {
					state = STATUS_NONE;
				}
			}
		}

		return state;
	}

	public void downloadWithType(DownloadItemInfo mInfo,int defaultNetworkType,Context context) {

		// Forwards only packages already in the registry; others return without starting.
		if (downloadItems.get(mInfo.getPackageName()) == null) {
			return;
		}
		startDownload(mInfo);
	}
	

	public void downloadRecommended(
			DownloadItemInfo mInfo) {
		// Needs both a registered entry and a non-empty download URL; a toast is shown first for
		// channel 51 only.
		if (downloadItems.get(mInfo.getPackageName()) == null) {
			return;
		}
		if (!TextUtils.isEmpty(mInfo.getDownloadUrl())) {
			if(51 == mInfo.getChannel()){
				Toast.makeText(
						MyApplication.getInstance(),
						MyApplication.getInstance().getText(R.string.recommend_download_suc_tip),
						Toast.LENGTH_SHORT).show();
			}
			startDownload(mInfo);
		}
	}

	/* 
	 * resume download
	 * @param pkName application packageName
	 */
	public void resumeDownload(String pkName) {
		if (pkName != null) {
			// An unknown package yields null, which startDownload ignores.
			DownloadItemInfo info = downloadItems.get(pkName);
			startDownload(info);

		}
	}
	

	/** 
	 * 
	 * cancel download
	 * @param pkName application packageName
	 * 
	 */
	public void cancelDownload(String pkName) {
		if (pkName != null) {
			DownloadItemInfo info = downloadItems.get(pkName);
			// Only moves the registered entry to STATE_WIFI_WAIT through markWifiWait.
			markWifiWait(info);

		}

	}

	public void markWifiWait(DownloadItemInfo mInfo) {
		// Null info, a null package name or an unregistered package leaves everything unchanged.
		if (mInfo != null && mInfo.getPackageName() != null
				&& downloadItems.get(mInfo.getPackageName()) != null) {
			downloadItems.get(mInfo.getPackageName()).setDownloadState(
					DownloadManager.STATE_WIFI_WAIT);
		}
	}
	
	public void bindItemStatus(DownloadUpdateItem holder, String packageName) {
		int state = DownloadManager.checkPackageStatus(packageName);
		// STATUS_ERROR draws nothing; registered packages get the holder stored in updateItems and
		// a full redraw, and other statuses get a fixed layout and label.
		if (state != DownloadManager.STATUS_ERROR) {
			if (state == DownloadManager.BTN_INSTALLED) {
				updateItems.put(packageName, holder);
				refreshItemView(holder, packageName);
			} else {
				if (state == DownloadManager.BTN_UPGRADE) {
					holder.resetAppInfoLayout(View.VISIBLE);
					holder.resetFlowInfoLayout(View.GONE, View.VISIBLE, View.GONE, View.GONE);
					
					holder.resetDownloadInfoLayout(View.GONE);
					holder.resetDownBtn("升 级", state);
				} else if (state == DownloadManager.BTN_INSTALL) {
					holder.resetAppInfoLayout(View.VISIBLE);
					
					holder.resetFlowInfoLayout(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
					holder.resetDownloadInfoLayout(View.GONE);
					holder.resetDownBtn("安 装", state);

					holder.resetWallpaperDownloadBtn(View.VISIBLE, state, R.drawable.wallpaper_apply);
					holder.resetWallpaperProgress(View.GONE, state);
				} else if (state == DownloadManager.BTN_OPEN) {
					holder.resetAppInfoLayout(View.VISIBLE);
					// Activation decides which of the flow layout's parts is visible next to the
					// open button.
					if (MyApplication.getInstance().isActivated()) {
						holder.resetFlowInfoLayout(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
					} else {
						holder.resetFlowInfoLayout(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
					}
					holder.resetDownloadInfoLayout(View.GONE);
					holder.resetDownBtn("打 开", state);

					holder.resetWallpaperDownloadBtn(View.VISIBLE, state, R.drawable.wallpaper_apply);
					holder.resetWallpaperProgress(View.GONE, state);
				} else {
					holder.resetAppInfoLayout(View.VISIBLE);
					holder.resetFlowInfoLayout(View.GONE, View.VISIBLE, View.GONE, View.GONE);
					holder.resetDownloadInfoLayout(View.GONE);
					holder.resetDownBtn("下 载", state);

					holder.resetWallpaperDownloadBtn(View.VISIBLE, state, R.drawable.wallpaper_download_btn);
					holder.resetWallpaperProgress(View.GONE, state);
					
				}
			}
		}
	}
	
    public void onDownloadClick(DownloadUpdateItem holder, DownloadItemInfo paramInfo, View downView) {
    	if(paramInfo == null || TextUtils.isEmpty(paramInfo.getPackageName())){
    		Toast.makeText(MyApplication.getInstance(), "应用信息错误",  Toast.LENGTH_SHORT).show();
    		return;
    	}
		// On a mobile network with the prompt enabled and no completed download, only a dialog is
		// shown. Its confirm action turns the prompt off, so the user must click again to start.
		if (UiHelper.isMobileNetwork() && DeviceInfo.isWlanPromptEnabled() && !AppDownloadManager.getCompletedItems().containsKey(paramInfo.getPackageName())) {
			UiHelper.showConfirmDialog((downView == null ? holder.getProgressBar().getContext() : downView.getContext()),
					R.string.wlan_down_msg, new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							DeviceInfo.setWlanPromptEnabled(false);
							
						}
				
			});
			return;
		}
		// The first click caches the status in the view tag, and later clicks parse that tag
		// instead of checking again. After acting, the branches below set it to BTN_DOWNLOADING,
		// which makes further clicks return early.
		if (downView != null && downView.getTag() == null) {
			downView.setTag(DownloadManager.checkPackageStatus(paramInfo.getPackageName()));
		}
		int state = downView == null ? DownloadManager.checkPackageStatus(paramInfo.getPackageName())
				: Integer.parseInt(downView.getTag().toString());

		if (DownloadManager.BTN_DOWNLOADING == state) {
			return;
		}
		
	
		DownloadItemInfo mInfo = paramInfo;
		// New, upgrade, open and install use the passed info; every other status switches to the
		// registered entry and stops if there is none.
		if (state == DownloadManager.STATUS_NONE
				|| state == DownloadManager.BTN_UPGRADE
				|| state == DownloadManager.BTN_OPEN
				|| state == DownloadManager.BTN_INSTALL) {
			
		} else {
			mInfo = paramInfo;
			mInfo = downloadItems.get(mInfo.getPackageName());
		}
		if (mInfo == null) {
			return;
		}
		if(paramInfo.isSignDiff()){
			mInfo.setSignDiff(true);
		}

		// Only new and upgrade clicks keep the item's auto-download flag.
		if (state != DownloadManager.STATUS_NONE
				&& state != DownloadManager.BTN_UPGRADE) {
			mInfo.setWifi3GIsAutoDownload(false);
		}
		// New and upgrade go through downloadWithType, which starts nothing unless the package is
		// already registered.
		if (state == DownloadManager.STATUS_NONE
				|| state == DownloadManager.BTN_UPGRADE) {
			mInfo.setIsWifiClick(true);
			if (DownloadManager.BTN_UPGRADE == state) {
				downloadWithType(mInfo,
						1,downView == null ? MyApplication.getInstance() : downView.getContext());
			} else {
				downloadWithType(mInfo,
						0,downView == null ? MyApplication.getInstance() : downView.getContext());
			}
			if (holder == null && downView != null) {
				downView.setTag(DownloadManager.BTN_DOWNLOADING);
			}

			if (holder != null) {
				DownloadManager.putUpdateItem(mInfo.getPackageName(), holder);
			}
		} else if (state == DownloadManager.BTN_CONTINUE
				|| state == DownloadManager.BTN_DOWNLOAD) {
			// Continue and direct-download resume from the registry entry and redraw the holder at
			// once.
			if (DownloadManager.BTN_DOWNLOAD == state) {
				mInfo.setWifi3GIsAutoDownload(false);
			}
			if (downView != null) {
				downView.setTag(DownloadManager.BTN_DOWNLOADING);
			}
			resumeDownload(mInfo.getPackageName());
			refreshItemView(holder, mInfo.getPackageName());
		} else if (state == DownloadManager.BTN_PAUSE) {
			// Pause only marks the entry as waiting for wifi and redraws the holder.
			if (downView != null) {
				downView.setTag(DownloadManager.BTN_DOWNLOADING);
			}
			cancelDownload(mInfo.getPackageName());
			refreshItemView(holder, mInfo.getPackageName());
		} else if (state == DownloadManager.BTN_OPEN) {
			if (mInfo.getType() == 0 && (holder != null && !holder.isFlowManager())) {
			}
		}
    }

	public static DownloadItemInfo getCurrentItem() {
		return currentItem;
	}

	
	private void startWorkerThread(){
		new Thread() {
			@Override
			public void run() {
				// The wait has no condition loop of its own; after any wake-up, the outer while
				// re-checks the empty-queue and running-count conditions.
				while (true) {
					DownloadItemRunnable runnable = null;
					synchronized (taskQueue) {
						if (taskQueue.isEmpty()
								|| runningCount >= MAX_CONCURRENT_TASKS) {
							try {
								taskQueue.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							runnable = taskQueue.remove(0);
							// A pending-install task has already been removed, so continue drops
							// it for good without launching it.
							if(DownloadManager.STATE_PENDING_INSTALL == runnable.getDownloadItem().getDownloadState()){
								continue;
							}
						}
					}

					// The task is launched outside the queue lock, so startDownload is not blocked
					// while the thread starts.
					if (runnable != null) {
						currentItem = runnable.getDownloadItem();
						runningCount++;
						new Thread(runnable).start();
					}
				}
			}
		}.start();
	}

	class DownloadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DownloadItemInfo info = (DownloadItemInfo) msg.obj;

			// what 1 is completion, and 2 and 3 compute a percentage from the byte counts. Any
			// other value falls through to the redraw.
			switch (msg.what) {
			case 2:
				if (info.getChannel() == 48
						|| info.getChannel() == 49) {
					if (info.getTotalSize() != 0) {
						int progress = (int) ((info.getDownloadedSize() * 100) / (info.getTotalSize()));
					}
				}

				break;
			case 1:
				// download finished
				finishedItems.put(info.getPackageName(), info);
				// arg1 is 1 only for the last plugin; for example count 3 with id 2 gives 1, and
				// id 0 or 1 gives 0.
				if (callbackHandler != null) {
					Message callbackMsg = new Message();
					callbackMsg.what = 1;
					callbackMsg.obj = info;
					callbackMsg.arg1 = (info.getPluginId() == (info
							.getPluginCount() - 1)) ? 1 : 0;
					callbackHandler.sendMessage(callbackMsg);
				}
				break;
			case 3:
				if (info.getTotalSize() != 0) {
					int progress = (int) ((info.getDownloadedSize() * 100) / (info.getTotalSize()));
				}
				break;

			default:
				break;
			}

			// The redraw uses the holder stored for the package; with no holder stored,
			// refreshItemView returns at its null check.
			if (MyApplication.getInstance().isClientRunning()) {
				DownloadManager.this.refreshItemView(
						DownloadManager.updateItems.get(info.getPackageName()),
						info.getPackageName());
			}

		}
	}
}
