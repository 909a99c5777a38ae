/*
 * Serializable bean for one hours entry: Integer ids, an HOURS count, a NOTE, a Long CREATE_TIME
 * and a TCID, each behind a getter and setter. The accessors come before the field declarations,
 * which Java permits because fields are visible throughout the class.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class UserHourModel  extends BaseModel implements Serializable {

    public Integer getUID() {
        return UID;
    }

    public void setUID(Integer UID) {
        this.UID = UID;
    }

    public Integer getEID() {
        return EID;
    }

    public void setEID(Integer EID) {
        this.EID = EID;
    }

    /**
     * HOURS is a boxed Integer, so fractional hours cannot be stored and a missing value comes
     * back as null.
     */
    public Integer getHOURS() {
        return HOURS;
    }

    public void setHOURS(Integer HOURS) {
        this.HOURS = HOURS;
    }

    public String getNOTE() {
        return NOTE;
    }

    public void setNOTE(String NOTE) {
        this.NOTE = NOTE;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Long getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(Long CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    public Integer getAID() {
        return AID;
    }

    public void setAID(Integer AID) {
        this.AID = AID;
    }

    public Integer getRN() {
        return RN;
    }

    public void setRN(Integer RN) {
        this.RN = RN;
    }

    public Integer getTCID() {
        return TCID;
    }

    public void setTCID(Integer TCID) {
        this.TCID = TCID;
    }

    private Integer UID;

    private Integer EID;

    private Integer HOURS;

    private String NOTE;

    private Integer ID;

    /**
     * Held as a Long, not a formatted string; nothing here converts it to a date.
     */
    private Long CREATE_TIME;

    private Integer AID;

    private Integer RN;

    private Integer TCID;
}
