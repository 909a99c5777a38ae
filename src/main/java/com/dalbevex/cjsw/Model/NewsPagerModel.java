/*
 * Holds one row of a column's news list, all as strings with plain accessors.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A row of a column's news list. topkind "1" marks a top (highlighted) item.
 */
public class NewsPagerModel extends BaseModel {

    private String id;
    private String title;
    /**
     * pubtime is shown as given; nothing here parses or formats it.
     */
    private String pubtime;
    private String author;
    /**
     * Only the exact text "1" marks a top item. null and every other value give an ordinary row,
     * and the comparison should be "1".equals(topkind) so a null value does not throw.
     */
    private String topkind;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTopkind() {
        return topkind;
    }

    public void setTopkind(String topkind) {
        this.topkind = topkind;
    }
}
