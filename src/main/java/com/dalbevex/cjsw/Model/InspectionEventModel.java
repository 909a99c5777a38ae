/*
 * Carries one inspection event record as a serializable bean. It holds the inspected object's id
 * and name, a text location plus longitude and latitude, who entered it and when, a description,
 * an agency code and a deletion flag. Each event also holds three child lists (likes, attachments
 * and replies), so one object carries an event together with what is attached to it. Most fields
 * are private with getter/setter pairs, while four station and indicator fields are public.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 巡查Model
 */
public class InspectionEventModel extends BaseModel implements Serializable
{
    /**
     * Fixed explicitly so serialized instances stay readable across builds; changing it makes
     * earlier serialized objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -753586575285904858L;

    /**
     * Static accessor for the constant; it plays no part in serialization itself.
     */
    public static long getSerialVersionUID()
    {
        return serialVersionUID;
    }

    private String obj_iid;		        //对象编号
    private String obj_nm;              //	名称
    private String loctxt;              //	位置
    /**
     * Longitude and latitude are boxed Double, so a missing coordinate stays null instead of
     * reading as 0.0.
     */
    private Double lgtd;                //	经度
    private Double lttd;                //	纬度
    private String ctusrnm;             //	录入人姓名
    private String ctlgnm;              //	录入人登录名
    private Integer isdel ;             //	是否删除
    private String desc;                //	描述
    /**
     * Entry time is a String here, unlike the Date cttm in InspectionEventCommentModel, so any
     * date arithmetic needs parsing first.
     */
    private String cttm;            //	录入时间

    private String agcd;//	机构代码

    private Integer tp;

    /**
     * These four are public and have no getters or setters, unlike the private fields around them,
     * so callers read and write them directly.
     */
    public String stcd;//        水情站码
    public String stnm;//        水情站名
    public String meano;//        所属业务指标编号
    public String obitmcd;//     所属业务指标代码

    private String inspid;		        //	编号



    /**
     * The three lists start null, and each getter hands back the stored list itself, so adding to
     * a returned list changes this event's contents.
     */
    private ArrayList<InspectionEventLikeModel> likes;
    private ArrayList<InspectionAttachmentModel> atchs;
    private ArrayList<InspectionEventCommentModel> cmts;
    private Integer rn;



    public ArrayList<InspectionAttachmentModel> getAtchs() {
        return atchs;
    }

    public void setAtchs(ArrayList<InspectionAttachmentModel> atchs) {
        this.atchs = atchs;
    }

    public ArrayList<InspectionEventCommentModel> getCmts() {
        return cmts;
    }

    public void setCmts(ArrayList<InspectionEventCommentModel> cmts) {
        this.cmts = cmts;
    }

    public ArrayList<InspectionEventLikeModel> getLikes() {
        return likes;
    }

    public void setLikes(ArrayList<InspectionEventLikeModel> likes) {
        this.likes = likes;
    }

    public String getCtlgnm() {
        return ctlgnm;
    }

    public void setCtlgnm(String ctlgnm) {
        this.ctlgnm = ctlgnm;
    }

    public String getCttm() {
        return cttm;
    }

    public void setCttm(String cttm) {
        this.cttm = cttm;
    }

    public String getCtusrnm() {
        return ctusrnm;
    }

    public void setCtusrnm(String ctusrnm) {
        this.ctusrnm = ctusrnm;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getInspid() {
        return inspid;
    }

    public void setInspid(String inspid) {
        this.inspid = inspid;
    }

    public Integer getIsdel() {
        return isdel;
    }

    public void setIsdel(Integer isdel) {
        this.isdel = isdel;
    }

    public Double getLgtd() {
        return lgtd;
    }

    public void setLgtd(Double lgtd) {
        this.lgtd = lgtd;
    }

    public String getLoctxt() {
        return loctxt;
    }

    public void setLoctxt(String loctxt) {
        this.loctxt = loctxt;
    }

    public Double getLttd() {
        return lttd;
    }

    public void setLttd(Double lttd) {
        this.lttd = lttd;
    }

    public String getObj_iid() {
        return obj_iid;
    }

    /**
     * The parameter is spelled obj_IID but it fills obj_iid, the same field getObj_iid returns.
     */
    public void setObj_iid(String obj_IID) {
        this.obj_iid = obj_IID;
    }

    public String getObj_nm() {
        return obj_nm;
    }

    public void setObj_nm(String obj_nm) {
        this.obj_nm = obj_nm;
    }

    public Integer getRn() {
        return rn;
    }

    public void setRn(Integer rn) {
        this.rn = rn;
    }

    public String getAgcd() {
        return agcd;
    }

    public void setAgcd(String agcd) {
        this.agcd = agcd;
    }

    public Integer getTp() {
        return tp;
    }

    public void setTp(Integer tp) {
        this.tp = tp;
    }
}
