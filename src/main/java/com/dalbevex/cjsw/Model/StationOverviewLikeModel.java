/*
 * Wraps the followed stations of one agency in a list.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

/**
 * The stations the user follows within an agency, each with its items.
 */
public class StationOverviewLikeModel extends BaseModel {

    /**
     * ITEMS is null until set, not an empty list, so check it before iterating.
     */
    private ArrayList<HyStationModel> ITEMS;

    public ArrayList<HyStationModel> getITEMS() {
        return ITEMS;
    }

    public void setITEMS(ArrayList<HyStationModel> ITEMS) {
        this.ITEMS = ITEMS;
    }
}
