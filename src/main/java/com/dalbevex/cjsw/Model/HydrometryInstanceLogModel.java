/*
 * Records one operation on a measurement instance, as three strings set and read through plain
 * accessors.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * An operation done on a measurement instance: who (user_name), when (optm) and what (opnm).
 */
public class HydrometryInstanceLogModel extends BaseModel {

    private String user_name;
    /**
     * optm is kept as text; nothing here parses it, so any sorting by time works on the string as
     * given.
     */
    private String optm;
    private String opnm;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getOptm() {
        return optm;
    }

    public void setOptm(String optm) {
        this.optm = optm;
    }

    public String getOpnm() {
        return opnm;
    }

    public void setOpnm(String opnm) {
        this.opnm = opnm;
    }
}
