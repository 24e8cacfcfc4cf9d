/*
 * Static image helpers: a URL is mapped to a cache file path named by its hash in hex, bitmaps are
 * loaded from files, resources or HTTP, and saved as PNG. Resource loading decodes twice, first
 * for size only and then downsampled to the screen. Failures are caught and reported as null or
 * false rather than thrown. The old-name methods at the end delegate one-to-one to the newer ones.
 */
package com.ixrivik.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Display;

import com.ixrivik.tools.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 图片工具类
 */
public final class ImageUtils {

    private static final String LOG_TAG = "ImageUtils";

    public static final String PNG_EXTENSION = ".png";

    // png图片质量
    private static final int PNG_QUALITY = 100;

    // http超时时间
    private static final int HTTP_TIMEOUT_MS = 5000;

    // 缓冲区大小
    private static final int BUFFER_SIZE = 2 * 1024;

    public static final String PIC_DIR_NAME = "PicFiles";

    /**
     * Instance counter used by acquire, release and getRefCount; it starts at zero and is neither
     * bounded nor synchronized.
     */
    private int refCount = 0;

    private ImageUtils()
    {
    }

    /**
     * 获得图片文件路径名
     * 
     * @param context 上下文
     * @param urlStr 图片的URL
     * @return 图片文件路径名
     */
    public static String getPicFilePath(Context context, String urlStr)
    {
        // Returns null for an empty URL; otherwise the file name is the eight-digit hex of
        // urlStr.hashCode plus .png, so URLs with equal hash codes share one path.
        String picPath = null;

        if (!FrameworkUtils.isStringEmpty(urlStr))
        {
            String hashName = intToHex(urlStr.hashCode()) + PNG_EXTENSION;

            // With mounted external storage the path sits under Android/data, the package name,
            // files and PicFiles; otherwise under PicFiles in the app's internal files directory.
            // No directory is created here.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                picPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android"
                    + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "files"
                    + File.separator + PIC_DIR_NAME + File.separator + hashName;
            }
            else
            {
                picPath = context.getFilesDir().getPath() + File.separator + PIC_DIR_NAME + File.separator + hashName;
            }

        }

        return picPath;
    }

    /**
     * Integer转成Hex
     * 
     * @param intValue Integer
     * @return Hex
     */
    public static String intToHex(int intValue)
    {
        char[] digits = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        StringBuffer sbInt = new StringBuffer();

        // Emits nibbles from most to least significant, always eight digits: 255 gives 000000FF
        // and -1 gives FFFFFFFF, since the mask drops the sign bits the arithmetic shift brings
        // in.
        for (int i = 7; i >= 0; i--)
        {
            sbInt.append(digits[(intValue >> (i * 4)) & 0x0f]);
        }

        return sbInt.toString();
    }

    /**
     * 从文件中读取图片
     * 
     * @param imgName 图片名
     * @return 返回读取的图片
     */
    public static Bitmap loadBitmapFromFile(String imgName)
    {
        // Returns null for a null or empty name, a missing file, or a file BitmapFactory cannot
        // decode.
        if (imgName == null || "".equals(imgName))
        {
            return null;
        }

        Bitmap bitmap = null;

        try
        {
            File imgFile = new File(imgName);
            if (imgFile.exists())
            {
                bitmap = BitmapFactory.decodeFile(imgName);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 从资源包中读取照片
     * 
     * @param context 上下文
     * @param resId 图片的资源Id
     * @return 图片
     */
    @SuppressWarnings("deprecation")
    public static Bitmap loadBitmapFromResource(Activity context, int resId)
    {
        Bitmap bmp = null;

        Display currentDisplay = context.getWindowManager().getDefaultDisplay();

        int dw = currentDisplay.getWidth();
        int dh = currentDisplay.getHeight();

        try
        {

            BitmapFactory.Options option = new BitmapFactory.Options();
            // 先读取照片边长
            option.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass only fills outWidth and outHeight; no pixels
            // are loaded.
            bmp = BitmapFactory.decodeResource(context.getResources(), resId, option);

            // 照片的长宽与屏幕的长宽相比较，
            int heightRatio = (int) Math.ceil(option.outHeight / (float) dh);
            // Downsampling happens only when the image exceeds the screen in both directions: 1200
            // by 2000 on a 480 by 800 screen gives ratios 3 and 3, so inSampleSize is 3. If only
            // one side is larger, the image loads at full size.
            int widthRatio = (int) Math.ceil(option.outWidth / (float) dw);
            if (heightRatio > 1 && widthRatio > 1)
            {
                option.inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
            }

            option.inJustDecodeBounds = false;
            // The second pass decodes the pixels as RGB_565, two bytes per pixel with no alpha
            // channel.
            option.inPreferredConfig = Bitmap.Config.RGB_565;

            bmp = BitmapFactory.decodeResource(context.getResources(), resId, option);

        }
        catch (Exception exception)
        {
            // Exceptions are logged, not thrown, so callers must handle a null result.
            Logger.error(LOG_TAG, "Exception: " + exception);
        }

        return bmp;
    }

    /**
     * 输入流到byte数组
     * 
     * @param source 输入流
     * @return byte数组
     */
    public static byte[] readStreamToBytes(InputStream source)
    {
        // Returns null if a read fails; an empty stream gives a zero-length array.
        byte[] retValue = null;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int len = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        try
        {
            // read returns -1 at end of stream, which stops the loop.
            while ((len = source.read(buffer)) > 0)
            {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.flush();

            retValue = byteArrayOutputStream.toByteArray();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The source is closed here after reading, whether or not it failed, so callers must
            // not read it afterwards.
            try
            {
                if (source != null)
                {
                    source.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            try
            {
                if (byteArrayOutputStream != null)
                {
                    byteArrayOutputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return retValue;
    }

    /**
     * 读取网络图片
     * 
     * @param urlStr 图片URL
     * @return 图片
     */
    public static Bitmap downloadBitmap(String urlStr)
    {
        return downloadBitmap(urlStr, 0, 0);
    }

    /**
     * 读取网络图片
     * 
     * @param urlStr 图片URL
     * @param destWidth 图片宽度
     * @param destHeight 图片高度
     * @return 图片
     */
    public static Bitmap downloadBitmap(String urlStr, int destWidth, int destHeight)
    {
        Bitmap retValue = null;
        // Blank or null URLs return null without opening a connection.
        if (urlStr == null || "".equals(urlStr.trim()))
        {
            return retValue;
        }

        try
        {

            URL url = new URL(urlStr.trim());
            URLConnection con = url.openConnection();
            // Connect and read each time out after five seconds; a timeout, network error or
            // undecodable body is caught and yields null.
            con.setConnectTimeout(HTTP_TIMEOUT_MS);
            con.setReadTimeout(HTTP_TIMEOUT_MS);

            InputStream in = con.getInputStream();
            try
            {
                retValue = BitmapFactory.decodeStream(in);
            }
            finally
            {
                // Closing in finally releases the connection stream even when decoding throws.
                in.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return retValue;
    }

    /**
     * 保存图片
     * 
     * @param filePath 图片文件路径名
     * @param bitmap 图片
     * @return 是否成功
     */
    public static boolean saveBitmap(String filePath, Bitmap bitmap)
    {
        boolean retValue = false;

        // Fails at once on a null bitmap or a null or empty path.
        if (filePath == null || bitmap == null || "".equals(filePath))
        {
            return retValue;
        }

        File bmpFile = new File(filePath);
        // An existing directory at the path makes the save fail; an existing file is deleted so
        // createNewFile below can succeed.
        if (bmpFile.exists())
        {
            // 是文件夹则失败，是文件则删除
            if (bmpFile.isDirectory())
            {
                return retValue;
            }
            else
            {
                bmpFile.delete();
            }
        }

        FileOutputStream outStream = null;

        try
        {
            // 创建父文件夹
            File tempFile = new File(bmpFile.getParent());
            // A bare file name has a null parent, which makes the File constructor above throw;
            // the catch then leaves the result false.
            if ((!tempFile.exists()))
            {
                tempFile.mkdirs();
            }

            // 创建文件
            if (!bmpFile.createNewFile())
            {
                return retValue;
            }
            // The result is compress's own return value; PNG is lossless, so the quality of 100
            // does not change the output.
            outStream = new FileOutputStream(bmpFile);

            // 写入文件
            retValue = bitmap.compress(Bitmap.CompressFormat.PNG, PNG_QUALITY, outStream);
            outStream.flush();
            outStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (outStream != null)
                {
                    outStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return retValue;
    }

    /**
     * 引用计数，加1
     * 
     * @return 当前引用数
     */
    public int acquire()
    {
        return ++refCount;
    }

    /**
     * 引用计数，减1
     * 
     * @return 当前引用数
     */
    public int release()
    {
        return --refCount;
    }

    /**
     * 获取引用数
     * 
     * @return 引用数
     */
    public int getRefCount()
    {
        return refCount;
    }

    /* Old names used by the backup list; they hand on to the methods above. */

    public static String getImagePathByIDUrl(Context context, String urlStr)
    {
        return getPicFilePath(context, urlStr);
    }

    public static Bitmap getBitmapByPath(String imgName)
    {
        return loadBitmapFromFile(imgName);
    }

    public static Bitmap getBitmapByUrl(String urlStr)
    {
        return downloadBitmap(urlStr);
    }

    public static boolean saveBitmapByPath(String filePath, Bitmap bitmap)
    {
        return saveBitmap(filePath, bitmap);
    }
}
