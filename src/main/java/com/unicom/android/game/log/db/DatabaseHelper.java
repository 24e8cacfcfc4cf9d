/*
 * Opens the "uulog.db" SQLite file at schema version 3 and, when the file is first created, builds
 * the logdata table from Table and Column objects that render the CREATE statement. onUpgrade is
 * empty, so a version change leaves the existing table untouched.
 */
package com.unicom.android.game.log.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "uulog.db";

	public static final int VERSION = 3;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	public void addTable(Table table) {

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		initTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void initTable(SQLiteDatabase db) {
		Table logData = new Table("logdata");
		// Id is an auto-increment integer primary key, and eventKey and eventData are strings;
		// LogDB reads and writes these exact column names.
		logData.addColumn(
				new IntegerColumn("Id").setAutoIncrement(true).setPrimaryKey(
						true)).addColumn(
				new Column("eventKey", Column.Type.STRING));
		logData.addColumn(new Column("eventData", Column.Type.STRING));
		db.execSQL(logData.getCreateString());

	}

}
