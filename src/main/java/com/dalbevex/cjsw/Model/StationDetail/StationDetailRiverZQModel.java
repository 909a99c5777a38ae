/*
 * Serializable row of river readings for a STCD: Q and Z as Doubles, a WPTN code, TM and YMDH time
 * strings and two MSQ strings. Besides getters and setters it parses TM and YMDH through
 * DateTimeUtil, turns WPTN into a display label, and gives TM as epoch milliseconds.
 */
package com.dalbevex.cjsw.Model.StationDetail;

import android.text.TextUtils;

import com.dalbevex.cjsw.Base.BaseModel;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.YCTool;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StationDetailRiverZQModel extends BaseModel implements Serializable {
    private static final long serialVersionUID = 4674651138923783807L;

    private Double Q;
    private Double Z;
    private String STCD;
    private String TM;
    private String WPTN;
    private String YMDH;
    private String MSQMT;
    private String MSQNM;
    /**
     * isReal starts as true, so a row counts as not real only after setIsReal(false) is called.
     */
    private Boolean isReal = true;

    public Double getQ() {
        return Q;
    }

    public void setQ(Double Q) {
        this.Q = Q;
    }

    public Double getZ() {
        return Z;
    }

    public void setZ(Double Z) {
        this.Z = Z;
    }

    public String getSTCD() {
        return STCD;
    }

    public void setSTCD(String STCD) {
        this.STCD = STCD;
    }

    public String getTM() {
        return TM;
    }

    public void setTM(String TM) {
        this.TM = TM;
    }

    public String getWPTN() {
        return WPTN;
    }

    public void setWPTN(String WPTN) {
        this.WPTN = WPTN;
    }

    public String getYMDH() {
        return YMDH;
    }

    public void setYMDH(String YMDH) {
        this.YMDH = YMDH;
    }

    public Boolean getIsReal() {
        return isReal;
    }

    public void setIsReal(Boolean real) {
        isReal = real;
    }
    /**
     * Both date getters leave parsing to DateTimeUtil.parseDate and parse again on every call,
     * while getTimeStamp uses its own fixed pattern instead, so the two can differ on the same TM.
     */
    public Date getTMDate() {
        return DateTimeUtil.parseDate(TM);
    }
    public Date getYMDHDate() {
        return DateTimeUtil.parseDate(YMDH);
    }
    public String getMSQMT() {
        return MSQMT;
    }

    public void setMSQMT(String MSQMT) {
        this.MSQMT = MSQMT;
    }

    public String getMSQNM() {
        return MSQNM;
    }

    public void setMSQNM(String MSQNM) {
        this.MSQNM = MSQNM;
    }

    public String getWPTNString(){
        // Same mapping as StationDetailReservoirZQModel.getRWPTNString: "6", "5" and "4" become 平,
        // 涨 and 落, and null, empty or any other code gives "-".
        return YCTool.isStringNull(WPTN)?"-":WPTN.equals("6")?"平":WPTN.equals("5")?"涨":WPTN.equals("4")?"落":"-";
    }

    // Milliseconds of TM, or 0 when TM is empty or unparseable
    public long getTimeStamp(){
        long timeValue = 0;
        if(!TextUtils.isEmpty(TM)) {
            // A new formatter is made on every call. It uses the device's default time zone,
            // unlike the fixed GMT+8 in ReservoirFSRB, so the same TM can give different
            // milliseconds on devices in different zones.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // parse reads from the start of TM and ignores any text after a match, so a TM
                // with trailing fractional seconds still parses to whole seconds.
                timeValue = dateFormat.parse(TM).getTime();
            }catch (ParseException ex){

            }
        }
        return timeValue;
    }
}
