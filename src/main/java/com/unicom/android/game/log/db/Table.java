package com.unicom.android.game.log.db;

import java.util.ArrayList;
import java.util.List;

/**
 * A table definition that gives its CREATE TABLE statement.
 */
public class Table {

	private final String name;
	private final List<Column> columns = new ArrayList<Column>();

	public Table(String name) {
		this.name = name;
	}

	public Table addColumn(Column column) {
		columns.add(column);
		return this;
	}

	public String getCreateString() {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
		for (int i = 0; i < columns.size(); i++) {
			sb.append(i == 0 ? "" : ", ").append(columns.get(i).getDefinition());
		}
		return sb.append(")").toString();
	}
}
