/*
 * Shared constants for the fast-transfer feature: timeouts, the local server port and URL paths,
 * Intent and preference keys, the download directory and file extension, app transfer state codes
 * and a user prompt. USERINFO_URL, APPINFO_URL and DOWNLOAD_URL are all built on WEB_CONTEXT, so
 * changing it moves all three paths together. Both timeouts are 30 * 1000 = 30000 ms, that is 30
 * seconds. The three APP_STATE values 0x0101, 0x0102 and 0x0103 are distinct codes for sending,
 * sent and installed.
 */
package com.ixrivik.tools.fsend;

/**
 * 本地变量
 */
public class Constants {

	/** 断点续传链接属性 */
	public static final int CONNECT_TIMEOUT = 30 * 1000;

	/** 断点续传链接属性 */
	public static final int READ_TIMEOUT = 30 * 1000;

	/** jetty server 端口 */
	public static final int JETTY_PORT = 8479;

	/** jetty server 访问路径 */
	public static final String WEB_CONTEXT = "/wostore";

	/** jetty server上获取用户信息路径 */
	public static final String USERINFO_URL = WEB_CONTEXT + "/userinfo";

	/** Intent里面用户信息的key */
	public static final String KEY_USERINFO = "userinfo";

	/** Intent里面是否连接的key */
	public static final String KEY_IS_CONNECTED = "isconnect";
	
	/** 历史记录的key */
	public static final String KEY_HISTORYLIST = "historylist";

	/** jetty server上获取应用信息路径 */
	public static final String APPINFO_URL = WEB_CONTEXT + "/appinfo";

	/** jetty server上下载应用路径 */
	public static final String DOWNLOAD_URL = WEB_CONTEXT + "/download";

	/** 文件管理器界面更新Fsend接收文件记录的广播intent */
	public static final String UPLOAD_FSEND_RECIEVER = "com.talletia.modp.flashtransfer.receiver.action.UPLOAD_FSEND_LOG";

	/** 客户端日志记录的tag */
	public static final String LOG_TAG_FSEND = "FSEND";

	/** 接收应用下载存放路径 */
	public static final String DOWNLOAD_DIR = "/wostore/transferApp";

	/** 文件类型 */
	public static final String FILE_EXTENSION_NAME = ".apk";
	
	/** app的传输状态 正在传输 */
	public static final int APP_STATE_SENDING = 0x0101;
	
	/** app的传输状态 已发送，等待安装 */
	public static final int APP_STATE_SENDED = 0x0102;
	
	/** app的传输状态 已安装 */
	public static final int APP_STATE_INSTALLED = 0x0103;
	
	/**
	 * Prompt shown to the user saying the feature needs an external SD card to be inserted.
	 */
	public static final String TIP_NEED_SDCARD = "该功能需要外置SD卡，请自行插卡！";

	
	/** 设置创建wifi热点次数 */
	public static final String CREAT_WIFIAP_TIMES = "creatWifiAPTimes";
	
	/** 设置增加次数 */
	public static final String ADD_WIFI_TIMES = "addWifiTimes";
}
