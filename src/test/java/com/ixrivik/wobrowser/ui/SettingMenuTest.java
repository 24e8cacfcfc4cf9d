package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingMenuTest {

    @Test
    public void settingsOpenBrowserSettingsWhereCookiesAreTurnedOffAndCacheCleared() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("设置", ((TextView) settings.findViewById(R.id.category_sort_title)).getText().toString());
        settings.findViewById(R.id.more_setting_user_feedback).performClick();
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.getDataString().contains("feedback.html"));

        settings.findViewById(R.id.more_setting_browser).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        ListView list = browser.findViewById(R.id.more_setting_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals("允许cookie", ((TextView) list.getChildAt(3).findViewById(R.id.setting_item_title)).getText().toString());

        list.getChildAt(3).findViewById(R.id.setting_item_set).performClick();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getBoolean("iscooklie", true));

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }
}
