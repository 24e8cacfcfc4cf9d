package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.tools.fsend.db.HistoryRecordService;
import com.ixrivik.tools.fsend.model.History;
import com.ixrivik.tools.fsend.ui.activity.FsendHistoryActivity;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.StartProgram;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Store screens laid out and drawn at a phone's size (480x800), as the user reaches them; PNGs in target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StoreScreensDrawTest {

    private server.StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        // no storage with room for downloads here: the banner pictures are kept in the app's cache
        WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR = RuntimeEnvironment.getApplication().getCacheDir() + "/";
        java.lang.reflect.Field instance = MyApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Runs the main looper and background work a while, answering the store's server dialog with the stub server. */
    private void settle() throws InterruptedException {
        StartProgram.settle(stub, 20);
    }

    /** Lays the window out at 480x800 and draws it, as the phone does; writes target/NAME.png. */
    private static View draw(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        StartProgram.draw(root, "target/" + name + ".png");
        return root;
    }

    /** The texts under view that have room on the screen. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && view.getHeight() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the tags titled so on the screen; names the one screen each opens. */
    private static String tapTags(Activity main, String... titles) {
        StringBuilder opened = new StringBuilder();
        for (String title : titles) {
            View tag = tagTitled(main.getWindow().getDecorView(), title);
            assertTrue(title, tag != null);
            tag.performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            opened.append(next.getComponent().getClassName().replaceAll(".*\\.", ""))
                    .append("(").append(next.getIntExtra("type", -1)).append(") ");
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        }
        return opened.toString();
    }

    private static View tagTitled(View view, String title) {
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect()) && title.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View tag = tagTitled(((ViewGroup) view).getChildAt(i), title);
                if (tag != null) {
                    return tag;
                }
            }
        }
        return null;
    }

    @Test
    public void mainScreenDrawsEachTabAndListsTheServersApps() throws Exception {
        ShareProferencesUtil.setFirstStart(true);
        BeginActivity begin = Robolectric.buildActivity(BeginActivity.class).setup().get();
        settle();
        AppStart guide = Robolectric.buildActivity(AppStart.class, shadowOf(begin).getNextStartedActivity()).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_page)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.enter_app).performClick();
        MainActivity main = Robolectric.buildActivity(HomeActivity.class, shadowOf(guide).getNextStartedActivity())
                .setup().get();
        settle();

        draw(main, "main-apps");
        // the Apps tab's recommend list shows the server's apps as rows on the screen
        List<String> rows = texts(main.findViewById(R.id.app_recommend_list));
        assertTrue(rows.toString(), rows.contains("Chat Lane") && rows.contains("Movie Player"));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start itself opened
        }
        // above the list the server's four tags, each opening its own screen (list type in brackets)
        assertEquals("EssentialActivity(-1) ListActivity(2) ListActivity(0) WebviewActivity(-1) ",
                tapTags(main, "精品", "新品", "专区", "轻应用"));

        main.findViewById(R.id.main_frame_foot_item_game).performClick();
        settle();
        assertTrue(texts(draw(main, "main-games")).contains("Block Drop"));
        assertEquals("ListActivity(3) ListActivity(6) ListActivity(0) ListActivity(7) ",
                tapTags(main, "精品", "预约", "专区", "轻游戏"));
        main.findViewById(R.id.main_frame_foot_item_manager).performClick();
        settle();
        assertTrue(texts(draw(main, "main-manage")).contains("下载管理"));
        main.findViewById(R.id.mh_menu_imgbtn_ll).performClick();
        settle();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        assertTrue(texts(draw(main, "main-menu")).contains("设置"));
    }

    @Test
    public void wallpaperListShowsTheCategorysWallpapers() throws Exception {
        // as the entertainment page's wallpaper category opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallPaperDetailListActivity.class)
                .putExtra("categoryID", 1).putExtra("name", "Nature").putExtra("type", 0).putExtra("listChannel", 1);
        Activity list = Robolectric.buildActivity(WallPaperDetailListActivity.class, intent).setup().get();
        settle();
        List<String> shown = texts(draw(list, "wallpaper-list"));
        assertTrue(shown.toString(), shown.contains("Nature") && shown.contains("Green Hills") && shown.contains("Blue Sea"));
        assertTrue(!shown.contains("Night Tower"));
    }

    @Test
    public void flashSendHistoryShowsARecord() throws Exception {
        HistoryRecordService records = HistoryRecordService.getInstance(RuntimeEnvironment.getApplication());
        records.insertHistoryRecord(new History("Me",
                "PeerPhone", 0, "Offered", 2097152, "/sdcard/Offered.apk", "com.example.offered", null, "h1",
                "127.0.0.1", true, true, "2024-03-01 10:20:30", "1.0"));
        Activity history = Robolectric.buildActivity(FsendHistoryActivity.class).setup().get();
        settle();
        records.deleteHistoryRecord("h1"); // the record store outlives this test
        List<String> shown = texts(draw(history, "fsend-history"));
        assertTrue(shown.toString(), shown.contains("2024-03-01") && shown.contains("Offered"));
        assertEquals(View.VISIBLE, history.findViewById(R.id.history_list).getVisibility());
    }
}
