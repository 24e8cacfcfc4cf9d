package com.ixrivik.wobrowser.browser;

import static com.ixrivik.wobrowser.browser.BrowserTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ixrivik.wobrowser.CollectionActivity;
import com.ixrivik.wobrowser.HistoryActivity;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.db.dao.DaoSession;
import com.ixrivik.wobrowser.db.entity.Collection2;
import com.ixrivik.wobrowser.db.entity.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserCollectionHistoryTest {

    /** The bookmark list shows the kept bookmarks; a tapped one goes back to be opened. */
    @Test
    public void collectionListsAndOpens() {
        DaoSession dao = MyApplication.getInstance().getDaoSession();
        dao.getCollectionDao().insert(new Collection2(null, "Maps", "http://maps.example/", ""));
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.collection_recycler_view);
        assertTrue(texts(list).toString(), texts(list).contains("Maps"));
        clickRowWithText(list, "Maps");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("http://maps.example/", shadowOf(screen).getResultIntent().getStringExtra("param_url"));
    }

    /** The history list shows visited pages by day; a tapped one goes back to be opened. */
    @Test
    public void historyListsAndOpens() {
        DaoSession dao = MyApplication.getInstance().getDaoSession();
        dao.getHistoryDao().insert(new History(null, "Weather", "http://weather.example/", "", "2026-01-02"));
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.history_recycler_view);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Weather") && shown.contains("2026-01-02"));
        clickRowWithText(list, "Weather");
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("http://weather.example/", result.getStringExtra("param_url"));
    }

    private static void clickRowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }
}
