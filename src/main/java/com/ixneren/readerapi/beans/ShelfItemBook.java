package com.ixneren.readerapi.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A book on the shelf: keyed by the book id, with its cover (an encoded image string), the
 * shelf group it sits in and the time it was put there or last read.
 */
@DatabaseTable(tableName = "shelf_book")
public class ShelfItemBook {
	@DatabaseField(id = true)
	private String bookId;
	@DatabaseField
	private String name;
	@DatabaseField
	private String cover;
	@DatabaseField
	private int readPercent;
	@DatabaseField
	private long groupId = ShelfGroup.DEFAULT_GROUP_ID;
	@DatabaseField
	private long date = System.currentTimeMillis();

	public String getBookId() { return bookId; }
	public void setBookId(String bookId) { this.bookId = bookId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getCover() { return cover; }
	public void setCover(String cover) { this.cover = cover; }
	public int getReadPercent() { return readPercent; }
	public void setReadPercent(int readPercent) { this.readPercent = readPercent; }
	public long getGroupId() { return groupId; }
	public void setGroupId(long groupId) { this.groupId = groupId; }
	public long getDate() { return date; }
	public void setDate(long date) { this.date = date; }
}
