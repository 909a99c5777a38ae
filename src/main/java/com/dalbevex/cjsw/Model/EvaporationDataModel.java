/*
 * Serializable flat record of one observation. It holds numeric readings as boxed Double, times as
 * unparsed strings, ids, names, notes and a reason. Most fields are package-private with getters
 * and setters, while DNAME, MERGEOB and ISFROZEN are public and have no accessors.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class EvaporationDataModel extends BaseModel implements Serializable {
    /**
     * Readings are boxed so a missing value can stay null; unboxing a null into a double throws
     * NullPointerException.
     */
    Double adawh1;
    Double adawh2;
    Double adbwh1;
    Double adbwh2;
    /**
     * cttm and obtm stay raw strings; no parsing or format check happens in this class.
     */
    String cttm;
    Double de;
    Double dw;
    Double dwdp;
    Integer id;
    Double intp;
    String meano;
    String nt;
    String obtm;
    Integer ouid;
    String ounm;
    Double ovf;
    Double ovfdp;
    Double rn;
    String rsn;
    Double he;
    /**
     * These three public fields are read and written directly, since no getter or setter exists
     * for them.
     */
    public String DNAME;
    public String MERGEOB;
    /**
     * ISFROZEN is a String, so its codes are compared as text, e.g. "1".equals(ISFROZEN), not as
     * numbers.
     */
    public String ISFROZEN;//"是否封底,1:是，0：否|2:批准未封底"
    public Double getAdawh1() {
        return adawh1;
    }

    public void setAdawh1(Double adawh1) {
        this.adawh1 = adawh1;
    }

    public Double getAdawh2() {
        return adawh2;
    }

    public void setAdawh2(Double adawh2) {
        this.adawh2 = adawh2;
    }

    public Double getAdbwh1() {
        return adbwh1;
    }

    public void setAdbwh1(Double adbwh1) {
        this.adbwh1 = adbwh1;
    }

    public Double getAdbwh2() {
        return adbwh2;
    }

    public void setAdbwh2(Double adbwh2) {
        this.adbwh2 = adbwh2;
    }

    public String getCttm() {
        return cttm;
    }

    public void setCttm(String cttm) {
        this.cttm = cttm;
    }

    public Double getIntp() {
        return intp;
    }

    public void setIntp(Double intp) {
        this.intp = intp;
    }

    public Double getDe() {
        return de;
    }

    public void setDe(Double de) {
        this.de = de;
    }

    public Double getDw() {
        return dw;
    }

    public void setDw(Double dw) {
        this.dw = dw;
    }

    public Double getDwdp() {
        return dwdp;
    }

    public void setDwdp(Double dwdp) {
        this.dwdp = dwdp;
    }

    /**
     * id and ouid are Integer, so both getters return null until a value is set.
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

    public Double getOvf() {
        return ovf;
    }

    public void setOvf(Double ovf) {
        this.ovf = ovf;
    }

    public Double getOvfdp() {
        return ovfdp;
    }

    public void setOvfdp(Double ovfdp) {
        this.ovfdp = ovfdp;
    }

    public Double getRn() {
        return rn;
    }

    public void setRn(Double rn) {
        this.rn = rn;
    }

    public String getRsn() {
        return rsn;
    }

    public void setRsn(String rsn) {
        this.rsn = rsn;
    }

    public Double getHe() {
        return he;
    }

    public void setHe(Double he) {
        this.he = he;
    }
}
