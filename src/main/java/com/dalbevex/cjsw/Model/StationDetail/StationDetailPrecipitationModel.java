/*
 * Serializable bean holding one DRP value for a STCD at a TM string. DRP is a boxed Double, and TM
 * stays unparsed text.
 */
package com.dalbevex.cjsw.Model.StationDetail;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class StationDetailPrecipitationModel extends BaseModel implements Serializable {
    private static final long serialVersionUID = 8692794246534354364L;

    private String STCD;
    private Double DRP;
    private String TM;

    public String getSTCD() {
        return STCD;
    }

    public void setSTCD(String STCD) {
        this.STCD = STCD;
    }

    public Double getDRP() {
        return DRP;
    }

    public void setDRP(Double DRP) {
        this.DRP = DRP;
    }

    public String getTM() {
        return TM;
    }

    public void setTM(String TM) {
        this.TM = TM;
    }
}
