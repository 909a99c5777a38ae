/*
 * Serializable description of one piece of station equipment: type, brand and name strings, a
 * quantity, several Integer ids and a list of FieldConfigModel entries. All members are plain
 * accessors with no checks or defaults, so every field stays null until it is set.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 测站设备信息
 */
public class HydrometryStationEquipmentModel extends BaseModel implements Serializable {

    /**
     * 设备号
     */
    private String eqptp;
    /**
     * 设备品牌
     */
    private String eqpbrand;
    /**
     * 设备名
     */
    private String eqpnm;
    /**
     * 设备类型
     */
    private String eqptpnm;
    /**
     * qua is an Integer, so a missing quantity stays null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer qua;
    /**
     * 设备id
     */
    private Integer seid;
    private Integer eid;
    private String ent;
    private Integer mmeqpid;
    /**
     * Java serialization of this object also writes conf, so it succeeds only if the list and each
     * FieldConfigModel in it are serializable; otherwise writeObject throws
     * NotSerializableException.
     */
    private List<FieldConfigModel> conf;
    private Integer eqpcid;

    public String getEqptp() {
        return eqptp;
    }

    public void setEqptp(String eqptp) {
        this.eqptp = eqptp;
    }

    public String getEqpbrand() {
        return eqpbrand;
    }

    public void setEqpbrand(String eqpbrand) {
        this.eqpbrand = eqpbrand;
    }

    public String getEqpnm() {
        return eqpnm;
    }

    public void setEqpnm(String eqpnm) {
        this.eqpnm = eqpnm;
    }

    public String getEqptpnm() {
        return eqptpnm;
    }

    public void setEqptpnm(String eqptpnm) {
        this.eqptpnm = eqptpnm;
    }

    public Integer getQua() {
        return qua;
    }

    public void setQua(Integer qua) {
        this.qua = qua;
    }

    public Integer getSeid() {
        return seid;
    }

    public void setSeid(Integer seid) {
        this.seid = seid;
    }

    public Integer getEid() {
        return eid;
    }

    public void setEid(Integer eid) {
        this.eid = eid;
    }

    public String getEnt() {
        return ent;
    }

    public void setEnt(String ent) {
        this.ent = ent;
    }

    public Integer getMmeqpid() {
        return mmeqpid;
    }

    public void setMmeqpid(Integer mmeqpid) {
        this.mmeqpid = mmeqpid;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing entries through the
     * result changes this model.
     */
    public List<FieldConfigModel> getConf() {
        return conf;
    }

    public void setConf(List<FieldConfigModel> conf) {
        this.conf = conf;
    }

    public Integer getEqpcid() {
        return eqpcid;
    }

    public void setEqpcid(Integer eqpcid) {
        this.eqpcid = eqpcid;
    }
}
