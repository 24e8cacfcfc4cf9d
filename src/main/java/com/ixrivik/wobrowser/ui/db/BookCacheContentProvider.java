/*
 * Serves the book cache table through the ContentResolver. onCreate hands a DataCacheDbHelper the
 * database name, version and create statement. Each of insert, delete, update and query opens the
 * writable database and takes the table name from the URI's first path segment. The table keys
 * rows by an integer _id and stores every other column as text. Insert returns a row URI that
 * delete can narrow to one row.
 */
package com.ixrivik.wobrowser.ui.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ixrivik.framework.db.DataCacheDbHelper;

public class BookCacheContentProvider extends ContentProvider {
	
	private final static String databaseName = "bookCache.db";
	private final static String authority = "com.ixrivik.wobrowser.ui.db.book";
	private final static String tableName = "bookcache";
	/**
	 * Path segment 0 of this URI is the table name that the CRUD methods read back. Appending a
	 * row id adds a second segment.
	 */
	public final static Uri contentUri = Uri.parse("content://" + authority + "/" + tableName);
	
	public final static String idColumn = "_id";
	public final static String bookIdColumn = "bookid";
	public final static String bookNameColumn = "bookname";
	public final static String chapterIndexColumn = "chapterindex";
	public final static String chapterNameColumn = "chaptername";
	public final static String positionColumn = "position";
	public final static String dateColumn = "date";
	
	private final static int databaseVersion = 1;
	
	private DataCacheDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		// The single create statement uses IF NOT EXISTS, so running it against an existing file
		// leaves the table and its rows alone.
		this.dbHelper = new DataCacheDbHelper(
				this.getContext(),
				databaseName,
				databaseVersion,
				new String[] { "CREATE TABLE IF NOT EXISTS " + tableName +" (" +
								idColumn + " INTEGER PRIMARY KEY," +
								bookIdColumn + " TEXT," +
								bookNameColumn + " TEXT," +
								chapterIndexColumn + " TEXT," +
								chapterNameColumn + " TEXT," +
								positionColumn + " TEXT," +
								dateColumn + " TEXT);" },
				null);
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        // For contentUri, and for a row URI built from it, segment 0 is "bookcache". A URI with no
        // path throws IndexOutOfBoundsException here.
        String table = uri.getPathSegments().get(0);
        long rowId = db.insert(table, null, values);
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert yields null rather than
        // a row URI.
        if (rowId > 0) {
            return ContentUris.withAppendedId(uri, rowId);
        }
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		 SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		 String table = uri.getPathSegments().get(0);
		 // A row URI, as insert returns it, deletes only that row.
		 if (uri.getPathSegments().size() > 1) {
			 // Example: URI .../bookcache/7 with selection "bookid=?" and args {"b1"} becomes
			 // "_id=? AND (bookid=?)" with args {"7","b1"}. The id must sit at index 0 to match
			 // the first placeholder.
			 selection = idColumn + "=?"
					 + (selection == null || selection.isEmpty() ? "" : " AND (" + selection + ")");
			 String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
			 args[0] = String.valueOf(ContentUris.parseId(uri));
			 if (selectionArgs != null) {
				 System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
			 }
			 selectionArgs = args;
		 }
		 return db.delete(table, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		String table = uri.getPathSegments().get(0);
		// Unlike delete, this ignores a row id in the URI, so a null selection updates every row
		// of the table.
		return db.update(table, values, selection, selectionArgs);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		String table = uri.getPathSegments().get(0);
		// The caller owns the returned cursor and must close it. A null sortOrder leaves row order
		// to SQLite.
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}
}
