package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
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
import com.ixrivik.wobrowser.bean.AdvertisementResponse;
import com.ixrivik.wobrowser.ui.adapter.AutoLoadListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Browsing the store: the Apps tab, app detail, a category list. */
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
    public void tearDown() throws Exception {
        com.ixrivik.wobrowser.ui.manage.DownloadJobsTest.settleDownloads();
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
    public void appsTabTagsShowAndOpenTheirScreens() throws Exception {
        MainActivity main = startMain();
        ApplicationFragment apps = (ApplicationFragment) field(main, "applacationFragment");
        ListView list = apps.getScrollView().findViewById(R.id.app_recommend_list);
        AutoLoadListAdapter adapter = listAdapter(list);
        waitFor(() -> adapter.getTagsDatas().size() > 0);
        // The four tag slots of the banner, each titled by the tag of its index (fillTagTitles) and
        // opened by the listener the adapter binds to them.
        int[] tags = {R.id.banner_essential, R.id.banner_anticipate, R.id.banner_area, R.id.banner_lightApp};
        String[] names = {"精品", "新品", "专区", "轻应用"};
        View.OnClickListener listener = (View.OnClickListener) field(adapter, "clickListener");
        Intent[] opened = new Intent[tags.length];
        for (int i = 0; i < tags.length; i++) {
            assertEquals(names[i], adapter.getTagsDatas().get(i).getName());
            View tag = new View(main);
            tag.setId(tags[i]);
            listener.onClick(tag);
            opened[i] = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(EssentialActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("精品", opened[0].getStringExtra("listChannel"));
        assertEquals(ListActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(2, opened[1].getIntExtra("type", -1));
        assertEquals(ListActivity.class.getName(), opened[2].getComponent().getClassName());
        assertEquals(0, opened[2].getIntExtra("type", -1));
        assertEquals(WebviewActivity.class.getName(), opened[3].getComponent().getClassName());
        assertTrue(opened[3].getDataString(), opened[3].getDataString().startsWith(stub.url() + "/stub/page/lightapps.html"));
        // the new apps and topics lists fill
        for (Intent caller : new Intent[] {opened[1], opened[2]}) {
            ListActivity screen = Robolectric.buildActivity(ListActivity.class, caller).setup().get();
            ListView rows = screen.findViewById(R.id.list_activity_layout_list);
            waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
            assertTrue(caller.getStringExtra("name"), rows.getAdapter().getCount() > 0);
        }
    }

    /** A server listing only the first tag: the Apps tab's other list slots still open their lists. */
    @Test
    public void appsTabTagsOpenListsWhenServerListsOneTag() throws Exception {
        MainActivity main = startMain();
        ApplicationFragment apps = (ApplicationFragment) field(main, "applacationFragment");
        AutoLoadListAdapter adapter = listAdapter(apps.getScrollView().findViewById(R.id.app_recommend_list));
        waitFor(() -> adapter.getTagsDatas().size() > 0);
        adapter.getTagsDatas().subList(1, adapter.getTagsDatas().size()).clear();
        View.OnClickListener listener = (View.OnClickListener) field(adapter, "clickListener");
        for (int id : new int[] {R.id.banner_anticipate, R.id.banner_area}) {
            View tag = new View(main);
            tag.setId(id);
            listener.onClick(tag);
            assertEquals(ListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A server listing only the first tag: the Apps tab's banner row still draws, titled by it. */
    @Test
    public void appsTabBannerDrawsWhenServerListsOneTag() throws Exception {
        MainActivity main = startMain();
        ApplicationFragment apps = (ApplicationFragment) field(main, "applacationFragment");
        ListView list = apps.getScrollView().findViewById(R.id.app_recommend_list);
        AutoLoadListAdapter adapter = listAdapter(list);
        waitFor(() -> adapter.getTagsDatas().size() > 0 && adapter.hasBannerAd());
        adapter.getTagsDatas().subList(1, adapter.getTagsDatas().size()).clear();
        View banner = adapter.getView(0, null, list);
        TextView first = banner.findViewById(R.id.banner_essential).findViewById(R.id.tag_title);
        assertEquals("精品", first.getText().toString());
    }

    /** The first rows of the detail's comments tab: name, comment and day. */
    private static void assertComments(AppDetailActivity detail, String[][] expected) throws Exception {
        detail.scrollLayout.setCurrentIndex(1);
        ListView comments = (ListView) field(field(detail, "logic"), "appraiseListView");
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > expected.length);
        for (int i = 0; i < expected.length; i++) {
            View row = comments.getAdapter().getView(i + 1, null, comments); // after the count header
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.appdetail_appraise_item_name)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.appdetail_appraise_item_desc)).getText().toString());
            assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.appdetail_appraise_item_time)).getText().toString());
        }
    }

    @Test
    public void appDetailShowsAppTakesCommentAndDownloads() throws Exception {
        com.ixrivik.wobrowser.ui.manage.DownloadJobsTest.useStorage();
        // a signed-in user
        MyApplication.getInstance().setUserId("u78");
        MyApplication.getInstance().setUserName("13800000078");
        com.ixrivik.wobrowser.bean.ActivationResponse login = new com.ixrivik.wobrowser.bean.ActivationResponse();
        login.setResult(0);
        MyApplication.getInstance().setLoginResponse(login);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class)
                .putExtra("appid", "1001").putExtra("name", "Quick Cleaner");
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.appdetail_main_app_name);
        waitFor(() -> "Quick Cleaner".contentEquals(name.getText()));
        assertEquals("Quick Cleaner", name.getText().toString());
        // the comments tab: newest first, each on the day it was written
        assertComments(detail, new String[][] {{"zhou", "A bit slow", "2024-03-05"}, {"lin", "Works well", "2024-03-01"}});

        EditText comment = detail.findViewById(R.id.appdetail_appraise_userdesc);
        comment.setText("Tidy and quick");
        detail.findViewById(R.id.appdetail_appraise_commitbtn).performClick();
        waitFor(() -> comment.getText().length() == 0);
        assertEquals("", comment.getText().toString());
        // opened again, the detail lists the new comment first, under the user who wrote it, today
        AppDetailActivity again = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
        assertComments(again, new String[][] {
                {"13800000078", "Tidy and quick", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())},
                {"zhou", "A bit slow", "2024-03-05"}});

        detail.findViewById(R.id.appdetail_main_downloadbtn).performClick();
        // the app comes down to the end, as many KB as the detail shows
        assertEquals("24K", ((TextView) detail.findViewById(R.id.appdetail_main_app_size)).getText().toString());
        waitFor(() -> AppDownloadManager.getCompletedItems().containsKey("org.stub.cleaner"));
        assertEquals(24 * 1024, new java.io.File(AppDownloadManager.getCompletedItems().get("org.stub.cleaner").getFilePath()).length());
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

    /** The apps the banner advertises are installed: binding the banner row drops them, and the list is told. */
    @Test
    public void appsTabBannerRowGoesWhenItsAppsAreInstalled() throws Exception {
        MainActivity main = startMain();
        ApplicationFragment apps = (ApplicationFragment) field(main, "applacationFragment");
        ListView list = apps.getScrollView().findViewById(R.id.app_recommend_list);
        AutoLoadListAdapter adapter = listAdapter(list);
        waitFor(() -> adapter.hasBannerAd() && adapter.getAppArrayList().size() > 0);
        for (AdvertisementResponse ad : adapter.getAdvertDatas()) {
            PackageInfo app = new PackageInfo();
            app.packageName = ad.getPackageName();
            shadowOf(main.getPackageManager()).installPackage(app);
        }
        adapter.getView(0, null, list);
        assertEquals(list.getAdapter().getCount(), list.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildAt(0) != field(adapter, "bannerView"));
    }
}
