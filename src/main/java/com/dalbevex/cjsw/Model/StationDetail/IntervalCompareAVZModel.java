package com.dalbevex.cjsw.Model.StationDetail;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

/**
 * Serializable bean holding one AVZ value for a STCD at a DT string. Only getters and setters; AVZ
 * is a boxed Double that stays null when absent, so unboxing it without a check throws.
 */
public class IntervalCompareAVZModel extends BaseModel implements Serializable {
    private static final long serialVersionUID = -7723164716111166754L;

    private String DT;
    private String STCD;
    private Double AVZ;

    public String getDT() {
        return DT;
    }

    public void setDT(String DT) {
        this.DT = DT;
    }

    public String getSTCD() {
        return STCD;
    }

    public void setSTCD(String STCD) {
        this.STCD = STCD;
    }

    public Double getAVZ() {
        return AVZ;
    }

    public void setAVZ(Double AVZ) {
        this.AVZ = AVZ;
    }
}
