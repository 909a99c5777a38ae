/*
 * Serializable holder for four String fields, QYID, QYMZ, QYQZ and SJFQ, each with a plain getter
 * and setter and no checks.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

/**
 * 查询面雨量范围
 */

public class AreaRainModel extends BaseModel implements Serializable{

    /**
     * A fixed version id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 6762614125698302166L;
    private String QYID;
    private String QYMZ;
    private String QYQZ;
    private String SJFQ;

    public String getSJFQ() {
        return SJFQ;
    }

    public void setSJFQ(String SJFQ) {
        this.SJFQ = SJFQ;
    }

    public String getQYMZ() {
        return QYMZ;
    }

    public void setQYMZ(String QYMZ) {
        this.QYMZ = QYMZ;
    }

    public String getQYID() {
        return QYID;
    }

    public void setQYID(String QYID) {
        this.QYID = QYID;
    }

    public String getQYQZ() {
        return QYQZ;
    }

    public void setQYQZ(String QYQZ) {
        this.QYQZ = QYQZ;
    }
}
