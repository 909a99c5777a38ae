/*
 * Returns picker data for the device query: default selections, plus an organisation tree and a
 * kind tree, both built from PickerTreeModel nodes.
 */
package com.dalbevex.cjsw.Model.Equipment;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;
import java.util.List;

/*
* 设备查询中省州下级返回结果数据
* */
public class HyDevicePickerDataModel extends BaseModel {
    public Defaults DEFAULT;//默认信息

    public List<PickerTreeModel> ORGTREE;//机构信息

    public List<PickerTreeModel> KINDTREE;//点类型信息


    /**
     * As a non-static inner class, Defaults keeps a reference to its outer model, which is
     * serialised along with it.
     */
    public class Defaults implements Serializable {
        public String AGCD;
        public String AGNM;
        public String TITLE;
        public String KIND_ID;
    }
}
