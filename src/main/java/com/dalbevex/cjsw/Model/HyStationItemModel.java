/*
 * Holds one station record as plain string and coordinate fields, and turns its STTP code into one
 * of the int type constants declared here. Fields are set and read through accessors with no
 * checks. getStationType is the only method that derives a value.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

public class HyStationItemModel extends BaseModel {

    /**
     * getStationType returns only STATION_TYPE_RIVER, STATION_TYPE_RESERVOIR or STATION_TYPE_ZZ,
     * using whatever values these fields hold when it is called.
     */
    public static int STATION_TYPE_RIVER = 1;//河道站
    public static int STATION_TYPE_RESERVOIR = 2;//水库站
    public static int STATION_TYPE_ZZ = 3;
    public static int STATION_TYPE_TT = 4;
    public static int STATION_TYPE_DD = 5;

    private String STCD_S;
    private String IID;
    private String INM;
    private String PAGCD;
    private String PAGNM;
    private String HNNM;
    private Double LGTD;
    private Double LTTD;
    private String RVNM;
    private String AGNM;
    private String AGCD;
    private String STTP;

    /**
     * Maps STTP with case-sensitive equals: "ZQ" gives STATION_TYPE_RIVER, "RR" gives
     * STATION_TYPE_RESERVOIR and "ZZ" gives STATION_TYPE_ZZ. Null or any other text falls back to
     * STATION_TYPE_RIVER. For example, "RR" yields 2, while "rr" or " RR" yields 1.
     */
    public int getStationType(){
        // The null check must come first, because the chained STTP.equals calls below would throw
        // NullPointerException on a null code.
        if(STTP == null) return STATION_TYPE_RIVER;
        return STTP.equals("ZQ") ? STATION_TYPE_RIVER
                : STTP.equals("RR") ? STATION_TYPE_RESERVOIR
                : STTP.equals("ZZ") ? STATION_TYPE_ZZ
                : STATION_TYPE_RIVER;
    }

    public String getPAGNM() {
        return PAGNM;
    }

    public void setPAGNM(String PAGNM) {
        this.PAGNM = PAGNM;
    }

    public String getPAGCD() {
        return PAGCD;
    }

    public void setPAGCD(String PAGCD) {
        this.PAGCD = PAGCD;
    }

    public String getHNNM() {
        return HNNM;
    }

    public void setHNNM(String HNNM) {
        this.HNNM = HNNM;
    }

    public String getIID() {
        return IID;
    }

    public void setIID(String IID) {
        this.IID = IID;
    }

    public String getRVNM() {
        return RVNM;
    }

    public void setRVNM(String RVNM) {
        this.RVNM = RVNM;
    }

    public String getSTCD_S() {
        return STCD_S;
    }

    public void setSTCD_S(String STCD_S) {
        this.STCD_S = STCD_S;
    }

    public Double getLGTD() {
        return LGTD;
    }

    public void setLGTD(Double LGTD) {
        this.LGTD = LGTD;
    }

    public String getINM() {
        return INM;
    }

    public void setINM(String INM) {
        this.INM = INM;
    }

    public String getAGCD() {
        return AGCD;
    }

    public void setAGCD(String AGCD) {
        this.AGCD = AGCD;
    }

    public String getSTTP() {
        return STTP;
    }

    public void setSTTP(String STTP) {
        this.STTP = STTP;
    }

    public Double getLTTD() {
        return LTTD;
    }

    public void setLTTD(Double LTTD) {
        this.LTTD = LTTD;
    }

    public String getAGNM() {
        return AGNM;
    }

    public void setAGNM(String AGNM) {
        this.AGNM = AGNM;
    }
}
