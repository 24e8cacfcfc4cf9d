package com.ixrivik.tools.backupandrestore.beans.data;

/** Reads tables and cells of a TableResponse. */
public class TableParser {

	public static TableData getTable(TableResponse response, String name) {
		return response == null ? null : response.tables.get(name);
	}

	/** The cell's text, "" when the row has no such column. */
	public static String getString(TableRow row, String column) {
		String value = row.columns.get(column);
		return value == null ? "" : value;
	}

	/** The cell as a number, -1 when missing or not a number. */
	public static int getInt(TableRow row, String column) {
		try {
			return Integer.parseInt(getString(row, column).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
