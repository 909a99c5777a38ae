/*
 * Describes one carousel slide: where its picture is, where a tap leads, and its caption.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A carousel entry: image path (subpath), target url or news id (url) and title.
 */
public class NewsLblistModel extends BaseModel {

    private String subpath;
    /**
     * url can hold either a full address or a bare news id, so a reader has to tell which it is
     * before opening it.
     */
    private String url;
    private String title;

    public String getSubpath() {
        return subpath;
    }

    public void setSubpath(String subpath) {
        this.subpath = subpath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
