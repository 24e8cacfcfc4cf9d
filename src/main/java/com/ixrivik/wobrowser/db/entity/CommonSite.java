package com.ixrivik.wobrowser.db.entity;

/**
 * A site shown among the common sites of the home page. Stored by CommonSiteDao.
 */
public class CommonSite {

    private Long id;
    private String title;
    private String url;
    private String faviconUrl;

    public CommonSite() {
    }

    public CommonSite(Long id, String title, String url, String faviconUrl) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.faviconUrl = faviconUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getFaviconUrl() {
        return faviconUrl;
    }

    public void setFaviconUrl(String faviconUrl) {
        this.faviconUrl = faviconUrl;
    }
}
