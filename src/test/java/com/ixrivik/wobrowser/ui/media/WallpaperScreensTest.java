package com.ixrivik.wobrowser.ui.media;

import static com.ixrivik.wobrowser.ui.media.MediaTests.settle;
import static com.ixrivik.wobrowser.ui.media.MediaTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.WallPaperCategoryDetailActivity;
import com.ixrivik.wobrowser.ui.WallPaperDailyRecommendActivity;
import com.ixrivik.wobrowser.ui.WallPaperDetailActivity;
import com.ixrivik.wobrowser.ui.WallPaperManageActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class WallpaperScreensTest {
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

    @Test
    public void dailyRecommendListsDaysAndCategories() throws Exception {
        WallPaperDailyRecommendActivity daily = Robolectric.buildActivity(WallPaperDailyRecommendActivity.class).setup().get();
        settle();
        ListView days = daily.findViewById(R.id.wallpaper_content_list);
        assertTrue(days.getAdapter().getCount() >= 2);
        ListView categories = daily.findViewById(R.id.wallpaper_category_list);
        // Two small-picture categories share one row: the server's twelve in six.
        assertEquals(6, categories.getAdapter().getCount());
        assertTrue(texts(categories.getAdapter().getView(0, null, categories)).containsAll(Arrays.asList("Nature", "City")));
    }

    @Test
    public void categoryDetailListsItsWallpapers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallPaperCategoryDetailActivity.class)
                .putExtra("wallpaper_category_tag", "nature").putExtra("wallpaper_category_name", "Nature");
        WallPaperCategoryDetailActivity screen = Robolectric.buildActivity(WallPaperCategoryDetailActivity.class, intent).setup().get();
        settle();
        ListView list = screen.findViewById(R.id.wallpaper_category_detail_list);
        assertTrue(list.getAdapter().getCount() > 0);
    }

    /** Keeps the wallpaper set: Robolectric's own shadow needs a class that sdk 35 lacks. */
    @Implements(WallpaperManager.class)
    public static class WallpaperKept {
        static Bitmap system;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCrop, boolean allowBackup, int which) {
            system = bitmap;
            return 1;
        }
    }

    /** Downloads a picture from its detail page, opened as the wallpaper list's item starts it. */
    private WallPaperDetailActivity downloadFromDetail(String url) throws Exception {
        MediaTests.readyToDownload();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallPaperDetailActivity.class)
                .putExtra("imageurl", url).putExtra("name", "Green Hills").putExtra("categoryID", 1).putExtra("type", 1);
        WallPaperDetailActivity detail = Robolectric.buildActivity(WallPaperDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.wallpaper_detail_btn).performClick();
        settle();
        return detail;
    }

    @Test
    @Config(shadows = WallpaperKept.class)
    public void detailDownloadsSetsAndListsInMyWallpapers() throws Exception {
        String url = stub.url() + "/stub/file/wallpaper/p1.png";
        WallPaperDetailActivity detail = downloadFromDetail(url);
        // A finished download moves to the history.
        assertEquals(1, WostoreDownloadManager.getDownloadHistoryList().get(url).getDownloadState());

        detail.findViewById(R.id.wallpaper_detail_set).performClick();
        settle();
        assertNotNull(WallpaperKept.system);

        WallPaperManageActivity mine = Robolectric.buildActivity(WallPaperManageActivity.class).setup().get();
        settle();
        ListView list = mine.findViewById(R.id.wallpaper_listview);
        assertTrue(list.getAdapter().getCount() > 0);
    }

    /** A picture marked in My wallpapers, then a download refresh: the marks go, and Back leaves. */
    @Test
    public void myWallpapersBackLeavesOnceRefreshDropsTheMarks() throws Exception {
        downloadFromDetail(stub.url() + "/stub/file/wallpaper/p1.png");

        WallPaperManageActivity mine = Robolectric.buildActivity(WallPaperManageActivity.class).setup().get();
        settle();
        ListView list = mine.findViewById(R.id.wallpaper_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.big_img).performLongClick();
        mine.sendBroadcast(new Intent("wostore.download.upgrade.refresh"));
        settle();
        mine.onBackPressed();
        assertTrue(mine.isFinishing());
    }

    /** The only wallpaper is removed elsewhere, then a download refresh: My wallpapers empties and shows its placeholder. */
    @Test
    public void myWallpapersEmptiesWhenTheLastWallpaperIsRemovedElsewhere() throws Exception {
        String url = stub.url() + "/stub/file/wallpaper/p1.png";
        downloadFromDetail(url);

        WallPaperManageActivity mine = Robolectric.buildActivity(WallPaperManageActivity.class).setup().get();
        settle();
        ListView list = mine.findViewById(R.id.wallpaper_listview);
        assertEquals(1, list.getAdapter().getCount());
        AppDownloadManager.getInstance().cancelDownload(WostoreDownloadManager.getDownloadHistoryList().get(url));
        mine.sendBroadcast(new Intent("wostore.download.upgrade.refresh"));
        settle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.empty_wallpaper).getVisibility());
    }
}
