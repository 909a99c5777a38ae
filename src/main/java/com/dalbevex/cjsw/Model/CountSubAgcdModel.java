/*
 * Holds two Integer counts and a Count table of column names and string rows, with no logic beyond
 * getters and setters and no BaseModel parent.
 */
package com.dalbevex.cjsw.Model;

import java.util.ArrayList;

public class CountSubAgcdModel {
    private Integer SBs;
    private Integer STs;
    private Count COUNT;

    public Integer getSTs() {
        return STs;
    }

    public void setSTs(Integer STs) {
        this.STs = STs;
    }

    public Integer getSBs() {
        return SBs;
    }

    public void setSBs(Integer SBs) {
        this.SBs = SBs;
    }

    public Count getCOUNT() {
        return COUNT;
    }

    public void setCOUNT(Count COUNT) {
        this.COUNT = COUNT;
    }

    /**
     * Count is a non-static inner type distinct from CountStCSOModel's Count, so the two cannot be
     * assigned to each other despite the same fields.
     */
    public class Count {
        private ArrayList<String> COLUMNs;
        private ArrayList<ArrayList<String>> RESULTs;

        public ArrayList<ArrayList<String>> getRESULTs() {
            return RESULTs;
        }

        public void setRESULTs(ArrayList<ArrayList<String>> RESULTs) {
            this.RESULTs = RESULTs;
        }

        public ArrayList<String> getCOLUMNs() {
            return COLUMNs;
        }

        public void setCOLUMNs(ArrayList<String> COLUMNs) {
            this.COLUMNs = COLUMNs;
        }
    }
}
