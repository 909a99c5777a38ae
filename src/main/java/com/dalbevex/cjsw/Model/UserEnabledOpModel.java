/*
 * Serializable bean for one operation entry with a directory string, an integer opid and a name
 * string, each behind a getter and setter.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class UserEnabledOpModel extends BaseModel implements Serializable {

    /**
     * 角色主键编号
     * opdir : 用户管理
     * opid : 1
     * opnm : 用户
     */
    private String opdir;
    /**
     * The Javadoc above sits on opdir but lists all three fields; opid is the only numeric one and
     * may be null.
     */
    private Integer opid;
    private String opnm;


    public String getOpdir() {
        return opdir;
    }

    public void setOpdir(String opdir) {
        this.opdir = opdir;
    }

    public Integer getOpid() {
        return opid;
    }

    public void setOpid(Integer opid) {
        this.opid = opid;
    }

    public String getOpnm() {
        return opnm;
    }

    public void setOpnm(String opnm) {
        this.opnm = opnm;
    }

}
