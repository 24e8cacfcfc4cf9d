package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The store's start from its launcher, and its main screen. */
@RunWith(RobolectricTestRunner.class)
public class StoreStartTest {

    private server.StubServer stub;
    private Activity begin;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        // Robolectric makes a new Application for each test in the same class loader; the store
        // keeps the first one it saw, so it is pointed at this test's one.
        java.lang.reflect.Field instance = MyApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
        // downloads queued by earlier tests in this run would turn Back into the downloads prompt
        com.ixrivik.framework.download.AppDownloadManager.getDownloadItems().clear();
    }

    @After
    public void tearDown() {
        stub.stop();
        // the tab choice is kept statically for the next start; later tests start MainActivity directly
        MyApplication.setLastSelectedIndex(0);
        MyApplication.getInstance().setGameTheme(false);
    }

    /** Runs the launcher, points it at the stub server in its server dialog, returns the screen it opens. */
    private Intent launch() throws Exception {
        begin = Robolectric.buildActivity(BeginActivity.class).setup().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                List<AutoCompleteTextView> fields = new ArrayList<>();
                find(dialog.getWindow().getDecorView(), fields);
                fields.get(0).setText("127.0.0.1");
                fields.get(1).setText(String.valueOf(stub.port()));
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            Intent next = shadowOf(begin).getNextStartedActivity();
            if (next != null) {
                assertEquals(stub.url(), WostoreConstants.DEFAULT_BASIC_URL);
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void find(View view, List<AutoCompleteTextView> out) {
        if (view instanceof AutoCompleteTextView) {
            out.add((AutoCompleteTextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void firstRunShowsGuideAndEnterOpensHome() throws Exception {
        ShareProferencesUtil.setFirstStart(true);
        Intent next = launch();
        assertNotNull(next);
        assertEquals(AppStart.class.getName(), next.getComponent().getClassName());

        AppStart guide = Robolectric.buildActivity(AppStart.class, next).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_page)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View enter = guide.findViewById(R.id.enter_app);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(home.getData());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartShowsWelcomeThenMainScreen() throws Exception {
        ShareProferencesUtil.setFirstStart(false);
        Intent next = launch();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the welcome advert the server gives for the welcome channel was shown first
        assertEquals(View.VISIBLE, begin.findViewById(R.id.welcome_img1).getVisibility());
    }

    @Test
    public void mainScreenTabsMenuAndBack() throws Exception {
        ShareProferencesUtil.setFirstStart(false);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start itself opened
        }
        ViewPager pager = main.findViewById(R.id.main_frame_content_viewpager);

        main.findViewById(R.id.main_frame_foot_item_game).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.main_frame_foot_item_manager).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.main_frame_foot_item_application).performClick();
        assertEquals(0, pager.getCurrentItem());

        // the menu button opens the side menu; its settings row opens the settings
        main.findViewById(R.id.mh_menu_imgbtn_ll).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        main.findViewById(R.id.sliding_menu_setting).performClick();
        assertEquals(NewSettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the first personal-centre row opens the store's coin page
        GridView grid = main.findViewById(R.id.sliding_menu_main_gridview);
        grid.performItemClick(grid, 0, 0);
        Intent coins = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), coins.getComponent().getClassName());
        assertNotNull(coins.getData());

        // Back closes the menu, then asks for a second press, then quits through the start page
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.getSlidingMenu().isMenuShowing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isExit);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(BeginActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("exit_wostore_value", exit.getStringExtra("exit_wostore_key"));
    }

    /** On the main screen reached from the launcher, each Apps and Games tab title opens the page it names. */
    @Test
    public void appsAndGamesTabTitlesOpenTheirPages() throws Exception {
        ShareProferencesUtil.setFirstStart(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ApplicationFragment apps = (ApplicationFragment) StoreBrowsingTest.field(main, "applacationFragment");
        assertTitlesOpenPages(apps.getScrollView(), apps,
                "推荐", "appRecommendView", "分类", "appCatagoryView", "排行", "appTopListView");

        main.findViewById(R.id.main_frame_foot_item_game).performClick();
        GameFragment games = (GameFragment) StoreBrowsingTest.field(main, "gameFragment");
        assertTitlesOpenPages(games.getScrollView(), games,
                "精选", "gamePlayView", "礼包", "gameGiftView", "分类", "gameCatagoryView", "排行", "gameTopView");
    }

    /** Taps the tab title of each word (last first); the page then shown must hold the fragment's view named beside it. */
    private static void assertTitlesOpenPages(com.ixrivik.wobrowser.component.ScrollViewLayoutNew tabs,
            Object fragment, String... titleAndPage) throws Exception {
        ViewGroup titles = tabs.findViewById(R.id.linearLayout_title);
        assertEquals(titleAndPage.length / 2, titles.getChildCount());
        for (int i = titleAndPage.length - 2; i >= 0; i -= 2) {
            View title = null;
            for (int t = 0; t < titles.getChildCount(); t++) {
                // the gift tab's title carries an icon after its word
                if (((android.widget.TextView) titles.getChildAt(t)).getText().toString().startsWith(titleAndPage[i])) {
                    title = titles.getChildAt(t);
                }
            }
            assertNotNull(titleAndPage[i], title);
            title.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View page = (View) StoreBrowsingTest.field(fragment, titleAndPage[i + 1]);
            View shown = tabs.getItemView(tabs.getCurrIndex());
            while (page != null && page != shown) {
                page = page.getParent() instanceof View ? (View) page.getParent() : null;
            }
            assertNotNull(titleAndPage[i] + " opens " + titleAndPage[i + 1], page);
        }
    }
}
