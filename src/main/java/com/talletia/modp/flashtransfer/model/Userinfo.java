package com.talletia.modp.flashtransfer.model;

import java.io.Serializable;

/** One phone of a flash-send session, as the two sides tell each other. */
public class Userinfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String imei;
	private String ip;
	private String ua;
	private int imageid;
	private String imsi;
	private String mac;
	private String clientType;

	public Userinfo() {
	}

	public Userinfo(String name, String imei, String ip, int imageid) {
		this.name = name;
		this.imei = imei;
		this.ip = ip;
		this.imageid = imageid;
	}

	public Userinfo(String name, String imei, String ip, String ua, int imageid, String imsi, String mac,
			String clientType) {
		this(name, imei, ip, imageid);
		this.ua = ua;
		this.imsi = imsi;
		this.mac = mac;
		this.clientType = clientType;
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getImei() { return imei; }
	public void setImei(String imei) { this.imei = imei; }
	public String getIp() { return ip; }
	public void setIp(String ip) { this.ip = ip; }
	public String getUa() { return ua; }
	public void setUa(String ua) { this.ua = ua; }
	public int getImageid() { return imageid; }
	public void setImageid(int imageid) { this.imageid = imageid; }
	public String getImsi() { return imsi; }
	public void setImsi(String imsi) { this.imsi = imsi; }
	public String getMac() { return mac; }
	public void setMac(String mac) { this.mac = mac; }
	public String getClientType() { return clientType; }
	public void setClientType(String clientType) { this.clientType = clientType; }
}
