/*
 * Holds device counts for a region: a total plus three lists of Info entries, one grouped by check
 * state, one by borrow state and one by enabled status. Each Info carries a name, count, colour
 * and the query id that matches its grouping.
 */
package com.dalbevex.cjsw.Model.Equipment;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/*
* 各地区设备统计
* */
public class HyDeviceCountModel extends BaseModel {
    public String total;//总数

    public ArrayList<Info> by_check;

    public ArrayList<Info> by_inout;

    public ArrayList<Info> by_status;


    /**
     * A non-static inner class, so each Info keeps a hidden reference to its HyDeviceCountModel,
     * and serialising it also serialises that outer object.
     */
    public class Info implements Serializable {
        /**
         * 状态名字
         */
        public String nm;
        /**
         * 按检查查询的q id
         */
        public String check_qid;
        /**
         * 按设备启用查询的q id
         */
        public String inout_qid;
        /**
         * 状态
         */
        public String status;
        /**
         * 设备数量
         */
        public String cnt;

        public String rgb;
    }
}
