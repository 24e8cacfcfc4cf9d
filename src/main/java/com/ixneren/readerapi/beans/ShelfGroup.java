package com.ixneren.readerapi.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of shelf books; groups are the same when their ids are. Books whose group is
 * missing go to the default group.
 */
@DatabaseTable(tableName = "shelf_group")
public class ShelfGroup {
	public static final long DEFAULT_GROUP_ID = 0;

	@DatabaseField(generatedId = true)
	private Long id;
	@DatabaseField
	private String name;

	private final List<ShelfItemBook> books = new ArrayList<ShelfItemBook>();

	public static ShelfGroup getDefaultGroup() {
		ShelfGroup group = new ShelfGroup();
		group.setId(DEFAULT_GROUP_ID);
		return group;
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public List<ShelfItemBook> getData() {
		return books;
	}

	public void addData(ShelfItemBook book) {
		books.add(book);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ShelfGroup && id != null && id.equals(((ShelfGroup) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
