/*
 * Serializable holder for a count, a total and the tcid they belong to, with both counts kept as
 * strings.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class TelestatisticsModel extends BaseModel implements Serializable{
    /**
     * 数量
     */
    private String statisticsNum;
    /**
     * 遥测中心id
     */
    private Integer tcid;
    /**
     * 总数
     */
    private String total;


    public String getStatisticsNum() {
        return statisticsNum;
    }

    public void setStatisticsNum(String statisticsNum) {
        this.statisticsNum = statisticsNum;
    }

    /**
     * Returns a boxed Integer that may be null; unboxing it into an int, the type
     * TelemetryCenterModel.getTcid returns, throws NullPointerException.
     */
    public Integer getTcid() {
        return tcid;
    }

    public void setTcid(Integer tcid) {
        this.tcid = tcid;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
