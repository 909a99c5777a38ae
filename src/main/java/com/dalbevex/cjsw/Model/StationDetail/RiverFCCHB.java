/*
 * Serializable bean holding a river's named Double values, each next to an optional time string,
 * through getters and setters only. It carries much the same fields as
 * StationDetailRiverBaselineModel, but with WRQ and GRQ and without STCD or IVHZ.
 */
package com.dalbevex.cjsw.Model.StationDetail;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class RiverFCCHB extends BaseModel implements Serializable {
    
    private static final long serialVersionUID = 4117245971537799801L;
    /**
     * All numeric fields are boxed Doubles that stay null until set, so callers must null-check
     * them before comparing or plotting.
     */
    private Double OBHTZ;
    /**
     * The String fields ending in TM are stored as raw text and never parsed in this class; any
     * date handling is left to the caller.
     */
    private String OBHTZTM;
    private Double OBMXQ;
    private String OBMXQTM;
    /**
     * WRQ and GRQ have no counterpart in StationDetailRiverBaselineModel, so converting between
     * the two classes loses or leaves null these two values.
     */
    private Double WRQ;
    private Double GRQ;
    private Double GRZ;
    private Double WRZ;
    private Double HLZ;
    private String HLZTM;
    private Double HMNQ;
    private String HMNQTM;
    
    public String getOBHTZTM() {
        return OBHTZTM;
    }
    
    public void setOBHTZTM(String OBHTZTM) {
        this.OBHTZTM = OBHTZTM;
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
    
    public Double getOBHTZ() {
        return OBHTZ;
    }
    
    public void setOBHTZ(Double OBHTZ) {
        this.OBHTZ = OBHTZ;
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
    
    public Double getWRQ() {
        return WRQ;
    }
    
    public void setWRQ(Double WRQ) {
        this.WRQ = WRQ;
    }
    
    public Double getGRQ() {
        return GRQ;
    }
    
    public void setGRQ(Double GRQ) {
        this.GRQ = GRQ;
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
}
