/*
 * Lists one participant of an instance with a user id, names and a single text field of role
 * codes.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A participant of a measurement instance with the role codes held, comma-separated (e.g. "1,3";
 * "1" is the organizer).
 */
public class HydrometryRersonnelRoleModel extends BaseModel {

    private Integer uid;
    private String usernm;
    private String orgnm;
    /**
     * role joins several codes with commas. To test for a code, split on ',' and compare whole
     * codes, because a plain contains("1") would also match a longer code that holds the digit.
     */
    private String role;

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getUsernm() {
        return usernm;
    }

    public void setUsernm(String usernm) {
        this.usernm = usernm;
    }

    public String getOrgnm() {
        return orgnm;
    }

    public void setOrgnm(String orgnm) {
        this.orgnm = orgnm;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
