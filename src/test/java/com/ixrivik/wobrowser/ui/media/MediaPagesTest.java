package com.ixrivik.wobrowser.ui.media;

import static com.ixrivik.wobrowser.ui.media.MediaTests.settle;
import static com.ixrivik.wobrowser.ui.media.MediaTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.framework.download.WostoreDownloadManager;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.BookChapterInfo;
import com.ixrivik.wobrowser.bean.BookInfo;
import com.ixrivik.wobrowser.ui.BookClassifySecondActivity;
import com.ixrivik.wobrowser.ui.BookDetailActivity;
import com.ixrivik.wobrowser.ui.BookTryReadActivity;
import com.ixrivik.wobrowser.ui.NewWallPaperDetailActivity;
import com.ixrivik.wobrowser.ui.VideoDetailActivity;
import com.ixrivik.wobrowser.ui.VideoListActivity;
import com.ixrivik.wobrowser.ui.VideoWebViewActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Video list and web page, live wallpaper detail, book category list and trial reading. */
@RunWith(RobolectricTestRunner.class)
public class MediaPagesTest {
    private server.StubServer stub;
    private Application app;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private Intent videoList(String categoryID, String name) {
        // As the video banner of type 1 starts it.
        return new Intent(app, VideoListActivity.class).putExtra("name", name).putExtra("listChannel", "1")
                .putExtra("categoryID", categoryID).putExtra("type", "2");
    }

    @Test
    public void videoListShowsCategoryAndOpensDetail() throws Exception {
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, videoList("c2", "Cartoons")).setup().get();
        settle();
        assertEquals("Cartoons", ((TextView) list.findViewById(R.id.category_sort_title)).getText().toString());
        ListView videos = list.findViewById(R.id.video_list);
        assertEquals(1, videos.getAdapter().getCount());
        View row = videos.getAdapter().getView(0, null, videos);
        assertTrue(texts(row).contains("Cartoon Cats"));
        row.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyVideoCategoryOffersRetry() throws Exception {
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, videoList("none", "None")).setup().get();
        settle();
        assertTrue(list.findViewById(R.id.video_category_progress).isEnabled());
        assertEquals(null, ((ListView) list.findViewById(R.id.video_list)).getAdapter());
    }

    @Test
    public void videoWebPageLoadsTheLinkItIsSent() throws Exception {
        MediaTests.onWifi();
        String url = stub.url() + "/stub/page/video-v1-1.html";
        Intent intent = new Intent(app, VideoWebViewActivity.class).setData(Uri.parse(url)).putExtra("url", url);
        VideoWebViewActivity page = Robolectric.buildActivity(VideoWebViewActivity.class, intent).setup().get();
        settle();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void liveWallpaperDownloadsThenSetsThroughPartner() throws Exception {
        MediaTests.readyToDownload();
        String download = stub.url() + "/stub/file/wallpaper/p2.png";
        WostoreDownloadManager.getDownloadHistoryList().remove(download);
        // As WostoreUtils.goToWallpaperDetailActivity starts it with an id: details come from request 118.
        Intent intent = new Intent(app, NewWallPaperDetailActivity.class).putExtra("wallpaper_category_id", "p2");
        NewWallPaperDetailActivity detail = Robolectric.buildActivity(NewWallPaperDetailActivity.class, intent).setup().get();
        settle();
        // The partner's plug-in check says none is needed, so the button downloads the wallpaper.
        detail.findViewById(R.id.wallpaper_detail_download).performClick();
        settle();
        assertEquals(1, WostoreDownloadManager.getDownloadHistoryList().get(download).getDownloadState());

        while (shadowOf(app).getNextStartedService() != null) {
            // Services started by the download itself.
        }
        detail.findViewById(R.id.wallpaper_detail_download).performClick();
        Intent set = shadowOf(app).getNextStartedService();
        assertEquals("action.com.selrorix.wallpaper.SET_WALLPAPER_FROM_OTHER", set.getAction());
        assertEquals(WostoreDownloadManager.getDownloadHistoryList().get(download).getFilePath(),
                set.getStringExtra("zip_path"));
    }

    @Test
    public void bookCategoryListsItsBooks() throws Exception {
        // As a sub-category of the book city's classify grid starts it.
        Intent intent = new Intent(app, BookClassifySecondActivity.class)
                .putExtra(BookClassifySecondActivity.SUB_CATEGORY_ID, "b1")
                .putExtra(BookClassifySecondActivity.SUB_CATEGORY_NAME, "Adventure");
        BookClassifySecondActivity screen = Robolectric.buildActivity(BookClassifySecondActivity.class, intent).setup().get();
        settle();
        assertEquals("Adventure", ((TextView) screen.findViewById(R.id.category_sort_title)).getText().toString());
        ListView books = screen.findViewById(R.id.category_sort_list);
        assertEquals(1, books.getAdapter().getCount());
        View row = books.getAdapter().getView(0, null, books);
        assertTrue(texts(row).contains("The Lost Island"));
        row.performClick();
        assertEquals(BookDetailActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tryReadShowsTheChapterAndTheNext() throws Exception {
        Intent open = new Intent(app, BookDetailActivity.class).putExtra("bookId", "k1").putExtra("bookName", "The Lost Island");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();
        settle();
        // The detail's chapters, as its read button hands them on (BookDetailMoudleLogic.openBookTryReadActivity).
        ListView chapters = detail.findViewById(R.id.book_directory_lv);
        int count = chapters.getAdapter().getCount();
        BookInfo book = new BookInfo();
        book.setId("k1");
        book.setName("The Lost Island");
        Intent intent = new Intent(app, BookTryReadActivity.class).putExtra("book", book)
                .putExtra("chapterId", ((BookChapterInfo) chapters.getAdapter().getItem(0)).getChapterId())
                .putExtra("chapterCount", count)
                .putExtra("start", ((BookChapterInfo) chapters.getAdapter().getItem(0)).getChapterId())
                .putExtra("end", ((BookChapterInfo) chapters.getAdapter().getItem(count - 1)).getChapterId());
        BookTryReadActivity read = Robolectric.buildActivity(BookTryReadActivity.class, intent).setup().get();
        settle();
        WebView web = read.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertNotNull(shadowOf(web).getLastLoadDataWithBaseURL());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Thewindrosebeforedawn"));

        read.findViewById(R.id.next_chapter_btn).performClick();
        settle();
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Atnoonagreenline"));
    }
}
