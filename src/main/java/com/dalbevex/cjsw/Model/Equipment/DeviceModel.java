/*
 * Summarises one device for a query list, with status and borrow state each given as a label and
 * colour pair.
 */
package com.dalbevex.cjsw.Model.Equipment;

import com.dalbevex.cjsw.Base.BaseModel;

/*
* 设备基础
* */
public class DeviceModel extends BaseModel {
    public String daid;//ID
    public String name;//设备名称
    public String model;//设备型号
    public String code;//设备编号
    public String belong;//所属机构
    public String mcode;//设备类型
    public LabelModel status;//启用状态
    public LabelModel inout;//借用状态

    /**
     * As a non-static inner class, each LabelModel keeps a hidden reference to the DeviceModel
     * that created it.
     */
    public class LabelModel extends BaseModel {
        public String nm;
        public String rgb;
    }
}
