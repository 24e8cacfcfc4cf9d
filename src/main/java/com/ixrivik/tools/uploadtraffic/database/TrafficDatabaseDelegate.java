/*
 * Stores per-app traffic counters, per-app flow records and daily flow reports in SQLite through a
 * ConnectionProvider passed to every call. getInstance builds a single instance lazily, and its
 * constructor creates any missing tables. The save methods only insert rows. Rows are removed only
 * by the clear methods and by saveDailyFlow's delete of today's reports. Most methods hold the
 * instance lock while they touch the database, so those calls run one at a time; createTables,
 * execSql and saveAppInfo run without it.
 */
package com.ixrivik.tools.uploadtraffic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixrivik.tools.uploadtraffic.beans.UploadTrafficInfo;
import com.ixrivik.tools.uploadtraffic.core.TrafficLogger;
import com.ixrivik.wobrowser.ui.flow.AppFlowInfo;
import com.ixrivik.wobrowser.ui.flow.FlowReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Wraps three tables in one database: TrafficC (per-app counters), TrafficB (per-app flow records)
 * and TrafficD (daily flow reports). Each method gets the database from cp and calls
 * cp.closeDatabase() when done, except the queries, whose returned cursor still reads from it.
 */
public class TrafficDatabaseDelegate {
	/**
	 * Holds the same file name as TrafficDatabaseHelper.DB_NAME.
	 */
	public static final String DB_NAME = "Traffic.db";
	public static final String TABLE_APP_TRAFFIC = "TrafficC";
	public static final String TABLE_FLOW = "TrafficB";
	public static final String TABLE_DAILY_FLOW = "TrafficD";

	public static final String COLUMN_TRAFFIC_ID = "Traffic_id";
	public static final String FLOW_ID = "flow_id";
	/**
	 * Holds the same string as FLOW_ID, so either constant names the same column.
	 */
	public static final String FLOW_ID_ALIAS = "flow_id";

	public static final String UID = "uid";
	public static final String NAME = "name";

	/**
	 * The counter columns come in receive/upload pairs numbered 0, 1, 2, 5, 6 and 4, and all are
	 * varchar. The log lines in saveAppInfo label pair 1 as wifi and pair 2 as 3g.
	 */
	public static final String RECEIVE_0 = "receive0";
	public static final String UPLOAD_0 = "upload0";

	public static final String RECEIVE_1 = "receive1";
	public static final String UPLOAD_1 = "upload1";

	public static final String RECEIVE_2 = "receive2";
	public static final String UPLOAD_2 = "upload2";

	public static final String RECEIVE_5 = "receive5";
	public static final String UPLOAD_5 = "upload5";

	public static final String RECEIVE_6 = "receive6";
	public static final String UPLOAD_6 = "upload6";

	public static final String RECEIVE_4 = "receive4";
	public static final String UPLOAD_4 = "upload4";

	public static final String PACKAGE_NAME = "packagename";
	public static final String VERSION = "version";

	public static final String FLOW_DATA = "flow_data";
	/**
	 * Holds the same string as FLOW_DATA.
	 */
	public static final String FLOW_DATA_ALIAS = "flow_data";
	
	public static final String BACK_FLOW = "back_flow";
	public static final String FLOW = "flow";
	public static final String TOTAL_BACK_FLOW = "total_back_flow";
	public static final String TOTAL_FLOW = "total_flow";
	public static final String NET_TYPE = "net_type";
	public static final String TIME = "time";
	/**
	 * Counters are written as the text "0" because every counter column is varchar.
	 */
	private static final String ZERO = "0";

	/**
	 * Once set, this instance is returned for every later call, and the cp given to those calls is
	 * not used to build it. The constructor is public, so instances can also be made outside
	 * getInstance, and each one runs createTables.
	 */
	private static TrafficDatabaseDelegate instance;
	private static final String VARCHAR_TYPE = " varchar,";

	public synchronized static TrafficDatabaseDelegate getInstance(ConnectionProvider cp) {
		if (instance == null) {
			instance = new TrafficDatabaseDelegate(cp);
		}
		return instance;
	}

	public TrafficDatabaseDelegate(ConnectionProvider cp) {
		createTables(cp);
	}

	/**
	 * Each CREATE runs in its own try, so one failure does not skip the remaining tables. Because
	 * of IF NOT EXISTS, a table already in the file keeps its old columns, so column changes here
	 * do not reach existing installs.
	 */
	public void createTables(ConnectionProvider cp) {
		// An INTEGER primary key is SQLite's rowid alias, so Traffic_id is assigned on insert;
		// none of the save methods put it.
		String strSQL = "CREATE TABLE IF NOT EXISTS TrafficC(" + COLUMN_TRAFFIC_ID + " INTEGER primary key " + ","
				+ UID + VARCHAR_TYPE + NAME + VARCHAR_TYPE + RECEIVE_0 + VARCHAR_TYPE + UPLOAD_0 + VARCHAR_TYPE + RECEIVE_1 + VARCHAR_TYPE + UPLOAD_1 + VARCHAR_TYPE + RECEIVE_2 + VARCHAR_TYPE + UPLOAD_2
				+ VARCHAR_TYPE + RECEIVE_5 + VARCHAR_TYPE + UPLOAD_5 + VARCHAR_TYPE + RECEIVE_6
				+ VARCHAR_TYPE + UPLOAD_6
				+ VARCHAR_TYPE + RECEIVE_4 + VARCHAR_TYPE + UPLOAD_4
				+ VARCHAR_TYPE + PACKAGE_NAME + VARCHAR_TYPE + VERSION  + " varchar)";
		String strSql1 = "CREATE TABLE IF NOT EXISTS TrafficB(" + FLOW_ID + " INTEGER primary key " + ","
				+ UID + VARCHAR_TYPE + NAME + VARCHAR_TYPE + PACKAGE_NAME + " TEXT" + "," + FLOW_DATA + " TEXT" + "," + NET_TYPE + " INTEGER" + "," + TIME + " INTEGER)";
		String strSql2 = "CREATE TABLE IF NOT EXISTS TrafficD(" + FLOW_ID + " INTEGER primary key " + ","
				+ FLOW_DATA + " TEXT" + "," + BACK_FLOW + " INTEGER" + "," 
				+ FLOW   + " INTEGER" + "," 
				+ TOTAL_BACK_FLOW   + " INTEGER" + "," 
				+ TOTAL_FLOW   + " INTEGER" + "," 
				+ TIME + " INTEGER)";
		SQLiteDatabase db = cp.getDatabase();
		try {
			db.execSQL(strSQL);

		} catch (Exception e) {
			TrafficLogger.log("LltjDatabaseDelgate.CreateTable error: " + e, null, "/trafic");
		}
		try {
			db.execSQL(strSql1);

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL(strSql2);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This close sits in the last finally and is reached after all three statements,
			// because the first two catch their own errors.
			cp.closeDatabase();
		}
	}

	/**
	 * Runs any statement text as given. Errors are logged and swallowed, so the caller cannot tell
	 * if the statement failed.
	 */
	public void execSql(ConnectionProvider cp, String strSQL) {
		SQLiteDatabase db = cp.getDatabase();
		try {
			db.execSQL(strSQL);
		} catch (Exception e) {
			TrafficLogger.log("LltjDatabaseDelgate.ExecSQL error: " + e, null, "/trafic");
		} finally {
			cp.closeDatabase();
		}
	}

	public void clearAppTraffic(ConnectionProvider cp) {
		SQLiteDatabase db = cp.getDatabase();
		// Deletes every row with a positive id, which covers all ids assigned on insert. Without
		// AUTOINCREMENT, the next insert into an emptied table starts from id 1 again.
		String where = COLUMN_TRAFFIC_ID + ">?";
		String[] whereValue = { Long.toString(0) };
		// The database is fetched before the lock is taken; only the delete and the close run
		// under it.
		synchronized (this) {
			try {
				if (db != null) {
					db.delete(TABLE_APP_TRAFFIC, where, whereValue);
				}
			} catch (Exception e) {
				TrafficLogger.log("LltjDatabaseDelgate.ClearA error: " + e, null, "/trafic");
			} finally {
				cp.closeDatabase();
			}
		}
	}

	public void clearFlowTable(ConnectionProvider cp) {
		SQLiteDatabase db = cp.getDatabase();
		String where = FLOW_ID + ">?";
		String[] whereValue = { Long.toString(0) };
		synchronized (this) {

			try {
				if (db != null) {
					db.delete(TABLE_FLOW, where, whereValue);
				}
			} catch (Exception e) {
				TrafficLogger.log("LltjDatabaseDelgate.ClearB error: " + e, null, "/trafic");
			} finally {
				cp.closeDatabase();
			}
		}
	}
	
	public void clearDailyFlow(ConnectionProvider cp) {
		SQLiteDatabase db = cp.getDatabase();
		String where = FLOW_ID + ">?";
		String[] whereValue = { Long.toString(0) };
		synchronized (this) {

			try {
				if (db != null) {
					db.delete(TABLE_DAILY_FLOW, where, whereValue);
				}
			} catch (Exception e) {
				TrafficLogger.log("LltjDatabaseDelgate.ClearB error: " + e, null, "/trafic");
			} finally {
				cp.closeDatabase();
			}
		}
	}

	/**
	 * Returns a cursor already moved to the first row. A loop that starts with moveToNext would
	 * skip that row. The database is left open so the cursor stays readable, and null is returned
	 * on error.
	 */
	public Cursor queryAppTraffic(ConnectionProvider cp) {
		synchronized (this) {
			Cursor c = null;
			SQLiteDatabase db = cp.getDatabase();
			try {
				c = db.query(TABLE_APP_TRAFFIC, null, null, null, null, null,
						COLUMN_TRAFFIC_ID);
				if (c != null)
					c.moveToFirst();
			} catch (Exception e) {
				TrafficLogger.log("LltjDatabaseDelgate.queryTableA error: " + e, null, "/trafic");
			}

			return c;
		}
	}

	/**
	 * tableName must be a table with a flow_id column, which here means TrafficB or TrafficD;
	 * otherwise the query throws and null is returned.
	 */
	public Cursor queryFlowTable(ConnectionProvider cp,String tableName) {
		synchronized (this) {
			Cursor c = null;
			SQLiteDatabase db = cp.getDatabase();
			try {
				c = db.query(tableName, null, null, null, null, null, FLOW_ID );
				if (c != null) {
					c.moveToFirst();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return c;
		}
	}
	
	
	/**
	 * minTime and maxTime are inclusive bounds on time. If either is empty, no query runs and null is
	 * returned. Because of the column's INTEGER affinity, the string arguments are compared as
	 * numbers.
	 */
	public Cursor queryDailyFlowByTime(ConnectionProvider cp, String minTime, String maxTime) {
		synchronized (this) {
			Cursor c = null;
			SQLiteDatabase db = cp.getDatabase();
			if (!TextUtils.isEmpty(minTime) && !TextUtils.isEmpty(maxTime)) {
				String selection = "time>=? AND time<=?";
				String[] selectionArgs = { minTime, maxTime };
				try {
					c = db.query(TABLE_DAILY_FLOW, null, selection, selectionArgs, null, null, FLOW_ID );
					if (c != null) {
						c.moveToFirst();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// No cursor will read from the database on this path, so it is closed here. For
				// example, minTime "1000" and maxTime "2000" instead run the query and match times
				// 1000 through 2000.
				cp.closeDatabase();
			}
			return c;
		}
	}


	/**
	 * Returns the newest report (highest flow_id) or null on error.
	 */
	public Cursor queryLastFlowData(ConnectionProvider cp) {
		synchronized (this) {
			Cursor c = null;
			SQLiteDatabase db = cp.getDatabase();
			try {
				// Ordering by flow_id descending with limit "1" keeps at most one row. On an empty
				// table the cursor is returned with no rows, not null.
				c = db.query(TABLE_DAILY_FLOW, null, null, null, null, null,
					FLOW_ID + " desc", "1");
				if (c != null) {
					c.moveToFirst();
				}
			} catch (Exception e) {
				Log.e("DC", "queryLastFlowDataFromDB error:" + e);
				return null;
			}
			return c;
		}
	}
	
	
	public Cursor queryMaxFlow(ConnectionProvider cp) {
		synchronized (this) {
			Cursor c = null;
			SQLiteDatabase db = cp.getDatabase();
			try {
				// Picks the row with the largest flow value; the query does not fix which row
				// comes first when several rows tie.
				c = db.query(TABLE_DAILY_FLOW, null, null, null, null, null,
						FLOW + " desc", "1");
				if (c != null) {
					c.moveToFirst();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return c;
		}
	}

	public void saveFlowList(ConnectionProvider cp, List<AppFlowInfo> Items) {
		synchronized (this) {
			SQLiteDatabase db = cp.getDatabase();
			// One ContentValues is reused, and all six keys are overwritten on each pass, so no
			// value from a previous item carries over. Each insert stands alone outside any
			// transaction, so a failing row is logged and the loop goes on. An empty list inserts
			// nothing but still closes the database.
			ContentValues cv = new ContentValues();
			for (int i = 0; i < Items.size(); i++ ){
				AppFlowInfo bean = Items.get(i);
				cv.put(UID, bean.getUid());
				cv.put(NAME, bean.getName());
				cv.put(PACKAGE_NAME, bean.getPackageName());
				cv.put(FLOW_DATA, bean.toJsonString());
				cv.put(NET_TYPE, bean.getNetType());
				cv.put(TIME, bean.getTime());
				try {
					db.insert(TABLE_FLOW, null, cv);
				} catch (Exception e) {
					TrafficLogger.log("LltjDatabaseDelgate.saveFlowDataToDB error: " + e, null, "/trafic");
				}
			}
			cp.closeDatabase();
		}
	}
	
	
	
	public void saveDailyFlow(ConnectionProvider cp, FlowReport bean) {
		synchronized (this) {
			SQLiteDatabase db = cp.getDatabase();
			ContentValues cv = new ContentValues();
			cv.put(FLOW_DATA, bean.toJson());
			cv.put(BACK_FLOW, bean.getBackFlow());
			cv.put(FLOW, bean.getFlow());
			cv.put(TOTAL_BACK_FLOW, bean.getTotalBackFlow());
			cv.put(TOTAL_FLOW, bean.getTotalFlow());
			cv.put(TIME, bean.getTime());
			// Builds local midnight of the current day in milliseconds. For example, at 15:30
			// today it becomes today's 00:00:00.000, and every report timed at or after that
			// instant is deleted.
			Calendar todayS = Calendar.getInstance();
			todayS.set(Calendar.HOUR_OF_DAY, 0);
			todayS.set(Calendar.SECOND, 0);
			todayS.set(Calendar.MINUTE, 0);
			todayS.set(Calendar.MILLISECOND, 0);
			String today = String.valueOf(todayS.getTimeInMillis());
			
			String whereClause = TIME + ">=?";
			String[] whereArgs = {today};
			
			// The delete must come before the insert, or the new report would be removed too. If
			// the delete fails, the insert still runs and today can end up with two rows. A report
			// whose time is before midnight is not replaced by later calls.
			try {
				db.delete(TABLE_DAILY_FLOW, whereClause, whereArgs);
			} catch (Exception e) {
				TrafficLogger.log("LltjDatabaseDelgate.saveDateFlowDataToDB delete error: " + e, null, "/trafic");
				Log.e("DC", "saveDateFlowDataToDB delete error:" + e);
			}
				
			try {
				db.insert(TABLE_DAILY_FLOW, null, cv);
			} catch (Exception e) {
				TrafficLogger.log("LltjDatabaseDelgate.saveDateFlowDataToDB insert error: " + e, null, "/trafic");
				Log.e("DC", "saveDateFlowDataToDB insert error:" + e);
			}
			cp.closeDatabase();
		}
	}

	public void saveInitialAppInfo(ConnectionProvider cp, ArrayList<UploadTrafficInfo> allist) {
		synchronized (this) {
			SQLiteDatabase db = cp.getDatabase();
			ContentValues cv = new ContentValues();
			// The setters reset counters 1, 2, 5, 6 and 4 to "0" on the caller's own beans, so the
			// list passed in changes too. Only pair 0 keeps the bean's values in the stored row.
			for (int i = 0; i < allist.size(); i++) {
				UploadTrafficInfo infoA = allist.get(i);
				infoA.setUpload1(ZERO);
				infoA.setReceive1(ZERO);
				infoA.setUpload2(ZERO);
				infoA.setReceive2(ZERO);
				infoA.setUpload5(ZERO);
				infoA.setReceive5(ZERO);
				infoA.setUpload6(ZERO);
				infoA.setReceive6(ZERO);
				infoA.setUpload4(ZERO);
				infoA.setReceive4(ZERO);
				cv.put(UID, infoA.getUid());
				cv.put(NAME, infoA.getAppName());
				cv.put(RECEIVE_0, infoA.getReceive0());
				cv.put(UPLOAD_0, infoA.getUpload0());
				cv.put(RECEIVE_1, ZERO);
				cv.put(UPLOAD_1, ZERO);
				cv.put(RECEIVE_2, ZERO);
				cv.put(UPLOAD_2, ZERO);
				cv.put(RECEIVE_5, ZERO);
				cv.put(UPLOAD_5, ZERO);
				cv.put(RECEIVE_6, ZERO);
				cv.put(UPLOAD_6, ZERO);
				cv.put(RECEIVE_4, ZERO);
				cv.put(UPLOAD_4, ZERO);
				cv.put(PACKAGE_NAME, infoA.getPackageName());
				cv.put(VERSION, infoA.getVersionName());
				try {
					db.insert(TABLE_APP_TRAFFIC, null, cv);
				} catch (Exception e) {
					TrafficLogger.log("LltjDatabaseDelgate.SaveAppinfo2DBEx error: " + e, null, "/trafic");
				}
			}
			cp.closeDatabase();
		}
	}

	public void saveAppInfoList(ConnectionProvider cp, ArrayList<UploadTrafficInfo> allist) {
		synchronized (this) {
			SQLiteDatabase db = cp.getDatabase();
			ContentValues cv = new ContentValues();
			// Each call appends new rows and never updates old ones, so rows already stored for
			// the same uid stay until clearAppTraffic removes them.
			for (int i = 0; i < allist.size(); i++) {
				UploadTrafficInfo infoA = allist.get(i);
				cv.put(UID, infoA.getUid());
				cv.put(NAME, infoA.getAppName());
				cv.put(RECEIVE_0, infoA.getReceive0());
				cv.put(UPLOAD_0, infoA.getUpload0());
				cv.put(RECEIVE_1, infoA.getReceive1());
				cv.put(UPLOAD_1, infoA.getUpload1());
				cv.put(RECEIVE_2, infoA.getReceive2());
				cv.put(UPLOAD_2, infoA.getUpload2());
				cv.put(RECEIVE_5, infoA.getReceive5());
				cv.put(UPLOAD_5, infoA.getUpload5());
				cv.put(RECEIVE_6, infoA.getReceive6());
				cv.put(UPLOAD_6, infoA.getUpload6());
				cv.put(RECEIVE_4, infoA.getReceive4());
				cv.put(UPLOAD_4, infoA.getUpload4());
				cv.put(PACKAGE_NAME, infoA.getPackageName());
				cv.put(VERSION, infoA.getVersionName());
				try {
					db.insert(TABLE_APP_TRAFFIC, null, cv);
				} catch (Exception e) {
					TrafficLogger.log("LltjDatabaseDelgate.SaveAppinfo2DB(ConnectionProvider cp, ArrayList<AppInfoX2> allist) error: " + e, null, "/trafic");
				}
			}
			cp.closeDatabase();
		}
	}

	/**
	 * Unlike the list savers, this method does not take the instance lock. A null infoA inserts
	 * nothing, but the database is still closed.
	 */
	public void saveAppInfo(ConnectionProvider cp, UploadTrafficInfo infoA) {
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = cp.getDatabase();
		if (infoA != null) {
			if (infoA != null) {
				cv.put(UID, infoA.getUid());
				cv.put(NAME, infoA.getAppName());
				cv.put(RECEIVE_0, infoA.getReceive0());
				cv.put(RECEIVE_1, infoA.getReceive1());
				cv.put(RECEIVE_2, infoA.getReceive2());
				cv.put(RECEIVE_5, infoA.getReceive5());
				cv.put(RECEIVE_6, infoA.getReceive6());
				cv.put(RECEIVE_4, infoA.getReceive4());

				cv.put(UPLOAD_0, infoA.getUpload0());
				cv.put(UPLOAD_1, infoA.getUpload1());
				cv.put(UPLOAD_2, infoA.getUpload2());
				cv.put(UPLOAD_5, infoA.getUpload5());
				cv.put(UPLOAD_6, infoA.getUpload6());
				cv.put(UPLOAD_4, infoA.getUpload4());

				cv.put(PACKAGE_NAME, infoA.getPackageName());
				cv.put(VERSION, infoA.getVersionName());
				TrafficLogger.log("saving checkpoint upload: " + infoA.getPackageName() + "saveAppinfo2DB -wifi-" + infoA.getUpload1()
						+ "saveAppinfo2DB -3g-" + infoA.getUpload2(), null, "/trafic");
				TrafficLogger.log("saving checkpoint receive: " + infoA.getPackageName() + "-wifi-" + infoA.getReceive1() + "-3g-"
						+ infoA.getReceive2(), null, "/trafic");
				try {
					db.insert(TABLE_APP_TRAFFIC, null, cv);
				} catch (Exception e) {
					TrafficLogger.log("LltjDatabaseDelgate.SaveAppinfo2DB error: " + e, null, "/trafic");
				}
			}
		}
		cp.closeDatabase();
	}

}
