/*
 * Lists one rain station with its basin and river names and the rain it gathered over the queried
 * period.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A rain station with its accumulated precipitation dp (mm) over the queried period.
 */
public class RainStationListModel extends BaseModel {

    private String stcd;
    private String stnm;
    private String hnnm;
    private String rvnm;
    /**
     * The value depends on the period the query asked for, so the same station gives different dp
     * values for different queries. dp is boxed and is null when not set, so check it before
     * unboxing or sorting.
     */
    private Double dp;

    public String getStcd() {
        return stcd;
    }

    public void setStcd(String stcd) {
        this.stcd = stcd;
    }

    public String getStnm() {
        return stnm;
    }

    public void setStnm(String stnm) {
        this.stnm = stnm;
    }

    public String getHnnm() {
        return hnnm;
    }

    public void setHnnm(String hnnm) {
        this.hnnm = hnnm;
    }

    public String getRvnm() {
        return rvnm;
    }

    public void setRvnm(String rvnm) {
        this.rvnm = rvnm;
    }

    public Double getDp() {
        return dp;
    }

    public void setDp(Double dp) {
        this.dp = dp;
    }
}
