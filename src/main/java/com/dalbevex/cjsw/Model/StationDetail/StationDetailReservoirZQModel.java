/*
 * Serializable row of reservoir data for a STCD: Double RZ, INQ, OTQ and W values, an RWPTN code,
 * plus TM and YMDH strings. Alongside the getters and setters, it offers a parsed form of TM and a
 * display label for RWPTN.
 */
package com.dalbevex.cjsw.Model.StationDetail;

import com.dalbevex.cjsw.Base.BaseModel;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.YCTool;

import java.io.Serializable;
import java.util.Date;

public class StationDetailReservoirZQModel extends BaseModel implements Serializable {

    private static final long serialVersionUID = 5647613915601078281L;

    private String STCD;
    private Double RZ;
    private Double INQ;
    private Double OTQ;
    private Double W;
    private String RWPTN;
    private String TM;
    private String YMDH;
    /**
     * isReal starts as true, so only rows that are explicitly marked with setIsReal(false) count
     * as not real.
     */
    private Boolean isReal = true;
    public String getSTCD() {
        return STCD;
    }

    public void setSTCD(String STCD) {
        this.STCD = STCD;
    }

    public Double getRZ() {
        return RZ;
    }

    public void setRZ(Double RZ) {
        this.RZ = RZ;
    }

    public Double getINQ() {
        return INQ;
    }

    public void setINQ(Double INQ) {
        this.INQ = INQ;
    }

    public Double getOTQ() {
        return OTQ;
    }

    public void setOTQ(Double OTQ) {
        this.OTQ = OTQ;
    }

    public Double getW() {
        return W;
    }

    public void setW(Double W) {
        this.W = W;
    }

    public String getRWPTN() {
        return RWPTN;
    }

    public void setRWPTN(String RWPTN) {
        this.RWPTN = RWPTN;
    }

    public String getTM() {
        return TM;
    }

    public void setTM(String TM) {
        this.TM = TM;
    }

    /**
     * Parsing is left to DateTimeUtil.parseDate; TM is parsed again on every call, and nothing is
     * cached.
     */
    public Date getTMDate() {
        return DateTimeUtil.parseDate(TM);
    }

    public String getYMDH() {
        return YMDH;
    }

    public void setYMDH(String YMDH) {
        this.YMDH = YMDH;
    }

    /**
     * Static accessor for the serialization id; it reads the constant and touches no instance
     * state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public Boolean getIsReal() {
        return isReal;
    }

    public void setIsReal(Boolean real) {
        isReal = real;
    }

    public String getRWPTNString(){
        // Maps RWPTN "6", "5" and "4" to the labels 平, 涨 and 落. A missing value or any other code
        // gives "-", and the isStringNull check comes first so equals is never called on null.
        return YCTool.isStringNull(RWPTN)?"-":RWPTN.equals("6")?"平":RWPTN.equals("5")?"涨":RWPTN.equals("4")?"落":"-";
    }
}
