package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.AutoLoadListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Store lists and search against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StoreListAndSearchTest {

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

    private static void settle(Object screen) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static int rows(ListAdapter adapter) {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Test
    public void newAppsListLoadsNextPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class)
                .putExtra("type", 2).putExtra("name", "新创应用");
        ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        settle(activity);
        ListView list = activity.findViewById(R.id.list_activity_layout_list);
        int first = rows(list.getAdapter());
        assertTrue("first page shown", first > 0);
        // the user scrolls to the footer: the list asks its callback for the next page
        ((AutoLoadListView.AutoLoadCallBack) getField(activity, "logic")).execute();
        settle(activity);
        assertTrue("second page appended", rows(list.getAdapter()) > first);
    }

    @Test
    public void searchShowsResultsOrNothingFound() throws Exception {
        // started as MainActivity.goToSearch starts it: with a (here empty) extras bundle
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAppActivity.class)
                .putExtras(new android.os.Bundle());
        SearchAppActivity activity = Robolectric.buildActivity(SearchAppActivity.class, intent).setup().get();
        settle(activity);
        EditText box = activity.findViewById(R.id.search_edittext);
        box.setText("zzzz-no-such-app");
        activity.findViewById(R.id.search_button).performClick();
        settle(activity);
        assertEquals(View.VISIBLE, ((View) getField(activity, "txtSearchNull")).getVisibility());

        box.setText("Cleaner");
        activity.findViewById(R.id.search_button).performClick();
        settle(activity);
        assertEquals(View.GONE, ((View) getField(activity, "txtSearchNull")).getVisibility());
    }

    private static Object getField(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
