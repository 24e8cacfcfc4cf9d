package com.ixrivik.wobrowser.bean;

import java.lang.ref.SoftReference;

import android.graphics.Bitmap;

/**
 * One entry of the banner image caches (AsyncImageLoader, ImageviewDownloadAsynTask): the
 * decoded bitmap, held softly, and the original image size.
 */
public class BannerImageview {
	private SoftReference<Bitmap> bit;
	private int imageWidth;
	private int imageHeight;

	public SoftReference<Bitmap> getBit() {
		return bit;
	}

	public void setBit(SoftReference<Bitmap> bit) {
		this.bit = bit;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
}
