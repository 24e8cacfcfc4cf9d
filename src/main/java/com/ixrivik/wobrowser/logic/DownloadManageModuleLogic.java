/*
 * Runs the download-management screen. It fills a DownloadListAdapter with three sections: the
 * download queue from WostoreDownloadManager, up to three not-installed entries from a
 * network-wide list, and the cached download history. It notifies the adapter only when a section
 * has actually changed. initViews must run before showDownloadView or any refresh, because it
 * creates the adapter that those methods use. Network replies come back through callback, which
 * dispatches by request flag. The constructor registers a broadcast receiver that re-runs
 * showDownloadView, and unRegisterUpgradeReceiver releases it.
 */
package com.ixrivik.wobrowser.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AllTypeListResponse;
import com.ixrivik.wobrowser.bean.AppDetailResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.component.AutoLoadListView;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.ui.adapter.DownloadListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManageModuleLogic implements IAndroidQuery, AutoLoadListView.AutoLoadCallBack
{
    /**
     * Registered in the constructor and set to null once unregistered, so a repeated
     * unRegisterUpgradeReceiver call skips the unregister step.
     */
    private UpgradeAppReceiver receiver;
    
    /**
     * Hash codes of the queue and network-wide sections as they were at the last notify, so a
     * rebuilt list that hashes the same as before does not trigger notifyDataSetChanged.
     */
    private int downloadHashCode = -1;
    private int alldownloadHasheCode = -1;
    /**
     * True after a non-empty queue was pushed to the adapter, so that a later empty queue triggers
     * one more notify to clear the rows.
     */
    private boolean isDownloadListRefresh = false;
    
    private View downloadListView;
    private Context myContext;
    private AutoLoadListView downloadList;      
    private static final int UPDATE_RECOMMEND_FLAG = 0;
    private static final int UPDATE_LIST_FLAG = 1;
    /**
     * Request flag for the network-wide list; getAllDownloading sends it and callback matches it.
     */
    private static final int DOWNLOAD_ALL_DOWNLOADING_FLAG = 2;
    private DownloadListAdapter downloadListAdapter;
    /**
     * Static, so every instance shares the fetched list and later screens reuse it instead of
     * requesting it again.
     */
    private static ArrayList<AllTypeListResponse> allDownloadList = null;
    /**
     * Cap on how many not-installed entries refreshAllDownload counts into the adapter.
     */
    private static final int ALL_DOWNLOAD_COUNT = 3;
    /**
     * Channel value given to DownloadItemInfo for downloads started by handleQcodeDownload.
     */
    private static final int CHANNEL100 = 100;

    
    
    /**
     * @return the downloadListAdapter
     */
    public DownloadListAdapter getDownloadListAdapter()
    {
        return downloadListAdapter;
    }

    public DownloadManageModuleLogic(Context context)
    {
        this.myContext = context;
        // Registers on the given context; unRegisterUpgradeReceiver must later be called on this
        // same instance to release the registration.
        if (receiver == null) {
            receiver = new UpgradeAppReceiver();
            // The receiver reads the "packageName" and "isRefresh" extras from broadcasts with
            // this action.
            IntentFilter filter = new IntentFilter("wostore.download.upgrade.refresh");
            myContext.registerReceiver(receiver, filter);
        }
        
    }
       
    @Override
    public void execute()
    {
    }

    @Override
    public void callback(AbstractHttpResponse response)
    {
        // Flags come from the senders: DOWNLOAD_ALL_DOWNLOADING_FLAG from getAllDownloading and 8
        // from handleQcode; any other flag is ignored.
        switch (response.getRequestFlag())
        {
            case DOWNLOAD_ALL_DOWNLOADING_FLAG :
                handleAllDownloading(response);
                break;
            case 8 :
                handleQcodeDownload(response);
                break;
            default :
                break;
                
        }
    }
    
    private void handleQcodeDownload(AbstractHttpResponse response)
    {
        // Success requires response code 1 and an AppDetailResponse payload; anything else only
        // shows the failure toast.
        if ((response.getResponseCode() == 1)&&(response.getRetObj() instanceof AppDetailResponse))
        {
            AppDetailResponse data = (AppDetailResponse)response.getRetObj();
            Toast.makeText(myContext, R.string.qcode_down_success, Toast.LENGTH_SHORT).show();
            // The size string is parsed with Long.valueOf, so "2048" gives 2048L, while an empty
            // size gives 0.
            WostoreDownloadManager.getInstance().downloadHandler(new DownloadItemInfo(data.getAppID(), data.getName(), data.getIconURL(), data.getPackageName(), null, CHANNEL100, 0,
                TextUtils.isEmpty(data.getSize())? 0: Long.valueOf(data.getSize()).longValue()));
        }
        else{
            Toast.makeText(myContext, R.string.qcode_down_fail, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void handleAllDownloading(AbstractHttpResponse response)
    {
        // Only code 1 with a List payload replaces the shared list; other codes keep the
        // previously cached list.
        switch (response.getResponseCode())
        {
            case 1 :
                if (response.getRetObj() instanceof List<?>) {
                    if((allDownloadList!=null)&&(!allDownloadList.isEmpty()))
                    {
                        // Empties the old list object before the reference is replaced, so
                        // anything still holding that object sees it empty.
                        allDownloadList.clear();
                    }
                    // The payload becomes the shared list, and refreshAllDownload later reads its
                    // elements as AllTypeListResponse.
                    setAllDownloadList((ArrayList)response.getRetObj());
                    if((allDownloadList!=null)&&(!allDownloadList.isEmpty()))
                    {
                        // An empty reply leaves the adapter's network-wide section as it was.
                        refreshAllDownload();
                    }
                }
                break;
            default :
                break;
                
        }
    }
    
    /**
     * Walks allDownloadList in order and adds entries whose package is not in WostoreUtils.pName,
     * stopping once three are counted. For example, with five entries where the second is
     * installed, entries 1, 3 and 4 are shown and entry 5 is never examined. It needs the adapter
     * and a non-null allDownloadList.
     */
    public void refreshAllDownload()
    {
        // Starting from an empty section means the contains check below only filters duplicates
        // within allDownloadList itself, and a duplicate still counts toward the cap.
        downloadListAdapter.getAllDownloadingList().clear();
        int num = 0;
        for (AllTypeListResponse res : allDownloadList)
        {
            if(num>=ALL_DOWNLOAD_COUNT)
            {
                break;
            }
            if (!isInstalled(res.getPackageName()))
            {
                if(!downloadListAdapter.getAllDownloadingList().contains(res))
                {
                    downloadListAdapter.getAllDownloadingList().add(res);
                }
                num++;
            } else
            {
                // The section was cleared at the start, so this can only drop an equal entry that
                // was added earlier in this same pass.
                downloadListAdapter.getAllDownloadingList().remove(res);
                
            }
        }
        // The section is redrawn only when its hash differs from the one last notified.
        if(alldownloadHasheCode != downloadListAdapter.getAllDownloadingList().hashCode())
        {
            alldownloadHasheCode = downloadListAdapter.getAllDownloadingList().hashCode();
            downloadListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only downloadView is read. The list is stretched to fill its LinearLayout parent and then
     * the adapter is created; appView, wallpaperView and musicView are unused.
     */
    public void initViews(View downloadView, View appView, View wallpaperView, View musicView)
    {
        downloadListView = downloadView;
        downloadList = (AutoLoadListView) downloadListView.findViewById(R.id.downloadList);
                
        LinearLayout.LayoutParams updateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        downloadList.setLayoutParams(updateParams);
        
        setAdapter();
    }
        
    private void setAdapter()
    {
        downloadListAdapter = new DownloadListAdapter(myContext);
        downloadList.setAdapter(downloadListAdapter);
        // The manager singleton keeps this adapter. A later instance would replace it, and
        // getDonloadUpdateItemCache registers it again.
        WostoreDownloadManager.getInstance().setDownloadAdapter(downloadListAdapter);
    }
    
    /**
     * Refreshes the queue, the network-wide list and the history, in that order. An exception from
     * setDownloadQueue is only logged and does not stop the other two.
     */
    public void showDownloadView()
    {
        try
        {
            setDownloadQueue();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        getAllDownloading(); 
        setDownloadHistory();
    }
    
    /**
     * Builds the queue section in two groups. Finished application downloads (state 1, type 0)
     * whose file still exists come first, followed by every unfinished item. Finished items of
     * other types are left out.
     */
    private void setDownloadQueue() throws Exception
    {
        downloadListAdapter.getDownloadQueue().clear();
        Map<String, DownloadItemInfo> downloadQueue = WostoreDownloadManager.getDownloadQueue();
        if (!downloadQueue.isEmpty())
        {
            // The map values are copied before looping because the loop removes entries from that
            // same map, and removing while iterating the live view would throw
            // ConcurrentModificationException.
            List<DownloadItemInfo> downloadList = new ArrayList<DownloadItemInfo>(downloadQueue.values());
            List<DownloadItemInfo> tmpList = new ArrayList<DownloadItemInfo>();
            for (DownloadItemInfo info : downloadList)
            {
                if(!downloadListAdapter.getDownloadQueue().contains(info))
                {
                    // state 1: download finished
                    if (1 == info.getDownloadState())
                    {
                        // type 0: application
                        if (info.getType() == 0)
                        {
                            // A finished application whose file is gone is purged from the
                            // manager's queue and history and from DownloadCache (with both 0 and
                            // 1 as the last argument), and it is not shown.
                            if (!WostoreUtils.isFileExist(info.getFilePath()))
                            {
                                WostoreDownloadManager.getDownloadHistoryList().remove(info.getPackageName());
                                WostoreDownloadManager.getDownloadQueue().remove(info.getPackageName());
                                DownloadCache.deleteDownloadItem(MyApplication.getInstance(), info.getPackageName(), 0);
                                DownloadCache.deleteDownloadItem(MyApplication.getInstance(), info.getPackageName(), 1);
                                continue;
                            }
                            downloadListAdapter.getDownloadQueue().add(info);
                        }
                    } else
                    {
                        // Unfinished items are held back so they are appended after all finished
                        // ones.
                        tmpList.add(info);
                    }
                }
            }
            // When the entry keyed by this package name is finished, it is removed and reinserted
            // at position 0. This moves it to the top without duplicating it, and inserts it even
            // if the type or file checks above left it out.
            DownloadItemInfo wostoreInfo = WostoreDownloadManager.getDownloadQueue().get("com.ixrivik.wobrowser");
            if ((wostoreInfo != null) && (1 == wostoreInfo.getDownloadState()))
            {
                downloadListAdapter.getDownloadQueue().remove(wostoreInfo);
                downloadListAdapter.getDownloadQueue().add(0, wostoreInfo);
            }
            downloadListAdapter.getDownloadQueue().addAll(tmpList);
            
            // The adapter is notified only when the rebuilt queue hashes differently from the last
            // notified one.
            if(downloadHashCode != downloadListAdapter.getDownloadQueue().hashCode())
            {
                downloadHashCode = downloadListAdapter.getDownloadQueue().hashCode();
                downloadListAdapter.notifyDataSetChanged();
                isDownloadListRefresh = true;
            }
        }
        else if(isDownloadListRefresh)
        {
            isDownloadListRefresh = false;
            downloadListAdapter.notifyDataSetChanged();
        }
        
    }

    /**
     * Reuses the shared list when it is non-empty; otherwise it is requested, and the reply
     * reaches handleAllDownloading through callback.
     */
    private void getAllDownloading()
    {
        if((allDownloadList!=null)&&(!allDownloadList.isEmpty()))
        {
            refreshAllDownload(); 
        }
        else{
            ShareModuleLogic.requestAllTypeList(DOWNLOAD_ALL_DOWNLOADING_FLAG, 1, 1, 20, this);
        }
    }
    
    private void setDownloadHistory()
    {
        // The history section is rebuilt only when isNeedRefreshHistory reports a mismatch; each
        // cached item is added through addHistoryItem.
        if (isNeedRefreshHistory())
        {
            downloadListAdapter.getDownloadHistory().clear();
            ArrayList<DownloadItemInfo> historyList = DownloadCache.getDownloadHistoryList(myContext);
            for(DownloadItemInfo info:historyList)
            {
                downloadListAdapter.addHistoryItem(info);
            }
            downloadListAdapter.notifyDataSetChanged();
        }
        
    }
    
    /**
     * No refresh is needed only when the number of cached history entries not in the download
     * queue equals the section size, and every section item's package is a key of the cached map.
     * For example, with map {a, b} where b is still queued and the section is [a], the count is 1
     * == 1 with 1 match, so no refresh happens.
     */
    private boolean isNeedRefreshHistory()
    {
        boolean needRefresh = true;
        HashMap<String, DownloadItemInfo> his = DownloadCache.getDownloadHistoryMap(myContext);
        int hisNum = getHistoryNum(his);
        if(hisNum == downloadListAdapter.getDownloadHistory().size())
        {
            int num = 0;
            for (DownloadItemInfo info : downloadListAdapter.getDownloadHistory())
            {
                if(his.containsKey(info.getPackageName()))
                {
                    num++;
                }
            }
            if(num == hisNum)
            {
                needRefresh = false;
            }
        }
        return needRefresh;
     
    }
    
    /**
     * Counts cached history entries whose package has no entry in the manager's download queue; an
     * empty map gives 0.
     */
    public int getHistoryNum(HashMap<String, DownloadItemInfo> his)
    {
        int num = 0;
        if(!his.isEmpty())
        {
            ArrayList<DownloadItemInfo> tmpList =  new ArrayList<DownloadItemInfo>(his.values());
            for(DownloadItemInfo info:tmpList)
            {
                if(WostoreDownloadManager.getDownloadQueue().get(info.getPackageName()) == null)
                {
                    num ++;
                }
            }
        }
        return num;
    }
    
    /**
     * On a broadcast with "isRefresh" true, it looks up the package in the manager's history and
     * re-runs showDownloadView unless the adapter's history already holds that item. A missing
     * extra counts as false.
     */
    public class UpgradeAppReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String packageName = intent.getStringExtra("packageName");
            boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
            
          if(isRefresh)
          {
              DownloadItemInfo info = WostoreDownloadManager.getDownloadHistoryList().get(packageName);
              if(!downloadListAdapter.getDownloadHistory().contains(info))
              {
                  showDownloadView();
              }
          }
            
        }
        
    }
    
    /**
     * Skipping the call when receiver is null avoids unregisterReceiver, which throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void unRegisterUpgradeReceiver()
    {
        if (receiver != null)
        {
            myContext.unregisterReceiver(receiver);
        }
        receiver = null;
    }
    
    public void handleQcode(String productIndex)
    {
        // The reply comes back under flag 8, and callback routes it to handleQcodeDownload, which
        // starts the download.
        ShareModuleLogic.requestDetail(8,productIndex, "0", null, this);
    }
  
    /**
     * Registers this adapter with the manager again and returns the list view; it returns null
     * until initViews has created the adapter.
     */
    public ListView getDonloadUpdateItemCache()
    {
        if (downloadListAdapter != null)
        {
            WostoreDownloadManager.getInstance().setDownloadAdapter(downloadListAdapter);
            return downloadList;
        }
        return null;
    }
    
    /**
     * 设置全网下载列表信息
     * 
     */
    public static void setAllDownloadList(ArrayList<AllTypeListResponse> downloadData)
    {
        allDownloadList = downloadData;
    }
    
    public ArrayList<AllTypeListResponse> getAllDownloadList()
    {
        return allDownloadList;
    }
    
    private boolean isInstalled(String packageName)
    {
        // A null or empty package name counts as not installed; otherwise the result is whether
        // WostoreUtils.pName contains the name.
        return(((packageName != null) && !"".equals(packageName)) ? WostoreUtils.pName.contains(packageName): false);
    }
    
    public void recycle(){
        // Does nothing before initViews, since there is no adapter yet.
        if(downloadListAdapter != null){
            downloadListAdapter.releaseIconCache();
        }
    }
    
}
