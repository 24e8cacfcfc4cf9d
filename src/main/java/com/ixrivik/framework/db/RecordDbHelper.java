/*
 * Builds a database from caller-supplied SQL statements and, on a version rise, drops the listed
 * tables and runs those statements again. Existing rows in the dropped tables are lost.
 */
package com.ixrivik.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDbHelper extends SQLiteOpenHelper {
	private String[] tableSqls;
	
	private String[] dropTableNames;

	public RecordDbHelper(Context context, String dataBaseName, int dataBaseVersion, String[] tableSql) {
		super(context, dataBaseName, null, dataBaseVersion);
		this.tableSqls = tableSql;
	}

	public RecordDbHelper(Context context, String dataBaseName, int dataBaseVersion, String[] tableSql, String[] dropTables) {
		super(context, dataBaseName, null, dataBaseVersion);
		this.tableSqls = tableSql;
		this.dropTableNames = dropTables;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        // A null or empty array creates nothing.
        if (tableSqls != null && tableSqls.length > 0)
        {
	        for (int i=0;i<tableSqls.length;i++){
	        	db.execSQL(tableSqls[i]);
	        }
        }
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (dropTableNames != null && dropTableNames.length > 0){
	        for (int i=0;i<dropTableNames.length;i++){
	        	 db.execSQL("DROP TABLE IF EXISTS " + dropTableNames[i]);
	        }
        	// Statements run in array order, so a table must come before any statement that
        	// depends on it.
        	onCreate(db);	
        }
	}
}
