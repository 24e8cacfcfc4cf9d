package com.ixrivik.wobrowser.bean;

import com.google.gson.JsonObject;

/**
 * Answer of wclient/service.do?key=QueryHomePage, read with Gson: body{respCode, respDesc, data}
 * where data holds one JSON array per requested area ("AREA_3": the recommended sites).
 */
public class QueryHomePageResponse {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        private String respCode;
        private String respDesc;
        private JsonObject data;

        public String getRespCode() {
            return respCode;
        }

        public void setRespCode(String respCode) {
            this.respCode = respCode;
        }

        public String getRespDesc() {
            return respDesc;
        }

        public void setRespDesc(String respDesc) {
            this.respDesc = respDesc;
        }

        public JsonObject getData() {
            return data;
        }

        public void setData(JsonObject data) {
            this.data = data;
        }
    }
}
