package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.MobileLifeResponse;
import com.ixrivik.wobrowser.bean.OrderFlowStateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.ixrivik.wobrowser.MyApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EntertainmentDialogTest {

    @Test
    public void unorderedFlowPageAsksFirstAndRemembersNotToAskAgain() {
        MobileLifeResponse life = new MobileLifeResponse();
        life.setID("77");
        life.setDesc("观看将消耗流量");
        OrderFlowStateResponse state = new OrderFlowStateResponse();
        state.setID("77");
        state.setStatus(0);
        life.setOrderFlowState(state);
        WebviewActivity.setCurrentMobileLife(life);
        String page = "http://127.0.0.1:9/stub/page/life-77.html";
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().setData(Uri.parse(page))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.web_view);
        assertNull(shadowOf(web).getLastLoadedUrl());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("观看将消耗流量", ((TextView) dialog.findViewById(R.id.install_character)).getText().toString());
        dialog.findViewById(R.id.selecet_layout).performClick();
        dialog.findViewById(R.id.install_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page));
        assertFalse(MyApplication.getInstance().getSharedPreferences("entertainment_dialog", Context.MODE_PRIVATE)
                .getBoolean("mode77", true));
        WebviewActivity.setCurrentMobileLife(null);
    }
}
