/*
 * Holds one sign-in record as a serializable bean: the sign time as a string, a name, the full
 * organization name and a real name.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class SignRecordModel extends BaseModel implements Serializable {

    /**
     * Fields and accessors keep uppercase names, so tools that derive property names from
     * accessors see SIGN_TIME and the like rather than camelCase names.
     */
    private String SIGN_TIME;

    private String NAME;

    private String ORG_NAME_FULL;

    private String REALNAME;

    public String getSIGN_TIME() {
        return SIGN_TIME;
    }

    public void setSIGN_TIME(String SIGN_TIME) {
        this.SIGN_TIME = SIGN_TIME;
    }

    public String getREALNAME() {
        return REALNAME;
    }

    public void setREALNAME(String REALNAME) {
        this.REALNAME = REALNAME;
    }

    public String getORG_NAME_FULL() {
        return ORG_NAME_FULL;
    }

    public void setORG_NAME_FULL(String ORG_NAME_FULL) {
        this.ORG_NAME_FULL = ORG_NAME_FULL;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }
}
