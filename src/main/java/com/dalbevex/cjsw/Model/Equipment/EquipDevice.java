/*
 * One borrow form row, with its form status kept as a numeric code string next to its display
 * label.
 */
package com.dalbevex.cjsw.Model.Equipment;

import com.dalbevex.cjsw.Base.BaseModel;

public class EquipDevice extends BaseModel {
    public String B_NAME;
    public String CTTM;
    public String DIID;
    public String ENTM;
    public String F_NAME;
    public String FORM_STATUS;//表单状态：1-创建，2-进行中，3-结束，4-中止
    public String FORM_STATUS_LABEL;
    public String RN;
}
