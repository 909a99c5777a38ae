/*
 * Serializable bean holding a Q and Z pair for a STCD, with a TM string and a WPTN string, through
 * getters and setters only. Both numbers are boxed Doubles that stay null when not supplied.
 */
package com.dalbevex.cjsw.Model.StationDetail;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class IntervalCompareZQModel extends BaseModel implements Serializable {


    private static final long serialVersionUID = 7633918332096823082L;
    private Double Q;
    private Double Z;
    private String TM;
    /**
     * WPTN is kept as raw text here; StationDetailRiverZQModel and StationDetailReservoirZQModel
     * turn the same kind of code into a one-character label.
     */
    private String WPTN;
    private String STCD;

    public Double getQ() {
        return Q;
    }

    public void setQ(Double Q) {
        this.Q = Q;
    }

    public Double getZ() {
        return Z;
    }

    public void setZ(Double Z) {
        this.Z = Z;
    }

    public String getTM() {
        return TM;
    }

    public void setTM(String TM) {
        this.TM = TM;
    }

    public String getSTCD() {
        return STCD;
    }

    public void setSTCD(String STCD) {
        this.STCD = STCD;
    }

    public String getWPTN() {
        return WPTN;
    }

    public void setWPTN(String WPTN) {
        this.WPTN = WPTN;
    }
}
