/*
 * Holds a single day string, set and read through its accessors; nothing here checks or parses its
 * format.
 */
package com.dalbevex.cjsw.Manager.GraphicProduct;

/**
 * One day of a month that has products (images or files); day is yyyyMMdd.
 */
public class GraphicCount {
    private String day;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
