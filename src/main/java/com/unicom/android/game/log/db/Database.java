/*
 * Wraps one writable SQLite database opened through DatabaseHelper and forwards table-name-based
 * queries, inserts, updates and deletes to it. The constructor opens the connection at once, so an
 * instance holds it open until close() is called.
 */
package com.unicom.android.game.log.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Database {

	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper = null;
	private Context mContext;

	public Database(Context context) {
		mContext = context;
		if (mDbHelper == null)
			mDbHelper = new DatabaseHelper(mContext);
		// getWritableDatabase creates the file and runs DatabaseHelper.onCreate on first use; any
		// failure is thrown out of the constructor, where LogDB catches it.
		mDb = mDbHelper.getWritableDatabase();
	}

	public void close() {
		try {
			if (mDb.isOpen()) {
				mDb.close();
			}
			// Only the helper reference is dropped; mDb keeps pointing at the closed database.
			mDbHelper = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Cursor query(String tableName, String columnKey, String columnValue,
			String orderby) {
		// Only the value is bound as an argument; columnKey is pasted into the selection text as
		// given, and null columns selects every column.
		return mDb.query(tableName, null, " " + columnKey + "=? ",
				new String[] { columnValue }, null, null, orderby);
	}

	public Cursor query(String tableName, String columnKey, String columnValue) {
		return mDb.query(tableName, null, " " + columnKey + "=? ",
				new String[] { columnValue }, null, null, null);
	}

	public Cursor query(String tableName, String orderby, int start, int count) {
		// The limit string takes SQLite's "offset,count" form, so start 20 and count 10 return
		// rows 21 to 30 in orderby order.
		return mDb.query(tableName, null, null, null, null, null, orderby,
				" " + start + " ," + count);
	}

	public Cursor query(String tableName) {
		return mDb.query(tableName, null, null, null, null, null, null);
	}

	public Cursor rawQuery(String sql, String[] cloumnkey) {
		return mDb.rawQuery(sql, cloumnkey);
	}

	public Cursor query(String tableName, String[] columns, String whereClause,
			String[] whereArgs) {
		return mDb.query(tableName, columns, whereClause, whereArgs, null,
				null, null);
	}

	public long insert(String tableName, ContentValues values) {
		return mDb.insert(tableName, null, values);
	}

	public long update(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		return mDb.update(tableName, values, whereClause, whereArgs);
	}

	public void delete(String tableName, String whereClause, String[] whereArgs) {
		// The number of deleted rows that SQLiteDatabase returns is discarded.
		mDb.delete(tableName, whereClause, whereArgs);

	}

	public void clearTable(String tableName) {
		// A null where clause makes SQLite delete every row in the table.
		mDb.delete(tableName, null, null);
	}
}
