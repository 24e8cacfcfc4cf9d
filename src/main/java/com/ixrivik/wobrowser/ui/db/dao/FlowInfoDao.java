/*
 * Keeps one flow package record per encrypted phone number in the flow info table of WoStore.db.
 * saveFlowInfo counts existing rows with queryCount, then inserts or updates. This keeps at most
 * one row per number when all writes go through it. queryFlowInfo reads that row back through
 * FlowInfoCursorMapper. One process-wide instance holds the helper, and each public method opens
 * and closes the database itself, printing and swallowing exceptions.
 */
package com.ixrivik.wobrowser.ui.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixrivik.wobrowser.ui.db.DbColumns;
import com.ixrivik.wobrowser.ui.db.WoStoreDatabaseHelper;
import com.ixrivik.wobrowser.ui.db.bean.CachedFlowInfoBean;
import com.ixrivik.wobrowser.ui.db.bean.CachedFlowInfoBean.FlowPackageParam;

public class FlowInfoDao {
	
	public final static String logTag = "CachedFlowInfoDatabaseAdapter";
	
	private static FlowInfoDao instance = null;
	private WoStoreDatabaseHelper dbHelper;
	
	private FlowInfoDao(Context ctx){
		dbHelper = new WoStoreDatabaseHelper(ctx);
	}
	
	/**
	 * Synchronized so only one instance exists. The first caller's Context builds the helper, and
	 * later ones are ignored.
	 */
	public synchronized static FlowInfoDao getInstance(Context ctx){
		if(instance == null){
			instance = new FlowInfoDao(ctx);
		}
		return instance;
	}
	
	/**
	 * Returns the number of rows for the number, or -1 when it is null or empty or the query
	 * throws. saveFlowInfo treats both 0 and -1 as absent.
	 */
	public int queryCount(String encryptPhoneNumber){
		int r = -1;
		if(!TextUtils.isEmpty(encryptPhoneNumber)){
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				String table = WoStoreDatabaseHelper.TableNames.flowInfoTable;
				String selection = " " ;
				selection += (DbColumns.FlowInfoColumns.encryptPhoneNumberColumn + " = ? ");
				String[] selectionArgs = { encryptPhoneNumber };

				db = dbHelper.getWritableDatabase();

				// All columns are fetched just to count the rows.
				cursor = db.query(table, null, selection, selectionArgs, null,null, null);
				r = cursor.getCount();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null){
					cursor.close();
				}
				if(db != null){
					db.close();
				}
			}
		}
		
		return r;
	}
	
	
	/**
	 * Returns the single stored record. Returns null when the number is empty, nothing matches,
	 * the query fails or more than one row matches.
	 */
	public CachedFlowInfoBean queryFlowInfo(String encryptPhoneNumber) {
		CachedFlowInfoBean r = null;
		
		if(!TextUtils.isEmpty(encryptPhoneNumber)){
			
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				String table = WoStoreDatabaseHelper.TableNames.flowInfoTable;
				String selection = " " ;
				selection += (DbColumns.FlowInfoColumns.encryptPhoneNumberColumn + " = ? ");
				String[] selectionArgs = { encryptPhoneNumber };

				db = dbHelper.getWritableDatabase();

				cursor = db.query(table, null, selection, selectionArgs, null,
						null, null);

				if(cursor == null){
					return r;
				}

				int count = cursor.getCount();

				// Duplicate rows make the number unreadable here rather than picking one of them.
				if (count > 1) {
					return r;
				}

				// With one row, the loop maps it once. With none, moveToFirst fails, isAfterLast
				// is true at once and r stays null.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					r = FlowInfoCursorMapper.fromCursor(cursor);
					
					cursor.moveToNext();
				}

				if(r != null){
					r.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null){
					cursor.close();
				}
				if(db != null){
					db.close();
				}
			}
		}
		
		return r;
	}
	
	/**
	 * Returns the new row id after an insert, the count of updated rows after an update, or -1 for
	 * a null item, an empty number or an exception.
	 */
	public long saveFlowInfo(CachedFlowInfoBean item) {
		long r = -1;

		if(item == null){
			return r;
		}
		
		String encryptPhoneNumber = item.getEncryptPhoneNumber();
		if (TextUtils.isEmpty(encryptPhoneNumber)) {
			return r;
		}

		SQLiteDatabase db = null;
		try {
			// queryCount opens and closes the database on its own, and it finishes before the
			// write below opens it again.
			int queryR = queryCount(encryptPhoneNumber);
			String table = WoStoreDatabaseHelper.TableNames.flowInfoTable;

			db = dbHelper.getWritableDatabase();

			// Example: 0 rows or a failed count (-1) take the insert branch. 1 or more rows take
			// the update branch, which rewrites every matching row.
			boolean insertTag = (queryR <= 0);
			
			ContentValues contentValues = new ContentValues();
			if (insertTag) {
				// insert
				contentValues.put(DbColumns.FlowInfoColumns.encryptPhoneNumberColumn, item.getEncryptPhoneNumber());
				// The insert path writes the current time to the row but not back to the item,
				// unlike the update path.
				contentValues.put(DbColumns.FlowInfoColumns.lastUpdateTimeColumn, System.currentTimeMillis());

				// Without a package param, the four package columns stay NULL, which the schema
				// allows.
				if (item.getFlowPackageParam() != null) {
					contentValues.put(DbColumns.FlowInfoColumns.packageIdColumn, item.getFlowPackageParam().getPid());
					contentValues.put(DbColumns.FlowInfoColumns.packageNameColumn, item.getFlowPackageParam().getPname());
					contentValues.put(DbColumns.FlowInfoColumns.packagePriceColumn, item.getFlowPackageParam().getPrice());
					contentValues.put(DbColumns.FlowInfoColumns.packageTrafficColumn, item.getFlowPackageParam().getTraffic());
				}

				r = db.insert(table, null, contentValues);
			} else {
				// update
				String whereClause = " " ;

				whereClause += ( DbColumns.FlowInfoColumns.encryptPhoneNumberColumn + " = ? " );
				
				String[] whereArgs = new String[] {item.getEncryptPhoneNumber()};
				
				// On update, a null package param leaves the stored package columns as they were,
				// so only the time changes.
				if (item.getFlowPackageParam() != null) {
					contentValues.put(DbColumns.FlowInfoColumns.packageIdColumn, item.getFlowPackageParam().getPid());
					contentValues.put(DbColumns.FlowInfoColumns.packageNameColumn, item.getFlowPackageParam().getPname());
					contentValues.put(DbColumns.FlowInfoColumns.packagePriceColumn, item.getFlowPackageParam().getPrice());
					contentValues.put(DbColumns.FlowInfoColumns.packageTrafficColumn, item.getFlowPackageParam().getTraffic());
				}
				
				long timestamp = System.currentTimeMillis();
				item.setLastUpdateTime(timestamp);
				// Here the item is stamped first and its value is written, so the item and the row
				// hold the same time.
				contentValues.put(DbColumns.FlowInfoColumns.lastUpdateTimeColumn, item.getLastUpdateTime());
				
				r = db.update(table, contentValues, whereClause, whereArgs);
			}
			
			if(item != null){
				item.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null){
				db.close();
			}
		}
		
		return r;
	}
	
	private static class FlowInfoCursorMapper{
		
		/**
		 * Maps the cursor's current row without moving it. Any column absent from the cursor maps
		 * to null, or to 0 for the update time, so a narrow projection still yields a bean.
		 */
		public static CachedFlowInfoBean fromCursor(Cursor cursor){
			
			CachedFlowInfoBean r = null;
			
			if(cursor == null){
				return r;
			}
			
			r = new CachedFlowInfoBean();
			
			// A package param object is attached whenever the cursor is non-null, even with all
			// fields null, so a mapped row never has a null param.
			FlowPackageParam flowPackageParam = new FlowPackageParam();
			String columnName = DbColumns.FlowInfoColumns.packageIdColumn;
			int columnIndex = cursor.getColumnIndex(columnName);
			if(columnIndex >= 0){
				flowPackageParam.setPid(cursor.getString(columnIndex));
			}else{
				flowPackageParam.setPid(null);
			}
			
			columnName = DbColumns.FlowInfoColumns.packageNameColumn;
			columnIndex = cursor.getColumnIndex(columnName);
			if(columnIndex >= 0){
				flowPackageParam.setPname(cursor.getString(columnIndex));
			}else{
				flowPackageParam.setPname(null);
			}
			
			columnName = DbColumns.FlowInfoColumns.packagePriceColumn;
			columnIndex = cursor.getColumnIndex(columnName);
			if(columnIndex >= 0){
				flowPackageParam.setPrice(cursor.getString(columnIndex));
			}else{
				flowPackageParam.setPrice(null);
			}
			
			columnName = DbColumns.FlowInfoColumns.packageTrafficColumn;
			columnIndex = cursor.getColumnIndex(columnName);
			if(columnIndex >= 0){
				flowPackageParam.setTraffic(cursor.getString(columnIndex));
			}else{
				flowPackageParam.setTraffic(null);
			}
			
			r.setFlowPackageParam(flowPackageParam);
			
			columnName = DbColumns.FlowInfoColumns.encryptPhoneNumberColumn;
			columnIndex = cursor.getColumnIndex(columnName);
			if(columnIndex >= 0){
				r.setEncryptPhoneNumber(cursor.getString(columnIndex));
			}else{
				r.setEncryptPhoneNumber((String)null);
			}
			
			columnName = DbColumns.FlowInfoColumns.lastUpdateTimeColumn;
			columnIndex = cursor.getColumnIndex(columnName);
			if(columnIndex >= 0){
				// lastUpdateTime is stored as an INTEGER of milliseconds, so it is read with
				// getLong.
				r.setLastUpdateTime(cursor.getLong(columnIndex));
			}else{
				r.setLastUpdateTime(0);
			}
			
			return r;
		}
	}
}
