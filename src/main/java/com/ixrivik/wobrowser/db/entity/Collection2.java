package com.ixrivik.wobrowser.db.entity;

/**
 * A bookmarked page. Stored by CollectionDao.
 */
public class Collection2 {

    private Long id;
    private String title;
    private String url;
    private String faviconUrl;

    public Collection2() {
    }

    public Collection2(Long id, String title, String url, String faviconUrl) {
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
