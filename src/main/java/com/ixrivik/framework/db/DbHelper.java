/*
 * Builds an SQLite helper whose schema comes from the caller: on first creation it runs the
 * supplied statements in array order, and on a version increase it drops the listed tables and
 * runs them again.
 */
package com.ixrivik.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库帮手类<br/>
 * 这个类主要创建本地的数据库,创建表结构的SQL语句由调用者传入
 */
public class DbHelper extends SQLiteOpenHelper {

	/**
	 * 传入上下文和创建表结构的SQL语句创建本地数据库
	 * @param context 上下文
	 * @param dbName 数据库名称
	 * @param createTableSqls 创建表结构的SQL数组
	 */
	public DbHelper(Context context, String dbName, int dbVersion, String[] createTableSqls) {
		// Passing null as the cursor factory makes the framework use its default cursors.
		super(context, dbName, null, dbVersion);
		this.createTableSqls = createTableSqls;
	}
	
	/**
	 * 传入上下文和创建表结构的SQL语句创建本地数据库
	 * @param context 上下文
	 * @param dbName 数据库名称
	 * @param createTableSqls 创建表结构的SQL数组
	 * @param dropTableNames 更新数据库时删除的表名集合
	 */
	public DbHelper(Context context, String dbName, int dbVersion, String[] createTableSqls, String[] dropTableNames) {
		super(context, dbName, null, dbVersion);
		this.createTableSqls = createTableSqls;
		this.dropTableNames = dropTableNames;
	}

	private String[] createTableSqls;
	private String[] dropTableNames;
	
	/**
	 * 覆写父类方法,执行创建表结构的SQL语句
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// A null or empty array creates no tables.
		if(this.createTableSqls != null && this.createTableSqls.length > 0){
			for(int i=0; i<createTableSqls.length; i++){
				db.execSQL(createTableSqls[i]);
			}
		}
	}

	/**
	 * 覆写父类方法,检查有无需要删除的表名,若有则删除，然后重新创建表结构
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(this.dropTableNames != null && this.dropTableNames.length>0){
			for(int i=0; i<this.dropTableNames.length; i++){
				// IF EXISTS lets a listed table that was never created be skipped without error.
				db.execSQL("DROP TABLE IF EXISTS "+dropTableNames[i]);
			}
			// Recreation happens only when drop names were given; otherwise an upgrade leaves the
			// schema unchanged.
			this.onCreate(db);
		}
	}
}
