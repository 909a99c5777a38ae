/*
 * Extends HydrometryCountDataModel with two strings, inm and adagcd, and inherits every count and
 * code field plus its Serializable contract.
 */
package com.dalbevex.cjsw.Model;

import java.io.Serializable;

public class HydrometryStationCountModel extends HydrometryCountDataModel implements Serializable {

    private String inm;
    private String adagcd;


    public String getInm() {
        return inm;
    }

    public void setInm(String inm) {
        this.inm = inm;
    }

    public String getAdagcd() {
        return adagcd;
    }

    public void setAdagcd(String adagcd) {
        this.adagcd = adagcd;
    }
}
