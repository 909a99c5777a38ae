/*
 * Holds one reply to an inspection event as a plain bean. It carries a reply id, the id of the
 * event it belongs to, the text, the poster's login and user names, a creation time and a deletion
 * flag. Instances sit in the cmts list of InspectionEventModel and point back to their event
 * through inspid.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;
import java.util.Date;

/*巡查回复 */
public class InspectionEventCommentModel extends BaseModel implements Serializable
{
    /**
     * Kept as a java.util.Date, while InspectionEventModel keeps its own cttm as a String, so the
     * two times need different handling when shown together.
     */
    private Date cttm;
    private String icid;                    //		回复编号
    private String inspid;                  //		巡查事件编号
    /**
     * Boxed Integer, so it is null when never set; unboxing it without a check throws
     * NullPointerException.
     */
    private Integer isdel;       //	是否删除
    private String lgnm;//登陆名
    private String txt;                     //		文本
    private String usrnm;//	用户名

    public Date getCttm() {
        return cttm;
    }

    public void setCttm(Date cttm) {
        this.cttm = cttm;
    }

    public String getIcid() {
        return icid;
    }

    public void setIcid(String icid) {
        this.icid = icid;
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

    public String getLgnm() {
        return lgnm;
    }

    public void setLgnm(String lgnm) {
        this.lgnm = lgnm;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getUsrnm() {
        return usrnm;
    }

    public void setUsrnm(String usrnm) {
        this.usrnm = usrnm;
    }
}
