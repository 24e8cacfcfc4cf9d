/*
 * A serializable record of one file transfer, sent or received: who sent and received it, the
 * app's name, package, version and size, where it is stored, whether it was sent successfully or
 * installed, and start and end times. The full constructor fills the descriptive fields;
 * sendedAppsize, bInstall, startTime, endTime and senderUserinfo keep their defaults until their
 * setters run. Several fields have two accessor pairs with different names that read and write the
 * same field, so a change through either pair is seen by both.
 */
package com.ixrivik.tools.fsend.model;

import com.talletia.modp.flashtransfer.model.Userinfo;

import java.io.Serializable;

/**
 * History of sending and receiving file
 */
public final class History implements Serializable {

    /**
     * Java serialization compares this value on read, so changing it makes previously serialized
     * History objects fail to deserialize.
     */
    private static final long serialVersionUID = -5407559079761336600L; // 序列化后类的编码
    /**
     * Sender is myself ?
     */
    private boolean bISend;

    /**
     * Who sends an app
     */
    private String sender;

    /**
     * Who receives the app
     */
    private String receiver;

    /**
     * The app size
     */
    private long appsize;

    /**
     * The artwork id
     */
    private int sendericonId;

    /**
     * The app size of sent
     */
    private long sendedAppsize;

    /**
     * The app's package name
     */
    private String appPackagename;

    /**
     * The app's label
     */
    private String appname;

    /**
     * Has installed it
     */
    private boolean bInstall;

    /**
     * The save path of the app
     */
    private String appReceivePath;

    /**
     * The app path
     */
    private String appPath;

    /**
     * ID
     */
    private String historyId;

    /**
     * Sender's IP
     */
    private String senderip;

    /**
     * Has sent OK?
     */
    private boolean bSendOK;

    /**
     * Time stamp
     */
    private String time;


    /**
     * app version name
     */
    private String appVersionName;


    /**
     * Both times stay 0 unless set, so 0 means the transfer time was never recorded.
     */
    private long startTime = 0;   //文件开始传输时的时间
    private long endTime = 0;   //文件传输结束时的时间


    /**
     * Not set by either constructor. Serializing a History while this field is non-null requires
     * Userinfo itself to be serializable.
     */
    private Userinfo senderUserinfo;

    /**
     * Leaves every field at its default (null, 0 or false), for callers that fill the record
     * through setters.
     */
    public History() {
    }

    /**
     * The time stamp is kept as a String exactly as passed. The versionName parameter is stored in
     * appVersionName.
     */
    public History(String sender, String receiver, int sendericonId, String appname, long appsize, String appPath, String appPackagename, String appReceivePath, String historyId, String senderip, boolean bISend, boolean bSendOK, String time, String versionName) {
        super();
        this.sender = sender;
        this.receiver = receiver;
        this.sendericonId = sendericonId;
        this.appname = appname;
        this.appsize = appsize;
        this.appPath = appPath;
        this.appPackagename = appPackagename;
        this.appReceivePath = appReceivePath;
        this.historyId = historyId;
        this.senderip = senderip;
        this.bISend = bISend;
        this.bSendOK = bSendOK;
        this.time = time;
        this.appVersionName = versionName;
    }

    public boolean isbISend() {
        return bISend;
    }

    public void setbISend(boolean bISend) {
        this.bISend = bISend;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public long getAppsize() {
        return appsize;
    }

    public void setAppsize(long size) {
        this.appsize = size;
    }

    public int getSendericonId() {
        return sendericonId;
    }

    public void setSendericonId(int sendericonId) {
        this.sendericonId = sendericonId;
    }

    public long getSendedAppsize() {
        return sendedAppsize;
    }

    public void setSendedAppsize(long sendedAppsize) {
        this.sendedAppsize = sendedAppsize;
    }

    public String getAppPackagename() {
        return appPackagename;
    }

    public void setAppPackagename(String appPackagename) {
        this.appPackagename = appPackagename;
    }

    /**
     * Despite the name, this reads appReceivePath, the same field as getAppReceivePath.
     */
    public String getAppSavePath() {
        return appReceivePath;
    }

    /**
     * Writes appReceivePath, so it and setAppReceivePath overwrite each other.
     */
    public void setAppSavePath(String appSavePath) {
        this.appReceivePath = appSavePath;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getHistoryId() {
        return historyId;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }


    public boolean isbSendOK() {
        return bSendOK;
    }

    public void setbSendOK(boolean bSendOK) {
        this.bSendOK = bSendOK;
    }


    public String getSenderip() {
        return senderip;
    }

    public void setSenderip(String senderip) {
        this.senderip = senderip;
    }


    public boolean isbInstall() {
        return bInstall;
    }

    public void setbInstall(boolean bInstall) {
        this.bInstall = bInstall;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Userinfo getSenderUserinfo() {
        return senderUserinfo;
    }

    public void setSenderUserinfo(Userinfo senderUserinfo) {
        this.senderUserinfo = senderUserinfo;
    }


    // The names that HistoryDao and the history adapters use for the same fields.
    public int getSenderIconId() { return sendericonId; }
    /**
     * Alias pair for sendericonId.
     */
    public void setSenderIconId(int id) { this.sendericonId = id; }
    /**
     * Alias pair for appname, the same value as getAppname and setAppname.
     */
    public String getAppName() { return appname; }
    public void setAppName(String appname) { this.appname = appname; }
    /**
     * Alias pair for appsize; setAppSize and setAppsize both overwrite it.
     */
    public long getAppSize() { return appsize; }
    public void setAppSize(long size) { this.appsize = size; }
    /**
     * Alias pair for appPackagename.
     */
    public String getAppPackageName() { return appPackagename; }
    public void setAppPackageName(String name) { this.appPackagename = name; }
    public String getAppReceivePath() { return appReceivePath; }
    public void setAppReceivePath(String path) { this.appReceivePath = path; }
    /**
     * Alias pair for bISend: true when this device is the sender.
     */
    public boolean isSend() { return bISend; }
    public void setSend(boolean send) { this.bISend = send; }
    /**
     * Alias pair for bSendOK.
     */
    public boolean isSendOk() { return bSendOK; }
    public void setSendOk(boolean ok) { this.bSendOK = ok; }
    /**
     * Read-only alias; bInstall is written only through setbInstall.
     */
    public boolean isInstalled() { return bInstall; }
    /**
     * Read-only alias for sendedAppsize; it is written only through setSendedAppsize.
     */
    public long getSendedAppSize() { return sendedAppsize; }
}
