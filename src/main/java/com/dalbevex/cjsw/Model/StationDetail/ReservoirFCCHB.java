/*
 * Serializable bean holding seven named Double values for a reservoir, exposed through matching
 * getters and setters with no logic. It parallels RiverFCCHB, which holds values of the same kind
 * for a river.
 */
package com.dalbevex.cjsw.Model.StationDetail;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class ReservoirFCCHB extends BaseModel implements Serializable {
    
    private static final long serialVersionUID = -6664708542927679888L;
    
    /**
     * Every field is a boxed Double that stays null until set, so code that compares or draws
     * these values must skip nulls before doing arithmetic.
     */
    private Double DAMEL;
    private Double DSFLZ;
    private Double CKFLZ;
    private Double HHRZ;
    private Double NORMZ;
    private Double DDZ;
    private Double DDCP;
    
    public Double getDAMEL() {
        return DAMEL;
    }
    
    public void setDAMEL(Double DAMEL) {
        this.DAMEL = DAMEL;
    }
    
    public Double getDSFLZ() {
        return DSFLZ;
    }
    
    public void setDSFLZ(Double DSFLZ) {
        this.DSFLZ = DSFLZ;
    }
    
    public Double getCKFLZ() {
        return CKFLZ;
    }
    
    public void setCKFLZ(Double CKFLZ) {
        this.CKFLZ = CKFLZ;
    }
    
    public Double getHHRZ() {
        return HHRZ;
    }
    
    public void setHHRZ(Double HHRZ) {
        this.HHRZ = HHRZ;
    }
    
    public Double getNORMZ() {
        return NORMZ;
    }
    
    public void setNORMZ(Double NORMZ) {
        this.NORMZ = NORMZ;
    }
    
    public Double getDDZ() {
        return DDZ;
    }
    
    public void setDDZ(Double DDZ) {
        this.DDZ = DDZ;
    }
    
    public Double getDDCP() {
        return DDCP;
    }
    
    public void setDDCP(Double DDCP) {
        this.DDCP = DDCP;
    }
}
