/*
 * Names one measurement item by its code and label, both plain strings with no checks.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A measurement item of a station: item code (e.g. "Z", "Q") and its name.
 */
public class HydrometryItemModel extends BaseModel {

    /**
     * itemcd is the short code, and itemnm is only its display label.
     */
    private String itemcd;
    private String itemnm;

    public String getItemcd() {
        return itemcd;
    }

    public void setItemcd(String itemcd) {
        this.itemcd = itemcd;
    }

    public String getItemnm() {
        return itemnm;
    }

    public void setItemnm(String itemnm) {
        this.itemnm = itemnm;
    }
}
