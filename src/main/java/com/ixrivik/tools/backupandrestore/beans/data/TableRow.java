package com.ixrivik.tools.backupandrestore.beans.data;

import java.util.Hashtable;

/** One row of a server table: column name to value. */
public class TableRow {

	public Hashtable<String, String> columns = new Hashtable<String, String>();
}
