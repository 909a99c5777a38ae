/*
 * Groups one method configuration: an integer id and a name, a list of station equipment, and two
 * small nested holders. Of these, MC holds a conf string and EC holds an Integer sfid.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 方案配置Model
 */
public class MethodConfigModel extends BaseModel implements Serializable {

    private EC ec;

    private ArrayList<HydrometryStationEquipmentModel> eqp;
    private MC mc;
    private Integer mmid;
    private String mmnm;

    public EC getEc() {
        return ec;
    }

    public void setEc(EC ec) {
        this.ec = ec;
    }

    public ArrayList<HydrometryStationEquipmentModel> getEqp() {
        return eqp;
    }

    public void setEqp(ArrayList<HydrometryStationEquipmentModel> eqp) {
        this.eqp = eqp;
    }

    public MC getMc() {
        return mc;
    }

    public void setMc(MC mc) {
        this.mc = mc;
    }

    public Integer getMmid() {
        return mmid;
    }

    public void setMmid(Integer mmid) {
        this.mmid = mmid;
    }

    public String getMmnm() {
        return mmnm;
    }

    public void setMmnm(String mmnm) {
        this.mmnm = mmnm;
    }

    /**
     * MC and EC are inner, not static, classes, so each instance keeps a hidden reference to an
     * enclosing MethodConfigModel and can only be built through one; Java serialization of them
     * also writes that outer object.
     */
    public class MC implements Serializable{
        private String conf;

        public String getConf() {
            return conf;
        }

        public void setConf(String conf) {
            this.conf = conf;
        }
    }

    public class EC implements Serializable{
        private Integer sfid;

        public Integer getSfid() {
            return sfid;
        }

        public void setSfid(Integer sfid) {
            this.sfid = sfid;
        }
    }
}
