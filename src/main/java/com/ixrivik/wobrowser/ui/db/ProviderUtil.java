/*
 * Wraps BookCacheContentProvider for callers that know only a book id. Each static method builds
 * ContentValues or a bookid=? selection and makes one ContentResolver call against contentUri.
 * Because contentUri is the table URI, the provider's single-row narrowing never applies.
 */
package com.ixrivik.wobrowser.ui.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class ProviderUtil {

	/**
	 * Nothing checks for an existing row with the same bookId, so a second call adds a second row.
	 * updateBook and deleteBook then act on both rows.
	 */
	public static void addBook(Context context, String bookId, String bookName, String chapterId,
			String chapterName, String position){

		ContentResolver resolver = context.getContentResolver();
		
        ContentValues values = new ContentValues();
        values.put(BookCacheContentProvider.bookIdColumn, bookId);
        values.put(BookCacheContentProvider.chapterIndexColumn, chapterId);
        values.put(BookCacheContentProvider.bookNameColumn, bookName);
        values.put(BookCacheContentProvider.chapterNameColumn, chapterName);
        values.put(BookCacheContentProvider.positionColumn, position);
        // The date is stored as the decimal string of epoch milliseconds, as in updateBook. Text
        // comparison orders it correctly only while both strings have the same number of digits.
        values.put(BookCacheContentProvider.dateColumn, String.valueOf(System.currentTimeMillis()));
        resolver.insert(BookCacheContentProvider.contentUri, values);
	}
	
	public static void deleteBook(Context context, String bookId){
		ContentResolver resolver = context.getContentResolver();
		
		String selection = BookCacheContentProvider.bookIdColumn + "=?";
		String[] selectionArgs = new String[] {bookId};
		// Deletes every row whose bookid matches. The row count returned by the resolver is
		// dropped.
		resolver.delete(BookCacheContentProvider.contentUri, selection, selectionArgs);
	}
	
	/**
	 * Leaves bookname as it was. With no matching row nothing is written and nothing signals it,
	 * so a book must first go through addBook.
	 */
	public static void updateBook(Context context, String bookId, String chapterId, String chapterName, String position){
		ContentResolver resolver = context.getContentResolver();
		
		ContentValues values = new ContentValues();
		values.put(BookCacheContentProvider.chapterIndexColumn, chapterId);
		values.put(BookCacheContentProvider.chapterNameColumn, chapterName);
		values.put(BookCacheContentProvider.positionColumn, position);
		values.put(BookCacheContentProvider.dateColumn, String.valueOf(System.currentTimeMillis()));
		
		String where = BookCacheContentProvider.bookIdColumn + "=?";
		String[] whereArgs = new String[] {bookId};
		
		resolver.update(BookCacheContentProvider.contentUri, values, where, whereArgs);
	}
	
	public static Cursor queryBook(Context context, String bookId){
		ContentResolver resolver = context.getContentResolver();
		String[] projection = new String[] {BookCacheContentProvider.bookNameColumn, BookCacheContentProvider.chapterIndexColumn, 
				BookCacheContentProvider.chapterNameColumn, BookCacheContentProvider.positionColumn,BookCacheContentProvider.dateColumn};
		String selection = BookCacheContentProvider.bookIdColumn + "=?";
		String[] selectionArgs = new String[] {bookId};
		
		// The projection omits _id and bookid. The caller must close the cursor, which can hold
		// several rows for one book, in no set order because the sort order is null.
		return resolver.query(BookCacheContentProvider.contentUri, projection, selection, selectionArgs, null);
	}
}
