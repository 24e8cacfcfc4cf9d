/*
 * Opens the ShareSDK one-key share dialog with a title, link, text and image. When no image URL is
 * given, it shares the app icon saved as a PNG on external storage. The file is created on first
 * use and reused afterwards.
 */
package com.ixrivik.wobrowser.traffic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixrivik.wobrowser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 一键分享工具类
 *
 */
public class ShareHelper {

	/**
	 * The icon file lives in an "icon" folder at the root of external storage; the path is fixed
	 * when the class loads.
	 */
	private  final static String ICON_DIR = Environment
			.getExternalStorageDirectory().getPath() + "/icon/";

	private  final static String ICON_FILE_NAME = "wobrowser_icon.png";
	/**
	 * 调用一键分享
	 *
	 * @param context 上下文
	 * @param shareTitle 分享标题
	 * @param content 分享内容
	 * @param shareUrl 分享点击的链接
	 */
	public static void share(Context context,String shareTitle,String content, String shareUrl, String imageUrl,String imagePath) {
		// The SDK is initialised on every call before the dialog is built; an empty title falls
		// back to a fixed default text.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(TextUtils.isEmpty(shareTitle) ? "来自沃浏览器的精彩内容":shareTitle);
		// 标题链接
		oks.setTitleUrl(shareUrl);
		oks.setSite(context.getResources().getString(R.string.app_name));
		oks.setSiteUrl("http://baike.baidu.com/link?url=tt8vczefVbDt0rN01qhelKEFpxkjKtcQvIi97-ecDUtGilULqQY38Ka5jSSImoMmcQw0QoptMoEaPCc84BTDm7fTtnIleQUsXRfHLUKl7yTiXg6BE09ZQ1-cT7rgA0gV");
		// 分享内容
		oks.setText(content);

		oks.setUrl(shareUrl);
		// 无图片链接时使用本地icon文件
		if (!TextUtils.isEmpty(imageUrl)) {
			oks.setImageUrl(imageUrl);
		}else {
			// Without an image URL, the shared image is the local icon file.
			oks.setImagePath(ensureIconFile(context));
		}
		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * 判断指定路径下是否存在icon文件，若不存在则生成
	 */
	public static String ensureIconFile(Context ct) {
		// Returns the path in all cases: an existing file is reused as it is, and a failed write
		// is swallowed, so the path may name a missing or partial file.
		FileOutputStream fos = null;
		String avatarFullPath = ICON_DIR + ICON_FILE_NAME;
		try {
			File newdir = new File(ICON_DIR);
			if (!newdir.exists()) {
				// mkdir creates only the last folder of the path.
				newdir.mkdir();
			}

			File avatarFile = new File(newdir, ICON_FILE_NAME);

			if (avatarFile.exists()) {
				return avatarFullPath;
			}

			// 读取icon资源文件到bitmap，再从bitmap转化为png写到文件
			Bitmap bitmap = BitmapFactory.decodeResource(ct.getResources(),
					R.drawable.icon);
			fos = new FileOutputStream(avatarFullPath);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return avatarFullPath;
	}
	
	
}
