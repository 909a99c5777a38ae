/*
 * One home-page pending-review entry, with its title, time, status strings and a nested Params
 * holding the device code, DIID, GRADE and MCODE.
 */
package com.dalbevex.cjsw.Model.Equipment;

import com.dalbevex.cjsw.Base.BaseModel;

/*
* 首页待审核
* */
public class HomeMyStartListModel extends BaseModel {
    public String ID;//详情
    public String BKEY;
    public String MSG_KIND;//项目区分
    public String TITLE;//项目标题
    public String CTTM;//时间
    public String SUSERNAME;
    public String AC_STATUS;
    public String CHECK_NEXT;//检查日期
    public Params PARAMS;
    //按钮操作权限
    public String DO_STATUS;

    /**
     * Being a non-static inner class, each Params needs an enclosing HomeMyStartListModel
     * instance.
     */
    public class Params extends BaseModel{
        public String CODE;//设备编号
        public Integer DIID;//设备ID
        public String GRADE;
        public String MCODE;
    }
}
