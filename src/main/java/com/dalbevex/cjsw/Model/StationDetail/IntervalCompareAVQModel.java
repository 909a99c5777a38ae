/*
 * Serializable bean holding one AVQ value for a STCD at a DT string, with plain getters and
 * setters. AVQ is a boxed Double, so it stays null when the source leaves it out, and callers must
 * check it before unboxing.
 */
package com.dalbevex.cjsw.Model.StationDetail;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class IntervalCompareAVQModel extends BaseModel implements Serializable {
    private static final long serialVersionUID = 2655303392730840742L;

    private String DT;
    private String STCD;
    private Double AVQ;
    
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
    
    public Double getAVQ() {
        return AVQ;
    }
    
    public void setAVQ(Double AVQ) {
        this.AVQ = AVQ;
    }
}
