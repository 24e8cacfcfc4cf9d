package com.ixrivik.wobrowser.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ixrivik.wobrowser.download.DownloadInfo;

import java.io.File;

/** Opens a finished download with the app that handles its type. */
public class FileOpener {

	public static void openFile(Context context, DownloadInfo downloadInfo) {
		File file = new File(downloadInfo.getFileSavePath());
		String name = file.getName();
		String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, name, Toast.LENGTH_SHORT).show();
		}
	}
}
