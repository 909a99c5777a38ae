/*
 * Serializable bean holding a numeric id and display order plus name, phone, cellphone and fax
 * strings, each reached through its getter and setter.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class TelemetryCenterModel  extends BaseModel implements Serializable{
    /**
     * Primitive int, so an unset id reads as 0 rather than null, and callers cannot tell a missing
     * id from an id of 0.
     */
    private int tcid;
    private String tcName;
    /**
     * Also a primitive int defaulting to 0, so entries whose order was never set all share the
     * same sort key.
     */
    private int displayOrder;
    private String telNumber;
    private String cellphoneNumber;
    private String cellphoneNumberOwner;
    private String faxNumber;

    public int getTcid() {
        return tcid;
    }

    public void setTcid(int tcid) {
        this.tcid = tcid;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getTcName() {
        return tcName;
    }

    public void setTcName(String tcName) {
        this.tcName = tcName;
    }


    public String getTelNumber() {
        return telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public String getCellphoneNumber() {
        return cellphoneNumber;
    }

    public void setCellphoneNumber(String cellphoneNumber) {
        this.cellphoneNumber = cellphoneNumber;
    }

    public String getCellphoneNumberOwner() {
        return cellphoneNumberOwner;
    }

    public void setCellphoneNumberOwner(String cellphoneNumberOwner) {
        this.cellphoneNumberOwner = cellphoneNumberOwner;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }
}
