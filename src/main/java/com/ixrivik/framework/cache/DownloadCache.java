/*
 * Persists download entries as rows in a content provider. Each row holds the package name, the
 * item serialized to a JSON string, and an integer style that separates the active queue, the
 * history and the flow history. Save methods build ContentValues and insert one row or a batch.
 * Read methods query one style, parse each downloadInfo string back into a DownloadItemInfo
 * through JsonUtil, and return a list or a map keyed by package name. Reading the active queue can
 * also delete rows whose file is gone, so a read may change the store.
 */
package com.ixrivik.framework.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.db.DownloadContentProvider;
import com.ixrivik.framework.parse.JsonUtil;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadCache {
    /**
     * 下载列表存储格式标记
     */
    public static final int DOWNLOAD_QUEUE = 0;
    /**
     * Style values written to the style column. Every query filters on one of them, so a row saved
     * under one style is only returned by reads of that same style.
     */
    public static final int DOWNLOAD_HISTORY_QUEUE = 1;
    public static final int DOWNLOAD_FLOW_HISTORY_QUEUE = 2;
    /**
     * Not a stored style: only deleteDownloadItem treats it specially, where together with a null
     * package name it removes every row regardless of style.
     */
    public static final int DOWNLOAD_DELETE_ALL = -1;

    private DownloadCache() {

    }

    /**
     * 保存下载列表
     * 
     * @param context
     * @param DownloadMap
     * @param style
     */
    public static void saveDownloadList(Context context, Map<String, DownloadItemInfo> DownloadMap, int style) {
        // The array is sized to the map and filled in iteration order. An empty map yields an
        // empty array, and bulkInsert is still called. Each row takes its packageName from the
        // item itself, not from the map key.
        int downloadSize = DownloadMap.size();
        ContentValues[] cvs = new ContentValues[downloadSize];
        Iterator<Map.Entry<String, DownloadItemInfo>> iter = DownloadMap.entrySet().iterator();
        int i = 0;
        while (iter.hasNext()) {
            Map.Entry<String, DownloadItemInfo> entry = iter.next();
            ContentValues cv = new ContentValues();
            cv.put("packageName", entry.getValue().getPackageName());
            cv.put("downloadInfo", entry.getValue().toJSONObjectString());
            cv.put("style", style);
            cvs[i] = cv;
            i++;
        }

        // One bulkInsert call writes the whole batch; no existing rows are deleted first here.
        context.getContentResolver()
            .bulkInsert(DownloadContentProvider.CONTENT_DATA_URI, cvs);
    }

    /**
     * 保存下载列表
     * 
     * @param context
     * @param downloadList
     * @param style
     */
    public static void saveDownloadList(Context context, ArrayList<DownloadItemInfo> downloadList, int style) {
        int downloadSize = downloadList.size();
        ContentValues[] cvs = new ContentValues[downloadSize];

        // Same row layout as the map overload. Index i both reads the list and fills the array, so
        // list order becomes the order of the batch.
        for (int i = 0; i < downloadList.size(); ++i) {
            ContentValues cv = new ContentValues();
            cv.put("packageName", downloadList.get(i).getPackageName());
            cv.put("downloadInfo", downloadList.get(i).toJSONObjectString());
            cv.put("style", style);
            cvs[i] = cv;
        }

        context.getContentResolver()
            .bulkInsert(DownloadContentProvider.CONTENT_DATA_URI, cvs);
    }

    /**
     * 保存单个下载项
     * 
     * @param context
     * @param data
     * @param style
     */
    public static void saveDownloadItem(Context context, DownloadItemInfo data, int style) {
        ContentValues cv = new ContentValues();
        cv.put("packageName", data.getPackageName());
        cv.put("downloadInfo", data.toJSONObjectString());
        cv.put("style", style);
        // Single-row insert; nothing for this package or style is removed beforehand.
        context.getContentResolver()
            .insert(DownloadContentProvider.CONTENT_DATA_URI, cv);
    }

    /**
     * 获取下载列表
     * 
     * @param context
     * @param style
     * @return
     */
    public static Map<String, DownloadItemInfo> getDownloadList(Context context, int style) {
        // Keyed by package name: if several rows of this style share a package, the later row in
        // cursor order replaces the earlier one, and no sort order is requested here.
        Map<String, DownloadItemInfo> DownloadMap = new HashMap<String, DownloadItemInfo>();
        Cursor cursor = null;
        int ownloadInfoIndex;
        String DownloadStr;
        DownloadItemInfo info;
        try {
            cursor = context.getContentResolver()
                .query(DownloadContentProvider.CONTENT_DATA_URI, new String[] { "downloadInfo" }, "style=" + style, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ownloadInfoIndex = cursor.getColumnIndex("downloadInfo");
                    DownloadStr = cursor.getString(ownloadInfoIndex);
                    try {
                        // Each row is parsed on its own. A malformed JSON string is logged and
                        // skipped, and a null result from parseObject is dropped, so one bad row
                        // never aborts the read.
                        info = JsonUtil.parseObject(new JSONObject(DownloadStr), DownloadItemInfo.class, FrameworkUtils.getMethodMap(DownloadItemInfo.class), null);
                        if (info != null) {
                            // Only the active queue is filtered: items flagged for auto-download
                            // are kept as they are, while other items are kept only if their file
                            // still exists on disk.
                            if (style == DOWNLOAD_QUEUE) {
                                if (info.getWifi3GIsAutoDownload()) {
                                    DownloadMap.put(info.getPackageName(), info);
                                } else {
                                    // 下载文件已不存在时移除该记录
                                    File of = new File(info.getFilePath());
                                    // getFilePath must not be null here, since constructing a File
                                    // from a null path throws NullPointerException.
                                    if (of.exists()) {
                                        DownloadMap.put(info.getPackageName(), info);
                                    } else {
                                        // The stale row is deleted while the cursor is still open.
                                        // Without this null check, a null package name would make
                                        // deleteDownloadItem wipe the whole queue style.
                                        if (info.getPackageName() != null) {
                                            DownloadCache.deleteDownloadItem(context, info.getPackageName(), DOWNLOAD_QUEUE);
                                        }
                                    }
                                }
                            } else {
                                // Other styles are returned without any file check.
                                DownloadMap.put(info.getPackageName(), info);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The cursor advances in every branch, including after a parse failure;
                    // otherwise the loop would never reach isAfterLast.
                    cursor.moveToNext();
                }
            }
        } finally {
            // Closing in finally releases the cursor even if parsing or the nested delete throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return DownloadMap;
    }

    /**
     * 获取下载历史列表
     * 
     * @param context
     * @return
     */
    public static ArrayList<DownloadItemInfo> getDownloadHistoryList(Context context) {
        // Returns history rows sorted by id descending. Every parsed row is kept, so a package
        // name can appear more than once.
        ArrayList<DownloadItemInfo> downloadList = new ArrayList<DownloadItemInfo>();
        Cursor cursor = null;
        int ownloadInfoIndex;
        String DownloadStr;
        DownloadItemInfo info;
        try {
            cursor = context.getContentResolver()
                .query(DownloadContentProvider.CONTENT_DATA_URI, new String[] { "downloadInfo" }, "style=" + DOWNLOAD_HISTORY_QUEUE, null, "id desc");
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ownloadInfoIndex = cursor.getColumnIndex("downloadInfo");
                    DownloadStr = cursor.getString(ownloadInfoIndex);
                    try {
                        info = JsonUtil.parseObject(new JSONObject(DownloadStr), DownloadItemInfo.class, FrameworkUtils.getMethodMap(DownloadItemInfo.class), null);
                        if (info != null) {
                            downloadList.add(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadList;
    }

    /**
     * 获取下载历史列表
     * 
     * @param context
     * @return
     */
    public static HashMap<String, DownloadItemInfo> getDownloadHistoryMap(Context context) {
        // Same query and order as getDownloadHistoryList, but collapsed by package name. With rows
        // id 5 and id 3 for one package, id 5 is put first and id 3 overwrites it, so the map
        // holds the lower-id entry.
        HashMap<String, DownloadItemInfo> DownloadMap = new HashMap<String, DownloadItemInfo>();
        Cursor cursor = null;
        int ownloadInfoIndex;
        String DownloadStr;
        DownloadItemInfo info;
        try {
            cursor = context.getContentResolver()
                .query(DownloadContentProvider.CONTENT_DATA_URI, new String[] { "downloadInfo" }, "style=" + DOWNLOAD_HISTORY_QUEUE, null, "id desc");
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ownloadInfoIndex = cursor.getColumnIndex("downloadInfo");
                    DownloadStr = cursor.getString(ownloadInfoIndex);
                    try {
                        info = JsonUtil.parseObject(new JSONObject(DownloadStr), DownloadItemInfo.class, FrameworkUtils.getMethodMap(DownloadItemInfo.class), null);
                        if (info != null) {
                            DownloadMap.put(info.getPackageName(), info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return DownloadMap;
    }

    /**
     * 获取流量下载历史列表
     * 
     * @param context
     * @return
     */
    public static ArrayList<DownloadItemInfo> getFlowHistoryList(Context context) {
        // Flow history is sorted by id ascending, the reverse of the download history reads.
        ArrayList<DownloadItemInfo> downloadList = new ArrayList<DownloadItemInfo>();
        Cursor cursor = null;
        int ownloadInfoIndex;
        String DownloadStr;
        DownloadItemInfo info;
        try {
            cursor = context.getContentResolver()
                .query(DownloadContentProvider.CONTENT_DATA_URI, new String[] { "downloadInfo" }, "style=" + DOWNLOAD_FLOW_HISTORY_QUEUE, null, "id asc");
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ownloadInfoIndex = cursor.getColumnIndex("downloadInfo");
                    DownloadStr = cursor.getString(ownloadInfoIndex);
                    try {
                        info = JsonUtil.parseObject(new JSONObject(DownloadStr), DownloadItemInfo.class, FrameworkUtils.getMethodMap(DownloadItemInfo.class), null);
                        if (info != null) {
                            downloadList.add(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadList;
    }

    /**
     * 获取流量下载历史列表
     * 
     * @param context
     * @return
     */
    public static HashMap<String, DownloadItemInfo> getFlowHistoryMap(Context context) {
        // Ascending order means a later put has a higher id. For example, rows id 2 then id 7 for
        // one package leave the id 7 entry in the map.
        HashMap<String, DownloadItemInfo> DownloadMap = new HashMap<String, DownloadItemInfo>();
        Cursor cursor = null;
        int ownloadInfoIndex;
        String DownloadStr;
        DownloadItemInfo info;
        try {
            cursor = context.getContentResolver()
                .query(DownloadContentProvider.CONTENT_DATA_URI, new String[] { "downloadInfo" }, "style=" + DOWNLOAD_FLOW_HISTORY_QUEUE, null, "id asc");
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ownloadInfoIndex = cursor.getColumnIndex("downloadInfo");
                    DownloadStr = cursor.getString(ownloadInfoIndex);
                    try {
                        info = JsonUtil.parseObject(new JSONObject(DownloadStr), DownloadItemInfo.class, FrameworkUtils.getMethodMap(DownloadItemInfo.class), null);
                        if (info != null) {
                            DownloadMap.put(info.getPackageName(), info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return DownloadMap;
    }

    /**
     * Alias for getDownloadList, so it keeps the same file check and deletions for DOWNLOAD_QUEUE.
     */
    public static Map<String, DownloadItemInfo> loadItems(Context context, int style) {
        return getDownloadList(context, style);
    }

    /**
     * Alias for getDownloadHistoryList; flow history has no such alias.
     */
    public static ArrayList<DownloadItemInfo> loadHistory(Context context) {
        return getDownloadHistoryList(context);
    }

    /**
     * 记录点击：先删除旧记录，再由recordItemClick保存带点击标记的下载项
     */
    public static void recordClick(Context context, String packageName, int style) {
        // A null packageName makes this clear the whole style, or the whole table when style is
        // DOWNLOAD_DELETE_ALL, because the arguments go straight to deleteDownloadItem.
        deleteDownloadItem(context, packageName, style);
    }

    /**
     * Only inserts a new row and removes nothing.
     */
    public static void recordItemClick(Context context, DownloadItemInfo data, int style) {
        saveDownloadItem(context, data, style);
    }

    /**
     * Picks the selection from the arguments. A package with a style deletes that package's rows
     * in one style, with the package passed as a bound argument. A null package deletes the whole
     * style, and a null package with DOWNLOAD_DELETE_ALL deletes every row. A non-null package
     * with DOWNLOAD_DELETE_ALL matches no branch and deletes nothing.
     */
    public static void deleteDownloadItem(Context context, String packageName, int style) {
        if (packageName != null && DOWNLOAD_DELETE_ALL != style) {
            context.getContentResolver()
                .delete(DownloadContentProvider.CONTENT_DATA_URI, "packageName=? and style=" + style, new String[] { packageName });
        } else if (packageName == null && DOWNLOAD_DELETE_ALL != style) {
            context.getContentResolver()
                .delete(DownloadContentProvider.CONTENT_DATA_URI, "style=" + style, null);
        } else if (packageName == null && DOWNLOAD_DELETE_ALL == style) {
            context.getContentResolver()
                .delete(DownloadContentProvider.CONTENT_DATA_URI, null, null);
        }
    }
}
