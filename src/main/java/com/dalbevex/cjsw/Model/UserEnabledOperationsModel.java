/*
 * Wraps the list of status operations open to the user on an instance.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

/**
 * The operations the user may do on a measurement instance in its current status.
 */
public class UserEnabledOperationsModel extends BaseModel {

    /**
     * statusop is null until set, not an empty list.
     */
    private ArrayList<StatusopModel> statusop;

    public ArrayList<StatusopModel> getStatusop() {
        return statusop;
    }

    public void setStatusop(ArrayList<StatusopModel> statusop) {
        this.statusop = statusop;
    }
}
