/*
 * Carries one app's traffic record as four strings: name, received amount, uploaded amount and
 * UID. Values are set either through the four-argument constructor or through the setters after
 * the empty constructor.
 */
package com.ixrivik.tools.uploadtraffic.beans;

/**
 * APP流量统计信息
 * 
 */
public class AppTraffic {
	private String name; // 程序名称
	private String receive; // 接受流量
	private String upload; // 上传流量
	private String uid; // APP的UID值

	public AppTraffic() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReceive() {
		return receive;
	}

	public void setReceive(String receive) {
		this.receive = receive;
	}

	public String getUpload() {
		return upload;
	}

	public void setUpload(String upload) {
		this.upload = upload;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Arguments run name, receive, upload, uid; all are Strings, so swapping receive and upload
	 * still compiles and silently stores the values in the wrong fields.
	 */
	public AppTraffic(String name, String receive, String upload, String uid) {
		super();
		this.name = name;
		this.receive = receive;
		this.upload = upload;
		this.uid = uid;
	}
}
