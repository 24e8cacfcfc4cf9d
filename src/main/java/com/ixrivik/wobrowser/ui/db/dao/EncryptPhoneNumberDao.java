/*
 * Caches encrypted phone numbers per user id and account in the phone number table of WoStore.db.
 * One process-wide instance holds the helper. insert and queryEncryptPhoneNumber each open the
 * writable database and close it in a finally block. Both print and swallow any exception and
 * report failure as -1 or null.
 */
package com.ixrivik.wobrowser.ui.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixrivik.wobrowser.ui.db.DbColumns;
import com.ixrivik.wobrowser.ui.db.WoStoreDatabaseHelper;
import com.ixrivik.wobrowser.ui.db.bean.CachedEncryptPhoneNumberBean;

public class EncryptPhoneNumberDao {
	
	private static EncryptPhoneNumberDao instance = null;
	
	private WoStoreDatabaseHelper dbHelper;
	
	private EncryptPhoneNumberDao(Context ctx){
		dbHelper = new WoStoreDatabaseHelper(ctx);
	}
	
	/**
	 * Synchronized so only one instance is made. The Context from the first call builds the
	 * helper, and later ones are ignored.
	 */
	public synchronized static EncryptPhoneNumberDao getInstance(Context ctx){
		if(instance == null){
			instance = new EncryptPhoneNumberDao(ctx);
		}
		return instance;
	}
	
	/**
	 * Always adds a new row, even for a user id and account already stored. Returns the new row
	 * id, or -1 for a null item or a failed insert.
	 */
	public long insert(CachedEncryptPhoneNumberBean item){
		long r = -1;
		if(item != null){
			String account = item.getAccount();
			String userId = item.getUserId();
			String encryptPhoneNumber = item.getEncryptPhoneNumber();
			long now = System.currentTimeMillis();
			// The item gets the new time before the write, so it carries that time even when the
			// insert fails.
			item.setLastUpdateTime(now);
			
			SQLiteDatabase db = null;
			try{
				db = dbHelper.getWritableDatabase();
				
				ContentValues values = new ContentValues();
				values.put(DbColumns.PhoneNumberColumns.accountColumn, account);
				values.put(DbColumns.PhoneNumberColumns.userIdColumn, userId);
				values.put(DbColumns.PhoneNumberColumns.encryptPhoneNumberColumn, encryptPhoneNumber);
				values.put(DbColumns.PhoneNumberColumns.lastUpdateTimeColumn, now);
				r = db.insert(WoStoreDatabaseHelper.TableNames.encryptPhoneNumberTable, null, values);
				
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				if(db != null){
					db.close();
				}
			}
		}
		return r;
	}
	
	public String queryEncryptPhoneNumber(String userId, String account){
		String r = null;
		
		// A null or empty user id or account returns null without opening the database.
		if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(account)){
			
			String selection = " ";
			
			selection += (DbColumns.PhoneNumberColumns.accountColumn + " = ? and ");
			
			selection += (DbColumns.PhoneNumberColumns.userIdColumn + " = ? ");
			
			// The order follows the placeholders: account binds the first ?, userId the second.
			String[] selectionArgs = {account, userId};
			
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = dbHelper.getWritableDatabase();
				String table = WoStoreDatabaseHelper.TableNames.encryptPhoneNumberTable;
				cursor = db.query(table, null, selection, selectionArgs, null, null, null);
				
				int count = cursor.getCount();
				if (count > 0) {
					// Because insert never replaces, one pair can match several rows. Only the
					// first row in cursor order, which no sort fixes, is read.
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(DbColumns.PhoneNumberColumns.encryptPhoneNumberColumn);
						if(columnIndex >= 0){
							r = cursor.getString(columnIndex);
						}
						
					}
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
}
