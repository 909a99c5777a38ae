/*
 * Serializable holder used as the element type of Actst's actsthi list in ActivityHydrometryModel,
 * with plain getters and setters and no validation.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class ActsthiModel extends BaseModel implements Serializable{
    /**
     * hiid and mmid are boxed Integers, so they can be null when absent.
     */
    private Integer hiid;
    private String  itemcd;
    private String  itemnm;
    private Integer mmid;
    private String  meano;

    public Integer getHiid() {
        return hiid;
    }

    public void setHiid(Integer hiid) {
        this.hiid = hiid;
    }

    public String getItemcd() {
        return itemcd;
    }

    public void setItemcd(String itemcd) {
        this.itemcd = itemcd;
    }

    public String getItemnm() {
        return itemnm;
    }

    public void setItemnm(String itemnm) {
        this.itemnm = itemnm;
    }

    public Integer getMmid() {
        return mmid;
    }

    public void setMmid(Integer mmid) {
        this.mmid = mmid;
    }

    public String getMeano() {
        return meano;
    }

    public void setMeano(String meano) {
        this.meano = meano;
    }
}
