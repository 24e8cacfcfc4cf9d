/*
 * Holds an app ID and app secret pair, each filled through a FieldMapping-annotated setter.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * 微信分享Key Bean
 *
 */
public class WechatShareKeyResponse {
    private String appId;
    private String appSecret;

    public String getAppId() {
        return appId;
    }

    /**
     * The source key is "appID" with a capital D, while the property is appId; the key comes from
     * the annotation, not the method name.
     */
    @FieldMapping(sourceFieldName = "appID")
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    @FieldMapping(sourceFieldName = "appSecret")
    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
