/*
 * Stores video watch records in one SQLite table and serves it through the standard
 * ContentProvider insert, bulk insert, query, update and delete calls. onCreate builds the table's
 * CREATE statement and gives it to VideoDatabaseHelper, and every other method needs dbHelper,
 * which only onCreate sets. Each write notifies the ContentResolver on the affected URI, and query
 * registers its cursor on the caller's URI so observers of that URI can reload. The URI path is
 * never parsed: every operation targets the single table, filtered only by the caller's selection.
 */
package com.ixrivik.framework.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义数据缓存Provider
 */
public class VideoWatchContentProvider extends ContentProvider
{
    // 缓存Provider权限
    private static final String AUTHORITY = "com.ixrivik.wobrowser.framework.cache";
    
    // 数据库文件命名
    private static final String CACHE_DB_NAME = "videoWatchRecord";
    
    // 数据缓存数据表名
    public static final String TABLE_NAME = "videoWatchercaches";
    
    // 数据缓存名
    public static final Uri CONTENT_DATA_URI = Uri.parse("content://" + AUTHORITY + "." + TABLE_NAME);
    
    // 缓存数据库版本号
    private static final int CACHE_DB_VERSION = 1;
    
    // 缓存数据表Key字段名
    public static final String CACHE_TABLE_KEY = "id";
    
    public static final String DATA_CACHE_TABLE_TIME = "timestamp";
    
    public static final String DATA_CACHE_TABLE_VIDEO_ID = "videoId";
    
    // 数据缓存数据表数据字段名
    public static final String DATA_CACHE_TABLE_DATA = "watcherInfo";
    
    // 缓存数据库Helper
    private VideoDatabaseHelper dbHelper;
    
    /**
     * Identity projection map for the query builder: only these four column names may appear in a
     * projection, and a null projection selects all of them.
     */
    private static final Map<String, String> DATA_COLUM_MAP = new HashMap<String, String>();
    
    // 静态初始化配置
    static
    {
        // 初始化数据表字段
        DATA_COLUM_MAP.put(CACHE_TABLE_KEY, CACHE_TABLE_KEY);
        DATA_COLUM_MAP.put(DATA_CACHE_TABLE_DATA, DATA_CACHE_TABLE_DATA);
        DATA_COLUM_MAP.put(DATA_CACHE_TABLE_VIDEO_ID, DATA_CACHE_TABLE_VIDEO_ID);
        DATA_COLUM_MAP.put(DATA_CACHE_TABLE_TIME, DATA_CACHE_TABLE_TIME);
    }
    
    /**
     * The URI only decides who is notified; rows are chosen by selection alone, so a null
     * selection removes every row in the table.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete(TABLE_NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
    
    @Override
    public String getType(Uri uri)
    {
        return null;
    }
    
    /**
     * Inserts a copy of the caller's values, or an empty set when none are given. A failed insert
     * returns rowId -1, so the method returns null and sends no notification; row 7, for example,
     * yields the passed URI plus "/7".
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues)
    {
        Uri insertedUri = null;
        ContentValues values = null;
        long rowId;
        if (initialValues == null)
        {
            values = new ContentValues();
        }
        else
        {
            values = new ContentValues(initialValues);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        rowId = db.insert(TABLE_NAME, null, values);
        if (rowId > 0)
        {
            insertedUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(insertedUri, null);
        }
        return insertedUri;
    }
    
    /**
     * All rows go in one transaction, committed by endTransaction in the finally block. A row
     * whose insert returns -1 is skipped rather than aborting the batch, and the returned count
     * covers only rows that got an id; an exception skips setTransactionSuccessful, so the whole
     * batch rolls back.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values)
    {
        ArrayList<Long> array = new ArrayList<Long>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try
        {
            for (int i = 0; i < values.length; i++)
            {
                long rowId = db.insert(TABLE_NAME, null, values[i]);
                if (rowId > 0)
                {
                    array.add(rowId);
                }
            }
            db.setTransactionSuccessful();
            int retCnt = array.size();
            for (int i = 0; i < retCnt; i++)
            {
                Uri newuri = ContentUris.withAppendedId(uri, array.get(i));
                getContext().getContentResolver().notifyChange(newuri, null);
            }
            
            return retCnt;
            
        }
        finally
        {
            db.endTransaction();
        }
    }
    
    /**
     * Schema: an autoincrement integer key "id" plus three TEXT columns, timestamp, videoId and
     * watcherInfo. Always returns true.
     */
    @Override
    public boolean onCreate()
    {
        // 创建数据缓存表语句
        StringBuffer strSQL = new StringBuffer();
        strSQL.append("CREATE TABLE IF NOT EXISTS ");
        strSQL.append(TABLE_NAME);
        strSQL.append("(");
        strSQL.append(CACHE_TABLE_KEY);
        strSQL.append(" INTEGER primary key autoincrement,");
        strSQL.append(DATA_CACHE_TABLE_TIME);
        strSQL.append(" TEXT,");
        strSQL.append(DATA_CACHE_TABLE_VIDEO_ID);
        strSQL.append(" TEXT,");
        strSQL.append(DATA_CACHE_TABLE_DATA);
        strSQL.append(" TEXT");
        strSQL.append(")");
        // 创建数据库
        dbHelper = new VideoDatabaseHelper(getContext(), CACHE_DB_NAME, CACHE_DB_VERSION, new String[] { strSQL.toString() });
        
        return true;
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        
        String orderBy;
        // With no sort order, rows come back by ascending id, which under autoincrement is
        // insertion order.
        if (TextUtils.isEmpty(sortOrder))
        {
            orderBy = CACHE_TABLE_KEY + " ASC";
        }
        else
        {
            orderBy = sortOrder;
        }
        
        qb.setProjectionMap(DATA_COLUM_MAP);
        
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        // Ties the cursor to the caller's URI, so a notifyChange from the write methods on that
        // URI marks it as changed.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }
    
    /**
     * Like delete, this updates across the whole table as narrowed by selection, notifies the
     * caller's URI and returns the affected row count.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs)
    {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.update(TABLE_NAME, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
