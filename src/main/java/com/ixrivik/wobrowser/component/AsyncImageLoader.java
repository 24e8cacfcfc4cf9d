/*
 * Loads a banner bitmap for an ImageView as an AsyncTask. It looks in three places in turn: a
 * static map of soft references keyed by URL, a cache file under the download directory, and
 * finally the network. A download also writes that cache file. Every source is decoded with a
 * power-of-two sample size and records the source width and height in instance fields.
 * publishProgress then passes the view, the bitmap and the optional listeners to onProgressUpdate
 * on the UI thread. There the view is sized to the target width at the source aspect ratio, and
 * the resulting height is reported to the listeners. clearCache recycles every cached bitmap and
 * empties the map.
 */
package com.ixrivik.wobrowser.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.ixrivik.wobrowser.bean.BannerImageview;
import com.ixrivik.wobrowser.logic.ApplicationModuleLogic;
import com.ixrivik.wobrowser.logic.GameModuleLogic;
import com.ixrivik.wobrowser.ui.WostoreConstants;
import com.ixrivik.wobrowser.ui.UiHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 横幅图片的异步加载，先读内存缓存，再读本地文件，最后从网络下载
 */
public class AsyncImageLoader  extends AsyncTask {

    private static final int maxCacheSize = 5;
    /**
     * Chunk size for copying the HTTP response, 8 KB per read.
     */
    private static final int bufferSize = 1024 * 8;

    /**
     * Shared by every loader instance and guarded by the class lock, which the blocks in loadImage
     * and the static synchronized clearCache both take.
     */
    public static Map<String, BannerImageview> bitmapCache = new HashMap<String, BannerImageview>();

    /**
     * Source image size, overwritten by whichever path produced the bitmap and read in
     * onProgressUpdate to derive the view height.
     */
    private int  imageWidth = 692;
    private int imageHeight = 240;
    private  int targetHeight;
    private  int targetWidth;

	@Override
    protected Object doInBackground(Object[] objects) {
        return loadImage(objects);
    }

	/**
	 * Expects eight arguments in this order: ImageView, URL string, target width, target height,
	 * scroll layout, banner index, application logic, game logic. The two target sizes and the
	 * index must be non-null Integers to unbox; the scroll layout and logic objects may be null.
	 */
	protected Void loadImage(Object... params) {
			ImageView imageView = (ImageView) params[0];
			String url = (String)params[1];
			targetWidth = (Integer)params[2];
			targetHeight = (Integer)params[3];
			ScrollAndAutoListViewLayout scrollView = (ScrollAndAutoListViewLayout)params[4];
			int curIndex = (Integer)params[5];
			ApplicationModuleLogic applicationLogic = (ApplicationModuleLogic)params[6];
			GameModuleLogic gameModuleLogic = (GameModuleLogic)params[7];

			Bitmap bitmap = null;
			//如果内存中有则直接读取
			synchronized (AsyncImageLoader.class) {
			// A hit needs the entry, its soft reference and the referent all present; the referent
			// may have been cleared by the garbage collector, which counts as a miss.
			if(bitmapCache.get(url) != null && bitmapCache.get(url).getBit() != null && bitmapCache.get(url).getBit().get() != null){

                // The stored size is copied back so onProgressUpdate computes the height from the
                // original image, not the decoded one.
                imageWidth = bitmapCache.get(url).getImageWidth();
                imageHeight = bitmapCache.get(url).getImageHeight();
				bitmap = bitmapCache.get(url).getBit().get();
			}
			}

			//从本地SDcard读取
			if(bitmap == null)
			{

				// Only stored in the map when a bitmap was actually obtained, so failed loads are
				// retried next time.
				BannerImageview bannerImageview = new BannerImageview();

				//已经下载，但是没有加载进入的情况下
				bitmap = loadCachedBitmap(url,targetWidth,targetHeight);
				if(bitmap == null){
					//没有下载，从网络下载
					bitmap = downloadBitmap(url,targetWidth,targetHeight);
				}

				if(bitmap != null)
				{
                    bannerImageview.setImageWidth(imageWidth);
                    bannerImageview.setImageHeight(imageHeight);
					bannerImageview.setBit(new SoftReference<Bitmap>(bitmap));
					synchronized (AsyncImageLoader.class) {
						bitmapCache.put(url, bannerImageview);
					}
				}
			}
	
		    //下载完成后的显示及listview的resetListHeight
			if (bitmap != null) {
			    // Nothing is published on failure, so the view keeps whatever it showed before.
			    publishProgress(imageView,bitmap,scrollView, curIndex,applicationLogic, gameModuleLogic);

			}
		return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
		ImageView imageView = (ImageView) values[0];
		Bitmap theImage = (Bitmap) values[1];
		ScrollAndAutoListViewLayout scrollView = (ScrollAndAutoListViewLayout) values[2];
		int curIndex= (Integer) values[3];
		ApplicationModuleLogic applicationLogic= (ApplicationModuleLogic) values[4];
		GameModuleLogic gameModuleLogic= (GameModuleLogic) values[5];
		if (imageView != null) {

            // Integer arithmetic with the multiplication first; e.g. source 692x240 and target
            // width 346 give 240*346/692 = 120.
            int viewHeight = imageHeight * targetWidth/imageWidth;
            /*let the layout can wrap the image. in case of there is still some blank or the image can not show completely*/
            imageView.getLayoutParams().width = targetWidth;
            imageView.getLayoutParams().height =viewHeight;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(theImage);
		    
		    // Each listener is optional and receives the same derived height.
		    if(applicationLogic != null)
		    	applicationLogic.resetListHeight(viewHeight, false);
		    if(gameModuleLogic != null)
		    	gameModuleLogic.resetListHeight(viewHeight,curIndex, false);
		    if(scrollView != null )
		        scrollView.setBannerHeight(viewHeight,curIndex);
		}
	}

    /**
     * 下载文件，load bitmap at the same time
     * @param url   文件网址
     * @return 加载出的图片，失败时为null
     */
    public Bitmap downloadBitmap(String url,int targetWidth, int targetHeight) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            InputStream in = null;
            ByteArrayOutputStream out = null;
            RandomAccessFile writer = null;

            try {
                URL inputURL = new URL(url);
                URLConnection connection = inputURL.openConnection();
                // Connect and read each time out after 15 seconds.
                connection.setConnectTimeout(15*1000);
                connection.setReadTimeout(15*1000);
                in = connection.getInputStream();

                // The whole response is buffered in memory because it is both written to the cache
                // file and decoded from the same bytes.
                out = new ByteArrayOutputStream();

                //检查文件是否存在，不存在则创建
                File outFile = new File((WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "cache/") + UiHelper.getFileName(url));
                // The directory and empty file are created only on the first download for this
                // URL's file name.
                if(!outFile.exists()){
                    File parentFile = new File((WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "cache/"));
                    if(!parentFile.exists()){
                        parentFile.mkdirs();
                    }
                    outFile.createNewFile();
                    String outFileName = outFile.getAbsolutePath();
                    UiHelper.prepareNewFile(outFileName);
                }

                //写入本地文件中
                writer = new RandomAccessFile(outFile, "rw");
                // Writing starts at offset 0, so an existing cache file is overwritten from its
                // start.
                writer.seek(0);
                byte[] buffer = new byte[bufferSize];
                int read;
                while ((read=in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }

                //由内存流加载bitmap
                final byte[] data = out.toByteArray();
                writer.write(data);

	            //图片大小作为参数传出，根据尺寸计算绘制的大小
				final BitmapFactory.Options options = new BitmapFactory.Options();
				// Bounds-only pass: fills outWidth/outHeight without allocating pixels, so the
				// sample size can be chosen before the real decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				Log.v("AsyncImageLoader", "width=" + options.outWidth + "; height=" + options.outHeight);
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
                // Legacy flags that let the decoder keep pixel memory purgeable and share the
                // input instead of copying it.
                options.inPurgeable = true;
                options.inInputShareable = true;
				//得到图片的缩放比例
				options.inSampleSize = calculateSampleSize(targetWidth, targetHeight, options.outWidth, options.outHeight);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            } catch (Exception e) {
                // Any network, file or decode error leaves bitmap null, which loadImage treats as
                // a failed load.
                e.printStackTrace();
            }  finally {

				// Streams are closed in one try, so an exception closing one skips closing the
				// ones after it.
				try{
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
					if(writer != null)
						writer.close();
				}catch(Exception e){
					e.printStackTrace();
				}
            }
        }
        return bitmap;
    }
	



   /**
    * 计算图片的缩放比例，宽高同时减半仍不小于目标尺寸时比例翻倍
    * @param reqWidth 目标宽度
    * @param reqHeight 目标高度
    * @param width 原图宽度
    * @param height 原图高度
    * @return 缩放比例
    */
	public int calculateSampleSize(int reqWidth, int reqHeight, int width, int height) {
		// Halves both dimensions while both halves still reach the target. E.g. source 1384x480
		// with target 346x120: 692x240 gives 2, 346x120 gives 4, then 173 < 346 stops, so the
		// result is 4.
		int inSampleSize = 1;
		while ((width / 2) >= reqWidth && (height / 2) >= reqHeight) {
			width /= 2;
			height /= 2;
			inSampleSize *= 2;
		}

		return inSampleSize;
	}

    /**
     * 从本地缓存文件加载图片
     * @param url   the url of the file to load
     * @return bitmap instance
     */
    public Bitmap loadCachedBitmap(String url,int targetWidth, int targetHeight) {
        // Returns null when the URL is empty or no cache file exists, which makes loadImage fall
        // back to downloading.
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            final String outFileName = UiHelper.getFileName(url);
            //读取本地文件转换成流来加载图片
            final File outFile = new File((WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "cache/") + outFileName);
            if (outFile.exists()) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // Same two-pass decode as downloadBitmap, but read from the file path.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(outFile.getAbsolutePath(), options);
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
                options.inPurgeable = true;
                options.inInputShareable = true;
                //得到图片的缩放比例
                options.inSampleSize = calculateSampleSize(targetWidth, targetHeight, options.outWidth, options.outHeight);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(outFile.getAbsolutePath(), options);
            }
        }
        return bitmap;
    }

    /**
	 * 清空缓存
	 */
	public static synchronized void clearCache() {
		try {
			if (bitmapCache.isEmpty())
				return;

			// Each bitmap that is still live is recycled before its entry is removed through the
			// iterator.
			for (Iterator<String> iterator = bitmapCache.keySet().iterator(); iterator
					.hasNext();) {
				String key = iterator.next();
				BannerImageview data = bitmapCache.get(key);
				SoftReference<Bitmap> b = data.getBit();
				if (b != null) {
					Bitmap temp = b.get();
					if (temp != null && !temp.isRecycled()) {
						temp.recycle();
					}
				}
				iterator.remove();
			}
		} catch (Exception e) {
		}
		AsyncImageLoader.bitmapCache.clear();
		// Only a request to the VM to collect the freed bitmaps.
		System.gc();
	}



}
