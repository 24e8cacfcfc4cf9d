/*
 * Holds one traffic record (device identifiers, policy, account, time window, upload and receive
 * counts kept as strings in numbered slots, and type codes) and turns lists of such records into
 * XML request strings. Each serializer reads the request header from the instance it is called on
 * and takes the app entries from the list argument, so one object serves as header source while
 * others serve as rows. The traffic getters report an empty slot as "0", and the filtering loops
 * depend on that to drop entries with no traffic. toXml filters by the caller's UPLOADTYPE, toXml3
 * keeps only network-source rows, toXml4 lists apps without counts, and toXml2 sends receive
 * counts only.
 */
package com.ixrivik.tools.uploadtraffic.beans;

import com.ixrivik.tools.uploadtraffic.tools.TrafficUtilities;

import java.util.ArrayList;

/**
 * An instance is used both as the header carrier and as a row in the list passed to the toXml
 * methods; which role a field plays depends on the method that reads it.
 */
public class AppInfoX2 implements XmlBean2 {
	/**
	 * The XML builders fill the PREASSEMBLE tag from TrafficUtilities.preassemble, not from this
	 * field, so changing it here does not change the output.
	 */
	private String PREASSEMBLE = "testpreassemble";
	/**
	 * None of the serializers read this field: toXml and toXml3 write an empty APPChannel, and
	 * toXml4 writes the preassemble value there.
	 */
	private String APPChannel = "testappchannel";
    private String uid = "";

    private String APPNAME = "";


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private String packageName = "";

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    private String version = "";

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUSERAGENT() {
		return USERAGENT;
	}

	public void setUSERAGENT(String userAgent) {
		USERAGENT = userAgent;
	}

	public String getPOLICY() {
		return POLICY;
	}

	public void setPOLICY(String policy) {
		POLICY = policy;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public String getIMSI() {
		return IMSI;
	}

	public void setIMSI(String iMSI) {
		IMSI = iMSI;
	}

	public String getPREASSEMBLE() {
		return PREASSEMBLE;
	}

	public void setPREASSEMBLE(String value) {
		this.PREASSEMBLE = value;
	}

	public String getUSERACCOUNT() {
		return USERACCOUNT;
	}

	public void setUSERACCOUNT(String value) {
		this.USERACCOUNT = value;
	}

	public String getAPPID() {
		return APPID;
	}

	public void setAPPID(String value) {
		APPID = value;
	}

	public String getAPPNAME() {
		return APPNAME;
	}

	public void setAPPNAME(String value) {
		APPNAME = value;
	}

	/**
	 * Every UPLOADn and RECEIVEn getter maps "" to "0"; for example, a slot set to "" reads back
	 * "0" and a slot set to "120" reads back "120". A slot set to null makes equals throw a
	 * NullPointerException.
	 */
	public String getUPLOAD0() {
		if (this.UPLOAD0.equals(""))
			return "0";
		return UPLOAD0;
	}

	public String getUPLOAD1() {
		if (this.UPLOAD1.equals(""))
			return "0";
		return UPLOAD1;
	}
	
	public String getUPLOAD2() {
		if (this.UPLOAD2.equals(""))
			return "0";
		return UPLOAD2;
	}

	public String getUPLOAD5() {
		if (this.UPLOAD5.equals(""))
			return "0";
		return UPLOAD5;
	}
	public String getUPLOAD6() {
		if (this.UPLOAD6.equals(""))
			return "0";
		return UPLOAD6;
	}
	public String getUPLOAD4() {
		if (this.UPLOAD4.equals(""))
			return "0";
		return UPLOAD4;
	}

	/**
	 * Setters store the value unchanged, so an empty string reads back as "0" only through the
	 * getters.
	 */
	public void setUPLOAD0(String value) {
		this.UPLOAD0 = value;
	}

	public void setUPLOAD1(String value) {
		this.UPLOAD1 = value;
	}

	public void setUPLOAD2(String value) {
		this.UPLOAD2 = value;
	}

	public void setUPLOAD5(String value) {
		this.UPLOAD5 = value;
	}

	public void setUPLOAD6(String value) {
		this.UPLOAD6 = value;
	}
	public void setUPLOAD4(String value) {
		this.UPLOAD4 = value;
	}


	/**
	 * Returned raw, with no "0" default. Only "1", "2", "4", "5" and "6" select a slot in the
	 * serializers; any other value, including "", matches no branch.
	 */
	public String getUPLOADTYPE() {
		return UPLOADTYPE;
	}

	public void setUPLOADTYPE(String value) {
		this.UPLOADTYPE = value;
	}

	public String getRECEIVE0() {
		if (this.RECEIVE0.equals(""))
			return "0";
		return RECEIVE0;
	}

	public void setRECEIVE0(String value) {
		this.RECEIVE0 = value;
	}

	public String getRECEIVE1() {
		if (this.RECEIVE1.equals(""))
			return "0";
		return RECEIVE1;
	}

	public void setRECEIVE1(String value) {
		this.RECEIVE1 = value;
	}
	
	public String getRECEIVE2() {
		if (this.RECEIVE2.equals(""))
			return "0";
		return RECEIVE2;
	}

	public void setRECEIVE2(String value) {
		this.RECEIVE2 = value;
	}

	public String getRECEIVE5() {
		if (this.RECEIVE5.equals(""))
			return "0";
		return RECEIVE5;
	}
	public String getRECEIVE6() {
		if (this.RECEIVE6.equals(""))
			return "0";
		return RECEIVE6;
	}
	public String getRECEIVE4() {
		if (this.RECEIVE4.equals(""))
			return "0";
		return RECEIVE4;
	}

	public void setRECEIVE5(String value) {
		this.RECEIVE5 = value;
	}
	public void setRECEIVE6(String value) {
		this.RECEIVE6 = value;
	}
	public void setRECEIVE4(String value) {
		this.RECEIVE4 = value;
	}
	
	public String getAPPChannel() {
		return APPChannel;
	}

	public void setAPPChannel(String value) {
		this.APPChannel = value;
	}
	
	public String getRECEIVETYPE() {
		return RECEIVETYPE;
	}

	public void setRECEIVETYPE(String value) {
		RECEIVETYPE=value;
	}

	public String getSTARTTIME() {
		return STARTTIME;
	}

	public void setSTARTTIME(String value) {
		STARTTIME=value;
	}

	public String getENDTIME() {
		return ENDTIME;
	}

	public void setENDTIME(String value) {
		ENDTIME=value;
	}


	/**
	 * These fields sit below the accessors, but Java runs field initializers before any
	 * constructor body, so every field starts as "".
	 */
	private String USERAGENT = "";

	private String POLICY = "";
	private String IMEI = "";
	private String IMSI = "";

	
	private String USERACCOUNT = "";

	private String APPID = "";

	/**
	 * Counts are stored as strings and written into the XML exactly as given; no numeric parsing
	 * or range check takes place.
	 */
	private String UPLOAD0 = "";
	private String UPLOAD1 = "";
	private String UPLOAD2 = "";
	private String UPLOAD5 = "";
	private String UPLOAD6 = "";
	private String UPLOAD4 = "";
	private String UPLOADTYPE="";
	
	private String RECEIVE0 = "";
	private String RECEIVE1 = "";
	private String RECEIVE2 = "";
	private String RECEIVE5 = "";
	private String RECEIVE6 = "";
	private String RECEIVE4 = "";

	private String RECEIVETYPE = "";
	
	private String STARTTIME = "";
	private String ENDTIME = "";

	
    /**
     * 生成上传各应用流量的xml请求
     * @param mAppInfoXs 上传数据
     * @param type 为1时附带USERAGENT
     * @return xml格式的字符串；没有可上传的应用时返回null
     */
    @Override
    public String toXml(ArrayList<AppInfoX2> mAppInfoXs, int type) {
        // Any exception thrown while reading the static value is caught, and the tag then falls
        // back to "".
        String tmp = "";
        try {
            tmp = TrafficUtilities.preassemble;
        } catch (Exception e) {

        }


        // Header values come from this instance; none are taken from the list entries.
        String ret = "";

        ret += "<Request>";
        ret += "<GetMessageReq>";

        ret += "<IMEI>";
        ret += this.IMEI;
        ret += "</IMEI>";

        ret += "<IMSI>";
        ret += this.IMSI;
        ret += "</IMSI>";

        ret += "<POLICY>";
        ret += this.POLICY;
        ret += "</POLICY>";

        // Only type 1 adds USERAGENT; every other value leaves the tag out.
        if (type == 1) {
            ret += "<USERAGENT>";
            ret += this.USERAGENT;
            ret += "</USERAGENT>";
        }


        ret += "<PREASSEMBLE>";
        ret += tmp;
        ret += "</PREASSEMBLE>";

        ret += "<USERACCOUNT>";
        ret += this.USERACCOUNT;
        ret += "</USERACCOUNT>";

        ret += "<STARTTIME>";
        ret += this.STARTTIME;
        ret += "</STARTTIME>";

        ret += "<ENDTIME>";
        ret += this.ENDTIME;
        ret += "</ENDTIME>";
        // Counts the app elements actually written; the method returns null when it stays 0.
        int mark_cnt = 0;
        for (int i = 0; i < mAppInfoXs.size(); i++) {
            String appPName = mAppInfoXs.get(i).getPackageName();
            // skip network-source entries and apps without traffic for this upload type
            if(appPName.equals("WIFI")||appPName.equals("CU")||appPName.equals("CM")||appPName.equals("CT")||appPName.equals("Other")){
                continue;
            }
            // The slot is chosen by this instance's UPLOADTYPE, not by the entry's. For example,
            // with type "2", an entry whose UPLOAD2 is "" and RECEIVE2 is "0" reads "0" and "0"
            // and is skipped. With a type outside the five codes nothing is filtered, and each
            // entry gets empty UPLOAD and RECEIVE tags.
            if (this.getUPLOADTYPE().equals("1")){
                if(mAppInfoXs.get(i).getUPLOAD1().equals("0")&&
                        mAppInfoXs.get(i).getRECEIVE1().equals("0")){
                    continue;
                }
            } else if (this.getUPLOADTYPE().equals("2")) {
                if(mAppInfoXs.get(i).getUPLOAD2().equals("0")&&
                        mAppInfoXs.get(i).getRECEIVE2().equals("0")){
                    continue;
                }
            }else if (this.getUPLOADTYPE().equals("5")) {
                if(mAppInfoXs.get(i).getUPLOAD5().equals("0")&&
                        mAppInfoXs.get(i).getRECEIVE5().equals("0")){
                    continue;
                }
            }else if (this.getUPLOADTYPE().equals("6")) {
                if(mAppInfoXs.get(i).getUPLOAD6().equals("0")&&
                        mAppInfoXs.get(i).getRECEIVE6().equals("0")){
                    continue;
                }
            }else if (this.getUPLOADTYPE().equals("4")) {
                if(mAppInfoXs.get(i).getUPLOAD4().equals("0")&&
                        mAppInfoXs.get(i).getRECEIVE4().equals("0")){
                    continue;
                }
            }
            mark_cnt++;
            ret += "<app>";
            ret += "<APPID>";
            // APPID is always written empty, whatever the entry's APPID field holds.
            ret += "";
            ret += "</APPID>";
            ret += "<APPNAME>";
            // Only APPNAME goes through escapeXmlText; packageName and versionName are appended as
            // stored.
            ret += UploadTrafficInfo.escapeXmlText(mAppInfoXs.get(i).getAPPNAME());
            ret += "</APPNAME>";
            ret += "<UPLOAD>";
            // The same type chosen for filtering picks the UPLOAD slot here and the RECEIVE slot
            // below, so the filter and the output use the same counts.
            if (this.getUPLOADTYPE().equals("1"))
                ret += mAppInfoXs.get(i).getUPLOAD1();
            else if (this.getUPLOADTYPE().equals("2"))
                ret += mAppInfoXs.get(i).getUPLOAD2();
            else if (this.getUPLOADTYPE().equals("5"))
                ret += mAppInfoXs.get(i).getUPLOAD5();
            else if (this.getUPLOADTYPE().equals("6"))
                ret += mAppInfoXs.get(i).getUPLOAD6();
            else if (this.getUPLOADTYPE().equals("4"))
                ret += mAppInfoXs.get(i).getUPLOAD4();
            
            ret += "</UPLOAD>";

            ret += "<UPLOADTYPE>";
            ret += this.getUPLOADTYPE();
            ret += "</UPLOADTYPE>";
            
            ret += "<RECEIVE>";
            if (this.getUPLOADTYPE().equals("1"))
                ret += mAppInfoXs.get(i).getRECEIVE1();
            else if (this.getUPLOADTYPE().equals("2"))
                ret += mAppInfoXs.get(i).getRECEIVE2();
            else if (this.getUPLOADTYPE().equals("5"))
                ret += mAppInfoXs.get(i).getRECEIVE5();
            else if (this.getUPLOADTYPE().equals("6"))
                ret += mAppInfoXs.get(i).getRECEIVE6();
            else if (this.getUPLOADTYPE().equals("4"))
                ret += mAppInfoXs.get(i).getRECEIVE4();
            ret += "</RECEIVE>";

            // RECEIVETYPE also comes from this instance, so every app element carries the same
            // value.
            ret += "<RECEIVETYPE>";
            ret += this.getRECEIVETYPE();
            ret += "</RECEIVETYPE>";
            
            ret += "<APPChannel>";
            ret += "";
            ret += "</APPChannel>";

            ret += "<packageName>";
            ret += mAppInfoXs.get(i).getPackageName();
            ret += "</packageName>";

            ret += "<versionName>";
            ret += mAppInfoXs.get(i).getVersion();
            ret += "</versionName>";

            ret += "</app>";
        }
        ret += "</GetMessageReq>";
        ret += "</Request>";


        // If every entry was skipped, the header-only document is dropped and null is returned, so
        // callers must check for null before sending.
        String retXML = ret;
        ret = null;
        if (mark_cnt == 0) {
            retXML = null;
        }
        return retXML;
    }


    /**
     * 生成上传各网络来源（WIFI、CU、CT、CM）流量的xml请求
     * @param mAppInfoXs 上传数据
     * @param type 为1时附带USERAGENT
     * @return xml格式的字符串
     */
    @Override
    public String toXml3(ArrayList<AppInfoX2> mAppInfoXs, int type) {
        // Builds the same header as toXml, with USERAGENT again depending on type being 1.
        String tmp = "";
        try {
            tmp = TrafficUtilities.preassemble;
        } catch (Exception e) {

        }


        String ret = "";

        ret += "<Request>";
        ret += "<GetMessageReq>";

        ret += "<IMEI>";
        ret += this.IMEI;
        ret += "</IMEI>";

        ret += "<IMSI>";
        ret += this.IMSI;
        ret += "</IMSI>";

        ret += "<POLICY>";
        ret += this.POLICY;
        ret += "</POLICY>";

        if (type == 1) {
            ret += "<USERAGENT>";
            ret += this.USERAGENT;
            ret += "</USERAGENT>";
        }


        ret += "<PREASSEMBLE>";
        ret += tmp;
        ret += "</PREASSEMBLE>";

        ret += "<USERACCOUNT>";
        ret += this.USERACCOUNT;
        ret += "</USERACCOUNT>";

        ret += "<STARTTIME>";
        ret += this.STARTTIME;
        ret += "</STARTTIME>";

        ret += "<ENDTIME>";
        ret += this.ENDTIME;
        ret += "</ENDTIME>";
        // No counter here: even if no entry matches, the header-only document is still returned.
        for (int i = 0; i < mAppInfoXs.size(); i++) {
            String appPName = mAppInfoXs.get(i).getPackageName();
            // only network-source entries are included
            if(appPName.equals("WIFI")||appPName.equals("CU")||appPName.equals("CT")||appPName.equals("CM")){
                if(appPName.equals("Other")){
                    continue;
                }
            }else
                continue;
            ret += "<app>";
            ret += "<APPID>";
            ret += "";
            ret += "</APPID>";
            ret += "<APPNAME>";
            ret += UploadTrafficInfo.escapeXmlText(mAppInfoXs.get(i).getAPPNAME());
            ret += "</APPNAME>";
            ret += "<UPLOAD>";
            // Unlike toXml, each entry's own UPLOADTYPE picks its slot, and there is no
            // zero-traffic filter, so a source with "0" and "0" is still sent.
            if (mAppInfoXs.get(i).getUPLOADTYPE().equals("1"))
                ret += mAppInfoXs.get(i).getUPLOAD1();
            else if (mAppInfoXs.get(i).getUPLOADTYPE().equals("2"))
                ret += mAppInfoXs.get(i).getUPLOAD2();
            else if (mAppInfoXs.get(i).getUPLOADTYPE().equals("5"))
                ret += mAppInfoXs.get(i).getUPLOAD5();
            else if (mAppInfoXs.get(i).getUPLOADTYPE().equals("6"))
                ret += mAppInfoXs.get(i).getUPLOAD6();
            else if (mAppInfoXs.get(i).getUPLOADTYPE().equals("4"))
                ret += mAppInfoXs.get(i).getUPLOAD4();
            
            ret += "</UPLOAD>";

            ret += "<UPLOADTYPE>";
            // UPLOADTYPE and RECEIVETYPE are taken from the entry, so different sources in one
            // request can carry different types.
            ret += mAppInfoXs.get(i).getUPLOADTYPE();
            ret += "</UPLOADTYPE>";
            
            ret += "<RECEIVE>";
            if (mAppInfoXs.get(i).getUPLOADTYPE().equals("1"))
                ret += mAppInfoXs.get(i).getRECEIVE1();
            else if (mAppInfoXs.get(i).getUPLOADTYPE().equals("2"))
                ret += mAppInfoXs.get(i).getRECEIVE2();
            else if (mAppInfoXs.get(i).getUPLOADTYPE().equals("5"))
                ret += mAppInfoXs.get(i).getRECEIVE5();
            else if (mAppInfoXs.get(i).getUPLOADTYPE().equals("6"))
                ret += mAppInfoXs.get(i).getRECEIVE6();
            else if (mAppInfoXs.get(i).getUPLOADTYPE().equals("4"))
                ret += mAppInfoXs.get(i).getRECEIVE4();
            ret += "</RECEIVE>";

            ret += "<RECEIVETYPE>";
            ret += mAppInfoXs.get(i).getRECEIVETYPE();
            ret += "</RECEIVETYPE>";
            
            ret += "<APPChannel>";
            ret += "";
            ret += "</APPChannel>";

            ret += "<packageName>";
            // The source name held in the entry's packageName is not sent; this tag is always
            // empty, and the source is identified only by APPNAME.
            ret += "";
            ret += "</packageName>";

            ret += "<versionName>";
            ret += mAppInfoXs.get(i).getVersion();
            ret += "</versionName>";

            ret += "</app>";
        }
        ret += "</GetMessageReq>";
        ret += "</Request>";


        // Never null; with an empty list the result holds just the header.
        return ret;
    }


    /**
     * 生成上传应用列表的xml请求
     * @param mAppInfoXs 上传数据
     * @return xml格式的字符串
     */
    @Override
    public String toXml4(ArrayList<AppInfoX2> mAppInfoXs) {
        // The preassemble value fills both the PREASSEMBLE header tag and each entry's APPChannel
        // tag below.
        String tmp = "";
        try {
            tmp = TrafficUtilities.preassemble;
        } catch (Exception e) {

        }


        String ret = "";

        ret += "<Request>";
        ret += "<GetMessageReq>";

        // The header carries IMEI, IMSI, PREASSEMBLE and USERACCOUNT only, with no POLICY,
        // USERAGENT or time window.
        ret += "<IMEI>";
        ret += this.IMEI;
        ret += "</IMEI>";

        ret += "<IMSI>";
        ret += this.IMSI;
        ret += "</IMSI>";


        ret += "<PREASSEMBLE>";
        ret += tmp;
        ret += "</PREASSEMBLE>";

        ret += "<USERACCOUNT>";
        ret += this.USERACCOUNT;
        ret += "</USERACCOUNT>";

        // Every entry is written, including network-source names and entries with no traffic,
        // because this loop has no filter.
        for (int i = 0; i < mAppInfoXs.size(); i++) {
            ret += "<app>";
            ret += "<APPNAME>";
            ret += UploadTrafficInfo.escapeXmlText(mAppInfoXs.get(i).getAPPNAME());
            ret += "</APPNAME>";


            ret += "<packageName>";
            ret += mAppInfoXs.get(i).getPackageName();
            ret += "</packageName>";

            ret += "<versionName>";
            ret += mAppInfoXs.get(i).getVersion();
            ret += "</versionName>";

            ret += "<APPChannel>";
            ret += tmp;
            ret += "</APPChannel>";
            // UPLOAD and RECEIVE are written as empty elements so the app structure keeps these
            // tags without values.
            ret += "<UPLOAD>";
            ret += "</UPLOAD>";

            ret += "<RECEIVE>";
            ret += "</RECEIVE>";

            ret += "</app>";
        }
        ret += "</GetMessageReq>";
        ret += "</Request>";


        return ret;
    }

	/**
	 * Builds a compact request whose header holds only IMEI, POLICY, USERACCOUNT and STARTTIME;
	 * there is no type parameter, so USERAGENT is never added.
	 */
	@Override
	public String toXml2(ArrayList<AppInfoX2> mAppInfoXs) {
		String ret = "";

		ret += "<Request>";
		ret += "<GetMessageReq>";
		
		ret += "<IMEI>";
		ret += this.IMEI;
		ret += "</IMEI>";

		ret += "<POLICY>";
		ret += this.POLICY;
		ret += "</POLICY>";
		
		ret += "<USERACCOUNT>";
		ret += this.USERACCOUNT;
		ret += "</USERACCOUNT>";
		
		ret += "<STARTTIME>";
		ret += this.STARTTIME;
		ret += "</STARTTIME>";
        // Counts the app elements written; it decides whether null is returned at the end.
        int mark_cnt = 0;
		for (int i = 0; i < mAppInfoXs.size(); i++) {
            String appPName = mAppInfoXs.get(i).getPackageName();
            // skip network-source entries and apps without traffic for their upload type
            if(appPName.equals("WIFI")||appPName.equals("CU")||appPName.equals("CM")||appPName.equals("CT")||appPName.equals("Other")){
                continue;
            }
			// Filters by each entry's own UPLOADTYPE, as toXml3 does, but with the zero-traffic
			// skip of toXml. For example, an entry of type "5" with UPLOAD5 "0" and RECEIVE5 "" is
			// skipped.
			if (mAppInfoXs.get(i).getUPLOADTYPE().equals("1")){
                if(mAppInfoXs.get(i).getUPLOAD1().equals("0")&&
                        mAppInfoXs.get(i).getRECEIVE1().equals("0")){
                    continue;
                }
            } else if (mAppInfoXs.get(i).getUPLOADTYPE().equals("2")) {
                if(mAppInfoXs.get(i).getUPLOAD2().equals("0")&&
                        mAppInfoXs.get(i).getRECEIVE2().equals("0")){
                    continue;
                }
            } else if (mAppInfoXs.get(i).getUPLOADTYPE().equals("5")) {
                if(mAppInfoXs.get(i).getUPLOAD5().equals("0")&&
                        mAppInfoXs.get(i).getRECEIVE5().equals("0")){
                    continue;
                }
            } else if (mAppInfoXs.get(i).getUPLOADTYPE().equals("6")) {
                if(mAppInfoXs.get(i).getUPLOAD6().equals("0")&&
                        mAppInfoXs.get(i).getRECEIVE6().equals("0")){
                    continue;
                }
            }else if (mAppInfoXs.get(i).getUPLOADTYPE().equals("4")) {
                if(mAppInfoXs.get(i).getUPLOAD4().equals("0")&&
                        mAppInfoXs.get(i).getRECEIVE4().equals("0")){
                    continue;
                }
            }
            mark_cnt++;

			ret += "<app>";
			
			ret += "<APPNAME>";
			ret += UploadTrafficInfo.escapeXmlText(mAppInfoXs.get(i).getAPPNAME());
			ret += "</APPNAME>";


			// Only the receive count is sent; there is no UPLOAD tag, and an entry whose type
			// matches none of the five codes gets an empty RECEIVE.
			ret += "<RECEIVE>";
			if (mAppInfoXs.get(i).getUPLOADTYPE().equals("1"))
	            ret += mAppInfoXs.get(i).getRECEIVE1();
	        else if (mAppInfoXs.get(i).getUPLOADTYPE().equals("2"))
	            ret += mAppInfoXs.get(i).getRECEIVE2();
			else if (mAppInfoXs.get(i).getUPLOADTYPE().equals("5"))
	            ret += mAppInfoXs.get(i).getRECEIVE5();
			else if (mAppInfoXs.get(i).getUPLOADTYPE().equals("6"))
	            ret += mAppInfoXs.get(i).getRECEIVE6();
			else if (mAppInfoXs.get(i).getUPLOADTYPE().equals("4"))
	            ret += mAppInfoXs.get(i).getRECEIVE4();
			ret += "</RECEIVE>";


			ret += "</app>";
		}
		ret += "</GetMessageReq>";
		ret += "</Request>";
		
		// Returns null when no app element was written, the same contract as toXml.
		String Xml = ret;
		ret = null;
		if (mark_cnt == 0) {
			Xml = null;
		}
		return Xml;
	}
}
