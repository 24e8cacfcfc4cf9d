/*
 * Loads bitmaps from URLs, app resources or a local .png file named from the URL, shrinks them
 * with a sample size, and keeps them in memory through soft references. Decoded bitmaps go into a
 * map keyed by URL or resource id. When the collector clears one, its reference lands in refQueue,
 * and clearReleased drops that map entry before the next insert. loadBitmap checks memory, then
 * the file, then the network, and saves new downloads as PNG. displayImage runs loadBitmap in an
 * AsyncTask and puts the result on an ImageView.
 */
package com.ixrivik.wobrowser.ui.floating;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Hashtable;

public class ImageCache {
	private static ImageCache instance;
	/**
	 * A present key can still hold a cleared reference, so readers must check ref.get() for null.
	 */
	private Hashtable<String, ImageCache.CacheReference> cache = new Hashtable<String, ImageCache.CacheReference>();
	private ReferenceQueue<Bitmap> refQueue = new ReferenceQueue<Bitmap>();

	private ImageCache() {
	}

	public static ImageCache getInstance() {
		if (instance == null)
			instance = new ImageCache();
		return instance;
	}

	/**
	 * 缓存图片
	 * */
	private void cacheBitmap(Bitmap bmp, String key) {
		// The queue is drained first so stale entries do not pile up; put then replaces any
		// earlier reference under the same key.
		clearReleased();
		ImageCache.CacheReference ref = new ImageCache.CacheReference(bmp,
				refQueue, key);
		cache.put(key, ref);
	}

	public Bitmap getBitmap(String Uri) {
		// -1 means no minimum side, so sampling is driven only by the screen area as the pixel
		// limit.
		return decodeFromUrl(Uri, -1, MyApplication.getInstance()
				.getScreenWidth()
				* MyApplication.getInstance().getScreenHeight());
	}

	public Bitmap decodeFromUrl(String imagePath, int minSideLength,
			int maxNumOfPixels) {
		Bitmap bitmapImage = null;
		if (TextUtils.isEmpty(imagePath)) {
			return bitmapImage;
		}
		// A hit can still give null if the bitmap was collected, and that falls through to a fresh
		// download.
		if (cache.containsKey(imagePath)) {
			ImageCache.CacheReference ref = cache
					.get(imagePath);
			bitmapImage = ref.get();
		}

		// The limits are clamped to the screen: the side to screen width, the pixel count to width
		// times height.
		if (minSideLength > MyApplication.getInstance().getScreenWidth())
			minSideLength = MyApplication.getInstance().getScreenWidth();
		if (maxNumOfPixels > MyApplication.getInstance().getScreenWidth()
				* MyApplication.getInstance().getScreenHeight()) {
			maxNumOfPixels = MyApplication.getInstance().getScreenWidth()
					* MyApplication.getInstance().getScreenHeight();
		}

		if (bitmapImage == null) {
			try {
				URL imageUrl = new URL(imagePath);
				InputStream is = imageUrl.openStream();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				byte[] bt;
				try {
					// The stream is read fully so the same bytes can be decoded twice, first for
					// bounds only and then for pixels.
					bt = readStream(is);
				} finally {
					is.close();
				}
				BitmapFactory.decodeByteArray(bt, 0, bt.length, options);
				options.inSampleSize = calculateSampleSize(options,
						minSideLength, maxNumOfPixels);
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;
				options.inInputShareable = true;

				bitmapImage = BitmapFactory.decodeByteArray(bt, 0, bt.length,
						options);
				// On any exception in this block the trace is printed and the method returns null.
				cacheBitmap(bitmapImage, imagePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmapImage;
	}

	public Bitmap decodeFromResource(Resources resource, int id,
			int minSideLength, int maxNumOfPixels) {
		Bitmap bitmap = null;

		if (cache.containsKey(id + "")) {
			ImageCache.CacheReference ref = cache
					.get(id + "");
			bitmap = ref.get();
		}
		if (bitmap == null) {
			try {

				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				// Same two-pass decode as decodeFromUrl, but the limits are not clamped to the
				// screen and exceptions are swallowed, leaving null.
				BitmapFactory.decodeResource(resource, id, option);
				option.inSampleSize = calculateSampleSize(option,
						minSideLength, maxNumOfPixels);
				option.inJustDecodeBounds = false;
				option.inPurgeable = true;
				option.inInputShareable = true;
				bitmap = BitmapFactory.decodeResource(resource, id, option);
				cacheBitmap(bitmap, id + "");
			} catch (Exception e) {

			}

		}
		return bitmap;
	}

	/**
	 * 从引用列表中删除已经被回收的引用对象以及对象对应的缓存键值对
	 */
	private void clearReleased() {
		while (true) {
			ImageCache.CacheReference ref = (ImageCache.CacheReference) refQueue
					.poll();
			if (ref == null) {
				break;
			}
			// The key kept on the reference is the only link back to the map entry it belonged to.
			cache.remove(ref.key);
		}
	}

	/**
	 * 从流里读取所有的字节保存到 byte[]里
	 * 
	 * @param inStream
	 * @return
	 * @throws java.io.IOException
	 */
	private byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
			outputStream.write(buffer, 0, len);
			outputStream.flush();
		}
		return outputStream.toByteArray();
	}

	/**
	 * 计算Options的SampleSize的值,SampleSize用户根据从流中读取的图片大小动态设置
	 * 
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return
	 */
	public static int calculateSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		// Small sizes round up to a power of two (3 becomes 4, 5 becomes 8), and larger ones round
		// up to a multiple of 8 (9 becomes 16, 17 becomes 24).
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * 计算Options的InitialSampleSize的值,InitialSampleSize用于根据minSideLength和
	 * maxNumOfPixels两个阀值计算最适合的sampleSize
	 * 
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// Smallest factor that fits maxNumOfPixels: a 4000 x 3000 image with a 1080 x 1920 limit
		// gives ceil(sqrt(12000000 / 2073600)) = ceil(2.41) = 3.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		// Keeps the shorter side at least minSideLength; -1 means no limit and is treated as 128.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		// When the two limits conflict, the pixel limit wins.
		if (upperBound < lowerBound) {
			return lowerBound;
		}

		// With neither limit the result is 1, with only the pixel limit it is lowerBound, and
		// whenever a side limit is given it is upperBound.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public void clearAll() {
		// gc and runFinalization only ask the runtime to reclaim the bitmaps whose references were
		// just dropped.
		clearReleased();
		cache.clear();
		System.gc();
		System.runFinalization();
	}

	/**
	 * 从SD卡加载缓存图片
	 * */
	public Bitmap loadBitmap(String Url, int minSideLength,
			int maxNumOfPixels) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(Url)) {
			return bitmap;
		}
		// 在内存缓存中，则返回Bitmap对象
		if (cache.containsKey(Url)) {
			ImageCache.CacheReference ref = cache
					.get(Url);
			bitmap = ref.get();
		}
		if (bitmap == null) {

			String md5Str = FrameworkUtils.mD5(Url);// 需要转换为MD5字符串作为文件名
			String filePath = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR + "cache/" + md5Str + ".png";
			File file = new File(filePath);

			if (file.exists()) {
				// 文件存在，读取
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options); // 只读取图片尺寸
				// Files up to 1000 pixels on each side are decoded at full size; only larger ones
				// are sampled with the given limits.
				if (options.outWidth > 1000 || options.outHeight > 1000) {
					options.inSampleSize = calculateSampleSize(options,
							minSideLength, maxNumOfPixels);
				}
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(filePath, options);
			} else {
				// 不存在对应文件，则从网络获取，并缓存在本地SD卡
				bitmap = decodeFromUrl(Url, minSideLength, maxNumOfPixels);
				if (bitmap != null) {
					try {
						FileOutputStream fos = new FileOutputStream(file);
						try {
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
							fos.flush();
						} finally {
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A failed write deletes the file so a later call does not read a partial
						// PNG.
						file.delete();
					}
				}
			}
			cacheBitmap(bitmap, Url);
		}

		return bitmap;

	}

	private class CacheReference extends SoftReference<Bitmap> {
		/**
		 * Stored so clearReleased can remove the map entry once the bitmap has been collected.
		 */
		private String key = "";

		public CacheReference(Bitmap bmp, ReferenceQueue<Bitmap> q, String key) {
			super(bmp, q);
			this.key = key;
		}
	}

	/**
	 * 显示图片
	 * */
	public void displayImage(String url, ImageView imageView,
			int minSideLength, int maxNumOfPixels) {
		if (TextUtils.isEmpty(url) || imageView == null) {
			return;
		}

		// 异步获取资源到控件中
		LoadImageTask imageload = new LoadImageTask(imageView, minSideLength,
				maxNumOfPixels);
		imageload.execute(url);

	}

	/**
	 * 异步操作，进行图片的缓存以及显示
	 * */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

		private ImageView imageView;
		private int minSideLength;
		private int maxNumOfPixels;

		public LoadImageTask(ImageView view, int minSideLength,
				int maxNumOfPixels) {
			this.imageView = view;
			this.minSideLength = minSideLength;
			this.maxNumOfPixels = maxNumOfPixels;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			// Runs on a worker thread, so the disk and network work in loadBitmap stays off the UI
			// thread.
			return decodeBitmap(params);
		}

		protected Bitmap decodeBitmap(String... params) {

			return ImageCache.getInstance().loadBitmap(params[0],
					minSideLength, maxNumOfPixels);
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			showBitmap(result);
		}

		protected void showBitmap(Bitmap bitmap) {
			// onPostExecute runs this on the UI thread, and a null result leaves whatever the view
			// already shows.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}

		}

	}

}
