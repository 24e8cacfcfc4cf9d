package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.unipay.account.AccountSilentAPI;
import com.unipay.account.UnipayAccountPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {
    private static final String OLD = "13800000011";
    private static final String NEW = "13800000012";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void codeToOldPhoneThenNewPhoneMovesTheAccount() throws Exception {
        java.lang.reflect.Method release = UnipayAccountPlatform.class.getDeclaredMethod("release");
        release.setAccessible(true);
        release.invoke(null);
        UnipayAccountPlatform.init(RuntimeEnvironment.getApplication(), "app", "key", null);
        AccountSilentAPI api = UnipayAccountPlatform.getSilentAPI();
        api.getSMSCodeForRegister(OLD, null);
        api.accountRegister(OLD, "123456", api.lastSMSCode(OLD), null);
        idle();

        ChangePhoneFristActivity first = Robolectric.buildActivity(ChangePhoneFristActivity.class).setup().get();
        assertEquals(OLD, ((TextView) first.findViewById(R.id.rigister_edittext_number_mail)).getText().toString());
        first.findViewById(R.id.get_pwd).performClick();
        idle();
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        ((EditText) first.findViewById(R.id.rigister_edittext_password)).setText(api.lastSMSCode(OLD));
        first.findViewById(R.id.rigister_button).performClick();
        Intent next = shadowOf(first).getNextStartedActivityForResult().intent;
        assertEquals(ChangePhoneSecondActivity.class.getName(), next.getComponent().getClassName());

        ChangePhoneSecondActivity second = Robolectric.buildActivity(ChangePhoneSecondActivity.class, next).setup().get();
        EditText phone = second.findViewById(R.id.rigister_edittext_number_mail);
        EditText code = second.findViewById(R.id.rigister_edittext_password);
        // Wrong input: a malformed new number is refused before anything is sent.
        phone.setText("12345");
        code.setText("123456");
        second.findViewById(R.id.rigister_button).performClick();
        assertEquals("您输入的手机号码有误", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());

        phone.setText(NEW);
        second.findViewById(R.id.show_pwd).performClick();
        idle();
        code.setText(api.lastSMSCode(NEW));
        second.findViewById(R.id.rigister_button).performClick();
        idle();
        assertEquals("更改手机号成功", ShadowToast.getTextOfLatestToast());
        assertEquals(200, shadowOf(second).getResultCode());
        assertTrue(second.isFinishing());
        assertEquals(NEW, api.getCurrentUserInfo().getAccount());
    }
}
