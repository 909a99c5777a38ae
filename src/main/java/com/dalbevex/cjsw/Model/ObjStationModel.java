/*
 * Carries one object or station found by a lookup: its id and name, coordinates, agency code and
 * name, and an integer distance. Unlike most models in this package it does not implement
 * Serializable, so it cannot be passed where a Serializable is required.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * 获得对象Model
 */
public class ObjStationModel extends BaseModel{

    /**
     * Boxed Integer, so it stays null when no distance was supplied, and unboxing it then throws.
     */
    private Integer distance;
    private String iid;
    private String inm;
    private Double lgtd;
    private Double lttd;
    private String agcd;
    private String agnm;

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getInm() {
        return inm;
    }

    public void setInm(String inm) {
        this.inm = inm;
    }

    public Double getLgtd() {
        return lgtd;
    }

    public void setLgtd(Double lgtd) {
        this.lgtd = lgtd;
    }

    public Double getLttd() {
        return lttd;
    }

    public void setLttd(Double lttd) {
        this.lttd = lttd;
    }

    public String getAgcd() {
        return agcd;
    }

    public void setAgcd(String agcd) {
        this.agcd = agcd;
    }

    public String getAgnm() {
        return agnm;
    }

    public void setAgnm(String agnm) {
        this.agnm = agnm;
    }
}
