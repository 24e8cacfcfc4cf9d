package com.ixrivik.wobrowser.bean;

/** A recommended site of the home page (an item of QueryHomePage's "AREA_3" array). */
public class RecommendBeanNew {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
