/*
 * Groups a kind title, an organisation name and a count string with its DeviceModel list.
 */
package com.dalbevex.cjsw.Model.Equipment;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

/*
* 设备查询
* */
public class HyDeviceBaseModel extends BaseModel {
    public String kind_stitle;

    public String agnm;

    public String cnt;

    public ArrayList<DeviceModel> device_list;
}
