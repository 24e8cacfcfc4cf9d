/*
 * Static facade over the shared GlobalApp's DataHelper DAOs for shelf books, shelf groups and read
 * state. Instance(Context) must be called before any query, because its private constructor is
 * what creates GlobalApp, and every static method reaches the DAOs through GlobalApp.Instance().
 * Each method catches SQLException, prints it, and returns a fallback: an empty list, 0, null, -1
 * or false.
 */
package com.ixneren.reader.open;

import android.content.Context;

import com.ixneren.readerapi.beans.BookReadState;
import com.ixneren.readerapi.beans.ShelfGroup;
import com.ixneren.readerapi.beans.ShelfItemBook;
import com.ixneren.readerapi.db.DataHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IxnerenOpenReaderEngine {

	private static IxnerenOpenReaderEngine instance = null;

	/**
	 * Synchronized so that only one engine is created; later calls ignore their Context argument.
	 */
	public static synchronized IxnerenOpenReaderEngine Instance(Context app){
		if(instance==null){
			instance = new IxnerenOpenReaderEngine(app);
		}
		return instance;
	}

	/**
	 * Releases the shared GlobalApp and its database helper and clears this engine's own instance
	 * field, so the next Instance(Context) call sets both up again.
	 */
	public static void destroy(){
		// The null check lets destroy run before Instance or twice in a row; GlobalApp.destroy
		// also clears GlobalApp's own instance.
		if(GlobalApp.Instance()!=null){
			GlobalApp.Instance().destroy();
		}
		instance = null;
	}

    /**
     * Attaches each stored book to its stored group by group id, and puts books whose group id
     * matches no row into ShelfGroup.getDefaultGroup(). Example: groups 1 and 2, and books with
     * group ids 1, 1 and 5, give group 1 two books and the default group one book, and the result
     * is [1, 2, default].
     */
    public static List<ShelfGroup> getShelfBooksWithInGroupMode(){
        Dao<ShelfItemBook, String> bookDao = GlobalApp.Instance().getDataHelper().getShelfBookDao();
        Dao<ShelfGroup, Long> groupDao = GlobalApp.Instance().getDataHelper().getShelfGroupDao();
        List<ShelfItemBook> mBooks = null;
        List<ShelfGroup> mGroups = null;
        try {
        	mBooks = bookDao.queryForAll();
        	mGroups = groupDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
        // If the book query succeeded but the group query threw, the books are kept and the groups
        // become empty, so every book lands in the default group.
        if(mBooks == null)
        	mBooks = new ArrayList<ShelfItemBook>();
        if(mGroups == null)
        	mGroups = new ArrayList<ShelfGroup>();
        
		ShelfGroup defaultGroup = ShelfGroup.getDefaultGroup();
		
		// 书所属分组不存在时归入默认组
		ShelfGroup idxGroup = new ShelfGroup();
		for(ShelfItemBook book:mBooks){
			idxGroup.setId(book.getGroupId());
			if(mGroups.contains(idxGroup)){
				mGroups.get(mGroups.indexOf(idxGroup)).addData(book);
			}else{
				defaultGroup.addData(book);
			}	
		}
		// The default group is appended last even when it holds no books, so the result always has
		// at least one entry.
		mGroups.add(defaultGroup);
		
        return mGroups;
    } 
    
    public static List<ShelfItemBook> getShelfBooks(){
    	List<ShelfItemBook> mBooks = new ArrayList<ShelfItemBook>();
    	Dao<ShelfItemBook, String> bookDao = GlobalApp.Instance().getDataHelper().getShelfBookDao();
    	try {
    		// On failure the assignment never happens, so the empty list created above is
    		// returned.
    		mBooks = bookDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return mBooks;
    }
    
    public static List<ShelfGroup> getShelfGropus(){
    	List<ShelfGroup> mBooks = new ArrayList<ShelfGroup>();
    	Dao<ShelfGroup, Long> bookDao = GlobalApp.Instance().getDataHelper().getShelfGroupDao();
    	try {
    		mBooks = bookDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return mBooks;
    }
    
    public static long getShelfBookCount(){
        Dao<ShelfItemBook, String> bookDao = GlobalApp.Instance().getDataHelper().getShelfBookDao();
        long countOf = 0;
        try {
			countOf = bookDao.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return countOf;
    }
    
    public static long getShelfGroupCount(){
        Dao<ShelfGroup, Long> bookDao = GlobalApp.Instance().getDataHelper().getShelfGroupDao();
        long countOf = 0;
        try {
			countOf = bookDao.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return countOf;
    }
    
    public static ShelfGroup getShelfGroupById(Long id){
        Dao<ShelfGroup, Long> bookDao = GlobalApp.Instance().getDataHelper().getShelfGroupDao();
        ShelfGroup group = null;
        try {
        	// Returns null both when no row has this id and when the query fails.
        	group = bookDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return group;
    }
    
    public static ShelfItemBook getShelfItemBookById(String bookId){
        Dao<ShelfItemBook, String> bookDao = GlobalApp.Instance().getDataHelper().getShelfBookDao();
        ShelfItemBook book = null;
        try {
        	book = bookDao.queryForId(bookId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return book;
    }
    
    /**
     * @return 0 新建, 1 更新, -1 失败
     */
    public static int addBookToShelf(ShelfItemBook book){
    	// Stays -1 on an exception or when the status reports neither created nor updated;
    	// createOrUpdate inserts when no row has the book's id and updates otherwise.
    	int result = -1;
        Dao<ShelfItemBook, String> bookDao = GlobalApp.Instance().getDataHelper().getShelfBookDao();
        try {
			Dao.CreateOrUpdateStatus status = bookDao.createOrUpdate(book);
			if(status.isCreated()){
				result = 0;
			}else if(status.isUpdated()){
				result = 1;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    public static boolean deleteBookFromShelf(List<ShelfItemBook> books){
    	boolean success = false;
        Dao<ShelfItemBook, String> bookDao = GlobalApp.Instance().getDataHelper().getShelfBookDao();
        try {
			int deletedCount = bookDao.delete(books);
			// Counts must match exactly: passing three books when one row is already gone deletes
			// two and returns false, even though rows were removed.
			if(deletedCount == books.size()){
				success = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return success;
    }
    
    public static boolean deleteGroupFromShelf(List<ShelfGroup> groups){
    	boolean success = false;
        Dao<ShelfGroup, Long> bookDao = GlobalApp.Instance().getDataHelper().getShelfGroupDao();
        try {
			int deletedCount = bookDao.delete(groups);
			if(deletedCount == groups.size()){
				success = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return success;
    }
    
    /**
     * 清空书柜
     * @return
     */
    public static boolean clearShelf(){
    	boolean success = false;
    	Dao<ShelfItemBook, String> bookDao = GlobalApp.Instance().getDataHelper().getShelfBookDao();
    	Dao<ShelfGroup, Long> groupDao = GlobalApp.Instance().getDataHelper().getShelfGroupDao();
    	// Books are deleted before groups as separate statements; if the group step throws, the
    	// books stay deleted and false is returned.
    	try {
    		List<ShelfItemBook> shelfBooks = bookDao.queryForAll();
    		bookDao.delete(shelfBooks);
    		List<ShelfGroup> shelfGropus = groupDao.queryForAll();
    		groupDao.delete(shelfGropus);
    		success = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return success;
    }
    
	private IxnerenOpenReaderEngine(Context app){
		// Only ensures the shared GlobalApp exists with this Context; the engine itself holds no
		// state.
		GlobalApp.Instance(app);
	}

    public static int getBookReadPercent(String bookId){
        DataHelper mDataHelper = GlobalApp.Instance().getDataHelper();
    	try {
    		// The read state is keyed by book id, and a missing record and a failed query both
    		// yield 0.
    		BookReadState bs = mDataHelper.getBookReadStateDao().queryForId(bookId);
    		if(bs != null){
    			return bs.percent;
    		}else{
    			return 0;
    		}
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return 0;
    }

}
