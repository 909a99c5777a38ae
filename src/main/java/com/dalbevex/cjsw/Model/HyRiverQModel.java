/*
 * Holds one station's identifiers and a list of Task entries, with the same structure as
 * HyRiverPModel. Here each Task holds WaterFlowModel rows. Each Task has getters and setters for
 * its fields, and getTimeStamp converts its start time string to epoch milliseconds.
 */
package com.dalbevex.cjsw.Model;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HyRiverQModel {
    String STCD;
    String IID;
    String STNM;
    String STYPE;
    String OBITMCD;

    /**
     * TASKS stays null until set; the getter returns the stored list, so callers share it.
     */
    ArrayList<HyRiverQModel.Task> TASKS;

    public ArrayList<HyRiverQModel.Task> getTASKS() {
        return TASKS;
    }

    public void setTASKS(ArrayList<HyRiverQModel.Task> TASKS) {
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
     * Task is a non-static inner class; Gson-style creation outside the outer class still needs an
     * enclosing instance for normal construction.
     */
    public class Task {
        private String STATUS;
        private String STCD;
        private ArrayList<WaterFlowModel> DATAS;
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

        public ArrayList<WaterFlowModel> getDATAS() {
            return DATAS;
        }

        public void setDATAS(ArrayList<WaterFlowModel> DATAS) {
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
         * Yields STTM in epoch milliseconds, falling back to 0 for null, "" or text that does not
         * fit the pattern. E.g. "12:00" fails to parse, the exception is swallowed, and the method
         * returns 0.
         */
        public long getTimeStamp() {
            long result = 0L;
            // The emptiness check keeps null away from parse, which would otherwise throw
            // NullPointerException, an exception this catch does not handle.
            if (!TextUtils.isEmpty(STTM)) {
                // Each call builds its own formatter, which reads STTM in the device's default
                // time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = simpleDateFormat.parse(STTM);
                    // Returning inside try leaves result as the value for every failure path.
                    return date.getTime();
                } catch (ParseException e) {
                }
            }
            return result;
        }
    }
}
