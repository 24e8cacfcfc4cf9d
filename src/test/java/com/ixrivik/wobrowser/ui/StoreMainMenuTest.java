package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.AdvertisementResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The store's main screen: side-menu login row, float list, credits, search, welcome advert, client upgrade. */
@RunWith(RobolectricTestRunner.class)
public class StoreMainMenuTest {

    private server.StubServer stub;
    private String oldUrl;
    private boolean oldAutoUpdate;

    @Before
    public void setUp() throws Exception {
        stub = server.StubServer.start(0);
        java.lang.reflect.Field instance = MyApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
        com.ixrivik.framework.download.AppDownloadManager.getDownloadItems().clear();
        ShareProferencesUtil.setFirstStart(false);
        oldUrl = WostoreConstants.DEFAULT_BASIC_URL;
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
        oldAutoUpdate = MoreSettingUtil.isAutoUpdate();
        MoreSettingUtil.setAutoUpdate(true);
    }

    @After
    public void tearDown() {
        MyApplication.getInstance().setLoginResponse(null);
        MoreSettingUtil.setAutoUpdate(oldAutoUpdate);
        WostoreConstants.DEFAULT_BASIC_URL = oldUrl;
        stub.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T main = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The next started activity of the given class, skipping the others. */
    private static Intent started(Activity a, Class<?> type) {
        Intent next;
        while ((next = shadowOf(a).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void menuLoginRowOpensLoginThenPersonalInfo() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        started(main, Object.class);
        main.findViewById(R.id.sm_head_image).performClick();
        Intent login = started(main, AutoRegisterActivity.class);

        // One tap on the register screen registers the SIM's own number and logs it in (the
        // account SDK starts on this device, not on an earlier test's).
        java.lang.reflect.Method release = com.unipay.account.UnipayAccountPlatform.class.getDeclaredMethod("release");
        release.setAccessible(true);
        release.invoke(null);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(tm).setSubscriberId("460010000000001");
        shadowOf(tm).setLine1Number("13800000001");
        controller.pause();
        AutoRegisterActivity auto = Robolectric.buildActivity(AutoRegisterActivity.class, login).setup().get();
        auto.findViewById(R.id.auto_register_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(auto.isFinishing());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = main.findViewById(R.id.sm_head_text3);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("13800000001", name.getText().toString());
        main.findViewById(R.id.sm_head_image).performClick();
        assertNotNull(started(main, PersonalInfoActivity.class));
    }

    @Test
    public void floatListFromServerFillsMenuAndOpensItsPage() throws Exception {
        final HomeActivity home = start(HomeActivity.class, new Intent());
        final ListView list = home.findViewById(R.id.sliding_menu_list);
        await(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        started(home, Object.class);
        list.performItemClick(list, 0, 0);
        Intent web = started(home, WebviewActivity.class);
        assertTrue(web.getDataString().startsWith(stub.url() + "/stub/page/act-f1.html"));
    }

    @Test
    public void creditsFromServerAreShown() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        MyApplication.getInstance().setUserName("13800000002");
        MyApplication.getInstance().setUserId("u-credits");
        main.getCredits("1", "", "1", "1", true, null);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("+10 MB, total 10 MB", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchBoxOpensSearch() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        started(main, Object.class);
        main.findViewById(R.id.mh_editText).performClick();
        assertNotNull(started(main, SearchAppActivity.class));
    }

    @Test
    public void welcomeAdvertLinkOpensWebPage() throws Exception {
        AdvertisementResponse ad = new AdvertisementResponse();
        ad.setType(0);
        ad.setLinkURL(stub.url() + "/stub/page/ad.html");
        MainActivity main = start(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("_response", ad));
        Intent web = started(main, WebviewActivity.class);
        assertNotNull(web);
        assertTrue(web.getDataString().startsWith(stub.url() + "/stub/page/ad.html"));
    }

    @Test
    public void currentClientVersionGetsNoUpgradeDialog() throws Exception {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionName = "6.2.0";
        start(MainActivity.class, new Intent());
        await(() -> MyApplication.getInstance().getClientUpgradeResponse() != null);
        assertNotNull(MyApplication.getInstance().getClientUpgradeResponse());
        assertEquals("0", MyApplication.getInstance().getClientUpgradeResponseBody().getData().getUpdateFlag());
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest instanceof com.ixrivik.wobrowser.ui.dialog.ClientUpdateDialog && latest.isShowing());
    }

    /** A start type that opens a screen from the main screen does so once, not on every return. */
    @Test
    public void startTypeScreenOpensOnlyOnce() throws Exception {
        MyApplication.getInstance().setStartAppType(19);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(started(main, com.ixrivik.wobrowser.ui.waste.ClearWasteActivity.class));
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(main, com.ixrivik.wobrowser.ui.waste.ClearWasteActivity.class));
    }
}
