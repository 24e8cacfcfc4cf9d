package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixrivik.framework.ShareProferencesUtil;
import com.ixrivik.tools.sysinfo.MoreSettingUtil;
import com.ixrivik.wobrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndHelpTest {

    @Test
    public void settingToggleIsSavedWhenTheScreenCloses() {
        NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        assertEquals("基本设置", ((TextView) settings.findViewById(R.id.category_sort_title)).getText().toString());
        ListView list = settings.findViewById(R.id.more_setting_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // Row 1: update pushes.
        boolean before = MoreSettingUtil.isInfoPush();
        ToggleButton toggle = list.getChildAt(1).findViewById(R.id.setting_item_set);
        assertEquals("接收更新消息推送",
                ((TextView) list.getChildAt(1).findViewById(R.id.setting_item_title)).getText().toString());
        toggle.performClick();
        settings.findViewById(R.id.back_button).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(!before, ShareProferencesUtil.getSettingData("info_push", before));
    }

    @Test
    public void helpShowsTheVersionAndDialsTheHotline() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertTrue(((TextView) help.findViewById(R.id.more_about_clob)).getText().toString().startsWith("当前版本："));
        help.findViewById(R.id.about_textview11).performClick();
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10010", dial.getDataString());
    }
}
