package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.AutoLoadListView;
import com.ixrivik.wobrowser.component.ScrollViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** Store search (hot words, suggestions, result tabs, paging), the essential and list screens, and the guide's home. */
@RunWith(RobolectricTestRunner.class)
public class StoreMoreScreensTest {

    private server.StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        java.lang.reflect.Field instance = MyApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void searchHotWordsSuggestionsTabsAndPaging() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAppActivity.class)
                .putExtras(new android.os.Bundle());
        SearchAppActivity search = Robolectric.buildActivity(SearchAppActivity.class, intent).setup().get();
        View hot = search.findViewById(R.id.search_show_hot_word_layout);
        waitFor(() -> hot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, hot.getVisibility());
        // each hot word category of the server in a row, with its words
        assertTrue(texts(hot), texts(hot).startsWith("Apps|cleaner|") && texts(hot).contains("Games|"));

        // typing pauses: the server's suggestions for the text are listed
        EditText box = search.findViewById(R.id.search_edittext);
        box.setText("Cha");
        ListView hints = search.findViewById(R.id.search_correlation_list);
        waitFor(() -> hints.getVisibility() == View.VISIBLE && hints.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, hints.getVisibility());
        assertTrue(texts(hints.getAdapter().getView(0, null, hints)).contains("Chat Lane"));

        // a search fills the apps tab 20 at a time; the end of the list loads the next page
        box.setText("e");
        search.findViewById(R.id.search_button).performClick();
        ListView apps = (ListView) field(search, "searchResultListview");
        waitFor(() -> rows(apps) > 0);
        int first = rows(apps);
        assertTrue("first page: " + first, first >= 20);
        search.execute();
        waitFor(() -> rows(apps) > first);
        assertTrue(rows(apps) > first);

        // the other tabs search videos, books and songs as they are shown
        ScrollViewLayout tabs = (ScrollViewLayout) field(search, "scrollView");
        String[] lists = {"videoResultListview", "readResultListview", "musicResultListview"};
        for (int tab = 1; tab <= 3; tab++) {
            Thread.sleep(900); // the screen drops a search within 800 ms of the last one
            tabs.setCurrentIndex(tab);
            ListView list = (ListView) field(search, lists[tab - 1]);
            waitFor(() -> rows(list) > 0);
            assertTrue(lists[tab - 1], rows(list) > 0);
        }
        ListView songs = (ListView) field(search, "musicResultListview");
        assertEquals("River Song|", texts(songs.getAdapter().getView(songs.getHeaderViewsCount(), null, songs)));
    }

    @Test
    public void hotWordShowsAndTapSearchesIt() throws Exception {
        // at the default screen width each category row has room for its first word
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAppActivity.class)
                .putExtras(new android.os.Bundle());
        SearchAppActivity search = Robolectric.buildActivity(SearchAppActivity.class, intent).setup().get();
        View hot = search.findViewById(R.id.search_show_hot_word_layout);
        waitFor(() -> hot.getVisibility() == View.VISIBLE);
        ViewGroup apps = (ViewGroup) ((ViewGroup) search.findViewById(R.id.search_associate_view)).getChildAt(0);
        assertTrue(texts(apps), apps.getChildCount() > 1);
        TextView word = (TextView) apps.getChildAt(1);
        String text = word.getText().toString();
        word.performClick();
        assertEquals(text, ((EditText) search.findViewById(R.id.search_edittext)).getText().toString());
        ListView found = (ListView) field(search, "searchResultListview");
        waitFor(() -> rows(found) > 0);
        assertTrue(text, rows(found) > 0);
    }

    @Test
    public void essentialScreenListsGroups() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EssentialActivity.class)
                .putExtra("listChannel", "装机必备");
        EssentialActivity essential = Robolectric.buildActivity(EssentialActivity.class, intent).setup().get();
        ExpandableListView groups = essential.findViewById(R.id.top_list_listview);
        waitFor(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
        assertTrue(groups.getExpandableListAdapter().getGroupCount() > 0);
        assertTrue(groups.getExpandableListAdapter().getChildrenCount(0) > 0);
        assertEquals("装机必备", ((TextView) essential.findViewById(R.id.category_sort_title)).getText().toString());
    }

    @Test
    public void listScreenShowsTopicsGiftsAndClassics() throws Exception {
        // the extras the Apps and Games tabs send for topics (areas), game gifts and classic games
        Intent[] callers = {
                new Intent().putExtra("type", 0).putExtra("listChannel", 1).putExtra("name", "专题"),
                new Intent().putExtra("type", 6).putExtra("name", "游戏礼包"),
                new Intent().putExtra("type", 7).putExtra("name", "经典游戏")};
        for (Intent caller : callers) {
            caller.setClass(RuntimeEnvironment.getApplication(), ListActivity.class);
            ListActivity screen = Robolectric.buildActivity(ListActivity.class, caller).setup().get();
            ListView list = screen.findViewById(R.id.list_activity_layout_list);
            waitFor(() -> rows(list) > 0);
            assertTrue("type " + caller.getIntExtra("type", -1), rows(list) > 0);
        }
    }

    @Test
    public void guideEnterOpensHomeShowingWebPage() throws Exception {
        com.ixrivik.framework.ShareProferencesUtil.setFirstStart(true);
        AppStart guide = Robolectric.buildActivity(AppStart.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_page)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.enter_app).performClick();
        Intent homeIntent = shadowOf(guide).getNextStartedActivity();
        WebviewActivity.setCurrentMobileLife(null); // no mobile-life item was opened before
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = null;
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (WebviewActivity.class.getName().equals(next.getComponent().getClassName())) {
                page = next;
            }
        }
        assertEquals(homeIntent.getData(), page.getData());
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = web.findViewById(R.id.web_view);
        assertTrue(shadowOf(view).getLastLoadedUrl(),
                shadowOf(view).getLastLoadedUrl().startsWith(homeIntent.getDataString()));
    }
}
