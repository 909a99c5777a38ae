/*
 * Describes a station used by hydrometry tasks as plain strings. It borrows the type-name mapping
 * from StationModel, so both classes show the same name for the same sttp.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A station that hydrometry tasks run at: code, name, type code (sttp), basin (hnnm), river (rvnm).
 */
public class HydrometryStationModel extends BaseModel {

    private String stcd;
    private String stnm;
    private String sttp;
    private String hnnm;
    private String rvnm;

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

    /**
     * The type name of sttp, as StationModel names it.
     */
    public String getStationTypeString() {
        // A throwaway StationModel is built only to reuse its mapping from sttp to a type name.
        // sttp is passed on unchanged, so null or an unknown code gets whatever name StationModel
        // gives it.
        StationModel model = new StationModel();
        model.setSTTP(sttp);
        return model.getStationTypeString();
    }
}
