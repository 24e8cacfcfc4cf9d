/*
 * Opens a ShareSDK one-key share dialog for a page, using the given title, text and click URL.
 * When no remote image URL is given, it shares the launcher icon instead. getIconPath writes that
 * icon once as a PNG on external storage and reuses the file afterwards.
 */
package com.ixrivik.wobrowser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixrivik.wobrowser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享工具类
 */
public class ShareUtils {
    /** 应用图标所在目录 */
    private static final String iconDir = Environment.getExternalStorageDirectory().getPath() + "/icon/";
    private static final String iconFileName = "wobrowser_icon.png";

    /**
     * 分享
     * @param context 上下文
     * @param title 标题
     * @param content 内容
     * @param clickUrl 点击图链接
     * @param cardUrl 图片链接
     * @param cardPath 图片路径
     */
    public static void share(Context context, String title, String content, String clickUrl, String cardUrl, String cardPath) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        //title为空时使用默认的title
        oks.setTitle(TextUtils.isEmpty(title)?"来自沃浏览器的精彩内容":title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(clickUrl);
        // text是分享文本
        oks.setText(content);

        //有网络图片时分享网络图片，否则分享应用图标
        if (!TextUtils.isEmpty(cardUrl))
            oks.setImageUrl(cardUrl);
        else
            oks.setImagePath(getIconPath(context));

        // clickUrl serves both as the title link above and as the shared link.
        oks.setUrl(clickUrl);
        // site是分享此内容的网站名称
        oks.setSite(context.getResources().getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://baike.baidu.com/link?url=tt8vczefVbDt0rN01qhelKEFpxkjKtcQvIi97-ecDUtGilULqQY38Ka5jSSImoMmcQw0QoptMoEaPCc84BTDm7fTtnIleQUsXRfHLUKl7yTiXg6BE09ZQ1-cT7rgA0gV");

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 获取应用图标路径，在sd卡上，如果没有的话就新建一个保存起来
     * @return path
     */
    public static String getIconPath(Context context) {
        // The path is fixed and is returned on every exit, even after a failure, so the file may
        // not exist when callers use it.
        String path = iconDir + iconFileName;
        FileOutputStream fos = null;
        try {
            File dir = new File(iconDir);
            // mkdir creates only the last directory level. If it fails, opening the stream throws
            // and the catch block still returns the path.
            if (!dir.exists()) dir.mkdir();
            File file = new File(dir, iconFileName);
            // An existing file is reused as it is, so a later change to the launcher icon is not
            // written out.
            if (file.exists()) return path;
            Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            fos = new FileOutputStream(path);
            // PNG is lossless, so the quality value 100 does not change the output.
            pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            // 保存失败时仍返回路径
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }
}
