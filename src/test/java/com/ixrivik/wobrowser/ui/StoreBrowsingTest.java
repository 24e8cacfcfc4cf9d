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

/** Browsing the store (issue 6): the Apps tab, app detail, a category list. */
@RunWith(RobolectricTestRunner.class)
public class StoreBrowsingTest {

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
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start itself opened
        }
        return main;
    }

    static AutoLoadListAdapter listAdapter(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) {
            a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return (AutoLoadListAdapter) a;
    }

    static int indexOf(AutoLoadListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getAppArrayList().size(); i++) {
            if (name.equals(adapter.getAppArrayList().get(i).getAppName())) {
                return i;
            }
        }
        return -1;
    }

    /** The row of an app in a store list, clicked: returns the screen it opens. */
    static Intent clickRow(MainActivity main, ListView list, String name) {
        AutoLoadListAdapter adapter = listAdapter(list);
        int i = indexOf(adapter, name);
        assertTrue(name + " listed", i >= 0);
        int position = adapter.hasBannerAd() ? i + 1 : i;
        View row = adapter.getView(position, null, list);
        row.findViewById(R.id.select_layout).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void appsTabShowsRecommendedAppsAndOpensDetail() throws Exception {
        MainActivity main = startMain();
        ApplicationFragment apps = (ApplicationFragment) field(main, "applacationFragment");
        ListView list = apps.getScrollView().findViewById(R.id.app_recommend_list);
        waitFor(() -> listAdapter(list).getAppArrayList().size() > 0);
        // the server's recommend channel lists apps; a row opens that app's detail
        Intent detail = clickRow(main, list, "Chat Lane");
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra("appid"));
    }

    @Test
    public void appDetailShowsAppTakesCommentAndDownloads() throws Exception {
        MyApplication.getInstance().setUserId("u78");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class)
                .putExtra("appid", "1002").putExtra("name", "File Boxer");
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.appdetail_main_app_name);
        waitFor(() -> "File Boxer".contentEquals(name.getText()));
        assertEquals("File Boxer", name.getText().toString());

        EditText comment = detail.findViewById(R.id.appdetail_appraise_userdesc);
        comment.setText("Tidy and quick");
        detail.findViewById(R.id.appdetail_appraise_commitbtn).performClick();
        waitFor(() -> comment.getText().length() == 0);
        try (InputStream in = new URL(stub.url()
                + "/appstore_agent/unistore/servicedata.do?serviceid=commentsList&productIndex=1002").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Tidy and quick"));
        }

        detail.findViewById(R.id.appdetail_main_downloadbtn).performClick();
        waitFor(() -> AppDownloadManager.getDownloadItems().containsKey("org.stub.files"));
        assertTrue(AppDownloadManager.getDownloadItems().containsKey("org.stub.files"));
    }

    @Test
    public void categoryOpensList() throws Exception {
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
    }
}
