/*
 * Holds one chart point. The value is a boxed Double, so a missing reading stays null instead of
 * turning into 0.
 */
package com.dalbevex.cjsw.Manager.StationHistorical;

/**
 * One point of a chart line: the slot's date label and its value, null where there is no data.
 */
public class LineNode {
    private String date;
    private Double value;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
