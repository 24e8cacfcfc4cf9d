/*
 * Opens an SQLite database whose schema is a caller-supplied array of SQL statements.
 * SQLiteOpenHelper calls onCreate on first open and onUpgrade when the stored version is below the
 * given one. An upgrade drops the named tables, then reruns the create statements.
 */
package com.ixrivik.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataCacheDbHelper extends SQLiteOpenHelper {

	private String[] tableSqls;
	
	private String[] dropTableNames;

	public DataCacheDbHelper(Context context, String dataBaseName, int dataBaseVersion, String[] tableSql) {
		super(context, dataBaseName, null, dataBaseVersion);
		this.tableSqls = tableSql;
	}
	
	public DataCacheDbHelper(Context context, String dataBaseName, int dataBaseVersion, String[] tableSql, String[] dropTables) {
		super(context, dataBaseName, null, dataBaseVersion);
		this.tableSqls = tableSql;
		this.dropTableNames = dropTables;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        if (tableSqls != null && tableSqls.length > 0)
        {
	        for (int i=0;i<tableSqls.length;i++){
	        	db.execSQL(tableSqls[i]);
	        }
        }
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Without a drop list, as with the four-argument constructor, an upgrade leaves schema and
        // data untouched, whatever the versions.
        if (dropTableNames != null && dropTableNames.length > 0){
	        for (int i=0;i<dropTableNames.length;i++){
	        	 db.execSQL("DROP TABLE IF EXISTS " + dropTableNames[i]);
	        }
        	onCreate(db);	
        }
	}

}
