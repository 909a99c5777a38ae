/*
 * Holds one station's identifiers and a list of Task entries. Each Task carries a status with its
 * name, a station code, a start time string and a list of PrecipitationDataModel rows.
 * getTimeStamp turns that start time into epoch milliseconds.
 */
package com.dalbevex.cjsw.Model;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/*降水内容返回值*/
public class HyRiverPModel {
    String STCD;
    String IID;
    String STNM;
    String OBITMCD;
    String STYPE;

    /**
     * TASKS is null until set, and the getter returns the stored list itself, not a copy.
     */
    ArrayList<HyRiverPModel.Task> TASKS;

    public ArrayList<HyRiverPModel.Task> getTASKS() {
        return TASKS;
    }

    public void setTASKS(ArrayList<HyRiverPModel.Task> TASKS) {
        this.TASKS = TASKS;
    }

    public String getSTYPE() {
        return STYPE;
    }

    public void setSTYPE(String STYPE) {
        this.STYPE = STYPE;
    }

    public String getSTCD() {
        return STCD;
    }

    public void setSTCD(String STCD) {
        this.STCD = STCD;
    }

    public String getIID() {
        return IID;
    }

    public void setIID(String IID) {
        this.IID = IID;
    }

    public String getSTNM() {
        return STNM;
    }

    public void setSTNM(String STNM) {
        this.STNM = STNM;
    }

    public String getOBITMCD() {
        return OBITMCD;
    }

    public void setOBITMCD(String OBITMCD) {
        this.OBITMCD = OBITMCD;
    }

    /**
     * Task is a non-static inner class, so each one holds a reference to its enclosing
     * HyRiverPModel.
     */
    public class Task {
        private String STATUS;
        private String STCD;
        private ArrayList<PrecipitationDataModel> DATAS;
        private String MEANO;
        private String STTM;
        private String STATUSNM;
        private String CTNM;

        public String getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(String STATUS) {
            this.STATUS = STATUS;
        }

        public String getSTCD() {
            return STCD;
        }

        public void setSTCD(String STCD) {
            this.STCD = STCD;
        }

        public ArrayList<PrecipitationDataModel> getDATAS() {
            return DATAS;
        }

        public void setDATAS(ArrayList<PrecipitationDataModel> DATAS) {
            this.DATAS = DATAS;
        }

        public String getMEANO() {
            return MEANO;
        }

        public void setMEANO(String MEANO) {
            this.MEANO = MEANO;
        }

        public String getSTTM() {
            return STTM;
        }

        public void setSTTM(String STTM) {
            this.STTM = STTM;
        }

        public String getSTATUSNM() {
            return STATUSNM;
        }

        public void setSTATUSNM(String STATUSNM) {
            this.STATUSNM = STATUSNM;
        }

        public String getCTNM() {
            return CTNM;
        }

        public void setCTNM(String CTNM) {
            this.CTNM = CTNM;
        }

        /**
         * Returns STTM as epoch milliseconds, or 0 when it is null, empty or unparsable, so 0
         * means no usable time and sorts before real times. E.g. STTM "abc" throws ParseException
         * inside, which is swallowed, and the method returns 0.
         */
        public long getTimeStamp() {
            long result = 0L;
            // TextUtils.isEmpty is true for both null and "", so neither reaches parse.
            if (!TextUtils.isEmpty(STTM)) {
                // The pattern must match STTM's layout; parsing uses the device's default time
                // zone, and text after a matching prefix is ignored.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = simpleDateFormat.parse(STTM);
                    // A successful parse returns here, so result is only the fallback value.
                    return date.getTime();
                } catch (ParseException e) {
                }
            }
            return result;
        }
    }
}
