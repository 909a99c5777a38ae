/*
 * Holds a table-like result: column header strings, a list of Day entries that each pair two
 * Integers, and a list of Record entries that each carry an ID, a row of strings in DATA and a
 * MEANO string, plus a public FILTER. Each list field stays null until its setter runs. The
 * getters return the stored list itself, so callers share and can change it.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

public class TaskMDSOModel extends BaseModel{
    private ArrayList<String> COLUMNS;
    private ArrayList<Day> DAYS;
    private ArrayList<Record> RECORDS;
    /**
     * Public and without accessors, unlike the three lists, so code reads and writes it directly.
     */
    public FilterModel FILTER;
    public ArrayList<String> getCOLUMNS() {
        return COLUMNS;
    }

    public void setCOLUMNS(ArrayList<String> COLUMNS) {
        this.COLUMNS = COLUMNS;
    }

    public ArrayList<Day> getDAYS() {
        return DAYS;
    }

    public void setDAYS(ArrayList<Day> DAYS) {
        this.DAYS = DAYS;
    }
    public ArrayList<Record> getRECORDS() {
        return RECORDS;
    }

    public void setRECORDS(ArrayList<Record> RECORDS) {
        this.RECORDS = RECORDS;
    }

    /**
     * Day is a non-static inner class, so building one outside this class needs an enclosing
     * instance, as in model.new Day(); the same holds for Record below.
     */
    public class Day {
        private Integer DAY;

        private Integer VALUE;

        public Integer getDAY() {
            return DAY;
        }

        public void setDAY(Integer DAY) {
            this.DAY = DAY;
        }

        public Integer getVALUE() {
            return VALUE;
        }

        public void setVALUE(Integer VALUE) {
            this.VALUE = VALUE;
        }
    }
    public class Record{
        private Integer ID;
        /**
         * A plain list of strings, with no per-cell types.
         */
        private ArrayList<String> DATA;

        private String MEANO;

        public Integer getID() {
            return ID;
        }

        public void setID(Integer ID) {
            this.ID = ID;
        }

        public ArrayList<String> getDATA() {
            return DATA;
        }

        public void setDATA(ArrayList<String> DATA) {
            this.DATA = DATA;
        }

        public String getMEANO() {
            return MEANO;
        }

        public void setMEANO(String MEANO) {
            this.MEANO = MEANO;
        }
    }
}
