/*
 * Plain mutable holder for one history entry, filled either by the five-argument constructor or by
 * the setters; nothing is checked or normalised, so null or malformed values pass through
 * unchanged.
 */
package com.ixrivik.wobrowser.db.entity;

/**
 * A page the browser showed: title, address, site icon and the day (yyyy-MM-dd). Stored by HistoryDao.
 */
public class History {

    /**
     * A boxed Long, so an entry can have no id yet, as the empty constructor leaves it null.
     */
    private Long id;
    private String title;
    private String url;
    private String iconUrl;
    /**
     * Kept as a plain String; no date parsing or format check happens here.
     */
    private String time;

    public History() {
    }

    public History(Long id, String title, String url, String iconUrl, String time) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.iconUrl = iconUrl;
        this.time = time;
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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
