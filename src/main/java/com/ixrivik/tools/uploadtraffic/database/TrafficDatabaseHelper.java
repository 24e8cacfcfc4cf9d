/*
 * Manages a single table, Traffic, with uid, name, receive and upload stored as varchar text.
 * onCreate builds it. onUpgrade drops and rebuilds it, so any version change loses all stored
 * rows. The insert, clear and query methods each open the database through the helper's
 * getWritableDatabase or getReadableDatabase and do not close it. queryTraffic hands back a cursor
 * on the first row, or null on error.
 */
package com.ixrivik.tools.uploadtraffic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TrafficDatabaseHelper extends SQLiteOpenHelper {

	// database name
	public static final String DB_NAME = "Traffic.db";

	// table name
	public static final String TABLE_TRAFFIC="Traffic";

	// ID and columns
	public static final String COLUMN_TRAFFIC_ID = "Traffic_id";

	public static final String COLUMN_PHONE = "phone";
	
	//Traffic Table
	public static final String UID="uid";
	public static final String NAME="name";	
	public static final String RECEIVE="receive";
	public static final String UPLOAD="upload";

	private static final String VARCHAR_TYPE = " varchar,";

	public TrafficDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String strSQL = "CREATE TABLE IF NOT EXISTS " + TABLE_TRAFFIC + "(" + COLUMN_TRAFFIC_ID + " INTEGER primary key " + "," + UID + VARCHAR_TYPE + NAME + VARCHAR_TYPE+ RECEIVE + VARCHAR_TYPE+ UPLOAD  + " varchar)";
		db.execSQL(strSQL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRAFFIC);
		onCreate(db);
	}
	
	
	/**
	 * insert Traffic record into Database
	 */
	public long insertTraffic(String uid, String name, String receive, String upload) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(UID, uid);
		cv.put(NAME, name);
		cv.put(RECEIVE, receive);
		cv.put(UPLOAD, upload);
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		long row = db.insert(TABLE_TRAFFIC, null, cv);
		return row;
	}

	/**
	 * clear Traffic table in database, and reset the next inserted item id;
	 */
	public void clearTraffic() {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = COLUMN_TRAFFIC_ID + ">?";
		String[] whereValue= { Long.toString(0) };
		// Removes every row with a positive Traffic_id; with no AUTOINCREMENT, the next insert
		// into the empty table gets id 1.
		db.delete(TABLE_TRAFFIC, where, whereValue);
	}

	/**
	 * query Traffic records from Database
	 */
	public Cursor queryTraffic() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = null;
		try {
			c = db.query(TABLE_TRAFFIC, null, null, null, null, null,
					COLUMN_TRAFFIC_ID);
			if (c != null)
				c.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return c;
	}
	
	public String formatCurrentTime() {
		// Gives zero-padded month-day and 24-hour time, with no year or seconds, in the device's
		// default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		Date currentTime = new java.util.Date();

		String timeStr = formatter.format(currentTime);
		return timeStr;
	}


}
