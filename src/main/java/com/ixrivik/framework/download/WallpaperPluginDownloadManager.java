package com.ixrivik.framework.download;

import android.os.Handler;
import android.view.View;

import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.DownloadUpdateItem;

import java.util.List;
import java.util.Map;

/**
 * 壁纸插件下载管理的旧名称，全部交给DownloadManager处理，自身不保存状态
 */
public final class WallpaperPluginDownloadManager
{
    private static final WallpaperPluginDownloadManager INSTANCE = new WallpaperPluginDownloadManager();

    private WallpaperPluginDownloadManager()
    {
    }

    public static WallpaperPluginDownloadManager getInstance()
    {
        DownloadManager.getInstance();
        return INSTANCE;
    }

    public static Map<String, DownloadItemInfo> getDownloadQueue()
    {
        return DownloadManager.getDownloadItems();
    }

    public static DownloadItemInfo getDownloadItemInfo()
    {
        return DownloadManager.getCurrentItem();
    }

    public static DownloadUpdateItem getDownloadUpdateItem(String packageName)
    {
        return DownloadManager.getUpdateItem(packageName);
    }

    public static void addDownloadUpdateItem(String packageName, DownloadUpdateItem updateItem)
    {
        DownloadManager.putUpdateItem(packageName, updateItem);
    }

    public static void removeAllDownloadUpateItemMap()
    {
        DownloadManager.clearUpdateItems();
    }

    public static int getThreadNum()
    {
        return DownloadManager.getRunningCount();
    }

    public static void setThreadNum(int threadNum)
    {
        DownloadManager.setRunningCount(threadNum);
    }

    public void setWallpaperHandler(Handler handler)
    {
        DownloadManager.getInstance().setCallbackHandler(handler);
    }

    public List<DownloadItemRunnable> getTaskQueue()
    {
        return DownloadManager.getInstance().getTaskQueue();
    }

    public void defineNotity()
    {
        DownloadManager.getInstance().notifyTaskQueue();
    }

    public void download(DownloadItemInfo info)
    {
        DownloadManager.getInstance().startDownload(info);
    }

    public void initDisplayApplist(DownloadUpdateItem holder, String packageName)
    {
        DownloadManager.getInstance().bindItemStatus(holder, packageName);
    }

    public void buttonClickHandler(DownloadUpdateItem holder, DownloadItemInfo info, View v)
    {
        DownloadManager.getInstance().onDownloadClick(holder, info, v);
    }
}
