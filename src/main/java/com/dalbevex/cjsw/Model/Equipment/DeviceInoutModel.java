/*
 * Wraps one page of EquipDevice rows with a TOTAL count string.
 */
package com.dalbevex.cjsw.Model.Equipment;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

public class DeviceInoutModel extends BaseModel {
    public ArrayList<EquipDevice> LIST;
    public String TOTAL;
}
