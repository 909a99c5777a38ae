/*
 * Holds three FieldModel lists of home-page totals: device, borrow and check.
 */
package com.dalbevex.cjsw.Model.Equipment;

import com.dalbevex.cjsw.Base.BaseModel;
import com.dalbevex.cjsw.Model.flow.FieldModel;

import java.util.ArrayList;

/*
* 统计总数
* */
public class HomeReportModel extends BaseModel {
    public ArrayList<FieldModel> DEV;
    public ArrayList<FieldModel> INOUT;
    public ArrayList<FieldModel> CHECK;
}
