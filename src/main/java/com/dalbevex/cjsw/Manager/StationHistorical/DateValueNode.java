/*
 * Groups one calendar day's values across years. Each year string maps to that day's ZQNode, so a
 * chart can read the same day for several years.
 */
package com.dalbevex.cjsw.Manager.StationHistorical;

import java.util.HashMap;
import java.util.Map;

/**
 * One day slot (MM-dd) of the comparison. Holds at most one ZQNode per year key, and a later set
 * replaces the earlier one.
 */
public class DateValueNode {
    String date;
    Map<String, ZQNode> values = new HashMap<String, ZQNode>();

    public ZQNode getZQNodeByYear(String year) {
        // Null when no node was stored for that year.
        return values.get(year);
    }

    public void setZQNode(String year, ZQNode node) {
        values.put(year, node);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
