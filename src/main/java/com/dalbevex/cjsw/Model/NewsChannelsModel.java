/*
 * Identifies one news column by a string id and gives its title.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A news column (subscribable or subscribed): its id and its title.
 */
public class NewsChannelsModel extends BaseModel {

    /**
     * Because id is a String, two channels are the same only when equals holds, not ==.
     */
    private String id;
    private String title;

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
}
