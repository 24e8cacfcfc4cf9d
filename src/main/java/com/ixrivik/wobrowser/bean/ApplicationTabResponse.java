/*
 * Holds one application tab as an appTag string and its linkURL, both filled through @FieldMapping
 * setters keyed by the same names as the fields.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

public class ApplicationTabResponse {
    private String appTag;
    private String linkURL;

    public String getAppTag() {
        return appTag;
    }

    @FieldMapping(sourceFieldName = "appTag")
    public void setAppTag(String appTag) {
        this.appTag = appTag;
    }

    public String getLinkURL() {
        return linkURL;
    }

    @FieldMapping(sourceFieldName = "linkURL")
    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }
}
