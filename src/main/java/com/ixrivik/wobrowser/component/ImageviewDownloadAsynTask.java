/*
 * Loads a banner image for an ImageView off the UI thread. It looks first in a static
 * soft-reference cache keyed by URL, then in a file under the wallpaper download folder, then on
 * the network, where the downloaded bytes are also written to that file. Both decode paths read
 * the bounds first, store the real size in imageWidth/imageHeight and get a power-of-two sample
 * size from calculateScale. onProgressUpdate then sizes the view to the target width at the
 * image's aspect ratio and reports that height to the list logic objects and the scroll layout,
 * while recycleBitmap empties the shared cache.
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
import com.ixrivik.wobrowser.ui.WostoreUtils;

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

public class ImageviewDownloadAsynTask extends AsyncTask<Object , Object , Void>{
	/**
	 * Shared by every task: maps a URL to an entry holding the bitmap in a SoftReference plus its
	 * original pixel size, so a cache hit can still size the view; entries stay until
	 * recycleBitmap clears the map.
	 */
	public static Map<String, BannerImageview> cacheBitmap = new HashMap<String, BannerImageview>();
	private static final int BUFFER_SIZE = 1024 * 8;
	private static final int MAX_NUM = 5;
	private int targetWidth; // 目的图片宽度
	private int targetHeight; //目的图片高度
	/**
	 * Original size of the image being shown, read by onProgressUpdate; every path that yields a
	 * bitmap overwrites these before it is published.
	 */
	private int imageWidth = 692; //图片宽度
	private int imageHeight = 240; //图片高度

	
	@Override
	protected Void doInBackground(Object... params) {
		// Parameter order is fixed: view, URL, target width, target height, scroll layout, pager
		// position, application logic, game logic; positions 2, 3 and 5 must be Integers.
		ImageView iv = (ImageView) params[0];
		String url = (String) params[1];
		targetWidth = (Integer) params[2];
		targetHeight = (Integer) params[3];
		ScrollAndAutoListViewLayout scrollView = (ScrollAndAutoListViewLayout) params[4];
		int viewPagerPosition=((Integer) params[5]).intValue();
		ApplicationModuleLogic applicationModuleLogic=(ApplicationModuleLogic)params[6];
		GameModuleLogic gameModuleLogic=(GameModuleLogic)params[7];
		
		Bitmap bitmap = null;
		//根据url从缓存的Map中拿取图片
		if(cacheBitmap.get(url)!=null && cacheBitmap.get(url).getBit()!=null && cacheBitmap.get(url).getBit().get()!=null){
			imageWidth = cacheBitmap.get(url).getImageWidth();
			imageHeight = cacheBitmap.get(url).getImageHeight();
			bitmap = cacheBitmap.get(url).getBit().get();
		}
		
		if(bitmap==null){
			BannerImageview ibit=new BannerImageview();
			// 如果本地存在则使用本地图片
			bitmap = getLocalImageFile(url, targetWidth, targetHeight);
			// 如果本地不存在则从网络下载图片
			if(bitmap == null){
				bitmap = loadImage(url, targetWidth, targetHeight);
			}
			// Only a decoded bitmap is cached, so a failed load is tried again by the next task
			// for that URL.
			if(bitmap != null){
				ibit.setImageWidth(imageWidth);
				ibit.setImageHeight(imageHeight);
				ibit.setBit(new SoftReference<Bitmap>(bitmap));
				cacheBitmap.put(url, ibit);
			}
		}
		//开始显示图片
		if(bitmap!=null){
			// The view is updated through publishProgress so it is touched on the UI thread;
			// nothing is published when all three sources fail.
			this.publishProgress(iv, bitmap, scrollView,viewPagerPosition,applicationModuleLogic,gameModuleLogic);
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		ImageView iv = (ImageView) values[0];
		Bitmap bitmap = (Bitmap) values[1];
		ScrollAndAutoListViewLayout scrollView = (ScrollAndAutoListViewLayout) values[2];
		int position=((Integer) values[3]).intValue();
		ApplicationModuleLogic applicationModuleLogic=(ApplicationModuleLogic)values[4];
		GameModuleLogic gameModuleLogic=(GameModuleLogic)values[5];
		
		if(iv!=null){
			//根据图片高度计算控件高度
			int viewHeight = imageHeight * targetWidth / imageWidth;
			iv.getLayoutParams().width = targetWidth;
			iv.getLayoutParams().height = viewHeight;
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageBitmap(bitmap);
			// Each non-null receiver gets the new height; only the game logic and the scroll
			// layout also get the pager position.
			if(applicationModuleLogic!=null){applicationModuleLogic.resetListHeight(viewHeight, false);}
			if(gameModuleLogic!=null){gameModuleLogic.resetListHeight(viewHeight, position, false);}
			if(scrollView!=null){scrollView.setBannerHeight(viewHeight,position);}
		}
	}

	/**
	 * 从网络下载图片，并将图片保存到本地
	 * 
	 * @param aUrl
	 * @return
	 */
	public Bitmap loadImage(String aUrl,int targetWidth,int targetHeight) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(aUrl)) {
			URL url = null;
			try {
				url = new URL(aUrl);
				// Connect or read failures land in the outer catch and return null.
				URLConnection urlConn = url.openConnection();
				urlConn.setConnectTimeout(15000);
				urlConn.setReadTimeout(15000);
				InputStream is = urlConn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				
				RandomAccessFile file = null;
				File downloadFile=null;
				try{
					downloadFile=new File(WostoreConstants.WALLPAPER_DOWNLOAD_PATH+WostoreUtils.parseFileName(aUrl));
					if(!downloadFile.exists()){
						File fileDir=new File(WostoreConstants.WALLPAPER_DOWNLOAD_PATH);
							if(!fileDir.exists()) fileDir.mkdirs();
							downloadFile.createNewFile();
							WostoreUtils.exec(downloadFile.getAbsolutePath());
					}
					// The whole response is buffered in memory first because the same bytes are
					// written from offset 0 and then decoded twice.
					file = new RandomAccessFile(downloadFile, "rw");
					file.seek(0);
					byte[] buffer = null;
					buffer = new byte[BUFFER_SIZE];
					for (int len = 0; (len = is.read(buffer)) != -1;) {
						bos.write(buffer, 0, len);
					}
					byte[] data=bos.toByteArray();
					file.write(data);
					
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// The first pass only fills outWidth/outHeight without allocating pixels;
					// those become imageWidth/imageHeight and feed calculateScale.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(data, 0, data.length, opts);
					Log.v("AsyncImageLoader", "width=" + opts.outWidth + "; height=" + opts.outHeight);
					imageWidth = opts.outWidth;
					imageHeight = opts.outHeight;
					opts.inPurgeable = true;
					opts.inInputShareable = true;
					// 根据目标尺寸设置缩放的比例
					int scale = 1;
					scale = calculateScale(targetWidth, targetHeight, opts.outWidth, opts.outHeight);
					opts.inSampleSize = scale;
					opts.inJustDecodeBounds = false;
					// The second pass decodes at the chosen sample size; the file has already been
					// written even if this returns null.
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
					
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					// Runs on success and failure alike; close errors are only printed.
					try{
						if (bos != null) {
							bos.close();
						};
						if (is != null) {
							is.close();
						}
						if (file != null) {
							file.close();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * 计算图片的缩放比例
	 * 
	 * @param targetWidth 目标图片的宽度
	 * @param targetHeight 目标图片的高度
	 * @param widthTmp 原始图片的宽度
	 * @param heightTmp 原始图片的高度
	 * @return
	 */
	public int calculateScale(int targetWidth,int targetHeight,int widthTmp,int heightTmp) {
		// Halves both sides while each half stays at least its target, doubling the scale each
		// time, so the result is a power of two. Example: target 360x120 and source 1440x500 give
		// 720x250 (2), then 360x125 (4), then 180 < 360 stops and returns 4.
		int scale = 1;
		while (true) {
			if ((widthTmp / 2) < targetWidth
					|| (heightTmp / 2) < targetHeight) {
				break;
			}
			widthTmp /= 2;
			heightTmp /= 2;
			scale *= 2;
		}
		return scale;
	}
	
	/**
	 * 加载本地图片
	 * 
	 * @param aUrl
	 * @return
	 */
	public Bitmap getLocalImageFile(String aUrl,int targetWidth,int targetHeight) {

		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(aUrl)) {
			// Uses the same file name that loadImage writes, so an image downloaded once is
			// decoded from disk by later tasks.
			String fileName = WostoreUtils.parseFileName(aUrl);
			File downloadFile=new File(WostoreConstants.WALLPAPER_DOWNLOAD_PATH+fileName);
			if(downloadFile.exists()){
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(downloadFile.getAbsolutePath(), opts);
				imageWidth = opts.outWidth;
				imageHeight = opts.outHeight;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				// 根据目标尺寸设置缩放的比例
				opts.inSampleSize = calculateScale(targetWidth, targetHeight, opts.outWidth, opts.outHeight);
				opts.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(downloadFile.getAbsolutePath(), opts);
			}
		}
		return bitmap;
	}

	/**
	 * Static and synchronized on the class; recycles every cached bitmap still alive, then empties
	 * the map.
	 */
	public static synchronized void recycleBitmap()
	{
		try{
			if(cacheBitmap.isEmpty()) {
				return;
			}
			Iterator<String> iterator = cacheBitmap.keySet().iterator();
			while(iterator.hasNext()) {
				String k = iterator.next();
				BannerImageview bitmaps = cacheBitmap.get(k);
				SoftReference<Bitmap> srb = bitmaps.getBit(); 
				if (null!=srb)
				{
					Bitmap b = srb.get();
					if (null!= b && !b.isRecycled())
					{
						b.recycle();
					}
				}
				iterator.remove();
			}
		}catch(Exception e){
		}
		// Runs even if the loop threw midway, so the map always ends empty.
		cacheBitmap.clear();
		// 通知系统回收
		System.gc();
	}
}
