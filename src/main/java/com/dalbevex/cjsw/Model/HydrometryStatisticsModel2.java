/*
 * Adds a single string field, NM, to the inherited statistics fields.
 */
package com.dalbevex.cjsw.Model;

public class HydrometryStatisticsModel2 extends HydrometryStatisticsBaseModel {
    private String NM;

    public String getNM() {
        return NM;
    }

    public void setNM(String NM) {
        this.NM = NM;
    }
}
