/*
 * Records whether one login name liked an inspection event.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A user's like on an inspection event: login name and islike (1 liked, 0 not).
 */
public class InspectionEventLikeModel extends BaseModel {

    private String lgnm;
    /**
     * islike is a primitive int, so an unset value reads as 0, the same as not liked.
     */
    private int islike;

    public String getLgnm() {
        return lgnm;
    }

    public void setLgnm(String lgnm) {
        this.lgnm = lgnm;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }
}
