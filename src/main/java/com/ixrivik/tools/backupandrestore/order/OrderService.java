/*
 * Builds app-store order and download requests and turns their replies into OrderResult values or
 * TableResponse tables. requestDownloadUrl goes through the framework's QueryProcess and parses a
 * JSON reply. queryOrderResult, placeOrder and queryDownloadData instead build a URL and hand it
 * to fetchData, which starts httpGet with a redirect count of zero and no cookie. httpGet sends a
 * GET either directly or through the application's proxy, adds identity headers taken from shared
 * preferences and device info, follows 302 replies by calling itself, and decodes a 200 body with
 * ResponseDecoder. Failures come back as a null table or as an OrderResult whose result is -1.
 */
package com.ixrivik.tools.backupandrestore.order;

import android.content.SharedPreferences;

import com.ixrivik.framework.FrameworkUtils;
import com.ixrivik.framework.query.QueryProcess;
import com.ixrivik.framework.query.http.AbstractHttpRequest;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.framework.query.http.DefaultHttpRequest;
import com.ixrivik.framework.query.http.DefaultHttpResponse;
import com.ixrivik.tools.backupandrestore.Constants;
import com.ixrivik.tools.backupandrestore.beans.data.ResponseDecoder;
import com.ixrivik.tools.backupandrestore.beans.data.TableData;
import com.ixrivik.tools.backupandrestore.beans.data.TableParser;
import com.ixrivik.tools.backupandrestore.beans.data.TableResponse;
import com.ixrivik.tools.backupandrestore.beans.data.TableRow;
import com.ixrivik.tools.log.Logger;
import com.ixrivik.tools.sysinfo.ChannelInfo;
import com.ixrivik.tools.sysinfo.SysInfo;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.bean.ActivationResponse;
import com.ixrivik.wobrowser.bean.AppDownloadUrlRequest;
import com.ixrivik.wobrowser.ui.WostoreConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Vector;

public class OrderService {

    // HTTP status definitions.
    public static final int HTTP_OK = 200;
    public static final int HTTP_BAD_REQUEST = 400;
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final int HTTP_FORBIDDEN = 403;
    public static final int HTTP_REQUEST_ENTITY_TOO_LARGE = 413;
    public static final int HTTP_STATUS_420= 420;
    public static final int HTTP_MISDIRECTED_REQUEST = 421;
    public static final int HTTP_UNPROCESSABLE_ENTITY = 422;
    public static final int HTTP_LOCKED = 423;
    public static final int HTTP_FAILED_DEPENDENCY = 424;
    public static final int HTTP_INTERNAL_ERROR = 500;
    public static final int HTTP_UNAVAILABLE = 503;
    
    public static final int HTTP_STATUS_999 = 999;
    public static boolean loggedIn = false;
    /**
     * Static, so shared by every OrderService instance; httpGet sends it as the sessionid header,
     * or an empty header while it is null.
     */
    public static String sessionId = null;
    
    
	/**
	 * 请求应用下载地址
	 * @param productid
	 * @return
	 */
	public OrderResult requestDownloadUrl(String productid){
		AbstractHttpRequest httpRequest = null;
		AbstractHttpResponse httpResponse = null;
		AppDownloadUrlRequest request = new AppDownloadUrlRequest();
		// User type is 0 when the application reports it is activated and 1 otherwise;
		// queryDownloadData derives its value the same way.
		request.setUsertype(MyApplication.getInstance().isActivated()?0:1);
		request.setProductIndex(productid);
		request.setOrderType("4");
		request.setUpdate(0);
		// Channel 48 is sent here, whereas queryDownloadData sends 28 for the same
		// serviceid=download query.
		request.setChannel(48);
		
		// Left null, so string concatenation writes the literal text referer=null into the URL.
		String referer = null;
		
		String requestUrl = null;
		StringBuffer orderReq = new StringBuffer();
		// The host comes from WostoreConstants here, while the other request builders in this
		// class use a fixed host and port.
		orderReq.append(WostoreConstants.DEFAULT_BASIC_URL).append("/");
		// Values are concatenated as they stand, so productid appears in the query exactly as
		// passed.
		orderReq.append("appstore_agent/unistore/servicedata.do?serviceid=download&userType="+request.getUsertype()+"&productIndex="+request.getProductIndex()+"&orderType="+request.getOrderType()+"&update="+request.getUpdate()+"&areaID="+request.getAreaID()+"&channel="+request.getChannel()+"&referer="+referer+"&position=0");
		requestUrl = orderReq.toString();
  
		httpRequest = new DefaultHttpRequest();
        httpRequest.setServiceUrl(requestUrl);
        httpRequest.setRequestType("GET");
        httpRequest.setBackup(true);
        httpResponse = new DefaultHttpResponse();
        // The reply is parsed as a JSON object into ActivationResponse, which case 1 below
        // expects.
        httpResponse.setReponseObjClass(ActivationResponse.class);
        httpResponse.setResponseDataType("jsonObject");
         
        QueryProcess queryProcess = new QueryProcess();
        // The switch below reads the response code and the returned object from httpResponse after
        // this call.
        queryProcess.doHttpRequest(httpRequest, httpResponse);//发送请求
		OrderResult result=null;
		String desc = "";
		if(httpResponse!=null){
			// Code -1 and code 0 each set their own failure text, and 1 builds the result from the
			// ActivationResponse; any other code leaves desc empty.
			switch (httpResponse.getResponseCode()) {
			case -1:
				desc = "网络不给力，重试一下吧，亲";
				break;
			case 0:
				desc = "网络错误，请返回应用详情重新下载";
				break;
			case 1://请求成功
				Object obj = (Object) httpResponse.getRetObj();
          	   if(obj instanceof ActivationResponse){
          		   ActivationResponse resp = (ActivationResponse) obj;
          		   if(resp!=null){
          			    result = new OrderResult(productid, resp.getResult(),resp.getDesc(),resp.getDownURL());
          				 break;
          			 }
                  }
				// Reached only when case 1 carries no ActivationResponse; it sets the retry text
				// and then falls through to default.
				desc = "网络不给力，重试一下吧，亲";
			default:
				break;
			}
		}
		// Every path that builds no result returns id "", result -1, the chosen desc and an empty
		// download URL, so callers never receive null.
		if(result==null){
			result = new OrderResult("", -1,desc,"");
		}
		return result;
	}
	/**
	 * 查询订购结果
	 * @param productid
	 * @return
	 */
	public OrderResult queryOrderResult(String productid){
		TableResponse response;
		OrderResult result=null;
		String desc = "";
		try {
			// A null reply, for example when there is no network, skips parsing and leaves desc
			// empty.
			response = queryDownloadData(productid);
			if(response!=null){
				// Only the table named "order" is read, and only its first row is used.
				TableData orderData = TableParser.getTable(response, "order");
                if (null!= orderData) {
                  Vector<TableRow> rows = orderData.rows;
                  if(rows.size()>0){
                	  TableRow row = rows.elementAt(0);
                	  int resultCode=TableParser.getInt(row, "result");
                	  String downurl = TableParser.getString(row, "downurl");
                	  String orderdesc = TableParser.getString(row, "desc");
                	  result = new OrderResult(productid, resultCode,orderdesc,downurl);
                	  
                  }else{
                	  desc = "网络不给力，重试一下吧，亲";
                  }
                }else{
                	desc = "网络不给力，重试一下吧，亲";
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
			desc = "网络错误，请返回应用详情重新下载";
		}
		if(result==null){
			result = new OrderResult("", -1,desc,"");
		}
		return result;
	}
	 /**
     * 提交订购请求
     * @return
     */
	public TableResponse placeOrder(String productid,int orderType, int accountingtype, String password, String recuserid, int update, String verifty, int isvacmonth, String packageid, String areaid, int downchannel) {
		StringBuffer crossBuffer = new StringBuffer();
		// Parameters are appended raw in this fixed order; a null String parameter appears as the
		// text "null".
		crossBuffer.append("http://client.appstore.example:6106");
		crossBuffer.append("/appstore_agent/unistore/servicedata.do?serviceid=order");
		crossBuffer.append("&productid=");
		crossBuffer.append(productid);
		crossBuffer.append("&ordertype=");
		crossBuffer.append(orderType);
		crossBuffer.append("&accountingtype=");
		crossBuffer.append(accountingtype);
		crossBuffer.append("&password=");
		crossBuffer.append(password);
		crossBuffer.append("&recuserid=");
		crossBuffer.append(recuserid);
		crossBuffer.append("&update=");
		crossBuffer.append(update);
		crossBuffer.append("&verifycode=");
		crossBuffer.append(verifty);
		crossBuffer.append("&isvacmonth=");
		crossBuffer.append(isvacmonth);
		crossBuffer.append("&packageid=");
		crossBuffer.append(packageid);
		crossBuffer.append("&areaid=");
		crossBuffer.append(areaid);
		crossBuffer.append("&downchannel=");
		crossBuffer.append(downchannel);
		String request = crossBuffer.toString();
		// Returns whatever httpGet produces, which is null when offline, on a non-200/302 status
		// or on any exception.
		TableResponse response = fetchData(request);
		return response;
	}
	public TableResponse queryDownloadData(String productid) {
		// The same activation rule as in requestDownloadUrl: 0 when activated, 1 otherwise.
		int userType=0;
		if(!MyApplication.getInstance().isActivated()){
			userType=1;
		}
		AppDownloadUrlRequest  db = new AppDownloadUrlRequest();
		db.setUsertype(userType);
	   	db.setProductIndex(productid);
	   	db.setOrderType("4");
	   	db.setUpdate(0);
	   	db.setChannel(28);
	   	StringBuffer crossBuffer = new StringBuffer();
	   	crossBuffer.append("http://client.appstore.example:6106");
	   	// referer and position are sent empty, unlike requestDownloadUrl, which sends referer=null
	   	// and position=0.
	   	crossBuffer.append("/appstore_agent/unistore/servicedata.do?serviceid=download&userType="+db.getUsertype()+"&productIndex="+db.getProductIndex()+"&orderType="+db.getOrderType()+"&update="+db.getUpdate()+"&areaID="+db.getAreaID()+"&channel="+db.getChannel()+"&referer=&position=");
	    String request = crossBuffer.toString();
	    TableResponse response = fetchData(request);
	    return response;
	}
	
	/**
	 *
	 * @param url
	 * @return
	 */
	public TableResponse fetchData(String url) {
        // Starts at zero redirects with an empty cookie and user agent; userAgent is only handed
        // on to the recursive redirect calls.
        return this.httpGet(url, 0, "", "");
    }
	/**
	 * 
	 * @param urlString
	 * @param redirectTimes 已重定向次数
	 * @param headerField
	 * @param userAgent
	 * @return
	 */
	public TableResponse httpGet(String urlString, int redirectTimes,String headerField,String userAgent) {
        TableResponse service = null;
        URL url;
        ByteArrayOutputStream baos = null;
        InputStream in = null;
        HttpURLConnection conn = null;
        // Returns null without opening any connection when no network is available.
        if (!FrameworkUtils.isNetworkConnected(MyApplication.getInstance())) {
            return null;
        }
        try {
            // The inner try turns request failures into a null result; exceptions thrown while
            // closing streams in its finally reach the outer catch, which logs them.
            try {
        	if(MyApplication.getInstance().isNeedProxy()){
	        	// 经运营商 WAP 网关代理访问
	        	String prefix ="http://10.0.0.172:";
	        	String relayUrl = prefix+8080+urlString.substring(
						urlString.indexOf("/",
								urlString.indexOf("http://") + "http://".length() + 1),
						urlString.length()); // 将路径修改为   http://10.0.0.172:8080/xxx
	        	String hostHeader = urlString.substring(
								urlString.indexOf("http://") + "http://".length(),
								urlString.indexOf("/", urlString.indexOf("http://") + "http://".length()));
	        	
	        	  
	             url = new URL(relayUrl);

	         
	            	// The socket proxy comes from the application's proxy IP and port, while the
	            	// request URL targets the fixed prefix built above.
	            	Proxy mProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(MyApplication.getInstance().getProxyIp(), MyApplication.getInstance().getProxyPort()));

	          
	           
	            	conn = (HttpURLConnection) url.openConnection(mProxy);
	           

	   		
	   		 	conn.setDoInput(true);
	   		
				conn.setConnectTimeout(Constants.TIME_OUT_LENGTH);
				conn.setReadTimeout(Constants.TIME_OUT_LENGTH);
				
				
				conn.setRequestProperty("X-Online-Host",  hostHeader);
        	}else{
        		url = new URL(urlString);
        		conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setConnectTimeout(Constants.TIME_OUT_LENGTH);
				conn.setReadTimeout(Constants.TIME_OUT_LENGTH);
        	}
   			
   		
            
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			
			conn.setRequestProperty("user-agent",FrameworkUtils.getUserAgent());
			conn.setRequestProperty("storeua",FrameworkUtils.getUserAgent());
			
			// handphone is taken from NAME in for_login when non-empty, otherwise from AUTO_NAME
			// in auto_login, which may itself be empty.
			SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("for_login", 0);
		    String handphone=sharedPreferences.getString("NAME", "");
		    if(!handphone.equals("")){
		    	conn.setRequestProperty("handphone", handphone);
		    }else{ 
		    	SharedPreferences autoSharedPreferences = MyApplication.getInstance().getSharedPreferences("auto_login", 0);
		    	String autoName = autoSharedPreferences.getString("AUTO_NAME", "");
			    conn.setRequestProperty("handphone", autoName);
		    }
		    if(sessionId!=null){
		    	conn.setRequestProperty("sessionid", sessionId);
		    }else{
		    	conn.setRequestProperty("sessionid","");
		    }
		    // The cookie is only set when non-empty; on redirects it carries the value extracted
		    // from the previous reply's set-cookie.
		    if(headerField!=null && !headerField.equals("")){
		    	conn.setRequestProperty("Cookie", headerField);
		    }
			conn.setRequestProperty("imei",SysInfo.getImei(MyApplication.getInstance()));
			conn.setRequestProperty("imsi",SysInfo.getImsi(MyApplication.getInstance()));
			conn.setRequestProperty("companylogo","10269");
			conn.setRequestProperty("usertype","0");
			conn.setRequestProperty("phoneAccessMode","3");
			conn.setRequestProperty("Preassemble", ChannelInfo.getPreassemble(MyApplication.getInstance()));
			
  		 	// Automatic redirects are disabled so that a 302 is handled below, where the cookie
  		 	// and redirect count are carried forward.
  		 	conn.setInstanceFollowRedirects(false);
			conn.connect();
            int responseCode = conn.getResponseCode();
            // Only a 200 body is decoded; any status other than 200 or 302 leaves service null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
            	
                in = conn.getInputStream();
                baos = new ByteArrayOutputStream();
                int rc = 0;
                byte[] buff = new byte[1024];
                // Reads 1024-byte chunks until read returns -1, so the whole body is buffered in
                // memory before decoding.
                while ((rc = in.read(buff, 0, buff.length)) != -1) {
                    baos.write(buff, 0, rc);
                }
                byte[] dataArry = baos.toByteArray();
                service = ResponseDecoder.decode(dataArry); // 解析数据流
            }else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
            	
            	// Calls made with redirectTimes 0 through 5 follow a 302, so at most six redirects
            	// are followed; a 302 received with a count of 6 returns null.
            	if(redirectTimes<=5){
            		redirectTimes++;
            		
            		String cookieVal = conn.getHeaderField("set-cookie");
            		String cookie1 = headerField;
            		if(cookieVal!=null){
            			// Keeps only the part before the first ";", e.g. "a=1; Path=/" becomes
            			// "a=1"; without set-cookie, the incoming cookie is kept.
            			cookie1 = cookieVal.indexOf(";")>=0?cookieVal.substring(0, cookieVal.indexOf(";")):cookieVal;
            		}
            		String location = conn.getHeaderField("Location");
            		// A relative Location is resolved against the current URL; with no Location
            		// header, the same URL is requested again.
            		String nextUrl = location!=null?new URL(new URL(urlString), location).toString():urlString;
    		        service = httpGet(nextUrl,redirectTimes,cookie1,userAgent);
            	}
            }
            } catch (Exception e) {
            	// 异常堆栈只写入内存流，不输出
            	ByteArrayOutputStream out = new ByteArrayOutputStream();
            	// The stack trace is written only to an in-memory stream that is then discarded,
            	// and the result is forced to null.
            	PrintStream write = new PrintStream(out);
            	e.printStackTrace(write);
            	write.close();
            	out.close();
            	service = null;
            } finally {
                if (null != in) {
                    in.close();
                }
                if (null != baos) {
                    baos.close();
                }
            }
        }catch (Exception e) {
        	service = null;
        	Logger.log("Backup download", "requestUrl[urlString:" + urlString + "] exception has occurrent....: " + e);
        }finally {
            // The connection is disconnected on every path, including early failures, whenever it
            // was opened.
            if (null != conn) {
                conn.disconnect();
            }
        }
        return service;
    }

}
