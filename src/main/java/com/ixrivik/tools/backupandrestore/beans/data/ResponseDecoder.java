package com.ixrivik.tools.backupandrestore.beans.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads the store's table answer, a JSON object whose keys are table names, each an array of
 * rows ({"order":[{"result":"0","downurl":"..."}]}). Null when the bytes are not such an answer.
 */
public class ResponseDecoder {

	public static TableResponse decode(byte[] data) {
		try {
			JSONObject json = new JSONObject(new String(data, "UTF-8"));
			TableResponse response = new TableResponse();
			Iterator<String> names = json.keys();
			while (names.hasNext()) {
				String name = names.next();
				JSONArray array = json.optJSONArray(name);
				if (array == null) {
					continue;
				}
				TableData table = new TableData();
				table.name = name;
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					TableRow row = new TableRow();
					Iterator<String> keys = obj.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						row.columns.put(key, obj.optString(key));
					}
					table.rows.addElement(row);
				}
				response.tables.put(name, table);
			}
			return response;
		} catch (Exception e) {
			return null;
		}
	}
}
