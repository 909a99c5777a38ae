/*
 * Holds one station of the search list and whether the user follows it. Its type is worked out
 * through StationModel, so it matches the other station lists.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A station of the station search list, with isfav 1 when the user follows it, else 0.
 */
public class StationBaseModel extends BaseModel {

    private String stcd;
    private String stnm;
    private String sttp;
    private String hnnm;
    private String rvnm;
    /**
     * Boxed, so isfav is null until set. Only 1 means followed, so use a null-safe comparison with
     * 1 rather than unboxing.
     */
    private Integer isfav;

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

    public String getSttp() {
        return sttp;
    }

    public void setSttp(String sttp) {
        this.sttp = sttp;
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

    public Integer getIsfav() {
        return isfav;
    }

    public void setIsfav(Integer isfav) {
        this.isfav = isfav;
    }

    /**
     * The StationModel type of sttp: RR reservoir, ZZ water level, anything else river.
     */
    public int getStationType() {
        // A throwaway StationModel is built to reuse its mapping from sttp to a type. The int
        // returned is StationModel's own type constant, so compare it against StationModel's
        // constants and not against literals.
        StationModel model = new StationModel();
        model.setSTTP(sttp);
        return model.getStationType();
    }
}
