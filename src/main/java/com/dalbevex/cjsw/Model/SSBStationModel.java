/*
 * Holds a station's name, code and type code, and turns the type code into a display name.
 */
package com.dalbevex.cjsw.Model;

import android.text.TextUtils;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class SSBStationModel extends BaseModel implements Serializable {
    private String inm;
    private String stcd;
    private String stype;

    public String getInm() {
        return inm;
    }

    public void setInm(String inm) {
        this.inm = inm;
    }


    public String getStcd() {
        return stcd;
    }

    public void setStcd(String stcd) {
        this.stcd = stcd;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    /**
     * Example: stype "P" gives 降水蒸发站 and "H" gives 水文水位站; null, empty or any other code, including
     * lowercase "p", gives "-".
     */
    public String  getStypeName(){
        return TextUtils.isEmpty(stype)?"-":("P".equals(stype)?"降水蒸发站":"H".equals(stype)?"水文水位站":"-");
    }
}
