package com.ixrivik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrivik.framework.cache.DownloadCache;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.LogPush;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.AppDetailResponse;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.unicom.android.game.log.LogEvent;
import com.unicom.android.game.log.db.LogDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Map;

/** The shared layer's jobs: store queries, the download cache provider, analytics upload. */
@RunWith(RobolectricTestRunner.class)
public class SharedLayerTest {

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

    private static void settle(Object[] until) throws InterruptedException {
        for (int i = 0; i < 100 && until[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void detailRequestComesBackParsedOnMainThread() throws Exception {
        final Object[] got = new Object[2];
        ShareModuleLogic.requestDetail(1, "1001", "", "", response -> {
            got[1] = Thread.currentThread();
            got[0] = response.getRetObj();
        });
        settle(got);
        assertTrue(got[0] instanceof AppDetailResponse);
        assertEquals("org.stub.cleaner", ((AppDetailResponse) got[0]).getPackageName());
        assertSame(Looper.getMainLooper().getThread(), got[1]);
    }

    @Test
    public void downloadCacheStoresAndRemovesRows() {
        MyApplication app = MyApplication.getInstance();
        DownloadItemInfo info = new DownloadItemInfo();
        info.setPackageName("org.stub.cleaner");
        info.setTitle("Quick Cleaner");
        DownloadCache.saveDownloadItem(app, info, DownloadCache.DOWNLOAD_HISTORY_QUEUE);

        Map<String, DownloadItemInfo> stored = DownloadCache.loadItems(app, DownloadCache.DOWNLOAD_HISTORY_QUEUE);
        assertEquals("Quick Cleaner", stored.get("org.stub.cleaner").getTitle());
        assertTrue(DownloadCache.loadItems(app, DownloadCache.DOWNLOAD_FLOW_HISTORY_QUEUE).isEmpty());

        DownloadCache.deleteDownloadItem(app, "org.stub.cleaner", DownloadCache.DOWNLOAD_HISTORY_QUEUE);
        assertFalse(DownloadCache.loadItems(app, DownloadCache.DOWNLOAD_HISTORY_QUEUE).containsKey("org.stub.cleaner"));
    }

    @Test
    public void clickEventReachesLogServer() throws Exception {
        // the debug IP setting (assets/settings.xml OpenSetIp) points the log server at the store server
        MyApplication.getInstance().uuPushLogInit();
        LogPush.sendLog4PageClick("clickEvent00001", 2);
        List<Map<String, Object>> events = stub.events();
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            events = stub.events();
        }
        assertFalse(events.isEmpty());
        assertEquals("clickEvent", events.get(0).get("key"));
        assertNotNull(events.get(0).get("data"));
        assertTrue(String.valueOf(events.get(0).get("data")).contains("clickEvent00001"));
    }

    @Test
    public void failedEventIsStoredOnceTheLogDatabaseOpensAgain() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // the log database can't be opened when the agent is built, and can be again later
        app.deleteDatabase("uulog.db");
        File blocked = app.getDatabasePath("uulog.db");
        assertTrue(blocked.mkdirs());
        app.uuPushLogInit();
        assertTrue(blocked.delete());
        stub.stop();
        LogPush.sendLog4PageClick("clickEvent00001", 2);
        List<LogEvent> stored = new LogDB(app).getLogEevent();
        for (int i = 0; i < 100 && stored.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            stored = new LogDB(app).getLogEevent();
        }
        assertEquals(1, stored.size());
        assertEquals("clickEvent", stored.get(0).getEventKey());
        assertTrue(stored.get(0).getEventData().contains("clickEvent00001"));
    }

    @Test
    public void reserveStringCarriesTheModuleNumber() {
        String reserve = ReserveInfo.buildReserveString("1001", 42);
        assertTrue(reserve, reserve.startsWith("appId:1001|"));
        assertTrue(reserve, reserve.endsWith("|module:42|"));
    }
}
