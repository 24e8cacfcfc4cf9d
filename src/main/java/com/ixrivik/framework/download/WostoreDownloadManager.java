package com.ixrivik.framework.download;

import android.content.Context;
import android.view.View;

import com.ixrivik.wobrowser.bean.DetailAppUpdateItem;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;
import com.ixrivik.wobrowser.ui.adapter.DownloadListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载管理的旧名称，全部交给AppDownloadManager处理，自身不保存状态
 */
public final class WostoreDownloadManager
{
    private static final WostoreDownloadManager INSTANCE = new WostoreDownloadManager();

    private WostoreDownloadManager()
    {
    }

    public static WostoreDownloadManager getInstance()
    {
        AppDownloadManager.getInstance();
        return INSTANCE;
    }

    private static AppDownloadManager manager()
    {
        return AppDownloadManager.getInstance();
    }

    public static Map<String, DownloadItemInfo> getDownloadQueue()
    {
        return AppDownloadManager.getDownloadItems();
    }

    public static Map<String, DownloadItemInfo> getDownloadHistoryList()
    {
        return AppDownloadManager.getCompletedItems();
    }

    public static ArrayList<DownloadItemInfo> getFlowHistoryList()
    {
        return AppDownloadManager.getFlowItems();
    }

    public static void addFlowHistoryItem(DownloadItemInfo info)
    {
        AppDownloadManager.addFlowItem(info);
    }

    public static void removeFlowHistoryItem(int position)
    {
        AppDownloadManager.removeFlowItem(position);
    }

    public static void addDownloadUpdateItem(String key, DownloadUpdateItem updateItem)
    {
        AppDownloadManager.putUpdateItem(key, updateItem);
    }

    public static void removeAllDownloadUpateItemMap()
    {
        AppDownloadManager.clearListUpdateItems();
    }

    public static void removeAllFlowDownloadUpateItemMap()
    {
        AppDownloadManager.clearFlowUpdateItems();
    }

    public static void clearDetailAppUpdateItem()
    {
        AppDownloadManager.clearDetailUpdateItem();
    }

    public static int getAppStatus(String packageName)
    {
        return AppDownloadManager.getDownloadStatus(packageName);
    }

    public static void removeSetupFinishApp(String packageName)
    {
        AppDownloadManager.resetDownloadStateByName(packageName);
    }

    public static int getThreadNum()
    {
        return AppDownloadManager.getRunningThreadCount();
    }

    public static void setThreadNum(int threadNum)
    {
        AppDownloadManager.setRunningThreadCount(threadNum);
    }

    public void defineNotity()
    {
        manager().notifyTaskQueue();
    }

    public void setDownloadAdapter(DownloadListAdapter adapter)
    {
        manager().setAdapter(adapter);
    }

    public void download(Context context, DownloadItemInfo info)
    {
        manager().startDownloadWithChecks(context, info);
    }

    public void download(DownloadItemInfo info)
    {
        manager().enqueueDownload(info);
    }

    public void download(List<DownloadItemInfo> infoList)
    {
        manager().enqueueDownloads(infoList);
    }

    public void download(String packageName)
    {
        manager().enqueueDownloadByName(packageName);
    }

    public void pause(List<DownloadItemInfo> infoList)
    {
        manager().pauseDownloads(infoList);
    }

    public void pause(String packageName)
    {
        manager().pauseDownloadByName(packageName);
    }

    public void downloadHandler(DownloadItemInfo info)
    {
        manager().resumeOrDownload(info);
    }

    public void downloadHandler(DownloadItemInfo info, int downType, Context context)
    {
        manager().downloadIfAbsent(info, downType, context);
    }

    public void queryDownloadUrl(DownloadItemInfo info, String orderType, String areaId, int channel, int downType,
            Context context)
    {
        manager().requestDownloadUrl(info, orderType, areaId, channel, downType, context);
    }

    public void queryVideoDownloadUrl(DownloadItemInfo info, Context context)
    {
        manager().requestVideoDownload(info, context, false);
    }

    public void buttonClickHandler(DownloadUpdateItem item, DownloadItemInfo info, View v)
    {
        manager().handleItemButtonClick(item, info, v);
    }

    public void initDisplayApplist(DownloadUpdateItem updateItem, String packageName)
    {
        manager().refreshItemView(updateItem, packageName);
    }

    public void initDeailAppDown(String packageName, DetailAppUpdateItem updateItem)
    {
        manager().refreshDetailButton(packageName, updateItem);
    }

    public void deailAppDownloadHandler(View v, DetailAppUpdateItem updateItem, DownloadItemInfo info)
    {
        manager().handleDetailButtonClick(v, updateItem, info);
    }

    public void reGetCredits(String packageName)
    {
        manager().showFlowTask(packageName);
    }

    public void refreshSetUpFinish()
    {
        manager().refreshAdapter();
    }

    public void wifiContinueDownload(boolean isWifi)
    {
        manager().continueWifiDownloads(isWifi);
    }

    public Map<String, DownloadItemInfo> getFlowDownloadList()
    {
        return manager().getFlowDownloadItems();
    }

    public List<DownloadItemInfo> getWallpaperDownloadList()
    {
        return manager().getWallpaperList();
    }
}
