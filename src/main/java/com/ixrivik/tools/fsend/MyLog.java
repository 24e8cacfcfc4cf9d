/*
 * Static logging helpers that write to Logcat and, for some levels, also to text files under
 * /sdcard/wostore. They act only while the application's debug setting getLog() returns the string
 * "true". The int-level methods map leave 0 to 4 onto verbose, debug, info, warn and error under a
 * fixed tag; six of them also handle leave 5 by adding a file copy through onWriteSplit, and other
 * values log nothing. onWriteSplit rolls over to a new numbered file once a file passes 20 KB,
 * while myFsendLog keeps its own timestamp-named files for transfer records. File errors are
 * printed and swallowed.
 */
package com.ixrivik.tools.fsend;

import android.os.Environment;
import android.util.Log;

import com.ixrivik.wobrowser.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具类
 * 
 */
public class MyLog {

	/**
	 * Fixed base directory for every log file; both file writers create it if it is missing.
	 */
	private static final String PATH = "/sdcard/wostore";

	/**
	 * Set on the first myFsendLog call. From then on, time holds the stamp that names the current
	 * transfer log file, and it changes only when that file grows past 20 KB.
	 */
	private static boolean fsendFirst = true;
	private static String time = "";


	/**
	 * 普通日志
	 * 
	 * @param str
	 */
	public static void myLog(String str) {

		// The check is a case-sensitive equals against "true" made on every call; any other value
		// silences the call.
		String isLog = MyApplication.getInstance().getDebugSetting().getLog();

		if (isLog.equals("true")) {

			Log.i("debug_jxh", str);

		}

	}

	/**
	 * Unlike the two-argument form, this also appends str to a file, with fileDir used by
	 * onWriteSplit as a file-name prefix that begins with "/".
	 */
	public static void myLog_i(String str, String lessonTAG, String fileDir) {

		String isLog = MyApplication.getInstance().getDebugSetting().getLog();

		if (isLog.equals("true")) {

			Log.i(lessonTAG, str);
			/** 日志存储 */
			onWriteSplit(str + "\r\n", fileDir);

		}

	}

	public static void myLog_i(String str, String lessonTAG) {

		String isLog = MyApplication.getInstance().getDebugSetting().getLog();

		if (isLog.equals("true")) {

			Log.i(lessonTAG, str);

		}

	}


	/**
	 * APPPush 日志
	 * 
	 * @param info
	 * @param leave
	 */
	public static void myLog_AppPush(String info, int leave) {

		String isLog = MyApplication.getInstance().getDebugSetting().getLog();

		if (isLog.equals("true")) {

			switch (leave) {
			case 0:
				Log.v("AppPushLog", info);
				break;
			case 1:
				Log.d("AppPushLog", info);
				break;
			case 2:
				Log.i("AppPushLog", info);
				break;
			case 3:
				Log.w("AppPushLog", info);
				break;
			case 4:
				Log.e("AppPushLog", info);
				break;
			case 5:
				// Level 5 logs at info and appends a line prefixed with a Chinese-format date;
				// onWriteSplit adds its own timestamp in front, so each file line carries two
				// times.
				Log.i("AppPushLog", info);
				/** 日志存储 */
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日   HH:mm:ss");
				String datetime = formatter.format(new Date());

				// Lands in /sdcard/wostore/AppPushLog<n>.txt, where n is the first index whose
				// file is not over 20 KB.
				onWriteSplit(datetime + info + "\r\n", "/AppPushLog");

				break;

			}

		}

	}


	/**
	 * lltj 日志
	 * 
	 * @param info
	 * @param leave
	 */
	public static void myLog_lltj(String info, int leave) {

		String isLog = MyApplication.getInstance().getDebugSetting().getLog();

		if (isLog.equals("true")) {

			switch (leave) {
			case 0:
				Log.v("lltjLog", info);
				break;
			case 1:
				Log.d("lltjLog", info);
				break;
			case 2:
				Log.i("lltjLog", info);
				break;
			case 3:
				Log.w("lltjLog", info);
				break;
			case 4:
				Log.e("lltjLog", info);
				break;
			case 5:
				Log.i("lltjLog", info);
				/** 日志存储 */
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日   HH:mm:ss");
				String datetime = formatter.format(new Date());

				onWriteSplit(datetime + info + "\r\n", "/lltjLog");

				break;

			}

		}

	}


	/**
	 * 下载 日志
	 * 
	 * @param info
	 * @param leave
	 */

	public static void myLog_xyf(String info, int leave) {

		String isLog = MyApplication.getInstance().getDebugSetting().getLog();

		if (isLog.equals("true")) {

			switch (leave) {
			case 0:
				Log.v("debug_xyf", info);
				break;
			case 1:
				Log.d("debug_xyf", info);
				break;
			case 2:
				Log.i("debug_xyf", info);
				break;
			case 3:
				Log.w("debug_xyf", info);
				break;
			case 4:
				Log.e("debug_xyf", info);
				break;
			case 5:
				Log.i("debug_xyf", info);
				/** 日志存储 */
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日   HH:mm:ss");
				String datetime = formatter.format(new Date());

				onWriteSplit(datetime + info + "\r\n", "/DownloadLog");

				break;

			}

		}

	}

	/**
	 * Home 日志
	 * 
	 * @param info
	 * @param leave
	 */
	public static void myLog_gww(String info, int leave) {

		String isLog = MyApplication.getInstance().getDebugSetting().getLog();

		if (isLog.equals("true")) {

			switch (leave) {
			case 0:
				Log.v("debug_g", info);
				break;
			case 1:
				Log.d("debug_g", info);
				break;
			case 2:
				Log.i("debug_g", info);
				break;
			case 3:
				Log.w("debug_g", info);
				break;
			case 4:
				Log.e("debug_g", info);
				break;
			case 5:
				// In this method level 5 logs at debug, not info, before the file write.
				Log.d("debug_g", info);
				/** 日志存储 (Home) */
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日   HH:mm:ss");
				String datetime = formatter.format(new Date());

				onWriteSplit(datetime + info + "\r\n", "/HomeLog");

				break;

			}

		}

	}

	/**
	 * 易联购日志
	 * 
	 * @param info
	 * @param leave
	 */
	public static void myLog_ylg(String info, int leave) {

		String isLog = MyApplication.getInstance().getDebugSetting().getLog();

		if (isLog.equals("true")) {

			switch (leave) {
			case 0:
				Log.v("debug_ylg", info);
				break;
			case 1:
				Log.d("debug_ylg", info);
				break;
			case 2:
				Log.i("debug_ylg", info);
				break;
			case 3:
				Log.w("debug_ylg", info);
				break;
			case 4:
				Log.e("debug_ylg", info);
				break;
			case 5:
				Log.i("debug_ylg", info);
				/** 日志存储 */
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日   HH:mm:ss");
				String datetime = formatter.format(new Date());

				onWriteSplit(datetime + info + "\r\n", "/OutputTextYLGTime");

				break;

			}

		}

	}


	/**
	 * 大搜索日志
	 * 
	 * @param info
	 * @param leave
	 */
	public static void myLog_shids(String info, int leave) {

		String isLog = MyApplication.getInstance().getDebugSetting().getLog();

		if (isLog.equals("true")) {

			switch (leave) {
			case 0:
				// Uses the same debug_g tag as myLog_gww, so the two streams mix in Logcat and
				// only the BigSearchLog file separates them.
				Log.v("debug_g", info);
				break;
			case 1:
				Log.d("debug_g", info);
				break;
			case 2:
				Log.i("debug_g", info);
				break;
			case 3:
				Log.w("debug_g", info);
				break;
			case 4:
				Log.e("debug_g", info);
				break;
			case 5:
				Log.d("debug_g", info);
				/** 日志存储 */

				onWriteSplit(info + "\r\n", "/BigSearchLog");

				break;

			}

		}

	}


	/**
	 * wxm 日志
	 * 
	 * @param info
	 * @param leave
	 */
	public static void myLog_wxm(String info, int leave) {

		String isLog = MyApplication.getInstance().getDebugSetting().getLog();

		if (isLog.equals("true")) {

			// Only levels 0 to 4 are handled and there is no file branch, so leave 5 or any other
			// value produces nothing.
			switch (leave) {
			case 0:
				Log.v("debug_wxm", info);
				break;
			case 1:
				Log.d("debug_wxm", info);
				break;
			case 2:
				Log.i("debug_wxm", info);
				break;
			case 3:
				Log.w("debug_wxm", info);
				break;
			case 4:
				Log.e("debug_wxm", info);
				break;

			}

		}

	}


	/**
	 * zy 日志
	 * 
	 * @param info
	 * @param leave
	 */
	public static void myLog_zy(String info, int leave) {

		String isLog = MyApplication.getInstance().getDebugSetting().getLog();

		if (isLog.equals("true")) {
			// Same as myLog_wxm: levels 0 to 4 only, with no file output.
			switch (leave) {
			case 0:
				Log.v("debug_zy", info);
				break;
			case 1:
				Log.d("debug_zy", info);
				break;
			case 2:
				Log.i("debug_zy", info);
				break;
			case 3:
				Log.w("debug_zy", info);
				break;
			case 4:
				Log.e("debug_zy", info);
				break;

			}

		}

	}

	/**
	 * Level selector for the LogType-based methods; their switches match by constant, so the
	 * declaration order has no effect.
	 */
	public static enum LogType {
		D, // Debug
		E, // Error
		I, // Info
		V, // Verbose
		W, // Warn
	}

	/**
	 * 按类型输出日志
	 * 
	 * @param type
	 * @param strTag
	 * @param strInfo
	 */
	public static void myLog_WL(LogType type, String strTag, String strInfo) {
		String isLog = MyApplication.getInstance().getDebugSetting().getLog();
		if (isLog.equals("true")) {
			// Tag and text come from the caller, and no file copy is made.
			switch (type) {
			case V:
				Log.v(strTag, strInfo);
				break;
			case D:
				Log.d(strTag, strInfo);
				break;
			case I:
				Log.i(strTag, strInfo);
				break;
			case W:
				Log.w(strTag, strInfo);
				break;
			case E:
				Log.e(strTag, strInfo);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 耗时检查日志
	 * 
	 * @param info
	 * @param type
	 */
	public static void myLogTime_WL(LogType type, String info) {
		// Always uses the fixed tag WL_TIME_CHECK and writes no file.
		myLog_WL(type, "WL_TIME_CHECK", info);
	}

	/**
	 * 输出日志并写入文件
	 * 
	 * @param info
	 * @param type
	 */
	public static void myLog_hc(LogType type, String info) {
		// Null or empty messages return before the debug setting is even read.
		if (info == null || "".equals(info)) {
			return;
		}
		String isLog = MyApplication.getInstance().getDebugSetting().getLog();
		if (isLog.equals("true")) {
			// Each level pairs its Logcat tag with the same tag text in the file line, e.g. "
			// warn_by_dev " + info, and every level writes to OutputTextLog.
			String strWrite = "";
			switch (type) {
			case V:
				Log.v("verbose_by_dev", info);
				strWrite = " verbose_by_dev " + info;
				break;
			case D:
				Log.d("debug_by_dev", info);
				strWrite = " debug_by_dev " + info;
				break;
			case I:
				Log.i("info_by_dev", info);
				strWrite = " info_by_dev " + info;
				break;
			case W:
				Log.w("warn_by_dev", info);
				strWrite = " warn_by_dev " + info;
				break;
			case E:
				Log.e("error_by_dev", info);
				strWrite = " error_by_dev " + info;
				break;
			default:
				// Returning here skips the file write for any type that has no case.
				return;
			}
			onWriteSplit(strWrite + "\r\n", "/OutputTextLog");
		}
	}
	
	/** 
	 * 日志存储，文件超过20K存一个新文件，每次调用log时间加到每行前面
	    * 
	    */
		private static void onWriteSplit(String info, String path) {

			// Nothing is written when external storage is not mounted, and any exception is
			// printed and swallowed, so logging never throws to the caller.
			try {
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {

					File dirFile = new File(PATH);
					// The name is PATH + path + fileIndex + ".txt", so the path argument is a file-name
					// prefix beginning with "/", e.g. "/HomeLog" gives
					// /sdcard/wostore/HomeLog1.txt.
					int fileIndex = 1;
					String fileName = PATH + path + fileIndex + ".txt";
					File txtFile = new File(fileName);
					long fileLength = txtFile.length();

					// File.length() returns 0 for a missing file, so the search stops at the first
					// file of at most 20480 bytes or at the first missing index. For example,
					// HomeLog1.txt at 25 KB with no HomeLog2.txt selects HomeLog2.txt.
					while (fileLength > 20 * 1024) {

						fileIndex += 1;
						String nextFileName = PATH + path + fileIndex + ".txt";
						txtFile = new File(nextFileName);
						fileLength = txtFile.length();

					}
					// The directory is created after the search; the search works without it
					// because missing files report length 0.
					if (!dirFile.exists())

					{
						dirFile.mkdirs();
					}

					if (!txtFile.exists()) {
						txtFile.createNewFile();

					}
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd   HH:mm:ss");
					String datetime = formatter.format(new Date());

					// Each line is written as date, three spaces, info and CRLF; the callers' info
					// already ends in CRLF.
					String strOutPut = datetime + "   " + info + "\r\n";

					// Opened in append mode and closed in finally, so the file is released even
					// when the write fails.
					FileOutputStream outStream = new FileOutputStream(txtFile,
							true);
					try {
						outStream.write(strOutPut.getBytes("utf-8"));
					} finally {
						outStream.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**应用传输统计日志文件写入*/
		public static void myFsendLog(String sender,String senderClientType,String reciever,
				String receiverClientType,String appName,String versionName,String pacakgeName,String startTime,String endTime,String status){
			// Writes one record per call to /sdcard/wostore/Fsend<time>.txt, where time is a
			// yyyyMMddHHmmss stamp.
			try{
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())){
					File dirFile = new File(PATH);
					String path = "/Fsend";
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					// The stamp is taken on the first call only, so later records keep going to
					// the same file.
					if(fsendFirst){
						time = formatter.format(new Date());
						fsendFirst = false;
					}
					String c = PATH + path + time + ".txt";
					File txtFile = new File(c);
					long a = txtFile.length();
					// Rolls over at most once per call: when the file is past 20480 bytes, a fresh
					// stamp picks the new file name.
					if(a > 20*1024){
						time = formatter.format(new Date());
						c = PATH + path + time + ".txt";
						txtFile = new File(c);
						a = txtFile.length();
					}
					if (!dirFile.exists()){
						dirFile.mkdirs();
					}
					if (!txtFile.exists()){
						txtFile.createNewFile();	
					}
					
					// Fields go out in a fixed order as key=value pairs joined by "|" and ended by
					// CRLF; a null argument appears as the text null.
					StringBuffer strBuf = new StringBuffer();
					strBuf.append("sender="+sender);
					strBuf.append("|");
					strBuf.append("senderClientType="+senderClientType);
					strBuf.append("|");
					strBuf.append("reciever="+reciever);
					strBuf.append("|");
					strBuf.append("receiverClientType="+receiverClientType);
					strBuf.append("|");
					strBuf.append("appName="+appName);
					strBuf.append("|");
					strBuf.append("versionName="+versionName);
					strBuf.append("|");
					strBuf.append("pacakgeName="+pacakgeName);
					strBuf.append("|");
					strBuf.append("startTime="+startTime);
					strBuf.append("|");
					strBuf.append("endTime="+endTime);
					strBuf.append("|");
					strBuf.append("status="+status);
					strBuf.append("\r\n");
					
					String strOutPut = strBuf.toString();

					FileOutputStream outStream = new FileOutputStream(txtFile,
							true);
					try {
						outStream.write(strOutPut.getBytes("utf-8"));
					} finally {
						outStream.close();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
}
