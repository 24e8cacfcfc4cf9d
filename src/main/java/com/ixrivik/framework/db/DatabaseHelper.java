package com.ixrivik.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * <p>cachecontentProvider 的辅助类，用于管理ContentProvider的创建即升级
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Statements that onCreate runs in array order. A null or empty array creates no tables.
	 */
	private String[] tableSql;
	private String[] dropTables;

	public DatabaseHelper(Context context, String name, int version,
			String[] tableSql) {
		super(context, name, null, version);
		this.tableSql = tableSql;
	}

	public DatabaseHelper(Context context, String name, int version,
			String[] tableSql, String[] dropTables) {
		super(context, name, null, version);
		this.tableSql = tableSql;
		this.dropTables = dropTables;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (tableSql != null && tableSql.length > 0) {
			for (int i = 0; i < tableSql.length; i++) {
				db.execSQL(tableSql[i]);
			}
		}
	}

	/**
	 * The cache providers share one file, and onCreate runs only for the one that opens it first:
	 * each provider's tables (CREATE TABLE IF NOT EXISTS) are made when it opens the file.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		if (!db.isReadOnly()) {
			onCreate(db);
		}
	}

	/**
	 * Tables are dropped and recreated only when dropTables was given. With the shorter
	 * constructor it stays null, so a version bump leaves existing tables and data unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (dropTables != null && dropTables.length > 0) {
			for (int i = 0; i < dropTables.length; i++) {
				db.execSQL("DROP TABLE IF EXISTS " + dropTables[i]);
			}
			onCreate(db);
		}
	}

}
