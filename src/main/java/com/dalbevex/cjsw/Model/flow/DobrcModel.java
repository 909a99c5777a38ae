/*
 * Plain data holder for a list result: column names plus records, each a record ID with one string
 * per column.
 */
package com.dalbevex.cjsw.Model.flow;

import java.util.ArrayList;

public class DobrcModel {
    public Integer DID;//列表或查询结果的数据ID
    public String OBTM;//对象的修改时间
    public String MEANO;//记录条数
    public ArrayList<String> COLUMNS;//显示的字段(列表)
    public ArrayList<RecordModel> RECORDS;//记录

    public class RecordModel {
        public Integer DATAID;//记录的ID
        public ArrayList<String> DATA;//记录的字段(数据集)
    }
}
