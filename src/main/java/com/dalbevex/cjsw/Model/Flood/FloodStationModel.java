/*
 * Holds one station's readings at time tm for the flood summary, as plain fields with getters and
 * setters and no logic. The Double readings are boxed, so a reading that was never set is null
 * rather than 0. A reader must check for null before unboxing, and only the group that fits the
 * station type is expected to carry values.
 */
package com.dalbevex.cjsw.Model.Flood;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A station of the flood summary at time tm: river readings z and q, reservoir readings rz, inq
 * and otq.
 */
public class FloodStationModel extends BaseModel {

    private String stcd;
    private String stnm;
    /**
     * tm is kept as the text it arrives as; nothing here parses or checks its format.
     */
    private String tm;
    /**
     * Each getter returns exactly what its setter stored, including null.
     */
    private Double z;
    private Double q;
    private Double rz;
    private Double inq;
    private Double otq;

    public String getStcd() {
        return stcd;
    }

    public void setStcd(String stcd) {
        this.stcd = stcd;
    }

    public String getStnm() {
        return stnm;
    }

    public void setStnm(String stnm) {
        this.stnm = stnm;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public Double getZ() {
        return z;
    }

    public void setZ(Double z) {
        this.z = z;
    }

    public Double getQ() {
        return q;
    }

    public void setQ(Double q) {
        this.q = q;
    }

    public Double getRz() {
        return rz;
    }

    public void setRz(Double rz) {
        this.rz = rz;
    }

    public Double getInq() {
        return inq;
    }

    public void setInq(Double inq) {
        this.inq = inq;
    }

    public Double getOtq() {
        return otq;
    }

    public void setOtq(Double otq) {
        this.otq = otq;
    }
}
