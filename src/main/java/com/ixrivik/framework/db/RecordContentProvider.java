/*
 * Keeps rows of package name, version code and time in a recordcaches table inside its own
 * appRecord database, opened through RecordDatabaseHelper. It matches no URIs: each method acts on
 * the whole table and uses the given URI only for notifications and to build inserted-row URIs.
 * RecordDatabaseHelper runs the CREATE statement only when the file is first created, so a later
 * change to the columns built in onCreate does not reach an existing file. Since no drop list is
 * passed, raising the version alone recreates nothing.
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
 * 负责记录应用安装卸载信息
 *         
 * 
 */
public class RecordContentProvider extends ContentProvider {

	/** 数据表keyID **/
	public static final String CACHE_TABLE_KEY = "id";

	/** 数据表name **/
	public static final String TABLE_NAME = "recordcaches";
	
	/** 数据列 **/
	public static final String DATA_CACHE_TABLE_PACKAGENAME = "packageName";
	
	/**
	 * versionCode and time are stored as TEXT, so sorting on them compares strings; for example,
	 * version 10 sorts before 9.
	 */
	public static final String DATA_CACHE_TABLE_VERSIONCODE = "versionCode";
	public static final String DATA_CACHE_TABLE_TIME = "time";
	
	
	/** 数据库的名称 **/
	private static final String CACHE_DB_NAME = "appRecord";

	/** 数据库的版本号 **/
	private static final int CACHE_DB_VERSION = 1;
	
	
	/**
	 * The same authority string as the other two providers.
	 */
	private static final String AUTHORITY = "com.ixrivik.wobrowser.framework.cache";

	/**
	 * Authority plus a dot and the table name, with no path; the URI is never used to choose the
	 * table.
	 */
	public static final Uri CONTENT_DATA_URI = Uri.parse("content://"
			+ AUTHORITY + "." + TABLE_NAME);

	/**
	 * Identity map limiting query projections to these four columns, including the key id.
	 */
	private static final Map<String, String> DATA_COLUM_MAP;

	/**
	 * A separate helper type and file, so this table never lives in dataCache.db.
	 */
	private RecordDatabaseHelper dbHelper;
	static {

		DATA_COLUM_MAP = new HashMap<String, String>();

		DATA_COLUM_MAP.put(CACHE_TABLE_KEY, CACHE_TABLE_KEY);// id
		DATA_COLUM_MAP.put(DATA_CACHE_TABLE_TIME, DATA_CACHE_TABLE_TIME);// time
		DATA_COLUM_MAP.put(DATA_CACHE_TABLE_VERSIONCODE, DATA_CACHE_TABLE_VERSIONCODE);// version
		DATA_COLUM_MAP.put(DATA_CACHE_TABLE_PACKAGENAME , DATA_CACHE_TABLE_PACKAGENAME );// packageName
		
	}

	/**
	 * A null selection deletes every row; the passed URI is notified whether or not any rows went.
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
		// Copies the values, or starts empty on null. A positive row id is appended to the URI,
		// announced and returned; -1 from db.insert returns null.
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
		// One transaction for the whole batch; failed rows are skipped and left out of the
		// returned count. A null array throws and rolls back through the finally.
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
				// Each stored row is announced before endTransaction commits the batch.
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
		 // id is an autoincrement key, and packageName, versionCode and time are TEXT.
		 StringBuffer strSQL = new StringBuffer();
	        strSQL.append("CREATE TABLE IF NOT EXISTS ");
	        strSQL.append(RecordContentProvider.TABLE_NAME);
	        strSQL.append("(");
	        strSQL.append(RecordContentProvider.CACHE_TABLE_KEY);
	        strSQL.append(" INTEGER primary key autoincrement,");
	        strSQL.append(RecordContentProvider.DATA_CACHE_TABLE_PACKAGENAME);
	        strSQL.append(" TEXT,");	        
	        strSQL.append(RecordContentProvider.DATA_CACHE_TABLE_VERSIONCODE);
	        strSQL.append(" TEXT,");
	        strSQL.append(RecordContentProvider.DATA_CACHE_TABLE_TIME);
	        strSQL.append(" TEXT");
	        strSQL.append(")");
	        // The four-argument constructor leaves the drop list null, so onUpgrade does nothing
	        // for this provider.
	        dbHelper = new RecordDatabaseHelper(getContext(), CACHE_DB_NAME, CACHE_DB_VERSION, new String[] {strSQL.toString()});		        
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy;
		
		qb.setTables(TABLE_NAME);
		// Defaults to ascending key order when sortOrder is null or empty.
		if (TextUtils.isEmpty(sortOrder)) {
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
		// A null selection updates every row, and the passed URI is notified regardless of count.
		int count = db.update(TABLE_NAME, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
