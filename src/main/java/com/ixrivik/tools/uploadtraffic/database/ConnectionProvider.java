package com.ixrivik.tools.uploadtraffic.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixrivik.tools.uploadtraffic.core.TrafficLogger;
import com.ixrivik.wobrowser.MyApplication;

/**
 * Instances share one static helper and database, so the database is opened once per process.
 */
public class ConnectionProvider 
{
	private static Object LOCK = new Object();
	
	private static SQLiteDatabase database = null;
	

	private static TrafficDatabaseHelper helper = null;

	/**
	 * 用指定参数打开数据库连接
	 * 
	 * @param ctx 上下文环境
	 * @param dbname 数据库名
	 */
	public ConnectionProvider(Context ctx, String dbname)
	{
		// singleton
		synchronized (LOCK) 
		{
			// The first construction creates the helper; later dbname values are ignored. While
			// database is null (not yet opened, opening failed, or closed by closeDatabase), a
			// construction opens it again.
			if (database == null) 
			{
				try 
				{
					if (helper == null)
						helper = new TrafficDatabaseHelper(ctx, dbname, null, 1);
					database = helper.getWritableDatabase();
				} 
				catch (SQLiteException ex) 
				{
					TrafficLogger.log("ConnectionProvider() SQLiteException: " + ex, null, "/trafic");
				}
			}
		}
	}

	/**
	 * 获取数据库指针
	 * 
	 * @return 可写数据库
	 */
	public  SQLiteDatabase getDatabase()
	{
		if (helper == null)
		{
			// Falls back to "Traffic.db" version 1 when no constructor has created a helper.
			helper = new TrafficDatabaseHelper(MyApplication.getInstance(), "Traffic.db", null, 1);
		}
		return helper.getWritableDatabase();
	}

	public void closeDatabase()
	{
		// Closes the connection shared by every instance.
		synchronized (LOCK)
		{
			if (database != null)
			{
				database.close();
				database = null;
			}
		}
	}

	/**
	 * 查找是否有指定表
	 * 
	 * @param tablename 表名
	 * @return true-有；false-没有
	 */
	public boolean tableExists(String tablename)
	{
		boolean result = false;
		String sql = "select count(*) xcount  from sqlite_master where type='table' and name=?";
		// Requires that a constructor opened the database; otherwise database is null here.
		Cursor cursor = database.rawQuery(sql, new String[] { tablename });
		int xcount = 0;
		// count(*) always returns exactly one row.
		if (cursor.moveToFirst())
		{
			xcount = cursor.getInt(cursor.getColumnIndex("xcount"));
		}
		cursor.close();
		if (xcount != 0)
		{
			result = true;
		}
		return result;

	}

}
