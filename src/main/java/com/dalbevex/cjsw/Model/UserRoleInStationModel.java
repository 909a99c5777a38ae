/*
 * Serializable bean that pairs an agcd code, a string id and a lgnm login with five Integer
 * fields, each reached through a getter and setter.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

/**
 * 站点下的用户角色
 */
public class UserRoleInStationModel extends BaseModel implements Serializable{

    /**
     * adtr : 1
     * agcd : 11110001001002
     * ckr1 : 1
     * ckr2 : 1
     * id : 111100010010021
     * lgnm : admin001
     * rcdr : 1
     * spsr : 1
     */
    private Integer adtr;
    /**
     * Kept as a String: the sample agcd above has 14 digits, which is beyond int's limit of
     * 2147483647, so an Integer could not hold it.
     */
    private String agcd;
    private Integer ckr1;
    private Integer ckr2;
    /**
     * Also a String: the sample id 111100010010021 has 15 digits and would overflow an int, and in
     * the sample it is the agcd value followed by a 1.
     */
    private String id;
    private String lgnm;
    private Integer rcdr;
    private Integer spsr;

    public Integer getAdtr() {
        return adtr;
    }

    public void setAdtr(Integer adtr) {
        this.adtr = adtr;
    }

    public String getAgcd() {
        return agcd;
    }

    public void setAgcd(String agcd) {
        this.agcd = agcd;
    }

    public Integer getCkr1() {
        return ckr1;
    }

    public void setCkr1(Integer ckr1) {
        this.ckr1 = ckr1;
    }

    public Integer getCkr2() {
        return ckr2;
    }

    public void setCkr2(Integer ckr2) {
        this.ckr2 = ckr2;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLgnm() {
        return lgnm;
    }

    public void setLgnm(String lgnm) {
        this.lgnm = lgnm;
    }

    public Integer getRcdr() {
        return rcdr;
    }

    public void setRcdr(Integer rcdr) {
        this.rcdr = rcdr;
    }

    public Integer getSpsr() {
        return spsr;
    }

    public void setSpsr(Integer spsr) {
        this.spsr = spsr;
    }
}
