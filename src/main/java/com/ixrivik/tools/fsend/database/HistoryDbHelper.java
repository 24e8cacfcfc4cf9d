/*
 * Creates the HistoryRecord table when the database file is first made. It has an autoincrement
 * id, which HistoryDao sorts by, and the columns that HistoryDao's mapping reads and writes.
 */
package com.ixrivik.tools.fsend.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDbHelper extends SQLiteOpenHelper {
	/**
	 * Must equal the table name that HistoryDao uses in its queries.
	 */
	private static final String	tableName			= "HistoryRecord";	

	public HistoryDbHelper(Context context, String name, int version) {
		// A null cursor factory gives SQLite's default cursors; the version passed by HistoryDao
		// decides whether onUpgrade runs.
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("CREATE TABLE IF NOT EXISTS ");
		strSQL.append(tableName);
		strSQL.append("(");
		strSQL.append("id INTEGER primary key autoincrement");
		strSQL.append(",sender TEXT");
		strSQL.append(",receiver TEXT");
		strSQL.append(",sendericonId INTEGER");
		strSQL.append(",appname TEXT");
		strSQL.append(",appsize LONG");
		strSQL.append(",appPath TEXT");
		strSQL.append(",appPackagename TEXT");
		strSQL.append(",appReceivePath TEXT");
		strSQL.append(",historyId TEXT");
		strSQL.append(",bISend INTEGER");
		strSQL.append(",bSendOK INTEGER");
		strSQL.append(",dfString TEXT");
		strSQL.append(",dfString1 TEXT");
		strSQL.append(",dfInt INTEGER");
		strSQL.append(",dfInt1 INTEGER");
		strSQL.append(")");
		try {
			// IF NOT EXISTS lets this statement run without error when the table already exists;
			// any SQLException is only printed.
			db.execSQL(strSQL.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
