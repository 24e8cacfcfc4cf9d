package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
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

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static String rows(AbsListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return b.toString();
    }

    @Test
    public void bookHomeShowsServerSelectionAndCategories() throws Exception {
        BookHomeActivity home = Robolectric.buildActivity(BookHomeActivity.class).setup().get();
        settle();
        // each book of the server in the place its type gives it
        ViewPager banners = home.findViewById(R.id.book_selection_vp);
        assertEquals(1, banners.getAdapter().getCount());
        assertTrue(rows(home.findViewById(R.id.book_selection_week_lv)).startsWith("The Lost Island|Hu Yan|"));
        assertEquals("Footsteps at Night|Letters in Spring|", rows(home.findViewById(R.id.book_selection_hot_gv)));
        assertEquals("Silent Garden|", rows(home.findViewById(R.id.book_selection_keyword_gv)));

        // the classify tab: each channel with its sub-categories, a cell opens its books
        java.lang.reflect.Field f = BookHomeActivity.class.getDeclaredField("mScrollView");
        f.setAccessible(true);
        ((com.ixrivik.wobrowser.component.ScrollViewLayout) f.get(home)).setCurrentIndex(1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the tab change is told 200 ms later
        settle();
        LinearLayout classify = home.findViewById(R.id.book_classify_ll);
        assertEquals("男生频道|", texts(classify.getChildAt(0).findViewById(R.id.book_classify_title_tv)));
        GridView cells = classify.getChildAt(0).findViewById(R.id.book_classify_gv);
        assertEquals("Adventure|Science fiction|", rows(cells));
        cells.getAdapter().getView(0, null, cells).performClick();
        Intent books = shadowOf(home).getNextStartedActivity();
        assertEquals("b1", books.getStringExtra(BookClassifySecondActivity.SUB_CATEGORY_ID));
    }

    @Test
    public void detailOpensBookDirectory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("bookId", "k1").putExtra("bookName", "The Lost Island");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        settle();
        assertEquals("The Lost Island", ((TextView) detail.findViewById(R.id.category_sort_title)).getText().toString());
        assertEquals("状态：已完结", ((TextView) detail.findViewById(R.id.book_state_tv)).getText().toString());
        assertEquals("类别：Adventure", ((TextView) detail.findViewById(R.id.book_type_tv)).getText().toString());
        detail.findViewById(R.id.book_directory_tv).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookDirectoryActivity.class.getName(), next.getComponent().getClassName());

        BookDirectoryActivity directory = Robolectric.buildActivity(BookDirectoryActivity.class, next).setup().get();
        settle();
        assertEquals("共3章", ((TextView) directory.findViewById(R.id.book_chapters_count_tv)).getText().toString());
        ListView chapters = directory.findViewById(R.id.book_directory_lv);
        assertEquals(3, chapters.getAdapter().getCount());
        assertEquals("第1章 The Storm", ((TextView) chapters.getAdapter().getView(0, null, chapters)).getText().toString());
    }

    @Test
    public void directoryChapterOpensReaderThatMovesBetweenChapters() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("bookId", "k1").putExtra("bookName", "The Lost Island");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        settle();
        ListView chapters = detail.findViewById(R.id.book_directory_lv);
        chapters.getAdapter().getView(1, null, chapters).performClick();
        Intent read = shadowOf(detail).getNextStartedActivity();
        BookTryReadActivity reader = Robolectric.buildActivity(BookTryReadActivity.class, read).setup().get();
        settle();
        android.webkit.WebView page = reader.findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Atnoon"));
        assertEquals("第2章", ((TextView) reader.findViewById(R.id.title_tv)).getText().toString());
        reader.findViewById(R.id.next_chapter_btn).performClick();
        settle();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Insidethecave"));
        reader.findViewById(R.id.last_chapter_btn).performClick();
        settle();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Atnoon"));
    }
}
