/*
 * Wraps the pending-review entry list together with a TOTAL count string.
 */
package com.dalbevex.cjsw.Model.Equipment;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

/*
* 首页待审核
* */
public class HomeMyStartModel extends BaseModel {

    public String TOTAL;
    public ArrayList<HomeMyStartListModel> LIST;
}
