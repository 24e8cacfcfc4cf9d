package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.Bookmark;
import com.ixrivik.wobrowser.bean.BookmarkFolder;
import com.ixrivik.wobrowser.bean.BookmarksManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoritesActivityTest {

    @Before
    public void setUp() {
        // What the app's start does before any list shows icons.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        SystemClock.sleep(600); // past the double-tap guard
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static void layout(ListView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
    }

    /** A row's move dialog, opened from the row's long-press menu. */
    private static final class Move {
        final Intent menu;
        final FavoritesNewCreateWindowsActivity window;
        final Intent moveIntent;
        final MoveCollectionDialogActivity dialog;
        final ListView folders;

        /** Long-presses the row, taps move in its menu and lays out the dialog's folder list. */
        Move(FavoritesActivity fav, ListView list, int row) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
            menu = shadowOf(fav).getNextStartedActivity();
            window = start(FavoritesNewCreateWindowsActivity.class, menu);
            window.findViewById(R.id.favorites_window_move).performClick();
            moveIntent = shadowOf(window).getNextStartedActivity();
            dialog = start(MoveCollectionDialogActivity.class, moveIntent);
            folders = dialog.findViewById(R.id.move_collection_listview);
            layout(folders);
        }

        /** Hands the dialog's answer to the menu, and the menu's answer to the list. */
        void answer(FavoritesActivity fav) {
            shadowOf(window).receiveResult(moveIntent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
            shadowOf(fav).receiveResult(menu, shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
        }
    }

    @Test
    public void addFolderRefusesBlankNameAndKeepsTheFolderOnTheDevice() {
        FavoritesActivity fav = start(FavoritesActivity.class, new Intent());
        assertEquals("当前目录:根目录", ((TextView) fav.findViewById(R.id.activity_favorites_root_directory)).getText().toString());
        SystemClock.sleep(600);
        fav.findViewById(R.id.basic_title_bar_create).performClick();
        Intent ask = shadowOf(fav).getNextStartedActivity();
        assertEquals(FavoritesAddDirectoryDialogActivity.class.getName(), ask.getComponent().getClassName());

        FavoritesAddDirectoryDialogActivity dialog = start(FavoritesAddDirectoryDialogActivity.class, ask);
        EditText name = dialog.findViewById(R.id.new_create_dialog_et);
        name.setText("   ");
        dialog.findViewById(R.id.new_create_dialog_ok).performClick();
        assertEquals("目录名不能为空~", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        name.setText("工作");
        dialog.findViewById(R.id.new_create_dialog_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        shadowOf(fav).receiveResult(ask, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        assertEquals("添加目录成功", ShadowToast.getTextOfLatestToast());
        ListView list = fav.findViewById(R.id.activity_favorites_listview);
        assertEquals(1, list.getAdapter().getCount());
        BookmarksManager saved = BookmarksManager.loadBookmarksManager1(fav);
        assertEquals("工作", saved.root.getContainedFolders().get(0).getDisplayName());
    }

    @Test
    public void longPressMovesBookmarkIntoFolderAndTapReturnsIt() {
        BookmarksManager bm = BookmarksManager.getInstance().loadBookmarksManager(RuntimeEnvironment.getApplication());
        bm.root.addFolder(new BookmarkFolder("新闻"));
        bm.root.addBookmark(new Bookmark("http://example.org/", "例子"));
        assertTrue(bm.saveBookmarksManager(RuntimeEnvironment.getApplication()));

        FavoritesActivity fav = start(FavoritesActivity.class, new Intent());
        ListView list = fav.findViewById(R.id.activity_favorites_listview);
        layout(list);
        // Row 1 is the bookmark, after the one folder.
        Move move = new Move(fav, list, 1);
        assertEquals("bookmark", move.menu.getStringExtra("type"));
        move.folders.performItemClick(null, 0, 0);
        assertEquals("当前目录:新闻", ((TextView) move.dialog.findViewById(R.id.move_collection_root_directory)).getText().toString());
        move.dialog.findViewById(R.id.move_collection_ok).performClick();

        move.answer(fav);
        assertTrue(move.window.isFinishing());
        assertEquals("移动收藏成功", ShadowToast.getTextOfLatestToast());

        BookmarksManager saved = BookmarksManager.loadBookmarksManager1(fav);
        assertEquals(0, saved.root.getContainedBookmarks().size());
        assertEquals("http://example.org/", saved.root.getContainedFolders().get(0).getContainedBookmarks().get(0).getUrl());

        // Open the folder and pick the bookmark: it goes back to the caller.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(fav).getResultCode());
        assertEquals("例子", ((Bookmark) shadowOf(fav).getResultIntent().getSerializableExtra("bookmark")).getDisplayName());
    }

    @Test
    public void failedMoveOfFolderIntoItselfKeepsTheFolderInPlace() {
        BookmarksManager bm = BookmarksManager.getInstance().loadBookmarksManager(RuntimeEnvironment.getApplication());
        bm.root.addFolder(new BookmarkFolder("新闻"));
        bm.root.addFolder(new BookmarkFolder("工作"));
        assertTrue(bm.saveBookmarksManager(RuntimeEnvironment.getApplication()));

        FavoritesActivity fav = start(FavoritesActivity.class, new Intent());
        ListView list = fav.findViewById(R.id.activity_favorites_listview);
        layout(list);
        Move move = new Move(fav, list, 0);
        assertEquals("folder", move.menu.getStringExtra("type"));
        // The folder being moved is picked as its own target: the move fails.
        move.folders.performItemClick(null, 0, 0);
        move.dialog.findViewById(R.id.move_collection_ok).performClick();
        move.answer(fav);
        assertEquals("移动收藏失败~", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());

        // The next save keeps the folder where it was.
        SystemClock.sleep(600);
        fav.findViewById(R.id.basic_title_bar_create).performClick();
        Intent ask = shadowOf(fav).getNextStartedActivity();
        shadowOf(fav).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("displayName", "音乐"));
        BookmarksManager saved = BookmarksManager.loadBookmarksManager1(fav);
        assertEquals(3, saved.root.getContainedFolders().size());
        assertEquals("新闻", saved.root.getContainedFolders().get(0).getDisplayName());
        assertEquals("工作", saved.root.getContainedFolders().get(1).getDisplayName());
    }
}
