package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.Bookmark;
import com.ixrivik.wobrowser.bean.BookmarksManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesEditDeleteTest {

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        SystemClock.sleep(600); // past the double-tap guard
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private FavoritesNewCreateWindowsActivity window;

    /** Long-presses row 0 and picks the window's row with this id; the dialog it opens. */
    private Intent[] pick(FavoritesActivity fav, int row) {
        ListView list = fav.findViewById(R.id.activity_favorites_listview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Intent menu = shadowOf(fav).getNextStartedActivity();
        window = start(FavoritesNewCreateWindowsActivity.class, menu);
        window.findViewById(row).performClick();
        return new Intent[] {menu, shadowOf(window).getNextStartedActivity()};
    }

    private void reply(FavoritesActivity fav, Intent[] opened, Activity dialog) {
        shadowOf(window).receiveResult(opened[1], shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        shadowOf(fav).receiveResult(opened[0], shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
    }

    @Test
    public void bookmarkIsRenamedThenDeleted() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        BookmarksManager bm = BookmarksManager.getInstance().loadBookmarksManager(RuntimeEnvironment.getApplication());
        bm.root.addBookmark(new Bookmark("http://example.org/", "例子"));
        assertTrue(bm.saveBookmarksManager(RuntimeEnvironment.getApplication()));
        FavoritesActivity fav = start(FavoritesActivity.class, new Intent());

        Intent[] edit = pick(fav, R.id.favorites_window_edit);
        EditCollectionDialogActivity dialog = start(EditCollectionDialogActivity.class, edit[1]);
        EditText name = dialog.findViewById(R.id.edit_collection_name);
        assertEquals("例子", name.getText().toString());
        // Wrong input: a blank name is refused.
        name.setText("  ");
        dialog.findViewById(R.id.edit_collection_ok).performClick();
        assertEquals("名称不能为空~", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        name.setText("示例站");
        dialog.findViewById(R.id.edit_collection_ok).performClick();
        reply(fav, edit, dialog);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("成功"));
        assertEquals("示例站", BookmarksManager.loadBookmarksManager1(fav).root.getContainedBookmarks().get(0).getDisplayName());

        Intent[] delete = pick(fav, R.id.favorites_window_delete);
        DeleteCollectionDialogActivity confirm = start(DeleteCollectionDialogActivity.class, delete[1]);
        confirm.findViewById(R.id.delete_collection_ok).performClick();
        reply(fav, delete, confirm);
        assertEquals(0, BookmarksManager.loadBookmarksManager1(fav).root.getContainedBookmarks().size());
    }
}
