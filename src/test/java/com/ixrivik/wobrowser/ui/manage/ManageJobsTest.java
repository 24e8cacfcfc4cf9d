package com.ixrivik.wobrowser.ui.manage;

import static com.ixrivik.wobrowser.ui.manage.DownloadJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.tools.independentDownload.IndependentDownloadService;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.logic.BackgorundModuleLogic;
import com.ixrivik.wobrowser.ui.DownloadManageTaskActivity;
import com.ixrivik.wobrowser.ui.MainActivity;
import com.ixrivik.wobrowser.ui.ManageFragmentNew;
import com.ixrivik.wobrowser.ui.NewSettingActivity;
import com.ixrivik.wobrowser.ui.QCodeActivtiy;
import com.ixrivik.wobrowser.ui.ToolsActivity;
import com.ixrivik.wobrowser.ui.UpdateAppActivity;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.dialog.EverydayPopupRecommendAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The Manage tab and what it leads to: upgrades, downloads, tools; QR-code downloads, daily popup, self-upgrade. */
@RunWith(RobolectricTestRunner.class)
public class ManageJobsTest {

    private server.StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        DownloadJobsTest.useStorage();
    }

    @After
    public void tearDown() throws Exception {
        DownloadJobsTest.settleDownloads();
        stub.stop();
    }

    private static FragmentActivity hostManageTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyApplication.getInstance().setUpgradeNumTextview(new android.widget.TextView(host)); // the main screen's upgrade badge
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ManageFragmentNew()).commitNow();
        return host;
    }

    @Test
    public void manageTabLeadsToUpgradesDownloadsAndTools() {
        FragmentActivity host = hostManageTab();
        ListView list = host.findViewById(R.id.manager_main_listview);
        Class<?>[] targets = {UpdateAppActivity.class, DownloadManageTaskActivity.class, ToolsActivity.class};
        for (int i = 0; i < targets.length; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void toolsOpensSettings() {
        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        ListView list = tools.findViewById(R.id.tools_listview);
        list.performItemClick(null, 0, 0);
        assertEquals(NewSettingActivity.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrCodeOpensManageTabWhichDownloadsTheApp() throws Exception {
        Intent scan = new Intent("com.talletia.modp.barcode.action.DOWNLOAD_MANAGE").putExtra("appId", "1001");
        Activity qcode = Robolectric.buildActivity(QCodeActivtiy.class, scan).create().get();
        assertEquals(MainActivity.class.getName(), shadowOf(qcode).getNextStartedActivity().getComponent().getClassName());
        assertEquals(6, MyApplication.getInstance().getStartAppType());

        hostManageTab();
        waitFor(() -> AppDownloadManager.getCompletedItems().containsKey("org.stub.cleaner"));
        assertTrue(AppDownloadManager.getCompletedItems().containsKey("org.stub.cleaner"));
    }

    @Test
    public void dailyPopupShowsRecommendedApps() throws Exception {
        MyApplication app = MyApplication.getInstance();
        app.setClientRunning(true); // the store's main screen is up and showing
        app.setShow(true);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        new BackgorundModuleLogic(main).openApp();
        Intent[] popup = new Intent[1];
        waitFor(() -> (popup[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertNotNull(popup[0]);
        assertEquals(EverydayPopupRecommendAppActivity.class.getName(), popup[0].getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(EverydayPopupRecommendAppActivity.class, popup[0]).setup().get();
        ListView list = shown.findViewById(R.id.recommend_listview);
        assertTrue(list.getAdapter().getCount() > 0 && list.getAdapter().getCount() <= 3);
    }

    @Test
    public void clientUpgradeCheckPromptsAndDownloadsTheNewClient() throws Exception {
        MyApplication app = MyApplication.getInstance();
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        app.setActivityContext(main);
        app.setShow(true); // on mobile data the store asks before downloading
        new BackgorundModuleLogic(main).requestClientUpdate(7);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.client_update_confirm) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.client_update_confirm).performClick();

        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && !IndependentDownloadService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertNotNull("download service started", start);
        Robolectric.buildService(IndependentDownloadService.class, start).create().startCommand(0, 1).get();
        File apk = new File(com.ixrivik.wobrowser.ui.WostoreUtils.generateFileStoragePath(start.getStringExtra("downloadURL")));
        waitFor(() -> apk.length() > 0);
        assertTrue("client apk downloaded", apk.length() > 0);
    }

    @Test
    public void partlyDownloadedClientIsDownloadedAgainNotInstalled() throws Exception {
        MyApplication app = MyApplication.getInstance();
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        app.setActivityContext(main);
        app.setShow(true);
        new BackgorundModuleLogic(main).requestClientUpdate(7);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.client_update_confirm) != null);
        // an earlier download of the new client was cut off after a few bytes
        File partial = new File(com.ixrivik.wobrowser.ui.WostoreUtils.generateFileStoragePath(
                com.ixrivik.wobrowser.ui.dialog.ClientUpdateDialog.getDownloadUrl()));
        java.nio.file.Files.write(partial.toPath(), new byte[] {'P', 'K', 3, 4});
        ShadowDialog.getLatestDialog().findViewById(R.id.client_update_confirm).performClick();

        assertEquals(null, shadowOf(app).getNextStartedActivity());
        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && !IndependentDownloadService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertNotNull("download service started", start);
    }
}
