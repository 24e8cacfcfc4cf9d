package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.utils.PreferenceStore;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String PHONE = "13800000001";
    private server.StubServer stub;

    @Before
    public void setUp() throws Exception {
        // A fresh device: the account SDK stand-in is not initialised yet.
        java.lang.reflect.Method release = UnipayAccountPlatform.class.getDeclaredMethod("release");
        release.setAccessible(true);
        release.invoke(null);
        // After a login the account manager asks the server for the user's order.
        stub = server.StubServer.start(0);
        WostoreConstants.DEFAULT_BASIC_URL = stub.url();
    }

    @After
    public void tearDown() throws Exception {
        // Lets the order request sent after a login finish while the server still answers.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
        stub.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** An account made and logged in through the account SDK stand-in, as another device would. */
    private static void sdkAccount(String phone, String password) {
        final AccountSilentAPI[] api = {UnipayAccountPlatform.getSilentAPI()};
        if (api[0] == null) {
            try {
                UnipayAccountPlatform.init(RuntimeEnvironment.getApplication(), "app", "key", null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            api[0] = UnipayAccountPlatform.getSilentAPI();
        }
        api[0].getSMSCodeForRegister(phone, null);
        api[0].accountRegister(phone, password, api[0].lastSMSCode(phone), null);
        idle();
    }

    /** The login screen as the user reaches it: the link on the one-tap register screen. */
    private static LoginActivity openLogin() {
        AutoRegisterActivity auto = Robolectric.buildActivity(AutoRegisterActivity.class).setup().get();
        auto.findViewById(R.id.auto_register_2_login).performClick();
        Intent next = shadowOf(auto).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** Registers PHONE with the password through the register screen and its SMS-code dialog. */
    private static RegisterActivity register(String password) {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("name", PHONE)).setup().get();
        type(reg.getWindow().getDecorView(), R.id.rigister_edittext_number_mail, PHONE);
        type(reg.getWindow().getDecorView(), R.id.rigister_edittext_password, password);
        reg.findViewById(R.id.rigister_button).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Wrong input: no code typed shows the error icon and registers nothing.
        confirm.findViewById(R.id.rigister_confirmation_edittext_button).performClick();
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.send_phone_number_error).getVisibility());
        type(confirm.getWindow().getDecorView(), R.id.rigister_confirmation_edittext_number,
                UnipayAccountPlatform.getSilentAPI().lastSMSCode(PHONE));
        confirm.findViewById(R.id.rigister_confirmation_edittext_button).performClick();
        idle();
        return reg;
    }

    @Test
    public void registerWithSmsCodeLogsTheNewAccountIn() {
        RegisterActivity reg = register("123456");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isFinishing());
        assertEquals(PHONE, PreferenceStore.getLoginName());
    }

    @Test
    public void loginShowsWrongPasswordThenLogsIn() {
        sdkAccount("13800000002", "123456");
        LoginActivity login = openLogin();
        // Wrong input: a malformed phone number shows the account error icon.
        type(login.getWindow().getDecorView(), R.id.load_phone, "12345");
        type(login.getWindow().getDecorView(), R.id.load_pwd, "123456");
        login.findViewById(R.id.more_load_button).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.account_error).getVisibility());

        type(login.getWindow().getDecorView(), R.id.load_phone, "13800000002");
        type(login.getWindow().getDecorView(), R.id.load_pwd, "654321");
        login.findViewById(R.id.more_load_button).performClick();
        idle();
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        type(login.getWindow().getDecorView(), R.id.load_pwd, "123456");
        login.findViewById(R.id.more_load_button).performClick();
        idle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        String phone = "13800000003";
        sdkAccount(phone, "123456");
        LoginActivity login = openLogin();
        type(login.getWindow().getDecorView(), R.id.load_phone, phone);
        login.findViewById(R.id.foget_pwd).performClick();
        Dialog forget = ShadowDialog.getLatestDialog();
        View root = forget.getWindow().getDecorView();
        forget.findViewById(R.id.forget_account_get_code).performClick();
        idle();
        String code = UnipayAccountPlatform.getSilentAPI().lastSMSCode(phone);
        assertNotNull(code);
        // Wrong input: an empty new password shows its error icon.
        type(root, R.id.getpassword_code, code);
        forget.findViewById(R.id.password_ob).performClick();
        assertEquals(View.VISIBLE, forget.findViewById(R.id.forget_account_error_2).getVisibility());
        type(root, R.id.getpassword_pwd, "888888");
        forget.findViewById(R.id.password_ob).performClick();
        idle();
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        final int[] result = {-1};
        UnipayAccountPlatform.getSilentAPI().accountLogin(phone, "888888",
                new AccountSilentAPI.OnAccountLoginResultListener() {
                    @Override
                    public void onResult(int code, String errmsg) {
                        result[0] = code;
                    }
                });
        idle();
        assertEquals(0, result[0]);
    }

    @Test
    public void resetBeforeTheAccountSdkIsReadyAnswersInsteadOfCrashing() throws Exception {
        String phone = "13800000006";
        sdkAccount(phone, "123456");
        java.lang.reflect.Method release = UnipayAccountPlatform.class.getDeclaredMethod("release");
        release.setAccessible(true);
        release.invoke(null);
        LoginActivity login = openLogin();
        type(login.getWindow().getDecorView(), R.id.load_phone, phone);
        login.findViewById(R.id.foget_pwd).performClick();
        Dialog forget = ShadowDialog.getLatestDialog();
        View root = forget.getWindow().getDecorView();
        // a code the user already has, typed without asking for a new one
        type(root, R.id.getpassword_code, "123456");
        type(root, R.id.getpassword_pwd, "888888");
        forget.findViewById(R.id.password_ob).performClick();
        idle();
        assertNotNull(UnipayAccountPlatform.getSilentAPI());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isShowing());
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        sdkAccount("13800000004", "123456");
        PWDChangeActivity pwd = Robolectric.buildActivity(PWDChangeActivity.class).setup().get();
        View root = pwd.getWindow().getDecorView();
        // Wrong input: the new password typed twice differently.
        type(root, R.id.more_change_oldpwd, "000000");
        type(root, R.id.more_change_newpwd, "777777");
        type(root, R.id.more_change_newpwd_2, "777778");
        pwd.findViewById(R.id.more_change_pwd_save).performClick();
        assertEquals("2次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // A wrong old password is refused by the account service.
        type(root, R.id.more_change_newpwd_2, "777777");
        pwd.findViewById(R.id.more_change_pwd_save).performClick();
        idle();
        assertEquals("invalid password", ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.isFinishing());
        type(root, R.id.more_change_oldpwd, "123456");
        pwd.findViewById(R.id.more_change_pwd_save).performClick();
        idle();
        assertTrue(pwd.isFinishing());
    }

    @Test
    public void oneTapRegisterBindsTheSimNumber() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(tm).setSubscriberId("460010000000001");
        shadowOf(tm).setLine1Number("13900000002");
        AutoRegisterActivity auto = Robolectric.buildActivity(AutoRegisterActivity.class).setup().get();
        auto.findViewById(R.id.auto_register_submit).performClick();
        idle();
        assertEquals("13900000002", PreferenceStore.getLoginName());
        assertTrue(auto.isFinishing());
    }

    @Test
    public void personalInfoChangesNicknameAndLogsOut() {
        sdkAccount("13800000005", "123456");
        LoginActivity login = openLogin();
        type(login.getWindow().getDecorView(), R.id.load_phone, "13800000005");
        type(login.getWindow().getDecorView(), R.id.load_pwd, "123456");
        login.findViewById(R.id.more_load_button).performClick();
        idle();

        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        idle();
        assertEquals("13800000005",
                ((EditText) info.findViewById(R.id.phonenumber_value_textview)).getText().toString());
        info.findViewById(R.id.person_info_img_1).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        // Wrong input: a blank nickname is refused.
        type(nick.getWindow().getDecorView(), R.id.more_change_nick, "   ");
        nick.findViewById(R.id.more_change_save).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(nick.getWindow().getDecorView(), R.id.more_change_nick, "小明");
        nick.findViewById(R.id.more_change_save).performClick();
        idle();
        assertEquals("小明", UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo().getNickname());

        info.findViewById(R.id.changeaccount_textview).performClick();
        Dialog accounts = ShadowDialog.getLatestDialog();
        View logout = accounts.findViewById(R.id.delete);
        logout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.password_ob).performClick();
        idle();
        assertEquals("", PreferenceStore.getLoginName());
        assertEquals(null, UnipayAccountPlatform.getSilentAPI().getCurrentUserInfo());
        assertTrue(info.isFinishing());
    }

    @Test
    public void refusedNicknameChangeKeepsTheNickname() {
        sdkAccount("13800000006", "123456");
        UnipayAccountPlatform.getSilentAPI().changeNickname("小明", null);
        idle();
        LoginActivity login = openLogin();
        type(login.getWindow().getDecorView(), R.id.load_phone, "13800000006");
        type(login.getWindow().getDecorView(), R.id.load_pwd, "123456");
        login.findViewById(R.id.more_load_button).performClick();
        idle();

        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        idle();
        android.widget.TextView shown = (android.widget.TextView) info.findViewById(R.id.first_nickname_value_textview);
        assertEquals("小明", shown.getText().toString());
        info.findViewById(R.id.person_info_img_1).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        // The account platform's session ends before the change is saved, so it refuses it.
        UnipayAccountPlatform.getSilentAPI().logout(null);
        idle();
        type(nick.getWindow().getDecorView(), R.id.more_change_nick, "小红");
        nick.findViewById(R.id.more_change_save).performClick();
        idle();
        assertEquals("not logged in", ShadowToast.getTextOfLatestToast());
        assertEquals("小明", shown.getText().toString());
        assertEquals("小明", info.nickName);
        assertTrue(nick.isShowing());
    }
}
