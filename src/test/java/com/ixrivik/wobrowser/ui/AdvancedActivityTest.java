package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrivik.wobrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvancedActivityTest {

    @Test
    public void layoutKeepsItsIdAndResetRowClearsSettings() {
        // R.java gives setting_layout this value; the built resources keep it.
        assertEquals(0x7f030133, R.layout.setting_layout);
        AdvancedActivity activity = Robolectric.buildActivity(AdvancedActivity.class).setup().get();
        assertEquals("高级设置",
                ((TextView) activity.findViewById(R.id.category_sort_title)).getText().toString());

        SharedPreferences settings = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        settings.edit().putBoolean("wifi_only", true).commit();
        ListView list = activity.findViewById(R.id.more_setting_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(settings.contains("wifi_only"));
    }
}
