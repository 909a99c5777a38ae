/*
 * Bean for one news category from the server, with its numeric id, name and enable flag, all
 * filled and read through accessors. The flag is boxed, so a category sent without it reads null,
 * which is not 1.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A news category from webchannelsApi.getChannels. Only categories with isEnable 1 are offered.
 */
public class ChannelsModel extends BaseModel {

    private Integer cid;
    private String cname;
    private Integer isEnable;

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public Integer getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(Integer isEnable) {
        this.isEnable = isEnable;
    }
}
