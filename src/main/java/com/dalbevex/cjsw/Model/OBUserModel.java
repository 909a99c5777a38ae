/*
 * Describes a user who can receive a copy of a task. The server fields sit beside a selection flag
 * that only the client sets.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A user who can be sent a copy (抄送) of a task. selected is set on the client: 1 picked, else not.
 */
public class OBUserModel extends BaseModel {

    /**
     * lgnm is the login name that identifies the user; the names beside it are only for display.
     */
    private String lgnm;
    private String user_name;
    private String org_name;
    /**
     * Boxed, so selected is null until the client marks it. Only 1 counts as picked, and null or
     * any other value reads as not picked.
     */
    private Integer selected;

    public String getLgnm() {
        return lgnm;
    }

    public void setLgnm(String lgnm) {
        this.lgnm = lgnm;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }
}
