package com.ixrivik.wobrowser.bean;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Keeps the favourites tree in the app's files folder; its root folder is named "/". */
public class BookmarksManager {
	private static final String FILE_NAME = "bookmarks.ser";
	private static BookmarksManager instance;

	public BookmarkFolder root = new BookmarkFolder("/");

	public static synchronized BookmarksManager getInstance() {
		if (instance == null) {
			instance = new BookmarksManager();
		}
		return instance;
	}

	/** Reads the saved tree into this manager and returns it. */
	public BookmarksManager loadBookmarksManager(Context context) {
		BookmarkFolder saved = read(context);
		root = saved != null ? saved : new BookmarkFolder("/");
		return this;
	}

	/** A separate manager holding its own copy of the saved tree. */
	public static BookmarksManager loadBookmarksManager1(Context context) {
		return new BookmarksManager().loadBookmarksManager(context);
	}

	public boolean saveBookmarksManager(Context context) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context)));
			try {
				out.writeObject(root);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static BookmarkFolder read(Context context) {
		File f = file(context);
		if (!f.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
			try {
				return (BookmarkFolder) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static File file(Context context) {
		return new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
	}
}
