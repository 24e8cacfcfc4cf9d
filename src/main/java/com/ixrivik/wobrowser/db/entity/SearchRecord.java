package com.ixrivik.wobrowser.db.entity;

/**
 * A word typed into the address box. Stored by SearchRecordDao.
 */
public class SearchRecord {

    private Long id;
    private String keyWords;

    public SearchRecord() {
    }

    public SearchRecord(Long id, String keyWords) {
        this.id = id;
        this.keyWords = keyWords;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }
}
