/*
 * Serializable record with private boxed-number or String fields and plain accessors. Because the
 * numeric fields use Integer and Double, an unset value stays null instead of defaulting to zero,
 * and any caller that unboxes one of these getters must handle null first.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

/**
 * 活动实例数据
 */

public class ActivityInstanceData extends BaseModel implements Serializable{

    private Integer lid;

    /**
     * cttm and obtm are kept as raw strings; no date parsing happens in this class.
     */
    private String cttm;

    private Integer hiid;

    //主键
    private Integer id;


    /**
     * intp is the only floating-point field, held as a boxed Double.
     */
    private Double intp;

    private Integer msid;

    private String nt;


    private String obtm;


    private Integer ruid;


    private String rnm;

    private String unm;

    private String rsn;

    public Integer getLid() {
        return lid;
    }

    public void setLid(Integer lid) {
        this.lid = lid;
    }

    public Integer getHiid() {
        return hiid;
    }

    public void setHiid(Integer hiid) {
        this.hiid = hiid;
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

    public Integer getMsid() {
        return msid;
    }

    public void setMsid(Integer msid) {
        this.msid = msid;
    }

    public String getNt() {
        return nt;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    public String getObtm() {
        return obtm;
    }

    public void setObtm(String obtm) {
        this.obtm = obtm;
    }

    public Integer getRuid() {
        return ruid;
    }

    public void setRuid(Integer ruid) {
        this.ruid = ruid;
    }

    public String getRnm() {
        return rnm;
    }

    public void setRnm(String rnm) {
        this.rnm = rnm;
    }

    public String getUnm() {
        return unm;
    }

    public void setUnm(String unm) {
        this.unm = unm;
    }

    public String getRsn() {
        return rsn;
    }

    public void setRsn(String rsn) {
        this.rsn = rsn;
    }

    public String getCttm() {
        return cttm;
    }

    public void setCttm(String cttm) {
        this.cttm = cttm;
    }
}
