/*
 * Serializable holder with upper-case field names and a fixed serialVersionUID; its accessors
 * store and return values without conversion.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

/**
 * 面雨量
 */

public class AreaRainDataModel extends BaseModel implements Serializable{
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible
     * changes to the class; changing the number makes them fail to deserialize.
     */
    private static final long serialVersionUID = -3525549779324379063L;
    private String QYID;
    private Double P;
    private String MAXSTCD;
    private String MAXSTNM;
    private Double MAXP;

    public String getQYID() {
        return QYID;
    }

    public void setQYID(String QYID) {
        this.QYID = QYID;
    }

    public Double getP() {
        return P;
    }

    /**
     * The parameter is lower-case p, so this assignment reaches the field P without needing this.
     */
    public void setP(Double p) {
        P = p;
    }

    public String getMAXSTCD() {
        return MAXSTCD;
    }

    public void setMAXSTCD(String MAXSTCD) {
        this.MAXSTCD = MAXSTCD;
    }

    public String getMAXSTNM() {
        return MAXSTNM;
    }

    public void setMAXSTNM(String MAXSTNM) {
        this.MAXSTNM = MAXSTNM;
    }

    public Double getMAXP() {
        return MAXP;
    }

    public void setMAXP(Double MAXP) {
        this.MAXP = MAXP;
    }
}
