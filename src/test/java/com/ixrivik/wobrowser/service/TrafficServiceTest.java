package com.ixrivik.wobrowser.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Looper;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The periodic flow query (GetFlowInfo) and the report of the difference (FlowInfoReport) add up on the server. */
@RunWith(RobolectricTestRunner.class)
public class TrafficServiceTest {

    private static String serverFlowInfo(String base, String phone) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/wclient/service.do?key=GetFlowInfo").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("{\"phone\":\"" + phone + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void runQuery(TrafficService service, SharedPreferences sp, long expectTotal) throws Exception {
        service.handler.sendEmptyMessage(16);
        for (int i = 0; i < 300 && sp.getLong("totalBytes", -1) != expectTotal; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        Thread.sleep(300); // the report goes out after the snapshot is saved
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void periodicQueryReportsTheDifference() throws Exception {
        server.StubServer stub = server.StubServer.start(0);
        try {
            WostoreConstants.DEFAULT_BASIC_URL = stub.url();
            MyApplication.getInstance().setPhoneNumber("13012345678");
            ShadowTrafficStats.setMobileRxBytes(2048 * 1024);
            ShadowTrafficStats.setMobileTxBytes(1024 * 1024);
            TrafficService service = Robolectric.setupService(TrafficService.class);
            SharedPreferences sp = service.getSharedPreferences("traffic", 0);

            runQuery(service, sp, 3072);
            assertEquals(3072, sp.getLong("totalBytes", 0));
            String first = serverFlowInfo(stub.url(), "13012345678");
            assertEquals(first, true, first.contains("\"flowUsedReport\":\"3072\""));

            ShadowTrafficStats.setMobileRxBytes(4096 * 1024);
            runQuery(service, sp, 5120);
            String second = serverFlowInfo(stub.url(), "13012345678");
            assertEquals(second, true, second.contains("\"flowUsedReport\":\"5120\""));
            service.onDestroy();
        } finally {
            stub.stop();
        }
    }

    /** A flow answer without data (a server error) reports nothing: the last increment is not sent again. */
    @Test
    public void answerWithoutDataReportsNothingAgain() throws Exception {
        server.StubServer stub = server.StubServer.start(0);
        try {
            WostoreConstants.DEFAULT_BASIC_URL = stub.url();
            MyApplication.getInstance().setPhoneNumber("13012345679");
            ShadowTrafficStats.setMobileRxBytes(2048 * 1024);
            ShadowTrafficStats.setMobileTxBytes(1024 * 1024);
            TrafficService service = Robolectric.setupService(TrafficService.class);
            SharedPreferences sp = service.getSharedPreferences("traffic", 0);
            runQuery(service, sp, 3072);
            assertEquals(true, serverFlowInfo(stub.url(), "13012345679").contains("\"flowUsedReport\":\"3072\""));

            service.trafficControll(null);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            String after = serverFlowInfo(stub.url(), "13012345679");
            assertEquals(after, true, after.contains("\"flowUsedReport\":\"3072\""));
            service.onDestroy();
        } finally {
            stub.stop();
        }
    }
}
