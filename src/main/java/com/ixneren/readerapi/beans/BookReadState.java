package com.ixneren.readerapi.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * How far a book has been read, in percent, keyed by the book id.
 */
@DatabaseTable(tableName = "book_read_state")
public class BookReadState {
	@DatabaseField(id = true)
	public String bookId;
	@DatabaseField
	public int percent;
}
