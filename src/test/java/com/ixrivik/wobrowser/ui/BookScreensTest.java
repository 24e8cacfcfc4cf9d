package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Book city and a book's directory against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BookScreensTest {

    private server.StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void bookHomeShowsServerSelection() throws Exception {
        BookHomeActivity home = Robolectric.buildActivity(BookHomeActivity.class).setup().get();
        settle();
        ViewPager banners = home.findViewById(R.id.book_selection_vp);
        assertEquals(2, banners.getAdapter().getCount());
    }

    @Test
    public void detailOpensBookDirectory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("bookId", "k1").putExtra("bookName", "The Lost Island");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        settle();
        assertEquals("The Lost Island", ((TextView) detail.findViewById(R.id.category_sort_title)).getText().toString());
        detail.findViewById(R.id.book_directory_tv).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookDirectoryActivity.class.getName(), next.getComponent().getClassName());

        BookDirectoryActivity directory = Robolectric.buildActivity(BookDirectoryActivity.class, next).setup().get();
        settle();
        assertEquals("共3章", ((TextView) directory.findViewById(R.id.book_chapters_count_tv)).getText().toString());
        ListView chapters = directory.findViewById(R.id.book_directory_lv);
        assertEquals(3, chapters.getAdapter().getCount());
        assertEquals("The Storm", ((TextView) chapters.getAdapter().getView(0, null, chapters)).getText().toString());
    }
}
