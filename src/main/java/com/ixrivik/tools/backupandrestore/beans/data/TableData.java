package com.ixrivik.tools.backupandrestore.beans.data;

import java.util.Vector;

/** A named table of the server's answer. */
public class TableData {

	public String name;

	public Vector<TableRow> rows = new Vector<TableRow>();
}
