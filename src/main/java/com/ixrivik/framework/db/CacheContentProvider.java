/*
 * Serves two cache tables, datacache and piccache, through content URIs. A static UriMatcher maps
 * each URI to a table, in either whole-table or single-row form, and getType, query, insert,
 * update and delete all switch on that code, throwing IllegalArgumentException for anything else.
 * onCreate hands both CREATE TABLE statements to DatabaseHelper, which builds dataCache.db the
 * first time a method asks it for a database. Single-row URIs add a key clause in front of the
 * caller's selection. Insert and update announce changes through the ContentResolver, and query
 * registers its cursor on the request URI.
 */
package com.ixrivik.framework.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Content Provider, 负责保存业务需要保存，并在重启后可用的数据.如数据缓存，图片缓存
 * 
 * 
 */
public class CacheContentProvider extends ContentProvider {

	/** 数据表keyID **/
	public static final String CACHE_TABLE_KEY = " _id";
	
	/** 数据表name **/
	public static final String CACHE_DATA_TABLE_NAME = "datacache";	

	/** 时间戳 **/
	public static final String TIME_STAMP = "timestamp";
	
	/** 数据列 **/
	public static final String DATA_CACHE_TABLE_DATA = "data";
	/**
	 * Columns of datacache: category is declared INTEGER, while pageindex, timestamp and data are
	 * TEXT. The timestamp column has the same name as the one in piccache.
	 */
	public static final String DATA_CACHE_TABLE_CATEGORY = "category";
	public static final String DATA_CACHE_TABLE_PAGEINDEX = "pageindex";
	public static final String DATA_CACHE_TABLE_TIMESTAMP = TIME_STAMP;

	/** 成员表创建sql **/
	private static final String DATA_CACHE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ CACHE_DATA_TABLE_NAME
			+ " ("
			+ CACHE_TABLE_KEY
			+ " INTEGER PRIMARY KEY,"
			+ DATA_CACHE_TABLE_CATEGORY
			+ " INTEGER,"
			+ DATA_CACHE_TABLE_PAGEINDEX
			+ " TEXT,"
			+ DATA_CACHE_TABLE_TIMESTAMP
			+ " TEXT,"
			+ DATA_CACHE_TABLE_DATA
			+ " TEXT"
			+ ");";

	/** 数据表name **/
	public static final String CACHE_PIC_TABLE_NAME = "piccache";
	
	/** 成员列 **/
	public static final String PIC_CACHE_TABLE_APPID = "appid";
	/**
	 * Columns of piccache; apart from the integer key, every column is declared TEXT.
	 */
	public static final String PIC_CACHE_TABLE_ICONPATH = "iconpath";
	public static final String PIC_CACHE_TABLE_ICONURL = "iconurl";
	public static final String PIC_CACHE_TABLE_TIMESTAMP = TIME_STAMP;
	
	/** 成员表创建sql **/
	private static final String PIC_CACHE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ CACHE_PIC_TABLE_NAME
			+ " ("
			+ CACHE_TABLE_KEY
			+ " INTEGER PRIMARY KEY,"
			+ PIC_CACHE_TABLE_ICONURL
			+ " TEXT,"
			+ PIC_CACHE_TABLE_ICONPATH
			+ " TEXT,"
			+ PIC_CACHE_TABLE_TIMESTAMP
			+ " TEXT,"
			+ PIC_CACHE_TABLE_APPID
			+ " TEXT"
			+ ");";

	/**
	 * Prefix of the message for each IllegalArgumentException thrown when a URI matches none of
	 * the four registered patterns.
	 */
	private static final String UNKNOWN_URI = "Unknown URI ";

	/** 默认排序关键字 **/
	public static final String DEFAULT_SORT_ORDER = "_id ASC";

	/**
	 * The same authority string appears in all three providers here; this one adds path segments
	 * to it, while the other two append a dot and a table name.
	 */
	private static final String AUTHORITY = "com.ixrivik.wobrowser.framework.cache";

	/** 数据库的名称 **/
	public static final String CACHE_DB_NAME = "dataCache.db";

	/** 数据库的版本号 **/
	public static final int CACHE_DB_VERSION = 1;

	/**
	 * Collection URI of datacache; appending a numeric id, as insert does, gives the single-row
	 * form that matches DATACAHCHE_ID_MATCH.
	 */
	public static final Uri CONTENT_DATA_URI = Uri
			.parse("content://" + AUTHORITY + "/datacaches");

	/**
	 * Collection URI of piccache; with an id appended it matches PICCAHCHE_ID_MATCH.
	 */
	public static final Uri CONTENT_PIC_URI = Uri
			.parse("content://" + AUTHORITY + "/piccaches");
	
	/**
	 * Match codes returned by URI_MATCHER: the odd codes select a whole table and the even ones a
	 * single row. Each switch below depends on these four values being distinct.
	 */
	private static final int DATACAHCHE_MATCH = 1;
	private static final int DATACAHCHE_ID_MATCH = 2;
	private static final int PICCAHCHE_MATCH = 3;
	private static final int PICCAHCHE_ID_MATCH = 4;

	/**
	 * Returns NO_MATCH for any unregistered URI, which every switch sends to its default branch.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);

	/**
	 * Identity projection maps given to SQLiteQueryBuilder, so a query may only name the columns
	 * listed for its table; SQLiteQueryBuilder rejects any other name in the projection.
	 */
	private static final Map<String, String> DATA_COLUM_MAP;
	private static final Map<String, String> PIC_COLUM_MAP;
	/**
	 * Created in onCreate and used by every data method; the database file is only opened when one
	 * of them calls it.
	 */
	private DatabaseHelper dbHelper;

	static {

		// The # wildcard matches a single numeric path segment, so datacaches/12 gives the row
		// code and datacaches/abc matches nothing.
		URI_MATCHER.addURI(AUTHORITY, "datacaches", DATACAHCHE_MATCH);
		URI_MATCHER.addURI(AUTHORITY, "datacaches/#", DATACAHCHE_ID_MATCH);

		URI_MATCHER.addURI(AUTHORITY, "piccaches", PICCAHCHE_MATCH);
		URI_MATCHER.addURI(AUTHORITY, "piccaches/#", PICCAHCHE_ID_MATCH);

		DATA_COLUM_MAP = new HashMap<String, String>();

		DATA_COLUM_MAP.put(CACHE_TABLE_KEY, CACHE_TABLE_KEY);// id
		DATA_COLUM_MAP.put(DATA_CACHE_TABLE_DATA, DATA_CACHE_TABLE_DATA);// data
		DATA_COLUM_MAP.put(DATA_CACHE_TABLE_CATEGORY, DATA_CACHE_TABLE_CATEGORY);// category
		DATA_COLUM_MAP.put(DATA_CACHE_TABLE_PAGEINDEX,
				DATA_CACHE_TABLE_PAGEINDEX);// pageindex
		DATA_COLUM_MAP.put(DATA_CACHE_TABLE_TIMESTAMP,
				DATA_CACHE_TABLE_TIMESTAMP);// timestamp

		PIC_COLUM_MAP = new HashMap<String, String>();

		PIC_COLUM_MAP.put(CACHE_TABLE_KEY, CACHE_TABLE_KEY);// id
		PIC_COLUM_MAP.put(PIC_CACHE_TABLE_APPID, PIC_CACHE_TABLE_APPID);// appid
		PIC_COLUM_MAP.put(PIC_CACHE_TABLE_ICONPATH, PIC_CACHE_TABLE_ICONPATH);// iconpath
		PIC_COLUM_MAP.put(PIC_CACHE_TABLE_ICONURL, PIC_CACHE_TABLE_ICONURL);// iconurl
		PIC_COLUM_MAP.put(PIC_CACHE_TABLE_TIMESTAMP, PIC_CACHE_TABLE_TIMESTAMP);// timestamp

		
	}

	/**
	 * Only constructs the helper, so no disk work happens here; returning true reports that the
	 * provider loaded.
	 */
	@Override
	public boolean onCreate() {

		dbHelper = new DatabaseHelper(getContext(), CACHE_DB_NAME,
				CACHE_DB_VERSION, new String[] { DATA_CACHE_TABLE_SQL,
						PIC_CACHE_TABLE_SQL });

		return true;
	}

	@Override
	public String getType(Uri uri) {
		String type;
		// Collection URIs report a dir type and row URIs an item type; both tables share the same
		// subtype string.
		switch (URI_MATCHER.match(uri)) {
		case DATACAHCHE_MATCH:
			type = "vnd.android.cursor.dir/vnd.infinit.framework.cache";
			
			break;
		case DATACAHCHE_ID_MATCH:
			type = "vnd.android.cursor.item/vnd.infinit.framework.cache";
			
			break;
		case PICCAHCHE_MATCH:
			type = "vnd.android.cursor.dir/vnd.infinit.framework.cache";
			
			break;
		case PICCAHCHE_ID_MATCH:
			type = "vnd.android.cursor.item/vnd.infinit.framework.cache";
			
			break;

		default:
			throw new IllegalArgumentException(UNKNOWN_URI + uri);
		}
		return type;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy;
		// The first switch picks the table and the sort order, falling back to DEFAULT_SORT_ORDER
		// when sortOrder is null or empty.
		switch (URI_MATCHER.match(uri)) {
		case DATACAHCHE_MATCH:
		case DATACAHCHE_ID_MATCH:
			qb.setTables(CACHE_DATA_TABLE_NAME);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = DEFAULT_SORT_ORDER;
			} else {
				orderBy = sortOrder;
			}
			break;
		case PICCAHCHE_MATCH:
		case PICCAHCHE_ID_MATCH:
			qb.setTables(CACHE_PIC_TABLE_NAME);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = DEFAULT_SORT_ORDER;
			} else {
				orderBy = sortOrder;
			}
			break;

		default:
			throw new IllegalArgumentException(UNKNOWN_URI + uri);
		}

		// The second switch on the same code attaches the column map and, for row URIs, a WHERE
		// term that the builder ANDs with the caller's selection. For example, datacaches/5 with
		// selection category=? returns row 5 only if it also matches the category.
		switch (URI_MATCHER.match(uri)) {
		case DATACAHCHE_MATCH:
			qb.setProjectionMap(DATA_COLUM_MAP);
			break;
		case PICCAHCHE_MATCH:
			qb.setProjectionMap(PIC_COLUM_MAP);
			break;

		case DATACAHCHE_ID_MATCH:
			qb.setProjectionMap(DATA_COLUM_MAP);
			qb.appendWhere(CACHE_TABLE_KEY + "=" + ContentUris.parseId(uri));
			break;

		case PICCAHCHE_ID_MATCH:
			qb.setProjectionMap(PIC_COLUM_MAP);
			qb.appendWhere(CACHE_TABLE_KEY + "=" + ContentUris.parseId(uri));
			break;

		default:
			throw new IllegalArgumentException(UNKNOWN_URI + uri);
		}

		// A readable database is enough here; on a fresh install this call also creates
		// dataCache.db and runs both CREATE statements.
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);
		// Registers the cursor on the request URI so that it learns of changes later announced for
		// that URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Joins a row-key clause to a caller's where. The caller's text is wrapped in parentheses so
	 * that an OR inside it cannot widen the match beyond the one row.
	 */
	private static final String AND = " AND (";

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		// Collection URIs pass the caller's where through unchanged, so a null where removes every
		// row of that table. Row URIs prefix the key: datacaches/7 with where category=? gives
		// _id=7 AND (category=?). No change notification is sent from delete.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
		String finalWhere;
		switch (URI_MATCHER.match(uri)) {
		case DATACAHCHE_MATCH:
			count = db.delete(CACHE_DATA_TABLE_NAME, where, whereArgs);
			break;
		case DATACAHCHE_ID_MATCH:
			finalWhere = CACHE_TABLE_KEY + "=" + ContentUris.parseId(uri);

			if (!TextUtils.isEmpty(where)) {
				finalWhere = finalWhere + AND + where + ")";
			}

			count = db.delete(CACHE_DATA_TABLE_NAME, finalWhere, whereArgs);
			break;
		case PICCAHCHE_MATCH:
			count = db.delete(CACHE_PIC_TABLE_NAME, where, whereArgs);
			break;
		case PICCAHCHE_ID_MATCH:
			finalWhere = CACHE_TABLE_KEY + "=" + ContentUris.parseId(uri);

			if (!TextUtils.isEmpty(where)) {
				finalWhere = finalWhere + AND + where + ")";
			}

			count = db.delete(CACHE_PIC_TABLE_NAME, finalWhere, whereArgs);
			break;

		default:
			throw new IllegalArgumentException(UNKNOWN_URI + uri);
		}
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values;
		// The caller's values are copied, or an empty set is used on null, before anything is
		// written.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		String table;
		// Only collection URIs are accepted; a row URI such as datacaches/3 throws, because the
		// key comes from the insert itself.
		switch (URI_MATCHER.match(uri)) {
		case DATACAHCHE_MATCH:
			table = CACHE_DATA_TABLE_NAME;
			break;
		case PICCAHCHE_MATCH:
			table = CACHE_PIC_TABLE_NAME;
			break;
		default:
			throw new IllegalArgumentException(UNKNOWN_URI + uri);
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// db.insert returns -1 on failure. A positive id, say 8, becomes datacaches/8, which is
		// announced and returned; any other result returns null.
		long rowId = db.insert(table, null, values);
		if (rowId > 0) {
			Uri insertedUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(insertedUri, null);
			return insertedUri;
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {

		// Same key-and-where composition as delete; a null or empty where on a collection URI
		// updates every row of that table.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
		String finalWhere;
		switch (URI_MATCHER.match(uri)) {
		case DATACAHCHE_MATCH:
			count = db.update(CACHE_DATA_TABLE_NAME, values, where, whereArgs);
			break;
		case DATACAHCHE_ID_MATCH:
			finalWhere = CACHE_TABLE_KEY + "=" + ContentUris.parseId(uri);

			if (!TextUtils.isEmpty(where)) {
				finalWhere = finalWhere + AND + where + ")";
			}

			count = db.update(CACHE_DATA_TABLE_NAME, values, finalWhere,
					whereArgs);
			break;
		case PICCAHCHE_MATCH:
			count = db.update(CACHE_PIC_TABLE_NAME, values, where, whereArgs);
			break;
		case PICCAHCHE_ID_MATCH:
			finalWhere = CACHE_TABLE_KEY + "=" + ContentUris.parseId(uri);

			if (!TextUtils.isEmpty(where)) {
				finalWhere = finalWhere + AND + where + ")";
			}

			count = db.update(CACHE_PIC_TABLE_NAME, values, finalWhere,
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException(UNKNOWN_URI + uri);
		}

		// The request URI is notified after any matched branch, even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
