/*
 * Opens the app_info database for AppInfoDao, creating the table on first use and adding missing
 * columns when an older schema version is opened. SQLiteOpenHelper calls onCreate or onUpgrade
 * from inside getReadableDatabase or getWritableDatabase. onUpgrade sets an in-memory flag that
 * the DAO exposes, so a caller can tell the stored rows may have been wiped. Downgrades are
 * accepted without any schema change.
 */
package com.talletia.modp.util.appupdate.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talletia.modp.util.appupdate.log.ODpLogUtil;

import java.io.File;

/**
 * 打开数据库操作之后，自动进行的处理类，包括创建表和更新表
 *
 */
public final class ModpDBOpenHelper extends SQLiteOpenHelper
{
    private static final String TAG = "ModpDBOpenHelper";
    /**
     * Stays false unless onUpgrade ran during an open through this instance; nothing but
     * setDataBaseUpdate resets it.
     */
    private boolean isDataBaseUpdate = false;
    
    /**
     * 
     * 获取数据库更新状态，只有在此次打开时触发了更新数据库操作才为 true 用于判断打开数据库时是否做了更新的操作
     * @return boolean
     */
    public boolean isDataBaseUpdate()
    {
        return isDataBaseUpdate;
    }

    /**
     * 
     * 设置数据库更新状态
     *
     * @param isDataBaseUpdate 数据库更新状态
     */
    public void setDataBaseUpdate(boolean isDataBaseUpdate)
    {
        this.isDataBaseUpdate = isDataBaseUpdate;
    }

    /**
     * 
     * 构造函数
     *
     * @param context Context
     * @param name 数据库名称
     * @param version 数据库版本
     */
    public ModpDBOpenHelper(Context context, String name, int version)
    {
        // No CursorFactory is passed, so default cursors are used; the version given here is
        // compared with the file's version on open to choose onCreate, onUpgrade or onDowngrade.
        super(context, name, null, version);  
        
        ODpLogUtil.d(TAG, "ModpDBOpenHelper..............version=" + version);
        // Each construction deletes a file named apps in the app's databases directory if it
        // exists, before any database is opened.
        String path = "/data/data/" + context.getPackageName() + "/databases/apps";
        File file = new File(path);
        if (file.exists())
        {
            file.delete();
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        //create table app_info
        db.execSQL("CREATE TABLE IF NOT EXISTS app_info("
                +"_id integer primary key autoincrement,"
                +"app_id TEXT NOT NULL,"
                +"type INTEGER,"
                +"date INTEGER,"
                +"app_name TEXT,"
                +"version TEXT,"
                +"description TEXT,"
                +"size INTEGER,"
                +"url TEXT,"
                +"path TEXT,"
                +"length INTEGER,"
                +"result INTEGER,"
                +"idx TEXT,"
                +"name TEXT,"
                +"icon TEXT,"
                +"rate INTEGER,"
                +"price INTEGER,"
                +"supplier TEXT,"
                +"catagory TEXT,"
                +"current_version TEXT,"
                +"default1 TEXT,"
                +"default2 TEXT,"
                +"default3 TEXT,"
                +"version_code INTEGER,"
                +"resource INTEGER,"
                +"signIfonMD5 TEXT"
                + ")");
        
        // The table is created with version_code, resource and signIfonMD5 already present, the
        // three columns that update adds to older files, so a new database needs no update.
        ODpLogUtil.d(TAG, "(onCreate) create table success......");
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        ODpLogUtil.d(TAG, "(onUpgrade) old version:" + oldVersion + "; new version:"+ newVersion);
        
        // Old versions 1 through 5 each run the same update once and set the flag; any other old
        // version leaves the schema untouched. Every case breaks, so going from 1 to 6 still runs
        // update only once, which covers all three columns because update checks each of them.
        if (oldVersion < newVersion)
        {
            switch (oldVersion)
            {
                case 1:
                {
                    update(db);
                    this.isDataBaseUpdate = true;
                    break;
                }
                case 2:
                {
                    update(db);
                    this.isDataBaseUpdate = true;
                    break;
                }
                case 3:
                {
                    update(db);
                    this.isDataBaseUpdate = true;
                    break;
                }
                case 4:
                {
                    update(db);
                    this.isDataBaseUpdate = true;
                    break;
                }
                case 5:
                {
                    update(db);
                    this.isDataBaseUpdate = true;
                    break;
                } 
            }
        }        
    }
    
    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onDowngrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {        
    }
    
    /**
     * 补齐缺失的列，有列缺失时清空表内容
     *
     * @param db 操作数据库
     */
    private void update(SQLiteDatabase db) 
    {
    	Cursor c = null;
    	try 
    	{
    		// Queries all columns only to read the table's column names from the cursor;
    		// getColumnIndex returns -1 for a column the table lacks.
    		c = db.query("app_info", null, null, null, null, null, null); 
    		int versionCodeIndex =c.getColumnIndex("version_code");
    		int resourceIndex =c.getColumnIndex("resource");
    		int signIfonMD5Index =c.getColumnIndex("signIfonMD5");
            ODpLogUtil.d(TAG, "(update) versionCodeIndex:" + versionCodeIndex + "; resourceIndex:"+ resourceIndex
                    + "; signIfonMD5Index:" + signIfonMD5Index);
    		if(versionCodeIndex < 0)
    		{
    			db.execSQL("alter table app_info add column version_code INTEGER");
    		}
    		if(resourceIndex < 0)
    		{
    			db.execSQL("alter table app_info add column resource INTEGER");
    		}
    		if(signIfonMD5Index < 0)
    		{
    			db.execSQL("alter table app_info add column signIfonMD5 TEXT");
    		}
    		
    		// If any of the three columns was missing, every row is deleted, so no row is kept
    		// with NULL in the added columns; onUpgrade then sets the flag that AppInfoDao
    		// exposes.
    		if(versionCodeIndex < 0 || resourceIndex < 0 || signIfonMD5Index < 0)
    		{
    			db.execSQL("delete from app_info");
    		}
    	}
    	finally 
    	{
    		// Closing in finally releases the cursor even when an ALTER TABLE or the delete
    		// throws; the exception still propagates and aborts the open.
    		if (c != null)
    		{
    			c.close();
    		}
		}
    }
}
