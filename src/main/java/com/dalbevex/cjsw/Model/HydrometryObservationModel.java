/*
 * Holds one observation facility entry in two parallel field sets. One set is upper-case (DTID,
 * ISDEL, OFEL, OFNM, SFID, STCD) and the other lower-case (dtel, dtid, dtnm, ofel, ofnm, sfid,
 * stcd). Java treats names that differ only in case as distinct, so each set has its own getters
 * and setters and stays independent.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

/**
 * 测站观测设施volobservation类
 */
public class HydrometryObservationModel extends BaseModel implements Serializable {

    /**
     * Nothing copies between the two sets: setting OFEL leaves ofel null, so a reader must use the
     * accessors of whichever set was filled. ISDEL has no lower-case twin, and dtel and dtnm have
     * no upper-case twin.
     */
    private Integer DTID;
    private Integer ISDEL;
    private Double OFEL;
    private String OFNM;
    private Integer SFID;
    private String STCD;

    /**
     * The Double and Integer fields are boxed and null until set, so unboxing one, as in getOfel()
     * + 1, throws NullPointerException.
     */
    private Double dtel;
    private Integer dtid;
    private String dtnm;
    private Double ofel;
    private String ofnm;
    private Integer sfid;
    private String stcd;

    public String getDtnm() {
        return dtnm;
    }

    public void setDtnm(String dtnm) {
        this.dtnm = dtnm;
    }

    public Double getOfel() {
        return ofel;
    }

    public void setOfel(Double ofel) {
        this.ofel = ofel;
    }

    public String getOfnm() {
        return ofnm;
    }

    public void setOfnm(String ofnm) {
        this.ofnm = ofnm;
    }

    public Integer getSfid() {
        return sfid;
    }

    public void setSfid(Integer sfid) {
        this.sfid = sfid;
    }

    public String getStcd() {
        return stcd;
    }

    public void setStcd(String stcd) {
        this.stcd = stcd;
    }

    public Double getDtel() {
        return dtel;
    }

    public void setDtel(Double dtel) {
        this.dtel = dtel;
    }

    public Integer getDtid() {
        return dtid;
    }

    public void setDtid(Integer dtid) {
        this.dtid = dtid;
    }

    public Integer getDTID() {
        return DTID;
    }

    public void setDTID(Integer DTID) {
        this.DTID = DTID;
    }

    public Integer getISDEL() {
        return ISDEL;
    }

    public void setISDEL(Integer ISDEL) {
        this.ISDEL = ISDEL;
    }

    public Double getOFEL() {
        return OFEL;
    }

    public void setOFEL(Double OFEL) {
        this.OFEL = OFEL;
    }

    public String getOFNM() {
        return OFNM;
    }

    public void setOFNM(String OFNM) {
        this.OFNM = OFNM;
    }

    public Integer getSFID() {
        return SFID;
    }

    public void setSFID(Integer SFID) {
        this.SFID = SFID;
    }

    public String getSTCD() {
        return STCD;
    }

    public void setSTCD(String STCD) {
        this.STCD = STCD;
    }

}
