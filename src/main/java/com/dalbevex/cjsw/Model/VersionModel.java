/*
 * Describes one released app version. Only vid has accessors, and the four public fields are read
 * and written directly.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A released app version: vid is its version code; packageID, forceUpdate ("1" forced), url of
 * the package and memo (release note) come from the version check.
 */
public class VersionModel extends BaseModel {

    private Integer vid;
    /**
     * Public with no accessors; forceUpdate is text, so compare it with "1".equals to avoid a null
     * dereference.
     */
    public String packageID;
    public String forceUpdate;
    public String url;
    public String memo;

    public Integer getVid() {
        return vid;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }
}
