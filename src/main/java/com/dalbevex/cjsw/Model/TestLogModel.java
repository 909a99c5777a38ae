/*
 * Holds one row of an instance's log that the client puts together. The row's meaning depends on
 * type, which decides which of the other fields carry values.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * One row of an instance's log, built on the client. type 1 added data, 2 adjusted data (both
 * with id and lid of the record), 3 an instance operation (with its name opnm).
 */
public class TestLogModel extends BaseModel {

    private String userName;
    private String time;
    private String opnm;
    /**
     * id and lid are filled only for types 1 and 2. For type 3 they stay null and opnm carries the
     * content.
     */
    private Integer id;
    private Integer lid;
    /**
     * type is a primitive int that starts at 0, which is none of the codes 1 to 3, so every row
     * must set type explicitly.
     */
    private int type;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOpnm() {
        return opnm;
    }

    public void setOpnm(String opnm) {
        this.opnm = opnm;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getLid() {
        return lid;
    }

    public void setLid(Integer lid) {
        this.lid = lid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
