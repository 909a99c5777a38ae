/*
 * Serializable bean for one STCD holding Double values, each next to a time string, through
 * getters and setters only. It shares most fields with RiverFCCHB but adds STCD and IVHZ and drops
 * WRQ and GRQ.
 */
package com.dalbevex.cjsw.Model.StationDetail;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class StationDetailRiverBaselineModel extends BaseModel implements Serializable {
    private static final long serialVersionUID = -7451874049860723783L;

    private String STCD;
    /**
     * Every numeric field is a boxed Double that stays null when the source omits it, so reading
     * one into a primitive needs a null check.
     */
    private Double WRZ;
    private Double GRZ;
    private Double HLZ;
    private Double OBHTZ;
    /**
     * OBHTZTM, OBMXQTM, HLZTM and HMNQTM are kept as raw strings; no method here parses or checks
     * them.
     */
    private String OBHTZTM;
    private Double OBMXQ;
    private String OBMXQTM;
    private Double HMNQ;
    private String HLZTM;
    private String HMNQTM;
    /**
     * IVHZ has no counterpart in RiverFCCHB, so it is lost if data is moved between the two
     * classes.
     */
    private Double IVHZ;

    public String getSTCD() {
        return STCD;
    }

    public void setSTCD(String STCD) {
        this.STCD = STCD;
    }

    public Double getWRZ() {
        return WRZ;
    }

    public void setWRZ(Double WRZ) {
        this.WRZ = WRZ;
    }

    public Double getGRZ() {
        return GRZ;
    }

    public void setGRZ(Double GRZ) {
        this.GRZ = GRZ;
    }

    public Double getHLZ() {
        return HLZ;
    }

    public void setHLZ(Double HLZ) {
        this.HLZ = HLZ;
    }

    public String getHLZTM() {
        return HLZTM;
    }

    public void setHLZTM(String HLZTM) {
        this.HLZTM = HLZTM;
    }

    public Double getHMNQ() {
        return HMNQ;
    }

    public void setHMNQ(Double HMNQ) {
        this.HMNQ = HMNQ;
    }

    public String getHMNQTM() {
        return HMNQTM;
    }

    public void setHMNQTM(String HMNQTM) {
        this.HMNQTM = HMNQTM;
    }

    public Double getOBHTZ() {
        return OBHTZ;
    }

    public void setOBHTZ(Double OBHTZ) {
        this.OBHTZ = OBHTZ;
    }

    public String getOBHTZTM() {
        return OBHTZTM;
    }

    public void setOBHTZTM(String OBHTZTM) {
        this.OBHTZTM = OBHTZTM;
    }

    public Double getOBMXQ() {
        return OBMXQ;
    }

    public void setOBMXQ(Double OBMXQ) {
        this.OBMXQ = OBMXQ;
    }

    public String getOBMXQTM() {
        return OBMXQTM;
    }

    public void setOBMXQTM(String OBMXQTM) {
        this.OBMXQTM = OBMXQTM;
    }

    public Double getIVHZ() {
        return IVHZ;
    }

    public void setIVHZ(Double IVHZ) {
        this.IVHZ = IVHZ;
    }
}
