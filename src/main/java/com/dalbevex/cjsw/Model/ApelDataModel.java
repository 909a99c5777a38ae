/*
 * Serializable data holder for one reading, where apel is a Double and the other fields are
 * Strings or Integers, each exposed through a plain getter and setter that store values unchanged.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class ApelDataModel extends BaseModel implements Serializable{
    private Double apel;
    private String ggcd;
    private Integer lobno;
    /**
     * meatm is held as unparsed text.
     */
    private String meatm;
    /**
     * odr and lobno are boxed Integers and stay null when unset.
     */
    private Integer odr;
    private String stcd;

    public Double getApel() {
        return apel;
    }

    public void setApel(Double apel) {
        this.apel = apel;
    }

    public String getGgcd() {
        return ggcd;
    }

    public void setGgcd(String ggcd) {
        this.ggcd = ggcd;
    }

    public Integer getLobno() {
        return lobno;
    }

    public void setLobno(Integer lobno) {
        this.lobno = lobno;
    }

    public String getMeatm() {
        return meatm;
    }

    public void setMeatm(String meatm) {
        this.meatm = meatm;
    }

    public Integer getOdr() {
        return odr;
    }

    public void setOdr(Integer odr) {
        this.odr = odr;
    }

    public String getStcd() {
        return stcd;
    }

    public void setStcd(String stcd) {
        this.stcd = stcd;
    }
}
