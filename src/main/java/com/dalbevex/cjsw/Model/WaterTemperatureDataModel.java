/*
 * Holds one water temperature record, with private fields accessed through plain getter and setter
 * pairs. It extends BaseModel and also names Serializable directly, so every field, including the
 * boxed values, takes part in Java serialisation. Numeric readings are stored as boxed Double, and
 * id as Integer, so each can be null when unset and needs a null check before unboxing.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

/*
 * 温度数据
 */
public class WaterTemperatureDataModel extends BaseModel implements Serializable {

    private String eid;
    /**
     * Has no access modifier, unlike the other fields, so classes in the same package can reach it
     * without the getter.
     */
    String ounm;
    private Integer id;
    private String meano;
    private String nt;
    private String obtm;
    /**
     * Boxed Double readings; unboxing one that is still null, for example in arithmetic, throws
     * NullPointerException.
     */
    private Double wtmprd;
    private Double wtmprv;
    private Double rcwtmprd;
    private Double rcwtmpst;
    private Double rcwtmpvt;

    public String getOunm() {
        return ounm;
    }

    public void setOunm(String ounm) {
        this.ounm = ounm;
    }

    /**
     * Returns the boxed Integer as stored, which may be null.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public Double getWtmprd() {
        return wtmprd;
    }

    public void setWtmprd(Double wtmprd) {
        this.wtmprd = wtmprd;
    }

    public Double getWtmprv() {
        return wtmprv;
    }

    public void setWtmprv(Double wtmprv) {
        this.wtmprv = wtmprv;
    }

    public Double getRcwtmprd() {
        return rcwtmprd;
    }

    public void setRcwtmprd(Double rcwtmprd) {
        this.rcwtmprd = rcwtmprd;
    }

    public Double getRcwtmpst() {
        return rcwtmpst;
    }

    public void setRcwtmpst(Double rcwtmpst) {
        this.rcwtmpst = rcwtmpst;
    }

    public Double getRcwtmpvt() {
        return rcwtmpvt;
    }

    public void setRcwtmpvt(Double rcwtmpvt) {
        this.rcwtmpvt = rcwtmpvt;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getNt() {
        return nt;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }
}
