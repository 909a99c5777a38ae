/*
 * Serializable record of one station task. It holds the task's name and its creation and
 * last-update times as raw strings, along with a data count, several ids, and a status code with
 * its display name. No method parses or validates these values.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

/**
 * 测站任务=Instance
 */
public class HydrometryInstanceDataModel extends BaseModel implements Serializable {

    private String datalastupdate;//上次调查结束时间
    private String inttn;//名称
    private Integer datacount;
    private String meano;
    private Integer hiid;
    /**
     * Here status is a String, while HydrometryInstanceStatusModel keeps status as an Integer.
     * Matching a task to a status entry therefore needs a conversion, for example Integer.valueOf
     * on this value, which throws NumberFormatException on non-numeric text.
     */
    private String status;
    private String statusnm;
    private Integer aid;
    private String sttm;//创建日期



    public String getSttm() {
        return sttm;
    }

    public void setSttm(String sttm) {
        this.sttm = sttm;
    }

    public Integer getDatacount() {
        return datacount;
    }

    public void setDatacount(Integer datacount) {
        this.datacount = datacount;
    }

    public Integer getHiid() {
        return hiid;
    }

    public void setHiid(Integer hiid) {
        this.hiid = hiid;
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

    public String getDatalastupdate() {
        return datalastupdate;
    }

    public void setDatalastupdate(String datalastupdate) {
        this.datalastupdate = datalastupdate;
    }

    public String getMeano() {
        return meano;
    }

    public void setMeano(String meano) {
        this.meano = meano;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusnm() {
        return statusnm;
    }

    public void setStatusnm(String statusnm) {
        this.statusnm = statusnm;
    }
}
