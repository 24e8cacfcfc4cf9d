/*
 * Static helpers that store and read cached text through a ContentResolver at
 * CacheContentProvider.CONTENT_DATA_URI, keyed by a category and a page index. saveData inserts a
 * row stamped with the current time, getJsonStrFromCache reads the data of the newest row for a
 * key, and deleteOneDataFromCache removes the rows for a key. savePicInfo writes icon columns to
 * the same URI.
 */
package com.ixrivik.framework.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixrivik.framework.db.CacheContentProvider;

public final class CacheManager {

	private CacheManager() {
	}

	public static void deleteOneDataFromCache(Context pContext, int pCategory,
			int pageIndex) {
		// The selection is built by concatenating the two ints, with no selection arguments, and
		// it removes every row that matches both values.
		pContext.getContentResolver().delete(CacheContentProvider.CONTENT_DATA_URI,
				"category" + "=" + pCategory + " and "
						+ "pageindex" + "=" + pageIndex, null);
	}

	public static void saveData(Context pContext, int pCategory, int pageIndex,
			String pContent) {
		ContentValues values = new ContentValues();
		values.put("category", pCategory);
		values.put("data", pContent);
		values.put("pageindex", pageIndex);
		values.put("timestamp", System.currentTimeMillis());
		pContext.getContentResolver().insert(CacheContentProvider.CONTENT_DATA_URI,
				values);
	}

	public static void savePicInfo(Context pContext, String iconUrl,
			String picPath) {
		ContentValues values = new ContentValues();
		values.put("appid", "");
		values.put("iconpath", picPath);
		values.put("iconurl", iconUrl);
		values.put("timestamp", System.currentTimeMillis());
		pContext.getContentResolver().insert(CacheContentProvider.CONTENT_DATA_URI,
				values);
	}

	public static String getJsonStrFromCache(Context pCtx, int pCategory, int pIndex) {
		String retJsonStr = "";

		Cursor cursor = null;
		try {
			cursor = pCtx.getContentResolver().query(CacheContentProvider.CONTENT_DATA_URI,
					new String[] { "data" }, "category" + "=" + pCategory
							+ " and pageindex" + "=" + pIndex, null, "timestamp desc");
			// Because of "timestamp desc", the first row is the most recent save. When no row
			// matches, the initial empty string is returned rather than null.
			if (cursor != null && cursor.moveToFirst()) {
				retJsonStr = cursor.getString(0);
			}

		} finally {
			// The close happens in finally, so the cursor is released even if reading it throws.
			if (cursor != null) {
				cursor.close();
			}
		}

		return retJsonStr;
	}
}
