/*
 * Stores transfer history records in the HistoryRecord table of a local SQLite database, turning
 * History objects into rows and rows back into History objects. One lazily created instance holds
 * the helper, while the database handle is a static field; every public method is synchronized and
 * reopens the handle through the helper when close() or a failed open has left it null. Writes go
 * through toContentValues and reads through cursorToHistory or cursorToList. SQLite errors are
 * printed rather than thrown, so callers see only a skipped write or a null or zero result.
 */
package com.ixrivik.tools.fsend.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixrivik.tools.fsend.model.History;

import java.util.ArrayList;

public class HistoryDao {
	//数据库名称
	private static final String		dbName			= "fsend.db";
	//数据库表名称
	private static final String		tableName		= "HistoryRecord";
	//数据库版本号
	private static final int		dbVersion		= 1;
	//单例模式实例
	private static HistoryDao		instance		= null;
	//SQLiteDatabase
	private static SQLiteDatabase	database		= null;
	//上下文
	private Context					context			= null;
	//SQLiteDatabase帮助类
	private HistoryDbHelper			helper			= null;

	/**
	 * Opens the database at once, so the helper creates the table when the file is new.
	 */
	private HistoryDao(Context cxt) {
		context = cxt;
		helper = new HistoryDbHelper(context, dbName, dbVersion);
		openDatabase();
	}

	//打开数据库
	private void openDatabase() {
		try {
			// getWritableDatabase creates or opens the file and runs the helper's onCreate on
			// first creation; a failure is only printed and leaves database as it was.
			database = helper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//获取单例实例
	public static synchronized HistoryDao getInstance(Context cxt) {
		// With no instance yet, a null context returns null, so the first caller must pass a real
		// context; once the instance exists the context argument is ignored.
		if (instance == null && cxt != null)
			instance = new HistoryDao(cxt);

		return instance;
	}

	//添加单个
	public synchronized void insert(History info) {
		if (info == null)
			return;

		ContentValues values = toContentValues(info);

		try {
			if (database == null)
				openDatabase();

			// The row id comes from SQLite and historyId is only a text column, so inserting the
			// same History twice gives two rows.
			database.insert(tableName, null, values);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	//添加列表
	public synchronized void insertAll(ArrayList<History> infoList) {
		if (infoList == null)
			return;

		int infoListSize = infoList.size();

		try {
			if (database == null)
				openDatabase();

			// All rows are written in one transaction, so an SQLiteException partway through rolls
			// back the whole list instead of keeping the rows already inserted.
			database.beginTransaction();

			for (int i = 0; i < infoListSize; ++i) {
				ContentValues values = toContentValues(infoList.get(i));
				database.insert(tableName, null, values);
			}

			database.setTransactionSuccessful();

		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				// endTransaction commits only if setTransactionSuccessful was reached; otherwise
				// it rolls back.
				database.endTransaction();
			}
		}
	}

	//更新单个
	public synchronized void update(History info) {
		// Rows are matched by historyId, and without one the call does nothing. Every mapped
		// column is overwritten, so fields left null in info become empty strings.
		if (info == null || info.getHistoryId() == null
				|| "".equals(info.getHistoryId()))
			return;

		ContentValues values = toContentValues(info);

		try {
			if (database == null)
				openDatabase();

			database.update(tableName, values, "historyId=?",
					new String[] { info.getHistoryId() });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	//关闭数据库
	public synchronized void close() {
		// After close the handle is null, and the next data call reopens it through the kept
		// helper.
		if (database != null) {
			try {
				database.close();
				database = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//根据列更新内容
	public synchronized void updateColumn(String columnValues,
			String columnName, String historyId) {
		// columnName is placed in the SQL text because identifiers cannot be bound; only the value
		// and id are bound. String.valueOf turns a null columnValues into the text null.
		if (historyId == null || "".equals(historyId) || columnName == null
				|| "".equals(columnName))
			return;

		try {
			if (database == null)
				openDatabase();

			StringBuffer updateSQL = new StringBuffer();
			updateSQL.append("UPDATE ");
			updateSQL.append(tableName);
			updateSQL.append(" SET ");
			updateSQL.append(columnName);
			updateSQL.append(" = ");
			updateSQL.append("?");
			updateSQL.append(" WHERE historyId = ");
			updateSQL.append("?");

			//列值与任务ID通过参数绑定传入
			database.execSQL(updateSQL.toString(),
					new Object[] { String.valueOf(columnValues), historyId });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	//根据列更新布尔内容
	public synchronized void updateBooleanColumn(boolean columnValues,
			String columnName, String historyId) {
		// The boolean is stored as 1 or 0, the same encoding toContentValues uses for bISend and
		// bSendOK; the read methods turn any value above 0 back into true.
		if (historyId == null || "".equals(historyId) || columnName == null
				|| "".equals(columnName))
			return;

		try {
			if (database == null)
				openDatabase();

			StringBuffer sqlCommand = new StringBuffer();
			sqlCommand.append("UPDATE ");
			sqlCommand.append(tableName);
			sqlCommand.append(" SET ");
			sqlCommand.append(columnName);
			sqlCommand.append(" = ");
			sqlCommand.append("?");
			sqlCommand.append(" WHERE historyId = ");
			sqlCommand.append("?");

			//列值与任务ID通过参数绑定传入
			database.execSQL(sqlCommand.toString(),
					new Object[] { columnValues ? 1 : 0, historyId });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	//根据任务ID删除任务信息
	public synchronized void delete(String historyId) {
		if (historyId == null || "".equals(historyId))
			return;

		try {
			if (database == null)
				openDatabase();

			// Removes every row that has this historyId, not just one.
			database.delete(tableName, "historyId=?", new String[] { historyId });
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	//删除所有任务信息
	public synchronized void deleteAll() {
		try {
			if (database == null)
				openDatabase();

			// A null where clause deletes every row in the table.
			database.delete(tableName, null, null);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	//根据指定列查询
	public synchronized ArrayList<History> queryByColumn(String columnValue,
			String columnName) {
		ArrayList<History> list = null;
		// Returns null, not an empty list, for bad arguments, for no matching rows and for an SQL
		// error, so callers must check for null.
		if (columnName == null || "".equals(columnName) || columnValue == null)
			return list;

		try {
			if (database == null)
				openDatabase();

			Cursor result = null;
			StringBuffer queryCommand = new StringBuffer();
			queryCommand.append("SELECT * FROM ");
			queryCommand.append(tableName);
			queryCommand.append(" WHERE ");
			queryCommand.append(columnName);
			queryCommand.append("=?");

			result = database.rawQuery(queryCommand.toString(),
					new String[] { columnValue });

			list = cursorToList(result);
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	//根据任务ID查询
	public synchronized History queryById(String historyId) {
		History history = null;
		if (historyId == null || "".equals(historyId))
			return history;

		try {
			if (database == null)
				openDatabase();

			Cursor result = null;
			// If several rows share the id, cursorToHistory keeps only the first row the cursor
			// returns.
			result = database.query(tableName, null, "historyId=?",
					new String[] { historyId }, null, null, null);

			history = cursorToHistory(result);
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return history;
	}

	//查询所有
	public synchronized ArrayList<History> queryAll() {
		ArrayList<History> lists = null;

		try {
			if (database == null)
				openDatabase();

			Cursor result = null;
			// Newest first: id is autoincrement, so descending id is reverse insertion order.
			result = database.query(tableName, null, null, null, null, null,
					"id desc");

			lists = cursorToList(result);
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return lists;
	}

	//从第page条起查询20条信息
	public synchronized ArrayList<History> queryPage(int page) {
		// page is a row offset, not a page number. The limit string "page,20" skips page rows and
		// returns the next 20, so page 40 gives rows 41 to 60 in newest-first order. A negative
		// value is clamped to 0.
		if (page < 0)
			page = 0;
		ArrayList<History> lists = null;

		try {
			if (database == null)
				openDatabase();

			Cursor result = null;
			result = database.query(tableName, null, null, null, null, null,
					"id desc", page + ",20");

			lists = cursorToList(result);
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return lists;
	}

	/**
	 * Counts rows by fetching all of them and reading the cursor size; returns 0 if the query
	 * fails.
	 */
	public synchronized int count() {
		int count = 0;

		try {
			if (database == null)
				openDatabase();

			Cursor result = database.query(tableName, null, null, null, null,
					null, null);
			count = result.getCount();
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return count;
	}

	/**
	 * Null strings become empty strings so every text column gets a value, and booleans become 1
	 * or 0. The keys must match the column names HistoryDbHelper creates.
	 */
	private ContentValues toContentValues(History info) {
		if (info == null)
			return null;

		ContentValues values = new ContentValues();
		String sender = info.getSender();
		if (sender == null) {
			sender = "";
		}
		values.put("sender", sender);
		
		String receiver = info.getReceiver();
		if (receiver == null) {
			receiver = "";
		}
		values.put("receiver", receiver);
		
		values.put("sendericonId", info.getSenderIconId());
		
		String appname = info.getAppName();
		if (appname == null) {
			appname = "";
		}
		values.put("appname", appname);
		
		values.put("appsize", info.getAppSize());

		String appPath = info.getAppPath();
		if (appPath == null) {
			appPath = "";
		}
		values.put("appPath", appPath);
		
		String appPackagename = info.getAppPackageName();
		if (appPackagename == null) {
			appPackagename = "";
		}
		values.put("appPackagename", appPackagename);
		
		String appReceivePath = info.getAppReceivePath();
		if (appReceivePath == null) {
			appReceivePath = "";
		}
		values.put("appReceivePath", appReceivePath);
		
		String historyId = info.getHistoryId();
		if (historyId == null) {
			historyId = "";
		}
		values.put("historyId", historyId);
		
		values.put("bISend", info.isSend() ? 1 : 0);
		
		values.put("bSendOK", info.isSendOk() ? 1 : 0);
		
		String time = info.getTime();
		if (time == null) {
			time = "";
		}
		// The time is stored in the column named dfString.
		values.put("dfString", time);
		return values;
	}

	/**
	 * Maps the first row and ignores the rest; an empty cursor gives null. These column lookups
	 * repeat those in cursorToList, so a new column must be added in both places and in
	 * toContentValues.
	 */
	private History cursorToHistory(Cursor cursor) {
		if (cursor == null || cursor.getCount() == 0)
			return null;

		cursor.moveToFirst();
		History his = new History();

		his.setSender(cursor.getString(cursor.getColumnIndex("sender")));
		
		his.setReceiver(cursor.getString(cursor.getColumnIndex("receiver")));
		
		his.setSenderIconId(cursor.getInt(cursor.getColumnIndex("sendericonId")));
		
		his.setAppName(cursor.getString(cursor.getColumnIndex("appname")));
		
		his.setAppSize(cursor.getLong(cursor.getColumnIndex("appsize")));
		
		his.setAppPath(cursor.getString(cursor.getColumnIndex("appPath")));
		
		his.setAppPackageName(cursor.getString(cursor.getColumnIndex("appPackagename")));

		his.setAppReceivePath(cursor.getString(cursor.getColumnIndex("appReceivePath")));
		
		his.setHistoryId(cursor.getString(cursor.getColumnIndex("historyId")));
		
		his.setSend(cursor.getInt(cursor.getColumnIndex("bISend")) > 0);

		his.setSendOk(cursor.getInt(cursor.getColumnIndex("bSendOK")) > 0);

		his.setTime(cursor.getString(cursor.getColumnIndex("dfString")));
							
		return his;
	}

	/**
	 * Walks from the first row until after the last, making one History per row in cursor order.
	 * An empty cursor returns null rather than an empty list.
	 */
	private ArrayList<History> cursorToList(Cursor cursor) {
		if (cursor == null || cursor.getCount() == 0)
			return null;

		ArrayList<History> list = new ArrayList<History>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			History his = new History();

			his.setSender(cursor.getString(cursor.getColumnIndex("sender")));
			
			his.setReceiver(cursor.getString(cursor.getColumnIndex("receiver")));
			
			his.setSenderIconId(cursor.getInt(cursor.getColumnIndex("sendericonId")));
			
			his.setAppName(cursor.getString(cursor.getColumnIndex("appname")));
			
			his.setAppSize(cursor.getLong(cursor.getColumnIndex("appsize")));
			
			his.setAppPath(cursor.getString(cursor.getColumnIndex("appPath")));
			
			his.setAppPackageName(cursor.getString(cursor.getColumnIndex("appPackagename")));

			his.setAppReceivePath(cursor.getString(cursor.getColumnIndex("appReceivePath")));
			
			his.setHistoryId(cursor.getString(cursor.getColumnIndex("historyId")));
			
			his.setSend(cursor.getInt(cursor.getColumnIndex("bISend")) > 0);

			his.setSendOk(cursor.getInt(cursor.getColumnIndex("bSendOK")) > 0);

			his.setTime(cursor.getString(cursor.getColumnIndex("dfString")));		
		
			list.add(his);
			cursor.moveToNext();
		}

		return list;
	}
}
