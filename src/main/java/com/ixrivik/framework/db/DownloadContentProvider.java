/*
 * Stores download records in a downloadcaches table kept in the same dataCache.db file as the
 * cache provider, opening it through DatabaseHelper with that provider's file name and version. No
 * UriMatcher is used: every method works on the whole table whatever URI it receives, so the URI
 * only decides which observers are notified and, on insert, the base of the returned row URI.
 * Callers narrow reads and writes with their own selection. Because DatabaseHelper reruns its
 * CREATE statements on each writable open, this table appears even when the cache provider created
 * the file first.
 */
package com.ixrivik.framework.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 缓存下载数据 那些没有下载完的信息
 *         
 * 
 */
public class DownloadContentProvider extends ContentProvider {

	/** 数据表keyID **/
	public static final String CACHE_TABLE_KEY = "id";

	/** 数据表name **/
	public static final String TABLE_NAME = "downloadcaches";
	
	/** 数据列 **/
	public static final String DATA_CACHE_TABLE_PACAKAGE_NAME = "packageName";
	/**
	 * Columns besides the key: packageName and downloadInfo are TEXT, and style is INTEGER.
	 */
	public static final String DATA_CACHE_TABLE_DATA = "downloadInfo";
	public static final String DATA_CACHE_TABLE_STYLE = "style";
	
	private static final String AUTHORITY = "com.ixrivik.wobrowser.framework.cache";

	/**
	 * Has no path segment; since no method inspects the URI, any URI routed to this provider
	 * reaches the one table.
	 */
	public static final Uri CONTENT_DATA_URI = Uri.parse("content://"
			+ AUTHORITY + "." + TABLE_NAME);

	/**
	 * Identity map limiting query projections to these four columns, including the key id.
	 */
	private static final Map<String, String> DATA_COLUM_MAP;

	private DatabaseHelper dbHelper;
	static {

		DATA_COLUM_MAP = new HashMap<String, String>();

		DATA_COLUM_MAP.put(CACHE_TABLE_KEY, CACHE_TABLE_KEY);// id
		DATA_COLUM_MAP.put(DATA_CACHE_TABLE_DATA, DATA_CACHE_TABLE_DATA);// downloadinfo
		DATA_COLUM_MAP.put(DATA_CACHE_TABLE_PACAKAGE_NAME , DATA_CACHE_TABLE_PACAKAGE_NAME );// packageName
		DATA_COLUM_MAP.put(DATA_CACHE_TABLE_STYLE, DATA_CACHE_TABLE_STYLE);// style
	}

	/**
	 * A null selection deletes every row, and observers of the passed URI are notified even when
	 * nothing was removed.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int count = db.delete(TABLE_NAME, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;

	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Copies the values, or starts empty on null. The returned URI is the passed one with the
		// new id appended, or null when db.insert reports -1.
		ContentValues value;
		if (values == null) {
			value = new ContentValues();
		} else {
			value = new ContentValues(values);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert(TABLE_NAME, null, value);
		if (rowId > 0) {
			Uri insertedUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(insertedUri, null);
			return insertedUri;
		}
		return null;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int iRetCnt = 0;
		ContentValues contentValues;
		ArrayList<Long> rowIdArrayList = new ArrayList<Long>();
		long rowId;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// All rows go into one transaction, and a row whose insert returns -1 is skipped without
		// aborting. For example, with three values where the second fails, two rows commit and 2
		// is returned. A null array throws inside the try, and the finally ends the transaction
		// without success, which rolls it back.
		db.beginTransaction();

		try {
			for (int i = 0; i < values.length; i++) {
				contentValues = values[i];
				rowId = db.insert(TABLE_NAME, null, contentValues);
				if (rowId > 0) {
					rowIdArrayList.add(Long.valueOf(rowId));
				}
			}
			db.setTransactionSuccessful();
			iRetCnt = rowIdArrayList.size();
			// Insert成功的进行通知,否则不处理
			for (int i = 0; i < iRetCnt; i++) {
				// One notification per stored row, sent before the finally's endTransaction
				// commits.
				Uri insertedUri = ContentUris.withAppendedId(uri, rowIdArrayList.get(i).longValue());
				getContext().getContentResolver().notifyChange(insertedUri, null);
			}
		} finally {
			db.endTransaction();
		}
		return iRetCnt;
	}

	@Override
	public boolean onCreate() {
		 // Only builds the DDL and the helper. Because id is an autoincrement key, ids of deleted
		 // rows are not reused.
		 StringBuffer strSQL = new StringBuffer();
	        strSQL.append("CREATE TABLE IF NOT EXISTS ");
	        strSQL.append(DownloadContentProvider.TABLE_NAME);
	        strSQL.append("(");
	        strSQL.append(DownloadContentProvider.CACHE_TABLE_KEY);
	        strSQL.append(" INTEGER primary key autoincrement,");
	        strSQL.append(DownloadContentProvider.DATA_CACHE_TABLE_STYLE);
	        strSQL.append(" INTEGER,");
	        strSQL.append(DownloadContentProvider.DATA_CACHE_TABLE_PACAKAGE_NAME);
	        strSQL.append(" TEXT,");	        
	        strSQL.append(DownloadContentProvider.DATA_CACHE_TABLE_DATA);
	        strSQL.append(" TEXT");
	        strSQL.append(")");
	        // Borrows the cache provider's file name and version, so both providers share
	        // dataCache.db.
	        dbHelper = new DatabaseHelper(getContext(), CacheContentProvider.CACHE_DB_NAME, CacheContentProvider.CACHE_DB_VERSION, new String[] {strSQL.toString()});		        
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy;
		
		qb.setTables(TABLE_NAME);
		if (TextUtils.isEmpty(sortOrder)) {
			// The default order is ascending by key, which with autoincrement is insert order.
			orderBy = "id ASC";
		} else {
			orderBy = sortOrder;
		}
		
		qb.setProjectionMap(DATA_COLUM_MAP);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);
		// Registers the cursor for change announcements on the passed URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A null selection updates every row; the passed URI is notified regardless of count.
		int count = db.update(TABLE_NAME, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
