/*
 * Stores video watch entries in a content provider. Each row holds the video id, the item
 * serialized to JSON, and a timestamp string. Saving inserts one row, reading parses every row's
 * watcherInfo back into VideoWatchItemInfo in descending timestamp order, and deletion removes all
 * rows for one video id.
 */
package com.ixrivik.framework.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.db.VideoWatchContentProvider;
import com.ixrivik.framework.parse.JsonUtil;
import com.ixrivik.wobrowser.bean.VideoWatchItemInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoWatchCache {
    private VideoWatchCache() {

    }

    /**
     * 保存观看记录
     * 
     * @param context
     * @param data
     * @param time
     */
    public static void saveWatcherItem(Context context, VideoWatchItemInfo data, String time) {
        // Nothing is removed before the insert, so each call adds a row.
        ContentValues cv = new ContentValues();
        cv.put("videoId", data.getVid());
        cv.put("watcherInfo", data.toJSONObjectString());
        cv.put("timestamp", time);
        context.getContentResolver()
            .insert(VideoWatchContentProvider.CONTENT_DATA_URI, cv);
    }

    /**
     * 获取观看历史列表
     * 
     * @param context
     * @return
     */
    public static ArrayList<VideoWatchItemInfo> getWatcherHistoryList(Context context) {
        ArrayList<VideoWatchItemInfo> watcherList = new ArrayList<VideoWatchItemInfo>();
        Cursor cursor = null;
        int watcherInfoIndex;
        String watcherStr;
        VideoWatchItemInfo info;
        try {
            cursor = context.getContentResolver()
                .query(VideoWatchContentProvider.CONTENT_DATA_URI, null, null, null, "timestamp desc");
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    watcherInfoIndex = cursor.getColumnIndex("watcherInfo");
                    watcherStr = cursor.getString(watcherInfoIndex);
                    try {
                        // A row with malformed JSON is logged and skipped, and a null parse result
                        // is dropped, so the remaining rows still load.
                        info = JsonUtil.parseObject(new JSONObject(watcherStr), VideoWatchItemInfo.class, FrameworkUtils.getMethodMap(VideoWatchItemInfo.class), null);
                        if (info != null) {
                            watcherList.add(info);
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
        return watcherList;
    }

    /**
     * 删除观看记录
     * 
     * @param context
     * @param vid
     */
    public static void deleteDownloadItem(Context context, String vid) {
        // String.valueOf turns a null vid into the text "null", so the call matches rows with that
        // literal id instead of binding a null argument. Every row with the given id is removed.
        context.getContentResolver()
            .delete(VideoWatchContentProvider.CONTENT_DATA_URI, "videoId=?", new String[] { String.valueOf(vid) });
    }
}
