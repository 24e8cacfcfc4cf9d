package com.ixrivik.wobrowser.ui.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The flow screens' own logins: password, one tap (SIM), and register with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmationLoginsTest {

    private AccountSilentAPI api;

    @Before
    public void freshSdk() throws Exception {
        java.lang.reflect.Method release = UnipayAccountPlatform.class.getDeclaredMethod("release");
        release.setAccessible(true);
        release.invoke(null);
        UnipayAccountPlatform.init(RuntimeEnvironment.getApplication(), "app", "key", null);
        api = UnipayAccountPlatform.getSilentAPI();
        // The application object outlives a test: start logged out.
        MyApplication.getInstance().setLoginResponse(null);
        MyApplication.getInstance().setUserName("");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void assertOpenedFlowReport(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FlowReportActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void passwordLoginRefusesBadNumberThenLogsIn() {
        api.getSMSCodeForRegister("13800000021", null);
        api.accountRegister("13800000021", "123456", api.lastSMSCode("13800000021"), null);
        api.logout(null);
        idle();
        ConfirmationLoginActivity login = Robolectric.buildActivity(ConfirmationLoginActivity.class).setup().get();
        type(login, R.id.load_phone, "2380000002");
        type(login, R.id.load_pwd, "123456");
        login.findViewById(R.id.more_load_button).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.account_error).getVisibility());
        assertFalse(login.isFinishing());

        type(login, R.id.load_phone, "13800000021");
        login.findViewById(R.id.more_load_button).performClick();
        idle();
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals("13800000021", MyApplication.getInstance().getUserName());
        assertOpenedFlowReport(login);
    }

    @Test
    public void oneTapLoginRegistersTheSimNumber() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(tm).setSubscriberId("460010000000022");
        shadowOf(tm).setLine1Number("13900000022");
        ConfirmationAutoLoginActivity auto = Robolectric.buildActivity(ConfirmationAutoLoginActivity.class).setup().get();
        auto.findViewById(R.id.auto_login_btn).performClick();
        idle();
        assertTrue(auto.isFinishing());
        assertEquals("13900000022", MyApplication.getInstance().getUserName());
        assertOpenedFlowReport(auto);
    }

    @Test
    public void registerRefusesShortPasswordThenRegisters() {
        ConfirmationRegisterActivity reg = Robolectric.buildActivity(ConfirmationRegisterActivity.class).setup().get();
        type(reg, R.id.confirmation_phone_et, "13800000023");
        reg.findViewById(R.id.confirmation_identifying_code_btn).performClick();
        idle();
        type(reg, R.id.confirmation_identifying_code_et, api.lastSMSCode("13800000023"));
        type(reg, R.id.confirmation_pwd_et, "123");
        reg.findViewById(R.id.confirmation_confirm_btn).performClick();
        assertEquals("密码输入不符合规范", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());

        type(reg, R.id.confirmation_pwd_et, "123456");
        reg.findViewById(R.id.confirmation_confirm_btn).performClick();
        idle();
        assertTrue(reg.isFinishing());
        assertEquals("13800000023", MyApplication.getInstance().getUserName());
    }
}
