/*
 * Table for distribution data: the column headers in COLUMNS, a COUNT string, and titled groups
 * whose rows are held in DATAS.
 */
package com.dalbevex.cjsw.Model.Equipment;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

/*
* 分发List
* */
public class DistributeModel extends BaseModel {
    /**
     * 列表头
     */
    public ArrayList<String> COLUMNS;
    /**
     * 统计数量
     */
    public String COUNT;
    public ArrayList<DistributeListModel> LIST;
}
