/*
 * Pairs one precipitation level, named by its sid, with the number of stations counted in it; both
 * values are boxed and stay null until set.
 */
package com.dalbevex.cjsw.Model.Flood;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * The number of stations whose rain falls in the precipitation level sid.
 */
public class FloodPrecipitationLevelCountModel extends BaseModel {

    /**
     * Refers to the same band id as the sid of a PrecipitationLevelModel.
     */
    private Integer sid;
    private Integer number;

    public Integer getSid() {
        return sid;
    }

    public void setSid(Integer sid) {
        this.sid = sid;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }
}
