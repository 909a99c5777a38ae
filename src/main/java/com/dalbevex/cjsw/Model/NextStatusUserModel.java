/*
 * Describes one candidate user for the next step: full organization name, real name, user id, a
 * selected value and a visited flag.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

/**
 * 下一步参与人
 */
public class NextStatusUserModel extends BaseModel implements Serializable {
    private String org_name_full;
    private String realname;
    private Integer userid;
    /**
     * Starts false; the accessor pair is isVisited/setVisited, so bean-style tools see a property
     * named visited rather than isVisited.
     */
    private boolean isVisited = false;
    /**
     * A nullable Integer rather than a boolean, so callers must check for null before comparing
     * it.
     */
    private Integer selected;

    public String getOrg_name_full() {
        return org_name_full;
    }

    public void setOrg_name_full(String org_name_full) {
        this.org_name_full = org_name_full;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public boolean isVisited() {
        return isVisited;
    }

    public void setVisited(boolean visited) {
        isVisited = visited;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }
}
