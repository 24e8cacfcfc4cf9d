/*
 * Stores LogEvent records as rows of the logdata table through Database, retrying the connection
 * before every operation. Events are saved as key and data with SQLite assigning Id, read back all
 * at once, and deleted by Id.
 */
package com.unicom.android.game.log.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.unicom.android.game.log.LogEvent;

import java.util.ArrayList;
import java.util.List;

public class LogDB {

	private Database mDb;

	private Context mContext;

	public LogDB(Context context) {
		mContext = context;
		openDatabase();
	}

	/**
	 * If opening fails, the error is only printed and mDb stays null; each later call tries again
	 * and, while mDb is null, saves, deletes or reads nothing.
	 */
	private void openDatabase() {
		try {
			if (mDb == null) {
				mDb = new Database(mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveLogEvent(LogEvent e) {
		openDatabase();
		// A null event is ignored, and no Id is written, so the auto-increment column supplies a
		// new one.
		if (e != null && mDb != null) {
			ContentValues values = new ContentValues();
			values.put("eventKey", e.getEventKey());
			values.put("eventData", e.getEventData());
			mDb.insert("logdata", values);
		}
	}

	public void delLogEvent(LogEvent e) {
		openDatabase();
		// Only events that carry an Id, such as those returned by getLogEevent, can be deleted.
		if (e != null && e.getId() != null && mDb != null) {
			ContentValues values = new ContentValues();
			values.put("eventKey", e.getEventKey());
			values.put("eventData", e.getEventData());
			// The Id is passed as text through concatenation, so Id 7 is bound as "7".
			mDb.delete("logdata", " Id = ? ", new String[] { e.getId() + "" });
		}
	}

	public List<LogEvent> getLogEevent() {
		List<LogEvent> events = new ArrayList<LogEvent>();
		openDatabase();
		if (mDb == null) {
			return events;
		}
		// There is no ORDER BY, so the list follows whatever row order SQLite returns.
		Cursor cursor = mDb.query("logdata");
		// Column positions are looked up once, before the loop, and reused for every row.
		int idPos = cursor.getColumnIndex("Id");
		int eventKeyPos = cursor.getColumnIndex("eventKey");
		int eventDataPos = cursor.getColumnIndex("eventData");

		while (cursor.moveToNext()) {
			int id = cursor.getInt(idPos);
			String key = cursor.getString(eventKeyPos);
			String value = cursor.getString(eventDataPos);
			LogEvent e = new LogEvent(id, key, value);
			events.add(e);
		}
		cursor.close();
		return events;
	}
}
