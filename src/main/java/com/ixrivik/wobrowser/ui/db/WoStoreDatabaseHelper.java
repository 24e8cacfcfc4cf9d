package com.ixrivik.wobrowser.ui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens WoStore.db at version 2. onCreate runs only when the file does not exist yet, so schema
 * edits reach existing installs only if databaseVersion is raised, which triggers onUpgrade.
 * Version 1 files lack the flow info table; onUpgrade adds the tables that are missing.
 */
public class WoStoreDatabaseHelper extends SQLiteOpenHelper {
	
	private final static String databaseName = "WoStore.db";
	private final static int databaseVersion = 2;
	
	public interface TableNames{
		final static String encryptPhoneNumberTable = "CachedEncryptPhoneNumber";
		final static String flowInfoTable = "CachedFlowInfo";
	}
	
	public WoStoreDatabaseHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db);
	}
	
    private void createTables(SQLiteDatabase db){
    	db.execSQL(EncryptPhoneNumberSqlBuilder.build().toString());
    	db.execSQL(FlowInfoSqlBuilder.build());
    }
    
    private final static class FlowInfoSqlBuilder{
    	
    	// The package columns may stay empty: a save without a package param writes only the
    	// number and the time.
    	public static String build(){
    		return " CREATE TABLE IF NOT EXISTS " + TableNames.flowInfoTable + " ( "
    				+ String.format(" %s INTEGER PRIMARY KEY AUTOINCREMENT, ", DbColumns.FlowInfoColumns._ID)
    				+ String.format(" %s TEXT NOT NULL, ", DbColumns.FlowInfoColumns.encryptPhoneNumberColumn)
    				+ String.format(" %s TEXT, %s TEXT, %s TEXT, %s TEXT, ", DbColumns.FlowInfoColumns.packageIdColumn,
    						DbColumns.FlowInfoColumns.packageNameColumn, DbColumns.FlowInfoColumns.packagePriceColumn,
    						DbColumns.FlowInfoColumns.packageTrafficColumn)
    				+ String.format(" %s INTEGER NOT NULL, ", DbColumns.FlowInfoColumns.lastUpdateTimeColumn)
    				+ String.format(" %s TIME DEFAULT CURRENT_TIMESTAMP ", DbColumns.FlowInfoColumns.timeStampColumn)
    				+ " ) ";
    	}
    }
    
    private final static class EncryptPhoneNumberSqlBuilder{
    	
    	public static String build(){
    		
    		// 100 is only the initial capacity. The builder grows as needed.
    		StringBuilder builder = new StringBuilder(100);
    		
    		// Sql
    		builder.append(" CREATE TABLE IF NOT EXISTS " + TableNames.encryptPhoneNumberTable + " ( ");
    		
    		// _id
    		builder.append(String.format(" %s INTEGER PRIMARY KEY AUTOINCREMENT, ", DbColumns.PhoneNumberColumns._ID));
    		
    		// userId
    		builder.append(String.format(" %s TEXT NOT NULL, ", DbColumns.PhoneNumberColumns.userIdColumn));
    		
    		// account
    		builder.append(String.format(" %s TEXT NOT NULL, ", DbColumns.PhoneNumberColumns.accountColumn));
    		
    		// encryptPhoneNumber
    		builder.append(String.format(" %s TEXT NOT NULL, ", DbColumns.PhoneNumberColumns.encryptPhoneNumberColumn));
    		
    		// lastUpdateTime
    		builder.append(String.format(" %s INTEGER NOT NULL, ", DbColumns.PhoneNumberColumns.lastUpdateTimeColumn));
    		
    		// timeStamp
    		builder.append(String.format(" %s TIME DEFAULT CURRENT_TIMESTAMP ", DbColumns.PhoneNumberColumns.timeStampColumn));
    		
    		// timeStamp must remain the last column because it is the only clause without a
    		// trailing comma before the closing parenthesis.
    		builder.append(" ) ");
    		
    		return builder.toString();
    	}
    }

}
