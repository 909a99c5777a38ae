/*
 * Describes one agency by code and name. Agencies form a tree, because each pagcd points at the
 * agcd of a parent agency.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * An agency (survey bureau or station team): code, name and the code of its parent agency.
 */
public class SSBModel extends BaseModel {

    private String agcd;
    private String agnm;
    /**
     * Only the code is held here. Nothing checks that the parent exists or that the links form no
     * loop.
     */
    private String pagcd;

    public String getAgcd() {
        return agcd;
    }

    public void setAgcd(String agcd) {
        this.agcd = agcd;
    }

    public String getAgnm() {
        return agnm;
    }

    public void setAgnm(String agnm) {
        this.agnm = agnm;
    }

    public String getPagcd() {
        return pagcd;
    }

    public void setPagcd(String pagcd) {
        this.pagcd = pagcd;
    }
}
