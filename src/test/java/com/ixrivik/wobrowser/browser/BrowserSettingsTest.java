package com.ixrivik.wobrowser.browser;

import static com.ixrivik.wobrowser.browser.BrowserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.StartProgram;
import com.ixrivik.wobrowser.bean.ClientUpgradeResponse;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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

    /** The upgrade prompt stays closed for an answer that offers nothing; a forced offer shows with Confirm only. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void upgradePromptShowsOnlyAnOffer() throws Exception {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ClientUpgradeResponse.Body failed = new ClientUpgradeResponse.Body();
        failed.setRespCode("1");
        ClientUpgradeResponse.Body noCode = new ClientUpgradeResponse.Body();
        ClientUpgradeResponse.Body.Data offer = new ClientUpgradeResponse.Body.Data();
        offer.setUpdateFlag(UpdateManager.UPDATE_FORCED);
        offer.setUrl(server.url() + "/stub/file/client/wostore");
        ClientUpgradeResponse.Body forced = new ClientUpgradeResponse.Body();
        forced.setRespCode("0");
        forced.setData(offer);
        ClientUpdateDialog prompt = null;
        for (ClientUpgradeResponse.Body body : new ClientUpgradeResponse.Body[] {failed, noCode, forced}) {
            ClientUpgradeResponse answer = new ClientUpgradeResponse();
            answer.setBody(body);
            prompt = new ClientUpdateDialog(screen, R.style.MyDialog);
            prompt.setUpgradeResponse(answer);
            prompt.show();
            assertEquals(body.getRespCode(), body == forced, prompt.isShowing());
        }
        StartProgram.draw(prompt.getWindow().getDecorView(), "target/client-update.png");
        assertEquals(View.GONE, prompt.findViewById(R.id.client_update_cancle).getVisibility());
        assertTrue(prompt.findViewById(R.id.client_update_confirm).getHeight() > 0);
    }
}
