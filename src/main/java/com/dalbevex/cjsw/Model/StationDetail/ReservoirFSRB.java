/*
 * Serializable bean holding two Double values and two month-day strings, BGMD and EDMD.
 * getBeginDate and getEndDate turn those strings into Date objects for the current year in GMT+8,
 * so the result depends on when they are called.
 */
package com.dalbevex.cjsw.Model.StationDetail;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ReservoirFSRB extends BaseModel implements Serializable {
    
    private static final long serialVersionUID = -2239533364196695315L;
    
    private Double FSLTDW;
    private String BGMD;
    private String EDMD;
    private Double FSLTDZ;
    /**
     * Package-private, and filled only as a side effect of getBeginDate or getEndDate; they stay
     * null until those methods are called.
     */
    Date beginDate;
    Date endDate;
    
    
    public Double getFSLTDW() {
        return FSLTDW;
    }
    
    public void setFSLTDW(Double FSLTDW) {
        this.FSLTDW = FSLTDW;
    }
    
    public String getBGMD() {
        return BGMD;
    }
    
    public void setBGMD(String BGMD) {
        this.BGMD = BGMD;
    }
    
    public String getEDMD() {
        return EDMD;
    }
    
    public void setEDMD(String EDMD) {
        this.EDMD = EDMD;
    }
    
    public Double getFSLTDZ() {
        return FSLTDZ;
    }
    
    public void setFSLTDZ(Double FSLTDZ) {
        this.FSLTDZ = FSLTDZ;
    }
    
    /**
     * Parses BGMD on every call and stores the result in beginDate, but returns the Date from a
     * second parse rather than the stored one.
     */
    public Date getBeginDate() {
        beginDate = getDate(BGMD);
        return getDate(BGMD);
    }
    
    public Date getEndDate() {
        endDate = getDate(EDMD);
        return getDate(EDMD);
    }
    
    /**
     * Returns null for a null MD. Otherwise the last two characters are the day and everything
     * before them is the month, so both three- and four-character values work.
     */
    private Date getDate(String MD) {
        Date date;
        if (MD == null) {
            date = null;
        } else {
            // A value shorter than two characters makes substring throw
            // StringIndexOutOfBoundsException, and non-digit parts make parseInt throw
            // NumberFormatException; neither is caught here.
            String monthStr = MD.substring(0, MD.length() - 2);
            String dayStr = MD.substring(MD.length() - 2);
            
            int month = Integer.parseInt(monthStr);
            int day = Integer.parseInt(dayStr);
            
            Calendar c = Calendar.getInstance();
            // The time zone is set before the fields, so month and day are read in GMT+8. Year,
            // hour, minute and second keep the current time from getInstance.
            c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // Calendar months are zero-based, hence month - 1. Calendar is lenient by default, so
            // a day past the end of the month rolls into the next month instead of failing.
            c.set(Calendar.MONTH, month - 1);
            c.set(Calendar.DAY_OF_MONTH, day);
            
            date = c.getTime();
        }
        return date;
    }
}
