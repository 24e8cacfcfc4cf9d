package com.ixrivik.wobrowser.ui.media;

import static com.ixrivik.wobrowser.ui.media.MediaTests.settle;
import static com.ixrivik.wobrowser.ui.media.MediaTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.ixneren.reader.open.IxnerenOpenReaderEngine;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.BookDetailActivity;
import com.ixrivik.wobrowser.ui.BookHomeActivity;
import com.ixrivik.wobrowser.ui.BookManagerActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding a book to the shelf from its detail page, and finding it on the bookshelf screen. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {
    private server.StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        freshEngine();
    }

    @After
    public void tearDown() throws Exception {
        freshEngine();
        stub.stop();
    }

    /** The reader engine keeps its database helper in static fields; earlier tests' helpers are released. */
    private static void freshEngine() throws Exception {
        IxnerenOpenReaderEngine.destroy();
        java.lang.reflect.Field f = IxnerenOpenReaderEngine.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void bookAddedFromDetailShowsOnShelf() throws Exception {
        // As a book row of the book city starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra(BookHomeActivity.BOOK_ID, "k1").putExtra(BookHomeActivity.BOOK_NAME, "The Lost Island");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        settle();
        detail.findViewById(R.id.book_download_btn).performClick();
        settle();
        assertEquals("已成功加入书架", ShadowToast.getTextOfLatestToast());

        BookManagerActivity shelf = Robolectric.buildActivity(BookManagerActivity.class).setup().get();
        GridView grid = shelf.findViewById(R.id.book_shelf_gv);
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        assertTrue(texts(item).contains("The Lost Island"));
    }
}
