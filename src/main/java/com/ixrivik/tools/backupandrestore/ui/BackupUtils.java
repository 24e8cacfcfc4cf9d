package com.ixrivik.tools.backupandrestore.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.ixrivik.tools.log.Logger;
import com.ixrivik.tools.backupandrestore.order.DownloadTask;
import com.ixrivik.tools.backupandrestore.order.OrderResult;
import com.ixrivik.tools.backupandrestore.order.OrderService;
import com.ixrivik.tools.backupandrestore.beans.BackupAndRecover;
import com.ixrivik.tools.sysinfo.ChannelInfo;
import com.ixrivik.tools.sysinfo.SysInfo;
import com.ixrivik.wobrowser.ui.WostoreUtils;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.ui.UiHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupUtils {
	// 存放备份数据的目录名
	public static final String APP_DIR_NAME = "wostore";
	public static StringBuffer pathBuilder = new StringBuffer();
	public static String inputText = "";

	private static long[] md5State = new long[4];
	private static long[] md5Count = new long[2];
	private static byte[] md5Buffer = new byte[64];
	/**
	 * MD5 padding: the first byte, -128, is 0x80 and all the rest are zero. The 64 bytes cover the
	 * longest pad md5Final can ask for, which is 64 bytes when index is 56.
	 */
	private static byte[] md5Padding = { -128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private static byte[] md5Digest = new byte[16];
	/**
	 * Per-round rotation amounts of MD5. round1ShiftA is declared after the others.
	 */
	private static int round1ShiftB = 12;
	private static int round1ShiftC = 17;
	private static int round1ShiftD = 22;
	private static int round2ShiftA = 5;
	private static int round2ShiftB = 9;
	private static int round2ShiftC = 14;
	private static int round2ShiftD = 20;
	private static int round3ShiftA = 4;
	private static int round3ShiftB = 11;
	private static int round3ShiftC = 16;
	private static int round3ShiftD = 23;
	private static int round4ShiftA = 6; 
	private static int round4ShiftB = 10;
	private static int round4ShiftC = 15;
	private static int round4ShiftD = 21;
	private static int round1ShiftA = 7;
	private static String lastHashHex;

	/*
	 * 方法描述：SD卡是否存在
	 * 
	 * @return：true为存在并且可以创建和读取，false不可以
	 */
	public static boolean isSdCardMounted() {

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 执行命令行命令
	 * 
	 * @param command
	 * @return 返回命令行执行结果,成功与否等
	 */
	public static String runCommand(String[] command) {
		// The result is all of stderr, then a newline, then all of stdout. It stays "" if the
		// process cannot start.
		String inStr = "";
		ProcessBuilder builder = new ProcessBuilder(command);
		Process process = null;
		InputStream stderr = null;
		InputStream stdout = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			process = builder.start();
			stderr = process.getErrorStream();
			int ch = 0;
			while ((ch = stderr.read()) != -1) {
				baos.write(ch);
			}
			baos.write('\n');
			stdout = process.getInputStream();
			while ((ch = stdout.read()) != -1) {
				baos.write(ch);
			}
			baos.flush();
			byte[] b = baos.toByteArray();
			inStr = new String(b);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stderr != null)
					stderr.close();
				if (stdout != null)
					stdout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The process is destroyed on every path, including after a read failure.
			if (process != null)
				process.destroy();
		}
		return inStr;
	}
	
	public static ArrayList<String> getUserAppPackages(Context context) {
		ArrayList<String> apps = new ArrayList<String>();
		final List<PackageInfo> paklist = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo pak : paklist) {
			// Keeps only packages whose FLAG_SYSTEM bit is unset.
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				// if it is not a system app, only collect the third party apps
				apps.add(pak.packageName);
			}
		}
		return apps;
	}

	/**
	 * requestFlag 0 sends the live app list, 1 sends the cached first-scan list, and 3 sends
	 * contacts. Any other value sends only the common fields. Exceptions are swallowed, so a
	 * partly filled object can be returned.
	 */
	public static String buildRequestJson(Context context, int requestFlag) {
		JSONObject infoObject = new JSONObject();
		try {
			infoObject.put("requestFlag", requestFlag);
			infoObject.put("IMSI", SysInfo.getImsi(context));
			infoObject.put("IMEI", SysInfo.getImei(context));
            infoObject.put("userCode", MyApplication.getInstance().getUserName());
            infoObject.put("version", "android_"+ UiHelper.getVersionName(context));
            infoObject.put("preassemble", ChannelInfo.getPreassemble(MyApplication.getInstance()));
            
            if (requestFlag == 0) {
            	// 上传本机已安装的第三方应用包名进行比对
				ArrayList<String> appArrayList = getUserAppPackages(context);
				infoObject.put("resolutionWidth", UiHelper.getScreenWidth());
				// appNum counts this app too, while the "app" array below leaves it out.
				infoObject.put("appNum", appArrayList.size());
				JSONArray jsonArray = new JSONArray();
				for (String app : appArrayList) {
					if (!context.getPackageName().equals(app)) { // skip this app itself
						JSONObject appinfoObj = new JSONObject();
						appinfoObj.put("packageName", app);
						jsonArray.put(appinfoObj);
					}
				}
				infoObject.put("app", jsonArray);
            } else if (1 == requestFlag) {
            	// 使用第一次扫描时本地缓存的应用数据进行比对
            	infoObject.put("timeStamp", getCurrentDate());
            	infoObject.put("appNum", getCachedAppCount(context));
            	infoObject.put("app", getCachedAppList(context));
            } else if (3 == requestFlag) {
            	infoObject.put("contactsCnt", getContactsCount(context));
            	infoObject.put("contacts", getContactsJson(context));
            }

			
		} catch (Exception e) {
		}
		return infoObject.toString();
	}

	/**
	 * Returns null when nothing is cached or the text does not parse. Every cached item gets the
	 * fixed reserve values "1" and "2".
	 */
	private static Object getCachedAppList(Context myContext) { // 获取本地缓存的第一次扫描结果
		String content = myContext.getSharedPreferences("compareOnlyOnce", Context.MODE_PRIVATE).getString("content", "");
		JSONArray array = null;
		try {
			JSONObject jsonContent = new JSONObject(content);
			array = new JSONArray(jsonContent.optString("app"));
			int appLen = array.length();
			for (int i = 0; i < appLen; i++) {
				JSONObject jsonItem = array.getJSONObject(i);
				jsonItem.put("reserveData1", "1");
				jsonItem.put("reserveData2", "2");
			}

		} catch (Exception e) {
		}
		return array;
	}
	
	/**
	 * Returns 0 when the cache is missing or unreadable.
	 */
	private static int getCachedAppCount(Context myContext) {
		String content = myContext.getSharedPreferences("compareOnlyOnce", Context.MODE_PRIVATE).getString("content", "");
		int appNum = 0;
		try {
			JSONObject json = new JSONObject(content);
			JSONArray array = new JSONArray(json.optString("app"));
			appNum = array.length();
		} catch (Exception e) {
		}
		return appNum;
	}

	public static boolean isBlank(String str) {
		return (str == null || "".equals(str.trim()));
	}
	
	public static void saveDownloadResult(Context mContext, ArrayList<BackupAndRecover> list) {
		try {
			JSONArray downloadResult = new JSONArray();
			for (BackupAndRecover backupAndRecover : list) {
				JSONObject appinfoObj = new JSONObject();
				appinfoObj.put("appName", backupAndRecover.getAppName());
				appinfoObj.put("packageName", backupAndRecover.getPackageName());
				appinfoObj.put("versionName", backupAndRecover.getVersionName());
				appinfoObj.put("iconURL", backupAndRecover.getIconURL());
				appinfoObj.put("category", backupAndRecover.getCategory());
				appinfoObj.put("appSize", backupAndRecover.getAppSize());
				appinfoObj.put("productIndex", backupAndRecover.getProductIndex());
				appinfoObj.put("reserveData1", backupAndRecover.getReserveData1());
				appinfoObj.put("reserveData2", backupAndRecover.getReserveData2());
				appinfoObj.put("path", backupAndRecover.getPath());
				downloadResult.put(appinfoObj);
			}
			SharedPreferences sp = mContext.getSharedPreferences("downloadresult", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("result", downloadResult.toString());
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null, not an empty list, when nothing is saved, the array is empty or parsing fails.
	 */
	public static ArrayList<BackupAndRecover> loadDownloadResult(Context mContext) {
		String jsonString = mContext.getSharedPreferences("downloadresult", Context.MODE_PRIVATE).getString("result", "");
		ArrayList<BackupAndRecover> list = null;
		if (!"".equals(jsonString)) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				if (jsonArray != null) {
					int length = jsonArray.length();
					if (length > 0) {
						list = new ArrayList<BackupAndRecover>();
						for (int i = 0; i < length; i++) {
							JSONObject appinfoObj = jsonArray.getJSONObject(i);
							BackupAndRecover compareData = new BackupAndRecover();
							compareData.setAppName(appinfoObj.optString("appName"));
							compareData.setPackageName(appinfoObj.optString("packageName"));
							compareData.setVersionName(appinfoObj.optString("versionName"));
							compareData.setIconURL(appinfoObj.optString("iconURL"));
							compareData.setCategory(appinfoObj.optString("category"));
							compareData.setAppSize(appinfoObj.optLong("appSize"));
							compareData.setProductIndex(appinfoObj.optString("productIndex"));
							compareData.setReserveData1(appinfoObj.optString("reserveData1"));
							compareData.setReserveData2(appinfoObj.optString("reserveData2"));
							compareData.setPath(appinfoObj.optString("path"));
							list.add(compareData);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return list;
	}

	public static void updateDownloadStatus(Context mContext, ArrayList<BackupAndRecover> list) {
		for (BackupAndRecover br : list) {
			// Being installed takes precedence over a downloaded file. The statuses are 1
			// installed, 2 downloaded and 3 not downloaded.
			if (BackupUtils.isPackageInstalled(mContext, br.getPackageName())) {
				br.setAppState(1); // 已安装
			} else if (br.getPath() != null && BackupUtils.fileExists(br.getPath())) {
				br.setAppState(2); // 已下载
			} else {
				br.setAppState(3); // 未下载
			}
		}
	}

	public static boolean isPackageInstalled(Context myContext, String packgeName) {
		boolean installed = false;
		if (packgeName != null && !"".equals(packgeName)) {
			try {
				// With this flag a package removed while its data was kept still counts as
				// installed.
				myContext.getPackageManager().getApplicationInfo(packgeName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				installed = false;
			}
		}
		return installed;
	}

	private static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	public static boolean hasEnoughSpace(List<BackupAndRecover> downloadList) {
		int appSize = 0;
		for (BackupAndRecover item : downloadList) {
			// Each size is divided by 1024, and the compound assignment truncates the running
			// total to int after every item.
			appSize += (item.getAppSize() / 1024.0);
		}

		float size = getAvailableSpaceMb();
		// Requires 10 more than the summed sizes.
		if (size < appSize + 10) {
			return false;
		}
		return true;
	}

	/**
	 * 获取SD卡可用空间
	 * 
	 * @return 空间大小（MB）
	 */
	public static long getAvailableSpaceMb() {
		long blockSize;
		long availableBlocks;
		StatFs statFs;

		if (isSdCardMounted()) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			statFs = new StatFs(sdcardDir.getPath());
		} else { // 如果没有sd卡
			// Fixed app data path, used when external storage is not mounted.
			String path = "/data/data/com.ixrivik.wobrowser";
			statFs = new StatFs(path);
		}
		blockSize = statFs.getBlockSize();
		availableBlocks = statFs.getAvailableBlocks();
		// Integer division rounds down. For example, 4096-byte blocks × 262144 available gives
		// 1024 MB.
		long size = (blockSize * availableBlocks) / 1024 / 1024; // MB
		return size;
	}

	public static ArrayList<BackupAndRecover> downloadApps(ArrayList<BackupAndRecover> downloadList, final Handler mainHandler) {
		// The clone is shallow, so setPath below changes the caller's items as well.
		ArrayList<BackupAndRecover> list = (ArrayList<BackupAndRecover>)downloadList.clone();
		if (!list.isEmpty()) {
			int downloadListSize = list.size();
			for (int i = 0; i < downloadListSize; i++) {
				BackupAndRecover item = list.get(i);
				OrderResult urlEntity = new OrderService().requestDownloadUrl(item.getProductIndex());
                // An item without a valid URL keeps its old path but still produces a progress
                // message.
                if (WostoreUtils.isValidUrl(urlEntity.getDownUrl())) {
                	Log.d("xxd", i +":"+ urlEntity.getDownUrl());
                	DownloadTask downloadUtils = new DownloadTask(item.getProductIndex(), urlEntity.getDownUrl()); 
					downloadUtils.startDownload();
					item.setPath(downloadUtils.getFilePath());
                }
                
				Message messgae = new Message();
				// One message with arg1 12 is sent per item. Only the last one carries the list.
				messgae.arg1 = 12;
				if (i == list.size() - 1) {
					messgae.obj = list;
				}
				mainHandler.sendMessage(messgae);
			}
		}
		return list;
	}

	public static String getCurrentDate() {
		// Formatted in the default locale's date style.
		return SimpleDateFormat.getDateInstance().format(new Date());
	}

	/**
	 * Returns 0 if the query or count throws.
	 */
	public static int getContactsCount(Context context) {
		int contactCount = 0;
		try {
			Cursor curContacts = context.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, null, null, null,
					null);
			contactCount = curContacts.getCount();
			curContacts.close();
		} catch (Exception e) {
			Logger.error("BackupUtils.getContactsCount", "exception: " + e);
		}
		
		return contactCount;
	}

	public static Object getContactsJson(Context context) {
		Cursor curContacts = context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		ArrayList<Object> objectContactLists = new ArrayList<Object>();
		// Stays null when there are no contacts.
		JSONArray arrayContacts = null;
		while (curContacts.moveToNext()) {
			JSONArray arrayContactLists = null;
			JSONObject objectContact = new JSONObject();
			int idColumn = curContacts.getColumnIndex("_id");
			String contactId = curContacts.getString(idColumn);
			// objectContactLists grows across all contacts, so each rebuilt array holds every
			// entry gathered so far.
			objectContactLists = collectRawContacts(context, objectContactLists, objectContact, contactId);
			try {
				// The list's toString joins the JSON strings into "[{...}, {...}]", which parses
				// as an array of objects.
				arrayContactLists = new JSONArray(objectContactLists.toString());
			} catch (JSONException e) {
			}
			arrayContacts = arrayContactLists;
		}
		curContacts.close();
		return arrayContacts;
	}

	/**
	 * objectContact is reused for every raw contact of one contact. "rawcontacts" is replaced on
	 * each row and a snapshot string is added, so two raw contacts give two entries with one raw
	 * contact each.
	 */
	private static ArrayList<Object> collectRawContacts(Context context,
			ArrayList<Object> objectContactLists, JSONObject objectContact,
			String contactId) {
		String selection = ContactsContract.RawContacts.CONTACT_ID
				+ " = ?";
		String[] selectionArgs = { String.valueOf(contactId) };
		Cursor curRawContacts = context.getContentResolver().query(
				RawContacts.CONTENT_URI, null, selection, selectionArgs, null);
		while (curRawContacts.moveToNext()) {
			JSONArray arrayRawContacts = new JSONArray();
			JSONArray arrayDatas = new JSONArray();
			String accountName = curRawContacts.getString(curRawContacts
					.getColumnIndex(RawContacts.ACCOUNT_NAME));
			String accountType = curRawContacts.getString(curRawContacts
					.getColumnIndex(RawContacts.ACCOUNT_TYPE));
			int rawcontactid = curRawContacts.getInt(curRawContacts
					.getColumnIndex(ContactsContract.RawContacts._ID));
			// 联系人数据
			arrayDatas = collectContactData(context, arrayDatas, rawcontactid);
			JSONObject objectRawContact = new JSONObject();
			try {
				objectRawContact.putOpt("data", arrayDatas);
				objectRawContact.putOpt("account_name", accountName);
				objectRawContact.putOpt("account_type", accountType);
				objectRawContact.putOpt("rawcontactid", rawcontactid);
				arrayRawContacts.put(objectRawContact);
				objectContact.putOpt("rawcontacts", arrayRawContacts);
				objectContactLists.add(objectContact.toString());
			} catch (JSONException e) {
			}
		}
		curRawContacts.close();
		return objectContactLists;
	}
	
    private static JSONArray collectContactData(Context context, JSONArray arrayDatas, int rawcontactid) {
		Uri entityUri = Uri.parse("content://com.android.contacts/raw_contacts/" + rawcontactid + "/data");
		// The column order here matches the indexes 0 to 3 read below.
		Cursor curDatas = context.getContentResolver().query(entityUri, new String[] { "_id", "mimetype", "data1", "data2" }, null, null, null);
		while (curDatas.moveToNext()) {
			if (!curDatas.isNull(0)) {
				int dataId = curDatas.getInt(0);
				String mimeType = curDatas.getString(1);
				String data1 = curDatas.getString(2);
				String data2 = curDatas.getString(3);
				// putOpt skips null values, so a null data2 becomes "" to keep the key. A null
				// data1 leaves the key out.
				if (data2 == null)
					data2 = "";
				JSONObject objectData = new JSONObject();
				try {
					objectData.putOpt("dataid", dataId);
					objectData.putOpt("MIMETYPE", mimeType);
					objectData.putOpt("data1", data1);
					objectData.putOpt("data2", data2);
				} catch (JSONException e) {
				}
				arrayDatas.put(objectData);
			}
		}
		curDatas.close();
		return arrayDatas;
    }
	
	public static String fileNameFromUrl(String url) {
		String fileName = null;
		try {
			int slashIndex = url.lastIndexOf('/');
			int questionMarkIndex = url.indexOf('?');
			if (questionMarkIndex < 0) {
				questionMarkIndex = url.length();
			}
			slashIndex = url.lastIndexOf('/', questionMarkIndex);
			if (slashIndex > 0 && questionMarkIndex > 0) {
				fileName = url.substring(slashIndex + 1, questionMarkIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}

	public static String getBackupDirectory() {
		//只在sd卡的跟路径
		File file = Environment.getExternalStorageDirectory();
		
		// pathBuilder is shared with getAppDataDirectory. The returned String is separate, so
		// later reuse of the buffer does not change it. The path ends with "/".
		pathBuilder.delete(0, pathBuilder.length());
		pathBuilder.append(file.getPath()).append("/").append(APP_DIR_NAME).append("/");
		
		return pathBuilder.toString();
	}
	
	public static long getSdBlockSize() {
		File file = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(file.getPath());
		return stat.getBlockSize();
	}
	
	public static String getAppDataDirectory() {
		pathBuilder.delete(0, pathBuilder.length());
		pathBuilder.append("/data/data/").append("com.ixrivik.wobrowser").append("/apps/");
		return pathBuilder.toString();
	}
	
	public static void prepareAppDirectory() {
		try {
			File file = new File(getAppDataDirectory());
			// mkdir creates only the last directory level.
			file.mkdir();
			// Mode 705 gives the owner rwx, the group nothing and others r-x.
			String[] cmd = {"chmod", "705", getAppDataDirectory()};
			runCommand(cmd);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public static String getMd5OfInput() {
		// Empty input returns "" rather than the digest of an empty string.
		if ("".equals(inputText)) {
			return "";
		}
		
		return md5Hex(inputText);
	}
	
	/**
	 * Reads and overwrites the static md5 fields and lastHashHex, so one hash must finish before
	 * another starts.
	 */
	private static String computeMd5(String inbuf) {
	    md5Init();
	    // getBytes uses the platform default charset, so the digest of non-ASCII text follows that
	    // charset.
	    byte[] bytes = inbuf.getBytes();
	    md5Update( bytes, bytes.length);
	    md5Final();
	    StringBuffer hexBuffer = new StringBuffer(32);
	    for (int i=0; i<16; i++)
		{
	        String byteHex = toHexByte(md5Digest[i]);
	        hexBuffer.append(byteHex);
	    }
	    lastHashHex = hexBuffer.toString();
	    return lastHashHex;
	}
	
	private static String toHexByte( byte ib )
	{
	    char[] Digit = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	    char[] ob = new char[2];
	    // >>> on a byte works on the sign-extended int, so the 0x0f mask is what keeps the index
	    // in 0..15. For example, byte -1 gives "ff".
	    ob[0] = Digit[(ib >>> 4) & 0X0f];
	    ob[1] = Digit[ib & 0X0F];
	    StringBuffer sb = new StringBuffer();
	    sb.append(ob[0]);
	    sb.append(ob[1]);
	    return sb.toString();
	}
	
	/**
	 * Standard MD5 initial state. It must be reset before every hash because all MD5 fields are
	 * static.
	 */
	private static void md5Init() {
		md5Count[0] = 0L;
		md5Count[1] = 0L;
		md5State[0] = 1732584193L;
		md5State[1] = 4023233417L;
		md5State[2] = 2562383102L;
		md5State[3] = 271733878L;
	}
	
	private static void md5Update(byte[] inbuf, int inputLen) {
		byte[] block = new byte[64];
	    int index = (int)((md5Count[0]>>>3) & 0x3F);

	    // md5Count is a bit count split across two words. A carry goes into md5Count[1] only when
	    // the new low word comes out smaller than the amount just added.
	    if ((md5Count[0] += inputLen<<3) < (inputLen<<3)) {
	      md5Count[1]++;
	    }
	    // Adds the bits of inputLen*8 that lie above 32 bits. This is zero for any input shorter
	    // than 2^29 bytes.
	    md5Count[1] += (inputLen>>>29);

	    // Number of bytes needed to fill the buffer to a full 64-byte block. With index 6 that is
	    // 58.
	    int partLen = 64 - index;
	    int i;
	    if (inputLen >= partLen) {
	      copyBytes( md5Buffer, inbuf, index, 0, partLen );
	      md5Transform(md5Buffer);
	      // Full 64-byte blocks are transformed straight from the input without passing through
	      // md5Buffer. The loop stops once fewer than 64 bytes remain.
	      for (i = partLen; (i + 63) < inputLen; i += 64) {
	        copyBytes( block, inbuf, 0, i, 64 );
	        md5Transform(block);
	      }
	      index = 0;
	    }
	    else
	      i = 0;

	    // The tail of fewer than 64 bytes stays in md5Buffer for the next md5Update or md5Final.
	    copyBytes( md5Buffer, inbuf, index, i, inputLen-i);
	}
	
	private static void copyBytes(byte[] output, byte[] input, int outpos, int inpos, int len) {
		for (int i=0; i< len; i++) {
	      output[outpos+i] = input[inpos+i];
	    }
	}
	
	public static String md5Hex(String str) {
	    return computeMd5( str );
	}
	
	private static void md5Final()
	{
	    byte[] bits = new byte[8];
	    // The bit count must be captured before padding, because the padding update below also
	    // increases md5Count.
	    encodeLongs( bits, md5Count, 8);

	    int index = (int)((md5Count[0] >>> 3) & 0x3f);
	    // Pads so the buffered length reaches 56 mod 64, leaving 8 bytes for the length. Index 10
	    // gives 46 bytes of padding. Index 60 gives 60 bytes, which spills into a new block.
	    int padLength = (index < 56 ? 56-index : 120-index);
	    md5Update( md5Padding, padLength );
	    md5Update( bits, 8 );
	    // The digest is the four state words written little-endian, 16 bytes in all.
	    encodeLongs( md5Digest, md5State, 16);
	}
	
	/**
	 * Writes the low 32 bits of each long as 4 little-endian bytes. len counts output bytes and
	 * must be a multiple of 4.
	 */
	private static void encodeLongs(byte[] output, long[] input, int len) {
	    int i = 0;
	    for (int j = 0; j < len; j += 4) {
	      output[j] = (byte)(input[i] & 0xffL);
	      output[j+1] = (byte)((input[i] >>> 8) & 0xffL);
	      output[j+2] = (byte)((input[i] >>> 16) & 0xffL);
	      output[j+3] = (byte)((input[i] >>> 24) & 0xffL);
	      i++;
	    }
	}
	
	/**
	 * The inverse of encodeLongs: each group of 4 little-endian bytes becomes one word, so 64
	 * bytes yield 16 words.
	 */
	private static void decodeBytes( long[] output, byte[] input, int len) {
		    int i = 0;
		    for (int j = 0; j < len; j += 4) {
		      output[i] =  unsignedByte(input[j]) |
		        (unsignedByte(input[j+1]) << 8) |
		        (unsignedByte(input[j+2]) << 16) |
		        (unsignedByte(input[j+3]) << 24);
		     i++;
		  }
	}
	
	private static long unsignedByte( byte b) {
	    // Without the mask a negative byte such as -1 would stay -1 and smear ones over the higher
	    // bytes when shifted and ORed.
	    if (b < 0) {
		    return (((long)b) & (long)0XFF);
	    }
	    else {
		    return b;
	    }
	}
	
	/**
	 * One MD5 compression of a 64-byte block: four rounds of 16 steps, with the results added into
	 * md5State.
	 */
	private static void md5Transform(byte[] block)  {
    long a = md5State[0];
    long b = md5State[1];
    long c = md5State[2];
    long d = md5State[3];
    long[] x = new long[16];
    decodeBytes( x, block, 64 );

    a = md5StepF(a, b, c, d, x[0], round1ShiftA, 3614090360L);
    d = md5StepF(d, a, b, c, x[1], round1ShiftB, 3905402710L);
    c = md5StepF(c, d, a, b, x[2], round1ShiftC, 606105819L);
    b = md5StepF(b, c, d, a, x[3], round1ShiftD, 3250441966L);
    a = md5StepF(a, b, c, d, x[4], round1ShiftA, 4118548399L);
    d = md5StepF(d, a, b, c, x[5], round1ShiftB, 1200080426L);
    c = md5StepF(c, d, a, b, x[6], round1ShiftC, 2821735955L);
    b = md5StepF(b, c, d, a, x[7], round1ShiftD, 4249261313L);
    a = md5StepF(a, b, c, d, x[8], round1ShiftA, 1770035416L);
    d = md5StepF(d, a, b, c, x[9], round1ShiftB, 2336552879L);
    c = md5StepF(c, d, a, b, x[10], round1ShiftC, 4294925233L);
    b = md5StepF(b, c, d, a, x[11],round1ShiftD, 2304563134L);
    a = md5StepF(a, b, c, d, x[12],round1ShiftA, 1804603682L);
    d = md5StepF(d, a, b, c, x[13],round1ShiftB, 4254626195L);
    c = md5StepF(c, d, a, b, x[14],round1ShiftC, 2792965006L);
    b = md5StepF(b, c, d, a, x[15],round1ShiftD, 1236535329L);

    a = md5StepG(a, b, c, d, x[1], round2ShiftA, 4129170786L);
    d = md5StepG(d, a, b, c, x[6], round2ShiftB, 3225465664L);
    c = md5StepG(c, d, a, b, x[11],round2ShiftC, 643717713L);
    b = md5StepG(b, c, d, a, x[0], round2ShiftD, 3921069994L);
    a = md5StepG(a, b, c, d, x[5], round2ShiftA, 3593408605L);
    d = md5StepG(d, a, b, c, x[10],round2ShiftB, 38016083L);
    c = md5StepG(c, d, a, b, x[15],round2ShiftC, 3634488961L);
    b = md5StepG(b, c, d, a, x[4], round2ShiftD, 3889429448L);
    a = md5StepG(a, b, c, d, x[9], round2ShiftA, 568446438L);
    d = md5StepG(d, a, b, c, x[14],round2ShiftB, 3275163606L);
    c = md5StepG(c, d, a, b, x[3], round2ShiftC, 4107603335L);
    b = md5StepG(b, c, d, a, x[8], round2ShiftD, 1163531501L);
    a = md5StepG(a, b, c, d, x[13],round2ShiftA, 2850285829L);
    d = md5StepG(d, a, b, c, x[2], round2ShiftB, 4243563512L);
    c = md5StepG(c, d, a, b, x[7], round2ShiftC, 1735328473L);
    b = md5StepG(b, c, d, a, x[12],round2ShiftD, 2368359562L);

    a = md5StepH(a, b, c, d, x[5], round3ShiftA, 4294588738L);
    d = md5StepH(d, a, b, c, x[8], round3ShiftB, 2272392833L);
    c = md5StepH(c, d, a, b, x[11],round3ShiftC, 1839030562L);
    b = md5StepH(b, c, d, a, x[14],round3ShiftD, 4259657740L);
    a = md5StepH(a, b, c, d, x[1], round3ShiftA, 2763975236L);
    d = md5StepH(d, a, b, c, x[4], round3ShiftB, 1272893353L);
    c = md5StepH(c, d, a, b, x[7], round3ShiftC, 4139469664L);
    b = md5StepH(b, c, d, a, x[10],round3ShiftD, 3200236656L);
    a = md5StepH(a, b, c, d, x[13],round3ShiftA, 681279174L);
    d = md5StepH(d, a, b, c, x[0], round3ShiftB, 3936430074L);
    c = md5StepH(c, d, a, b, x[3], round3ShiftC, 3572445317L);
    b = md5StepH(b, c, d, a, x[6], round3ShiftD, 76029189L);
    a = md5StepH(a, b, c, d, x[9], round3ShiftA, 3654602809L);
    d = md5StepH(d, a, b, c, x[12],round3ShiftB, 3873151461L);
    c = md5StepH(c, d, a, b, x[15],round3ShiftC, 530742520L);
    b = md5StepH(b, c, d, a, x[2], round3ShiftD, 3299628645L);

    a = md5StepI(a, b, c, d, x[0], round4ShiftA, 4096336452L);
    d = md5StepI(d, a, b, c, x[7], round4ShiftB, 1126891415L);
    c = md5StepI(c, d, a, b, x[14],round4ShiftC, 2878612391L);
    b = md5StepI(b, c, d, a, x[5], round4ShiftD, 4237533241L);
    a = md5StepI(a, b, c, d, x[12],round4ShiftA, 1700485571L);
    d = md5StepI(d, a, b, c, x[3], round4ShiftB, 2399980690L);
    c = md5StepI(c, d, a, b, x[10],round4ShiftC, 4293915773L);
    b = md5StepI(b, c, d, a, x[1], round4ShiftD, 2240044497L);
    a = md5StepI(a, b, c, d, x[8], round4ShiftA, 1873313359L);
    d = md5StepI(d, a, b, c, x[15],round4ShiftB, 4264355552L);
    c = md5StepI(c, d, a, b, x[6], round4ShiftC, 2734768916L);
    b = md5StepI(b, c, d, a, x[13],round4ShiftD, 1309151649L);
    a = md5StepI(a, b, c, d, x[4], round4ShiftA, 4149444226L);
    d = md5StepI(d, a, b, c, x[11],round4ShiftB, 3174756917L);
    c = md5StepI(c, d, a, b, x[2], round4ShiftC, 718787259L);
    b = md5StepI(b, c, d, a, x[9], round4ShiftD, 3951481745L);

    md5State[0] += a;
    md5State[1] += b;
    md5State[2] += c;
    md5State[3] += d;
  }
	/**
	 * The four MD5 auxiliary bit functions, used in rounds 1 to 4 in that order.
	 */
	private static long md5F( long x, long y, long z) {
		    return (x & y) | ((~x) & z);
	}
	
	private static long md5G( long x, long y, long z) {
		    return (x & z) | (y & (~z));
	}
	
	private static long md5H(long x, long y, long z) {
		    return x ^ y ^ z;
	}
	
	private static long md5I(long x, long y, long z) {
		    return y ^ (x | (~z));
	}
	
	private static long md5StepF( long stateA, long stateB, long stateC, long stateD, long inputData, long ShiftA, long intval) {
	    long result = stateA + md5F(stateB, stateC, stateD) + inputData + intval;
	    // The cast to int keeps the low 32 bits of the sum before the 32-bit rotate. stateB is
	    // then added in long arithmetic.
	    return ((((int)result) << (int)ShiftA) | (((int)result) >>> (32-(int)ShiftA))) + stateB;
	}
	
	private static long md5StepG( long stateA, long stateB, long stateC, long stateD, long inputData, long ShiftA, long intval) {
	    long result = (stateA + md5G(stateB, stateC, stateD)+ inputData + intval);
	    return ((((int)result) << (int)ShiftA) | (((int)result) >>> (32-(int)ShiftA))) + stateB;
	}
	
	private static long md5StepH( long stateA, long stateB, long stateC, long stateD, long inputData, long ShiftA, long intval) {
	    long result = (stateA + md5H(stateB, stateC, stateD)+ inputData + intval);
	    return ((((int)result) << (int)ShiftA) | (((int)result) >>> (32-(int)ShiftA))) + stateB;
	}
	
	private static long md5StepI( long stateA, long stateB, long stateC, long stateD, long inputData, long ShiftA, long intval) {
	    long result = (stateA + md5I(stateB, stateC, stateD) + inputData + intval);
	    return ((((int)result) << (int)ShiftA) | (((int)result) >>> (32-(int)ShiftA))) + stateB;
	}
}
