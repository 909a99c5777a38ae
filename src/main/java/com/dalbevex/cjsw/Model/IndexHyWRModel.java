package com.dalbevex.cjsw.Model;

/**
 * A plain holder with public fields and no BaseModel parent.
 */
public class IndexHyWRModel {
    /*
    * "stnm" = "大埠";
        "resultText" = "W[196.86]  10:30";
    * */
    public String stnm;
    /**
     * Kept as one string. No value or time is split out here.
     */
    public String resultText;
}
