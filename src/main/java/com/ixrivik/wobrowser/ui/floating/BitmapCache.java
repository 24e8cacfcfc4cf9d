/*
 * Caches decoded bitmaps in memory under soft references, keyed by image path or by the decimal
 * string of a resource id, so the garbage collector can reclaim them under memory pressure.
 * Collected references land in refQueue, and cleanCache, run before each insertion, removes their
 * now-empty map entries. Decoding happens in two passes: the first reads bounds only, the second
 * uses a sample size from computeSampleSize so large images load shrunk.
 * getLocalizationImageBitmap adds a disk layer of PNG files named by the URL's MD5, with a network
 * fetch behind it. loadLocalizationImage runs that lookup on an AsyncTask and sets the result on
 * an ImageView.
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

public class BitmapCache {
	private static BitmapCache cache = null;
	private Hashtable<String, BtimapRef> bitmapRefs = new Hashtable<String, BtimapRef>();
	private ReferenceQueue<Bitmap> refQueue = new ReferenceQueue<Bitmap>();

	private BitmapCache() {
	}

	public static BitmapCache getInstance() {
		if (cache == null) {
			cache = new BitmapCache();
		}
		return cache;
	}

	private void addCacheBitmap(Bitmap bmp, String key) {
		cleanCache();
		BtimapRef ref = new BtimapRef(bmp, refQueue, key);
		bitmapRefs.put(key, ref);
	}

	/**
	 * Defaults to no minimum side (-1) and at most one screen's worth of pixels.
	 */
	public Bitmap getBitmap(String imagePath) {
		return getBitmap(imagePath, -1, MyApplication.getInstance().getScreenWidth()
				* MyApplication.getInstance().getScreenHeight());
	}

	public Bitmap getBitmap(String imagePath, int minSideLength, int maxNumOfPixels) {
		Bitmap bitmapImage = null;
		if (!TextUtils.isEmpty(imagePath)) {
			if (bitmapRefs.containsKey(imagePath)) {
				BtimapRef ref = bitmapRefs.get(imagePath);
				bitmapImage = ref.get();
			}
			// Limits larger than the screen are clamped: the minimum side to screen width, the
			// pixel budget to screen width times height.
			if (minSideLength > MyApplication.getInstance().getScreenWidth()) {
				minSideLength = MyApplication.getInstance().getScreenWidth();
			}
			if (maxNumOfPixels > MyApplication.getInstance().getScreenWidth()
					* MyApplication.getInstance().getScreenHeight()) {
				maxNumOfPixels = MyApplication.getInstance().getScreenWidth()
						* MyApplication.getInstance().getScreenHeight();
			}
			if (bitmapImage == null) {
				InputStream is = null;
				try {
					URL imageUrl = new URL(imagePath);
					is = imageUrl.openStream();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// The whole stream is buffered because a network stream cannot be reread for
					// the second, real decode.
					byte[] bt = getBytes(is);
					BitmapFactory.decodeByteArray(bt, 0, bt.length, options);
					options.inSampleSize = computeSampleSize(options, minSideLength,
							maxNumOfPixels);
					options.inJustDecodeBounds = false;
					options.inPurgeable = true;
					options.inInputShareable = true;
					bitmapImage = BitmapFactory.decodeByteArray(bt, 0, bt.length,
							options);
					addCacheBitmap(bitmapImage, imagePath);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return bitmapImage;
	}

	/**
	 * Same lookup-then-decode path for a drawable resource, cached under the id as a string; sizes
	 * are not clamped to the screen here, and failures return null without logging.
	 */
	public Bitmap getBitmap(Resources resource, int id, int minSideLength,
			int maxNumOfPixels) {
		Bitmap bitmap = null;
		if (bitmapRefs.containsKey("" + id)) {
			BtimapRef ref = bitmapRefs.get("" + id);
			bitmap = ref.get();
		}
		if (bitmap == null) {
			try {
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(resource, id, option);
				option.inSampleSize = computeSampleSize(option, minSideLength,
						maxNumOfPixels);
				option.inJustDecodeBounds = false;
				option.inPurgeable = true;
				option.inInputShareable = true;
				bitmap = BitmapFactory.decodeResource(resource, id, option);
				addCacheBitmap(bitmap, "" + id);
			} catch (Exception e) {
			}

		}
		return bitmap;
	}

	/**
	 * Drains every reference the collector has cleared and removes its key, so the map keeps no
	 * dead entries.
	 */
	private void cleanCache() {
		BtimapRef ref = null;
		while ((ref = (BtimapRef) refQueue.poll()) != null) {
			bitmapRefs.remove(ref._key);
		}
	}

	private byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer, 0, 1024)) != -1) {
			baos.write(buffer, 0, len);
			baos.flush();
		}
		return baos.toByteArray();
	}

	/**
	 * Example values after rounding: 3 becomes 4, 5 becomes 8, 9 becomes 16 and 17 becomes 24. A
	 * result of 1 keeps full size.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);
		int roundedSize;
		// 不大于8时取不小于initialSize的2的n次方，否则取8的倍数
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
	 * lowerBound is the smallest factor that keeps width times height within maxNumOfPixels, and
	 * upperBound is the largest factor that keeps both sides at least minSideLength (128 when that
	 * is unset). If upperBound is at least lowerBound and a minimum side is set, upperBound wins;
	 * otherwise lowerBound does, forced to 1 when neither limit is set. Example: a 4000x3000 image
	 * with a 2,073,600-pixel budget and no minimum side gives ceil(sqrt(5.79)) = 3, which
	 * computeSampleSize rounds to 4.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 :
				(int) Math.ceil(Math.sqrt( (w * h) / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128
				: (int) Math.min(Math.floor(w / minSideLength),
						Math.floor(h / minSideLength));
		if (upperBound >= lowerBound) {
			if (maxNumOfPixels == -1 && minSideLength == -1) {
				lowerBound = 1;
			} else if (minSideLength != -1) {
				lowerBound = upperBound;
			}
		}
		return lowerBound;
	}

	// 释放内存
	public void clearCache() {
		// Drops every cached reference, then asks the runtime to collect garbage and run
		// finalizers; bitmaps still held elsewhere stay alive.
		cleanCache();
		bitmapRefs.clear();
		System.gc();
		System.runFinalization();
	}

	/**
	 * Soft reference that remembers its map key, because a reference taken from the queue no
	 * longer yields its bitmap.
	 */
	private class BtimapRef extends SoftReference<Bitmap> {
		private String _key = "";

		public BtimapRef(Bitmap bmp, ReferenceQueue<Bitmap> queue, String key) {
			super(bmp, queue);
			_key = key;
		}
	}

	/**
	 * Files are subsampled only when a side exceeds 1000 pixels, and their limits are not clamped
	 * to the screen. A freshly downloaded bitmap is written as PNG at quality 100; if writing
	 * fails the partial file is deleted, so a broken PNG is not read next time.
	 */
	public Bitmap getLocalizationImageBitmap(String url, int minSideLength,
			int maxNumOfPixels) {
		Bitmap bitmap = null;

		if (!TextUtils.isEmpty(url)) {
			if (bitmapRefs.containsKey(url)) {
				BtimapRef ref = bitmapRefs.get(url);
				bitmap = ref.get();
			}
			if (bitmap == null) {
				String md5Str = FrameworkUtils.mD5(url);
				String filePath = WostoreConstants.DOWNLOAD_FILE_PATH_DIRECTOR
						+ "cache/" + md5Str + ".png";
				File file = new File(filePath);
				if (file.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath, options);
					if (options.outWidth > 1000
							|| options.outHeight > 1000) {
						options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
					}
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(filePath, options);
				} else {
					bitmap = getBitmap(url, minSideLength, maxNumOfPixels);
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
							file.delete();
						}
					}
				}
				addCacheBitmap(bitmap, url);
			}
		}
		return bitmap;
	}

	/**
	 * Ignores an empty URL or a null view; otherwise network and disk work run off the main
	 * thread.
	 */
	public void loadLocalizationImage(String url, ImageView imageView,
			int minSideLength, int maxNumOfPixels) {
		if (!TextUtils.isEmpty(url) && imageView != null) {
			ImageLoadTask imageload = new ImageLoadTask(imageView,
					minSideLength, maxNumOfPixels);
			imageload.execute(url);
		}
	}

	class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView imageView;
		private int minSideLength;
		private int maxNumOfPixels;

		public ImageLoadTask(ImageView imageView, int minSideLength,
				int maxNumOfPixels) {
			this.imageView = imageView;
			this.minSideLength = minSideLength;
			this.maxNumOfPixels = maxNumOfPixels;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return BitmapCache.getInstance().getLocalizationImageBitmap(
					params[0], minSideLength, maxNumOfPixels);
		}

		/**
		 * Runs on the main thread; a null result leaves the view's current image in place.
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

}
