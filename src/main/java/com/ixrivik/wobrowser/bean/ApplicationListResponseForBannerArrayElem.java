/*
 * Carries one banner entry parsed from bannerArray: a showType code, a linkPage value and an
 * iconURL, each filled through a @FieldMapping setter with the same source name. ShowTypes lists
 * the known codes, WAP as "1" and SPECIAL as "2". showType itself stays a raw String, so code
 * compares it with getValue() and not with the enum constant.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

import java.io.Serializable;

public class ApplicationListResponseForBannerArrayElem implements Serializable {
    public enum ShowTypes {
        WAP("1"), SPECIAL("2");

        private String value;

        ShowTypes(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    private String showType;
   
    /**
     * Depending on showType, linkPage may hold a page address or a plain identifier string.
     */
    private String linkPage;
    private String iconURL;

    public String getShowType() {
        return showType;
    }

    @FieldMapping(sourceFieldName = "showType")
    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getLinkPage() {
        return linkPage;
    }

    @FieldMapping(sourceFieldName = "linkPage")
    public void setLinkPage(String linkPage) {
        this.linkPage = linkPage;
    }

    public String getIconURL() {
        return iconURL;
    }

    @FieldMapping(sourceFieldName = "iconURL")
    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    @Override
    public String toString() {
        return "ApplicationListResponseForBannerArrayElem [showType=" + showType + ", linkPage=" + linkPage
                + ", iconURL=" + iconURL + "]";
    }

}
