package com.unicom.android.game.log.db;

/**
 * A column of a Table, written into its CREATE TABLE statement.
 */
public class Column {

	public enum Type {
		STRING("TEXT"), INTEGER("INTEGER");

		private final String sqlType;

		Type(String sqlType) {
			this.sqlType = sqlType;
		}
	}

	private final String name;
	private final Type type;
	private boolean primaryKey;

	public Column(String name, Type type) {
		this.name = name;
		this.type = type;
	}

	public Column setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
		return this;
	}

	String getDefinition() {
		return name + " " + type.sqlType + (primaryKey ? " PRIMARY KEY" : "");
	}
}
