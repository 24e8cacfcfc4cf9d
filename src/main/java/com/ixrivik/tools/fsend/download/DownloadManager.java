/*
 * Queues download requests and runs them one after another on a single background thread, each
 * through a new HttpClient for the mission's ip. doDownload appends a Mission to the shared
 * missionList and notifies it. run waits on that list, takes the head and downloads outside the
 * lock, so callers never wait for a download. finish(ip) flags the queued missions of one sender
 * so run skips them, and finish() makes the thread clear the queue and leave its loop.
 */
package com.ixrivik.tools.fsend.download;

import com.talletia.modp.flashtransfer.download.DownloadListener;
import com.talletia.modp.flashtransfer.http.HttpClient;

import java.util.Vector;

/**
 * Single worker thread that takes queued download missions one at a time, in the order they were
 * added. The thread is started once, from the private constructor, and getInstance is synchronized
 * so only one live manager exists at a time; after finish() the next call creates a new one.
 */
public class DownloadManager implements Runnable {
    private static DownloadManager downloadManager = null;
    /**
     * Shared by callers and the worker thread, and also the monitor for every wait and notify, so
     * each access goes through synchronized (missionList).
     */
    private Vector<Mission> missionList = null;
    /**
     * Written only by run. It holds a mission that is already removed from missionList, so
     * finish(ip) cannot flag it.
     */
    private Mission downloadMission = null;
    private boolean finish = false;//下载管理器是否已停止

    private DownloadManager() {

        missionList = new Vector<Mission>();
        new Thread(this).start();
    }

    /**
     * 获取单例
     */
    public static synchronized DownloadManager getInstance() {
        if (downloadManager == null) {
            downloadManager = new DownloadManager();
        }
        return downloadManager;
    }

    /**
     * 下载管理器线程
     */
    public void run() {
        while (true) {
            synchronized (missionList) {
                // The flag is read only here at the top of each round, so finish() takes effect
                // after a running download returns. Clearing the list drops whatever was still
                // queued.
                if (finish == true) {
                    finish = false;
                    missionList.clear();
                    break;
                }
                // An if rather than a loop: after a wake-up the list can still be empty, for
                // example when finish() notified. Then downloadMission stays null and the next
                // round sees the flag.
                if (missionList.size() == 0) {
                    try {
                        missionList.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                downloadMission = null;
                //每次只处理队列头的下载任务
                if (missionList.size() > 0) {
                    downloadMission = missionList.firstElement();
                    missionList.removeElementAt(0);
                }
            }
            // Cancelled missions were already removed from the queue above, so they are dropped
            // without any request being made.
            if (downloadMission != null && !downloadMission.cancel) {
                HttpClient httpclient = new HttpClient(downloadMission.ip);
                httpclient.downloadFile(downloadMission.filename, downloadMission.remoteFilepath,
                        downloadMission.historyId, downloadMission.filesize, downloadMission.downloadListener);
            }
        }
    }

    public void finish() {
        finish = true;
        synchronized (DownloadManager.class) {
            if (downloadManager == this) {
                downloadManager = null;
            }
        }
        synchronized (missionList) {
            missionList.notify();
        }
    }

    public void finish(String ip) {
        synchronized (missionList) {
            for (int i = 0; i < missionList.size(); i++) {
                Mission mission = missionList.get(i);
                if (ip.equals(mission.ip)) {
                    // 取消ip发来的任务
                    mission.cancel = true;
                }
            }
            // 唤醒可能在等待的管理器线程，已取消的任务会被跳过
            missionList.notify();
        }
    }

    /**
     * 放入下载任务
     */
    public void doDownload(String ip, String filename, String remoteFilepath, String historyId, long filesize,
                           DownloadListener downloadListener) {
        Mission mission = new Mission();
        mission.ip = ip;
        mission.filename = filename;
        mission.remoteFilepath = remoteFilepath;
        mission.historyId = historyId;
        mission.filesize = filesize;
        mission.downloadListener = downloadListener;
        synchronized (missionList) {
            missionList.addElement(mission);
            missionList.notify();
        }
    }

    private class Mission {
        private String ip;
        private String filename;
        private String remoteFilepath;
        private String historyId;
        private long filesize;
        private DownloadListener downloadListener;
        private boolean cancel;

    }

}
