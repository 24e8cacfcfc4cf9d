package com.ixrivik.wobrowser.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A favourites folder: subfolders and bookmarks, linked to its parent (null for the root "/"). */
public class BookmarkFolder implements Serializable {
	private static final long serialVersionUID = 1L;

	private String displayName;
	private final List<BookmarkFolder> containedFolders = new ArrayList<BookmarkFolder>();
	private final List<Bookmark> containedBookmarks = new ArrayList<Bookmark>();
	public BookmarkFolder parentFolder;

	public BookmarkFolder(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public List<BookmarkFolder> getContainedFolders() {
		return containedFolders;
	}

	public List<Bookmark> getContainedBookmarks() {
		return containedBookmarks;
	}

	public void addFolder(BookmarkFolder folder) {
		folder.parentFolder = this;
		containedFolders.add(folder);
	}

	public void removeFolder(int index) {
		containedFolders.remove(index);
	}

	public void addBookmark(Bookmark bookmark) {
		containedBookmarks.add(bookmark);
	}

	public void removeBookmark(int index) {
		containedBookmarks.remove(index);
	}

	/** Moves a folder into the folder of this tree that stands at the same path as target. */
	public boolean moveFolderToAnotherFolder(BookmarkFolder folder, BookmarkFolder target) {
		BookmarkFolder dest = find(target);
		if (dest == null) {
			return false;
		}
		dest.addFolder(folder);
		return true;
	}

	/** Moves a bookmark into the folder of this tree that stands at the same path as target. */
	public boolean moveBookMarkToAnotherFolder(Bookmark bookmark, BookmarkFolder target) {
		BookmarkFolder dest = find(target);
		if (dest == null) {
			return false;
		}
		dest.addBookmark(bookmark);
		return true;
	}

	/** The folder under this one whose names from the root match those of target (a copy). */
	private BookmarkFolder find(BookmarkFolder target) {
		List<String> path = new ArrayList<String>();
		for (BookmarkFolder f = target; f.parentFolder != null; f = f.parentFolder) {
			path.add(0, f.getDisplayName());
		}
		BookmarkFolder cur = this;
		for (String name : path) {
			BookmarkFolder next = null;
			for (BookmarkFolder child : cur.containedFolders) {
				if (child.getDisplayName().equals(name)) {
					next = child;
					break;
				}
			}
			if (next == null) {
				return null;
			}
			cur = next;
		}
		return cur;
	}
}
