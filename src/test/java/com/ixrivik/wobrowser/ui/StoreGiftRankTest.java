package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixrivik.wobrowser.ui.StoreBrowsingTest.clickRow;
import static com.ixrivik.wobrowser.ui.StoreBrowsingTest.field;
import static com.ixrivik.wobrowser.ui.StoreBrowsingTest.indexOf;
import static com.ixrivik.wobrowser.ui.StoreBrowsingTest.listAdapter;
import static com.ixrivik.wobrowser.ui.StoreBrowsingTest.startMain;
import static com.ixrivik.wobrowser.ui.StoreBrowsingTest.waitFor;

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

/** Store gifts taken through the server, and the rank page opening its full list. */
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
    public void gamesTabCategoriesListGames() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.main_frame_foot_item_game).performClick();
        GameFragment games = (GameFragment) field(main, "gameFragment");
        games.getScrollView().setCurrentIndex(2);
        ListView categories = ((View) field(field(games, "gameModuleLogic"), "categoryView")).findViewById(R.id.category_lv);
        waitFor(() -> categories.getAdapter().getCount() > categories.getHeaderViewsCount());
        // the server's game categories, each opening a list of its games
        View puzzle = categories.getAdapter().getView(categories.getHeaderViewsCount(), null, categories);
        assertEquals("Puzzle", ((TextView) puzzle.findViewById(R.id.category_item_name)).getText().toString());
        puzzle.performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        ListActivity list = Robolectric.buildActivity(ListActivity.class, category).setup().get();
        ListView rows = list.findViewById(R.id.list_activity_layout_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        ListAdapter adapter = rows.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        java.util.List<String> names = new java.util.ArrayList<>();
        ((AutoLoadListAdapter) adapter).getAppArrayList().forEach(a -> names.add(a.getAppName()));
        assertTrue(names.toString(), names.contains("Block Drop") && !names.contains("Quick Cleaner"));
    }

    /** A server listing only the first tag: the Games tab's other tag slots still open their lists. */
    @Test
    public void gamesTabTagsOpenListsWhenServerListsOneTag() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.main_frame_foot_item_game).performClick();
        GameFragment games = (GameFragment) field(main, "gameFragment");
        AutoLoadListAdapter adapter = (AutoLoadListAdapter) field(field(games, "gameModuleLogic"), "gamePlayRecommendAdapter");
        waitFor(() -> adapter.getTagsDatas().size() > 0);
        adapter.getTagsDatas().subList(1, adapter.getTagsDatas().size()).clear();
        View.OnClickListener listener = (View.OnClickListener) field(adapter, "clickListener");
        for (int id : new int[] {R.id.banner_anticipate, R.id.banner_area, R.id.banner_lightApp}) {
            View tag = new View(main);
            tag.setId(id);
            listener.onClick(tag);
            assertEquals(ListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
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
