/*
 * Groups a list of HyItemModel entries under an IID/INM pair, together with an Integer LIKE value
 * and a visibility flag, using plain accessors only.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

public class HyStationModel extends BaseModel {
    private String IID;
    private String INM;
    private ArrayList<HyItemModel> ITEMS;
    private Integer LIKE;
    /**
     * Starts false, and only setVisible changes it.
     */
    private boolean isVisible = false;

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public String getIID() {
        return IID;
    }

    public void setIID(String IID) {
        this.IID = IID;
    }

    public String getINM() {
        return INM;
    }

    public void setINM(String INM) {
        this.INM = INM;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object; it is null
     * unless a list has been assigned.
     */
    public ArrayList<HyItemModel> getITEMS() {
        return ITEMS;
    }

    public void setITEMS(ArrayList<HyItemModel> ITEMS) {
        this.ITEMS = ITEMS;
    }

    public Integer getLIKE() {
        return LIKE;
    }

    public void setLIKE(Integer LIKE) {
        this.LIKE = LIKE;
    }

}
