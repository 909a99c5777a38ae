/*
 * Describes one station reporting to a telemetry centre, with its position in the list and whether
 * it is a central reporting station.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A station reporting to a telemetry centre, listed by displayOrder. isCentralTS marks a central
 * reporting station.
 */
public class TelemetryStationModel extends BaseModel {

    private String stcd;
    private String stnm;
    private String sttp;
    /**
     * Boxed, so displayOrder is null until set. A sort that unboxes it throws NullPointerException
     * on such a row, so it needs a null rule.
     */
    private Integer displayOrder;
    /**
     * Primitive, so an unset flag reads as false, meaning not central.
     */
    private boolean isCentralTS;

    public String getStcd() {
        return stcd;
    }

    public void setStcd(String stcd) {
        this.stcd = stcd;
    }

    public String getStnm() {
        return stnm;
    }

    public void setStnm(String stnm) {
        this.stnm = stnm;
    }

    public String getSttp() {
        return sttp;
    }

    public void setSttp(String sttp) {
        this.sttp = sttp;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public boolean getIsCentralTS() {
        return isCentralTS;
    }

    public void setIsCentralTS(boolean isCentralTS) {
        this.isCentralTS = isCentralTS;
    }
}
