/*
 * Decimal helpers built on BigDecimal. They give exact long division and double rounding to a
 * chosen number of places. They also build file-size strings by dividing by 1024 until the value
 * drops below 1000.
 */
package com.ixrivik.wobrowser.traffic;

import java.math.BigDecimal;

/**
 * 
 * 格式化工具类
 *
 */
public class FormatUtil {
   /** 速度单位 MB/S**/
   private static final String SPEED_UNIT_MB = "MB/S";
   /** 速度单位 KB/S **/
   private static final String SPEED_UNIT_KB = "KB/S"; 

   /**
    *
    * 两个Long数相除，并保留scale位小数.
    *
    * @param v1
    * @param v2
    * @param scale
    *            表示需要精确到小数点以后几位。
    * @return 两个参数的商
    * @see java.math.RoundingMode#HALF_EVEN
    */
   public static double divideLongs(long v1, long v2, int scale) {
       // HALF_EVEN rounds ties to the even digit: 5/2 at scale 0 gives 2, and 7/2 gives 4; a zero
       // v2 throws ArithmeticException from BigDecimal.
       return divideLongs(v1, v2, scale, BigDecimal.ROUND_HALF_EVEN);
   }

   /**
    *
    * 两个Long数相除，并保留scale位小数。
    *
    * @param v1
    * @param v2
    * @param scale
    *            表示表示需要精确到小数点以后几位。
    * @param round_mode
    *            表示用户指定的舍入模式。
    * @return 两个参数的商
    */
   public static double divideLongs(long v1, long v2, int scale, int round_mode) {
       // A negative scale is rejected before dividing; scale 0 gives a whole number.
       if (scale < 0) {
           throw new IllegalArgumentException(
                   "The scale must be a positive integer or zero");
       }
       BigDecimal b1 = new BigDecimal(Long.toString(v1));
       BigDecimal b2 = new BigDecimal(Long.toString(v2));
       return b1.divide(b2, scale, round_mode).doubleValue();
   }

   /**
    * 
    * 对double数进行舍入操作
    *
    * @param v
    *            需要舍入的数字。
    * @param scale
    *            小数点后保留几位
    * @return 舍入后的结果。
    * @see java.math.RoundingMode#HALF_EVEN
    */
   public static double roundDouble(double v, int scale) {
       // HALF_EVEN default, e.g. 2.675 at scale 2 gives 2.68.
       return roundDouble(v, scale, BigDecimal.ROUND_HALF_EVEN);
   }

   /**
    * 
    * 对double数进行舍入操作
    *
    * @param v
    *            需要舍入的数字。
    * @param scale
    *            小数点后保留几位
    * @param round_mode
    *            指定的舍入模式。
    * @return 舍入后的结果。
    */
   public static double roundDouble(double v, int scale, int round_mode) {
       if (scale < 0) {
           throw new IllegalArgumentException(
                   "The scale must be a positive integer or zero");
       }
       // Double.toString gives the short decimal form, so 2.675 is rounded as written rather than
       // as its longer binary value.
       BigDecimal b1 = new BigDecimal(Double.toString(v));
       return b1.setScale(scale, round_mode).doubleValue();
   }
	/**
	 * 转换文件大小
	 * 
	 * @return 带BS/KBS/MBS/GBS单位的字符串 //1GB=1024MB,1MB=1024KB，1KB=1024B
	 */
	public static String formatFileSize(long fileS) {
		String fileSizeString = "";
		BigDecimal filesize = new BigDecimal(fileS);
		int i = 0;
		float roundedValue;
		// The switch to KB happens at 1000 while the divisor is 1024, so 1000 bytes shows "1.0KBS"
		// and 512 shows "512.0BS"; negative sizes stay in the byte branch.
		if (filesize.floatValue() < 1000) {
			return fileSizeString = filesize.floatValue() + "BS";
		} else {
			roundedValue = filesize.divide(new BigDecimal(1024), 1,
					BigDecimal.ROUND_UP).floatValue();// 转成单位K
			// Each step rounds up to one decimal, e.g. 2,000,000 bytes gives 1953.2, then 2.0, so
			// "2.0MBS"; every i from 2 upward gets the GBS label.
			while (roundedValue >= 1000) {
				roundedValue = new BigDecimal(roundedValue).divide(new BigDecimal(1024), 1,
						BigDecimal.ROUND_UP).floatValue();// 转成单位M,G
				i++;
			}
		}
		String value = trimDecimal(roundedValue);
		switch (i) {
		case 0:
			fileSizeString = value + "KBS";
			break;
		case 1:
			fileSizeString = value + "MBS";
			break;
		default:
			fileSizeString = value + "GBS";
			break;
		}
		return fileSizeString;
	}
	
	/**
	 * 转换文件大小 (B/KB/M/G)<br/>
	 */
	public static String formatFileSizeShort(long speed) { 
		String filesize = "";
		BigDecimal fileSize = new BigDecimal(speed);
		int i = 0;
		float roundedValue;
		// Same scaling as formatFileSize with the shorter labels B, KB, M and G, e.g. 2,000,000
		// gives "2.0M".
		if (fileSize.floatValue() < 1000) {
			return filesize = fileSize.floatValue() + "B";
		} else {
			roundedValue = fileSize.divide(new BigDecimal(1024),1,BigDecimal.ROUND_UP).floatValue();// 转成单位KB
			while(roundedValue >= 1000){
				roundedValue = new BigDecimal(roundedValue).divide(new BigDecimal(1024),1,BigDecimal.ROUND_UP).floatValue();//转成单位M,G
				i++;
			}
		}
		String value = trimDecimal(roundedValue);
		switch (i) {
		case 0:
			filesize = value + "KB";
			break;
		case 1:
			filesize = value + "M";
			break;
		default:
			filesize = value + "G";
			break;
		}
		return filesize;
	}
	

	
	/**
	 * Drops the fraction only above 99, e.g. 512.5 gives "512" while 99.5 stays "99.5".
	 */
	public static String trimDecimal(float fileSize){
		String value = "";
		try {
			value = String.valueOf(fileSize);
			if(value.contains(".")){ 
				if(fileSize > 99){
					value = String.valueOf(fileSize).split("\\.")[0];
				}
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return value;
	}
	
}
