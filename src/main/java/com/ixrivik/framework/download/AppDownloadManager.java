/*
 * Coordinates downloads of apps, wallpapers, music, video and generic files: it keeps the shared
 * static maps of queued, completed and flow-manager items, turns clicks into URL requests, queue
 * entries, pauses or cancels, and repaints list, detail and flow views from each item's numeric
 * download state. A request goes to the server through ShareModuleLogic, and ActivationCallback or
 * VideoCallback then calls enqueueDownload, which assigns a file path, stores the item in
 * downloadItems and appends a DownloadItemRunnable to taskQueue. One dispatch thread, started with
 * the singleton, runs at most MAX_THREADS runnables at once, and DownloadHandler turns their
 * messages into reports, notifications and view refreshes.
 */
package com.ixrivik.framework.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.AppPreferences;
import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.log.Logger;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.tools.sysinfo.DeviceInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.bean.AppDetailResponse;
import com.ixrivik.wobrowser.bean.AppDownloadUrlRequest;
import com.ixrivik.wobrowser.bean.DetailAppUpdateItem;
import com.ixrivik.wobrowser.bean.DownloadComponentsContainerHorizontal;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.bean.VideoDownloadResponse;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.DummyNotificationUpgrade;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.ixrivik.wobrowser.ui.VideoManagerActivity;
import com.ixrivik.wobrowser.ui.adapter.DownloadListAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class AppDownloadManager
{
    public static final String BLANK_A = "";
    public static final String BLANK_B = "";
    public static final String BLANK_C = "";
    public static final String BLANK_D = "";
    public static final String BLANK_E = "";
    public static final String BLANK_F = "";
    public static final String BLANK_G = "";
    public static final String BLANK_H = "";
    public static final String BLANK_I = "";
    public static final String BLANK_J = "";
    public static final String BLANK_K = "";
    public static final String BLANK_L = "";
    public static final String BLANK_M = "";
    /**
     * Button text used by refreshDetailView when a paused item is only waiting for Wi-Fi, that is
     * state 3 with the Wi-Fi auto-download flag set.
     */
    public static final String WIFI_WAIT_HINT = "等待WIFI\n点击直接下载";
    public static final String BLANK_O = "";
    public static final String BLANK_P = "";
    public static final String BLANK_Q = "";
    public static final String BLANK_R = "";
    
    /**
     * Id of the single summary notification that showDownloadNotification posts or cancels;
     * per-item notifications use the integer form of each item's app id instead, so the two kinds
     * never replace each other unless an app id maps to this number.
     */
    public static final int NOTIFY_ID_A = 13579;
    public static final int NOTIFY_ID_B = 102134;
    private static final String THREAD_TAG = "WostoreDownloadManager";
    /**
     * Upper bound checked by the dispatch thread against runningThreads; with 2 running, a third
     * queued runnable waits until the count is lowered and taskQueue is notified.
     */
    private static final int MAX_THREADS = 2;

    /**
     * Created lazily in getInstance under lock; building it also starts the dispatch thread, so
     * nothing in taskQueue runs until the first getInstance call.
     */
    private static AppDownloadManager instance = null;
    private static final String BLANK_AF = "";
    /**
     * Status codes returned by getDownloadStatus and used as button and view tags. They are a
     * separate scale from the download state held by DownloadItemInfo, which this class compares
     * as plain literals 0 to 5. Several values collide across the groups, for example
     * STATUS_FAILED and STATE_RETRY are both 6, so a tag value alone cannot tell which constant
     * was meant.
     */
    public static final int STATUS_UNKNOWN  = -2;
    public static final int STATUS_NONE     = -1;
    public static final int STATUS_INSTALLED = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_PAUSED    = 3;
    public static final int STATUS_PENDING   = 4;
    public static final int STATUS_FINISHED = 5;
    public static final int STATUS_FAILED = 6;
    public static final int STATUS_WAITING = 7;
    public static final int STATUS_CANCELLED = 8;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PAUSED_ONE = 2;
    public static final int STATE_DONE_ONE = 3;
    public static final int STATE_FAILED_ONE = 4;
    public static final int STATE_CANCEL_ONE = 5;
    public static final int STATE_RETRY = 6;
    public static final int MAX_PROGRESS = 100;
    public static final String BLANK_W = "";
    public static final String BLANK_X = "";
    public static final String BLANK_Y = "";
    public static final String BLANK_Z = "";

    /**
     * Items that are queued, running, paused, failed or waiting for Wi-Fi, keyed by package name;
     * video items use their vid as package name. A key here makes getDownloadStatus report
     * STATUS_WAITING ahead of every other status, and continueWifiDownloads may replace the whole
     * map object with one loaded from DownloadCache.
     */
    public static Map<String, DownloadItemInfo> downloadItems = new HashMap<String, DownloadItemInfo>();
    /**
     * Finished downloads keyed by package name; read to detect already-downloaded items and to
     * find the file to install when a STATUS_FINISHED button is clicked.
     */
    private static Map<String, DownloadItemInfo> completedItems = new HashMap<String, DownloadItemInfo>();

    /**
     * Items shown by the flow manager, newest first. Each change is announced with a
     * flow_change_broastcast broadcast whose isAdd extra is 0 for an insert, 1 for a removal or
     * reset and 2 for an in-place update.
     */
    public static ArrayList<DownloadItemInfo> flowItems = new ArrayList<DownloadItemInfo>();
    /**
     * View holders keyed by package name, one map for ordinary lists and one for the flow manager,
     * so DownloadHandler and the request callbacks can find the row to repaint when a message for
     * a package arrives.
     */
    public static Map<String, DownloadUpdateItem> listUpdateItems = new HashMap<String, DownloadUpdateItem>();
    public static Map<String, DownloadUpdateItem> flowUpdateItems = new HashMap<String, DownloadUpdateItem>();
    /**
     * Number of runnables started by the dispatch thread. Within this class it is only raised by
     * that thread and only lowered through setRunningThreadCount.
     */
    private static int runningThreads = 0;
    /**
     * Guards only the creation of the singleton in getInstance; taskQueue and downloadItems are
     * locked on their own monitors.
     */
    private static Object lock = new Object();
    /**
     * Runnables waiting to start, in arrival order. Producers add under this list's monitor and
     * then call notify; the dispatch thread waits on the same monitor, so an add without a notify
     * is not seen until some later wake-up.
     */
    private static List<DownloadItemRunnable> taskQueue = new LinkedList<DownloadItemRunnable>();
    /**
     * Detail-page holder last registered. DownloadHandler and the callbacks repaint it,
     * refreshDetailButton falls back to it, and when set it takes precedence over list and flow
     * rows in resetDownloadStateByName.
     */
    private static DetailAppUpdateItem detailUpdateItem = null;
    private NotificationManager notificationManager;
    /**
     * Flow-mode items this instance has handled, keyed by package name; filled by enqueueDownload,
     * the click handlers and ActivationCallback.
     */
    private Map<String, DownloadItemInfo> flowDownloadItems = new HashMap<String, DownloadItemInfo>();
    private DownloadListAdapter adapter = null;
    // 通知
    private Map<Integer, Notification> notifications = new HashMap<Integer, Notification>();
    /**
     * Built while the singleton is constructed, so it handles messages on the looper of the thread
     * that first called getInstance; each DownloadItemRunnable receives this handler.
     */
    private Handler handler = new DownloadHandler();

    private AppDownloadManager()
    {
        // Runs once, because getInstance builds only one instance.
        startDispatchThread();
    }

    /**
     * With no stored detail holder, resetDownloadStateByName updates list and flow rows instead,
     * and refreshDetailButton called with a null holder repaints nothing.
     */
    public static void clearDetailUpdateItem()
    {
        detailUpdateItem = null;
    }

    public BaseAdapter getAdapter()
    {
        return adapter;
    }

    /**
     * A set adapter is repainted after deletes and cancels and receives finished items;
     * DownloadHandler only calls refreshAdapterItem while one is set.
     */
    public void setAdapter(DownloadListAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * The field is written under lock; the first caller creates the instance and with it the
     * dispatch thread.
     */
    public static AppDownloadManager getInstance()
    {
        synchronized (lock)
        {
            if (instance == null)
            {
                instance = new AppDownloadManager();
            }
        }
        return instance;
    }

    /**
     * Starts the endless loop that moves runnables from taskQueue onto their own threads. Each
     * pass either waits on taskQueue, when it is empty or MAX_THREADS are counted as running, or
     * removes the head; a removed task whose item is in state 5, set by deleteDownload and
     * cancelDownload, or state 3, set by pauseDownload, is discarded. The new thread is started
     * outside the monitor, so producers adding tasks are not held up by it.
     */
    private void startDispatchThread()
    {
        new Thread()
        {
            public void run()
            {
                while (true)
                {
                    DownloadItemRunnable runnable = null;
                    synchronized (taskQueue)
                    {
                        if ((taskQueue.isEmpty()) || (runningThreads >= MAX_THREADS))
                        {
                            try
                            {
                                // The wait has no timeout, so the loop only re-checks after a
                                // notify such as those in enqueueDownload or notifyTaskQueue;
                                // lowering runningThreads alone does not start the next task.
                                taskQueue.wait();
                            }
                            catch (InterruptedException ie)
                            {
                                ie.printStackTrace();
                            }
                        }
                        else
                        {
                            runnable = taskQueue.remove(0);
                            // 已取消或已暂停的任务不再启动
                            if (5 == runnable.getDownloadItem().getDownloadState()
                                    || 3 == runnable.getDownloadItem().getDownloadState())
                            {
                                // The task is already out of the queue, so continuing drops it for
                                // good; a paused item runs again only when enqueueDownload builds
                                // a new runnable for it.
                                continue;
                            }
                        }
                    }
                    if (runnable != null)
                    {
                        // Counted before the start so the next pass sees the new total; for
                        // example with one running, starting this one brings the count to 2 and
                        // the following pass waits.
                        runningThreads++;
                        new Thread(runnable).start();
                    }
                }
            }
        }.start();
    }

    /**
     * Wakes the dispatch thread so it re-reads the queue and the running count, which is needed
     * after setRunningThreadCount lowers the count.
     */
    public void notifyTaskQueue()
    {
        synchronized (taskQueue)
        {
            taskQueue.notify();
        }
    }

    public static int getRunningThreadCount()
    {
        return runningThreads;
    }

    /**
     * The only way the running count goes down; the dispatcher reads the new value only after
     * taskQueue is notified.
     */
    public static void setRunningThreadCount(int threadNum)
    {
        runningThreads = threadNum;
    }

    /**
     * Returns the live queue rather than a copy, so any caller changing it needs the list's
     * monitor as the dispatch thread holds it.
     */
    public List<DownloadItemRunnable> getTaskQueue()
    {
        return taskQueue;
    }

    /**
     * Returns the live shared map; changes made through it are seen by every status check in this
     * class.
     */
    public static Map<String, DownloadItemInfo> getDownloadItems()
    {
        return downloadItems;
    }

    public static Map<String, DownloadItemInfo> getCompletedItems()
    {
        return completedItems;
    }

    public static ArrayList<DownloadItemInfo> getFlowItems()
    {
        return flowItems;
    }

    /**
     * 根据包名查找流量管理器更新项
     */
    public static DownloadUpdateItem getFlowUpdateItem(String packageName)
    {
        if (packageName == null)
        {
            return null;
        }
        return flowUpdateItems.get(packageName);
    }
    
    /**
     * 根据pkgName查找列表更新项
     */
    public static DownloadUpdateItem getListUpdateItem(String packageName)
    {
        if (packageName == null)
        {
            return null;
        }
        return listUpdateItems.get(packageName);
    }

    /**
     * 从流量管理器列表中查找item
     */
    public static DownloadItemInfo getFlowItem(String packageName)
    {
        // Linear scan of flowItems by package name; the first match is returned, and a null name
        // or no match gives null.
        if (packageName != null)
        {
            for (DownloadItemInfo item : flowItems)
            {
                if (packageName.equals(item.getPackageName()))
                {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 流量管理器添加项
     * 
     * @param info
     */
    public static void addFlowItem(DownloadItemInfo info)
    {
        // Only flow-mode items with a package name are tracked. A match by package name is updated
        // in place through UiHelper.copyDownloadInfo, keeping its list position, and reported with
        // isAdd 2; a new item goes to the front with isAdd 0. The broadcast is sent in both cases.
        if (info != null && info.getPackageName() != null && info.isFlowMode())
        {
            boolean isHasInfo = false;
            int isAdd = 0;

            for (int i = 0; i < flowItems.size(); i++)
            {
                if (info.getPackageName().equals(flowItems.get(i).getPackageName()))
                {

                    UiHelper.copyDownloadInfo(getFlowItems().get(i), info);
                    isHasInfo = true;
                    isAdd = 2;
                    break;
                }
            }
            if (!isHasInfo)
            {
                getFlowItems().add(0, info);
                isAdd = 0;
            }
            Intent broadcastIntent = new Intent("flow_change_broastcast");
            broadcastIntent.putExtra("isAdd", isAdd);
            MyApplication.getInstance().sendBroadcast(broadcastIntent);
        }
    }

    /**
     * 删除流量管理器中的一项，通知流量管理器更新
     * 
     * @param position
     */
    public static void removeFlowItem(int position)
    {
        // Out-of-range positions and items without a package name are ignored and nothing is
        // broadcast; otherwise the item leaves both the list and the flow history table, and isAdd
        // 1 is broadcast.
        if (position >= 0 && position < flowItems.size())
        {
            DownloadItemInfo info = flowItems.get(position);
            if (info.getPackageName() != null)
            {
                getFlowItems().remove(position);
                DownloadCache.deleteDownloadItem(MyApplication.getInstance(), info.getPackageName(), DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
                Intent broadcastIntent = new Intent("flow_change_broastcast");
                broadcastIntent.putExtra("isAdd", 1);
                MyApplication.getInstance().sendBroadcast(broadcastIntent);
            }
        }
    }

    /**
     * 重设流量管理器中的下载项，并通知流量管理器更新
     * 
     * @param info
     */
    public static void resetDownloadItem(DownloadItemInfo info)
    {
        // Rewinds the matching flow item to zero bytes, no speed and state 4, which
        // refreshItemDownloadState shows as failed and ready to restart. The flow history row is
        // deleted and the broadcast sent whenever the package name is set, even if no flow item
        // matched; info itself must not be null.
        if (info.getPackageName() != null)
        {
            for (int i = 0; i < flowItems.size(); i++)
            {
                if (info.getPackageName().equals(flowItems.get(i).getPackageName()))
                {
                    getFlowItems().get(i).setDownloadedSize(0);
                    getFlowItems().get(i).setTotalSize(0);
                    getFlowItems().get(i).setDownloadSpeed(null);
                    getFlowItems().get(i).setDownloadState(4);
                    break;
                }
            }
            DownloadCache.deleteDownloadItem(MyApplication.getInstance(), info.getPackageName(), DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
            Intent broadcastIntent = new Intent("flow_change_broastcast");
            broadcastIntent.putExtra("isAdd", 1);
            MyApplication.getInstance().sendBroadcast(broadcastIntent);
        }
    }

    /**
     * 单项下载更新item,用以控制刷新子项
     */
    public static void putUpdateItem(String key, DownloadUpdateItem updateItem)
    {
        // Routes the holder by its own isFlowManager flag and replaces any holder already stored
        // under the key.
        if (updateItem.isFlowManager())
        {
            flowUpdateItems.put(key, updateItem);
        }
        else
        {
            listUpdateItems.put(key, updateItem);
        }
    }

    public static void clearFlowUpdateItems()
    {
        flowUpdateItems.clear();
    }

    public static void clearListUpdateItems()
    {
        listUpdateItems.clear();
    }

    /**
     * 通知UI线程下载完成
     * 
     * @param packageName
     */
    public void sendFinishMessage(String packageName)
    {
        // Posts message 0x1 only when the queued item exists and its state is 1; DownloadHandler
        // then updates the summary notification, reports the download and starts installation or
        // shows a finish notification. The item is not removed from downloadItems here.
        if (packageName != null)
        {
            DownloadItemInfo addItemInfo = downloadItems.get(packageName);
            if (addItemInfo != null && 1 == addItemInfo.getDownloadState())
            {
                Message finishMsg = new Message();
                finishMsg.what = 0x1;
                finishMsg.obj = addItemInfo;
                handler.sendMessage(finishMsg);
            }
        }
    }

    /**
     * 删除下载项及其文件
     * @param info
     */
    public void deleteDownload(DownloadItemInfo info)
    {
        // Clears the item from the completed map and history table, resets its flow entry, marks
        // the queued object with state 5 and removes it, then deletes the file. State 5 is set on
        // the shared object before removal so the dispatch loop discards a runnable for it that
        // has not started yet.
        if (completedItems.containsKey(info.getPackageName()))
        {
            completedItems.remove(info.getPackageName());
            DownloadCache.deleteDownloadItem(MyApplication.getInstance(), info.getPackageName(), DownloadCache.DOWNLOAD_HISTORY_QUEUE);
        }

        resetDownloadItem(info);

        if (downloadItems.get(info.getPackageName()) != null)
        {
            downloadItems.get(info.getPackageName()).setDownloadState(5);
        }

        // Removal and the queue-table delete happen under the downloadItems monitor, which
        // enqueueDownload and the callbacks also hold while inserting.
        synchronized(downloadItems)
        {
            downloadItems.remove(info.getPackageName());
            DownloadCache.deleteDownloadItem(MyApplication.getInstance(), info.getPackageName(), DownloadCache.DOWNLOAD_QUEUE);
        }
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }

        // The file is deleted last, after every map and table has forgotten the item.
        if (info.getFilePath() != null)
        {
            File file = new File(info.getFilePath());
            if (file != null && file.exists())
            {
                file.delete();
            }
        }
    }

    /**
     * 取消下载时，需要将与下载项相关的所有信息全部重置，从内存和数据库中全部清除，通知流量管理器
     *
     * @param info
     */
    public void cancelDownload(DownloadItemInfo info)
    {
        // Unlike deleteDownload, the file goes first, both the queue and history tables are
        // cleared unconditionally, and the map removal is done without the downloadItems monitor.
        if(info == null || info.getPackageName() == null) {
            return;
        }

        if (info.getFilePath() != null)
        {
            File file = new File(info.getFilePath());
            if (file != null && file.exists())
            {
                file.delete();
            }
        }

        if (downloadItems.get(info.getPackageName()) != null)
        {
            // State 5 on the shared object makes the dispatch loop drop a runnable for it that has
            // not started.
            downloadItems.get(info.getPackageName()).setDownloadState(5);
        }

        downloadItems.remove(info.getPackageName());

        completedItems.remove(info.getPackageName());

        resetDownloadItem(info);

        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
        
        if (info.getPackageName() != null)
        {
            DownloadCache.deleteDownloadItem(MyApplication.getInstance(), info.getPackageName(), DownloadCache.DOWNLOAD_QUEUE);
            DownloadCache.deleteDownloadItem(MyApplication.getInstance(), info.getPackageName(), DownloadCache.DOWNLOAD_HISTORY_QUEUE);
        }
    }

    /**
     * 申请下载地址
     * 
     * @param info
     */
    public void requestDownloadUrl(DownloadItemInfo info, String orderType, String areaId, int channel, int downType, Context context)
    {
        // Reports the download, fills an AppDownloadUrlRequest and sends it through
        // ShareModuleLogic; the item is queued only later, when ActivationCallback gets a
        // successful reply. The context is kept for that callback and may be null, as
        // resumeOrDownload passes it.
        PushLogReporter.reportAppDownload(info, "", "");
        AppDownloadUrlRequest requestParameter = new AppDownloadUrlRequest();
        //使用用户类型 0：已激活 1：未激活
        requestParameter.setUsertype(MyApplication.getInstance().isActivated() ? 0 : 1);
        // 应用ID
        requestParameter.setProductIndex(info.getAppId());
        // 订购类型
        requestParameter.setOrderType(orderType);
        // 1：已安装应用升级，0：否
        requestParameter.setUpdate(downType);
        // 地区标志 为空，可不传参数
        if (areaId != null)
        {
            requestParameter.setAreaID(areaId);
        }
        // 渠道
        requestParameter.setChannel(channel);
        
        ShareModuleLogic.requestDownloadURL(-1, requestParameter, info, 
                new ActivationCallback(context, info));
    }
    
    /**
     * 页面控件 添加下载任务
     * 
     * @param info
     */
    public void startDownload(DownloadItemInfo info, Context context)
    {
        // Goes straight to the video URL request without asking for a video list refresh
        // afterwards.
        requestVideoDownload(info,context,false);
    }

    /**
     * 添加下载任务 
     * @param info
     */
    public void requestVideoDownload(DownloadItemInfo info,Context context,boolean refresh)
    {
        // Video items are keyed by vid: package name and app id are both overwritten with it
        // before the request, so map lookups, notification ids and the queue all use the vid.
        // VideoCallback fills in the remaining fields and enqueues.
        info.setPackageName(info.getVid());
        info.setAppId(info.getPackageName());
        ShareModuleLogic.requestVideoDownloadURL(-1, info.getVid(), info.getResource(), 
                new VideoCallback(context, info,refresh));
    }

    /**
     * 下载
     * 
     * @param info
     *            游戏信息
     */
    public void enqueueDownload(DownloadItemInfo info)
    {
        // Queues the item, or acts on the copy already queued under its package name. A new item
        // gets a file path, loses any file already at that path, is stored with state 0 and is
        // reported; if no path can be assigned it is marked state 4 and failure message 0x4 is
        // posted. An existing item may instead be opened, installed or marked finished, with an
        // early return; otherwise its byte count is reset when the file is gone, its parent folder
        // is recreated and its state set to 0. A new runnable is then queued and the dispatch
        // thread notified.
        if (null == info)
        {
            return;
        }
        DownloadItemInfo downloadInfo = downloadItems.get(info.getPackageName());

        // An existing flow-mode item is recorded here, before any of the early returns below.
        if (null != downloadInfo && downloadInfo.isFlowMode())
        {
            flowDownloadItems.put(downloadInfo.getPackageName(), downloadInfo);
        }

        if (null == downloadInfo)
        {// 下载队列中不存在
            downloadInfo = info;// 下载信息
            // 根据需求设置本地下载地址
            initFilePath(downloadInfo);
            // initFilePath leaves the path unset when the type has no folder or the name would
            // resolve outside it, and this new item then fails.
            if (downloadInfo.getFilePath() == null)
            {
                downloadInfo.setDownloadState(4);
                //通知下载失败
                if (downloadInfo != null)
                {
                    Message failureMsg = new Message();
                    failureMsg.what = 0x4;// 4为失败；1为成功
                    failureMsg.obj = downloadInfo;

                    handler.sendMessage(failureMsg);
                }
                return;
            }

            // A new download starts from zero, so a leftover file at the same path is deleted
            // rather than resumed.
            File downloadFile = new File(downloadInfo.getFilePath());
            if (downloadFile != null && downloadFile.exists())
            {
                downloadFile.delete();
            }

            downloadInfo.setDownloadState(0);

            synchronized (downloadItems)
            {
                downloadItems.put(downloadInfo.getPackageName(), downloadInfo);
                if (downloadInfo.isFlowMode())
                {
                    addFlowItem(info);
                }
                if (null != info && info.isFlowMode())
                {
                    flowDownloadItems.put(info.getPackageName(), info);
                }
            }
            // 汇报系统升级信息
            if (info.getChannel() == 48
                    || info.getChannel() == 49)
            {
                PushLogReporter.reportUpdateLog(info, "");
            }
            PushLogReporter.reportAppDownload(info, "", "");
        }
        else
        {// 下载队列中存在
            // States 2, 1 and 0, which refreshDetailView paints as downloading, finished and
            // queued. With the file present and a state other than 1 the download is already under
            // way, so no second runnable is queued. State 1 with the file present opens it by type
            // instead: 0 installs or shows the signature dialog, 2 opens music, 1 an image, 8 a
            // generic file, and other types just return.
            if (2 == downloadInfo.getDownloadState()
                    || 1 == downloadInfo.getDownloadState()
                    || downloadInfo.getDownloadState() == 0)
            {
                if (downloadInfo.getFilePath() != null)
                {
                    File downloadFile = new File(downloadInfo.getFilePath());
                    if (downloadFile != null)
                    {
                        if (downloadFile.exists())
                        {
                            // 未下载完成（下载中或等待中）的文件不打开，下载继续
                            if (1 != downloadInfo.getDownloadState())
                            {
                                return;
                            }
                            if (downloadInfo.getType() == 0)
                            {
                                if (downloadInfo.isSignDiff())
                                {
                                    if (MyApplication.getInstance().getActivityContext() != null)
                                    {
                                        UiHelper.showSignDiffDialog(MyApplication.getInstance().getActivityContext(),
                                                downloadInfo.getTitle(), downloadInfo.getPackageName());
                                    }
                                    return;
                                }
                                UiHelper.installApk(downloadInfo.getFilePath(), (downloadInfo.isFlowMode() || downloadInfo
                                        .isFlowGift()) ? true : false);
                                return;
                            }
                            else if (downloadInfo.getType() == 2)
                            {
                                FrameworkUtils.openMusicFile(downloadInfo.getFilePath());
                                return;
                            }
                            else if (downloadInfo.getType() == 1)
                            {
                                FrameworkUtils.openImageFile(downloadInfo.getFilePath());
                                return;
                            }
                            else if (downloadInfo.getType() == 8)
                            {
                                FrameworkUtils.openGenaricFile(downloadInfo.getFilePath());
                            }
                            return;
                        }
                        else
                        {
                            // The file is gone, so the restart queued below begins at byte 0.
                            downloadInfo.setDownloadedSize(0);
                        }
                    }
                }
            }
            else if (4 == downloadInfo.getDownloadState()
                    && downloadInfo.getFilePath() != null)
            {
                // State 4 with a file on disk: a nonzero checkApkFile result marks the item
                // finished without downloading again, while a zero result falls through and the
                // download is queued again. With no file the byte count is reset first.
                File downloadFile = new File(downloadInfo.getFilePath());
                if (downloadFile != null && downloadFile.exists())
                {
                    if (UiHelper.checkApkFile(MyApplication.getInstance(),downloadInfo.getFilePath()) != 0)
                    {
                        downloadInfo.setDownloadState(1);
                        return;
                    }
                }
                else
                {
                    downloadInfo.setDownloadedSize(0);
                }
            }
            // Paused items in state 3 reach this check directly with their old path. A path
            // without a slash names no folder, so the item is failed with the out-of-space toast.
            if (downloadInfo.getFilePath().lastIndexOf("/") == -1)
            {
                downloadInfo.setDownloadState(4);
                Toast.makeText(MyApplication.getInstance(), "手机空间不足", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            else
            {
                // The parent folder is recreated in case it was removed since the path was
                // assigned; for a path ending in apk/a.apk it makes the apk folder.
                File tstFile = new File(downloadInfo.getFilePath().substring(0,
                        downloadInfo.getFilePath().lastIndexOf("/")));
                if (tstFile != null && !tstFile.exists())
                {
                    tstFile.mkdirs();
                }
            }
            // Clearing the Wi-Fi flag turns a parked Wi-Fi-wait item into an ordinary download, so
            // refreshItemDownloadState stops giving it the STATUS_CANCELLED wait status.
            downloadInfo.setWifiAutoDownload(false);
            // Set through the map entry, which in this branch is the same object as downloadInfo.
            downloadItems.get(downloadInfo.getPackageName()).setDownloadState(0);
        }
        // Reached by new items and restarts alike: the summary notification is refreshed, then the
        // runnable is built around the handler and the object stored in downloadItems.
        showDownloadNotification(MyApplication.getInstance());
        DownloadItemRunnable taskRunnable = new DownloadItemRunnable(handler, downloadInfo);
        // The adapter list is only touched while the download tab, last selected index 2, is
        // showing, and it is repainted only when addDownloadQueueItem reports a change.
        if (adapter != null && MyApplication.getLastSelectedIndex() == 2)
        {
            if(adapter.addDownloadQueueItem(downloadInfo)){
                adapter.notifyDataSetChanged();
            }
        }
        // Add and notify are done under the monitor the dispatch thread waits on; Object.notify
        // outside it throws IllegalMonitorStateException, and a notify before the add could be
        // missed.
        synchronized (taskQueue)
        {
            taskQueue.add(taskRunnable);
            taskQueue.notify();
        }
        // Every enqueue, restarts included, posts the per-item notification with an empty update
        // log.
        showRequestNotification(downloadInfo,"");
        addFlowItem(info);
        if (null != info && info.isFlowMode())
        {
            flowDownloadItems.put(info.getPackageName(), info);
        }
    }

    /**
     * 把下载列表中的某个游戏放到“正在下载”列表中
     * 
     * @param pkName
     *            包名
     */
    public void enqueueDownloadByName(String pkName)
    {
        // An unknown name yields null, which enqueueDownload ignores.
        if (pkName != null)
        {
            DownloadItemInfo info = downloadItems.get(pkName);
            enqueueDownload(info);
        }
    }

    /**
     * 点击"下载"，先做wifi/3g提示，然后判断是否已经下载，如果没有则加入下载队列。
     * @param context
     * @param info
     */
    public void startDownloadWithChecks(Context context, final DownloadItemInfo info)
    {
        // Four exclusive outcomes: on mobile data with the WLAN tip enabled only the tip dialog is
        // shown and nothing is queued; on mobile data a non-wallpaper item started from a web view
        // is parked in state 3 to wait for Wi-Fi; an item already in completedItems gets a
        // type-specific toast; anything else is enqueued.
        if (info == null)
        {
            return;
        }

        if (UiHelper.isMobileNetwork() && DeviceInfo.isShowWlanTip())
        {
            UiHelper.showTipDialog(context,R.string.wlan_down_msg,
                    new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            // Confirming only turns the tip off; a second click is needed to
                            // download.
                            DeviceInfo.setShowWlanTip(false);
                        }
                    });
        }
        else if (UiHelper.isMobileNetwork() && info.getType() != 1 && info.isInWebviewDownload())
        {
            // The item is parked, not queued: state 3 together with the Wi-Fi flag is what
            // continueWifiDownloads looks for to enqueue it when Wi-Fi returns, and no runnable is
            // created here.
            new Dialog(context);
            info.setWifi3GIsAutoDownload(true);
            info.setDownloadState(3);
            synchronized (downloadItems)
            {
                downloadItems.put(info.getPackageName(), info);
                if (info.isFlowMode())
                {
                    addFlowItem(info);
                }
                if (null != info && info.isFlowMode())
                {
                    flowDownloadItems.put(info.getPackageName(), info);
                }
            }
            initFilePath(info);
            showRequestNotification(info, "");
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        }
        else if (getCompletedItems().containsKey(info.getPackageName()))
        {
            // Toast chosen by type: 1 wallpaper, 2 and 5 music, 3 and 6 video, 4 its own message,
            // and any other type, 0 included, the app message.
            switch (info.getType())
            {
            case 1:
                Toast.makeText(context, "此壁纸已下载", Toast.LENGTH_SHORT).show();
                break;
            case 2:
            case 5:
                Toast.makeText(context, "此音乐已下载", Toast.LENGTH_SHORT).show();
                break;
            case 3:
            case 6:
                Toast.makeText(context, "此视频已下载", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(context, "此铃声已下载", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(context, "此应用已下载", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            enqueueDownload(info);
            if (info.getType() != 1)
            {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 批量添加下载项到下载队列中
     * 
     * @param infoList
     *            下载项列表
     */
    public void enqueueDownloads(List<DownloadItemInfo> infoList)
    {
        // Each entry is enqueued in list order; null entries are skipped inside enqueueDownload.
        if (infoList == null || infoList.isEmpty())
        {
            return;
        }

        for (DownloadItemInfo info : infoList)
        {
            enqueueDownload(info);
        }
    }

    /**
     * 开始下载，如果该程序没有在下载列表中就申请下载地址
     * 
     * @param info
     * @param downType
     *            1：已安装应用升级，0：否
     */
    public void downloadIfAbsent(DownloadItemInfo info, int downType, Context context)
    {
        // An item not yet queued needs a URL first, so it goes through requestDownloadUrl with
        // order type 4 and no area; a queued item is enqueued directly and downType is not used.
        if (downloadItems.get(info.getPackageName()) == null)
        {
            requestDownloadUrl(info, "4", null, info.getChannel(), downType, context);
        }
        else
        {
            enqueueDownload(info);
        }
    }

    /**
     * 如果下载项有下载地址就继续下载，否则申请下载地址
     * 
     * @param info
     *            应用项
     */
    public void resumeOrDownload(DownloadItemInfo info)
    {
        // Both a queued copy and a URL on the passed item are needed to skip the request. Channel
        // 51 gets an extra toast before enqueueing, and the fallback request passes a null context
        // and downType 0.
        if (null != downloadItems.get(info.getPackageName()) && !TextUtils.isEmpty(info.getDownloadUrl()))
        {
        	//如果是从推荐页面下载
        	if(51 == info.getChannel()){
        		Toast.makeText(MyApplication.getInstance(),
    					MyApplication.getInstance().getText(R.string.recommend_download_suc_tip),
    							Toast.LENGTH_SHORT).show();
        	}
            enqueueDownload(info);
        }
        else
        {
            requestDownloadUrl(info, "4", null, info.getChannel(), 0, null);
        }
    }

    /**
     * 暂停下载
     * 
     * @param pkName
     *            包名
     */
    public void pauseDownloadByName(String pkName)
    {
        if (pkName != null)
        {
            DownloadItemInfo info = downloadItems.get(pkName);
            pauseDownload(info);
        }
    }

    /**
     * 暂停下载
     * 
     * @param info
     *            游戏信息
     */
    public void pauseDownload(DownloadItemInfo info)
    {
        // Only sets state 3 on the queued object and cancels nothing; a runnable that has not
        // started is then discarded by the dispatch loop, and resuming goes through
        // enqueueDownload, which builds a new runnable.
        if (info != null && info.getPackageName() != null && downloadItems.get(info.getPackageName()) != null)
        {
            downloadItems.get(info.getPackageName()).setDownloadState(3);
        }
    }

    /**
     * 批量暂停
     */
    public void pauseDownloads(List<DownloadItemInfo> infoList)
    {
        // Each entry goes through pauseDownload, so null or unqueued items are skipped.
        if (infoList == null || infoList.isEmpty())
        {
            return;
        }

        for (DownloadItemInfo info : infoList)
        {
            pauseDownload(info);
        }
    }

    /**
     * 刷新详情页按钮状态
     * 
     * @param pkName
     * @param updateItem
     */
    public void refreshDetailButton(String pkName, DetailAppUpdateItem updateItem)
    {
        // 获取应用状态
        int status = getDownloadStatus(pkName);
        // STATUS_UNKNOWN means getDownloadStatus rejected the name, so nothing is repainted.
        if (status == STATUS_UNKNOWN)
        {
            return;
        }

        if (updateItem == null)
        {
            // Without a holder the stored detail holder is used, so a refresh started elsewhere
            // still reaches the open detail page.
            updateItem = detailUpdateItem;
        }

        if (updateItem != null)
        {
            if (status == STATUS_WAITING)
            {
                // For a queued item the passed holder becomes the stored one and takes the package
                // name, which refreshDetailView requires to match before it paints anything.
                setDetailUpdateItem(updateItem);
                detailUpdateItem.setPackageName(pkName);
                // 将列表缓存放到成员缓存
                DownloadItemInfo info = downloadItems.get(pkName);
                if (info != null)
                {
                    refreshDetailView(updateItem, info);
                }
            }
            else if (status == STATUS_FINISHED)
            {
                // Finished: progress and flow hint are hidden and the download-finished hint is
                // shown.
                updateItem.resetDownBtn(BLANK_A, status);
                updateItem.resetdownLayout(View.GONE);
                updateItem.resetFlowHintLayout(View.GONE);
                updateItem.setFlowDownloadFinishedHint();
            }
            else if (status == STATUS_INSTALLED)
            {
                updateItem.resetDownBtn(BLANK_A, status);
                updateItem.resetdownLayout(View.GONE);
                // Installed: when the app is activated the flow hint is hidden and a refresh is
                // flagged on the application; otherwise the flow hint stays visible.
                if (MyApplication.getInstance().isActivated())
                {
                    updateItem.resetFlowHintLayout(View.GONE);
                    updateItem.setFlowInstallFinishedHint();
                    MyApplication.getInstance().setRefresh(true);
                }
                else
                {
                    updateItem.resetFlowHintLayout(View.VISIBLE);
                }
            }
            else if (status == STATUS_DOWNLOADING)
            {
                updateItem.resetDownBtn(BLANK_A, status);
                updateItem.resetdownLayout(View.GONE);
            }
            else
            {
                // Any other status, STATUS_NONE included, labels the button with the flow number
                // in flow mode and with the package size otherwise.
                updateItem.resetDownBtn(updateItem.isFlowMode() ? updateItem.getFlowNum()
                        : (updateItem.getPkSize() + ""), status);
                updateItem.resetdownLayout(View.GONE);
            }
        }
    }
    
    /**
     * 刷新Item状态
     * @param updateItem
     * @param packageName
     */
    public void refreshItemView(DownloadUpdateItem updateItem,String packageName)
    {
        // Same as refreshItemViewWithText with no advert button text.
        refreshItemViewWithText(updateItem, packageName, null);
    }

    /**
     * 刷新Item状态
     * 
     * @param updateItem
     * @param packageName
     * @param downloadButtonText
     *            广告项的下载按钮文字
     */
    public void refreshItemViewWithText(DownloadUpdateItem updateItem,String packageName,String downloadButtonText)
    {
        //状态刷新，获取应用状态
        int status = AppDownloadManager.getDownloadStatus(packageName);
        // Paints a row from getDownloadStatus and then from the flow entry. Queued items are
        // handed to refreshAllViews, which reads the live download state; every other status sets
        // the layouts, button and wallpaper or music parts directly. Flow-manager holders are
        // stored before the branch, list holders only when queued, replacing any older holder so
        // handler messages reach this row.
        if (status == STATUS_UNKNOWN)
        {
            return;
        }
        //应用初始化
        Logger.d("WostoreDownloadManager", "initDisplayApplist pkgName:" + packageName + " status:" + status);
        // Read first so refreshFlowInfo at the end uses the flow entry, which can be a different
        // object from the queued one since addFlowItem copies into existing entries.
        DownloadItemInfo info = getFlowItem(packageName);
        //将列表缓存放到成员缓存
        if (updateItem.isFlowManager())
        {
            flowUpdateItems.put(packageName, updateItem);
        }
        //在下载队列中
        if (status == STATUS_WAITING)
        {
            if (updateItem.isFlowManager())
            {
                flowUpdateItems.put(packageName, updateItem);
            }
            else
            {
                listUpdateItems.remove(packageName);
                listUpdateItems.put(packageName, updateItem);
            }
            refreshAllViews(updateItem, packageName);
        }
        else if (status == STATUS_DOWNLOADING)
        {
            // STATUS_DOWNLOADING here means getUpdateApp knows an update for the package; the row
            // keeps its app info and the button takes that status.
            updateItem.resetAppInfoLayout(View.VISIBLE);
            updateItem.resetFlowInfoLayout(View.GONE, View.VISIBLE, View.GONE, View.GONE);
            updateItem.resetDownloadInfoLayout(View.GONE);
            updateItem.resetDownBtn(BLANK_A, status);
            //设置列表Banner状态(列表)
            updateItem.setBannerViewTag(status);
            //设置增值栏目当前应用下载状态
            if (updateItem.getHorizontalContainer() != null)
            {
                updateItem.getHorizontalContainer().handleChangeStatusWithUIThread(status);
            }
        }
        else if (status == STATUS_FINISHED)
        {
            updateItem.resetAppInfoLayout(View.VISIBLE);
            updateItem.resetFlowInfoLayout(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
            updateItem.resetDownloadInfoLayout(View.GONE);
            updateItem.resetDownBtn(BLANK_A, status);
            //重置壁纸Item
            updateItem.resetWallpaperDownloadBtn(View.VISIBLE, status, R.drawable.wallpaper_apply);
            updateItem.resetWallpaperProgress(View.GONE, status);
            //重置音乐Item
            updateItem.resetMusicDownloadState(0);
            //设置列表Banner状态(列表)
            updateItem.setBannerViewTag(status);
            //设置增值栏目当前应用下载状态
            if (updateItem.getHorizontalContainer() != null)
            {
                updateItem.getHorizontalContainer().handleChangeStatusWithUIThread(status);
            }
        }
        else if (status == STATUS_INSTALLED)
        {
            updateItem.resetAppInfoLayout(View.VISIBLE);
            if (MyApplication.getInstance().isActivated())
            {
                // When activated, a completed record switches the flow info to its installed
                // title; without one, or when not activated, the plain installed layout is used.
                DownloadItemInfo downloadInfo = completedItems.get(packageName);
                if (downloadInfo != null)
                {
                    updateItem.resetFlowInfoLayout(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
                    updateItem.resetFlowModeInstalledText(downloadInfo.getInstalledTitle());
                }
                else
                {
                    updateItem.resetFlowInfoLayout(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
                }
            }
            else
            {
                updateItem.resetFlowInfoLayout(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
            }
            updateItem.resetDownloadInfoLayout(View.GONE);
            updateItem.resetDownBtn(BLANK_A, status);
            //重置壁纸Item
            updateItem.resetWallpaperDownloadBtn(View.VISIBLE, status, R.drawable.wallpaper_apply);
            updateItem.resetWallpaperProgress(View.GONE, status);
            //设置列表Banner状态(列表)
            updateItem.setBannerViewTag(status);
            //设置增值栏目当前应用下载状态
            if (updateItem.getHorizontalContainer() != null)
            {
                updateItem.getHorizontalContainer().handleChangeStatusWithUIThread(status);
            }
        }
        else
        {
            updateItem.resetAppInfoLayout(View.VISIBLE);
            updateItem.resetFlowInfoLayout(View.GONE, View.VISIBLE, View.GONE, View.GONE);
            updateItem.resetDownloadInfoLayout(View.GONE);
            // Advert rows show the caller's button text, other rows a fixed text chosen by flow
            // mode.
            if(updateItem.isAdv()){
                updateItem.resetDownBtn(downloadButtonText, status);
            }else{
                updateItem.resetDownBtn(updateItem.isFlowMode() ? "" : BLANK_Q, status);
            }
            DownloadItemInfo donwloadInfo = downloadItems.get(packageName);
            // A wallpaper on its first download shows its progress bar instead of the download
            // button.
            if(donwloadInfo != null && donwloadInfo.isWallpaperFirstDownload())
            {
                updateItem.resetWallpaperDownloadBtn(View.GONE, status, R.drawable.wallpaper_download_btn);
                updateItem.resetWallpaperProgress(View.VISIBLE, status);
            }
            else
            {
                //设置壁纸Item
                updateItem.resetWallpaperDownloadBtn(View.VISIBLE, status, R.drawable.wallpaper_download_btn);
                updateItem.resetWallpaperProgress(View.GONE, status);
            }
            //重置音乐Item
            updateItem.resetMusicDownloadState(1);
            //设置列表Banner状态(列表)
            updateItem.setBannerViewTag(status);
            //设置增值栏目当前应用下载状态
            if (updateItem.getHorizontalContainer() != null)
            {
                updateItem.getHorizontalContainer().handleChangeStatusWithUIThread(status);
            }
        }
        // Runs for every status; refreshFlowInfo itself returns for holders that are not
        // flow-manager rows and for a null flow entry.
        refreshFlowInfo(updateItem, info);
    }

    /**
     * 申请流量积分
     *
     * @param packageName
     *            流量管理器应用包名
     */
    public void showFlowTask(String packageName)
    {
        // Acts only when both a flow holder and a flow item exist for the package. Flow state 7 is
        // set and painted before MainActivity.getCredits is called, so the row shows the waiting
        // text while the credit request runs.
        DownloadUpdateItem updateItem = getFlowUpdateItem(packageName);
        if (updateItem != null)
        {
            DownloadItemInfo info = getFlowItem(packageName);
            if (info != null)
            {
                info.setFlowDownloadState(7);
                refreshItemView(updateItem, packageName);
                ((MainActivity)MainActivity.getActivity()).getCredits("0",info.getProductIndex(), info.getActID(), info
                        .getTaskID(), false, info);
            }
        }
    }

    /**
     * Checks in a fixed order and returns the first hit: queued, update known, installed on the
     * device, completed, else STATUS_NONE. So an installed app that is also in completedItems
     * reports STATUS_INSTALLED, one with a known update reports STATUS_DOWNLOADING, and a queued
     * one reports STATUS_WAITING whatever else is true.
     */
    public static int getDownloadStatus(String pkName)
    {
        if (pkName == null || BLANK_AF.equals(pkName))
        {
            return STATUS_UNKNOWN;
        }

        if (downloadItems.get(pkName) != null)
        {
            return STATUS_WAITING;
        }

        else if (MyApplication.getInstance().getUpdateApp(pkName) != null)
        {
            return STATUS_DOWNLOADING;
        }
        else if (FrameworkUtils.checkAPPExist(MyApplication.getInstance(), pkName))
        {
            return AppDownloadManager.STATUS_INSTALLED;
        }
        else if (completedItems.get(pkName) != null)
        {
            return STATUS_FINISHED;
        }
        else
        {
            return STATUS_NONE;
        }
    }

    /**
     * Parses the tag stored under the old_download_type key, but only after checking that the
     * plain tag is non-null; a null plain tag, a missing keyed tag or a non-numeric value all give
     * defValue.
     */
    private int getTagAsResInt(View v, int defValue)
    {
        int btnStatus = defValue;
        try
        {
            if (null != v.getTag())
            {
                btnStatus = Integer.parseInt(v.getTag(R.string.old_download_type).toString());
            }
        }
        catch (Exception ex)
        {
            btnStatus = defValue;
        }
        return btnStatus;
    }
    /**
     * Parses the plain tag through toString, so Integer tags and numeric strings both work and
     * anything else gives defValue.
     */
    private int getTagAsInt(View v, int defValue)
    {
        int btnStatus = defValue;
        try
        {
            if (null != v.getTag())
            {
                btnStatus = Integer.parseInt(v.getTag().toString());
            }
        }
        catch (Exception ex)
        {
            btnStatus = defValue;
        }
        return btnStatus;
    }

    /**
     * Handles the pause, delete and main buttons of the detail page. The holder becomes the stored
     * detail holder, and the queued copy, when there is one, replaces info so actions reach the
     * object the runnables see. The pause button uses two tags: the plain tag says what to do next
     * and the keyed old_download_type tag remembers the last action, so repeated clicks with an
     * unchanged plain tag do nothing.
     */
    public void handleDetailButtonClick(View v, DetailAppUpdateItem updateItem, DownloadItemInfo info)
    {
        setDetailUpdateItem(updateItem);
        detailUpdateItem.setPackageName(info.getPackageName());
        if (info != null && info.isFlowMode())
        {
            flowDownloadItems.put(info.getPackageName(), info);
        }
        
        DownloadItemInfo queuedInfo;
        queuedInfo = downloadItems.get(info.getPackageName());
        if (queuedInfo != null)
        {
            info = queuedInfo;
        }

        switch (v.getId())
        {
        case R.id.appdetail_foot_downloading_layout_pausebtn:
            getTagAsInt(v, STATUS_NONE);
            int oldBtnType = getTagAsResInt(v, STATUS_NONE);
            // Pressing this button on a Wi-Fi-wait item ends the wait and removes its per-item
            // notification.
            if(info.getWifi3GIsAutoDownload()){
                info.setWifi3GIsAutoDownload(false);
                cancelNotificationById(info.getAppId());
            }
            // A missing plain tag counts as STATUS_PAUSED, so an untagged button pauses. Example:
            // plain tag 4 with a remembered 3 fails the first test, passes the second, resumes
            // through enqueueDownload and records 4.
            if(oldBtnType != STATUS_PAUSED && STATUS_PAUSED == getTagAsInt(v, STATUS_PAUSED)){
                v.setTag(R.string.old_download_type, STATUS_PAUSED);
                pauseDownload(info);
                refreshDetailView(updateItem, info);
            }else if(oldBtnType != STATUS_PENDING && STATUS_PENDING == getTagAsInt(v, STATUS_PAUSED)){
                v.setTag(R.string.old_download_type, STATUS_PENDING);
                enqueueDownload(info);
                refreshDetailView(updateItem, info);
            }
            break;
        case R.id.appdetail_foot_downloading_layout_deletebtn:
            if(info.getWifi3GIsAutoDownload()){
                info.setWifi3GIsAutoDownload(false);
                cancelNotificationById(info.getAppId());
            }
            // The holder is reset to the not-downloaded look before cancelDownload removes every
            // record and the file.
            updateItem.resetdownLayout(View.GONE);
            updateItem.resetDownBtn((updateItem.isFlowMode() ? updateItem.getFlowNum()
                    : (updateItem.getPkSize() + "")), STATUS_NONE);
            cancelDownload(info);
            break;
        case R.id.appdetail_main_downloadbtn:
            info.setIsWifiClick(true);
            // Tag STATUS_NONE requests a new download with downType 0 and STATUS_DOWNLOADING an
            // update with downType 1, and both then show STATE_RETRY; STATUS_INSTALLED opens the
            // app and STATUS_FINISHED installs the file.
            int tag = getTagAsInt(v, STATUS_NONE);
            if (tag == STATUS_NONE || tag == STATUS_DOWNLOADING)
            {
                if(getTagAsInt(v, STATUS_NONE) == STATUS_DOWNLOADING){
                    downloadIfAbsent(info, 1, v.getContext());
                }else {
                    downloadIfAbsent(info, 0, v.getContext());
                }
                updateItem.resetDownBtn(BLANK_A, STATE_RETRY);
            }
            else if (tag == STATUS_INSTALLED)
            {
                if(info.getWifi3GIsAutoDownload()){
                    info.setWifi3GIsAutoDownload(false);
                    cancelNotificationById(info.getAppId());
                }
                if (info != null)
                {
                    FrameworkUtils.openAnotherApplication(info.getPackageName(),info.getChannel(),info.getProductIndex());
                }
            }
            else if (tag == STATUS_FINISHED)
            {
                if(info.getWifi3GIsAutoDownload()){
                    info.setWifi3GIsAutoDownload(false);
                    cancelNotificationById(info.getAppId());
                }
                if (info != null && info.getFilePath() != null)
                {
                    UiHelper.installApk(info.getFilePath(), (info.isFlowMode() || info
                            .isFlowGift()) ? true : false);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * 按钮点击处理
     * 
     * @param paramInfo
     *            下载项
     * @param v
     *            按钮
     */
    public void handleItemButtonClick(DownloadUpdateItem item,DownloadItemInfo paramInfo, View v)
    {
        // Dispatches a list button click by the status number in the view's tag, tagging an
        // untagged view from getDownloadStatus first. STATE_RETRY marks a request in flight and is
        // ignored. STATUS_NONE and STATUS_DOWNLOADING request a URL, STATUS_PENDING and
        // STATUS_CANCELLED resume, STATUS_PAUSED pauses, STATUS_FINISHED installs or, with the
        // file gone, retries as a new download, and STATUS_INSTALLED opens an app.
        if (paramInfo == null || TextUtils.isEmpty(paramInfo.getPackageName()))
        {
            Toast.makeText(MyApplication.getInstance(), "应用信息错误",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        //运营商管理器新增弹出层提示
        if (UiHelper.isMobileNetwork() && DeviceInfo.isShowWlanTip()
                && !getCompletedItems().containsKey(paramInfo.getPackageName()))
        {
            // On mobile data with the tip enabled a click only shows the tip, unless the item is
            // already completed; without a view the dialog context comes from the row's progress
            // bar.
            Context context;
            if(v==null){
                context = item.getProgressBar().getContext();
            }else{
                context = v.getContext();
            }
            UiHelper.showTipDialog(context,R.string.wlan_down_msg,
                    new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            DeviceInfo.setShowWlanTip(false);
                        }
                    });
            return;
        }
        if (v.getTag() == null)
        {
            v.setTag(AppDownloadManager.getDownloadStatus(paramInfo.getPackageName()));
        }

        // Tags written in this class are Integer values, and parseInt on their string form reads
        // them back.
        int tag = Integer.parseInt(v.getTag().toString());
        Log.d("tagtagtagtag", v.getTag().toString() + "buttonClick");
        // STATE_RETRY has the value 6, the same as STATUS_FAILED, which refreshItemDownloadState
        // assigns to queued items in state 0, so a view tagged with that status returns here too.
        if (STATE_RETRY == tag)
        {
            return;
        } 
        DownloadItemInfo info = paramInfo;
        if (tag != STATUS_NONE
                && tag != STATUS_DOWNLOADING
                && tag != STATUS_INSTALLED
                && tag != STATUS_FINISHED)
        {
            // For any other tag, such as pending, paused or cancelled, the click acts on the
            // queued object and is dropped when the package is not queued.
            info = downloadItems.get(info.getPackageName());
        }
        if (info == null)
        {
            return;
        }
        if (paramInfo.isSignDiff())
        {
            info.setSignDiff(true);
        }
        // Every tag except none and update ends a Wi-Fi wait.
        if (tag != STATUS_NONE && tag != STATUS_DOWNLOADING)
        {
            info.setWifi3GIsAutoDownload(false);
        }
        if (null != info && info.isFlowMode())
        {
            flowDownloadItems.put(info.getPackageName(), info);
        }
        if (tag == STATUS_NONE || tag == STATUS_DOWNLOADING)
        {
            // isWifiClick feeds ActivationCallback's size check when a URL is requested: on mobile
            // data a clicked item of 10485760 bytes or more is parked until Wi-Fi.
            info.setIsWifiClick(true);
            if(STATUS_DOWNLOADING == tag){
                downloadIfAbsent(info, 1, v.getContext());
            }else {
                downloadIfAbsent(info, 0, v.getContext());
            }
            // With a holder the button shows STATE_RETRY through resetDownBtn; without one the raw
            // tag is set, so further clicks are ignored until something retags the view.
            if(item != null){
                item.resetDownBtn(BLANK_A, STATE_RETRY);
            }else{
                v.setTag(STATE_RETRY);
            }
            // Storing the holder lets ActivationCallback and DownloadHandler repaint this row when
            // replies and progress arrive.
            if(item != null && item.isFlowManager()){
                AppDownloadManager.flowUpdateItems.put(info.getPackageName(), item);
            }else if(item != null){
                listUpdateItems.put(info.getPackageName(), item);
            }
        }
        else if (tag == STATUS_PENDING || tag == STATUS_CANCELLED)
        {
            // STATUS_CANCELLED is the status refreshItemDownloadState gives a Wi-Fi-wait item;
            // clicking it starts the download now and removes the wait notification.
            if(tag == STATUS_CANCELLED){
                info.setWifi3GIsAutoDownload(false);
                cancelNotificationById(info.getAppId());
            }
            v.setTag(STATE_RETRY);
            getInstance().enqueueDownloadByName(info.getPackageName());
            refreshAllViews(item, info.getPackageName());
        }
        else if (tag == STATUS_PAUSED)
        {
            // The tag goes to STATE_RETRY before pausing, so a second click returns early instead
            // of pausing again; refreshAllViews then repaints from state 3.
            v.setTag(STATE_RETRY);
            //暂停下载
            getInstance().pauseDownloadByName(info.getPackageName());
            refreshAllViews(item, info.getPackageName());
        }
        else if (tag == STATUS_FINISHED)
        {
            // Installs only when the completed record exists and its file is still on disk; a
            // signature mismatch flagged on the holder shows the dialog instead.
            DownloadItemInfo completedInfo = completedItems.get(info.getPackageName());
            if (completedInfo != null && UiHelper.isFileExists(completedInfo.getFilePath()))
            {
                if (item != null && item.isSignDiff())
                {
                    UiHelper.showSignDiffDialog((v == null ? item.getProgressBar().getContext() : v.getContext()),
                            completedInfo.getTitle(), completedInfo.getPackageName());
                } else
                {
                    UiHelper.installApk(completedInfo.getFilePath(), (info.isFlowMode() || info.isFlowGift()) ? true
                            : false);
                }
            }
            else
            {
               // 文件不存在，重新下载
               v.setTag(STATUS_NONE);
               // After retagging as STATUS_NONE the bytes are zeroed and the click runs again
               // through handleItemButtonClickSecond, which takes the new-download branch; state 0
               // is written on this info object afterwards.
               info.setDownloadedSize(0);
               handleItemButtonClickSecond(item, info, v);
               info.setDownloadState(0);

            }
        }
        else if (tag == STATUS_INSTALLED
                && info.getType() == 0 && (item == null || !item.isFlowManager()))
        {
            // Installed apps of type 0 open directly, except in flow-manager rows.
            FrameworkUtils.openAnotherApplication(info.getPackageName(),info.getChannel(),info.getProductIndex());
        }
    }
    
    /**
     * 按钮点击处理
     * 
     * @param paramInfo
     *            下载项
     * @param v
     *            按钮
     */
    public void handleItemButtonClickSecond(DownloadUpdateItem item,DownloadItemInfo paramInfo, View v)
    {
        // Same dispatch as handleItemButtonClick, step for step, with its missing-file branch
        // calling this method again after retagging.
        if (paramInfo == null || TextUtils.isEmpty(paramInfo.getPackageName()))
        {
            Toast.makeText(MyApplication.getInstance(), "应用信息错误",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        //运营商管理器新增弹出层提示
        if (UiHelper.isMobileNetwork() && DeviceInfo.isShowWlanTip()
                && !getCompletedItems().containsKey(paramInfo.getPackageName()))
        {
            Context context;
            if(v==null){
                context = item.getProgressBar().getContext();
            }else{
                context = v.getContext();
            }
            UiHelper.showTipDialog(context,R.string.wlan_down_msg,
                    new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            DeviceInfo.setShowWlanTip(false);
                        }
                    });
            return;
        }
        if (v.getTag() == null)
        {
            v.setTag(AppDownloadManager.getDownloadStatus(paramInfo.getPackageName()));
        }

        int tag = Integer.parseInt(v.getTag().toString());
        Log.d("tagtagtagtag", v.getTag().toString() + "buttonClick");
        if (STATE_RETRY == tag)
        {
            return;
        } 
        DownloadItemInfo info = paramInfo;
        if (tag != STATUS_NONE
                && tag != STATUS_DOWNLOADING
                && tag != STATUS_INSTALLED
                && tag != STATUS_FINISHED)
        {
            info = downloadItems.get(info.getPackageName());
        }
        if (info == null)
        {
            return;
        }
        if (paramInfo.isSignDiff())
        {
            info.setSignDiff(true);
        }
        if (tag != STATUS_NONE && tag != STATUS_DOWNLOADING)
        {
            info.setWifi3GIsAutoDownload(false);
        }
        if (null != info && info.isFlowMode())
        {
            flowDownloadItems.put(info.getPackageName(), info);
        }
        if (tag == STATUS_NONE || tag == STATUS_DOWNLOADING)
        {
            info.setIsWifiClick(true);
            if(STATUS_DOWNLOADING == tag){
                downloadIfAbsent(info, 1, v.getContext());
            }else {
                downloadIfAbsent(info, 0, v.getContext());
            }
            if(item != null){
                item.resetDownBtn(BLANK_A, STATE_RETRY);
            }else{
                v.setTag(STATE_RETRY);
            }
            if(item != null && item.isFlowManager()){
                AppDownloadManager.flowUpdateItems.put(info.getPackageName(), item);
            }else if(item != null){
                listUpdateItems.put(info.getPackageName(), item);
            }
        }
        else if (tag == STATUS_PENDING || tag == STATUS_CANCELLED)
        {
            if(tag == STATUS_CANCELLED){
                info.setWifi3GIsAutoDownload(false);
                cancelNotificationById(info.getAppId());
            }
            v.setTag(STATE_RETRY);
            getInstance().enqueueDownloadByName(info.getPackageName());
            refreshAllViews(item, info.getPackageName());
        }
        else if (tag == STATUS_PAUSED)
        {
            v.setTag(STATE_RETRY);
            //暂停下载
            getInstance().pauseDownloadByName(info.getPackageName());
            refreshAllViews(item, info.getPackageName());
        }
        else if (tag == STATUS_FINISHED)
        {
            DownloadItemInfo completedInfo = completedItems.get(info.getPackageName());
            if (completedInfo != null && UiHelper.isFileExists(completedInfo.getFilePath()))
            {
                if (item != null && item.isSignDiff())
                {
                    UiHelper.showSignDiffDialog((v == null ? item.getProgressBar().getContext() : v.getContext()),
                            completedInfo.getTitle(), completedInfo.getPackageName());
                } else
                {
                    UiHelper.installApk(completedInfo.getFilePath(), (info.isFlowMode() || info.isFlowGift()) ? true
                            : false);
                }
            }
            else
            {
               // 文件不存在，重新下载
               v.setTag(STATUS_NONE);
               info.setDownloadedSize(0);
               // The nested call sees STATUS_NONE and requests a fresh download, so this branch is
               // not reached a second time by it.
               handleItemButtonClickSecond(item, info, v);
               info.setDownloadState(0);
            }
        }
        else if (tag == STATUS_INSTALLED
                && info.getType() == 0 && (item == null || !item.isFlowManager()))
        {
            FrameworkUtils.openAnotherApplication(info.getPackageName(),info.getChannel(),info.getProductIndex());
        }
    }
    
    /**
     * 按钮点击处理
     * 
     * @param paramInfo
     *            下载项
     * @param v
     *            按钮
     */
    public void handleItemButtonClickThird(DownloadUpdateItem item,DownloadItemInfo paramInfo, View v)
    {
        // Variant for rows with a horizontal component container: it matches handleItemButtonClick
        // except that a new download sets the raw tag to STATE_RETRY and calls the container's
        // wait handler instead of resetDownBtn, and it logs nothing.
        if (paramInfo == null || TextUtils.isEmpty(paramInfo.getPackageName()))
        {
            Toast.makeText(MyApplication.getInstance(), "应用信息错误",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        //运营商管理器新增弹出层提示
        if (UiHelper.isMobileNetwork() && DeviceInfo.isShowWlanTip()
                && !getCompletedItems().containsKey(paramInfo.getPackageName()))
        {
            Context context;
            if(v==null){
                context = item.getProgressBar().getContext();
            }else{
                context = v.getContext();
            }
            UiHelper.showTipDialog(context,R.string.wlan_down_msg,
                    new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            DeviceInfo.setShowWlanTip(false);
                        }
                    });
            return;
        }
        if (v.getTag() == null)
        {
            v.setTag(AppDownloadManager.getDownloadStatus(paramInfo.getPackageName()));
        }

        int tag = Integer.parseInt(v.getTag().toString());
        if (STATE_RETRY == tag)
        {
            return;
        } 
        DownloadItemInfo info = paramInfo;
        if (tag != STATUS_NONE
                && tag != STATUS_DOWNLOADING
                && tag != STATUS_INSTALLED
                && tag != STATUS_FINISHED)
        {
            info = downloadItems.get(info.getPackageName());
        }
        if (info == null)
        {
            return;
        }
        if (paramInfo.isSignDiff())
        {
            info.setSignDiff(true);
        }
        if (tag != STATUS_NONE && tag != STATUS_DOWNLOADING)
        {
            info.setWifi3GIsAutoDownload(false);
        }
        if (null != info && info.isFlowMode())
        {
            flowDownloadItems.put(info.getPackageName(), info);
        }
        if (tag == STATUS_NONE || tag == STATUS_DOWNLOADING)
        {
            info.setIsWifiClick(true);
            if(STATUS_DOWNLOADING == tag){
                downloadIfAbsent(info, 1, v.getContext());
            }else {
                downloadIfAbsent(info, 0, v.getContext());
            }
            // The holder's own button is left alone here; only the raw tag and the container
            // change.
            if(item != null){
                v.setTag(STATE_RETRY);
                if(item.getHorizontalContainer()!=null){
                    item.getHorizontalContainer().handleStatusWaitWithUIThread();
                }
            }else{
                v.setTag(STATE_RETRY);
            }
            if(item != null && item.isFlowManager()){
                AppDownloadManager.flowUpdateItems.put(info.getPackageName(), item);
            }else if(item != null){
                listUpdateItems.put(info.getPackageName(), item);
            }
        }
        else if (tag == STATUS_PENDING || tag == STATUS_CANCELLED)
        {
            if(tag == STATUS_CANCELLED){
                info.setWifi3GIsAutoDownload(false);
                cancelNotificationById(info.getAppId());
            }
            v.setTag(STATE_RETRY);
            getInstance().enqueueDownloadByName(info.getPackageName());
            refreshAllViews(item, info.getPackageName());
        }
        else if (tag == STATUS_PAUSED)
        {
            v.setTag(STATE_RETRY);
            //暂停下载
            getInstance().pauseDownloadByName(info.getPackageName());
            refreshAllViews(item, info.getPackageName());
        }
        else if (tag == STATUS_FINISHED)
        {
            DownloadItemInfo completedInfo = completedItems.get(info.getPackageName());
            if (completedInfo != null && UiHelper.isFileExists(completedInfo.getFilePath()))
            {
                if (item != null && item.isSignDiff())
                {
                    UiHelper.showSignDiffDialog((v == null ? item.getProgressBar().getContext() : v.getContext()),
                            completedInfo.getTitle(), completedInfo.getPackageName());
                } else
                {
                    UiHelper.installApk(completedInfo.getFilePath(), (info.isFlowMode() || info.isFlowGift()) ? true
                            : false);
                }
            }
            else
            {
               // 文件不存在，重新下载
               v.setTag(STATUS_NONE);               
               info.setDownloadedSize(0);
               // The nested call sees STATUS_NONE and takes the new-download branch, so it does
               // not come back here.
               handleItemButtonClickThird(item, info, v);
               info.setDownloadState(0);
            }
        }
        else if (tag == STATUS_INSTALLED
                && info.getType() == 0 && (item == null || !item.isFlowManager()))
        {
            FrameworkUtils.openAnotherApplication(info.getPackageName(),info.getChannel(),info.getProductIndex());
        }
    }
    
    /**
     * 详情页点击按钮刷新
     * 
     * @param updateItem
     * @param info
     */
    private void refreshDetailView(DetailAppUpdateItem updateItem, DownloadItemInfo info)
    {
        // 首先判断传入参数是否为空
        if (info == null)
        {
            return;
        }
        // 在判断传入参数的包名是否一致
        if (updateItem == null || FrameworkUtils.isStringEmpty(info.getPackageName())
                || FrameworkUtils.isStringEmpty(updateItem.getPackageName()))
        {
            return;
        }

        // Messages for other packages leave the page alone: both sides must carry the same
        // non-empty package name.
        if (!updateItem.getPackageName().equals(info.getPackageName()))
        {
            return;
        }

        // Integer percent of bytes, 0 while the total is unknown; for example 3 MB of 12 MB gives
        // 100 × 3 / 12 = 25, shown on the bar and as 25%.
        int progress = 0;
        if (info != null && info.getTotalSize() != 0)
        {
            progress = (int) (100 * info.getDownloadedSize() / info.getTotalSize());
        }

        boolean isDiplayDownload = true;
        // State 0 is queued, 1 finished with no progress shown, 2 running, 3 paused or waiting for
        // Wi-Fi, 4 failed; any other state hides the download layout. Waiting for Wi-Fi puts
        // WIFI_WAIT_HINT on the button at size 14.0f with status -1, yet the progress values are
        // still written.
        switch (info.getDownloadState())
        {
            case 0:// 队列中
                updateItem.resetdownLayout(View.VISIBLE);
                updateItem.resetDownBtn(BLANK_A, STATE_RETRY);
                break;
            case 1:
                // 下载完成
                updateItem.resetdownLayout(View.GONE);
                updateItem.resetDownBtn(BLANK_A, STATUS_FINISHED);
                updateItem.resetFlowHintLayout(View.GONE);
                updateItem.setFlowDownloadFinishedHint();
                isDiplayDownload = false;
                break;
            case 2:// 正在下载
                updateItem.resetdownLayout(View.VISIBLE);
                updateItem.resetPauseBtn(R.drawable.appdetail_pausebtn_click, STATUS_PAUSED);
                break;
            case 3:
                if (info.getWifi3GIsAutoDownload())
                {
                    // 等待wifi
                    updateItem.resetdownLayout(View.GONE);
                    updateItem.resetDownBtn(WIFI_WAIT_HINT, -1, 14.0f);
                }
                else
                {
                    // 暂停下载
                    updateItem.resetdownLayout(View.VISIBLE);
                    updateItem.resetPauseBtn(R.drawable.appdetail_continu_img, STATUS_PENDING);
                }
                break;
            case 4:
                updateItem.resetdownLayout(View.VISIBLE);
                updateItem.resetPauseBtn(R.drawable.appdetail_continu_img, STATUS_PENDING);
                break;
            default:
                updateItem.resetdownLayout(View.GONE);
                isDiplayDownload = false;
                break;
        }
        if (isDiplayDownload)
        {

            // 设置进度
            updateItem.resetDownloadProgresBar(progress, info);
            updateItem.resetdownSpeed(progress + "%");
        }
    }

    /**
     * 此方法作用是 根据应用的下载状态，变更流量管理器中应用的文本显示内容。
     * 
     * @param item
     * @param info
     */
    private void refreshFlowInfo(DownloadUpdateItem item, DownloadItemInfo info)
    {
        // Sets a flow row's title, description and download-info visibility from the flow state: 0
        // and 1 before installation, then 2 to 7 for the later stages. refreshItemDownloadState
        // writes states 0, 1, 5 and 6 through setFlowState, and showFlowTask writes 7.
        if (item == null || !item.isFlowManager() || info == null)
        {
            return;
        }
        switch (info.getFlowDownloadState())
        {
        case 0:
        case 1:
            item.getAppName().setText("安装完成后，即获" + info.getFlowGet() + "");
            item.getDescText().setVisibility(View.GONE);
            item.resetDownloadInfoLayout(View.VISIBLE);
            break;
        case 2:
            item.getAppName().setText("成功安装，获得了" + info.getFlowGet() + "");
            item.getDescText().setVisibility(View.VISIBLE);
            item.getDescText().setText(info.getFlowDesc());
            item.resetDownloadInfoLayout(View.GONE);
            break;
        case 3:
            item.getAppName().setText("网络异常，暂时无法领取流量积分");
            item.getDescText().setVisibility(View.VISIBLE);
            item.getDescText().setText("请点击再试，不要放弃哦");
            item.resetDownloadInfoLayout(View.GONE);
            break;
        case 4:
            item.getAppName().setText(info.getInstalledTitle());
            item.getDescText().setVisibility(View.VISIBLE);
            item.getDescText().setText("您可以到流量专区参与其他精彩活动");
            item.resetDownloadInfoLayout(View.GONE);
            break;
        case 5:
            item.getAppName().setText(info.getTitle() + "已经下载完毕");
            item.getDescText().setVisibility(View.VISIBLE);
            item.getDescText().setText("安装并打开即获" + info.getFlowGet() + "");
            item.resetDownloadInfoLayout(View.GONE);
            break;
        case 6:
            item.getAppName().setText("请点击重新下载，安装完成后即获" + info.getFlowGet() + "");
            item.getDescText().setVisibility(View.GONE);
            item.resetDownloadInfoLayout(View.VISIBLE);
            break;
        case 7:
            item.getAppName().setText("您已经成功安装" + info.getTitle());
            item.getDescText().setVisibility(View.VISIBLE);
            item.getDescText().setText("正在为您抢流量积分，请别退出哦");
            item.resetDownloadInfoLayout(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * 更改流量管理器应用状态
     * 
     * @param info
     */
    private void setFlowState(DownloadItemInfo info, int flowDownloadState)
    {
        // A null flow entry is skipped, so items outside the flow manager are not touched.
        if (info != null)
        {
            info.setFlowDownloadState(flowDownloadState);
        }
    }
    
    /**
     * 刷新所有View
     */
    public void refreshAllViews(DownloadUpdateItem item, String packageName){
        // Both steps return at once for a null holder or one bound to another package.
        refreshItemDownloadState(item, packageName);
        refreshHorizontalView(item, packageName);
    }

    /**
     * 更新列表视图状态
     * 
     * @param item
     * @param packageName
     */
    private void refreshItemDownloadState(DownloadUpdateItem item, String packageName) {
        // Maps the live download state to a button status, layout and flow state, then paints the
        // row; the holder must be bound to this package. A package not in downloadItems is painted
        // from completedItems only for type 3 items. State 0 gives STATUS_FAILED, 1
        // STATUS_FINISHED, 2 STATUS_PAUSED, 3 STATUS_CANCELLED when waiting for Wi-Fi or else
        // STATUS_PENDING, and 4 STATUS_PENDING, matching the branches handleItemButtonClick takes
        // for those tags.
        if (packageName == null || item == null
                || item.getPackageName() == null
                || !item.getPackageName().equals(packageName)) {
            return;
        }
        DownloadItemInfo info = downloadItems.get(packageName);
        DownloadItemInfo flowInfo = getFlowItem(packageName);
        if (info == null) {
            info = completedItems.get(packageName);
            if (info == null || info.getType() != 3) {
                return;
            }
        }

        int status = 0;
        String downloadBtnTxt = BLANK_A;
        String speedTxt = BLANK_A;
        int progress = 0;
        // Integer percent, 0 while the total is unknown; state 1 forces it to 100 below.
        if (0 != info.getTotalSize()) {
            progress = (int) (100 * info.getDownloadedSize() / info.getTotalSize());
        }

        boolean isDisplayDownInfo = true;
        String completeTxt = String.format("", ((float) info.getDownloadedSize() / 1024 / 1024)) + "/"
                + String.format("", ((float) info.getTotalSize() / 1024 / 1024));
        switch (info.getDownloadState()) {
        case 0:
            downloadBtnTxt = BLANK_A;
            speedTxt = "";
            status = STATUS_FAILED;
            isDisplayDownInfo = true;
            
            setFlowState(flowInfo, 0);
            //重置壁纸Item
            item.resetWallpaperDownloadBtn(View.GONE, status, R.drawable.wallpaper_download_btn);
            item.resetWallpaperProgress(View.VISIBLE, status);
            //重置视频管理器Item
            item.resetVideoDownloadState(View.VISIBLE, "", R.drawable.video_manager_group_item_downloading);
            //重置音乐Item
            item.resetMusicDownloadState(1);
            break;
        case 1:
            progress = 100;
            downloadBtnTxt = BLANK_A;
            speedTxt = "";
            status = STATUS_FINISHED;
            isDisplayDownInfo = false;

            setFlowState(flowInfo, 5);
            //重置壁纸Item
            item.resetWallpaperDownloadBtn(View.VISIBLE, status, R.drawable.wallpaper_apply);
            item.resetWallpaperProgress(View.GONE, status);
            //重置视频管理器Item
            item.resetVideoDownloadState(View.GONE, "", -1);
            //重置音乐Item
            item.resetMusicDownloadState(0);
            break;
        case 2:
            downloadBtnTxt = BLANK_A;
            speedTxt = info.getDownloadSpeed();
            status = STATUS_PAUSED;
            isDisplayDownInfo = true;

            setFlowState(flowInfo, 1);
            //重置壁纸Item
            item.resetWallpaperDownloadBtn(View.GONE, status, R.drawable.wallpaper_download_btn);
            item.resetWallpaperProgress(View.VISIBLE, status);
            //重置视频管理器Item
            item.resetVideoDownloadState(View.VISIBLE, "", R.drawable.video_manager_group_item_downloading);
            //重置音乐Item
            item.resetMusicDownloadState(1);
            break;
        case 3:
            if (info.getWifi3GIsAutoDownload()) {
                status = STATUS_CANCELLED;
                downloadBtnTxt = BLANK_A;
                speedTxt = "";
                isDisplayDownInfo = true;
            } else {
                downloadBtnTxt = BLANK_A;
                speedTxt = "";
                status = STATUS_PENDING;
                isDisplayDownInfo = true;
            }

            setFlowState(flowInfo, 1);
            //重置壁纸Item
            item.resetWallpaperDownloadBtn(View.VISIBLE, status, R.drawable.wallpaper_download_btn);
            item.resetWallpaperProgress(View.GONE, status);
            //重置视频管理器Item
            item.resetVideoDownloadState(View.VISIBLE, "", R.drawable.video_manager_group_item_pause);
            //重置音乐Item
            item.resetMusicDownloadState(0);
            break;
        case 4:
            downloadBtnTxt = BLANK_A;
            speedTxt = "";
            status = STATUS_PENDING;
            isDisplayDownInfo = true;

            setFlowState(flowInfo, 6);
            //重置壁纸Item
            item.resetWallpaperDownloadBtn(View.VISIBLE, status, R.drawable.wallpaper_download_btn);
            item.resetWallpaperProgress(View.GONE, status);
            //重置视频管理器Item
            item.resetVideoDownloadState(View.VISIBLE, "", R.drawable.video_manager_group_item_reload);
            //重置音乐Item
            item.resetMusicDownloadState(0);
            break;
        default:
            break;
        }

        if(isDisplayDownInfo){
            item.resetAppInfoLayout(View.GONE);
            item.resetFlowInfoLayout(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
            item.resetDownloadInfoLayout(View.VISIBLE);
        }else{
            item.resetAppInfoLayout(View.VISIBLE);
            item.resetFlowInfoLayout(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
            item.resetDownloadInfoLayout(View.GONE);
        }
        // refreshFlowInfo is posted to the main looper, so it runs on the UI thread after this
        // method returns, whatever thread called it.
        Handler mainThreadHandler = new Handler(MyApplication.getInstance().getMainLooper());
        final DownloadItemInfo finalFlowInfo = flowInfo;
        final DownloadUpdateItem finalItem = item;
        mainThreadHandler.post(new Runnable() {
            public void run() {
                refreshFlowInfo(finalItem, finalFlowInfo);
            }
        });
        // A wallpaper on its first download fills only the upper half of the bar; 40 percent shows
        // as 40 / 2 + 50 = 70.
        if(info.getType() == 1 && info.isWallpaperFirstDownload())
        {
            item.resetProgressBar((progress / 2) + 50, info);
        }
        else
        {
            item.resetProgressBar(progress, info);         
        }

        //设置banner下载状态
        if(item.isAdv()){
            item.resetBannerView(!isDisplayDownInfo, downloadBtnTxt, status);
        }
        
        item.resetDownBtn(downloadBtnTxt, status);
        //设置列表Banner状态(列表)
        item.setBannerViewTag(status);
        
        // 列表布局，显示下载图标
        if (isListLayout(item)) {
            // List rows show an icon and a percentage instead of the button text, and the speed
            // view carries the status as its tag.
            item.getSpeedTextView().setTag(status);

            switch (info.getDownloadState()) {
                case 0:
                case 2:
                    setDrawableLeft(item.getSpeedTextView(), R.drawable.pause);
                    item.getProgressBar().setVisibility(View.VISIBLE);
                    item.resetCompletedTv(progress + "%");
                    break;
                case 1:
                    setDrawableLeft(item.getSpeedTextView(), R.drawable.app_select_icon);
                    item.getProgressBar().setVisibility(View.GONE);
                    item.resetCompletedTv(BLANK_A);
                    break;
                case 3:
                case 4:
                    setDrawableLeft(item.getSpeedTextView(), R.drawable.continue_download);
                    item.getProgressBar().setVisibility(View.VISIBLE);
                    item.resetCompletedTv(BLANK_A);
                    break;
                default:
                    break;
            }
        } else {
            item.resetSpeedTv(speedTxt);
            if(item.isAdv()){
                item.resetCompletedTv(progress + " %");
            }else{
                item.resetCompletedTv(completeTxt);
            }
        }

        //每20%写一次数据库
        if(progress%20 == 0)
        {
            // The flow history table is rewritten whole from flowItems, all rows deleted and then
            // the list saved. The test uses the integer percent, so 0, 20, 40, 60, 80 and 100 all
            // trigger it, including every repaint before any bytes arrive or while the total is 0;
            // 37 does not.
            DownloadCache.deleteDownloadItem(MyApplication.getInstance(), (String)null, DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
            DownloadCache.saveDownloadList(MyApplication.getInstance(), getFlowItems(), DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE);
        }
    }

    /**
     * 更新增值栏目模块视图
     */
    private void refreshHorizontalView(DownloadUpdateItem item, String packageName) {
        // Only for a holder bound to this package that has a horizontal container, and only for
        // queued items; the raw download state and the integer percent go to
        // handleChangeStatusWithNotUIThread.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if(item == null || item.getPackageName()==null
                || !item.getPackageName().equals(packageName)){
            return;
        }
        DownloadItemInfo info = downloadItems.get(packageName);
        if (info == null) {
            Logger.d(THREAD_TAG, "updateViewsForVersionHorLayout(), null == info");
            return;
        }
        Logger.d(THREAD_TAG, "updateViewsForVersionHorLayout(), name:" + info.getTitle());
        if (item != null && item.getHorizontalContainer() != null) {
            int progress = 0;
            if (0 != info.getTotalSize()) {
                progress = (int) (100 * info.getDownloadedSize() / info.getTotalSize());
            }
            DownloadComponentsContainerHorizontal componentsContainer = item.getHorizontalContainer();
            int status = info.getDownloadState();
            componentsContainer.handleChangeStatusWithNotUIThread(info, status, progress);
        } else {
            Logger.d(THREAD_TAG, "updateViewsForVersionHorLayout(), null == item || null == item.getHorizontalContainer()");
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's existing bounds, so they are set first, here
     * to its minimum width and height.
     */
    private void setDrawableLeft(TextView text, int drawableId) {
        Drawable drawable = MyApplication.getInstance().getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        text.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 判断是列表布局还是详情布局
     */
    public boolean isListLayout(DownloadUpdateItem item) {
        // A row counts as a list row when it has a progress bar, completed text and speed text but
        // no app info layout, download info layout or download button.
        return null != item
                && null == item.getAppInfoLayout()
                && null == item.getDownloadInfoLayout()
                && null != item.getProgressBar()
                && null == item.getDownloadButton()
                && null != item.getCompletedTextView()
                && null != item.getSpeedTextView();
    }

    /**
     * 将下载下载完成的item插入到已安装的应用队列前面
     * 
     * @param info
     *            完成的item
     */
    public void refreshAdapterItem(final DownloadItemInfo info)
    {
        // Moves a finished item inside the adapter. Non-app types go from the queue to history;
        // apps are removed from the queue list and reinserted at index 0, or at index 1 when the
        // entry under a fixed package name is itself finished and this item is a different
        // package. The repaint is posted to the main looper.
        if (info == null || info.getPackageName() == null)
        {
            return;
        }

        if (info.getType() != 0)
        {
            adapter.removeFromQueue(info);
            adapter.addToHistory(info);
        }
        else
        {
            adapter.getDownloadQueue().remove(info);
            DownloadItemInfo wostoreInfo = getDownloadItems().get("com.ixrivik.wobrowser");
            if (wostoreInfo != null
                    && wostoreInfo.getDownloadState() == 1
                    && !"com.ixrivik.wobrowser".equals(info.getPackageName()))
            {
                adapter.getDownloadQueue().add(1, info);
            }
            else
            {
                adapter.getDownloadQueue().add(0, info);
            }            
        }

        Handler mainThreadHandler = new Handler(MyApplication.getInstance().getMainLooper());
        mainThreadHandler.post(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void refreshAdapter()
    {
        // Repaints only while the download tab, last selected index 2, is showing.
        if (adapter != null && MyApplication.getLastSelectedIndex() == 2)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重置按钮的文字和状态
     * 
     * @param packageName
     *            包名
     */
    public static void resetDownloadStateByName(String packageName)
    {
        // Sets the buttons for the package to the installed status: only the stored detail holder
        // when there is one, otherwise the list and flow holders, whose horizontal containers
        // switch to the open text and hide their progress. In every case the item then leaves
        // downloadItems and the queue table, so getDownloadStatus stops reporting STATUS_WAITING
        // for it.
        if (detailUpdateItem != null)
        {
            // 重置成“打开”按钮
            detailUpdateItem.resetDownBtn(BLANK_A, STATUS_INSTALLED);
        }
        else
        {
            // 重置列表
            DownloadUpdateItem updateItem = listUpdateItems.get(packageName);
            if (updateItem != null)
            {
                // 重置按钮
                updateItem.resetDownBtn(BLANK_A, STATUS_INSTALLED);
                // 重置增值组件按钮
                if (updateItem.getHorizontalContainer() != null)
                {
                    DownloadComponentsContainerHorizontal ch = updateItem.getHorizontalContainer();
                    ch.changeButtonTextStatus(DownloadComponentsContainerHorizontal.ButtonTextStatus.OPEN); //应用安装完成，重置按钮至打开
                    
                    if (updateItem.getHorizontalContainer().getProgressLayout() != null)
                    {
                        updateItem.getHorizontalContainer().getProgressLayout().setVisibility(View.GONE);
                    }
                }
            }
            DownloadUpdateItem flowUpdateItem = flowUpdateItems.get(packageName);
            if (flowUpdateItem != null)
            {
                //重置按钮
                flowUpdateItem.resetDownBtn(BLANK_A, STATUS_INSTALLED);
                // 重置增值组件按钮
                if (flowUpdateItem.getHorizontalContainer() != null)
                {
                    DownloadComponentsContainerHorizontal ch = flowUpdateItem
                            .getHorizontalContainer();
                    ch.changeButtonTextStatus(DownloadComponentsContainerHorizontal.ButtonTextStatus.OPEN);
                    if (ch.getProgressLayout() != null)
                    {
                        ch.getProgressLayout().setVisibility(View.GONE);
                    }
                }
            }
        }
        downloadItems.remove(packageName);
        DownloadCache.deleteDownloadItem(MyApplication.getInstance(), packageName, DownloadCache.DOWNLOAD_QUEUE);
    }

    /**
     * 根据下载状态刷新视图
     * 
     * @param downloadItem
     *            当前下载项
     * @param updateItem
     */
    public static void refreshUpdateItemState(DownloadItemInfo downloadItem, DownloadUpdateItem updateItem)
    {
        // Paints a holder from the download state: 2 shows speed and progress with STATUS_PAUSED
        // on the button, 1 the finished layout, 3 a cleared speed with STATUS_PENDING, 0 the
        // queued look with STATE_RETRY; state 4 and any other value leave the holder unchanged.
        if (downloadItem.getDownloadState() == 2)
        {
            updateItem.resetAppInfoLayout(View.GONE);
            updateItem.resetFlowInfoLayout(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
            updateItem.resetDownloadInfoLayout(View.VISIBLE);
            updateItem.resetSpeedTv(downloadItem.getDownloadSpeed());

            // 设置进度
            updateItem.resetProgressBar(downloadItem.getTotalSize() == 0 ? 0
                    : (int) (100 * downloadItem.getDownloadedSize() / downloadItem.getTotalSize()),
                    downloadItem);
            // 设置下载中状态
            updateItem.resetDownBtn(BLANK_A, STATUS_PAUSED);

        }
        else if (downloadItem.getDownloadState() == 1)
        {
            // 下载完成
            updateItem.resetAppInfoLayout(View.VISIBLE);
            updateItem.resetFlowInfoLayout(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
            updateItem.resetDownloadInfoLayout(View.GONE);           
            // 设置下载完成状态
            updateItem.resetDownBtn(BLANK_A, STATUS_FINISHED);

        }
        else if (downloadItem.getDownloadState() == 3)
        {
            // 暂停
            updateItem.resetAppInfoLayout(View.GONE);
            updateItem.resetFlowInfoLayout(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
            updateItem.resetDownloadInfoLayout(View.VISIBLE);       
            updateItem.resetSpeedTv(BLANK_A);
            // 设置按钮状态
            updateItem.resetDownBtn(BLANK_A, STATUS_PENDING);
        }
        else if (downloadItem.getDownloadState() == 0)
        {
            // 等待下载状态
            updateItem.resetAppInfoLayout(View.GONE);
            updateItem.resetFlowInfoLayout(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
            updateItem.resetDownloadInfoLayout(View.VISIBLE);            
            // 设置按钮状态
            updateItem.resetDownBtn(BLANK_A, STATE_RETRY);
            updateItem.resetSpeedTv(BLANK_A);
        }
    }

    /**
     * 初始化文件的根路径
     * @param downloadItemInfo
     */
    private void initFilePath(DownloadItemInfo downloadItemInfo)
    {
        // 1.根据存储空间大小选择存储路径
        String storagePath = UiHelper.selectStoragePath(
                WostoreConstants.SDCARD_INTERNAL_PATH, WostoreConstants.SDCARD_EXTERNAL_PATH, 200.0f);
        // 2.设置各类文件路径
        if (!TextUtils.isEmpty(storagePath) && !storagePath.equals(WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR))
        {
            // When the chosen storage root differs from the current one, the root and every type
            // folder in WostoreConstants are rewritten, so later downloads of all types follow it;
            // root R gives R plus apk/, music/, video/ and so on. The 200.0f argument is passed to
            // selectStoragePath as given.
            WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR = storagePath;
            WostoreConstants.WALLPAPER_DOWNLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "wallpaper/";
            WostoreConstants.MUSIC_DOWNLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "music/";
            WostoreConstants.APK_DOWNLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "apk/";
            WostoreConstants.APK_AUTO_DOANLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "autodownload/";
            WostoreConstants.VIDEO_DOWNLOAD_PATH = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "video/";
        }

        // 3.分配下载文件路径
        String fileDirector = null;
        // The type picks the folder: 0 apk, 1 wallpaper, 2, 4 and 5 music, 3 and 6 video, 8 an
        // all/ folder under the root; any other type gets none, which ends in the out-of-space
        // toast and no path.
        if (downloadItemInfo.getType() == 0)
        {
            // APK 路径
            fileDirector = WostoreConstants.APK_DOWNLOAD_PATH;
        }
        else if (1 == downloadItemInfo.getType())
        {
            // 壁纸路径
            fileDirector = WostoreConstants.WALLPAPER_DOWNLOAD_PATH;
        }
        else if ((2 == downloadItemInfo.getType()) ||
                (4 == downloadItemInfo.getType()) ||
                (5 == downloadItemInfo.getType()))
        {
            // 音乐路径
            fileDirector = WostoreConstants.MUSIC_DOWNLOAD_PATH;
        }
        else if ((3 == downloadItemInfo.getType())
                || (6 == downloadItemInfo.getType()))
        {
            // 视频路径
            fileDirector = WostoreConstants.VIDEO_DOWNLOAD_PATH;
        }
        else if (8 == downloadItemInfo.getType())
        {
            fileDirector = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR +
                    "all/";
        }
        Logger.d(THREAD_TAG, "in initFilePath fileDirector:" + fileDirector);
        if (!TextUtils.isEmpty(fileDirector))
        {
            // The folder is created when missing and then passed with the root to
            // UiHelper.prepareStorageFolder.
            File folderPath = new File(fileDirector);
            // 4.无路径新建路径
            if (!folderPath.exists())
            {
                folderPath.mkdirs();
            }
            UiHelper.prepareStorageFolder(folderPath, WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR);
            // 5.文件路径文件名分配
            String fileName =null;
            // Type 3 files are named from title, order, duration, cid, sid and vid joined by
            // underscores, so two episodes of one title get different files.
            if(downloadItemInfo.getType() == 3)
            {
                //视频文件名称：title_videoOrder_duration_cid_sid_vid
                fileName = downloadItemInfo.getTitle()+"_"+downloadItemInfo.getVideoOrder()
                        +"_"+downloadItemInfo.getDuration()+"_"+downloadItemInfo.getCid()
                        +"_"+downloadItemInfo.getSid()+"_"+downloadItemInfo.getVid()+BLANK_AF;
            }
            else
            {
                fileName = FrameworkUtils.getFileName(downloadItemInfo);                
            }
            if (fileName != null)
            {
                // The path is set only when the canonical file stays inside the folder; a name
                // such as ../x.apk resolves to the parent, is logged and leaves the path as it
                // was, which enqueueDownload treats as a failure when it is still null.
                if (isInsideFolder(folderPath, new File(fileDirector + fileName)))
                {
                    downloadItemInfo.setFilePath(fileDirector + fileName);
                }
                else
                {
                    Logger.error(THREAD_TAG, "in initFilePath method: invalid file name " + fileName);
                }
            }
        }
        else
        {
            Logger.error(THREAD_TAG, "in initFilePath method: 手机空间不足");
            // 6. 通知UI 内存不足
            Toast.makeText(MyApplication.getInstance(), "手机空间不足",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares canonical paths, which resolve dot-dot segments and symbolic links, and requires
     * the folder plus a separator as the prefix, so a folder ending in apk does not accept a file
     * in a sibling ending in apk2. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file)
    {
        try
        {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * 统计已经下完的游戏个数
     */
    public static int countFinishedDownloads(Map<String, DownloadItemInfo> downloadMap)
    {
        // Counts entries of downloadItems in state 1, copying the values into a list first.
        ArrayList<DownloadItemInfo> downloadList = new ArrayList<DownloadItemInfo>();
        Iterator<Map.Entry<String, DownloadItemInfo>> downloadIterator = downloadItems.entrySet().iterator();
        int num = 0;
        while (downloadIterator.hasNext())
        {
            Map.Entry<String, DownloadItemInfo> entry = downloadIterator.next();
            downloadList.add(entry.getValue());
        }
        for (DownloadItemInfo info : downloadList)
        {
            if (1 == info.getDownloadState())
            {
                num++;
            }
        }

        return num;
    }

    @SuppressLint("NewApi")
    public static void showDownloadNotification(final Context context)
    {
        // Rebuilds the summary notification from the current counts each call and posts it under
        // NOTIFY_ID_A while any unfinished item exists, cancelling it otherwise; tapping it opens
        // DummyNotificationUpgrade with updateNotification 8.
        int notifyFlag = 0;
        Notification downLoadNotification = null;
        NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int totalDownItemNum = countUnfinishedDownloads();
        int finishDownItemNum = countFinishedDownloads(downloadItems);
        String contextStr;

        // The finished count appears in the text only when above zero; 3 unfinished and 1 finished
        // shows both numbers, 3 and 0 only the 3.
        if(finishDownItemNum > 0){
            contextStr = "" + totalDownItemNum + "" + finishDownItemNum + ")";
        }else{
            contextStr = "" + totalDownItemNum + ")";
        }
        if (notifyFlag == 0)
        {
            downLoadNotification = new Notification(R.drawable.app_download_status_icon, "",
                    System.currentTimeMillis());
            downLoadNotification.flags = Notification.FLAG_AUTO_CANCEL;
        }

        int version = MyApplication.getInstance().getSdkVersion();
        //Android 4.1以上提升通知优先级
        if(version >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // Notification.priority exists only from API level 16, which is why the assignment is
            // guarded and the method carries SuppressLint for newer API use.
            downLoadNotification.priority = Notification.PRIORITY_MAX;
        }
        
        downLoadNotification.contentView = new RemoteViews(MyApplication.getInstance().getPackageName(),
                R.layout.download_task_tip);
        downLoadNotification.contentView.setTextViewText(R.id.download_content_tip, contextStr);
        downLoadNotification.contentView.setTextViewText(R.id.download_title_tip, "");

        // 点击打开下载管理界面
        Intent notificationIntent = new Intent(MyApplication.getInstance(), DummyNotificationUpgrade.class);
        notificationIntent.putExtra("updateNotification", 8);
        PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, notificationIntent,
                Intent.FLAG_ACTIVITY_NEW_TASK);
        downLoadNotification.contentIntent = contentIntent;
        if (totalDownItemNum > 0)
        {
            systemService.notify(NOTIFY_ID_A, downLoadNotification);
        }
        else
        {
            systemService.cancel(NOTIFY_ID_A);
        }

        ShareModuleLogic.requestUserActive(11);
    }

    /**
     * Counts queued items whose state is neither 1 nor 5, so paused and failed items count; states
     * 0, 2, 3, 1 and 5 give 3.
     */
    public static int countUnfinishedDownloads()
    {
        int count = 0;
        for (DownloadItemInfo info : downloadItems.values())
        {
            if(1 != info.getDownloadState() && 
                    5 != info.getDownloadState())
            {
                count++;
            }
        }

        return count;
    }

    public static DetailAppUpdateItem getDetailUpdateItem()
    {
        return detailUpdateItem;
    }

    public static void setDetailUpdateItem(DetailAppUpdateItem detailAppUpdateItem)
    {
        AppDownloadManager.detailUpdateItem = detailAppUpdateItem;
    }

    /**
     * 网络切换时继续或暂停等待wifi的下载任务
     */
    public void continueWifiDownloads(boolean isWifi)
    {
        // Takes the new network type. An empty in-memory queue is first reloaded from the queue
        // table, replacing the map object. For each Wi-Fi-wait item that is not finished, Wi-Fi
        // enqueues a parked item in state 3, while mobile data pauses a running one in state 2 and
        // reposts its notification, or just reposts it for other states; items without the flag in
        // state 4 restart on Wi-Fi.
        Logger.d("WIFI_AUTODownload", "wifiContinueDownload begin...............isWifi =" + isWifi);
        if(downloadItems.isEmpty())
        {
            downloadItems = DownloadCache.loadItems(MyApplication.getInstance(), DownloadCache.DOWNLOAD_QUEUE);
        }
        if(!downloadItems.isEmpty())
        {
            Logger.d("WIFI_AUTODownload", "wifiContinueDownload enter for ..");
            // enqueueDownload and pauseDownload add or remove no keys for items already in the
            // map, so looping over entrySet while they run leaves its structure unchanged.
            for (Map.Entry<String, DownloadItemInfo> entry : downloadItems.entrySet())
            {
                DownloadItemInfo downloadItemInfo = entry.getValue();
                Logger.d("WIFI_AUTODownload", "wifiContinueDownload in for ..downloadItemInfo="+downloadItemInfo.getTitle()+",getWifi3GIsAutoDownload = "+downloadItemInfo.getWifi3GIsAutoDownload()+";state="+downloadItemInfo.getDownloadState());
                if (downloadItemInfo.getWifi3GIsAutoDownload() && downloadItemInfo.getDownloadState() != 1)
                {
                    if (isWifi && 3 == downloadItemInfo.getDownloadState())
                    {
                        enqueueDownload(downloadItemInfo);
                    }
                    //如果从wifi状态切换成3g,下载状态的任务需要暂停下载
                    else if(!isWifi && 2 == downloadItemInfo.getDownloadState())
                    {
                        pauseDownload(downloadItemInfo);
                        showRequestNotification(downloadItemInfo, "");
                    }
                    else if(!isWifi)
                    {
                        showRequestNotification(downloadItemInfo, "");                        
                    }
                }
                //wifi状态下，失败的任务重新启动
                else if (isWifi && 4 == downloadItemInfo.getDownloadState())
                {
                    enqueueDownload(downloadItemInfo);
                }
                Logger.d("WIFI_AUTODownload", "wifiContinueDownload end...............");
            }
        }
    }
    /**
     * The id string goes through FrameworkUtils.stringToInt exactly as in showRequestNotification,
     * so both calls resolve to the same notification and map key.
     */
    public void cancelNotificationById(String id)
    {
        NotificationManager nm = getNotificationManager();
        nm.cancel(FrameworkUtils.stringToInt(id));
        Notification notification = notifications.get(FrameworkUtils.stringToInt(id));
        if(notification != null)
        {
            notifications.remove(FrameworkUtils.stringToInt(id));
        }
    }

    // 空实现
    public void placeholderHook()
    {
    }
    
    /**
     *  申请等待通知
     * @param info
     * @param updateLog
     */
    @SuppressLint("NewApi")
    public void showRequestNotification(DownloadItemInfo info, String updateLog)
    {
        // Posts or replaces the per-item notification under the integer app id, with title, update
        // log, current time and a progress bar whose percent is downloaded × 100 / total, or 0
        // while the total is 0. The object is kept in notifications so message 0x2 can move the
        // bar, the app id doubles as request code so each item gets its own PendingIntent, and
        // every call shows a toast.
        NotificationManager systemService = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        
        MyApplication.getInstance().getResources();
        Intent notificationIntent = new Intent(MyApplication.getInstance(), DummyNotificationUpgrade.class);
        notificationIntent.putExtra("updateNotification", 8);
        PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.getInstance(), 
                FrameworkUtils.stringToInt(info.getAppId()),
                notificationIntent, 
                Intent.FLAG_ACTIVITY_NEW_TASK);

        Notification notification = new Notification(R.drawable.app_download_status_icon, info.getTitle() + "", System.currentTimeMillis());
        notification.contentView = new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.wifiautodownload_notify);
        notification.contentView.setImageViewResource(R.id.imagenotify, R.id.icons);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        int version = MyApplication.getInstance().getSdkVersion();
        //Android 4.1以上提升通知优先级
        if(version >= Build.VERSION_CODES.JELLY_BEAN)
        {
            notification.priority = Notification.PRIORITY_MAX;
        }
        
        notification.contentView.setTextViewText(R.id.appnameNotify, info.getTitle());
        notification.contentView.setTextViewText(R.id.appnote, updateLog);
        notification.contentIntent = contentIntent;
        SimpleDateFormat timeFormat = new SimpleDateFormat("");
        String datetime = timeFormat.format(new Date());
        notification.contentView.setTextViewText(R.id.notifytime, datetime);
        notification.contentView.setProgressBar(R.id.progress_bar, 100,
                info.getTotalSize() == 0 ? 0 : (int)(info.getDownloadedSize() * 100 / info.getTotalSize()), false);            
        notifications.put(FrameworkUtils.stringToInt(info.getAppId()), notification);
        systemService.notify(FrameworkUtils.stringToInt(info.getAppId()), notification);
        Toast.makeText(MyApplication.getInstance(), "请求成功，开始下载...", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Lazily caches the system service; DownloadHandler also writes this field when posting finish
     * notifications.
     */
    private NotificationManager getNotificationManager()
    {
        if (notificationManager == null)
        {
            notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
    
    public Map<String, DownloadItemInfo> getFlowDownloadItems()
    {
        return flowDownloadItems;
    }
    
    /**
     * Reads the cache tables rather than the in-memory maps: queued rows plus history, keeping
     * type 1 only, so an item stored in both tables appears twice.
     */
    public List<DownloadItemInfo> getWallpaperList(){
        List<DownloadItemInfo> downloadList = new ArrayList<DownloadItemInfo>(DownloadCache.loadItems(MyApplication.getInstance(), DownloadCache.DOWNLOAD_QUEUE).values());
        List<DownloadItemInfo> downloadHistoryList = DownloadCache.loadHistory(MyApplication.getInstance());
        List<DownloadItemInfo> allDownloadList = new ArrayList<DownloadItemInfo>();
        allDownloadList.addAll(downloadList);
        allDownloadList.addAll(downloadHistoryList);
        List<DownloadItemInfo> wallpaperList = new ArrayList<DownloadItemInfo>();
        for(DownloadItemInfo info : allDownloadList){
            if(info.getType() == 1){
                wallpaperList.add(info);
            }
        }
        return wallpaperList;
    }

    
    /**
     * When an item is already queued under the fixed key it is enqueued again; otherwise the app
     * detail is requested and, on response code 1, a new item is built from it, an empty size
     * string becoming 0 bytes, and handed to resumeOrDownload. The web-view flag set on it is what
     * ActivationCallback checks when deciding to park an item on mobile data.
     */
    public void requestDetailAndDownload(final Context mContext) {
        DownloadItemInfo info = downloadItems.get("");
        if (info == null) {
            ShareModuleLogic.requestDetail(8, "", "0", null, new IAndroidQuery() {

                @Override
                public void callback(AbstractHttpResponse response) {
                    if (response.getResponseCode() == 1 && response.getRetObj() instanceof AppDetailResponse) {
                        AppDetailResponse data = (AppDetailResponse) response.getRetObj();
                        if(UiHelper.isMobileNetwork()){
                            Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(mContext, R.string.qcode_down_success, Toast.LENGTH_SHORT).show();
                        }
                        DownloadItemInfo info = new DownloadItemInfo(data.getAppID(), data.getName(), data.getIconURL(),
                                data.getPackageName(), null, 100, 0,
                                TextUtils.isEmpty(data.getSize()) ? 0L : Long.valueOf(data.getSize()).longValue());
                        info.setInWebviewDownload(true);
                        info.setIsWifiClick(true);
                        AppDownloadManager.getInstance().resumeOrDownload(info);
                    }else{
                        Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            enqueueDownload(info);
        }
    }

    /**
     * UI Handler
     */
    class DownloadHandler extends Handler
    {
        /**
         * Message codes: 0x1 finished, posted by sendFinishMessage; 0x2 progress; 0x3 progress
         * report; 0x4 failure, posted by enqueueDownload; 0x6 retry. Every message must carry its
         * DownloadItemInfo in obj. After the code-specific step, finish messages also show toasts,
         * install or notify, and while the client runs every message repaints the detail, list
         * and, when shown, flow views for the package.
         */
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            DownloadItemInfo info = (DownloadItemInfo) msg.obj;
            int progress = 0;
            switch (msg.what)
            {
            case 0x1:// 下载完成
                showDownloadNotification(MyApplication.getInstance());
                //当前app否还在运行,只有运行的时候才通知更新Item状态
                if(MyApplication.getInstance().isClientRunning()){
                    Intent broadcastIntent = new Intent("wostore.download.upgrade.refresh");
                    broadcastIntent.putExtra("isRefresh", true);
                    broadcastIntent.putExtra("packageName", info.getPackageName());
                    MyApplication.getInstance().sendBroadcast(broadcastIntent);
                } 
                // 汇报系统升级信息
                if (info.getChannel() == 48
                        || info.getChannel() == 49)
                {
                    PushLogReporter.reportUpdateLog(info, "");
                }
                PushLogReporter.reportAppDownload(info, "", "");
                break;
            case 0x2:
                if (info.getChannel() == 48
                        || info.getChannel() == 49)
                {
                    // Channels 48 and 49 report progress; the percent uses integer division, so 5
                    // MB of 20 MB gives 25.
                    progress = 0 == info.getTotalSize() ? 0 : (int) (100 * info.getDownloadedSize() / info
                            .getTotalSize());
                    PushLogReporter.reportDownloadProgress(info, progress);
                }
                // Only items with a stored per-item notification get their bar moved, by reposting
                // the same object under the same id.
                Notification notification = notifications.get(FrameworkUtils.stringToInt(info.getAppId()));
                if (notification != null)
                {
                    notification.contentView.setProgressBar(
                            R.id.progress_bar,
                            100,
                            info.getTotalSize() == 0 ? 0 : (int) (info.getDownloadedSize() * 100 / info.getTotalSize()),
                            false);
                    NotificationManager systemService =
                            (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    systemService.notify(FrameworkUtils.stringToInt(info.getAppId()), notification);
                }
                break;
            case 0x3:
                progress = 0 == info.getTotalSize() ? 0 : (int) (100 * info.getDownloadedSize() / info.getTotalSize());
                PushLogReporter.reportAppDownload(info, "", progress + "");
                break;
            case 0x4:// 下载失败
                // progress is still 0 on this path, so failures are reported with 0.
                PushLogReporter.reportAppDownload(info, "", progress + "");
                break;
            //重试：取消后重新下载
            case 0x6:
                // Retry drops every record and the file, then enqueues the same object as a new
                // item, which gets a fresh path and state 0.
                cancelDownload(info);
                enqueueDownload(info);
                break;          
            default:
                break;
            }
            
            // Extra finish handling after the switch: toasts, the wallpaper row reset, adapter
            // reordering and the finish notification.
            if (msg.what == 0x1)
            {
                //流量管理器已经下载完成
                if (info.isFlowMode())
                {
                    Toast.makeText(MyApplication.getInstance(),
                            "下载完成，安装即得" + info.getFlowGet() + "", Toast.LENGTH_SHORT).show();
                }
                //壁纸下载完成
                if (1 == info.getType())
                {
                    Toast.makeText(MyApplication.getInstance(), "壁纸已下载完毕",Toast.LENGTH_SHORT).show();
                    DownloadUpdateItem item = listUpdateItems.get(info.getPackageName());
                    if(null != item)
                    {
                        //置为下载完成状态
                        item.resetWallpaperDownloadBtn(View.VISIBLE, STATUS_FINISHED, R.drawable.wallpaper_apply);
                        item.resetWallpaperProgress(View.GONE, STATUS_FINISHED);
                    }
                    // Clearing the first-download flag makes later refreshes use the full-range
                    // progress bar and the normal wallpaper button.
                    info.setWallpaperFirstDownload(false);
                }
                //更新下载Item,当前用户如果处于下载管理状态
                if (adapter != null && MyApplication.getLastSelectedIndex() == 2)
                {
                    refreshAdapterItem(info);
                }
                
                Notification downloadFinishNotification = new Notification(
                        R.drawable.app_download_status_icon, info.getTitle() + "",
                        System.currentTimeMillis());
                downloadFinishNotification.contentView = new RemoteViews(MyApplication.getInstance().getPackageName(),
                        R.layout.download_finish_notify);
                downloadFinishNotification.flags = Notification.FLAG_AUTO_CANCEL;
                downloadFinishNotification.contentView.setTextViewText(R.id.down_tv, info.getTitle());
                boolean isRecycled = false;
                Bitmap bitmap = null;
                switch (info.getType())
                {
                case 0:
                    // isJump is true when the item asks for the install dialog, or otherwise once
                    // per readiness: the application's isReady flag is consumed here, so only the
                    // next finished download benefits.
                    boolean isJump = false;
                    if (info.isJumpInstallDialog())
                    {
                        isJump = true;
                    } else {
                        if(!info.isJumpInstallDialog() && MyApplication.getInstance().isReady){
                            MyApplication.getInstance().isReady = false;
                            isJump = true;
                        }
                    }                    
                    // Install actions run only while the client is running: a signature mismatch
                    // shows the dialog; a Wi-Fi-wait apk installs at once; otherwise auto-install,
                    // when enabled, gets the inverse of isJump, and without it the installer opens
                    // only when isJump is set.
                    if(MyApplication.getInstance().isClientRunning()){
                        if (info.isSignDiff())
                        {
                            if (MyApplication.getInstance().getActivityContext() != null)
                            {
                                UiHelper.showSignDiffDialog(MyApplication.getInstance().getActivityContext(), info.getTitle(),
                                        info.getPackageName());
                            }
                        }
                        else
                        {
                            if (info.getWifi3GIsAutoDownload() && 0 == info.getType())
                            {
                                UiHelper.installApk(info.getFilePath(), (info.isFlowMode() || info.isFlowGift()) ? true : false);
                            }
                            else if (DeviceInfo.isAutoInstallEnabled())
                            {
                                UiHelper.autoInstallApk(info.getFilePath(), isJump ? false : true);
                            }
                            else if(isJump)
                            {
                                UiHelper.installApk(info.getFilePath(), (info.isFlowMode() || info.isFlowGift()) ? true : false);
                            }
                        }
                       
                    }
                    // The finish text differs for items that waited for Wi-Fi.
                    if (info.getWifi3GIsAutoDownload())
                    {
                        downloadFinishNotification.contentView.setTextViewText(R.id.down_rate, "寄存任务已下载完成,点击即可安装");
                    }
                    else
                    {
                        downloadFinishNotification.contentView.setTextViewText(R.id.down_rate, "下载成功,点击即可安装");
                    }

                    downloadFinishNotification.contentView.setTextColor(R.id.down_rate, MyApplication.getInstance().getResources().getColor(R.color.default_bar_title_color));

                    // 点击安装应用
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Tapping the notification or its open button sends ACTION_VIEW on the file
                    // with the APK MIME type, which hands it to the package installer.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(info.getFilePath())), "application/vnd.android.package-archive");
                    PendingIntent successPendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0,
                            intent,Intent.FLAG_ACTIVITY_NEW_TASK);
                    downloadFinishNotification.contentIntent = successPendingIntent;
                    downloadFinishNotification.contentView.setTextViewText(R.id.open_btn,"");
                    downloadFinishNotification.contentView.setOnClickPendingIntent(R.id.open_btn, successPendingIntent);
                    notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    // Posted under the item's integer app id, so it replaces that item's progress
                    // notification.
                    notificationManager.notify(FrameworkUtils.stringToInt(info.getAppId()), downloadFinishNotification);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // Other media types get a notification without the open button that opens
                    // DummyNotificationUpgrade with updateNotification 7, using the app id as
                    // request code.
                    downloadFinishNotification.contentView.setTextViewText(R.id.down_rate, "");
                    Intent mIntent = new Intent(MyApplication.getInstance(), DummyNotificationUpgrade.class);
                    downloadFinishNotification.contentView.setViewVisibility(R.id.open_btn, View.GONE);
                    mIntent.putExtra("updateNotification", 7);
                    PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.getInstance(), 
                            FrameworkUtils.stringToInt(info.getAppId()),(mIntent),Intent.FLAG_ACTIVITY_NEW_TASK);
                    downloadFinishNotification.contentIntent = contentIntent;
                    notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(FrameworkUtils.stringToInt(info.getAppId()), downloadFinishNotification);
                    if (isRecycled && !(bitmap.isRecycled()))
                    {
                        bitmap.recycle();
                        System.gc();
                    }
                    break;
                default:
                    break;
                }
            }
            
            //当前app否还在运行,只有运行的时候才通知更新Item状态
            if(MyApplication.getInstance().isClientRunning()){
                // Repaints go to the stored detail holder and to the holders registered for the
                // package; refreshAllViews returns at once for a null holder.
                if (detailUpdateItem != null)
                {
                    refreshDetailView(detailUpdateItem, info);
                }
                refreshAllViews(listUpdateItems.get(info.getPackageName()), info.getPackageName());
                if (MyApplication.getInstance().isFlowManagerShow())
                {
                    refreshAllViews(flowUpdateItems.get(info.getPackageName()), info.getPackageName());
                }
            }            
        }
    }

    /**
     * Completes a request from requestVideoDownload: on response code 1 with result 0 it copies
     * order, duration, cid, title, sid and URL onto the item, sets type 3 so initFilePath uses the
     * video folder and naming, and enqueues it; with refresh set and a VideoManagerActivity
     * context it reloads that screen. Other results on code 1 are silent, and other codes show a
     * toast.
     */
    class VideoCallback implements IAndroidQuery
    {
        private Context context;
        private DownloadItemInfo itemInfo;
        //是否需要刷新视频列表界面
        private boolean isRefresh=false;

        public VideoCallback(Context context, DownloadItemInfo info,boolean isRefresh)
        {
            this.context = context;
            itemInfo = info;
            this.isRefresh = isRefresh;
        }

        @Override
        public void callback(AbstractHttpResponse response)
        {
            if (response.getResponseCode() == 1)
            {
                if (response.getRetObj() instanceof VideoDownloadResponse)
                {
                    VideoDownloadResponse res = (VideoDownloadResponse) response.getRetObj();
                    if ("0".equals(res.getResult()))
                    {
                        itemInfo.setVideoOrder(res.getVideoOrder());
                        itemInfo.setDuration(res.getDuration());
                        itemInfo.setCid(res.getCid());
                        itemInfo.setTitle(res.getVideoTitle());
                        itemInfo.setSid(res.getSid());
                        itemInfo.setDownloadUrl(res.getDownloadURL());
                        itemInfo.setType(3);
                        getInstance().enqueueDownload(itemInfo);
                        if(isRefresh && context!=null && context instanceof VideoManagerActivity)
                        {
                            ((VideoManagerActivity)context).initData();
                        }
                    }
                    
                }
            }
            else
            {
                Toast.makeText(MyApplication.getInstance(), "网络超时或者其他原因",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the reply to requestDownloadUrl. On response code 1 with result 0 it takes the item
     * from the response, sets its URL and either parks it for Wi-Fi or enqueues it, and every such
     * path returns. Error results, other reply types and other codes reset the adapter button and
     * toast, then fall through to put the detail, list and horizontal buttons back to the update
     * or not-downloaded status.
     */
    class ActivationCallback implements IAndroidQuery
    {
        private boolean wifiFlag;
        private Context context;
        private DownloadItemInfo downloadInfo;
        public ActivationCallback(Context context, DownloadItemInfo info)
        {
            this.context = context;
            downloadInfo = info;
        }

        @Override
        public void callback(AbstractHttpResponse response)
        {
            ActivationResponse activationRes;
            if (response.getResponseCode() == 1)
            {
                if (response.getRetObj() instanceof ActivationResponse)
                {
                    activationRes = (ActivationResponse) response.getRetObj();
                    if (activationRes.getResult() == 0)
                    {
                        //激活返回推荐渠道下载的提示信息。
                        if(51 == downloadInfo.getChannel()){
                            Toast.makeText(MyApplication.getInstance(),
                                           MyApplication.getInstance().getText(R.string.recommend_download_suc_tip),
                                                                Toast.LENGTH_SHORT).show();
                        }
                        PushLogReporter.reportAppDownload(downloadInfo, "", "");
                        // From here the item from the response replaces the one passed in, so the
                        // URL, flags and map entry belong to that object; when it is null nothing
                        // is queued.
                        downloadInfo = response.getDownloadUrlObject();
                        if (downloadInfo != null)
                        {
                            downloadInfo.setDownloadUrl(activationRes.getDownURL());
                            Logger.d("WIFI_AUTODownload", "buttonclickhandler  begin enter into if...");
                            // 非wifi网络下的大文件或网页内下载，等待wifi后自动下载
                            if(UiHelper.isMobileNetwork() && ((downloadInfo.isWifiClick() 
                                    && downloadInfo.getTotalSize()>=10485760L) 
                                    || downloadInfo.isInWebviewDownload())){
                                Logger.d("WIFI_AUTODownload", "buttonclickhandler  begin into if...MyApplication.isDisplayTipWifiDownload="+MyApplication.isDisplayTipWifiDownload);
                                downloadInfo.setWifi3GIsAutoDownload(true);
                                downloadInfo.setDownloadState(3);
                                synchronized (downloadItems)
                                {
                                    downloadItems.put(downloadInfo.getPackageName(), downloadInfo);
                                    if (downloadInfo.isFlowMode())
                                    {
                                        addFlowItem(downloadInfo);
                                    }
                                    if (null != downloadInfo && downloadInfo.isFlowMode())
                                    {
                                        flowDownloadItems.put(downloadInfo.getPackageName(), downloadInfo);
                                    }
                                }
                                initFilePath(downloadInfo);
                                if (detailUpdateItem != null)
                                {
                                    refreshDetailView(detailUpdateItem, downloadInfo);
                                }
                                refreshAllViews(listUpdateItems.get(downloadInfo.getPackageName()), downloadInfo.getPackageName());
                                if (MyApplication.getInstance().isFlowManagerShow())
                                {
                                    refreshAllViews(flowUpdateItems.get(downloadInfo.getPackageName()), downloadInfo.getPackageName());
                                }
                                showRequestNotification(downloadInfo, "");
                                // The first-download preference is cleared when it still reports a
                                // first download.
                                if(AppPreferences.isFirstDownload(true))
                                {
                                    AppPreferences.setFirstDownload(false);
                                }
                                return;
                            }
                            // 加入下载队列
                            AppDownloadManager.getInstance().enqueueDownload(downloadInfo);

                            // 刷新Item状态
                            if (detailUpdateItem != null)
                            {
                                refreshDetailView(detailUpdateItem, downloadInfo);
                            }
                            refreshAllViews(listUpdateItems.get(downloadInfo.getPackageName()), downloadInfo.getPackageName());
                            // The flow row is repainted here without checking isFlowManagerShow,
                            // unlike the parked path above.
                            refreshAllViews(flowUpdateItems.get(downloadInfo.getPackageName()), downloadInfo.getPackageName());
                            
                            DownloadListAdapter adapter;
                            if ((adapter = (DownloadListAdapter) (AppDownloadManager.getInstance().getAdapter())) != null && downloadInfo != null)
                            {
                                adapter.removeButton(downloadInfo.getPackageName());
                                return;
                            }
                        }
                        return;
                    }
                    else
                    {
                        DownloadListAdapter adapter;
                        if ((adapter = (DownloadListAdapter) (AppDownloadManager.getInstance().getAdapter())) != null && downloadInfo != null)
                        {
                            adapter.resetButton(downloadInfo.getPackageName());
                        }
                        activationRes.getDesc();
                        Toast.makeText(MyApplication.getInstance(), activationRes.getDesc(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    DownloadListAdapter adapter;
                    if ((adapter = (DownloadListAdapter) (AppDownloadManager.getInstance().getAdapter())) != null && downloadInfo != null)
                    {
                        adapter.resetButton(downloadInfo.getPackageName());
                    }
                    Toast.makeText(MyApplication.getInstance(), "",
                            Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                DownloadListAdapter adapter;
                if ((adapter = (DownloadListAdapter) (AppDownloadManager.getInstance().getAdapter())) != null && downloadInfo != null)
                {
                    adapter.resetButton(downloadInfo.getPackageName());
                }
                Toast.makeText(MyApplication.getInstance(), "网络超时或者其他原因",
                        Toast.LENGTH_SHORT).show();
            }

            // 申请失败，重置按钮状态
            if (detailUpdateItem != null)
            {
                // Reached only after a failure: the detail button goes back to the update status
                // when an update is known, otherwise to STATUS_NONE with the flow number in flow
                // mode.
                if (MyApplication.getInstance().getUpdateApp(downloadInfo.getPackageName()) != null)
                {
                    detailUpdateItem.resetDownBtn(BLANK_A, STATUS_DOWNLOADING);
                }
                else
                {
                    detailUpdateItem.resetDownBtn((detailUpdateItem.isFlowMode() ?
                            detailUpdateItem.getFlowNum() : BLANK_A), STATUS_NONE);
                }
            }
            DownloadUpdateItem updateItem = listUpdateItems.get(downloadInfo.getPackageName());
            DownloadUpdateItem flowUpdateItem = flowUpdateItems.get(downloadInfo.getPackageName());
            // The list row gets the same choice; a not-downloaded row also returns its horizontal
            // container to the download text with progress hidden and tag STATUS_NONE, and
            // list-layout rows clear their percentage text together with the matching flow row.
            if (updateItem != null)
            {
                // 重置按钮
                if (AppDownloadManager.getInstance().isListLayout(updateItem))
                {
                    updateItem.resetCompletedTv(BLANK_A);
                    if(flowUpdateItem != null){
                        flowUpdateItem.resetCompletedTv(BLANK_A);
                    }
                }
                
                if (MyApplication.getInstance().getUpdateApp(downloadInfo.getPackageName()) != null)
                {
                    updateItem.resetDownBtn(BLANK_A, STATUS_DOWNLOADING);
                }
                else
                {
                    updateItem.resetDownBtn(
                            (updateItem.isFlowMode() ? BLANK_A : BLANK_A),
                            STATUS_NONE);
                    // 重置增值组件按钮
                    if (updateItem.getHorizontalContainer() != null)
                    {
                        updateItem.getHorizontalContainer().changeButtonTextStatus(
                                DownloadComponentsContainerHorizontal.ButtonTextStatus.DOWNLOAD);
                        if (updateItem.getHorizontalContainer().getProgressLayout() != null)
                        {
                            updateItem.getHorizontalContainer().getProgressLayout().setVisibility(View.GONE);
                        }
                        updateItem.getHorizontalContainer().setTag(STATUS_NONE);
                    }
                }
            }

        }
    }

    /* Names the flow manager and the download lists call; they hand on to the methods above. */

    public static DownloadItemInfo getFlowItemInfo(String packageName)
    {
        return getFlowItem(packageName);
    }

    public static void addFlowItemInfo(DownloadItemInfo info)
    {
        addFlowItem(info);
    }

    public static Map<String, DownloadItemInfo> getDownloadingItems()
    {
        return getDownloadItems();
    }

    public static Map<String, DownloadItemInfo> getDownloadedItems()
    {
        return getCompletedItems();
    }

    /**
     * Same effect as deleteDownload, including removal of the file on disk.
     */
    public void deleteDownloadedItem(DownloadItemInfo info)
    {
        deleteDownload(info);
    }

    public void refreshAdvItemView(DownloadUpdateItem updateItem, String packageName, String downloadButtonText)
    {
        refreshItemViewWithText(updateItem, packageName, downloadButtonText);
    }
}
