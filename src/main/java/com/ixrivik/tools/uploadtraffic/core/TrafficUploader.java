/*
 * Exchanges XML with the statistics server and prepares traffic lists for upload. fetchPolicy
 * builds a device-info request with buildRequestXml and sends it through postXml. postXml makes a
 * client with createHttpClient and always releases it with abortAndShutdown. A successful reply
 * updates the given UploadSchedule. The static useProxy flag is shared by every instance and
 * decides whether posts go through a fixed HTTP proxy. sortAppList is a standalone static step
 * that orders records for sending.
 */
package com.ixrivik.tools.uploadtraffic.core;

import android.content.Context;
import android.text.TextUtils;

import com.ixrivik.tools.uploadtraffic.beans.GetMessageRsp;
import com.ixrivik.tools.uploadtraffic.beans.UploadSchedule;
import com.ixrivik.tools.uploadtraffic.beans.UploadTrafficInfo;
import com.ixrivik.tools.uploadtraffic.parser.XmlBeanParser;
import com.talletia.appstore.common.tool.crypt.CryptUtil2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class TrafficUploader {
    private static final String CHARSET = "UTF-8";
    public static final String SERVICE_NAME = "upflows_zte";
    public static final String URL_UP_FLOWS = "http://10.46.178.212:9009/servicedata.do?serviceid=UpFlows";
    public static final String URL_UP_FLOWS_REQUEST = "http://10.46.178.212:9009/servicedata.do?serviceid=UpFlowsRequest";
    public static boolean useProxy = false;
    public final String defaultValue = "";

 
    /**
     * Builds the request by string concatenation. The user agent and account name are
     * HTML-escaped, while IMEI, IMSI and the preassemble value are inserted as they are.
     */
    private String buildRequestXml(Context context, String useragent) {
        String preassemble ="testPreassemble";
        String imei = TrafficUtils.getImei(context);
        String imsi = TrafficUtils.getImsi(context);
        // A null user agent is replaced by the same fixed browser string the HTTP client sends.
        if (useragent == null) {
            useragent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
        }
        String xmlstr = "<Request><GetMessageReq>";
        xmlstr=xmlstr+"<IMEI>";
        xmlstr=xmlstr+imei;
        xmlstr=xmlstr+"</IMEI>";
        xmlstr=xmlstr+"<IMSI>";
        xmlstr=xmlstr+imsi;
        xmlstr=xmlstr+"</IMSI>";
        xmlstr=xmlstr+"<USERAGENT>";
        xmlstr=xmlstr+TextUtils.htmlEncode(useragent);
        xmlstr=xmlstr+"</USERAGENT>";
        xmlstr=xmlstr+"<PREASSEMBLE>";
        xmlstr=xmlstr+preassemble;
        xmlstr=xmlstr+"</PREASSEMBLE>";
        xmlstr=xmlstr+"<USERACCOUNT>";
        // The account is read from the "for_login" preferences under "NAME", and is empty when
        // absent.
        xmlstr=xmlstr+TextUtils.htmlEncode(context.getSharedPreferences("for_login", Context.MODE_PRIVATE).getString("NAME", ""));
        xmlstr=xmlstr+"</USERACCOUNT>";

        
        xmlstr=xmlstr+"</GetMessageReq></Request>";
        return xmlstr;
    }

    /**
     * Returns 1 only when the reply parses, HRet is "0" and a frequency is present. In that case
     * the frequency and policy are copied into cacheInfo. Otherwise it returns 0 and cacheInfo is
     * unchanged.
     */
    public long fetchPolicy(String temurl, Context context, UploadSchedule cacheInfo, String useragent) {
        InputStream mInputStream = null;
        long fetchResult = 0;
        String reqXml = buildRequestXml(context, useragent);
        String resultString = postXml(temurl, reqXml, CHARSET, "YOUR_3DES_KEY");
        if (resultString != null) {
            try {
                mInputStream = new ByteArrayInputStream(resultString.getBytes(CHARSET));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            new GetMessageRsp();
            // Parses the reply text from a UTF-8 byte stream into a GetMessageRsp. A null result
            // means the reply could not be mapped.
            GetMessageRsp grsp = (GetMessageRsp) XmlBeanParser.parseBean(GetMessageRsp.class, mInputStream);
            if (grsp == null) {
                return 0;
            }
            if ("0".equals(grsp.getHRet()) && grsp.getFrequency() != null) {
                fetchResult = 1;
                cacheInfo.setFrequency(Integer.parseInt(grsp.getFrequency()));
                cacheInfo.setPolicy(grsp.getPolicy());
            }
        }
        return fetchResult;
    }

    /**
     * @param url 后台接口
     * @param xmlStr 上传的流量统计 信息
     * @param name  字符集
     * @param key 秘钥
     * @return 响应内容，失败时为 null
     */
    public String postXml(String url, String xmlStr, String name, String key) {
        // The URL is logged before any check, so empty URLs are logged too.
        String str = null;
        TrafficLogger.log("lltj:: URL: " + url, null, "/trafic");
        // A null or empty URL returns null without any network call.
        if (url != null && !"".equals(url)) {
            HttpClient client = null;
            HttpPost post = null;
            try {
                client = createHttpClient(name);
                post = new HttpPost(url);
                if (useProxy) {
                    HttpHost host = new HttpHost("10.0.0.172", 80);
                    // When useProxy is set, the request is routed through a fixed HTTP proxy on
                    // port 80.
                    post.getParams().setParameter("http.route.default-proxy", host);
                }
                post.addHeader("Content-Type", "application/xml");
                // Both branches encrypt the body with the given key. They differ only in charset:
                // an empty or null name falls back to UTF-8.
                if (name == null || "".equals(name)) {
                    xmlStr = CryptUtil2.encryptBy3DesAndBase64(xmlStr, key);
                    post.setEntity(new StringEntity(xmlStr,"UTF-8"));
                } else {
                    xmlStr = CryptUtil2.encryptBy3DesAndBase64(xmlStr, key);
                    post.setEntity(new StringEntity(xmlStr, name));
                }
                HttpResponse res = client.execute(post);
                // Only status 200 yields a body. Any other status, or any exception, leaves the
                // result null.
                if (res.getStatusLine().getStatusCode() == 200) {
                    str = EntityUtils.toString(res.getEntity(), CHARSET);
                }
            } catch (Exception e) {
                TrafficLogger.log("流量统计异常, 日志信息", null, TrafficUtils.LOG_FILE_PREFIX);
                e.printStackTrace();
            } finally {
                // Runs after the body has been read into a string, so releasing the connection
                // here cannot cut the response short.
                abortAndShutdown(post, client);
            }
        }
        return str;
    }

    /**
     * 20-second connect and read timeouts, an 8 KB socket buffer, redirects followed, and a fixed
     * user agent.
     */
    private DefaultHttpClient createHttpClient(String charSet) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, true);
        HttpProtocolParams.setUserAgent(params, "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
        return new DefaultHttpClient(params);
    }

   
    /**
     * Returns a new list ordered Other, CT, CM, CU, WIFI (each only if present), then all other
     * records by upload plus receive bytes, largest first. Summary records also get their type
     * codes reset to 1, 2, 5, 6 and 4. Upload and receive values must be numeric strings.
     */
    public static ArrayList<UploadTrafficInfo> sortAppList(ArrayList<UploadTrafficInfo> mAppInfoList) {
        ArrayList<UploadTrafficInfo> ztempApp = new ArrayList();
        UploadTrafficInfo cmInfo = null;
        UploadTrafficInfo ctInfo = null;
        UploadTrafficInfo otherInfo = null;
        UploadTrafficInfo cuInfo = null;
        UploadTrafficInfo wifiInfo = null;
        // A later summary record with the same label replaces an earlier one, so at most one of
        // each is kept.
        for (int k = 0; k < mAppInfoList.size(); k++) {
            String packageName = mAppInfoList.get(k).getPackageName();
            if (packageName.equals("WIFI")) {
                wifiInfo = mAppInfoList.get(k);
                wifiInfo.setUploadType("1");
                wifiInfo.setReceiveType("1");
            } else if (packageName.equals("CU")) {
                cuInfo = mAppInfoList.get(k);
                cuInfo.setUploadType("2");
                cuInfo.setReceiveType("2");
            } else if (packageName.equals("CM")) {
                cmInfo = mAppInfoList.get(k);
                cmInfo.setUploadType("5");
                cmInfo.setReceiveType("5");
            } else if (packageName.equals("CT")) {
                ctInfo = mAppInfoList.get(k);
                ctInfo.setUploadType("6");
                ctInfo.setReceiveType("6");
            } else if (packageName.equals("Other")) {
                otherInfo = mAppInfoList.get(k);
                otherInfo.setUploadType("4");
                otherInfo.setReceiveType("4");
            } else {
                // 按上传加接收流量从大到小插入
                ztempApp.add(mAppInfoList.get(k));
                // Insertion step. The new record is appended, then put in front of the first entry
                // whose total it equals or exceeds, and the surplus last copy is removed. For
                // example, with [a=10] and new b=20, the list goes [a,b], then [b,a,b], then
                // [b,a]. With b=5 the loop reaches b itself and leaves [a,b]. Ties place the newer
                // record first.
                for (int n = 0; n < ztempApp.size(); n++) {
                    UploadTrafficInfo z8Package = ztempApp.get(n);
                    if (Long.parseLong(mAppInfoList.get(k).getUpload0()) + Long.parseLong(mAppInfoList.get(k).getReceive0()) >= Long.parseLong(z8Package.getUpload0()) + Long.parseLong(z8Package.getReceive0())) {
                        ztempApp.add(n, mAppInfoList.get(k));
                        ztempApp.remove(ztempApp.size() - 1);
                        break;
                    }
                }
            }
        }
        // Each add(0) goes to the front, so the last one added (Other) ends up first.
        if (wifiInfo != null) {
            ztempApp.add(0, wifiInfo);
        }
        if (cuInfo != null) {
            ztempApp.add(0, cuInfo);
        }
        if (cmInfo != null) {
            ztempApp.add(0, cmInfo);
        }
        if (ctInfo != null) {
            ztempApp.add(0, ctInfo);
        }
        if (otherInfo != null) {
            ztempApp.add(0, otherInfo);
        }
        return ztempApp;
    }

   

   
    /**
     * Rounds toward negative infinity, e.g. 2.7 gives 2 and -1.5 gives -2.
     */
    int floorToInt(double dou) {
        return (int) Math.floor(dou);
    }

   

   

   

    /**
     * Aborts the request and then shuts down the client's connection manager. Each step is caught
     * separately, so a failed abort still lets the shutdown run. Null arguments are skipped.
     */
    private void abortAndShutdown(HttpRequestBase conn, HttpClient client) {
        if (conn != null) {
            try {
                conn.abort();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (client != null) {
            try {
                client.getConnectionManager().shutdown();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
    
   
}
