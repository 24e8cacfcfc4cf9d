/*
 * Static helpers shared across the app: string blank checks, a loading dialog, password
 * visibility, version data from the package manager, asset reading, a URL carrying encrypted user
 * and device parameters, mobile and per-uid traffic counters in KB, a TrafficBean file on external
 * storage, the in-app web view, and user-name encryption. Several helpers depend on
 * MyApplication.getInstance() or its static rootPath. saveTrafficData and loadTrafficData build
 * the same directory and file name, so a change to either side stops existing files from loading.
 */
package com.ixrivik.wobrowser.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.TrafficStats;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.proxyinfo.sdk.crypto.cipher.ProxyInfoCipher;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.TrafficBean;
import com.ixrivik.wobrowser.ui.WebViewActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.Random;

public class CommonUtils {

	/**
	 * 序列化保存信息的文件名
	 */
	public static String dataFileName = "cominfinitwobrowser";

	/**
	 * 判断字符串是否为空白：null或者无字符.<br>
	 * 备注：若字符串的长度等于0或者每一个字符都是空白，就判断字符串为空。
	 * 
	 * <pre>
	 * CommonUtils.isBlank(null)   = true;
	 * CommonUtils.isBlank("")     = true;
	 * CommonUtils.isBlank(" ")    = true;
	 * CommonUtils.isBlank("123")  = false;
	 * CommonUtils.isBlank("aas ") = false;
	 * </pre>
	 * 
	 * @param value
	 *            要检查的字符串
	 * @return boolean true：为空；false：为非空
	 */
	public static boolean isBlank(final String value) {
		int strLen;
		// The length is captured inside the condition, so the loop below reuses it without calling
		// length() again.
		if (value == null || (strLen = value.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(value.charAt(i))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 判断字符串是否非空.等于{@code !isBlank(String)}.
	 * 
	 * @param value
	 *            要检查的字符串
	 * 
	 * @return boolean true：非空；false：为空
	 * @see CommonUtils#isBlank(String)
	 *
	 */
	public static boolean isNotBlank(final String value) {

		return !isBlank(value);

	}

	/**
	 * 得到自定义的加载对话框
	 */
	public static Dialog createLoadingDialog(Context mContext) {

		Dialog dialog = new Dialog(mContext, R.style.MyDialog);
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading,
				null);
		dialog.setContentView(v);

		dialog.setCancelable(true);

		return dialog;

	}

	/**
	 * 显示或隐藏密码
	 */
	public static void togglePasswordVisibility(EditText ediView) {
		// Only the exact bare visible-password value counts as visible. That is the value the else
		// branch sets, so the two branches alternate. Any other type, including the initial
		// text-plus-password type, switches to visible.
		if (ediView.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
			ediView.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			ediView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		// Puts the caret after the last character once the input type has changed.
		ediView.setSelection(ediView.getText().length());
	}

	/**
	 * 获取版本信息
	 */
	public static String getAppVersionTag(Context context) {
		// The tag is cached in MyApplication.rootPath, and whitespace counts as unset. If the
		// lookup fails, rootPath keeps its old value, which may be null, and that value is
		// returned.
		if (isEmpty(MyApplication.rootPath)) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo packInfo = pm
						.getPackageInfo(context.getPackageName(), 0);
				MyApplication.rootPath = "android_v" + packInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return MyApplication.rootPath;
	}

	/**
	 * 判断字符串是否为null或去掉首尾空白后长度为0
	 * 
	 * @param value
	 *            待校验字符串
	 * @return true: 字符串为null或者内容为空字符串 <br>
	 *         false: 字符串有内容
	 */
	public static boolean isEmpty(String value) {

		// trim removes only characters at or below U+0020, while isBlank uses
		// Character.isWhitespace, so the two checks can disagree for other whitespace characters.
		return value == null || "".equals(value.trim());

	}
	
	
	/** 生成10000-99998的随机请求流水号*/
	public static String generateRequestSeq(){
		Random random = new Random();// 定义随机类  
		// 0..89998 plus 10000 gives 10000..99998, so the sequence is always five digits. A new
		// Random is made on each call.
		int result=random.nextInt(89999)+10000;// nextInt返回[0,89998]中的整数
		String reqSeq = String.valueOf(result);
		return reqSeq;
	}
	
	/**
	 * 获取应用版本号
	 * 
	 * @return appVersion
	 */
	public static int getVersionCode() {
		// Stays 0 when the package lookup fails.
		int version = 0;
		try {
			PackageManager pm = MyApplication.getInstance().getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(MyApplication
					.getInstance().getPackageName(), 0);

			version = packInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}
	
	/**
	 * 获取应用版本名称
	 * 
	 */
	public static String getVersionName() {
		String version = "";
		
		try {
			PackageManager pm = MyApplication.getInstance().getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(MyApplication
					.getInstance().getPackageName(), 0);
			
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	

	/**
	 ** 读assets中txt文件的内容
	 * 
	 * @param context
	 * @param fileScr
	 *            assets中的文件路径
	 */
	public static String readAssetFile(Context context, String fileScr) {
		{
			StringBuilder sb = new StringBuilder();
			BufferedReader bf = null;
			try {
				AssetManager am = context.getAssets();
				bf = new BufferedReader(new InputStreamReader(
						am.open(fileScr)));
				String line = null;
				while ((line = bf.readLine()) != null) {
					// readLine strips line endings and nothing is put back, so "a\nb" comes out as
					// "ab". After an IOException, whatever was read so far, possibly "", is
					// returned.
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bf != null) {
					try {
						bf.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
			return sb.toString();
		}
	}
	
	/**
	 * 通过url拼接参数
	 */
	public static String buildUrlWithParams(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		// A null login name becomes "", so both ciphers and URLEncoder always get a non-null
		// value.
		String msisdn = PreferenceStore.getLoginName();
        if (msisdn == null) {
            msisdn = "";
        }
		
		String userCode = CipherUtils.encrypt(msisdn, "YOUR_USER_CODE_KEY");
		String encryptUserId= "";
		String encryptMsisdn= "";
		String encryptIMEI="";
		String encryptIMSI="";
		//加密密钥
		String keyStr = "YOUR_PROXY_CIPHER_KEY";
		// If one encryption throws, the values set before it are kept, the rest stay "", and the
		// URL is still built.
		try {
			String userId = PreferenceStore.getLoginUserId();
			if(userId==null){
				userId = "";
			}
			encryptUserId = ProxyInfoCipher.encrypt(userId, keyStr); // 加密后的userId
			encryptMsisdn = ProxyInfoCipher.encrypt(msisdn, keyStr); // 加密后的用户号码
			encryptIMEI = ProxyInfoCipher.encrypt(DeviceUtils2.getImei(), keyStr); // 加密后的IMEI
			encryptIMSI = ProxyInfoCipher.encrypt(DeviceUtils2.getImsi(), keyStr); // 加密后的imsi
		} catch (Exception e) {
			e.printStackTrace();
		}
		String channel = ChannelUtil.getChannel(MyApplication.getInstance());
		// A '?' is appended directly, so the url is expected to carry no query string. The channel
		// is appended as-is, while every other value goes through URLEncoder.
		String tempUrl = url + "?preassemble=" + channel + "&userCode=" + URLEncoder.encode(userCode)+"&userid="
				+URLEncoder.encode(encryptUserId)+ "&m="+URLEncoder.encode(encryptMsisdn)+ "&imei="+URLEncoder.encode(encryptIMEI)
				+ "&imsi="+URLEncoder.encode(encryptIMSI);
		
		return tempUrl;
	}
	
	/**
	 * 获取移动网络总流量（KB）
	 */
	public static long getTotalMobileTrafficKb() {
		
		// Each half is truncated to whole KB before adding, so 1023 received bytes plus 1023 sent
		// bytes give 0.
		return getMobileRxKb() + getMobileTxKb();
	}
	
	/**
	 * 获取总的接收GPRS数据
	 */
	public static long getMobileRxKb() {
		// TrafficStats.UNSUPPORTED maps to 0. The byte counter is read twice: once for the test
		// and once for the division. 1500 bytes gives 1 KB.
		return TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getMobileRxBytes() / 1024);

	}

	/**
	 * 获取总的发送GPRS数据
	 */
	public static long getMobileTxKb() {
		return TrafficStats.getMobileTxBytes() == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getMobileTxBytes() / 1024);
	}

	/**
	 * 获取某个uid的上行流量
	 */
	public static long getUidTxKb(int uid) {
		// Same conversion as the mobile counters, for the given uid.
		return TrafficStats.getUidTxBytes(uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getUidTxBytes(uid) / 1024);
	}
	
	/**
	 * 获取某个uid的接收流量
	 */
	public static long getUidRxKb(int uid) {
		return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getUidRxBytes(uid) / 1024);
	}
	
	/**
	 * 获取某个uid的流量
	 */
	public static long getUidTotalKb(int uid) {
		return getUidRxKb(uid) + getUidTxKb(uid);
	}
	
	/**
	 * 序列化保存流量信息
	 */
	public static void saveTrafficData(TrafficBean trafficBean) {
		File dataFile;
		FileOutputStream fos = null;
		ObjectOutputStream os = null;
		try {
			// The result of mkdirs is ignored; a failure shows up when the file is created or
			// opened below.
			final File extDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wobrowser/libs");
			if (!extDir.exists()) { // 创建目录
				extDir.mkdirs();
			}
			dataFile = new File(extDir, dataFileName);
			if (!dataFile.exists()) { // 若文件不存在，则创建
				dataFile.createNewFile();
			}
			// FileOutputStream truncates the file, so the file only ever holds the last saved
			// bean.
			fos = new FileOutputStream(dataFile);
			os = new ObjectOutputStream(fos);
			os.writeObject(trafficBean);
		}
		catch (Exception e) {
			// Failures are logged and shown as a long toast on the application context; nothing is
			// thrown to the caller.
			Log.e("hh", e.toString());
			Toast.makeText(MyApplication.getInstance(),"存数据:: " +e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e2) {
				// ignore
			}
		}
	}

	/**
	 * 读取信息
	 */
	public static Object loadTrafficData(Context mContext) {
		File dataFile;
		FileInputStream fis = null;
		ObjectInputStream in = null;
		Object object = null;
		try {
			final File extDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/wobrowser/libs");
			
			if (!extDir.exists()) { // 创建目录
				extDir.mkdirs();
			}
			
			dataFile = new File(extDir, dataFileName);
			// A missing file gives null. Callers must null-check and cast the returned Object.
			if (!dataFile.exists()) { // 若文件不存在，则返回null
				return null;
			}
			fis = new FileInputStream(dataFile);
			in = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// resolveClass runs for every class descriptor in the stream. A name outside
					// isTrafficDataClass throws InvalidClassException, which the catch below turns
					// into a toast and a null result.
					if (!isTrafficDataClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "unexpected class");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException {
					// Proxy classes are refused in every case.
					throw new InvalidClassException("proxy", "unexpected class");
				}
			};
			object = in.readObject();
			
		}
		catch (Exception e) {
			Log.i("hh",e.toString());
			Toast.makeText(MyApplication.getInstance(),"读数据:: " +e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e2) {
				// ignore
			}
		}

		return object;
	}

	/** 流量信息文件中允许出现的类 */
	private static boolean isTrafficDataClass(String name) {
		// Accepts TrafficBean, its nested classes, java.lang and java.util names, and array
		// descriptors such as "[J" for long[]. If TrafficBean gains a field of any other type,
		// this list must grow or loading fails.
		return name.equals(TrafficBean.class.getName())
				|| name.startsWith(TrafficBean.class.getName() + "$")
				|| name.startsWith("java.lang.")
				|| name.startsWith("java.util.")
				|| name.startsWith("[");
	}
	
	/** 打开内嵌浏览器窗口 */
	public static void openWebView(Context context,String linkURL,String title){
		Intent intent = new Intent(context,WebViewActivity.class);
		// The URL and title travel as string extras under these two keys.
		intent.putExtra("extra_webview_url", linkURL);
		intent.putExtra("extra_webview_title",title);
		context.startActivity(intent);
	}
	
	
	/**  对用户名进行加密*/
	public static String encryptUserName(String userName){
		String srcData = "";
		// A null or empty name returns "" without calling the cipher.
		if (TextUtils.isEmpty(userName)) {
			return "";
		} else {
			srcData = userName;
			//16位的加密秘钥
			String keyStr = "1111111111111111";
			// Uses the 16-character key above.
			String data = CipherUtils.encrypt(srcData,keyStr);
			return data;
		}
	}
}
