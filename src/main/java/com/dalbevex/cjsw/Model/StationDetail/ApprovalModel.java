/*
 * Serializable record pairing a STCD with a FILENAME, and building a full address for that file on
 * demand.
 */
package com.dalbevex.cjsw.Model.StationDetail;

import com.dalbevex.cjsw.Base.BaseModel;
import com.galbenia.Utils.YCTool;

import java.io.Serializable;

public class ApprovalModel extends BaseModel implements Serializable {
    private static final long serialVersionUID = 5618218428782618743L;

    private String FILENAME;

    private String STCD;

    public String getFILENAME() {
        return FILENAME;
    }

    public void setFILENAME(String FILENAME) {
        this.FILENAME = FILENAME;
    }

    public String getSTCD() {
        return STCD;
    }

    public void setSTCD(String STCD) {
        this.STCD = STCD;
    }
    /**
     * Returns "" when YCTool.isStringNull reports FILENAME missing; otherwise FILENAME is appended
     * unchanged to a fixed server path, so any spaces or slashes in it pass into the result as
     * they are.
     */
    public String getUrl() {
        return YCTool.isStringNull(FILENAME)?"":"http://203.0.113.67:9999/fhybdd/resources/stationDetailInfo/"+FILENAME;
    }
}
