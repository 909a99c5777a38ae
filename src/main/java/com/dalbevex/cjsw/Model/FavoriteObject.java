/*
 * Serializable entry pairing a station code with an Integer fid and a Double sort key.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class FavoriteObject extends BaseModel implements Serializable {

    /**
     * A fixed serialVersionUID lets previously serialized objects still be read after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 3932090672485657970L;

    String stcd;
    Integer fid;
    Double orderNumber; //排序的序号

    public FavoriteObject(){}

    /**
     * fid is boxed from int here, and orderNumber stays null until setOrderNumber is called.
     */
    public FavoriteObject(int fid, String stcd) {
        this.fid = fid;
        this.stcd = stcd;
    }

    public String getStcd() {
        return stcd;
    }

    public void setStcd(String stcd) {
        this.stcd = stcd;
    }

    public Integer getFid() {
        return fid;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public Double getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Double orderNumber) {
        this.orderNumber = orderNumber;
    }
}
