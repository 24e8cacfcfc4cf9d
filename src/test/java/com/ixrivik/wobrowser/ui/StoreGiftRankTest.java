package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.adapter.AutoLoadListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Store gifts taken through the server, and the rank page opening its full list (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class StoreGiftRankTest {

    private server.StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        java.lang.reflect.Field instance = MyApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
        ShareProferencesUtil.setFirstStart(false);
    }

    @After
    public void tearDown() {
        stub.stop();
        // the tab choice is kept statically for the next start (BeginActivity resets it); tests after this one start MainActivity directly
        MyApplication.setLastSelectedIndex(0);
        MyApplication.getInstance().setGameTheme(false);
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

    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start itself opened
        }
        return main;
    }

    private static AutoLoadListAdapter listAdapter(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) {
            a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return (AutoLoadListAdapter) a;
    }

    private static int indexOf(AutoLoadListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getAppArrayList().size(); i++) {
            if (name.equals(adapter.getAppArrayList().get(i).getAppName())) {
                return i;
            }
        }
        return -1;
    }

    /** The row of an app in a store list, clicked: returns the screen it opens. */
    private static Intent clickRow(MainActivity main, ListView list, String name) {
        AutoLoadListAdapter adapter = listAdapter(list);
        int i = indexOf(adapter, name);
        assertTrue(name + " listed", i >= 0);
        int position = adapter.hasBannerAd() ? i + 1 : i;
        View row = adapter.getView(position, null, list);
        row.findViewById(R.id.select_layout).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void gamesTabGiftIsTakenThroughServer() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.main_frame_foot_item_game).performClick();
        GameFragment games = (GameFragment) field(main, "gameFragment");
        games.getScrollView().setCurrentIndex(GameFragment.NI_GAME_GIFT_INDEX);
        ListView list = ((View) field(games, "gameGiftView")).findViewById(R.id.app_recommend_list);
        waitFor(() -> listAdapter(list).getAppArrayList().size() > 0);
        // the gift page lists only the games that have gifts
        java.util.List<String> names = new java.util.ArrayList<>();
        listAdapter(list).getAppArrayList().forEach(a -> names.add(a.getAppName()));
        assertTrue(names.toString(), names.contains("Block Drop"));
        assertEquals(-1, indexOf(listAdapter(list), "Kart Rush"));

        Intent detailIntent = clickRow(main, list, "Block Drop");
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, detailIntent).setup().get();
        ListView gifts = detail.findViewById(R.id.gift_list_view);
        waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() > 0);
        // a signed-in, activated user
        MyApplication.getInstance().setUserId("u77");
        MyApplication.getInstance().setActive(true);
        View gift = gifts.getAdapter().getView(0, null, gifts);
        gift.findViewById(R.id.get_gift_btn).performClick();
        Intent[] prize = new Intent[1];
        waitFor(() -> (prize[0] = shadowOf(detail).getNextStartedActivity()) != null
                && WebviewActivity.class.getName().equals(prize[0].getComponent().getClassName()));
        assertNotNull("prize page opened; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), prize[0]);
        assertEquals(WebviewActivity.class.getName(), prize[0].getComponent().getClassName());
        assertTrue(prize[0].getDataString().contains("prizeCode=G2001-u77-"));
    }

    @Test
    public void categoryAndRankOpenLists() throws Exception {
        MainActivity main = startMain();
        ApplicationFragment apps = (ApplicationFragment) field(main, "applacationFragment");
        apps.getScrollView().setCurrentIndex(1);
        ListView categories = apps.getScrollView().findViewById(R.id.category_lv);
        waitFor(() -> categories.getAdapter().getCount() > categories.getHeaderViewsCount());
        categories.getAdapter().getView(categories.getHeaderViewsCount(), null, categories).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), category.getComponent().getClassName());
        ListActivity list = Robolectric.buildActivity(ListActivity.class, category).setup().get();
        ListView rows = list.findViewById(R.id.list_activity_layout_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertTrue(rows.getAdapter().getCount() > 0);

        apps.getScrollView().setCurrentIndex(2);
        android.widget.ExpandableListView ranks = apps.getScrollView().findViewById(R.id.top_list_listview);
        waitFor(() -> ranks.getExpandableListAdapter().getGroupCount() > 0);
        android.widget.ExpandableListAdapter rank = ranks.getExpandableListAdapter();
        int last = rank.getChildrenCount(0) - 1;
        rank.getChildView(0, last, true, null, ranks).performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(8, all.getIntExtra("type", -1));
        ListActivity rankList = Robolectric.buildActivity(ListActivity.class, all).setup().get();
        ListView rankRows = rankList.findViewById(R.id.list_activity_layout_list);
        assertTrue(rankRows.getAdapter().getCount() > 0);
    }
}
