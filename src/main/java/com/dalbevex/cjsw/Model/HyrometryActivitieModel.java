/*
 * Serializable record of one activity that links a station and item to the people involved. It
 * holds start and end times as raw strings, Integer ids for the activity, the status and two
 * persons, and full organisation and user names for each role. Accessors store and return values
 * unchanged, and nothing here parses the times or looks people up.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

/**
 * 人员，如检定人和接受人
 */
public class HyrometryActivitieModel extends BaseModel implements Serializable {

    /**
     * The start and end times are plain strings, so no ordering between them is checked.
     */
    private String actsttm;//开始时间
    private String actcttm;//结束时间
    private Integer aid;
    private Integer status;
    private Integer spsr;
    /**
     * spsr and sttr are Integer codes, while the names linked to them by prefix live in separate
     * string fields; no code here keeps a code and its names in step.
     */
    private Integer sttr;//接受人代码
    private String inttn;
    /**
     * org_name_full and user_name are separate from sttr_org_name_full and sttr_user_name even
     * though their comments match, so setting one pair leaves the other unchanged.
     */
    private String org_name_full;//接收人所在机构
    private String user_name;//接收人名字
    private String spsr_org_name_full;//检测人所在机构
    private String spsr_user_name;//检测人名字
    private String sttr_org_name_full;//接收人所在机构
    private String sttr_user_name;//接收人名字
    private String stcd;
    private String stnm;
    private String itemnm;

    public String getActsttm() {
        return actsttm;
    }

    public void setActsttm(String actsttm) {
        this.actsttm = actsttm;
    }

    public String getActcttm() {
        return actcttm;
    }

    public void setActcttm(String actcttm) {
        this.actcttm = actcttm;
    }

    /**
     * inttn, aid and stcd share names with fields of HydrometryInstanceDataModel, but this class
     * holds its own copies with no link to that type.
     */
    public String getInttn() {
        return inttn;
    }

    public void setInttn(String inttn) {
        this.inttn = inttn;
    }

    public String getOrg_name_full() {
        return org_name_full;
    }

    public void setOrg_name_full(String org_name_full) {
        this.org_name_full = org_name_full;
    }

    public Integer getSpsr() {
        return spsr;
    }

    public void setSpsr(Integer spsr) {
        this.spsr = spsr;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public Integer getAid() {
        return aid;
    }

    public void setAid(Integer aid) {
        this.aid = aid;
    }

    public String getSpsr_org_name_full() {
        return spsr_org_name_full;
    }

    public void setSpsr_org_name_full(String spsr_org_name_full) {
        this.spsr_org_name_full = spsr_org_name_full;
    }

    public String getSpsr_user_name() {
        return spsr_user_name;
    }

    public void setSpsr_user_name(String spsr_user_name) {
        this.spsr_user_name = spsr_user_name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStcd() {
        return stcd;
    }

    public void setStcd(String stcd) {
        this.stcd = stcd;
    }

    public String getStnm() {
        return stnm;
    }

    public void setStnm(String stnm) {
        this.stnm = stnm;
    }

    public Integer getSttr() {
        return sttr;
    }

    public void setSttr(Integer sttr) {
        this.sttr = sttr;
    }

    public String getSttr_org_name_full() {
        return sttr_org_name_full;
    }

    public void setSttr_org_name_full(String sttr_org_name_full) {
        this.sttr_org_name_full = sttr_org_name_full;
    }

    public String getSttr_user_name() {
        return sttr_user_name;
    }

    public void setSttr_user_name(String sttr_user_name) {
        this.sttr_user_name = sttr_user_name;
    }

    public String getItemnm() {
        return itemnm;
    }

    public void setItemnm(String itemnm) {
        this.itemnm = itemnm;
    }
}
