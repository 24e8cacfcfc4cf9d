package com.ixrivik.wobrowser.ui.media;

import static com.ixrivik.wobrowser.ui.media.MediaTests.settle;
import static com.ixrivik.wobrowser.ui.media.MediaTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.framework.videowatcher.VideoWatcherManager;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.component.CustomBannerView;
import com.ixrivik.wobrowser.ui.VideoActivity;
import com.ixrivik.wobrowser.ui.VideoDetailActivity;
import com.ixrivik.wobrowser.ui.VideoListActivity;
import com.ixrivik.wobrowser.ui.VideoManagerActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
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
    public void videoHomeOpensCategoryList() throws Exception {
        VideoActivity home = Robolectric.buildActivity(VideoActivity.class).setup().get();
        settle();
        LinearLayout main = home.findViewById(R.id.video_main_layout);
        assertTrue(main.getChildAt(0) instanceof CustomBannerView);
        assertTrue(texts(main).contains("Films"));
        main.findViewById(R.id.title_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());

        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, next).setup().get();
        settle();
        ListView videos = list.findViewById(R.id.video_list);
        assertEquals(2, videos.getAdapter().getCount());
        videos.getAdapter().getView(0, null, videos).performClick();
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        settle();
        GridView episodes = detail.findViewById(R.id.video_more_indexs);
        assertEquals(3, episodes.getAdapter().getCount());
        assertTrue(texts(detail.getWindow().getDecorView()).toString(),
                texts(detail.getWindow().getDecorView()).contains("River Journey"));

        home.getScrollView().setCurrentIndex(1);
        settle();
        ListView categories = home.findViewById(R.id.video_category_gridview);
        assertEquals(2, categories.getAdapter().getCount());
    }

    @Test
    public void bannerOfTwoAdvertsShowsEachPageWithItsOwnImage() throws Exception {
        VideoActivity home = Robolectric.buildActivity(VideoActivity.class).setup().get();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(stub.url() + "/a.png", stub.url() + "/b.png"));
        CustomBannerView banner = new CustomBannerView(home, urls, new ArrayList<>(Arrays.asList("A", "B")));
        ViewPager pager = banner.findViewById(R.id.banner_viewpager);
        PagerAdapter pages = pager.getAdapter();
        int shown = pager.getCurrentItem();
        // The pages on both sides of the shown one are live at once: each needs its own view.
        assertNotSame(pages.instantiateItem(pager, shown - 1), pages.instantiateItem(pager, shown + 1));
        for (int page = shown - 1; page <= shown + 1; page++) {
            ImageView image = ((View) pages.instantiateItem(pager, page)).findViewById(R.id.banner_item_img);
            String loading = ImageLoader.getInstance().getLoadingUriForView(image);
            assertTrue(page + ": " + loading, loading.startsWith(urls.get(page % 2) + "_"));
        }
        banner.setAlive(false);
    }

    @Test
    public void detailShowsEpisodesCachesOneAndManagerListsIt() throws Exception {
        MediaTests.readyToDownload();
        VideoWatcherManager.getWatcherList().clear();
        VideoActivity home = Robolectric.buildActivity(VideoActivity.class).setup().get();
        settle();
        GridView hot = home.findViewById(R.id.video_main_item_gridview);
        hot.getAdapter().getView(0, null, hot).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();
        settle();
        GridView episodes = detail.findViewById(R.id.video_more_indexs);
        assertEquals(3, episodes.getAdapter().getCount());
        episodes.performItemClick(episodes.getAdapter().getView(0, null, episodes), 0, 0);
        assertEquals(1, VideoWatcherManager.getWatcherList().size());

        detail.findViewById(R.id.video_download_button).performClick();
        PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView choose = pop.getContentView().findViewById(R.id.video_cache_download_listview);
        choose.getAdapter().getView(1, null, choose).performClick();
        pop.getContentView().findViewById(R.id.video_cache_ensure_download_textview).performClick();
        settle();
        // The second episode is cached: its download has finished.
        assertEquals(1, WostoreDownloadManager.getDownloadHistoryList().get("v1-2").getDownloadState());

        VideoManagerActivity manager = Robolectric.buildActivity(VideoManagerActivity.class).setup().get();
        settle();
        ExpandableListView caches = manager.findViewById(R.id.video_expandable_list);
        assertTrue(caches.getExpandableListAdapter().getGroupCount() > 0);
        LinearLayout watched = manager.findViewById(R.id.video_horizontal_scrollview_layout);
        assertTrue(watched.getChildCount() > 0);
    }

    /** A dialog's retry after an episode was opened plays the same episode page again. */
    @Test
    public void dialogRetryReplaysTheOpenedEpisode() throws Exception {
        VideoActivity home = Robolectric.buildActivity(VideoActivity.class).setup().get();
        settle();
        GridView hot = home.findViewById(R.id.video_main_item_gridview);
        hot.getAdapter().getView(0, null, hot).performClick();
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        GridView episodes = detail.findViewById(R.id.video_more_indexs);
        episodes.performItemClick(episodes.getAdapter().getView(0, null, episodes), 0, 0);
        android.webkit.WebView web = detail.findViewById(R.id.videoview);
        String episode = shadowOf(web).getLastLoadedUrl();
        assertNotNull(episode);

        com.ixrivik.wobrowser.ui.WostoreUtils.showCustomDefineDialog(detail, "重试",
                org.robolectric.util.ReflectionHelpers.getField(detail, "logic"));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(episode, shadowOf(web).getLastLoadedUrl());
    }
}
