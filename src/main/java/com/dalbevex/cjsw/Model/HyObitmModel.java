/*
 * Record of an item code, OPEN flag, station code and station name, all held as strings. Here OPEN
 * is a String while HyItemModel's OPEN is an Integer, so moving a value between them needs a
 * conversion.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

public class HyObitmModel extends BaseModel {

    private String OBITMCD;
    private String OPEN;
    private String STCD;
    private String STNM;

    public String getSTCD() {
        return STCD;
    }

    public void setSTCD(String STCD) {
        this.STCD = STCD;
    }

    public String getOBITMCD() {
        return OBITMCD;
    }

    public void setOBITMCD(String OBITMCD) {
        this.OBITMCD = OBITMCD;
    }

    public String getOPEN() {
        return OPEN;
    }

    public void setOPEN(String OPEN) {
        this.OPEN = OPEN;
    }

    public String getSTNM() {
        return STNM;
    }

    public void setSTNM(String STNM) {
        this.STNM = STNM;
    }
}
