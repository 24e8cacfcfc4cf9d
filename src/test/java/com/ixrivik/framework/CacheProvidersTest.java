package com.ixrivik.framework;

import static org.junit.Assert.assertEquals;

import com.ixrivik.framework.cache.CacheManager;
import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.framework.cache.VideoWatchCache;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.VideoWatchItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The page cache and the watch history providers store rows and give them back. */
@RunWith(RobolectricTestRunner.class)
public class CacheProvidersTest {

    @Test
    public void pageCacheWorksInTheFileTheDownloadCacheMadeFirst() {
        MyApplication app = MyApplication.getInstance();
        DownloadItemInfo info = new DownloadItemInfo();
        info.setPackageName("org.stub.cleaner");
        DownloadCache.saveDownloadItem(app, info, DownloadCache.DOWNLOAD_HISTORY_QUEUE);

        CacheManager.saveData(app, 3, 1, "{\"page\":1}");
        assertEquals("{\"page\":1}", CacheManager.getJsonStrFromCache(app, 3, 1));
        CacheManager.deleteOneDataFromCache(app, 3, 1);
        assertEquals("", CacheManager.getJsonStrFromCache(app, 3, 1));
    }

    @Test
    public void watchHistoryComesBackAsItems() {
        MyApplication app = MyApplication.getInstance();
        VideoWatchItemInfo item = new VideoWatchItemInfo();
        item.setVid("v1-2");
        item.setTitle("Episode 2");
        VideoWatchCache.saveWatcherItem(app, item, "20240301");

        List<VideoWatchItemInfo> history = VideoWatchCache.getWatcherHistoryList(app);
        assertEquals(1, history.size());
        assertEquals("Episode 2", history.get(0).getTitle());
        VideoWatchCache.deleteDownloadItem(app, "v1-2");
        assertEquals(0, VideoWatchCache.getWatcherHistoryList(app).size());
    }
}
