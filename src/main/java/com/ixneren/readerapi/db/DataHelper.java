package com.ixneren.readerapi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixneren.readerapi.beans.BookReadState;
import com.ixneren.readerapi.beans.ShelfGroup;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The reader's database: shelf books, shelf groups and read states, one table each.
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "ixneren_reader.db";
	private static final int DATABASE_VERSION = 1;

	private Dao<ShelfItemBook, String> shelfBookDao;
	private Dao<ShelfGroup, Long> shelfGroupDao;
	private Dao<BookReadState, String> bookReadStateDao;

	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, ShelfItemBook.class);
			TableUtils.createTableIfNotExists(connectionSource, ShelfGroup.class);
			TableUtils.createTableIfNotExists(connectionSource, BookReadState.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public synchronized Dao<ShelfItemBook, String> getShelfBookDao() {
		if (shelfBookDao == null) {
			shelfBookDao = daoOf(ShelfItemBook.class);
		}
		return shelfBookDao;
	}

	public synchronized Dao<ShelfGroup, Long> getShelfGroupDao() {
		if (shelfGroupDao == null) {
			shelfGroupDao = daoOf(ShelfGroup.class);
		}
		return shelfGroupDao;
	}

	public synchronized Dao<BookReadState, String> getBookReadStateDao() {
		if (bookReadStateDao == null) {
			bookReadStateDao = daoOf(BookReadState.class);
		}
		return bookReadStateDao;
	}

	private <D extends Dao<T, ?>, T> D daoOf(Class<T> clazz) {
		try {
			return getDao(clazz);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
