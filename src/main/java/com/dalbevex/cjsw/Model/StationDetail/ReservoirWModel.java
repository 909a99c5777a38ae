/*
 * Serializable bean for one STCD row with MODITIME and MSTM strings, a PTNO and Double RZ and W
 * values. It has getters and setters only and does no parsing or checking.
 */
package com.dalbevex.cjsw.Model.StationDetail;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class ReservoirWModel extends BaseModel implements Serializable {
    
    private static final long serialVersionUID = 7734067821963502251L;
    private String MODITIME;
    private String MSTM;
    /**
     * PTNO is a boxed Integer, so an absent value reads back as null rather than 0.
     */
    private Integer PTNO;
    private Double RZ;
    private String STCD;
    private Double W;
    
    public String getMODITIME() {
        return MODITIME;
    }
    
    public void setMODITIME(String MODITIME) {
        this.MODITIME = MODITIME;
    }
    
    public String getMSTM() {
        return MSTM;
    }
    
    public void setMSTM(String MSTM) {
        this.MSTM = MSTM;
    }
    
    public Integer getPTNO() {
        return PTNO;
    }
    
    public void setPTNO(Integer PTNO) {
        this.PTNO = PTNO;
    }
    
    public Double getRZ() {
        return RZ;
    }
    
    public void setRZ(Double RZ) {
        this.RZ = RZ;
    }
    
    public String getSTCD() {
        return STCD;
    }
    
    public void setSTCD(String STCD) {
        this.STCD = STCD;
    }
    
    public Double getW() {
        return W;
    }
    
    /**
     * The parameter is lower-case w and the field upper-case W, so the plain assignment needs no
     * this qualifier.
     */
    public void setW(Double w) {
        W = w;
    }
}
