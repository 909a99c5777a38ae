/*
 * Pairs a column id with its name. Both are set once in the constructor and there are no setters,
 * so a changed column needs a new object.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A column of analysis results or forecast material: its id and display name.
 */
public class ConsultColumn extends BaseModel {

    private Integer ccid;
    private String ccName;

    public ConsultColumn(Integer ccid, String ccName) {
        this.ccid = ccid;
        this.ccName = ccName;
    }

    public Integer getCcid() {
        return ccid;
    }

    public String getCcName() {
        return ccName;
    }
}
