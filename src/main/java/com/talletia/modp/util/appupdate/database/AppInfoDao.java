/*
 * Reads and writes rows of the app_info SQLite table, mapping each row to an AppInfo and back.
 * Each public operation gets a database from the shared ModpDBOpenHelper through getReadDB or
 * getWriteDB, runs its query or change, then closes the database with closeDb, so no connection is
 * held between calls. Queries build on the column list in defaultSql and hand their cursor to
 * getAppInfosByCursor. Inserts use getContentValues, which writes every column, while updates use
 * getUpdateContentValues, which keeps stored values when the new value is empty or zero. Each
 * method that opens or closes a database is synchronized on the DAO instance, so such calls
 * through one instance run one at a time.
 */
package com.talletia.modp.util.appupdate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talletia.modp.util.appupdate.beans.AppInfo;
import com.talletia.modp.util.appupdate.log.ODpLogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 关于APP信息相关表的操作类
 *
 */
public final class AppInfoDao
{
    private final static String TAG = "AppInfoDao:3.0.3";
    
    /**
     * Names every column that getAppInfosByCursor reads with getColumnIndexOrThrow. A column
     * dropped from this list makes that lookup throw IllegalArgumentException, and a column added
     * to the table is not seen by any query built on this string until it is listed here too. Each
     * query appends its own WHERE and ORDER BY to it.
     */
    private static final String defaultSql = "SELECT _id,"
            + "app_id,"
            + "type,"
            + "date,"
            + "app_name,"
            + "version,"
            + "current_version,"
            + "version_code,"
            + "description,"
            + "size,"
            + "url,"
            + "path,"
            + "length,"
            + "result,"
            + "idx,"
            + "name,"
            + "icon,"
            + "rate,"
            + "price,"
            + "supplier," 
            + "catagory," 
            + "default1,"
            + "default2,"
            + "default3,"
            + "resource,"
            + "signIfonMD5"
            + " FROM app_info";
    
    /**
     * Created once per DAO; each operation asks it for a database and closes it again, and it also
     * holds the upgrade flag that isDataBaseUpdate exposes.
     */
    private ModpDBOpenHelper dbOpenHelper;
    /**
     * 
     * 构造函数
     *
     * @param context Context
     * @param dbName 数据库名称
     * @param dbVersion 数据库版本
     */
    public AppInfoDao(Context context, String dbName, int dbVersion)
    {
        // Constructing the helper does not open the database; the file is opened, and created or
        // upgraded if needed, on the first getReadDB or getWriteDB call.
        dbOpenHelper = new ModpDBOpenHelper(context, dbName, dbVersion);
    }
    
    /**
     * 获取所有的app信息
     *
     * @return List<AppInfo>
     */
    public List<AppInfo> getAllAppInfos()
    {
        // Type 0 takes the default branch of getAllAppInfos(int): no WHERE clause and no ORDER BY,
        // so every row comes back in whatever order SQLite returns them.
        return getAllAppInfos(0);
    }
    
    /**
     * Type 1 restricts the query to rows whose name column is the empty string, newest _id first;
     * rows whose name is NULL do not match.
     */
    public List<AppInfo> getAllNotSysAppInfos()
    {
        return getAllAppInfos(1);
    }
    
    /**
     * Returns null instead of throwing when the helper cannot open the database, for example when
     * onCreate or onUpgrade throws; the exception is only logged, so every caller must check for
     * null before use.
     */
    private synchronized SQLiteDatabase getReadDB()
    {
        SQLiteDatabase db = null;
        
        try
        {
            db = dbOpenHelper.getReadableDatabase();   
        }
        catch (Exception e)
        {
            ODpLogUtil.e(TAG, e);
        }
        
        return db;
    }
  
    /**
     * Same contract as getReadDB, but asks for a writable database; a null result means inserts,
     * updates and deletes report failure through their return values.
     */
    private synchronized SQLiteDatabase getWriteDB()
    {
        SQLiteDatabase db = null;
        
        try
        {
            db = dbOpenHelper.getWritableDatabase();
        }
        catch(Exception e)
        {
            ODpLogUtil.e(TAG, e);
        }
        
        return db;
    }
    
    /**
     * 根据传入的appId获取一条APP信息
     *
     * @param appId AppId
     * @return AppInfo，appId不存在则返回null
     */
    public synchronized AppInfo getAppInfo(String appId)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        AppInfo appInfo = null;
        
        String sql = defaultSql 
                + " WHERE app_id = ? "
                + " ORDER BY _id DESC ";
        String[] params = new String[] {appId};
        
        db = getReadDB();
        if (null == db)
        {
            ODpLogUtil.e(TAG, "(getAppInfo) DB is null!");
            return appInfo;
        }
        
        // The try/finally closes the cursor and the database even if rawQuery or the row mapping
        // throws; the exception still reaches the caller.
        try
        {
            cursor = db.rawQuery(sql, params);
            
            // A result is only built when exactly one row matches: zero rows, or two or more rows
            // with the same app_id, both give null.
            if (cursor.getCount() == 1)
            {
                // With isGetList false getAppInfosByCursor returns a single AppInfo rather than a
                // list, which is what this cast expects.
                appInfo = (AppInfo)getAppInfosByCursor(cursor, false);
            }
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
            closeDb(db);
        }
        
        return appInfo;
    }
    
    /**
     * 根据传入的类型获取相应的app信息
     *
     * @param type 类型值
     * @return 查询结果
     */
    public synchronized List<AppInfo> getAppInfosByType(int type)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<AppInfo> appInfos = null;
        
        String sql = defaultSql 
                + " WHERE type = ? "
                + " ORDER BY _id DESC ";
        // rawQuery accepts only String arguments, so the int is bound as its text form, e.g. 2
        // becomes "2".
        String[] params = new String[] { String.valueOf(type)};
        
        db = getReadDB();
        if (null == db)
        {
            ODpLogUtil.e(TAG, "(getAppInfo) DB is null!");
            return appInfos;
        }
        
        cursor = db.rawQuery(sql, params);
        
        // No matching rows leaves appInfos null rather than an empty list, so callers must handle
        // null here as well as for the no-database case.
        if (cursor.getCount() > 0)
        {
            appInfos = (List<AppInfo>)getAppInfosByCursor(cursor, true);
        }
        
        cursor.close();
        closeDb(db);
        
        return appInfos;
    }
    
    /**
     * 获取所有的app信息
     *
     * @param type 为1时只查询name为空的app
     * @return List<AppInfo>
     */
    public synchronized List<AppInfo> getAllAppInfos(int type)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<AppInfo> appInfos = null;
        
        String sql = defaultSql;
        // Neither SQL variant has placeholders, so rawQuery gets a null argument array.
        String[] params = null;
        // Only type 1 adds a filter; any other value, including 0, falls to default and reads the
        // whole table unfiltered and unsorted.
        switch(type)
        {
            case 1:
                String sysAppsCondition =  " WHERE name ='' "
                        + " ORDER BY _id DESC ";
                sql = sql + sysAppsCondition;
                
                break;
            
            default:
                
                break;
        }
        
        db = getReadDB();
        if (null == db)
        {
            ODpLogUtil.e(TAG, "(getAppInfo) DB is null!");
            return appInfos;
        }
        
        cursor = db.rawQuery(sql, params);
        
        // As with the other list queries, an empty table gives null, not an empty list.
        if (cursor.getCount() > 0)
        {
            appInfos = (List<AppInfo>)getAppInfosByCursor(cursor, true);
        }

        cursor.close();
        closeDb(db);
        
        return appInfos;
    }
    
    /**
     * 获取所有app的数量
     *
     * @return 数量
     */
    public synchronized int getAllAppsCount()
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int num = 0;
        // count(1) returns one row even on an empty table, holding 0; num also stays 0 when the
        // database cannot be opened, so a result of 0 does not tell these cases apart.
        String sql = " select count(1) from app_info";
        
        db = getReadDB();
        if (null == db)
        {
            ODpLogUtil.e(TAG, "(getAppInfo) DB is null!");
            return num;
        }
        
        cursor = db.rawQuery(sql, null);
        
        cursor.moveToFirst();
        if (!cursor.isAfterLast())
        {
            num = cursor.getInt(0);
        }

        cursor.close();
        closeDb(db);
        
        return num;
    }
    
    
    /**
     * 获取name为空的app的数量
     *
     * @return 数量
     */
    public synchronized int getAllNotSysAppsCount()
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int num = 0;
        // Counts the same rows that getAllAppInfos(1) lists: name equal to the empty string, not
        // NULL.
        String sql = " select count(1) from app_info"
                      +" WHERE name =''";
        
        db = getReadDB();
        if (null == db)
        {
            ODpLogUtil.e(TAG, "(getAppInfo) DB is null!");
            return num;
        }
        
        cursor = db.rawQuery(sql, null);
        
        cursor.moveToFirst();
        if (!cursor.isAfterLast())
        {
            num = cursor.getInt(0);
        }

        cursor.close();
        closeDb(db);
        
        return num;
    }
    
    /**
     * 将查询到的cursor数据转换为AppInfo的list返回
     *
     * @param cursor 查询返回的Cursor
     * @param isGetList 为true返回List<AppInfo>，否则返回第一条AppInfo
     * @return List<AppInfo>或AppInfo
     */
    private Object getAppInfosByCursor(Cursor cursor, boolean isGetList)
    {
        // Sized to the row count up front; the loop walks from the first row until isAfterLast, so
        // the list keeps the cursor's order.
        List<AppInfo> appInfos = new ArrayList<AppInfo>(cursor.getCount());
        
        cursor.moveToFirst();
        
        while (!cursor.isAfterLast())
        {
            AppInfo appInfo = new AppInfo();

            // Each column is looked up by name with getColumnIndexOrThrow, so the cursor must come
            // from a query on defaultSql; a missing column throws IllegalArgumentException and
            // aborts the whole mapping.
            appInfo.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            appInfo.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
            appInfo.setAppName(cursor.getString(cursor.getColumnIndexOrThrow("app_name")));
            appInfo.setAppId(cursor.getString(cursor.getColumnIndexOrThrow("app_id")));
            appInfo.setLength(cursor.getLong(cursor.getColumnIndexOrThrow("length")));
            appInfo.setPath(cursor.getString(cursor.getColumnIndexOrThrow("path")));
            appInfo.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("size")));
            appInfo.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
            appInfo.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
            appInfo.setVersion(cursor.getString(cursor.getColumnIndexOrThrow("version")));
            appInfo.setCurrentVersion(cursor.getString(cursor.getColumnIndexOrThrow("current_version")));
            appInfo.setVersionCode(cursor.getInt(cursor.getColumnIndexOrThrow("version_code")));
            appInfo.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
            appInfo.setResult(cursor.getInt(cursor.getColumnIndexOrThrow("result")));
            appInfo.setIdx(cursor.getString(cursor.getColumnIndexOrThrow("idx")));
            appInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            appInfo.setIcon(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
            appInfo.setRate(cursor.getInt(cursor.getColumnIndexOrThrow("rate")));
            appInfo.setPrice(cursor.getLong(cursor.getColumnIndexOrThrow("price")));
            appInfo.setSupplier(cursor.getString(cursor.getColumnIndexOrThrow("supplier")));
            appInfo.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("catagory")));
            // The generic columns default2 and default3 feed the download URL and white-list
            // fields; getContentValues and getUpdateContentValues write them back to the same
            // columns.
            appInfo.setDownloadURL(cursor.getString(cursor.getColumnIndexOrThrow("default2")));
            appInfo.setIsWhiteList(cursor.getString(cursor.getColumnIndexOrThrow("default3")));
            appInfo.setSignIfonMD5(cursor.getString(cursor.getColumnIndexOrThrow("signIfonMD5")));
            // default1 holds the download count as text and is looked up leniently: if the column
            // is absent the value stays "0" and the count is set to 0; if the stored text is null
            // or blank the setter is skipped; otherwise Integer.valueOf parses it, e.g. "12" gives
            // 12, and non-numeric text throws NumberFormatException.
            String name = "0";
            if (cursor.getColumnIndex("default1") != -1)
            {
                name = cursor.getString(cursor.getColumnIndex("default1"));
            }
            if (null != name && !"".equals(name.trim()))
            {
                appInfo.setDownloadnum(Integer.valueOf(name));
            }
            
            appInfo.setResource(cursor.getInt(cursor.getColumnIndexOrThrow("resource")));
            
            appInfos.add(appInfo);
            
            cursor.moveToNext();
        }
        
        // When isGetList is false only the first row is returned, and an empty cursor makes get(0)
        // throw IndexOutOfBoundsException, so such callers must check the count first, as
        // getAppInfo does.
        return isGetList ? appInfos : appInfos.get(0);
    }
    
    /**
     * 判断传入的appId是否存在
     *
     * @param appId AppID
     * @return 存在返回true；否则返回false
     */
    public synchronized boolean isAppIdExist(String appId)
    {
        boolean flag = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        // Selecting the constant 1 maps no columns; only the number of matching rows matters, and
        // any count above zero, duplicates included, gives true.
        String sql = "SELECT 1 FROM app_info WHERE app_id = ?";
        String[] params = new String[] {appId};
        
        db = getReadDB();
        // A database that cannot be opened reads as not present, the same answer as an unknown
        // app_id.
        if (null == db)
        {
            ODpLogUtil.e(TAG, "(isAppIdExist) DB is null!");
            return flag;
        }
        
        cursor = db.rawQuery(sql, params);
        int count = cursor.getCount();
        
        cursor.close();
        closeDb(db);
        flag = count == 0 ? false : true;
        
        return flag;
    }
    
    /**
     * 将APP信息插入到指定的表对应的数据库中
     *
     * @param info APP信息
     * @return 插入成功返回行ID，插入失败返回-1
     */
    public synchronized long insertIntoAppInfo(AppInfo info)
    {
        SQLiteDatabase db = null;
        long insertId = -1;
        
        db = getWriteDB();
        if (null == db)
        {
            ODpLogUtil.e(TAG, "(insertIntoAppInfo) DB is null!");
            return insertId;
        }
        
        // getContentValues writes every column, so fields left null in info are stored as NULL,
        // except current_version, which becomes "0".
        ContentValues cv = getContentValues(info);
        
        // SQLiteDatabase.insert returns -1 on failure rather than throwing, and that value is
        // passed through. app_id is not checked first, so inserting an existing app_id adds a
        // second row.
        insertId = db.insert("app_info", null, cv);
        
        // result 1 is the flag getAllUpdatedAppInfo selects on, so such inserts are logged in
        // full.
        if (info.getResult() == 1)
        {
            ODpLogUtil.d(TAG, "(insertIntoAppInfo) update appinfo : " + info.toString());
        }
        
        closeDb(db);
        
        
        return insertId;
    }
    
    /**
     * 将APP信息插入到指定的表对应的数据库中
     *
     * @param infos APP信息
     * @return 最后一次插入的行ID，插入失败返回-1
     */
    public long insertIntoAppInfos(List<AppInfo> infos)
    {
        // Not synchronized itself; each insertIntoAppInfo call locks separately, so other calls
        // can run between rows. There is no transaction: the loop stops at the first -1 and rows
        // already inserted stay. An empty list returns -1, the same value as a failure.
        long rtn = -1;
        Iterator<AppInfo> it = infos.iterator();
        while (it.hasNext())
        {
            rtn = insertIntoAppInfo(it.next());
            if (rtn == -1)
            {
                ODpLogUtil.e(TAG, "(insertIntoAppInfos) insert appinfo into database fail......");
                break;
            }
        }
        return rtn;
    }
    
    /**
     * 根据appId更新APP信息
     *
     * @param appInfo 信息
     * @return true or false
     */
    public synchronized boolean updateAppInfo(AppInfo appInfo)
    {
        SQLiteDatabase db = null;
        boolean flag = false;
        
        ODpLogUtil.i(TAG, "(updateAppInfo) start update  appinfo in database......" + appInfo.getAppId());
        
        db = getWriteDB();
        
        if (null == db)
        {
            ODpLogUtil.e(TAG, "(insertIntoAppInfo) DB is null!");
            return flag;
        }
        // getUpdateContentValues leaves out empty strings and zero numbers, so those stored values
        // are kept; e.g. an AppInfo with size 0 and url "" changes neither column. type,
        // version_code, result, default2, default3, resource and signIfonMD5 are always written,
        // even when null or 0.
        ContentValues cv = getUpdateContentValues(appInfo);
       
        // Every row with this app_id is updated; the method reports true when at least one row
        // changed, false when none matched or the database could not be opened.
        int updateNum = db.update("app_info", cv, "app_id = ?", new String[]{appInfo.getAppId()});
        
        closeDb(db);
        
        flag = updateNum > 0 ? true : false;
        return flag;
    }
    
    /**
     * 在一个事务中依次更新APP信息，有一条更新失败则返回false
     *
     * @param apps APP信息
     * @return 全部更新成功返回true
     */
    public synchronized boolean updateAppInfos(List<AppInfo> apps)
    {
        boolean bRet = false;
        
        SQLiteDatabase db = null;
        
        db = getWriteDB();
        
        if (null == db)
        {
            ODpLogUtil.e(TAG, "(updateAppInfos) DB is null!");
            return bRet;
        }
        
        // All updates run in one transaction. If any app_id matches no row the method returns
        // false before setTransactionSuccessful, so endTransaction in the finally block rolls back
        // the updates already made; only a full pass commits.
        db.beginTransaction();
        try
        {
            Iterator<AppInfo> iter = apps.iterator();
            while (iter.hasNext())
            {
                AppInfo app = iter.next();
                if (db.update("app_info", getUpdateContentValues(app), "app_id = ?",
                        new String[]{app.getAppId()}) <= 0)
                {
                    return bRet;
                }
            }
            
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
        
        closeDb(db);
        
        // An empty list commits nothing and still returns true.
        return true;
    }  
    
    /**
     * 根据appId删除APP信息
     *
     * @param appId AppId
     * @return 删除成功返回true，失败返回false
     */
    public synchronized boolean deleteAppInfo(String appId)
    {
        SQLiteDatabase db = null;
        boolean flag = false;
        
        db = getWriteDB();
        if (null == db)
        {
            ODpLogUtil.e(TAG, "(deleteAppInfo) DB is null!");
            return flag;
        }
        
        // Deletes every row with this app_id, so duplicates go together; true only if at least one
        // row was removed.
        int deleteNum = db.delete("app_info", "app_id = ?", new String[]{appId});
        
        closeDb(db);
        
        flag = deleteNum > 0 ? true : false;
        return flag;
    }
    
    /**
     * 删除app_info表
     */
    public synchronized void clearTable()
    {
        SQLiteDatabase db = null;
        
        db = getWriteDB();
        if (null == db)
        {
            ODpLogUtil.e(TAG, "(clearTable) DB is null!");
            return;
        }

        try
        {
            // Drops the table itself along with its schema, unlike clearAllAppInfos, which keeps
            // the table and removes only rows; an error such as the table already being gone is
            // logged and swallowed.
            db.execSQL("DROP TABLE app_info");
        }
        catch (Exception e)
        {
            ODpLogUtil.e(TAG, "(clearTable) delete exception");
        }
        finally
        {
            closeDb(db);
        }
    }
    
    /**
     * 清除表内容
     */
    public synchronized void clearAllAppInfos()
    {
        SQLiteDatabase db = null;
        
        db = getWriteDB();
        if (null == db)
        {
            ODpLogUtil.e(TAG, "(clearAllAppInfos) DB is null!");
            return;
        }

        try
        {
            // Errors are logged and not rethrown, so the caller gets no sign of failure; the
            // database is closed either way.
            db.execSQL("delete from app_info");
        }
        catch (Exception e)
        {
            ODpLogUtil.e(TAG, "(clearAllAppInfos) delete exception");
        }
        finally
        {
            closeDb(db);
        }
    }
    
    /**
     * 更新满足条件的记录的日期
     *
     * @param date 日期
     * @param packageName where条件
     * @return 更新的条数，DB为空返回-1
     */
    public synchronized long updateAppInfoDate(String date, String packageName)
    {
        long rtn = -1;
        SQLiteDatabase db = null;
        
        db = getWriteDB();
        if (null == db)
        {
            ODpLogUtil.e(TAG, "(clearAllAppInfos) DB is null!");
            return rtn;
        }
        
        ContentValues cv = new ContentValues();
        cv.put("date", date);

        // packageName is used as the whole WHERE clause text with no bound arguments, so it must
        // be a complete SQL condition over app_info columns; a null clause updates every row. The
        // result is the count of changed rows widened to long, or -1 when no database is
        // available.
        rtn = db.update("app_info", cv, packageName, null);
        closeDb(db);
        return rtn;
    }
    
    /**
     * 
     * 获取所有有更新信息的APP信息
     *
     * @return List<AppInfo>
     */
    public synchronized List<AppInfo> getAllUpdatedAppInfo()
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<AppInfo> appInfos = null;
        
        // Selects rows whose result is 1, sorted by default1 ascending and then newest _id first.
        // default1 is a TEXT column, so the download counts sort as strings: "10" comes before
        // "9".
        String sql = defaultSql 
                + " WHERE result = 1"
                + " ORDER BY default1, _id DESC ";
        String[] params = null;
        
        db = getReadDB();
        if (null == db)
        {
            ODpLogUtil.e(TAG, "(getAppInfo) DB is null!");
            return appInfos;
        }
        
        cursor = db.rawQuery(sql, params);
        
        if (cursor.getCount() > 0)
        {
            appInfos = (List<AppInfo>)getAppInfosByCursor(cursor, true);
        }

        cursor.close();
        closeDb(db);
        
        return appInfos;
    }

    /**
     * 
     * 将APP信息内容转换为ContentValues
     *
     * @param appInfo APP信息
     * @return ContentValues
     */
    private ContentValues getContentValues(AppInfo appInfo)
    {
        ContentValues values = new ContentValues();
        // No _id is put, so SQLite assigns the next autoincrement key, which insert returns.
        values.put("app_id", appInfo.getAppId());
        values.put("type", appInfo.getType());
        values.put("date", appInfo.getDate());
        values.put("app_name", appInfo.getAppName());
        values.put("version", appInfo.getVersion());
        // current_version never goes in as NULL: a missing value is stored as "0".
        values.put("current_version", appInfo.getCurrentVersion() == null ? "0" : appInfo.getCurrentVersion());
        values.put("version_code", appInfo.getVersionCode());
        values.put("size", appInfo.getSize());
        values.put("url", appInfo.getUrl());
        values.put("path", appInfo.getPath());
        values.put("length", appInfo.getLength());
        values.put("description", appInfo.getDescription());
        values.put("result", appInfo.getResult());
        values.put("idx", appInfo.getIdx());
        values.put("name", appInfo.getName());
        values.put("icon", appInfo.getIcon());
        values.put("rate", appInfo.getRate());
        values.put("price", appInfo.getPrice());
        values.put("supplier", appInfo.getSupplier());
        values.put("catagory", appInfo.getCategory());
        // The download count is stored as decimal text in default1, which getAppInfosByCursor
        // parses back with Integer.valueOf; e.g. 0 is written as "0".
        values.put("default1", String.valueOf(appInfo.getDownloadnum()));
        values.put("default2", appInfo.getDownloadURL());
        values.put("default3", appInfo.getIsWhiteList());
        values.put("resource", appInfo.getResource());
        values.put("signIfonMD5", appInfo.getSignIfonMD5());
        return values;
    }
    
    /**
     * 
     * 将APP信息内容转换为更新时使用的ContentValues
     *
     * @param appInfo APP信息
     * @return ContentValues
     */
    private ContentValues getUpdateContentValues(AppInfo appInfo)
    {
        // Builds a partial update: app_id is never included since it is the WHERE key, each text
        // field is written only when non-null and non-empty, and size, length, rate, price and
        // download count only when non-zero. An update therefore cannot clear a stored string or
        // reset those numbers to 0.
        ContentValues values = new ContentValues();

        // type, version_code and result are written unconditionally, so a 0 left in the AppInfo
        // overwrites the stored value.
        values.put("type", appInfo.getType());

        if (null != appInfo.getDate() && !"".equals(appInfo.getDate()))
        {
            values.put("date", appInfo.getDate());
        }

        if (null != appInfo.getAppName() && !"".equals(appInfo.getAppName()))
        {
            values.put("app_name", appInfo.getAppName());
        }

        if (null != appInfo.getVersion() && !"".equals(appInfo.getVersion()))
        {
            values.put("version", appInfo.getVersion());
        }

        if (null != appInfo.getCurrentVersion() && !"".equals(appInfo.getCurrentVersion()))
        {
            values.put("current_version", appInfo.getCurrentVersion());
        }
        values.put("version_code", appInfo.getVersionCode());

        if (0 != appInfo.getSize())
        {
            values.put("size", appInfo.getSize());
        }

        if (null != appInfo.getUrl() && !"".equals(appInfo.getUrl()))
        {
            values.put("url", appInfo.getUrl());
        }

        if (null != appInfo.getPath() && !"".equals(appInfo.getPath()))
        {
            values.put("path", appInfo.getPath());
        }

        if (0 != appInfo.getLength())
        {
            values.put("length", appInfo.getLength());
        }

        if (null != appInfo.getDescription() && !"".equals(appInfo.getDescription()))
        {
            values.put("description", appInfo.getDescription());
        }

        if (null != appInfo.getIdx() && !"".equals(appInfo.getIdx()))
        {
            values.put("idx", appInfo.getIdx());
        }

        if (null != appInfo.getName() && !"".equals(appInfo.getName()))
        {
            values.put("name", appInfo.getName());
        }

        if (null != appInfo.getIcon() && !"".equals(appInfo.getIcon()))
        {
            values.put("icon", appInfo.getIcon());
        }

        if (null != appInfo.getSupplier() && !"".equals(appInfo.getSupplier()))
        {
            values.put("supplier", appInfo.getSupplier());
        }

        if (null != appInfo.getCategory() && !"".equals(appInfo.getCategory()))
        {
            values.put("catagory", appInfo.getCategory());
        }

        values.put("result", appInfo.getResult());

        if (0 != appInfo.getRate())
        {
            values.put("rate", appInfo.getRate());
        }

        if (0 != appInfo.getPrice())
        {
            values.put("price", appInfo.getPrice());
        }

        if (0 != appInfo.getDownloadnum())
        {
            // default1 gets the number itself here rather than String.valueOf as in
            // getContentValues; the column's TEXT affinity stores it as text either way.
            values.put("default1", appInfo.getDownloadnum());
        }
        
        // These four are written even when null, so an update without a download URL, white-list
        // value or signature clears what was stored.
        values.put("default2", appInfo.getDownloadURL());
        values.put("default3", appInfo.getIsWhiteList());
        values.put("resource", appInfo.getResource());
        values.put("signIfonMD5", appInfo.getSignIfonMD5());

        return values;
    }
    
    /**
     * 判断数据库是否更新
     *
     * @return boolean
     */
    public boolean isDataBaseUpdate()
    {
        // The flag is set only by the helper's onUpgrade while a database is opened, and stays
        // true until setDataBaseUpdate clears it.
        return dbOpenHelper.isDataBaseUpdate();
    }
    
    /**
     * 设置数据库是否更新
     *
     * @param isDataBaseUpdate 是否更新
     */
    public void setDataBaseUpdate(boolean isDataBaseUpdate)
    {
        // Lets the caller reset the flag once it has acted on an upgrade; the value lives only in
        // memory on this DAO's helper.
        this.dbOpenHelper.setDataBaseUpdate(isDataBaseUpdate);
    }
    
    /**
     * Lists rows whose date is less than the given value, newest _id first; returns null when none
     * match or the database cannot be opened.
     */
    public synchronized List<AppInfo> getNeedCheckApps(String date)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<AppInfo> appInfos = null;

        String sql = defaultSql + " WHERE date < ?" + " ORDER BY _id DESC ";
        String[] param = new String[] { date };

        db = getReadDB();
        if (null == db)
        {
            ODpLogUtil.e(TAG, "(getNeedCheckApps) DB is null!");
            return appInfos;
        }

        cursor = db.rawQuery(sql, param);

        if (cursor.getCount() > 0)
        {
            appInfos = (List<AppInfo>) getAppInfosByCursor(cursor, true);
        }

        cursor.close();
        closeDb(db);

        return appInfos;
    }
    
    /**
     * 关闭数据库操作
     *
     * @param db 操作数据库
     */
    private synchronized void closeDb(SQLiteDatabase db)
    {
        // Closes the database handed out by the helper; the next getReadDB or getWriteDB reopens
        // it. db must not be null, so callers reach this only after their null check.
        db.close();
    }
    
    /**
     * 
     * 获取当前数据库版本
     *
     * @return int
     */
    public synchronized int getCurrentVersion()
    {
        int version = 0;
        SQLiteDatabase db = getReadDB();
        if (null == db)
        {
            ODpLogUtil.e(TAG, "(getCurrentVersion) DB is null!");
            return version;
        }
        // Opening the database first runs onCreate or onUpgrade as needed, so this reads the
        // version after any upgrade; 0 means the database could not be opened.
        version = db.getVersion();
        closeDb(db);
        
        return version;
    }
}
