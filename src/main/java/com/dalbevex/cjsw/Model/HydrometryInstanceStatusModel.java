/*
 * Pairs an Integer status id with its name, using plain accessors only.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

/**
 * 测站任务状态,status:id;statusnm:状态名
 */
public class HydrometryInstanceStatusModel extends BaseModel implements Serializable {
    /**
     * Since this is an Integer, compare status with equals: == checks identity and can fail for
     * equal values outside the cached range -128 to 127.
     */
    private Integer status;
    private String statusnm;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusnm() {
        return statusnm;
    }

    public void setStatusnm(String statusnm) {
        this.statusnm = statusnm;
    }
}
