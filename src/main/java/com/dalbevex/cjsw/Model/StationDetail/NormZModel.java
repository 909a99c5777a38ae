/*
 * Serializable bean for one stcd with an rz value, a range and a w value, exposed through getters
 * and setters only.
 */
package com.dalbevex.cjsw.Model.StationDetail;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class NormZModel extends BaseModel implements Serializable {


    private static final long serialVersionUID = 4539931987805337812L;

    private String stcd;
    private Double rz;
    /**
     * range is a boxed Integer, so a missing value reads back as null rather than 0 and unboxing
     * it without a check throws.
     */
    private Integer range;
    private Double w;

    public String getStcd() {
        return stcd;
    }

    public void setStcd(String stcd) {
        this.stcd = stcd;
    }

    public Double getRz() {
        return rz;
    }

    public void setRz(Double rz) {
        this.rz = rz;
    }

    public Integer getRange() {
        return range;
    }

    public void setRange(Integer range) {
        this.range = range;
    }

    public Double getW() {
        return w;
    }

    public void setW(Double w) {
        this.w = w;
    }
}
