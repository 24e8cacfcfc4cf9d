package com.ixrivik.wobrowser.browser;

import static com.ixrivik.wobrowser.browser.BrowserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.ui.TrafficStatisticActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.utils.CipherUtils;
import com.ixrivik.wobrowser.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserTrafficStatisticTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** With a monthly package ordered, the screen shows the data left of it. */
    @Test
    public void showsDataLeftOfOrderedPackage() throws Exception {
        PreferenceStore.setLoginName("13800000001");
        server.setOrdered(CipherUtils.encrypt("13800000001", "REPLACE_WITH_KEY"), true);
        final TrafficStatisticActivity screen = Robolectric.buildActivity(TrafficStatisticActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.activity_traffic_statistics_unfree).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_traffic_statistics_unfree).getVisibility());
        // The server's 1 GB package (traffic in KB) less nothing used, in MB.
        assertEquals("1024",
                ((TextView) screen.findViewById(R.id.activity_traffic_statistics_unfree_total)).getText().toString());
    }
}
