/*
 * Serializable holder for a measuring method's name, description text, Integer id and directory
 * string, with plain accessors and no logic.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

/**
 * 测验方法类
 */
public class HydrometryMesureMethodModel extends BaseModel implements Serializable {

    /**
     * 描述内容
     */
    private String mmdesc;
    /**
     * 父id
     */
    private Integer mmid;
    /**
     * 名称
     */
    private String mmnm;
    /**
     * 描述文件目录
     */
    private String mmnt;

    public String getMmdesc() {
        return mmdesc;
    }

    public void setMmdesc(String mmdesc) {
        this.mmdesc = mmdesc;
    }

    /**
     * Returns null when no id was set, so unbox the result only after a null check.
     */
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
     * The directory string is returned exactly as stored; no path joining or checking happens
     * here.
     */
    public String getMmnt() {
        return mmnt;
    }

    public void setMmnt(String mmnt) {
        this.mmnt = mmnt;
    }
}
