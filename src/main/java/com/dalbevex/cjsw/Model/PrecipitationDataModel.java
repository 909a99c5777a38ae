/*
 * Holds one precipitation record as a serializable bean with private fields, paired accessors and
 * no logic. The readings intp, daccp and vol are boxed Double, the ids id, ouid and rn are boxed
 * Integer, and the times obtm and cttm are kept as Strings.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class PrecipitationDataModel extends BaseModel implements Serializable {
    private String nt;
    private String cttm;
    private Integer id;
    /**
     * A missing reading stays null, so a blank value is distinct from 0.0; unboxing one without a
     * check throws NullPointerException.
     */
    private Double intp;
    private Double daccp;

    private Double vol;
    private String meano;
    /**
     * obtm and cttm are Strings, so ordering records by time depends on their text format unless
     * they are parsed first.
     */
    private String obtm;
    private Integer ouid;
    private String ounm;
    private Integer rn;
    private String rsn;

    public String getNt() {
        return nt;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    public String getCttm() {
        return cttm;
    }

    public void setCttm(String cttm) {
        this.cttm = cttm;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Double getIntp() {
        return intp;
    }

    public void setIntp(Double intp) {
        this.intp = intp;
    }

    public Double getDaccp() {
        return daccp;
    }

    public void setDaccp(Double daccp) {
        this.daccp = daccp;
    }

    public Double getVol() {
        return vol;
    }

    public void setVol(Double vol) {
        this.vol = vol;
    }

    public String getMeano() {
        return meano;
    }

    public void setMeano(String meano) {
        this.meano = meano;
    }

    public String getObtm() {
        return obtm;
    }

    public void setObtm(String obtm) {
        this.obtm = obtm;
    }

    public Integer getOuid() {
        return ouid;
    }

    public void setOuid(Integer ouid) {
        this.ouid = ouid;
    }

    public String getOunm() {
        return ounm;
    }

    public void setOunm(String ounm) {
        this.ounm = ounm;
    }

    public Integer getRn() {
        return rn;
    }

    public void setRn(Integer rn) {
        this.rn = rn;
    }

    public String getRsn() {
        return rsn;
    }

    public void setRsn(String rsn) {
        this.rsn = rsn;
    }
}
