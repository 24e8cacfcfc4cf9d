/*
 * Keeps a flat log of package records in a content provider and hands it out as one JSON array
 * string. saveWatcherItem inserts one row per call, getAllRecordInfo reads every row in provider
 * order, and deleteDownloadItem empties the table.
 */
package com.ixrivik.framework.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixrivik.framework.db.RecordContentProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecordCache {
    private RecordCache() {

    }

    /**
     * 保存记录
     * 
     * @param context
     * @param pkName
     * @param versionCode
     * @param time
     */
    public static void saveWatcherItem(Context context, String pkName, String versionCode, String time) {
        // All three values are stored as given; nothing is checked or deduplicated.
        ContentValues cv = new ContentValues();
        cv.put("packageName", pkName);
        cv.put("versionCode", versionCode);
        cv.put("time", time);
        context.getContentResolver()
            .insert(RecordContentProvider.CONTENT_DATA_URI, cv);
    }

    /**
     * 获取全部记录信息
     * 
     * @param context
     * @return
     */
    public static String getAllRecordInfo(Context context) {
        Cursor cursor = null;
        JSONArray array;
        JSONObject jsonObj;
        array = new JSONArray();
        try {
            // No projection, selection or sort order, so every column of every row is read.
            cursor = context.getContentResolver()
                .query(RecordContentProvider.CONTENT_DATA_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    jsonObj = new JSONObject();
                    try {
                        jsonObj.put("packageName", cursor.getString(cursor.getColumnIndex("packageName")));
                        // The versionCode column is emitted under the JSON key versionName, so
                        // readers of the returned string must use that key.
                        jsonObj.put("versionName", cursor.getString(cursor.getColumnIndex("versionCode")));
                        jsonObj.put("time", cursor.getString(cursor.getColumnIndex("time")));
                        // A row that fails to build is logged and left out. An empty table yields
                        // an empty JSON array string.
                        array.put(jsonObj);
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
        return array.toString();
    }

    /**
     * 删除全部记录
     * 
     * @param context
     */
    public static void deleteDownloadItem(Context context) {
        // A null selection removes every record in the table.
        context.getContentResolver()
            .delete(RecordContentProvider.CONTENT_DATA_URI, null, null);
    }
}
