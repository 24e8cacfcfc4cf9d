package com.ixrivik.wobrowser.db.entity;

import java.util.Objects;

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

    /** One record a word: SearchActivity keeps a word once. */
    @Override
    public boolean equals(Object o) {
        return o instanceof SearchRecord && Objects.equals(keyWords, ((SearchRecord) o).keyWords);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(keyWords);
    }
}
