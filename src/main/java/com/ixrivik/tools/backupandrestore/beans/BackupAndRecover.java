/*
 * A record of one app for backup and restore: its identity, version, icon, category, size, reserve
 * fields, a state code and the local APK path, plus a result code and description. Getters and
 * setters hold the values. writeExternal and readExternal turn them into a fixed sequence of
 * fields, so both methods must list the same fields in the same order with the same types. Null
 * strings are written as empty strings, so after a round trip no text field is null.
 */
package com.ixrivik.tools.backupandrestore.beans;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BackupAndRecover implements Externalizable{
	
	//返回结果
	int result;
	//返回结果描述
	String desc;
	int appNum;
	//应用名称
    String appName;
    //应用程序包名
    String packageName;
    //应用程序版本
    String versionName;
    /**
     * Unlike appNum and appState, the version code is kept as text and goes through
     * writeUTF/readUTF.
     */
    String versionCode;
    //图标的URL
    String iconURL;
    //应用类别
    String category;
    //应用大小
    long appSize;
    //产品索引
    String productIndex;
    //预留参数1
    String reserveData1;
    //预留参数2
    String reserveData2;
    
    /**
     * The full constructor leaves this at 0 until setAppState or readExternal sets it.
     */
    int appState;
    
    //apk本地路径
    String path;
    
    

	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * Externalizable needs a public no-argument constructor, because deserialization creates the
	 * object through it before calling readExternal.
	 */
	public BackupAndRecover() {
		super();
	}
	/**
	 * Sets everything except appState and path, which stay 0 and null.
	 */
	public BackupAndRecover(int result, String desc, int appNum, String appName,
			String packageName, String versionName, String versionCode,
			String iconURL, String category, long appSize,
			String productIndex, String reserveData1, String reserveData2) {
		super();
		this.result = result;
		this.desc = desc;
		this.appNum = appNum;
		this.appName = appName;
		this.packageName = packageName;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.iconURL = iconURL;
		this.category = category;
		this.appSize = appSize;
		this.productIndex = productIndex;
		this.reserveData1 = reserveData1;
		this.reserveData2 = reserveData2;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getAppNum() {
		return appNum;
	}
	public void setAppNum(int appNum) {
		this.appNum = appNum;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getIconURL() {
		return iconURL;
	}
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public long getAppSize() {
		return appSize;
	}
	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}
	public String getProductIndex() {
		return productIndex;
	}
	public void setProductIndex(String productIndex) {
		this.productIndex = productIndex;
	}
	public String getReserveData1() {
		return reserveData1;
	}
	public void setReserveData1(String reserveData1) {
		this.reserveData1 = reserveData1;
	}
	public String getReserveData2() {
		return reserveData2;
	}
	public void setReserveData2(String reserveData2) {
		this.reserveData2 = reserveData2;
	}
	
	

	public int getAppState() {
		return appState;
	}
	public void setAppState(int appState) {
		this.appState = appState;
	}
	/**
	 * Reads 15 values in exactly the order writeExternal wrote them. Any change in order or type
	 * on one side shifts every later field or ends in an exception.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
        result = in.readInt();
        desc = in.readUTF();
        appNum = in.readInt();
        appName = in.readUTF();
        packageName = in.readUTF();
        versionName = in.readUTF();
        versionCode = in.readUTF();
        iconURL = in.readUTF();
        category = in.readUTF();
        // appSize is an 8-byte long between category and productIndex, so it must stay readLong
        // here and writeLong below.
        appSize = in.readLong();
        productIndex = in.readUTF();
        reserveData1 = in.readUTF();
        reserveData2 = in.readUTF();
        appState = in.readInt();
        path = in.readUTF();
	}
	/**
	 * writeUTF throws on null, hence each string falls back to "". A string whose modified UTF-8
	 * form is longer than 65535 bytes makes writeUTF throw UTFDataFormatException.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(result);
        out.writeUTF(desc==null?"":desc);
        out.writeInt(appNum);
        out.writeUTF(appName==null?"":appName);
        out.writeUTF(packageName==null?"":packageName);
        out.writeUTF(versionName==null?"":versionName);
        out.writeUTF(versionCode==null?"":versionCode);
        out.writeUTF(iconURL==null?"":iconURL);
        out.writeUTF(category==null?"":category);
        out.writeLong(appSize);
        out.writeUTF(productIndex==null?"":productIndex);
        out.writeUTF(reserveData1==null?"":reserveData1);
        out.writeUTF(reserveData2==null?"":reserveData2);
        out.writeInt(appState);
        out.writeUTF(path==null?"":path);
	}
	
}
