package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.ShareResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareSinaActivityTest {

    @Test
    public void weiboShareRefusesEmptyTextThenPostsAndCloses() throws Exception {
        // The Weibo client is installed and takes shared text.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(weibo);
        ComponentName composer = new ComponentName("com.sina.weibo", "com.sina.weibo.Composer");
        pm.addActivityIfNotPresent(composer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(composer, filter);

        ShareResponse share = new ShareResponse();
        share.setTaskId("task-7");
        share.setShareDesc("好应用，快来下载");
        share.setIconUrl("");
        Intent start = new Intent().putExtra("data", share).putExtra("info", new DownloadItemInfo());
        ShareSinaActivity activity = Robolectric.buildActivity(ShareSinaActivity.class, start).setup().get();
        EditText content = activity.findViewById(R.id.content_et);
        assertEquals("好应用，快来下载", content.getText().toString());

        content.setText("");
        activity.findViewById(R.id.share_btn).performClick();
        assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        content.setText("推荐给你");
        activity.findViewById(R.id.share_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        assertEquals("推荐给你", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
