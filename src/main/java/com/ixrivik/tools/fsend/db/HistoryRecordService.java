package com.ixrivik.tools.fsend.db;

import android.content.Context;

import com.ixrivik.tools.fsend.database.HistoryDao;
import com.ixrivik.tools.fsend.model.History;

import java.util.ArrayList;

/** The flash-send history under the names the screens call; the table is kept by HistoryDao. */
public class HistoryRecordService {

	private static HistoryRecordService instance;

	private final HistoryDao dao;

	private HistoryRecordService(Context context) {
		dao = HistoryDao.getInstance(context.getApplicationContext());
	}

	public static synchronized HistoryRecordService getInstance(Context context) {
		if (instance == null) {
			instance = new HistoryRecordService(context);
		}
		return instance;
	}

	public void insertHistoryRecord(History history) {
		dao.insert(history);
	}

	public void updateHistoryRecord(boolean value, String columnName, String historyId) {
		dao.updateBooleanColumn(value, columnName, historyId);
	}

	public void updateHistoryRecord(String value, String columnName, String historyId) {
		dao.updateColumn(value, columnName, historyId);
	}

	public int queryDataCount() {
		return dao.count();
	}

	/** Up to 20 rows, newest first, from row offset. */
	public ArrayList<History> query(int offset) {
		return dao.queryPage(offset);
	}

	public void closeDB() {
		dao.close();
	}

	public void deleteAllHistoryRecord() {
		dao.deleteAll();
	}

	public void deleteHistoryRecord(String historyId) {
		dao.delete(historyId);
	}
}
