package com.ixrivik.wobrowser.browser;

import static com.ixrivik.wobrowser.browser.BrowserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.dialog.ClientUpdateDialog;
import com.ixrivik.wobrowser.manager.UpdateManager;
import com.ixrivik.wobrowser.ui.SettingsActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserSettingsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = server.url();
        UpdateManager.updateFlag = UpdateManager.NO_UPDATE;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opening settings checks for an update (the server offers a newer client), clear cache sends its broadcast, switches are kept. */
    @Test
    public void updateCheckClearCacheAndSwitches() throws Exception {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ClientUpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(update), update instanceof ClientUpdateDialog && update.isShowing());
        assertEquals(UpdateManager.UPDATE_OPTIONAL, UpdateManager.updateFlag);

        screen.findViewById(R.id.ll_clear_cache).performClick();
        assertEquals("android.intent.action.action_clear_cache",
                shadowOf(RuntimeEnvironment.getApplication())
                        .getBroadcastIntents().get(0).getAction());

        boolean fab = PreferenceStore.getFabEnabled(true);
        screen.findViewById(R.id.ll_set_fab).performClick();
        assertEquals(!fab, PreferenceStore.getFabEnabled(true));
        screen.findViewById(R.id.ll_clear_history).performClick();
        assertTrue(PreferenceStore.getClearWebHistory(false));
        assertFalse(PreferenceStore.getHorizontalSlideEnabled(false));
    }
}
