/*
 * Base for statistics rows: an area code, an IID, an Integer NDTP and an Integer data array, plus
 * a public level field that subclasses inherit.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

public class HydrometryStatisticsBaseModel extends BaseModel {
    protected String AGCD;
    protected Integer[] DATA;
    protected String IID;
    private Integer NDTP;

    public int level;//自己定义

    /**
     * Returns the stored array itself, so writes to its elements change this model, and any
     * element may be null.
     */
    public  Integer[] getDATA() {
        return DATA;
    }

    public void setDATA( Integer[] DATA) {
        this.DATA = DATA;
    }


    public String getAGCD() {
        return AGCD;
    }

    public void setAGCD(String AGCD) {
        this.AGCD = AGCD;
    }

    public Integer getNDTP() {
        return NDTP;
    }

    public void setNDTP(Integer NDTP) {
        this.NDTP = NDTP;
    }

    public String getIID() {
        return IID;
    }

    public void setIID(String IID) {
        this.IID = IID;
    }
}
