package com.unicom.android.game.log.db;

public class IntegerColumn extends Column {

	private boolean autoIncrement;

	public IntegerColumn(String name) {
		super(name, Type.INTEGER);
	}

	public IntegerColumn setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
		return this;
	}

	@Override
	String getDefinition() {
		return super.getDefinition() + (autoIncrement ? " AUTOINCREMENT" : "");
	}
}
