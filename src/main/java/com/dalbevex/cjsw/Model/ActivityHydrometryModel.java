/*
 * Serializable data holder for an activity and its nested entries. The activity carries a list of
 * Actst entries, and each Actst holds a stcd value and a list of ActsthiModel items. All fields
 * are private with plain getters and setters that store values as given, with no checks.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityHydrometryModel extends BaseModel implements Serializable {
    /**
     * Nested entries; null until set.
     */
    private ArrayList<Actst> actst;
    private String   actsttm;
    private Integer aid;
    private String   inttn;
    private String   orgNameFull;
    private String   spsrnm;
    private String   sttrnm;

    public ArrayList<Actst> getActst() {
        return actst;
    }

    public void setActst(ArrayList<Actst> actst) {
        this.actst = actst;
    }

    public String getActsttm() {
        return actsttm;
    }

    public void setActsttm(String actsttm) {
        this.actsttm = actsttm;
    }

    public Integer getAid() {
        return aid;
    }

    public void setAid(Integer aid) {
        this.aid = aid;
    }

    public String getInttn() {
        return inttn;
    }

    public void setInttn(String inttn) {
        this.inttn = inttn;
    }

    public String getOrgNameFull() {
        return orgNameFull;
    }

    public void setOrgNameFull(String orgNameFull) {
        this.orgNameFull = orgNameFull;
    }

    public String getSpsrnm() {
        return spsrnm;
    }

    public void setSpsrnm(String spsrnm) {
        this.spsrnm = spsrnm;
    }

    public String getSttrnm() {
        return sttrnm;
    }

    public void setSttrnm(String sttrnm) {
        this.sttrnm = sttrnm;
    }

    /**
     * Declared as an inner, non-static class, so each Actst instance holds a reference to an
     * enclosing ActivityHydrometryModel; creating one needs an outer instance, and serializing it
     * also serializes that outer object.
     */
    public class Actst extends BaseModel implements Serializable{
        private ArrayList<ActsthiModel> actsthi;
        private String   stcd;

        public ArrayList<ActsthiModel> getActsthi() {
            return actsthi;
        }

        public void setActsthi(ArrayList<ActsthiModel> actsthi) {
            this.actsthi = actsthi;
        }

        public String getStcd() {
            return stcd;
        }

        public void setStcd(String stcd) {
            this.stcd = stcd;
        }
    }
}
