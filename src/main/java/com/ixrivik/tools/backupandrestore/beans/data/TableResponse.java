package com.ixrivik.tools.backupandrestore.beans.data;

import java.util.Hashtable;

/** The server's answer: its tables by name. */
public class TableResponse {

	public Hashtable<String, TableData> tables = new Hashtable<String, TableData>();
}
