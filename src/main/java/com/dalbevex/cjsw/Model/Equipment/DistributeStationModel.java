/*
 * Pairs a COUNT string with the list of ConfiguredModel station entries.
 */
package com.dalbevex.cjsw.Model.Equipment;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.List;

/*
* 设备查询中分发站点List
* */
public class DistributeStationModel extends BaseModel {
    public String COUNT;
    public List<ConfiguredModel> LIST;
}
