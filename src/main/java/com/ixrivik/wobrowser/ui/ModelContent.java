/*
 * Holds static constants: a product show type, integer codes for screen resolutions, and the
 * device SDK level.
 */
package com.ixrivik.wobrowser.ui;

import android.os.Build;

/**
 * 机型标准的静态内容
 *
 */
public class ModelContent {
	/** 
	 * 显示类型
	 */
	public static final class ShowType{
		/** 
		 * 产品检索类型
		 */
		public static final int PRODUCT_TYPE = 1;
	}
	/**
	 * 机型
	 */
	public static final class PhoneModel{

		/**
		 * -1 and 0 stand apart from the resolution codes. Codes 1 to 5 are consecutive and the
		 * larger ones start at 106, so the codes do not form one contiguous range.
		 */
		public static final int PHONEMODEL = -1;
		public static final int MODEL_OTHER = 0;
		public static final int MODEL_240X320 = 1;
		public static final int MODEL_320X480 = 2;
		public static final int MODEL_480X800 = 3;
		public static final int MODEL_240X400 = 4;
		public static final int MODEL_240X432 = 5;
		public static final int MODEL_480X640 = 106; 
		public static final int MODEL_480X854 = 107; 
		public static final int MODEL_540X960 = 108; 
		public static final int MODEL_1280X768 = 109; 
		public static final int MODEL_768X1024 = 110; 
		public static final int MODEL_720X1280 = 111;
		public static final int MODEL_800X1280 = 112;
		public static final int MODEL_720X1184 = 113;
		public static final int MODEL_1080X1776 = 114;
		public static final int MODEL_1080X1920 = 115;
		
		/**
		 * Although grouped with the model codes, this is the runtime SDK level, fixed when the
		 * class is loaded.
		 */
		public static final int ANDREOIDVERSION_ID = Build.VERSION.SDK_INT;
	}

	
}
