/*
 * Holds one station's identifiers and a list of Task entries, shaped like HyRiverPModel. Here each
 * Task carries WaterLevelDataModel rows. Task exposes its status, station code, start time and
 * name fields through getters and setters, and getTimeStamp converts the start time string to
 * epoch milliseconds.
 */
package com.dalbevex.cjsw.Model;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/*水位内容返回值*/
public class HyRiverZModel {
    String STCD;
    String IID;
    String STNM;
    String OBITMCD;
    String STYPE;

    /**
     * TASKS is null until set, and the getter returns the stored list itself, so edits by callers
     * change this model.
     */
    ArrayList<HyRiverZModel.Task> TASKS;

    public ArrayList<HyRiverZModel.Task> getTASKS() {
        return TASKS;
    }

    public void setTASKS(ArrayList<HyRiverZModel.Task> TASKS) {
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
     * As a non-static inner class, each Task keeps a reference to the HyRiverZModel that created
     * it.
     */
    public class Task {
        private String STATUS;
        private String STCD;
        private ArrayList<WaterLevelDataModel> DATAS;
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

        public ArrayList<WaterLevelDataModel> getDATAS() {
            return DATAS;
        }

        public void setDATAS(ArrayList<WaterLevelDataModel> DATAS) {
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
         * Converts STTM to epoch milliseconds. It returns 0 when STTM is null, empty or
         * unparsable, so callers sorting by this value see tasks without a usable time first. E.g.
         * "x" fails to parse and the method returns 0.
         */
        public long getTimeStamp() {
            long result = 0L;
            // The check covers both null and "", so parse only sees non-empty text and cannot
            // throw NullPointerException here.
            if (!TextUtils.isEmpty(STTM)) {
                // The pattern is parsed in the device's default time zone, and trailing text after
                // a matching prefix is ignored.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = simpleDateFormat.parse(STTM);
                    // Success returns directly; result only supplies the 0 used on every failure
                    // path.
                    return date.getTime();
                } catch (ParseException e) {
                }
            }
            return result;
        }
    }
}
