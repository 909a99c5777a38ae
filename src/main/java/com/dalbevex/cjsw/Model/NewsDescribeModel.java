/*
 * Carries the like count and the user's own like flag for one news item, both as strings.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * Like state of a news item: liketotal is the count, like is "1" when the user liked it, else "0".
 */
public class NewsDescribeModel extends BaseModel {

    /**
     * liketotal is numeric text and must be parsed before any count change; a null or empty value
     * fails to parse.
     */
    private String liketotal;
    private String like;

    public String getLiketotal() {
        return liketotal;
    }

    public void setLiketotal(String liketotal) {
        this.liketotal = liketotal;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }
}
