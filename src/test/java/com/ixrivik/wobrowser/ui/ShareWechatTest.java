package com.ixrivik.wobrowser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixrivik.framework.download.AppDownloadManager;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.DownloadItemInfo;
import com.ixrivik.wobrowser.bean.ShareResponse;
import com.ixrivik.wobrowser.ui.flowmanager.FlowManagerLogic;
import com.ixrivik.wobrowser.ui.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareWechatTest {

    private static ShareWechatActivity open(String taskId) {
        ShareResponse share = new ShareResponse();
        share.setTaskId(taskId);
        share.setShareTitle("送流量");
        share.setShareDesc("好应用，快来下载");
        share.setIconUrl("");
        share.setType(3);
        DownloadItemInfo item = new DownloadItemInfo(); // a flow-reward item, as the flow list sends it
        item.setFlowMode(true);
        Intent start = new Intent().putExtra("data", share).putExtra("info", item);
        return Robolectric.buildActivity(ShareWechatActivity.class, start).setup().get();
    }

    @Test
    public void wechatShareFailsWithoutTheAppThenIsSentAndReported() throws Exception {
        // No WeChat on the phone: the flow manager records a failed share.
        ShareWechatActivity first = open("task-w1");
        first.findViewById(R.id.share_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadItemInfo failed = AppDownloadManager.getFlowItemInfo("task-w1");
        assertEquals(FlowManagerLogic.STATE_FAILED, failed.getDownloadState());
        assertTrue(failed.getNetDesc().startsWith("分享失败"));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(wechat);
        ComponentName composer = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareImgUI");
        pm.addActivityIfNotPresent(composer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(composer, filter);

        ShareWechatActivity activity = open("task-w2");
        ((EditText) activity.findViewById(R.id.content_et)).setText("推荐给你");
        activity.findViewById(R.id.share_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("推荐给你"));
        assertEquals(FlowManagerLogic.STATE_RECEIVING, AppDownloadManager.getFlowItemInfo("task-w2").getDownloadState());
    }

    @Test
    public void wechatResultIsHandedToTheOpenPage() {
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().setData(Uri.parse("http://127.0.0.1:9/stub/page/share.html"))).setup().get();
        WebView web = page.findViewById(R.id.web_view);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)).setup().get();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertEquals("javascript:setIsShareWeChcat(true)", shadowOf(web).getLastLoadedUrl());
    }
}
